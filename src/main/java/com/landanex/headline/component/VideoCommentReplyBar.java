/*
 * Bottom bar for a video topic: an input field plus favorite, praise and danmu toggles, with a
 * send button that replaces the three toggles while the field holds non-blank text. Favorite,
 * praise and send first check for a stored sid and, if there is none, start LoginActivity for a
 * result. Those three requests go through VolleyService, each guarded by a busy flag so repeat
 * taps are ignored until the reply arrives. Results reach the owning screen through two callbacks,
 * and setTopic must be called before these actions.
 */
package com.landanex.headline.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.landanex.headline.R;
import com.landanex.headline.bean.video.VideoTopic;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.network.JsonUtils;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.ui.base.BaseFragmentActivity;
import com.landanex.headline.ui.personalcenter.LoginActivity;
import com.landanex.headline.ui.personalcenter.score.PointDefManager;
import com.landanex.headline.ui.video.VideoDetailActivity;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.EmotionUtils;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.ToastUtils;
import com.landanex.headline.utils.analytics.Analytics;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class VideoCommentReplyBar extends RelativeLayout implements TextWatcher, View.OnClickListener,
		EmotionEditorView.GifItemListener {

	private EditText commentEdit;
	private VideoTopic topic;
	private boolean headline;
	private ImageView favoriteIcon, praiseIcon, danmuIcon;
	private View praiseLayout, editorLayout, favoriteLayout, danmuLayout;

	private Context context;

	/**
	 * Each flag is set when its request starts and cleared in both the success and failure
	 * handlers; while it is set, taps on that action do nothing.
	 */
	boolean commentBusy, favoriteBusy, praiseBusy;

	private Button sendButton;
	/**
	 * replyBarCallback holds the CommentCallback set by setCommentReplyBarCallback, and
	 * commentCallback holds the CommentReplyBarCallback set by setCommentCallback.
	 */
	private CommentCallback replyBarCallback;
	private CommentReplyBarCallback commentCallback;
	/**
	 * Prefix for analytics event names; the default produces, for example,
	 * "recommend_video_collect".
	 */
	private String logKey = "recommend";

	public void setLogKey(String logKey) {
		this.logKey = logKey;
	}

	public VideoCommentReplyBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(context).inflate(R.layout.layout_video_fav_share_bar, this, true);

		commentEdit = (EditText) findViewById(R.id.add_comment_edit);
		danmuIcon = (ImageView) findViewById(R.id.iv_danmu);
		favoriteIcon = (ImageView) findViewById(R.id.iv_collect);
		praiseIcon = (ImageView) findViewById(R.id.iv_praise);
		sendButton = (Button) findViewById(R.id.btn_send);
		favoriteLayout = findViewById(R.id.collect_layout);
		praiseLayout = findViewById(R.id.praise_layout);
		editorLayout = findViewById(R.id.layout_editor);
		danmuLayout = findViewById(R.id.danmu_layout);

		commentEdit.addTextChangedListener(this);
		commentEdit.setOnClickListener(this);
		favoriteLayout.setOnClickListener(this);
		danmuLayout.setOnClickListener(this);
		praiseLayout.setOnClickListener(this);
		sendButton.setOnClickListener(this);
	}

	private boolean checkContentLength() {
		String content = commentEdit.getText().toString();
		// The 1600 limit applies to StringUtils.gbkLength's count, not String.length; above it a
		// toast is shown and sending stops.
		if (StringUtils.gbkLength(content) > 1600) {
			// 输入超过最大限制
			ToastUtils.showToast(R.string.reply_content_max_count);
			return false;
		}
		return true;
	}

	/**
	 * Returns true when a sid is stored. Otherwise it starts LoginActivity with actionNeedLogin
	 * set and the given request code (102 favorite, 103 praise, 104 send), asks the host to save
	 * its scroll position, and returns false. context must be a VideoDetailActivity, or the casts
	 * throw ClassCastException.
	 */
	private boolean ensureLoggedIn(int requestCode) {
		String sid = PrefsHelper.getInstance(SKGHeadlineApplication.getInstance()).getString("sid");
		if (StringUtils.isEmpty(sid)) {
			Intent intent = new Intent(context, LoginActivity.class);
			intent.putExtra("actionNeedLogin", true);
			((Activity) context).startActivityForResult(intent, requestCode);
			((VideoDetailActivity) context).saveScrollPosition();
			return false;
		}

		return true;
	}

	/**
	 * The same endpoint handles adding and removing; the request carries no direction. On success
	 * the local state flips from topic.getIsFavorite(): "Y" becomes "N", and any other value
	 * becomes "Y" and logs a collect event. Each case sets the icon for the new state.
	 */
	private void addFavorite(final String topicId) {
		VolleyService.newInstance("https://api.newsfeed.example/ec/video/v190/addVideoFavorite.htm").setRequest(new IRequest() {
			@Override
			public HashMap<String, String> getParams(String url) {
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("sid", PrefsHelper.getInstance(SKGHeadlineApplication.getInstance()).
						getString("sid"));
				hashMap.put("entityId", topicId);
				return hashMap;
			}
		}).setResponse(new IResponse<Object>() {

			@Override
			public void onSuccess(String url, String response, Object result) {
				favoriteBusy = false;
				// 收藏成功，切换收藏按钮图标状态
				if ("Y".equals(topic.getIsFavorite())) {
					// 当前已经收藏, 这里是取消收藏
					setTopicCollect(false);
					topic.setIsFavorite("N");
				} else {
					setTopicCollect(true);
					topic.setIsFavorite("Y");
					// 记录用户的收藏行为
					reportTopicEvent(logKey + "_video_collect");
				}
			}

			@Override
			public void onFailure(String url, int errorNo, String strMsg) {
				favoriteBusy = false;
			}
		}).doPost();
	}

	/**
	 * 事件分析上报
	 * @param event
	 */
	private void reportTopicEvent(String event) {
		// MobclickAgent and Analytics receive the same event name with the topic's subject and id,
		// so topic must be set.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("title", topic.getSubject());
		map.put("topicId", topic.getId());
		MobclickAgent.onEvent(context, event, map);
		Analytics.reportEvent(context,event, map);
	}

	/**
	 * Changes only the icon; the caller updates the topic's isFavorite.
	 */
	public void setTopicCollect(boolean isCollect) {
		if (isCollect) {
			favoriteIcon.setImageResource(R.drawable.deta_shoucz);
		} else {
			favoriteIcon.setImageResource(R.drawable.deta_shouc);
		}
	}

	public void setTopicDanmu(boolean isDanmu) {
		if (isDanmu) {
			danmuIcon.setImageResource(R.drawable.deta_danmug);
		} else {
			danmuIcon.setImageResource(R.drawable.deta_danmuk);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The length check runs before the login check, so an overlong draft produces a toast and
		// never opens the login screen.
		case R.id.btn_send:
			if (!checkContentLength()) {
				return;
			}

			if (!ensureLoggedIn(104)) {
				return;
			}
			sendComment();
			break;

		case R.id.praise_layout:
			if (topic == null) {
				return;
			}

			if (!ensureLoggedIn(103)) {
				return;
			}
			togglePraise();
			break;

		case R.id.collect_layout:
			if (topic == null) {
				return;
			}

			if (!ensureLoggedIn(102)) {
				return;
			}
			toggleFavorite();
			break;

		case R.id.add_comment_edit:
			if (headline) {
				MobclickAgent.onEvent(context, "topic_detail_comment_click");
			} else {
				MobclickAgent.onEvent(context, "community_detail_comment_click");
			}
			break;
		case R.id.danmu_layout:
			// The layout's tag holds the danmu state, and null means it has never been toggled.
			// The first tap stores true and shows danmu; later taps flip the stored Boolean and
			// call onDanmuHidden or onDanmuShown to match. replyBarCallback and topic are used
			// here without a null check.
			if ((v.getTag()) == null) {
				v.setTag(true);
				replyBarCallback.onDanmuShown();
				setTopicDanmu(true);
				if(StringUtils.isNotEmpty(topic.getSubject())) {
					reportTopicEvent(logKey + "_video_danmu_close");
				}
			} else {
				boolean isDanMuOn = (Boolean) (v.getTag());
				v.setTag(!isDanMuOn);
				// setTopicDanmu receives the new state, which is the inverse of the stored one.
				setTopicDanmu(!isDanMuOn ? true : false);
				if (isDanMuOn) {
					replyBarCallback.onDanmuHidden();
				} else {
					replyBarCallback.onDanmuShown();
				}
			}

			break;
		}
	}

	/**
	 * Checks run in order: topic set, text non-empty, then at most 5 GIF tags by
	 * EmotionUtils.countGifTags. The emptiness check uses the untrimmed text, but the posted
	 * content is trimmed.
	 */
	public void sendComment() {
		if (topic == null) {
			return;
		}

		if (TextUtils.isEmpty(commentEdit.getText().toString())) {
			ToastUtils.showToast(R.string.comment_content_null);
			return;
		} else if (EmotionUtils.countGifTags(commentEdit.getText().toString()) > 5) {
			ToastUtils.showToast(R.string.gif_max_count);
			return;
		}

		if (!commentBusy) {
			commentBusy = true;

			((BaseFragmentActivity) context).showProgressDialog(context.getString(R.string.submiting));
			DensityUtils.hideKeyboard((Activity) context, commentEdit);
			submitComment(commentEdit.getText().toString().trim());
		}
	}

	public void toggleFavorite() {
		if (!favoriteBusy) {
			favoriteBusy = true;
			addFavorite(topic.getId());
		}
	}

	/**
	 * The icon and praiseIcon's tag (null means not praised) switch before the request is sent.
	 * The response then updates the topic's count and flag but leaves the icon alone.
	 */
	public void togglePraise() {
		if (!praiseBusy) {
			praiseBusy = true;
			if (praiseIcon.getTag() == null) {
				setTopicPraise(true);
			} else {
				setTopicPraise(false);
			}
			requestTopicSupport(topic.getId());
		}
	}

	/**
	 * The response string is read with JsonUtils. Status "200" with support "Y" counts as praise
	 * added: the count goes up by one (for example 7 to 8), isSupport becomes "Y" and an event is
	 * logged. Any other support value under "200", and status "BBS_45", count as removed, with the
	 * count going down by one. Other statuses only clear praiseBusy.
	 */
	private void requestTopicSupport(final String topicId) {
		VolleyService.newInstance("https://api.newsfeed.example/ec/video/v190/addVideoTopicSupport.htm").setDataParse(false).setRequest(new IRequest() {

			@Override
			public HashMap<String, String> getParams(String url) {
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("sid", PrefsHelper.getInstance(SKGHeadlineApplication.getInstance()).
						getString("sid"));
				hashMap.put("entityId", topicId);
				hashMap.put("callType", "app");
				return hashMap;
			}
		}).setResponse(new IResponse<Object>() {

			@Override
			public void onSuccess(String url, String response, Object result) {
				praiseBusy = false;
				String statusCode = JsonUtils.getStatusCode(response);
				if ("200".equals(statusCode)) {
					String support = JsonUtils.getStringField(response, "support");
					if (StringUtils.isNotEmpty(support) && support.equals("Y")) {
						// 点赞成功,切换点赞状态
						praiseBusy = false;
						topic.setSupportCount(topic.getSupportCount() + 1);
						topic.setIsSupport("Y");
						if (replyBarCallback != null) {
							replyBarCallback.onPraiseAdded();
						}
						reportTopicEvent(logKey + "_video_support");
					} else {
						// 取消点赞
						praiseBusy = false;
						topic.setSupportCount(topic.getSupportCount() - 1);
						topic.setIsSupport("N");
						if (replyBarCallback != null) {
							replyBarCallback.onPraiseRemoved();
						}
					}
				} else if("BBS_45".equals(statusCode)) {
					praiseBusy = false;
					topic.setSupportCount(topic.getSupportCount() - 1);
					topic.setIsSupport("N");
					if (replyBarCallback != null) {
						replyBarCallback.onPraiseRemoved();
					}
				}
			}

			@Override
			public void onFailure(String url, int errorNo, String strMsg) {
				praiseBusy = false;
			}
		}).doGet();
	}

	/**
	 * togglePraise reads the tag set here as its state: true when praised, null when not.
	 */
	public void setTopicPraise(boolean isPraise) {
		if (isPraise) {
			praiseIcon.setTag(true);
			praiseIcon.setImageResource(R.drawable.icon_yzanx);
		} else {
			praiseIcon.setTag(null);
			praiseIcon.setImageResource(R.drawable.icon_zan2);
		}
	}

	/**
	 * Posts the comment as a reply to the topic, addressed to its member id and nickname. On
	 * success replyBarCallback gets the text without a null check, the comment points task is
	 * finished, and the field is cleared, which brings the toggles back through onTextChanged. On
	 * failure the busy flag is cleared and commentCallback is told.
	 */
	private void submitComment(final String content) {
		String url = "https://api.newsfeed.example/ec/video/v190/addReviews.htm";
		VolleyService.newInstance(url).setRequest(new IRequest() {

			@Override
			public HashMap<String, String> getParams(String url) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("content", content);
				params.put("sid", PrefsHelper.getInstance(SKGHeadlineApplication.getInstance()).
						getString("sid"));
				params.put("videoTopicId", topic.getId());// 主题贴id
				params.put("toMemberId", topic.getMemberId());
				params.put("toNickname", topic.getNickname());
				params.put("callType", "app");
				params.put("type", "to_topic");// 给主题帖评论
				return params;
			}
		}).setResponse(new IResponse<Object>() {

			@Override
			public void onSuccess(String url, String response, Object result) {
				replyBarCallback.onReviewSent(content);
				commentBusy = false;

				// finish the get point task
				PointDefManager.getInstance().finishTask("get_point_comment", true);

				// Clear the post data
				commentEdit.setText("");

				if (commentCallback != null) {
					commentCallback.onCommentSent();
				}
			}

			@Override
			public void onFailure(String url, int errorNo, String strMsg) {
				commentBusy = false;
				if (commentCallback != null) {
					commentCallback.onCommentFailed(errorNo, strMsg);
				}
			}
		}).doPost();
	}

	@Override
	public void onGifSelected(EditText et, String name, int position) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The trimmed length decides, so text that is only whitespace keeps the toggles shown and
		// the send button hidden.
		if (s.toString().trim().length() > 0) {
			sendButton.setVisibility(View.VISIBLE);
			favoriteLayout.setVisibility(View.GONE);
			danmuLayout.setVisibility(View.GONE);
			praiseLayout.setVisibility(View.GONE);
		} else {
			sendButton.setVisibility(View.GONE);
			favoriteLayout.setVisibility(View.VISIBLE);
			danmuLayout.setVisibility(View.VISIBLE);
			praiseLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Uses the untrimmed length, unlike onTextChanged, so a single space already switches the
		// background.
		if (s.length() == 0) {
			editorLayout.setBackgroundResource(R.drawable.shape_video_article_edit_bg);
		} else {
			editorLayout.setBackgroundResource(R.drawable.shape_video_edit_bg);
		}
	}

	public boolean isDanmuEnabled() {
		return false;
	}

	/**
	 * Praise, favorite and send return early while topic is null, but the danmu tap and
	 * reportTopicEvent read it without a check.
	 */
	public void setTopic(VideoTopic topic) {
		this.topic = topic;
	}

	/**
	 * Whether the bar used the back press itself; it has no panel of its own to close, so the
	 * press always goes to the activity.
	 */
	public boolean handleBackPressed() {
		return false;
	}

	public void setCommentCallback(CommentReplyBarCallback callback) {
		this.commentCallback = callback;
	}

	public void setCommentReplyBarCallback(CommentCallback callback) {
		this.replyBarCallback = callback;
	}

	public void setIsHeadline(boolean isHeadline) {
		this.headline = isHeadline;
	}

	/**
	 * Told whether posting a comment succeeded or failed, with the error number and message.
	 */
	public interface CommentReplyBarCallback {
		public void onCommentSent();

		public void onCommentFailed(int errorNo, String strMsg);
	}

	/**
	 * Receives the sent review text, praise changes confirmed by the server, and danmu toggles.
	 */
	public interface CommentCallback {
		public void onReviewSent(String content);

		public void onPraiseAdded();

		public void onPraiseRemoved();

		public void onDanmuShown();

		public void onDanmuHidden();
	}

}
