package com.landanex.shop.msg;

import android.content.Context;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.landanex.headline.msg.PushMessage;
import com.landanex.headline.utils.Logger;
import com.landanex.shop.msg.pm.MessageHandlerFactory;
import com.landanex.shop.msg.pm.PushMessageUtil;
import com.landanex.headline.network.JsonUtils;

import java.util.List;

/**
 * 百度消息推送回调
 */
public class BaiDuPushMessageReceiver extends PushMessageReceiver {

	/** TAG to Log */
	public static final String	TAG	= BaiDuPushMessageReceiver.class.getSimpleName();

	/**
	 * 调用PushManager.startWork后，sdk将对push
	 * server发起绑定请求，这个过程是异步的。绑定请求的结果通过onBind返回。 绑定成功后把这里获取的channel
	 * id上传到应用server中。
	 * 
	 * @param context
	 *            BroadcastReceiver的执行Context
	 * @param errorCode
	 *            绑定接口返回值，0 - 成功
	 * @param appid
	 *            应用id。errorCode非0时为null
	 * @param userId
	 *            应用user id。errorCode非0时为null
	 * @param channelId
	 *            应用channel id。errorCode非0时为null
	 * @param requestId
	 *            向服务端发起的请求id。在追查问题时有用；
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid, String userId, String channelId,
			String requestId) {
		String responseString = "onBind errorCode=" + errorCode + " appid=" + appid + " userId=" + userId
				+ " channelId=" + channelId + " requestId=" + requestId;

		Logger.log(TAG, responseString);
		// Only a successful bind (errorCode 0) sets the bound flag and registers the channel id.
		// On failure appid, userId and channelId are null, so nothing is stored.
		if (errorCode == 0) {
			Utils.setBind(context, true);
			PushMessageUtil.register(channelId, context);
		}
	}

	/**
	 * 接收透传消息的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param message
	 *            推送的消息
	 * @param customContentString
	 *            自定义内容,为空或者json字符串
	 */
	@Override
	public void onMessage(Context context, String message, String customContentString) {
		String messageString = "透传消息 message=\"" + message + "\" customContentString=" + customContentString;
		Logger.log(TAG, messageString);

		// The pass-through payload is the message text, not customContentString. When parsing
		// yields null, the push is dropped.
		PushMessage pushMessage = JsonUtils.fromJson(message, PushMessage.class);
		if (pushMessage != null) {
			// Messages without a show time are dropped. The show time is in hours, so the deadline
			// is now + hours × 3,600,000 ms; for example, 2 hours gives now + 7,200,000 ms.
			if (pushMessage.getMsgShowtime() != null) {
				pushMessage.setDeadLine(System.currentTimeMillis() + Long.parseLong(pushMessage.getMsgShowtime()) * 60 * 60 * 1000);
				MessageHandlerFactory.getFactory().handle(context, pushMessage);
			}
		}
	}

	/**
	 * 接收通知点击的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContent
	 *            自定义内容，为空或者json字符串
	 */
	@Override
	public void onNotificationClicked(Context context, String title, String description, String customContent) {
		String notifyString = "通知点击 title=\"" + title + "\" description=\"" + description + "\" customContent="
				+ customContent;
		Logger.log(TAG, notifyString);
		// A click reads its payload from customContent. Unlike onMessage, it needs no show time
		// and sets no deadline before handling.
		PushMessage pushMessage = JsonUtils.fromJson(customContent, PushMessage.class);
		if (pushMessage != null) {
			MessageHandlerFactory.getFactory().handle(context, pushMessage);
		}
	}

	/**
	 * setTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示某些tag已经设置成功；非0表示所有tag的设置均失败。
	 * @param sucessTags
	 *            设置成功的tag
	 * @param failTags
	 *            设置失败的tag
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onSetTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags,
			String requestId) {
		String responseString = "onSetTags errorCode=" + errorCode + " sucessTags=" + sucessTags + " failTags="
				+ failTags + " requestId=" + requestId;
		Logger.log(TAG, responseString);

	}

	/**
	 * delTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示某些tag已经删除成功；非0表示所有tag均删除失败。
	 * @param sucessTags
	 *            成功删除的tag
	 * @param failTags
	 *            删除失败的tag
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onDelTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags,
			String requestId) {
		String responseString = "onDelTags errorCode=" + errorCode + " sucessTags=" + sucessTags + " failTags="
				+ failTags + " requestId=" + requestId;
		Logger.log(TAG, responseString);

	}

	/**
	 * listTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示列举tag成功；非0表示失败。
	 * @param tags
	 *            当前应用设置的所有tag。
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {
		String responseString = "onListTags errorCode=" + errorCode + " tags=" + tags;
		Logger.log(TAG, responseString);

	}

	/**
	 * PushManager.stopWork() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示从云推送解绑定成功；非0表示失败。
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		String responseString = "onUnbind errorCode=" + errorCode + " requestId = " + requestId;
		Logger.log(TAG, responseString);

		// 解绑定成功，设置未绑定flag，
		if (errorCode == 0) {
			// The flag is cleared only when the unbind succeeds. A failed unbind leaves the stored
			// bound state as true.
			Utils.setBind(context, false);
		}
	}

	/**
	 * This adds nothing to the base class behaviour.
	 */
	@Override
	public void onCheckBindState(Context context, int errorCode, String message, boolean bindSuccess) {
		super.onCheckBindState(context, errorCode, message, bindSuccess);
	}

	/**
	 * An arriving notification is only logged. The message is handled when the user clicks it, in
	 * onNotificationClicked.
	 */
	@Override
	public void onNotificationArrived(Context context, String title, String description, String customContent) {
		String notifyString = "onNotificationArrived  title=\"" + title + "\" description=\"" + description
				+ "\" customContent=" + customContent;
		Logger.log(TAG, notifyString);
	}

}
