/*
 * Hosts three device detail pages, picking a share-QR, rename or bind fragment from a type string
 * in the launching intent and adding it to one container. A requestCodeNetwork result from a child
 * replaces whatever is shown with a fresh bind fragment and passes the same code back to this
 * screen's caller.
 */
package com.landanex.headline.skgplus.wifi;

import android.content.Intent;
import android.os.Bundle;

import com.landanex.headline.R;
import com.landanex.headline.skgplus.util.AppHelper;
import com.landanex.headline.skgplus.frag.DeviceBindFragment;
import com.landanex.headline.skgplus.frag.DeviceRenameFragment;
import com.landanex.headline.skgplus.frag.ShareQrFragment;
import com.landanex.headline.ui.base.BaseActivity;

/**
 * 控制设备的三个按钮打开的页面 设备更名，设备二维码，设备绑定
 * 
 */
public class DeviceSetDetailActivity extends BaseActivity {
	/**
	 * Intent extra key whose value should be one of the three TYPE_ constants below.
	 */
	public static String EXTRA_DETAIL_TYPE = "device_detail_type";

	public static String TYPE_SHARE = "device_detail_share";  //定义分享类型
	public static String TYPE_SET_NAME = "device_detail_setName";  //定义设备更名相关内容
	public static String TYPE_BIND = "device_detail_bind";    //定义绑定或解绑类型

	private String detailType;   //设备控制按钮跳转的页面类型
	private Bundle args;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_device_set_detail); //设备详情页的布局
		// detailType must be present, since it is compared with equals; a value matching none of
		// the constants leaves the container empty.
		detailType = getIntent().getStringExtra(EXTRA_DETAIL_TYPE);
		args = new Bundle();
		// Skipping the add on recreation keeps a second copy of the fragment from being stacked in
		// ll_dev_detail.
		if (savedInstanceState != null) {
			// 片段已由保存的状态恢复
		} else if (detailType.equals(TYPE_SHARE)) {
			ShareQrFragment fragment = new ShareQrFragment();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.ll_dev_detail, fragment).commit();
		} else if (detailType.equals(TYPE_SET_NAME)) {
			DeviceRenameFragment fragment = new DeviceRenameFragment();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.ll_dev_detail, fragment).commit();

		} else if (detailType.equals(TYPE_BIND)) {
			DeviceBindFragment fragment = new DeviceBindFragment();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.ll_dev_detail, fragment).commit();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only requestCodeWifiControl with requestCodeNetwork is handled; other codes change
		// nothing here.
		if (requestCode == AppHelper.requestCodeWifiControl) {
			if (resultCode == AppHelper.requestCodeNetwork) {
				// The fragment replaces any fragment already in the container.
				DeviceBindFragment fragment = new DeviceBindFragment();
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.ll_dev_detail, fragment).commit();
				// Forwarding the code lets DeviceSetActivity reread the device and update its
				// buttons.
				setResult(AppHelper.requestCodeNetwork);
			}
		}
	}

}
