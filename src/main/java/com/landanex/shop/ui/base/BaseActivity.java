/*
 * Base class for the app's activities. Each instance is recorded in the shared
 * SKGHeadlineApplication.activityStack from onCreate until onDestroy, and each resume and pause is
 * reported to MobclickAgent. It supplies shared helpers: a title bar, one progress dialog at a
 * time, a reused custom toast, a selection dialog and a new-message notification. On the first
 * onStart it checks the network; if offline and the subclass opts in through isAutoRequest, it
 * shows an error placeholder whose reload calls autoReload.
 */
package com.landanex.shop.ui.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.util.EasyUtils;
import com.landanex.headline.R;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.shop.msg.im.CommonUtils;
import com.landanex.shop.msg.im.CustomQuickEntryUtil;
import com.landanex.headline.utils.NetworkErrorPlaceholder;
import com.landanex.headline.dialog.LoadingDialog;
import com.landanex.headline.ui.common.TitleHelper;
import com.landanex.shop.ui.homepage.customer.ChatActivity;
import com.landanex.shop.ui.homepage.goodsdetial.GoodsDetailActivity;
import com.landanex.shop.ui.usercentre.LoginAndRegisterActivity;
import com.landanex.shop.ui.usercentre.personal.ForgetPasswordActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 抽象的 Activity，实现了 OnClickListener 接口，并处理了返回键的按钮
 **/
public abstract class BaseActivity extends Activity implements View.OnClickListener {

	/**
	 * Stays null until a subclass calls initTitle.
	 */
	protected TitleHelper titleHelper;

	/**
	 * The one dialog shown by showProgressDialog; hideProgressDialog and onDestroy dismiss it.
	 */
	private LoadingDialog progressDialog;
	/**
	 * Built once in onCreate with toaskView as its view and reused by every showToast call, so
	 * each message rewrites the text of the same toast.
	 */
	Toast toast;

	View toaskView;

	public HashMap<String, Object> apiParams = new HashMap<String, Object>();
	/**
	 * Set on the first onStart, so the network check runs once per activity instance and not on
	 * every return to the screen.
	 */
	boolean isStart;
	private static final int notifiId = 11;
	protected NotificationManager notificationManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Adding here and removing in onDestroy keeps the stack to live instances; CustomReceiver
		// reads this stack.
		SKGHeadlineApplication.activityStack.add(this);
		toaskView = LayoutInflater.from(this).inflate(
				R.layout.layout_toast_view, null);
		toast = Toast.makeText(this, "", Toast.LENGTH_LONG);
		toast.setView(toaskView);
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (!isStart) {
			isStart = true;
			// 判断网络
			boolean networkstatus = DensityUtils
					.isNetworkAvailable(SKGHeadlineApplication.getInstance());
			// Both conditions must hold. isAutoRequest and autoReload return false unless
			// overridden, so only subclasses that opt in get the placeholder, and its reload
			// result comes from autoReload.
			if (!networkstatus && isAutoRequest()) {
				NetworkErrorPlaceholder helper = new NetworkErrorPlaceholder(this, true);
				helper.show();
				helper.setReloadCallback(new NetworkErrorPlaceholder.ReloadListener() {

					@Override
					public boolean reload() {
						return autoReload();
					}
				});
			}
		}
	}

	protected boolean isAutoRequest() {
		return false;
	}

	protected boolean autoReload() {
		return false;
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
		// Dismissing any visible dialog first keeps at most one on screen; the old reference is
		// then replaced.
		hideProgressDialog();
		progressDialog = new LoadingDialog(this);
		progressDialog.setMessage(message);
		progressDialog.setCancelable(cancelable);
		progressDialog.show();
	}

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

	public void showToast(String message) {
		((TextView) toaskView.findViewById(R.id.toaskMessage))
				.setText(message);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}

	public void showToast(int messageresId) {
		((TextView) toaskView.findViewById(R.id.toaskMessage))
				.setText(messageresId);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}

	public void showSelectDialog(Context context, CharSequence[] items,
			DialogInterface.OnClickListener onItemClickListener) {
		new AlertDialog.Builder(context).setTitle("请选择你需要的选项")
				.setItems(items, onItemClickListener)
				.setNegativeButton("取消", null).show();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		hideProgressDialog();
		SKGHeadlineApplication.activityStack.remove(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
		EMChatManager.getInstance().activityResumed();
		if (!getClass().getSimpleName().equals(
				ChatActivity.class.getSimpleName())
				&& !getClass().getSimpleName().equals(
						GoodsDetailActivity.class.getSimpleName())
				&& !getClass().getSimpleName().equals(
						ForgetPasswordActivity.class.getSimpleName())
				&& !getClass().getSimpleName().equals(
						LoginAndRegisterActivity.class.getSimpleName())) {

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
		// Hides the quick-entry overlay whenever any subclass is paused.
		CustomQuickEntryUtil.hideQuickEntry(this);
	}

	protected void notifyNewMessage(EMMessage message) {
		// 判断app是否在前台运行
		if (EasyUtils.isAppRunningForeground(this)) {
			NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
					.setSmallIcon(getApplicationInfo().icon).setWhen(System.currentTimeMillis())
					.setAutoCancel(true);
			String ticker = CommonUtils.getMessageDigest(message, this);
			// For text messages, every bracketed token of two or three characters is replaced by
			// the attach_smile string in brackets. For example, a digest of hi[abc] becomes hi,
			// then [, that string and ].
			if (message.getType() == EMMessage.Type.TXT)
				ticker = ticker.replaceAll("\\[.{2,3}\\]", "["
						+ getResources().getString(R.string.attach_smile)
						+ "]");
			// The ticker takes the form sender: digest.
			builder.setTicker(message.getFrom() + ": " + ticker);
			
			Notification notification = builder.build();
			// The same fixed id is used for every call, and the notification is cancelled
			// immediately after it is posted.
			notificationManager.notify(notifiId, notification);
			notificationManager.cancel(notifiId);
		}
	}

}
