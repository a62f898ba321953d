/*
 * Receives the push SDK's broadcasts and acts on two action codes. For 10001 it acknowledges the
 * message to the SDK, decodes the payload as a JSON PushMessage and, when the target content is
 * non-empty, switches on the target type. Navigation types start MainActivity if findMainActivity
 * returns empty and then the target screen, while the three device types go to sendCMDdata, which
 * posts a WifiCmdEvent on the default EventBus. For 10002 it stores the client id and uploads it
 * through PushUtil when a session id exists.
 */
package com.landanex.headline.msg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.igexin.sdk.PushManager;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.network.JsonUtils;
import com.landanex.headline.skgplus.wifi.WifiCmdEvent;
import com.landanex.headline.ui.MainActivity;
import com.landanex.headline.ui.SpokerActivity;
import com.landanex.headline.ui.community.MyCommunityMsgListActivity;
import com.landanex.headline.ui.daren.NoteDetailActivity;
import com.landanex.headline.ui.personalcenter.LoginActivity;
import com.landanex.headline.ui.personalcenter.MyNewsActivity;
import com.landanex.headline.ui.video.VideoDetailActivity;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.Logger;
import com.landanex.headline.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 推送接收器
 */
public class PushReceiver extends BroadcastReceiver {
	private String TAG = PushReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Logger.info(TAG, "onReceive() action=" + bundle.getInt("action"));

