package com.landanex.headline.ui.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.landanex.headline.R;
import com.landanex.headline.dialog.LoadingDialog;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.ui.common.TitleHelper;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.NetworkErrorPlaceholder;

import java.util.HashMap;

/**
 * Activity的基类.
 */
public abstract class BaseActivity extends BaseSwipeBackActivity implements View.OnClickListener {
	public HashMap<String, Object> apiParams = new HashMap<String, Object>(); // 接口请求参数
	private final static int notifiId = 11;

	protected TitleHelper titleHelper;

	Toast toast;
	View toaskView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 加入列表
		SKGHeadlineApplication.activityStack.add(this);

		toaskView = LayoutInflater.from(this).inflate(R.layout.layout_toast_view, null);
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		toast.setView(toaskView);

		initLoading(this);
	}

	boolean isStart; // 当前Activty是切换回前台还是首次显示
	@Override
	protected void onStart() {
		super.onStart();
		if (!isStart) {
			isStart = true;

			if (!DensityUtils.isNetworkAvailable(SKGHeadlineApplication.getInstance()) && isAutoRequest()) {
				NetworkErrorPlaceholder placeholder = new NetworkErrorPlaceholder(this, true);
				placeholder.showReload();
				placeholder.setReloadListener(new NetworkErrorPlaceholder.ReloadListener() {
					@Override
					public boolean reload() {
						return autoReload();
					}
				});
			}
		}
	}

	/**
	 * 提供自动加载数据功能，通过子类实现<br />
	 * 当且仅当初始化数据时使用
	 *
	 * @return 如果自动重新加载数据，请返回true，否则返回false
	 */
	protected boolean isAutoRequest() {
		return false;
	}

	/**
	 * 重新加数据
	 *
	 * @return 是否重新加载数据
	 */
	protected boolean autoReload() {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topBackButtonLayout:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 添加自定义标题
	 */
	protected final void initTitle() {
		titleHelper = new TitleHelper(this);
	}

	/**
	 * 菊花转
	 */
	private LoadingDialog progressDialog;
	private ProgressDialog mProDialog;

	/**
	 * 显示进度
	 */
	public void showProgressDialog(String message, boolean cancelable) {
		hideProgressDialog();
		progressDialog = new LoadingDialog(BaseActivity.this);
		progressDialog.setMessage(message);
		progressDialog.setCancelable(cancelable);
		progressDialog.show();
	}

	/**
	 * 显示菊花转
	 */
	public void showProgressDialog(String message) {
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(BaseActivity.this);
			progressDialog.setMessage(message);
			progressDialog.setCancelable(true);
		}
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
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
	 * 显示toast
	 */
	public void showToast(String text) {
		((TextView) toaskView.findViewById(R.id.toaskMessage)).setText(text);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * 显示资源文件string的toast
	 */
	public void showToast(int resId) {
		((TextView) toaskView.findViewById(R.id.toaskMessage)).setText(resId);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * 显示选择Dialog
	 */
	public void showSelectDialog(final Context context, CharSequence[] items, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("请选择你需要的选项").setItems(items, listener).setNegativeButton("取消", null).show();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		hideProgressDialog();
		SKGHeadlineApplication.activityStack.remove(this);
	}

	/**
	 * 初始化Loading
	 */
	public void initLoading(Activity activity) {
		mProDialog = new ProgressDialog(activity);
		mProDialog.setCanceledOnTouchOutside(false);
		mProDialog.setCancelable(true);
	}

	public void showLoading(String tipInfo) {

		if (progressDialog == null) {
			progressDialog = new LoadingDialog(BaseActivity.this);
			progressDialog.setCancelable(true);
		}

		progressDialog.setMessage(tipInfo);
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void hideLoading() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
