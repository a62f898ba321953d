package com.landanex.headline.ui.base;

import android.support.v4.app.Fragment;
import android.view.View;

import com.landanex.headline.dialog.LoadingDialog;
import com.landanex.headline.utils.DensityUtils;

/**
 * Fragment的基类
 */
public class BaseFragment extends Fragment implements View.OnClickListener {

	private LoadingDialog progressDialog;

	@Override
	public void onClick(View v) {
		// 子类处理各自的点击
	}

	/**
	 * 显示菊花转
	 */
	public void showProgressDialog(String message, boolean cancelable) {
		hideProgressDialog();
		progressDialog = new LoadingDialog(getActivity());
		progressDialog.setMessage(message);
		progressDialog.setCancelable(cancelable);
		progressDialog.show();
	}

	public void showProgressDialog(String message) {
		showProgressDialog(message, true);
	}

	/**
	 * 隐藏菊花
	 */
	public void hideProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 隐藏软键盘
	 */
	public void hideKeyboard(View view) {
		DensityUtils.hideKeyboard(getActivity(), view);
	}
}
