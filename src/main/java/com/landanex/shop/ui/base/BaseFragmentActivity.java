/*
 * The FragmentActivity counterpart of BaseActivity. It adds itself to
 * SKGHeadlineApplication.activityStack in onCreate and leaves it in onDestroy, and it reports
 * pages to MobclickAgent. It also hides the quick entry on pause, finishes on the top back button
 * and manages a single progress dialog. Its first onStart runs the same one-time network check,
 * showing a reload placeholder only when offline and isAutoRequest returns true.
 */
package com.landanex.shop.ui.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.landanex.headline.R;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.shop.msg.im.CustomQuickEntryUtil;
import com.landanex.headline.utils.NetworkErrorPlaceholder;
import com.landanex.headline.dialog.LoadingDialog;
import com.landanex.headline.ui.common.TitleHelper;
import com.landanex.shop.ui.homepage.customer.ChatActivity;
import com.landanex.shop.ui.homepage.goodsdetial.GoodsDetailActivity;
import com.landanex.shop.ui.usercentre.LoginAndRegisterActivity;
import com.landanex.shop.ui.usercentre.personal.ForgetPasswordActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 实现了 OnClickListener 接口，并处理了返回键的按钮
 **/
public class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Public, and null until initTitle is called.
	 */
	public TitleHelper titleHelper;

	private LoadingDialog progressDialog;

	/**
	 * Guards onStart so the network check happens only once per instance.
	 */
	private boolean isStart;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 不调用父类方法，不保存界面状态
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the removal in onDestroy, so the stack holds only live instances.
		SKGHeadlineApplication.activityStack.add(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topBackButtonLayout:
			finish();
			break;
		}
	}

	protected final void initTitle() {
		titleHelper = new TitleHelper(this);
	}

	/**
	 * 显示progress dialog
	 * 
	 * @param message
	 */
	public void showProgressDialog(String message, boolean cancelable) {
		// Any visible dialog is dismissed first, so only one shows at a time.
		hideProgressDialog();
		progressDialog = new LoadingDialog(this);
		progressDialog.setMessage(message);
		progressDialog.setCancelable(cancelable);
		progressDialog.show();
	}

	public void showProgressDialog(String message) {
		// Delegates to the two-argument form, making the dialog cancelable by default.
		showProgressDialog(message, true);
	}

	/**
	 * 隐藏progress dialog
	 */
	public void hideProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
		if (!getClass().getSimpleName().equals(
				ChatActivity.class.getSimpleName())
				&& !getClass().getSimpleName().equals(
						GoodsDetailActivity.class.getSimpleName())
				&& !getClass().getSimpleName().equals(
						ForgetPasswordActivity.class.getSimpleName())
				&& !getClass().getSimpleName().equals(
						LoginAndRegisterActivity.class.getSimpleName())) {

		}
		if (!getClass().getSimpleName().equals(
				ChatActivity.class.getSimpleName())
				&& !getClass().getSimpleName().equals(
						GoodsDetailActivity.class.getSimpleName())
				&& !getClass().getSimpleName().equals(
						LoginAndRegisterActivity.class.getSimpleName())) {

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
		// Hides the quick-entry overlay on every pause of a subclass.
		CustomQuickEntryUtil.hideQuickEntry(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (!isStart) {
			isStart = true;
			// 判断网络
			boolean networkstatus = DensityUtils
					.isNetworkAvailable(SKGHeadlineApplication.getInstance());
			if (!networkstatus && isAutoRequest()) {
				NetworkErrorPlaceholder helper = new NetworkErrorPlaceholder(this, true);
				helper.show();
				// The placeholder's reload result is whatever autoReload returns, which is false
				// unless a subclass overrides it.
				helper.setReloadCallback(new NetworkErrorPlaceholder.ReloadListener() {

					@Override
					public boolean reload() {
						return autoReload();
					}
				});
			}
		}
	}

	/**
	 * Subclasses that load data on start return true here to enable the offline placeholder.
	 */
	protected boolean isAutoRequest() {
		return false;
	}

	protected boolean autoReload() {
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SKGHeadlineApplication.activityStack.remove(this);
	}
}
