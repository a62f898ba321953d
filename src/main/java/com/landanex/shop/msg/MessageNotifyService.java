/*
 * Shows a single customer-service chat notification for a chat message and removes it on request.
 * A caller starts the service with an intent carrying the message id in the "msgid" extra;
 * onStartCommand looks the message up and passes it to showNofify, which builds a custom
 * RemoteViews notification that opens ChatActivity. onCreate registers NoticeReceiver for
 * ACTION_REMOVE, which cancels that notification, and onDestroy cancels it and unregisters the
 * receiver. Every notify and cancel uses the layout resource id as the notification id, so each
 * new message replaces the previous notification instead of stacking.
 */
package com.landanex.shop.msg;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.landanex.headline.R;
import com.landanex.shop.util.date.DateUtil;
import com.landanex.shop.msg.im.CommonUtils;
import com.landanex.shop.ui.homepage.customer.ChatActivity;

/**
 * 注册移除通知的广播并创建客服消息通知的服务
 */

public class MessageNotifyService extends Service {
	/**
	 * Broadcast action that makes NoticeReceiver cancel the chat notification; it is matched
	 * case-insensitively.
	 */
	public static final String ACTION_REMOVE = "com.landanex.headline.Remove_notcie";
	
	NoticeReceiver noticeReceiver;
	private NotificationManager notificationMgr;
	@Override
	public IBinder onBind(Intent arg0) {		
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the receiver is registered, so NoticeReceiver can cancel through it as soon
		// as broadcasts arrive.
		notificationMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(ACTION_REMOVE);
		noticeReceiver = new NoticeReceiver();
		registerReceiver(noticeReceiver, mIntentFilter);
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent carries no message id, so nothing is shown.
		if(intent == null){
			return super.onStartCommand(intent, flags, startId);
		}
		String msgId = intent.getStringExtra("msgid");
		EMMessage message = EMChatManager.getInstance().getMessage(msgId);
		// An unknown id yields no message and no notification.
		if(message != null){
			showNofify(message);
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * 弹出通知栏
	 * 
	 */
	public void showNofify(EMMessage message) {
		// 跳转到聊天页面的Intent
		Intent intent = new Intent(this, ChatActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 1, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		String digest = CommonUtils.getMessageDigest(message, this);
		String time = DateUtil.formatDate(message.getMsgTime());
		// Only text digests get bracketed emoticon names of two or three characters replaced by
		// one localized label.
		if (message.getType() == EMMessage.Type.TXT) {
			// 用正则把如：[坏笑]这样的表情替换为统一的表情文字，并盖上[]
			digest = digest.replaceAll("\\[.{2,3}\\]", "[" + getString(R.string.dynamic_expression) + "]");
		}
		RemoteViews remoteViews = new RemoteViews(getPackageName(),R.layout.notification_view_1);
		remoteViews.setTextViewText(R.id.notification_title, "客服");
		remoteViews.setTextViewText(R.id.notification_text, digest);
		remoteViews.setTextViewText(R.id.notification_time, time);
		// 创建 NotificationCompat.Builder 对象
		Notification notification = new NotificationCompat.Builder(this)
		.setAutoCancel(true)
		.setContent(remoteViews)
		.setDefaults(-1)
		.setWhen(1000L)
		.setSmallIcon(R.drawable.icon_40)
		.setTicker(digest)
		.setContentTitle("客服")
		.setContentText(digest)
		.setDefaults(4)
		.setContentIntent(contentIntent)
		.setContentInfo("Info").build();

		// 发出该通知。Id 为该通知的唯一标识。
		notificationMgr.notify(R.layout.notification_view_1, notification);
	}

	class NoticeReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String ActionName = intent.getAction();
			if(ActionName.equalsIgnoreCase(ACTION_REMOVE)){
				if(notificationMgr != null){
					notificationMgr.cancel(R.layout.notification_view_1);
				}
			}
		}
	}
	
	@Override
	public void onDestroy() {
		if (notificationMgr != null) {
			notificationMgr.cancel(R.layout.notification_view_1);
		}
		// Pairs with the registration in onCreate.
		unregisterReceiver(noticeReceiver);
		super.onDestroy();
	}
}