		switch (bundle.getInt("action")) {
		case 10001: {
			// 获取透传数据
			byte[] payload = bundle.getByteArray("payload");

			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");

			// 第三方回执调用接口
			PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);

			if (payload != null) {
				// Decoded with the platform default charset, since no charset is given.
				String data = new String(payload);
				Logger.info(TAG, "receiver payload : " + data);
				PushMessage push = JsonUtils.fromJson(data, PushMessage.class);

				// Read once here; a non-empty sid decides between the news screen and login for
				// reply and comment pushes.
				String sid=PrefsHelper.getInstance(context).getString("sid");
				if (push != null) {
					// An empty target content drops the message whatever its type; unknown types
					// fall through every branch and are ignored too.
					if (StringUtils.isNotEmpty(push.getMsgTargetcontent())) {
						//头条
						if ("headline_url".equals(push.getMsgTargettype())) {
							// If no main activity is recorded, MainActivity is started ahead of
							// the target screen; every navigation branch repeats this step.
							if(StringUtils.isEmpty(SKGHeadlineApplication.findMainActivity())){
								Intent it = new Intent(context, MainActivity.class);
								// FLAG_ACTIVITY_NEW_TASK is required because these starts come
								// from the application context, not from an activity.
								it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.getApplicationContext()
								.startActivity(it);
							}
							
							Intent intent2 = new Intent(context,SpokerActivity.class);
							intent2.putExtra("url", push.getMsgTargetcontent());
							intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.getApplicationContext().startActivity(intent2);


							//我的资讯
						} else if ("replyComment".equals(push.getMsgTargettype())) {
							if(StringUtils.isEmpty(SKGHeadlineApplication.findMainActivity())){
								Intent it = new Intent(context, MainActivity.class);
								it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.getApplicationContext()
								.startActivity(it);
							}
							// from is compared null-safely; a reply or comment push without it
							// is handled like one not from the community.
							if("community".equals(push.getFrom())){
								Intent intent3 = new Intent(context,MyCommunityMsgListActivity.class);
								intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.getApplicationContext().startActivity(intent3);
							}else{
								if(StringUtils.isNotEmpty(sid)){
									Intent intent2 = new Intent(context,MyNewsActivity.class);
										intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										context.getApplicationContext().startActivity(intent2);
								}else{
									Intent loginIntent = new Intent(context, LoginActivity.class);
									loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									loginIntent.putExtra("news_common",
											"news_common");
									context.getApplicationContext().startActivity(loginIntent);
								}
							}
						} else if ("commentPost".equals(push.getMsgTargettype())) {//评论
							if(StringUtils.isEmpty(SKGHeadlineApplication.findMainActivity())){
								Intent it = new Intent(context, MainActivity.class);
								it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.getApplicationContext()
								.startActivity(it);
							}
							if("community".equals(push.getFrom())){
								Intent intent3 = new Intent(context,MyCommunityMsgListActivity.class);
								intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.getApplicationContext().startActivity(intent3);
							}else{
								if(StringUtils.isNotEmpty(sid)){
									Intent intent2 = new Intent(context,MyNewsActivity.class);
										intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										context.getApplicationContext().startActivity(intent2);
								}else{
									Intent loginIntent = new Intent(context, LoginActivity.class);
									loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									loginIntent.putExtra("news_common",
											"news_common");
									context.getApplicationContext().startActivity(loginIntent);
								}
							}
						} else if ("headline_topicdetail".equals(push.getMsgTargettype())) {
							if(StringUtils.isEmpty(SKGHeadlineApplication.findMainActivity())){
								Intent it = new Intent(context, MainActivity.class);
								it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.getApplicationContext()
								.startActivity(it);
							}
							Intent it2 = new Intent(context, NoteDetailActivity.class);
							it2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							// Here the target content is the topic id, trimmed of surrounding
							// whitespace, and push=true is passed to the detail screen.
							it2.putExtra("topicId", push.getMsgTargetcontent().trim());
							it2.putExtra("push", true);
							context.getApplicationContext()
							.startActivity(it2);
							
							Logger.info(TAG, "push.getMsgTargetcontent()=" + push.getMsgTargetcontent());

							// 视频
						} else if ("video_article".equals(push.getMsgTargettype())) {
							if(StringUtils.isEmpty(SKGHeadlineApplication.findMainActivity())){
								Intent it = new Intent(context, MainActivity.class);
								it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.getApplicationContext()
								.startActivity(it);
							}
							Intent it2 = new Intent(context, VideoDetailActivity.class);
							it2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							it2.putExtra("topicId", push.getMsgTargetcontent().trim());
							it2.putExtra("push", true);
							// Besides the topic id and push flag, the video screen gets logKey set
							// to push.
							it2.putExtra("logKey", "push");
							context.getApplicationContext()
							.startActivity(it2);
							
							Logger.info(TAG, "push.getMsgTargetcontent()" + push.getMsgTargetcontent());
							
						} else if ("push_article".equals(push.getMsgTargettype())) {//推送文章

							if(StringUtils.isEmpty(SKGHeadlineApplication.findMainActivity())){
								Intent it = new Intent(context, MainActivity.class);
								it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.getApplicationContext()
								.startActivity(it);
							}
							Intent intent2 = new Intent(context,PushArticleActivity.class);
							intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							// For push articles the target content is the pushId that
							// PushArticleActivity sends to load its topic list.
							intent2.putExtra("pushId", push.getMsgTargetcontent().trim());
							context.getApplicationContext().startActivity(intent2);

						}else if("media_iot_report".equals(push.getMsgTargettype())){//上报状态
							sendCMDdata(push);

						}else if("device_unbind".equals(push.getMsgTargettype())){//解绑设备
							sendCMDdata(push);

						}else if("device_unshared".equals(push.getMsgTargettype())){//取消分享设备
							sendCMDdata(push);

						}
					}
				}
			}
			break;
		}
		case 10002: {
			// 获取ClientID(CID)
			// 将CID上传到服务器，并与当前用户帐号关联
			
			String sid=PrefsHelper.getInstance(context).getString("sid");
			String cid = bundle.getString("clientid");
			Logger.info(TAG, "cid : " + cid);
			// The cid is saved whether or not a session exists; posting it to the server needs a
			// stored sid.
			PrefsHelper.getInstance(context).put("cid", cid);
			if(StringUtils.isNotEmpty(sid)){
				PushUtil.postCid(cid,sid);
			}					
			break;
		}
		default:
			break;
		}
	}


	private void sendCMDdata(PushMessage pushMessage){
		String jsonData = pushMessage.getMsgTargetcontent();
		String code = pushMessage.getMsgTargettype();

		Logger.debug(TAG, "wifi上报：" + jsonData);

		// Empty content sends no event; the event carries the target type as its code and the
		// content as JSON text.
		if (StringUtils.isNotEmpty(jsonData)) {
			// 通过事件总线发送
			WifiCmdEvent event = new WifiCmdEvent(code,jsonData);
			EventBus.getDefault().post(event);
		}
	}
}
