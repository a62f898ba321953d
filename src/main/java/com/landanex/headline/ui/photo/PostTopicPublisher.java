/*
 * Publishes a community post in two stages: it uploads every local image, then posts the topic
 * form with the uploaded image URLs filled in. setPostInfo supplies the text, forum data and
 * callback and must come first. setPublishData then starts the upload unless publishing is already
 * set. If an upload or the post fails, a dialog offers a retry or saving the post as the only
 * local draft. On success the class broadcasts "publish", deletes the local drafts and passes the
 * new topic id to the callback's onSearch.
 */
package com.landanex.headline.ui.photo;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.upload.client.core.callback.UploadCallback;
import com.upload.client.core.model.UploadError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.landanex.headline.R;
import com.landanex.headline.adapter3.FollowApi;
import com.landanex.headline.bean.commnuity.CommunityLocalTopic;
import com.landanex.headline.bean.me.MemberView;
import com.landanex.headline.bean.topic.BbsPostsImgPo;
import com.landanex.headline.callback.ActionCallback;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.db.dao.CommunityTopicDao;
import com.landanex.headline.db.dao.MemberViewDao;
import com.landanex.headline.dialog.ChoiceDialog;
import com.landanex.headline.network.ImageUploader;
import com.landanex.headline.network.JsonUtils;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.ui.personalcenter.score.PointDefManager;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.UrlConfig;
import com.landanex.headline.utils.analytics.Analytics;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class PostTopicPublisher {
	/**
	 * Maps each local image path to its upload result. When its size reaches imagePaths.size(),
	 * all uploads are done.
	 */
	private HashMap<String, String> uploadedUrls;
	private List<String> imagePaths;
	private String content;
	private String subject;
	private String tags;
	private String tagImgs;
	private String signName;
	private String signKey;
	private String forumId;
	private String forumType;
	/**
	 * posting is true while a topic request is pending or after it succeeds, and is reset only
	 * when the post fails. publishing is set on the first upload and never cleared, so later
	 * setPublishData calls only replace the stored data.
	 */
	boolean posting;
	boolean publishing;
	private String topicId = "";
	/**
	 * Set on the first upload failure in a round, so the error dialog appears once. startUpload
	 * clears it.
	 */
	private boolean failed;
	
	
	private Activity activity;
	private HashMap<String,String> imageMap;
	private String prekey;
	private HashMap<String, String> params;
	private boolean isPrivate;
	private boolean isDraft;

	public PostTopicPublisher(Activity activity) {
		super();
		this.activity = activity;
		uploadedUrls = new HashMap<String, String>();
		imageMap = new HashMap<String, String>();
		// Registered once per instance. The receiver unregisters itself after the first "publish"
		// broadcast with an intent.
		activity.registerReceiver(publishReceiver, new IntentFilter("publish"));
	}
	
	public void setPostInfo(String content, String subject, String forumType, String signName, String forumId, String signKey, 
			HashMap<String, String> imageMap, ActionCallback callback) {
		this.content = content;
		this.subject = subject;
		this.forumType = forumType;
		this.signName = signName;
		this.forumId = forumId;
		this.signKey = signKey;
		this.callback = callback;
		// putAll merges, so entries from earlier calls are kept.
		this.imageMap.putAll(imageMap);
	}
	
	public void setPublishData(List<String> imagePaths, HashMap<String, String> params, boolean isPrivate, boolean isDraft, String prekey, String tags, String tagImgs) {
		this.imagePaths = imagePaths;
		this.params = params;
		this.isPrivate = isPrivate;
		this.isDraft = isDraft;
		this.prekey = prekey;
		this.tags = tags;
		this.tagImgs = tagImgs;
		if (!publishing) {
			startUpload();
		}
	}
	
	private void startUpload() {
		publishing = true;
		failed = false;
		// 写入正在发表文章时间
		PrefsHelper.getInstance(activity).put("topic", Long.valueOf(System.currentTimeMillis()));
		// Cleared so a retry counts its uploads from zero.
		uploadedUrls.clear();
		// With an empty list nothing is uploaded, and submitTopic is not reached from this path.
		if (!imagePaths.isEmpty()) {
			for (final String localPath : imagePaths) {
				// The object key is "GI_" plus the file name after the last slash;
				// "/sdcard/a/b.jpg" gives "GI_b.jpg".
				final String objectKey = "GI_"+localPath.substring(localPath.lastIndexOf("/")+1, localPath.length());
				ImageUploader.getInstance(activity).uploadAsync(objectKey,localPath, new UploadCallback() {
							
							@Override
							public void onProgress(String arg0, int arg1, int arg2) {
								
							}
							
							@Override
							public void onFailure(String objectKey, UploadError error) {
								// Only the first failure while uploads are incomplete refreshes
								// the callback and shows the upload-error dialog. Later failures
								// in the same round are ignored.
								if (!failed && uploadedUrls.size() != imagePaths.size()) {
									failed = true;
									callback.onRefresh();
									showError(false, "");
								}
							}
							
							@Override
							public void onSuccess(String result) {
								uploadedUrls.put(localPath, result);
								// Whichever success completes the set triggers the post. Duplicate
								// paths share one map key, so the map would stay smaller than
								// imagePaths.
								if(uploadedUrls.size() == imagePaths.size() && !posting && !posting) {
									submitTopic();
								}						
							}
						});
			}
		}
	}
	
	private void submitTopic() {
		// Guards against a second request while one is pending or after one has succeeded.
		if(!posting) {
			posting = true;
			VolleyService.newInstance("https://api.forum.example/ec/bbs/app/v2/topicSaveOrUpdate.htm")
					.setRequest(new IRequest() {
				@Override
				public HashMap<String, String> getParams(String url) {
					// URLs are filled in when the request asks for its params, so they reflect
					// uploadedUrls at that moment.
					fillImageUrls();
					return params;
				}
			}).setResponse(new IResponse<Object>() {
				@Override
				public void onSuccess(String url, String response, Object obj) {
					PointDefManager.getInstance().finishTask("get_point_publish_wx", true);
					SKGHeadlineApplication.getInstance().setUpdating(true);
					// topicId is read from the "topicId" field of the response JSON. The broadcast
					// below is the one publishReceiver listens for.
					topicId = JsonUtils.getStringField(response, "topicId");
					Intent intent = new Intent();
					intent.putExtra("topicId", topicId);
					intent.putExtra("prekey", prekey);
					intent.setAction("publish");
					activity.sendBroadcast(intent);
					CommunityTopicDao dao = new CommunityTopicDao(SKGHeadlineApplication.getInstance());
					// Any saved local drafts are deleted once the post succeeds.
					dao.deleteAll();
					callback.onSearch(topicId);
				}

				@Override
				public void onFailure(String url, int errCode, String msg) {
					// Reset so a retry from the dialog can post again.
					posting = false;
					showError(true, msg);
					callback.onRefresh();
				}
			}).doPost();
		}
	}
	
	private void fillImageUrls() {
		Gson gson = new Gson();
		// The "imgs" param holds a JSON array of BbsPostsImgPo, in the same order as imagePaths.
		ArrayList<BbsPostsImgPo> postInfos = gson.fromJson(params.get("imgs"), new TypeToken<ArrayList<BbsPostsImgPo>>(){}.getType());
		// URLs are set by index only when both lists have the same length; otherwise the entries
		// are written back unchanged. Each URL is UrlConfig.httpBase followed by that path's
		// upload result.
		if(postInfos.size() == imagePaths.size()) {
			for(int i = 0; i < imagePaths.size(); i++) {
				BbsPostsImgPo postInfo = postInfos.get(i);
				String croppedPath = uploadedUrls.get(imagePaths.get(i));
				postInfo.setUrl(UrlConfig.httpBase + croppedPath);
			}
		}
		params.put("imgs", gson.toJson(postInfos));
	}

	private void showError(final boolean isSubmit, final String msg){
		// The dialog and analytics calls are posted to the UI thread because a dialog is shown.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// umeng
				MobclickAgent.onEvent(SKGHeadlineApplication.getInstance(), "community_post_error");
				Analytics.reportEvent(SKGHeadlineApplication.getInstance(), "community_post_error");
				showErrorDialog(isSubmit, activity, msg);
			}
		});
	}

	// 发布失败时，选择保存草稿或重试
	private void showErrorDialog(final boolean isSubmit, Activity activity, String msg) {
		// Post failures show the server message, or a generic text when it is empty. Upload
		// failures always show the image-failure text.
		String hint = isSubmit ? (TextUtils.isEmpty(msg) ? this.activity.getString(R.string.publish_failure) : msg) : this.activity.getString(R.string.publish_img_failure);
		ChoiceDialog choice = new ChoiceDialog(activity, 2, "", hint, new ChoiceDialog.TwoButtonListener() {
			@Override
			public void onRightClick(Dialog dialog) {
				dialog.dismiss();
				// Retry repeats only the failed stage: the post after a submit failure, or the
				// whole upload round after an upload failure.
				if (isSubmit) {
					submitTopic();
				}
				else {
					startUpload();
				}
				callback.onClear();
			}
			@Override
			public void onLeftClick(Dialog dialog) {
				//在草稿箱保存本次发布信息
				callback.onRefresh();
				callback.onDone();
				saveDraft();
				dialog.dismiss();
			}
		}, null);
		choice.setTwoButtonTexts(this.activity.getString(R.string.save), this.activity.getString(R.string.retry_submit));
		choice.show();
	}

	ActionCallback callback;
	private BroadcastReceiver publishReceiver  = new BroadcastReceiver() {  
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent != null) {
				FollowApi.onShareResult(intent );
				activity.unregisterReceiver(publishReceiver);
			}
		}
	};

	/**
	 * Only one draft is kept, because existing drafts are deleted before this one is inserted. The
	 * type is 1 when there is no sign key; otherwise it is 0 and the sign name and key are stored.
	 */
	protected void saveDraft() {
		CommunityLocalTopic draft = new CommunityLocalTopic();
		draft.setId(UUID.randomUUID().toString());
		if (!imageMap.isEmpty()) {
			draft.setImgs(JsonUtils.toJson2(imageMap));
		}
		draft.setUserId(getCurrentUserId());
		draft.setContent(content);
		draft.setSubject(subject);
		draft.setTags(tags);
		draft.setTagImgs(tagImgs);
		if (StringUtils.isEmpty(signKey)) {
			draft.setType(1);
		}
		else {
			draft.setType(0);
			draft.setSignName(signName);
			draft.setSignKey(signKey);
		}
		draft.setForumId(forumId);
		draft.setForumType(forumType);
		CommunityTopicDao dao = new CommunityTopicDao(SKGHeadlineApplication.getInstance());
		dao.deleteAll();
		dao.insert(draft);
	}
	
	private String getCurrentUserId() {
		MemberViewDao dao = new MemberViewDao(activity);
		MemberView member = dao.find();
		if(member != null && StringUtils.isNotEmpty(member.getUserId())) {
			return member.getUserId();
		}
		// Empty string when no member is stored or the member has no user id.
		return "";
	}

}
