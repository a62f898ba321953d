package com.landanex.headline.ui.base;

import android.os.Bundle;
import android.view.View;

import com.landanex.headline.R;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.dialog.LoadingDialog;
import com.landanex.headline.ui.common.TitleHelper;

/**
 * 实现了 OnClickListener 接口，并处理了返回键的按钮
 **/
public class BaseFragmentActivity extends BaseSwipeBackActivity implements View.OnClickListener {

	public TitleHelper titleHelper;

	private LoadingDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
	 */
	public void showProgressDialog(String message) {
		hideProgressDialog();
		progressDialog = new LoadingDialog(this);
		progressDialog.setMessage(message);
		progressDialog.setCancelable(true);
		progressDialog.show();
	}

	/**
	 * 隐藏progress dialog
	 */
	public void hideProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SKGHeadlineApplication.activityStack.remove(this);
	}
}
