/*
 * Shows one forum topic or headline article, picked by the "topicId" intent extra, with its
 * header, title, web-rendered body, tags, likers, related items and paged comments. Loading starts
 * in onCreate: any cached topic JSON is applied after a short delay, and the network result is
 * applied in turn, cached, and used to start comment paging. Scroll callbacks load further comment
 * pages and switch between two title bars. Follow, subscribe, like and comment actions first send
 * the user to login when no session id is stored, and onActivityResult resumes them. Many actions
 * also report analytics events through both MobclickAgent and Analytics.
 */
package com.landanex.headline.ui.daren;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.landanex.headline.R;
import com.landanex.headline.adapter3.FollowApi;
import com.landanex.headline.bean.daren.BbsTopicResult;
import com.landanex.headline.bean.daren.BbsTopicView;
import com.landanex.headline.bean.me.MemberView;
import com.landanex.headline.bean.personalcenter.BbsPostsView;
import com.landanex.headline.bean.personalcenter.BbsTopicSupportView;
import com.landanex.headline.bean.serach.BbsSubscribeView;
import com.landanex.headline.bean.topic.BbsPostsImgTbl;
import com.landanex.headline.bean.topic.BbsPostsTabTbl;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.component.CommentReplyBar;
import com.landanex.headline.component.ExpandableTextView;
import com.landanex.headline.component.ExpandableTextViewToggle;
import com.landanex.headline.component.VerticalScrollView;
import com.landanex.headline.component.WrapLinearLayout;
import com.landanex.headline.db.dao.MemberViewDao;
import com.landanex.headline.network.AccessTokenManager;
import com.landanex.headline.network.JsonUtils;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyHelper;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.ui.SpokerActivity;
import com.landanex.headline.ui.base.BaseActivity;
import com.landanex.headline.ui.common.RoundedCornersTransform;
import com.landanex.headline.ui.personalcenter.LevelBadgeBinder;
import com.landanex.headline.ui.personalcenter.LoginActivity;
import com.landanex.headline.ui.personalcenter.UserFileActivity;
import com.landanex.headline.ui.serach.SubscribeDetailActivity;
import com.landanex.headline.ui.serach.TagAggregationActivity;
import com.landanex.headline.utils.AnimationUtils2;
import com.landanex.headline.utils.DateUtils;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.EmotionUtils;
import com.landanex.headline.utils.ImageUtil;
import com.landanex.headline.utils.LoadingTask;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.ToastUtils;
import com.landanex.headline.utils.ViewUtils;
import com.landanex.headline.utils.analytics.Analytics;
import com.landanex.headline.utils.share.ShareManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own click listener, reply-bar comment and praise callback, and scroll listener for
 * the HoverScrollView. The scroll callbacks drive comment paging, title-bar switching and lazy
 * image checks in the web view.
 */
public class NoteDetailActivity extends BaseActivity implements View.OnClickListener, CommentReplyBar.CommentListener,
		CommentReplyBar.PraiseListener, VerticalScrollView.OnScrollChangedListener, HoverScrollView.OnScrollStopListener {
	// 头条详情主题
	private boolean useDetailTheme;
	
	/**
	 * Replaced on each applied topic result and null until the cached or network result arrives,
	 * which is why several click handlers check it before use.
	 */
	private BbsTopicView topic;
	/**
	 * When present with a non-empty id, the header shows the subscription's text and image, and
	 * the attention buttons subscribe instead of following the author.
	 */
	private BbsSubscribeView subscribeView;
	/**
	 * Only rendered for headline topics, in bindRelatedArticles.
	 */
	private List<BbsTopicView> relatedTopics;
	
	// 标签
	private WrapLinearLayout tagLayout;
	// 评论
	private LinearLayout commentLayout;
	// 评论回复栏
	private CommentReplyBar replyBar;
	// 评论更多
	private View footerView;
	private ProgressBar progressBar;
	private HoverScrollView scrollView;
	// 赞过的用户
	private LinearLayout supportLayout;
	// N人赞过 N条评论
	private TextView supportDescText;
	/**
	 * Next comment page to request, starting at 1. It goes up after each successful page and is
	 * set back to 1 by resetComments.
	 */
	private int pageIndex = 1;
	/**
	 * Shared busy flag: set while a comment page is loading, and also while a comment-like request
	 * is pending, so scroll loading and like taps do not overlap.
	 */
	private boolean loadingComments;
	/**
	 * Set by updateCommentState when the first page is empty or a page returns fewer than 8 items;
	 * it stops scroll-triggered loading until resetComments clears it.
	 */
	private boolean noMoreComments;
	/**
	 * Shared by the avatar loads for comments, likers and the header.
	 */
	private RoundedCornersTransform circleTransform;
	/**
	 * A preview hides the reply bar, share button and below-web layer, and never loads comments.
	 */
	private boolean isPreview;
	private boolean isStopped;
	/**
	 * An 80x80 image URL for shares; the topic's first image replaces the intent's "image" extra
	 * when both exist.
	 */
	private String shareImageUrl;
	// 头条
	private boolean isHeadLine;
	/**
	 * Renders topic HTML into the web view and receives the activity's resume, pause and destroy
	 * calls.
	 */
	private WebViewUtil webHelper;
	/**
	 * Started in initState and stopped when a topic result is applied, when the topic request
	 * fails, or in onDestroy.
	 */
	private LoadingTask loadingTask;
	
	/**
	 * A value of -1 means no position is saved. checkLogin stores the scroll offset before opening
	 * login, and onActivityResult restores it once and resets it to -1.
	 */
	int savedScrollY = -1;
	/**
	 * Keeps the "topic_readed" event to one report per screen.
	 */
	private boolean readReported;
	
	// 标题栏
	View titleBar;
	/**
	 * Alternate title bar, shown while the user scrolls up past the 10 px threshold.
	 */
	private View titleBar2;
	// 头条的标题栏偏移量
	private int titleBarOffset;
	/**
	 * Last scroll direction: 1 for down and -1 for up. It flips only when a single scroll event
	 * moves more than 10 px.
	 */
	private int scrollDirection = 1;
	
	// 头部话题信息
	private View headProgressBar;
	/**
	 * Assigned in bindHeader, so it stays null until topic content has been bound.
	 */
	private Button attentionButton;
	
	private View headProgressBar2;
	private Button attentionButton2;
	
	/**
	 * Set first thing in bindTopicContent. The delayed cache apply checks it so it does not
	 * overwrite network content, and onScrolled does title-bar and read tracking only once it is
	 * true.
	 */
	boolean contentLoaded;
	/**
	 * Makes loadWebContent run once, for whichever of the cache or network result is applied
	 * first; a later result does not reload the web view.
	 */
	private boolean webReady;
	/**
	 * 话题是否已经关注
	 */
	private boolean isFollowed;
	// 登录是否由关注/订阅按钮发起
	private boolean attentionPendingLogin;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme must be set before setContentView so the layout inflates with it.
		readThemeExtra();
		setContentView(R.layout.activity_article_detail);
		// findViews must run before initState, which uses progressBar, replyBar and scrollView.
		findViews();
		initState();
		// Registered before any loading and unregistered in onDestroy.
		registerShareReceiver();
		loadInitialData();
	}
	
	private void readThemeExtra() {
		useDetailTheme = getIntent().getBooleanExtra("theme", false);
		if (useDetailTheme) {
			setTheme(R.style.detailTheme);
		}
	}

	private void registerShareReceiver() {
		IntentFilter filter = new IntentFilter("com.landanex.headline_share_update");
		registerReceiver(shareReceiver, filter);
	}

	private void loadInitialData() {
		// Launches that carry the "push" extra run loadTopic inside
		// AccessTokenManager.runWithToken; all other launches load at once.
		if (getIntent().hasExtra("push")) {
			AccessTokenManager.runWithToken(new Runnable() {
				@Override
				public void run() {
					loadTopic();
				}
			});
		} else {
			loadTopic();
		}
	}

	private void initState() {
		circleTransform = new RoundedCornersTransform(this, 10);
		// Headline mode defaults to true when the extra is absent; updateHeadlineFlag can later
		// turn it off based on the topic.
		isHeadLine = getIntent().getBooleanExtra("headLine", true);
		isPreview = getIntent().getBooleanExtra("preview", false);
		webHelper = new WebViewUtil(this);
		loadingTask = new LoadingTask(progressBar);
		// The progress animation starts here and runs until a topic result is applied or the
		// request fails.
		loadingTask.execute();
		if (isPreview) {
			replyBar.setVisibility(View.GONE);
			ViewUtils.findView(this, R.id.topRightLayout).setVisibility(View.GONE);
			findViewById(R.id.layout_web_below).setVisibility(View.GONE);
			((RelativeLayout.LayoutParams) scrollView.getLayoutParams()).bottomMargin = 0;
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		if (isStopped) {
			isStopped = false;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Forwards the lifecycle so the web view pauses and resumes with the activity.
		webHelper.onResume();
		MobclickAgent.onPageStart("community_topicDetail_enter");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		webHelper.onPause();
		MobclickAgent.onPageEnd("community_topicDetail_enter");
		MobclickAgent.onPause(this);
		// Pairs with trackTopicEnter and runs on every pause; it reports nothing while topic is
		// still null.
		trackTopicExit();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		isStopped = true;
	}
	
	private void setReplyCountText(int supportCount, int replyCount) {
		// Negative counts are clamped to 0; for example, onPraiseRemoved passing 0 - 1 = -1 shows
		// 0.
		if (replyCount < 0) {
			replyCount = 0;
		}
		if (supportCount < 0) {
			supportCount = 0;
		}
		supportDescText.setText(Html.fromHtml(getString(R.string.support_reply_count_desc, supportCount, replyCount)));
		// The like count is stored in the view's tag so onPraiseAdded and onPraiseRemoved can read
		// it and adjust it by one.
		supportDescText.setTag(R.id.tag, supportCount);
	}
	
	private void loadComments() {
		loadingComments = true;
		// The page size of 8 must match the "fewer than 8" check in updateCommentState that
		// decides when paging ends.
		final int pageSize = 8;
		VolleyService.newInstance("https://api.newsapp.example/ec/bbs/app/v1/listPostsWithReplyPost.htm")
				.setJsonKey("bbsPostsViews")
				.setTypeToken(new TypeToken<ArrayList<BbsPostsView>>() {
				}).setRequest(new IRequest() {
					
					@Override
					public HashMap<String, String> getParams(String url) {
						HashMap<String, String> hashMap = new HashMap<String, String>();
						hashMap.put("sid", PrefsHelper.getInstance(SKGHeadlineApplication.getInstance()).getString("sid"));
						hashMap.put("topicId", getIntent().getStringExtra("topicId"));
						// Read when the request is built, so it reflects any increment or reset
						// done since loadComments was called.
						hashMap.put("page", String.valueOf(pageIndex));
						hashMap.put("pageSize", String.valueOf(pageSize));
						return hashMap;
					}
				}).setResponse(new IResponse() {
					
					@Override
					public void onSuccess(String requestUrl, String body, Object response) {
						handleComments(requestUrl, body, (ArrayList<BbsPostsView>) response);
					}

					public void handleComments(String requestUrl, String body, ArrayList<BbsPostsView> comments) {
						loadingComments = false;
						// Incremented before the rest of the handling, so trackCommentPage and
						// updateCommentState see 2 after the first page and 3 after the second.
						pageIndex++;
						// The footer is removed so the new items go above it; updateCommentState
						// then adds it back at the end.
						if (footerView != null) {
							commentLayout.removeView(footerView);
						}
						if (comments != null) {
							addCommentItems(comments);
							trackCommentPage();
						}
						// A null list counts as zero items.
						updateCommentState(comments != null ? comments.size() : 0);
						
						// 更新评论数
						try {
							// The total count is read from the raw response body; a null or
							// non-numeric value raises NumberFormatException, which is caught,
							// leaving the shown counts unchanged.
							int totalCount = Integer.parseInt(JsonUtils.getStringField(body, "totalCount"));
							if (topic != null) {
								topic.setReplyCount(totalCount);
								topic.setAppReplyCount(totalCount);
								// Keeps the topic's like count and only replaces the comment
								// total.
								setReplyCountText(topic.getSupportCount(), totalCount);
							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onFailure(String requestUrl, int errorCode, String errorMsg) {
						// On failure only the busy flag is cleared; pageIndex is unchanged, so the
						// next scroll to the bottom requests the same page again.
						loadingComments = false;
					}
				}).doPost();
	}

	/**
	 * Only non-headline topics report these events. The page bucket comes from the
	 * already-incremented pageIndex, and values above 3 share the "page3+" event.
	 */
	private void trackCommentPage() {
		if (!isHeadLine) {
			if (pageIndex == 1) {
				MobclickAgent.onEvent(this, "community_detail_pullrefresh_page1");
				Analytics.reportEvent(this, "community_detail_pullrefresh_page1");
			} else if (pageIndex == 2) {
				MobclickAgent.onEvent(this, "community_detail_pullrefresh_page2");
				Analytics.reportEvent(this, "community_detail_pullrefresh_page2");
			} else if (pageIndex == 3) {
				MobclickAgent.onEvent(this, "community_detail_pullrefresh_page3");
				Analytics.reportEvent(this, "community_detail_pullrefresh_page3");
			} else {
				MobclickAgent.onEvent(this, "community_detail_pullrefresh_page3+");
				Analytics.reportEvent(this, "community_detail_pullrefresh_page3+");
			}
		}
	}

	/**
	 * 添加评论
	 */
	private void addCommentItems(List<BbsPostsView> comments) {
		// Inflates one row per comment and appends it to commentLayout, after whatever rows
		// earlier pages added. The 50 dp size is converted to pixels and used to request a sized
		// avatar URL.
		int headImageSize = DensityUtils.dp2px(this, 50.0f);
		for (final BbsPostsView comment : comments) {
			// 添加评论视图
			View itemView = this.getLayoutInflater().inflate(R.layout.layout_note_comment_item, null, false);
			commentLayout.addView(itemView);
			
			ImageView headImage = (ImageView) itemView.findViewById(R.id.head_image_view);
			// 头像
			String url = ImageUtil.normalizeImageUrl(comment.getProfile(), headImageSize, headImageSize);
			Glide.with(SKGHeadlineApplication.getInstance()).load(url).placeholder(R.drawable.skg_default_circle)
					.error(R.drawable.skg_default_circle).transform(circleTransform).into(headImage);
			// 用户等级
			ImageView lvImageView = (ImageView) itemView.findViewById(R.id.level);
			// The badge's click listener is cleared on the next line, so tapping the badge does
			// nothing in this list.
			LevelBadgeBinder.bindLevelBadge(this, comment.getMeLevelView(), lvImageView);
			// 删除点击事件
			lvImageView.setOnClickListener(null);

			// 姓名
			TextView nameTextView = (TextView) itemView.findViewById(R.id.name_text_view);
			nameTextView.setText(StringUtils.ellipsizeGbk(comment.getNickname()));
			// 日期
			TextView dateTextView = (TextView) itemView.findViewById(R.id.date_text_view);
			dateTextView.setText(comment.getCreateTimeStr());
			// 评论文字
			final TextView contentView = (TextView) itemView.findViewById(R.id.tv_comment);
			// Emoticon codes are turned into HTML images, parsed with HtmlImageGetter for the
			// image drawables, and then wrapped with emoji spans.
			contentView.setText(EmotionUtils.buildEmojiSpannable(
					this,
					Html.fromHtml(EmotionUtils.toHtmlImages(comment.getContent()), new HtmlImageGetter(
							SKGHeadlineApplication.getInstance(), contentView), null)));
			// 回复列表
			final LinearLayout replyLayout = (LinearLayout) itemView.findViewById(R.id.comment_layout);
			// Only the single nested reply from getBbsPostsView is rendered under each comment.
			final BbsPostsView reply = comment.getBbsPostsView();
			if (reply != null) {
				replyLayout.setVisibility(View.VISIBLE);
				replyLayout.removeAllViews();
				replyLayout.addView(buildReplyView(reply, comment.getId()));
			} else {
				replyLayout.setVisibility(View.GONE);
			}
			// 赞数
			final TextView supportTextView = (TextView) itemView.findViewById(R.id.tv_support_count);
			setCountText(supportTextView, comment.getSupportCount());
			final ImageButton imageButton = (ImageButton) itemView.findViewById(R.id.praise_image_view);
			// "Y" from the server means the current user has liked this comment.
			setPraiseIcon(imageButton, "Y".equals(comment.getIsSupport()));
			
			// Tapping the row itself opens the comment editor aimed at this comment.
			bindCommentClick(itemView, comment);
			imageButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (checkLogin()) {
						// A tap is ignored while a comment page or an earlier like request is in
						// flight; postSupport's callbacks clear the flag again.
						if (!loadingComments) {
							loadingComments = true;
							// The local state changes right away, before the server answers: for
							// example, "Y" with 3 likes becomes "N" with 2, and setCountText hides
							// the count once it reaches 0.
							postSupport(comment.getId());
							if ("Y".equals(comment.getIsSupport())) {
								comment.setIsSupport("N");
								comment.setSupportCount(comment.getSupportCount() - 1);
								setCountText(supportTextView, comment.getSupportCount());
							} else {
								comment.setIsSupport("Y");
								comment.setSupportCount(comment.getSupportCount() + 1);
								setCountText(supportTextView, comment.getSupportCount());
							}
							setPraiseIcon(imageButton, "Y".equals(comment.getIsSupport()));
							AnimationUtils2.scale(imageButton, 1.0f, 1.5f, 1000);
							AnimationUtils2.scale(imageButton, 1.5f, 1.0f, 1000);
						}
					}
				}
			});
		}
	}

	/**
	 * Opens NoteCommentAddActivity with the comment's topic, author and id. Request code 100 makes
	 * onActivityResult reset and reload the comment list when the result is RESULT_OK.
	 */
	private void bindCommentClick(View itemView, final BbsPostsView comment) {
		itemView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (checkLogin()) {
					// 添加评论
					Intent intent = new Intent(NoteDetailActivity.this, NoteCommentAddActivity.class);
					// 话题ID
					intent.putExtra("topicId", comment.getTopicId());
					// 用户ID
					intent.putExtra("userId", comment.getMeId());
					// 用户姓名
					intent.putExtra("userName", comment.getNickname());
					intent.putExtra("toPostsId", comment.getId());
					intent.putExtra("toSubPostsId", comment.getId());
					// Request code 100 is the only code whose result reloads comments.
					NoteDetailActivity.this.startActivityForResult(intent, 100);
				}
			}
		});
	}
	
	/**
	 * Shows the filled thumb icon when the item is liked and the outline icon otherwise.
	 */
	private void setPraiseIcon(ImageView imageView, boolean isChecked) {
		if (isChecked) {
			if (!isHeadLine) {
				imageView.setImageResource(R.drawable.icon_zan_click);
			} else {
				imageView.setImageResource(R.drawable.icon_zan_click);
			}
		} else {
			if (!isHeadLine) {
				imageView.setImageResource(R.drawable.icon_zan);
			} else {
				imageView.setImageResource(R.drawable.icon_zan);
			}
		}
	}
	
	/**
	 * Zero or negative counts hide the view instead of showing "0".
	 */
	private void setCountText(TextView textView, int count) {
		if (count > 0) {
			textView.setVisibility(View.VISIBLE);
			textView.setText(String.valueOf(count));
		} else {
			textView.setVisibility(View.GONE);
		}
	}

	/**
	 * 评论的回复视图
	 */
	private View buildReplyView(BbsPostsView reply, String toSubPostId) {
		// Builds a collapsible view showing "nickname：content", with the nickname part tinted
		// gray.
		View replyView = this.getLayoutInflater().inflate(R.layout.layout_note_reply_item, null, false);
		ExpandableTextView textView = (ExpandableTextView) replyView.findViewById(R.id.expandingTextView);
		ExpandableTextViewToggle toggle = (ExpandableTextViewToggle) replyView.findViewById(R.id.expandingToggle);
		toggle.bindExpandableTextView(textView);
		String replyTitle = reply.getNickname() + "："; // 注意中文冒号
		SpannableString colorTitle = new SpannableString(Html.fromHtml(replyTitle
				+ EmotionUtils.toHtmlImages(reply.getContent()), new HtmlImageGetter(SKGHeadlineApplication.getInstance(),
				textView), null));
		// The span length comes from the raw title string, so it lines up with the parsed text
		// only while the nickname yields the same characters after Html.fromHtml.
		colorTitle.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray_6c)), 0, replyTitle.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(EmotionUtils.buildEmojiSpannable(this, colorTitle));
		return replyView;
	}
	
	/**
	 * 赞
	 */
	private void postSupport(String subPostId) {
		// Liking and unliking send the same request; only the comment id in the path changes.
		VolleyService.newInstance(String.format("https://api.newsapp.example/ec/bbs/app/v1/forums/topics/%s/postsSupport.htm",
				subPostId))
				.setRequest(new IRequest() {
					
					@Override
					public HashMap<String, String> getParams(String url) {
						HashMap<String, String> hashMap = new HashMap<String, String>();
						hashMap.put("sid", PrefsHelper.getInstance(SKGHeadlineApplication.getInstance()).getString("sid"));
						hashMap.put("callType", "app");
						return hashMap;
					}
				}).setResponse(new IResponse<Object>() {
					@Override
					public void onSuccess(String requestUrl, String body, Object response) {
						// Both outcomes clear the busy flag set by the like tap, which allows the
						// next like or page load.
						loadingComments = false;
					}
					
					@Override
					public void onFailure(String requestUrl, int errorCode, String errorMsg) {
						loadingComments = false;
					}
				}).doPost();
	}
	
	/**
	 * 关注
	 */
	private void followTopic(final Button button, final View progressView, String toId) {
		// Follows the author whose id is passed in, updating a single button and its spinner.
		// toggleAttention calls it once per header button, so each button is updated by its own
		// request.
		FollowApi.follow(this, toId, new IResponse<Object>() {
			@Override
			public void onSuccess(String requestUrl, String body, Object response) {
				animateButtons(button, progressView, false);
				setFollowState(button, true);
				isFollowed = true;
			}

			@Override
			public void onFailure(String requestUrl, int errorCode, String errorMsg) {
				animateButtons(button, progressView, false);
				// A failure whose message is the server's already-followed text is treated as a
				// success, so the button still ends up in the followed state.
				if ("已经关注".equals(errorMsg)) {
					isFollowed = true;
					button.setTag(true);
					setFollowState(button, true);
				}
			}
		});
	}

	/**
	 * 取消关注
	 */
	private void unfollowTopic(final Button button, final View progressView, String toId) {
		// Mirror of followTopic. The author id replaces the {toId} placeholder in the URL path,
		// and the server's already-unfollowed message also counts as success.
		FollowApi.unfollow(this, "https://api.newsapp.example/ec/bbs/app/v1/bbsRels/{toId}.htm".replace("{toId}", toId),
				new IResponse<Object>() {
			@Override
			public void onSuccess(String requestUrl, String body, Object response) {
				animateButtons(button, progressView, false);
				setFollowState(button, false);
				isFollowed = false;
			}
			
			@Override
			public void onFailure(String requestUrl, int errorCode, String errorMsg) {
				animateButtons(button, progressView, false);
				if ("已经取消关注".equals(errorMsg)) {
					isFollowed = false;
					button.setTag(null);
					setFollowState(button, false);
				}
			}
		});
	}
	
	private void styleFollowed(Button button) {
		// A tag of true marks the button as followed or subscribed; styleUnfollowed clears it to
		// null.
		button.setTag(true);
		button.setTextColor(Color.WHITE);
		button.setBackgroundResource(R.drawable.circle_tip_gray_normal);
	}
	
	private void styleUnfollowed(Button button) {
		button.setTag(null);
		button.setTextColor(Color.WHITE);
		button.setBackgroundResource(R.drawable.circle_tip_red_normal);
	}

	/**
	 * Same styling as setSubscribeState, but with follow and unfollow labels.
	 */
	private void setFollowState(Button button, boolean isFollowed) {
		if (isFollowed) {
			styleFollowed(button);
			button.setText(R.string.remove_attention);
		} else {
			styleUnfollowed(button);
			button.setText(R.string.add_attention_new);
		}
	}
	
	private void setSubscribeState(Button button, boolean isSubscribed) {
		if (isSubscribed) {
			styleFollowed(button);
			button.setText(R.string.subscribed);
		} else {
			styleUnfollowed(button);
			button.setText(R.string.subscribe);
		}
	}
	
	/**
	 * 加载话题信息
	 */
	private void loadTopic() {
		// Builds two parameter maps. The request map includes the session and view-count flag,
		// while the cache key uses only topicId, so every user and visit reads and writes the same
		// cache entry.
		String topicId = getIntent().getStringExtra("topicId");
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("topicId", topicId);
		params.put("callType", "app");
		// "N" when the application recorded a recent request for this topic (applyTopicResult
		// marks it), so reopening the topic soon after does not add another view.
		params.put("isAddViewCount", SKGHeadlineApplication.getInstance().isRecentRequest(topicId) ? "N" : "Y");
		params.put("sid", PrefsHelper.getInstance(SKGHeadlineApplication.getInstance()).getString("sid"));
		final HashMap<String, String> cacheParams = new HashMap<String, String>();
		cacheParams.put("topicId", topicId);
		final String cacheUrl = VolleyHelper.concatGetUrlParams(
				"https://api.newsapp.example/ec/bbs/app/v170/getTopicDetail.htm", cacheParams);
		// Cached JSON is shown 100 ms later without loading comments, unless the network result
		// came first. The network result repeats binding and then loads comments, unless in preview.
		String json = DataCache.getInstance().readString(cacheUrl);
		if (!TextUtils.isEmpty(json)) {
			// The cached JSON is parsed now but applied only after a 100 ms delay on the main
			// handler.
			final BbsTopicResult result = JsonUtils.fromJson(json, BbsTopicResult.class);
			SKGHeadlineApplication.mainHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!contentLoaded) {
						// Cached content never triggers comment loading; only the network result
						// does.
						applyTopicResult(result, false);
					}
				}
			}, 100);
		}
		VolleyService.newInstance("https://api.newsapp.example/ec/bbs/app/v170/getTopicDetail.htm")
				.setTypeClass(BbsTopicResult.class).setRequest(new IRequest() {
					@Override
					public HashMap<String, String> getParams(String url) {
						return params;
					}
				}).setResponse(new IResponse() {
					@Override
					public void onSuccess(String requestUrl, String body, Object response) {
						handleTopicResult(requestUrl, body, (BbsTopicResult) response);
					}

					public void handleTopicResult(String requestUrl, String body, BbsTopicResult result) {
						// The raw body is cached before it is applied, so the next open can show
						// it right away.
						DataCache.getInstance().putString(cacheUrl, body);
						// Preview mode skips comment loading even for the fresh result.
						applyTopicResult(result, !isPreview);
						// Runs after the result is applied, so it reports the newly loaded topic.
						trackTopicEnter();
					}
					
					@Override
					public void onFailure(String requestUrl, int errorCode, String errorMsg) {
						// On failure the loading animation stops; cached content, if any was
						// applied, stays on screen.
						loadingTask.stop();
						progressBar.setVisibility(View.GONE);
						VolleyHelper.handleErrorHint(errorCode, errorMsg);
					}
				}).doGet();
	}

	/**
	 * Picks one page name in priority order: video, then visit, then general topic detail.
	 * trackTopicExit ends the same name with the same title and topic id, and only the general
	 * case adds a "from" source.
	 */
	private void trackTopicEnter() {
		if (topic != null) {
			if (topic.getHasVideo()) {
				HashMap<String, String> mapObj = new HashMap<>();
				mapObj.put("title", topic.getSubject());
				mapObj.put("topicId", topic.getId());
				MobclickAgent.onPageStart("recommend_video_enter");
				Analytics.reportPageEnter(this, mapObj);
				Analytics.reportPageStart("recommend_video_enter", mapObj);
			} else if (topic.isVisit()) {
				HashMap<String, String> mapObj = new HashMap<>();
				mapObj.put("title", topic.getSubject());
				mapObj.put("topicId", topic.getId());
				MobclickAgent.onPageStart("recommend_daren_enter");
				Analytics.reportPageEnter(this, mapObj);
				Analytics.reportPageStart("recommend_daren_enter", mapObj);
			} else {
				HashMap<String, String> mapObj = new HashMap<>();
				mapObj.put("title", topic.getSubject());
				mapObj.put("topicId", topic.getId());
				// A missing or empty "isCrmRec" extra is reported as "default".
				String src = getIntent().getStringExtra("isCrmRec");
				if (StringUtils.isEmpty(src)) {
					mapObj.put("from", "default");
				} else {
					mapObj.put("from", src);
				}
				MobclickAgent.onPageStart("topic_detail_enter");
				Analytics.reportPageEnter(this, mapObj);
				Analytics.reportPageStart("topic_detail_enter", mapObj);
			}
		}
	}

	private void trackTopicExit() {
		if (topic != null) {
			if (topic.getHasVideo()) {
				HashMap<String, String> mapObj = new HashMap<>();
				mapObj.put("title", topic.getSubject());
				mapObj.put("topicId", topic.getId());
				MobclickAgent.onPageEnd("recommend_video_enter");
				Analytics.reportPageOut(this, mapObj);
				Analytics.reportPageEnd("recommend_video_enter", mapObj);
			} else if (topic.isVisit()) {
				HashMap<String, String> mapObj = new HashMap<>();
				mapObj.put("title", topic.getSubject());
				mapObj.put("topicId", topic.getId());
				MobclickAgent.onPageEnd("recommend_daren_enter");
				Analytics.reportPageOut(this, mapObj);
				Analytics.reportPageEnd("recommend_daren_enter", mapObj);
			} else {
				HashMap<String, String> mapObj = new HashMap<>();
				mapObj.put("title", topic.getSubject());
				mapObj.put("topicId", topic.getId());
				MobclickAgent.onPageEnd("topic_detail_enter");
				Analytics.reportPageOut(this, mapObj);
				Analytics.reportPageEnd("topic_detail_enter", mapObj);
			}
		}
	}

	/**
	 * Reached only from the share click after a topic null check; it uses the same video, visit,
	 * general priority as the enter and exit tracking.
	 */
	private void trackTopicShare() {
		if (topic.getHasVideo()) {
			HashMap<String, String> mapObj = new HashMap<>();
			mapObj.put("title", topic.getSubject());
			mapObj.put("topicId", topic.getId());
			MobclickAgent.onEvent(this, "recommend_video_share", mapObj);// 视频分享
			Analytics.reportEvent(this, "recommend_video_share", mapObj);
		} else if (topic.isVisit()) {
			HashMap<String, String> mapObj = new HashMap<>();
			mapObj.put("title", topic.getSubject());
			mapObj.put("topicId", topic.getId());
			MobclickAgent.onEvent(this, "recommend_daren_share", mapObj);
			Analytics.reportEvent(this, "recommend_daren_share", mapObj);
		} else {
			HashMap<String, String> mapObj = new HashMap<>();
			mapObj.put("title", topic.getSubject());
			mapObj.put("topicId", topic.getId());
			MobclickAgent.onEvent(this, "topic_detail_share", mapObj);
			Analytics.reportEvent(this, "topic_detail_share", mapObj);
		}
	}
	
	/**
	 * Shared by the cached and network paths. A null result only stops the loading animation and
	 * marks the request; topic, web content and bindings are left as they were.
	 */
	private void applyTopicResult(BbsTopicResult result, boolean loadComments) {
		loadingTask.stop();
		if (getIntent().hasExtra("topicId")) {
			// Records the request time that loadTopic later reads to decide isAddViewCount.
			SKGHeadlineApplication.getInstance().markRequest(getIntent().getStringExtra("topicId"));
		}
		if (result != null) {
			topic = result.getAppBbsTopicView();
			relatedTopics = result.getMaxNewTopicViews();
			subscribeView = result.getBbsSubscribeView();

			// 加载网页内容
			if (!webReady) {
				webReady = true;
				loadWebContent();
			}
			if (loadComments) {
				loadComments();
			}
			bindTopicContent();
		}
	}
	
	/**
	 * "toldId" is the extra key UserFileActivity is given for the user id.
	 */
	private void openUserFile(String meId) {
		Intent intent = new Intent(this, UserFileActivity.class);
		intent.putExtra("toldId", meId);
		startActivity(intent);
	}

	/**
	 * With no stored session id, this opens LoginActivity with request code 101, saves the scroll
	 * offset, and returns false so the caller stops.
	 */
	private boolean checkLogin() {
		boolean canExecute = true;
		if (StringUtils.isEmpty(PrefsHelper.getInstance(SKGHeadlineApplication.getInstance()).getString("sid"))) {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("actionNeedLogin", true);
			// Cleared here so that only the attention listener, which sets it back to true after
			// this returns false, resumes its action after login.
			attentionPendingLogin = false;
			startActivityForResult(intent, 101);
			saveScrollPosition();
			canExecute = false;
		}
		return canExecute;
	}
	
	/**
	 * 保存当前滚动条的坐标
	 */
	public void saveScrollPosition() {
		// Public so outside callers can save the offset before leaving the screen.
		savedScrollY = scrollView.getScrollY();
	}
	
	/**
	 * 隐藏自己的关注/取关按钮
	 */
	private void hideOwnButtons(Button attentionButton, Button attentionButton2) {
		// Compares the topic author's id with the locally stored member's party id and hides both
		// follow buttons when they match. With no stored member or no topic, the buttons stay as
		// they are.
		MemberViewDao memberViewDao = new MemberViewDao(SKGHeadlineApplication.getInstance());
		MemberView memberView = memberViewDao.find();
		if (memberView != null && topic != null) {
			if (topic.getMeId().equals(memberView.getPartyId())) {
				attentionButton.setVisibility(View.GONE);
				attentionButton2.setVisibility(View.GONE);
			}
		}
	}
	
	private void showBelowWebLayer() {
		final View belowView = findViewById(R.id.layout_web_below);
		// Content longer than 800 characters waits 1000 ms before the layer below the web view is
		// shown; shorter content waits 200 ms.
		boolean isLongSubject = topic.getContent() != null && topic.getContent().length() > 800;
		if (belowView != null && !isPreview) {
			belowView.postDelayed(new Runnable() {
				@Override
				public void run() {
					belowView.setVisibility(View.VISIBLE);
				}
			}, isLongSubject ? 1000 : 200);
		}
	}
	
	/**
	 * 显示头部用户信息
	 */
	private void bindHeader() {
		// Fills two copies of the header with the same avatar, name, time, city and follow button.
		// A subscription replaces the name and avatar and turns the buttons into subscribe
		// buttons.
		final View headCommonView = ViewUtils.findView(this, R.id.inc_head_common);
		final View headCommonView2 = ViewUtils.findView(this, R.id.inc_head_common2);
		// 标题栏
		final View titleView = ViewUtils.findView(this, R.id.inc_titlebar1);
		// bindHeader may run twice (cache, then network), adding a listener each time; the tag
		// makes only the first layout change add the title bar's bottom to the offset, for example
		// 0 + 144 = 144.
		titleView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View arg0, int arg1, int arg2,
					int arg3, int bottom, int arg5, int arg6, int arg7,
					int arg8) {
				if (titleView.getTag(R.id.tag) == null) {
					titleBarOffset += bottom;
					titleView.setTag(R.id.tag, true);
				}
			}
		});
		// 头像
		ImageView headImageView = (ImageView) ViewUtils.findView(headCommonView, R.id.head_image_view);
		ImageView headImageView2 = (ImageView) ViewUtils.findView(headCommonView2, R.id.head_image_view);
		// 自媒体
		View weMedia = ViewUtils.findView(headCommonView, R.id.img_wemedia);
		View weMedia2 = ViewUtils.findView(headCommonView2, R.id.img_wemedia);
		// The self-media badges are only made visible here and are never hidden again.
		if (topic.isWeMedia()) {
			weMedia.setVisibility(View.VISIBLE);
			weMedia2.setVisibility(View.VISIBLE);
		}
		
		int headImageSize = DensityUtils.dp2px(this, 50.0f);
		String url = ImageUtil.normalizeImageUrl(topic.getProfile(), headImageSize, headImageSize);
		// Loads the image 2 px smaller than the 50 dp slot, with the default circle shown while
		// loading and on error.
		Glide.with(SKGHeadlineApplication.getInstance()).load(url)
				.placeholder(R.drawable.skg_default_circle).error(R.drawable.skg_default_circle)
				.override(headImageSize - 2, headImageSize - 2).transform(circleTransform).into(headImageView);
		headImageView.setVisibility(View.VISIBLE);
		headImageView.setOnClickListener(this);
		
		Glide.with(SKGHeadlineApplication.getInstance()).load(url)
				.placeholder(R.drawable.skg_default_circle).error(R.drawable.skg_default_circle)
				.override(headImageSize - 2, headImageSize - 2).transform(circleTransform).into(headImageView2);
		headImageView2.setVisibility(View.VISIBLE);
		headImageView2.setOnClickListener(this);
		
		// 姓名
		TextView nameView = (TextView) ViewUtils.findView(headCommonView, R.id.tv_name);
		String nickname = StringUtils.ellipsizeGbk(topic.getNickname());
		nameView.setText(nickname);
		nameView.setOnClickListener(this);
		
		TextView nameView2 = (TextView) ViewUtils.findView(headCommonView2, R.id.tv_name);
		nameView2.setText(nickname);
		nameView2.setOnClickListener(this);
		
		// A creation time from today uses the month-day-time format, and any other day uses only
		// the date part; the city follows after a space and is empty when null.
		StringBuilder createTime = new StringBuilder();
		createTime.append(DateUtils.isToday(topic.getCreateTime(),
				"yyyy-MM-dd HH:mm:ss") ? StringUtils.getMonthDayTime(topic.getCreateTime()) : StringUtils
				.getDatePart(topic.getCreateTime()));
		createTime.append(" ");
		createTime.append(StringUtils.nullToEmpty(topic.getCity()));
		
		// 描述
		TextView descView = (TextView) ViewUtils.findView(headCommonView, R.id.desc_text_view);
		descView.setText(createTime.toString());
		
		TextView descView2 = (TextView) ViewUtils.findView(headCommonView2, R.id.desc_text_view);
		descView2.setText(createTime.toString());
		
		// 关注按钮（动画）
		headProgressBar = ViewUtils.findView(headCommonView, R.id.progress_bar);
		attentionButton = (Button) ViewUtils.findView(headCommonView, R.id.attention_button);
		
		headProgressBar2 = ViewUtils.findView(headCommonView2, R.id.progress_bar);
		attentionButton2 = (Button) ViewUtils.findView(headCommonView2, R.id.attention_button);
		
		// Both buttons are made visible first; hideOwnButtons then hides them again when the topic
		// is the user's own.
		attentionButton.setVisibility(View.VISIBLE);
		attentionButton.setOnClickListener(attentionClickListener);
		
		attentionButton2.setVisibility(View.VISIBLE);
		attentionButton2.setOnClickListener(attentionClickListener);
		
		hideOwnButtons(attentionButton, attentionButton2);
		
		// A subscription with a non-empty id takes precedence over the author for the name, avatar
		// and button state.
		if (subscribeView != null && !TextUtils.isEmpty(subscribeView.getId())) {
			// 订阅信息
			String text = subscribeView.getText();
			nameView.setText(text);
			nameView2.setText(text);
			// 头像
			Glide.with(SKGHeadlineApplication.getInstance()).load(subscribeView.getImage())
					.placeholder(R.drawable.skg_default_circle).error(R.drawable.skg_default_circle)
					.override(headImageSize - 2, headImageSize - 2).transform(circleTransform).into(headImageView);
			
			Glide.with(SKGHeadlineApplication.getInstance()).load(subscribeView.getImage())
					.placeholder(R.drawable.skg_default_circle).error(R.drawable.skg_default_circle)
					.override(headImageSize - 2, headImageSize - 2).transform(circleTransform).into(headImageView2);
			
			setSubscribeState(attentionButton, "Y".equals(subscribeView.getIsSubscribe()));
			setSubscribeState(attentionButton2, "Y".equals(subscribeView.getIsSubscribe()));
		} else {
			// 关注状态
			isFollowed = "Y".equals(topic.getIsRel());
			// isFollowed is refreshed from the topic's "Y"/"N" relation flag on every bind, and
			// both buttons are set from it.
			setFollowState(attentionButton, isFollowed);
			setFollowState(attentionButton2, isFollowed);
		}
	}
	
	/**
	 * When checkLogin fails it has already opened login; the pending flag lets onActivityResult
	 * run the follow or subscribe after login succeeds with request code 101.
	 */
	View.OnClickListener attentionClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (topic != null) {
				// 订阅与关注
				if (checkLogin()) {
					toggleAttention();
				} else {
					attentionPendingLogin = true;
				}
			}
		}
	};
	
	/**
	 * Fades both buttons into spinners, then either toggles the subscription or, based on
	 * isFollowed, sends one follow or unfollow request per button.
	 */
	private void toggleAttention() {
		if (topic != null) {
			if (subscribeView != null && !TextUtils.isEmpty(subscribeView.getId())) {
				animateButtons(attentionButton, headProgressBar, true);
				animateButtons(attentionButton2, headProgressBar2, true);
				subscribe(attentionButton, attentionButton2, headProgressBar, headProgressBar2, subscribeView.getId(),
						"Y".equals(subscribeView.getIsSubscribe()));
			} else {
				animateButtons(attentionButton, headProgressBar, true);
				animateButtons(attentionButton2, headProgressBar2, true);
				if (!isFollowed) {
					followTopic(attentionButton, headProgressBar, topic.getMeId());
					followTopic(attentionButton2, headProgressBar2, topic.getMeId());
					if (isHeadLine) {
						MobclickAgent.onEvent(this, "topic_detail_attention");
						Analytics.reportEvent(this, "topic_detail_attention");
					} else {
						MobclickAgent.onEvent(this, "community_detail_attention_click");
						Analytics.reportEvent(this, "community_detail_attention_click");
					}
				} else {
					unfollowTopic(attentionButton, headProgressBar, topic.getMeId());
					unfollowTopic(attentionButton2, headProgressBar2, topic.getMeId());
					// Unfollowing reports an event only for non-headline topics, while following
					// reports one in both modes.
					if (!isHeadLine) {
						MobclickAgent.onEvent(this, "community_detail_cancle_attention_click");
						Analytics.reportEvent(this, "community_detail_cancle_attention_click");
					}
				}
			}
		}
	}
	
	/**
	 * isSubscribe is the current state: when false, "type=add" is sent, and when true no type is
	 * sent. The response's status code decides whether both buttons flip.
	 */
	private void subscribe(final Button button1, final Button button2, final View progressBar1, final View progressBar2,
			final String subscribeid, final boolean isSubscribe) {
		VolleyService.newInstance("https://api.newsapp.example/ec/bbs/app/v170/bbsSubscribes.htm").setRequest(new IRequest() {
			@Override
			public HashMap<String, String> getParams(String url) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("sid", PrefsHelper.getSid());
				params.put("subscribeId", subscribeid);
				if (!isSubscribe) {
					params.put("type", "add");
				}
				return params;
			}
		}).setResponse(new IResponse<Object>() {
			@Override
			public void onSuccess(String requestUrl, String body, Object response) {
				boolean isSubscribed = true;
				loadingComments = false;
				if (progressBar1 != null) {
					animateButtons(button1, progressBar1, false);
					animateButtons(button2, progressBar2, false);
				}
				// Only a body status code of "200" flips the state; any other body just restores
				// the buttons.
				if (TextUtils.equals(JsonUtils.getStatusCode(body), "200")) {
					// For example, isSubscribe true stores "N" and both buttons switch to the
					// unsubscribed style.
					subscribeView.setIsSubscribe(isSubscribe ? "N" : "Y");
					setSubscribeState(button1, !isSubscribe);
					setSubscribeState(button2, isSubscribe ? false : isSubscribed);
				}
			}
			
			@Override
			public void onFailure(String requestUrl, int errorCode, String errorMsg) {
				loadingComments = false;
				VolleyHelper.handleErrorHint(errorCode, errorMsg);
				animateButtons(button1, progressBar1, false);
				animateButtons(button2, progressBar2, false);
			}
		}).doPost();
	}
	
	/**
	 * 显示标题
	 */
	private void bindTitle() {
		ImageView lvImageView = (ImageView) findViewById(R.id.level);
		if (lvImageView != null) {
			// Clears the badge's click listener after binding so tapping it does nothing here.
			LevelBadgeBinder.bindLevelBadge(this, topic.getMeLevelView(), lvImageView);
			// 删除点击事件
			lvImageView.setOnClickListener(null);
		}
		// 话题标题
		TextView titleTextView = (TextView) findViewById(R.id.tv_title);
		// An empty subject hides the title view entirely.
		if (TextUtils.isEmpty(topic.getSubject())) {
			titleTextView.setVisibility(View.GONE);
		} else {
			titleTextView.setVisibility(View.VISIBLE);
			titleTextView.setText(topic.getSubject());
		}
	}
	
	private void updateHeadlineFlag() {
		// Headline mode can only be turned off here: it stays true unless the topic's community
		// flag is "no", and a false value from the intent stays false.
		if (isHeadLine) {
			// 根据话题状态，更新头条标记
			isHeadLine = !"no".equals(topic.getIsCommunity());
		}
	}
	
	private void showCopyright() {
		if (isHeadLine) {
			ViewUtils.findView(this, R.id.tv_arti_copyright).setVisibility(View.VISIBLE);
		} else {
			ViewUtils.findView(this, R.id.tv_arti_copyright).setVisibility(View.GONE);
		}
	}
	
	/**
	 * 显示话题内容
	 */
	private void bindTopicContent() {
		// contentLoaded is set first so the pending cache runnable will not rebind.
		// updateHeadlineFlag runs before showCopyright, the reply bar setup and bindExtras, which
		// all read isHeadLine.
		contentLoaded = true;
		bindTitle();
		showBelowWebLayer();
		bindHeader();
		updateHeadlineFlag();
		showCopyright();
		
		replyBar.setIsHeadline(isHeadLine);
		replyBar.setTopic(topic);
		
		replyBar.setTopicPraise("Y".equals(topic.getIsSupport()));
		replyBar.setTopicCollect("Y".equals(topic.getIsFavorite()));
		// The comment total is shown as 0 until the comment request's totalCount replaces it.
		setReplyCountText(topic.getSupportCount(), 0);
		
		// 显示赞过的用户
		supportLayout.removeAllViews();
		
		// With liker records, their avatars are added; with a like count of 0, the empty hint is
		// shown; with a positive count but no records, the layout is left empty and its tag
		// unchanged.
		if (topic.getAppBbsTopicSupportViews() != null && topic.getAppBbsTopicSupportViews().size() > 0) {
			// A tag of true means the children are avatars and false means the child is the empty
			// hint; onPraiseAdded reads it to decide whether to clear the hint.
			supportLayout.setTag(R.id.tag, true);
			for (BbsTopicSupportView support : topic.getAppBbsTopicSupportViews()) {
				View iconView = createFriendAvatar(support.getMeId(), support.getProfile());
				// 添加头像视图
				supportLayout.addView(iconView);
			}
		} else if (topic.getSupportCount() == 0) {
			supportLayout.setTag(R.id.tag, false);
			showEmptyHint(supportLayout, R.string.no_praise_hint);
		}
		List<BbsPostsImgTbl> imageViews = topic.getAppBbsPostsImgViews();
		
		bindTags(topic.getAppBbsPostsTabViews());
		bindExtras();
		// 分享图片URL
		if (isHeadLine) {
			// Headline shares start with the intent's "image" extra, which the topic's first image
			// overrides on the next lines.
			shareImageUrl = ImageUtil.normalizeImageUrl(getIntent().getStringExtra("image"), 80, 80);
		}
		if (imageViews != null && imageViews.size() > 0) {
			shareImageUrl = ImageUtil.normalizeImageUrl(imageViews.get(0).getUrl(), 80, 80);
		}
	}
	
	/**
	 * Runs once, from the first applied result and before bindTags. Empty content hides the web
	 * view and spinner; otherwise the tag and web view margins are adjusted and either the content
	 * or the pending-review text is loaded.
	 */
	private void loadWebContent() {
		WebView webView = (WebView) findViewById(R.id.tv_topicWebView);
		webHelper.setWebView(webView, progressBar);
		if (TextUtils.isEmpty(topic.getContent())) {
			webView.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
		} else {
			webView.setVisibility(View.VISIBLE);
			// The margin choice depends on whether tagLayout already has children when this runs.
			if (tagLayout.getChildCount() > 0) {
				LinearLayout.LayoutParams tagLp = (LinearLayout.LayoutParams) tagLayout.getLayoutParams();
				tagLp.topMargin = 0;
			} else {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) webView.getLayoutParams();
				lp.bottomMargin = DensityUtils.dp2px(this, 10.0f);
			}
			// Topics with check status "waiting" show a fixed string resource instead of their
			// content.
			if ("waiting".equals(topic.getCheckStatus())) {
				progressBar.setVisibility(View.GONE);
				webHelper.load(getString(R.string.topic_undercarriage));
			} else {
				progressBar.setVisibility(View.VISIBLE);
				webHelper.load(topic.getContent());
			}
		}
	}
	
	/**
	 * 显示拓展信息
	 */
	private void bindExtras() {
		// Related articles, the source link and the channel block are shown only in headline mode.
		if (isHeadLine) {
			// 相关文章
			bindRelatedArticles();
			// 来源网页
			bindWebSource();
			// 频道
			bindChannel();
		}
	}
	
	/**
	 * 显示相关文章
	 */
	private void bindRelatedArticles() {
		// The section is shown only when related topics exist. Each item opens a new instance of
		// this activity in headline mode for the related topic.
		View relateView = findViewById(R.id.layout_relatived_read);
		boolean showRelated = relatedTopics != null && relatedTopics.size() > 0;
		if (showRelated) {
			findViewById(R.id.view_no_relatived).setVisibility(View.GONE);
			relateView.setVisibility(View.VISIBLE);
			LinearLayout relateLayout = (LinearLayout) relateView.findViewById(R.id.layout_relatived_article);
			relateLayout.removeAllViews();
			for (int i = 0; i < relatedTopics.size(); i++) {
				final BbsTopicView related = relatedTopics.get(i);
				View itemView = getLayoutInflater().inflate(R.layout.layout_relatived_article_item, null, false);
				// 文章标题
				TextView relatedTitle = (TextView) itemView.findViewById(R.id.tv_article_title);
				relatedTitle.setText("● " + related.getSubject());
				
				relateLayout.addView(itemView);
				// The last item's divider is hidden so the list does not end with a line.
				if (i == relatedTopics.size() - 1) {
					itemView.findViewById(R.id.devide_line).setVisibility(View.GONE);
				}
				itemView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(SKGHeadlineApplication.getInstance(), "topic_detail_relevant");
						Analytics.reportEvent(SKGHeadlineApplication.getInstance(), "topic_detail_relevant");
						Intent intent = new Intent(NoteDetailActivity.this, NoteDetailActivity.class);
						intent.putExtra("topicId", related.getId());
						intent.putExtra("headLine", true);
						startActivity(intent);
					}
				});
			}
		}
	}
	
	/**
	 * 内容来源
	 */
	private void bindWebSource() {
		// Shows the author line only when the topic has a page link, adding a 10 dp top margin
		// when the tag row is hidden so the line does not touch the content.
		View webSourceLayout = findViewById(R.id.layout_web_source);
		if (!TextUtils.isEmpty(topic.getPageLink())) {
			webSourceLayout.setVisibility(View.VISIBLE);
			// 作者信息
			TextView sourceTextView = (TextView) webSourceLayout.findViewById(R.id.tv_content_source);
			sourceTextView.setText(getString(R.string.web_source, StringUtils.nullToEmpty(topic.getAuthor())).trim());
			if (tagLayout.getVisibility() == View.GONE) {
				LinearLayout.LayoutParams sourceLp = (LinearLayout.LayoutParams) webSourceLayout.getLayoutParams();
				sourceLp.topMargin = DensityUtils.dp2px(this, 10.0f);
			}
		} else {
			webSourceLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Called only in headline mode; it shows the channel block and its dividers, with the forum
	 * name filled into both strings.
	 */
	private void bindChannel() {
		ViewUtils.findView(this, R.id.line_channel_top).setVisibility(View.VISIBLE);
		ViewUtils.findView(this, R.id.line_channel_bottom).setVisibility(View.VISIBLE);
		View channelView = findViewById(R.id.layout_channel_view);
		channelView.setVisibility(View.VISIBLE);
		TextView channelName = (TextView) channelView.findViewById(R.id.tv_channel_name);
		channelName.setText(getString(R.string.channel, topic.getForumName()));
		TextView channelDesc = (TextView) channelView.findViewById(R.id.tv_channel_desc);
		channelDesc.setText(getString(R.string.view_channel_more_content, topic.getForumName()));
	}
	
	/**
	 * 创建朋友头像视图
	 */
	private View createFriendAvatar(final String userId, String imageUrl) {
		// Builds a 33 dp square avatar with a 10 dp right gap that opens the user's profile.
		int margin = DensityUtils.dp2px(this, 33.0f);
		int rightMargin = DensityUtils.dp2px(this, 10.0f);
		ImageView iconView = new ImageView(this);
		LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(margin, margin);
		iconLayoutParams.rightMargin = rightMargin;
		iconView.setLayoutParams(iconLayoutParams);
		
		String url = ImageUtil.normalizeImageUrl(imageUrl, margin, margin);
		Glide.with(SKGHeadlineApplication.getInstance()).load(url).error(R.drawable.skg_default_circle)
				.placeholder(R.drawable.skg_default_circle).transform(circleTransform).into(iconView);
		
		iconView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NoteDetailActivity.this, UserFileActivity.class);
				intent.putExtra("toldId", userId);
				startActivity(intent);
			}
		});
		// The user id is stored in the tag so onPraiseAdded and onPraiseRemoved can find the
		// current user's avatar.
		iconView.setTag(R.id.tag, userId);
		return iconView;
	}
	
	/**
	 * 显示提示语
	 */
	private void showEmptyHint(ViewGroup parent, int hintResId) {
		// With attachToRoot set to true, inflate returns the parent itself, so the tv_hint lookup
		// searches the whole parent.
		View addView = getLayoutInflater().inflate(R.layout.layout_no_praise_coment, parent, true);
		TextView textView = (TextView) addView.findViewById(R.id.tv_hint);
		textView.setText(hintResId);
	}
	
	/**
	 * 绑定标签
	 */
	private void bindTags(final List<BbsPostsTabTbl> tabs) {
		// A null or empty list hides the tag row and returns before any child is added.
		if (tabs == null || tabs.size() == 0) {
			// 隐藏标签
			tagLayout.setVisibility(View.GONE);
			return;
		}
		tagLayout.removeAllViews();
		for (int i = 0; i < tabs.size(); i++) {
			TextView tab = new TextView(this);
			tab.setGravity(Gravity.CENTER);
			tab.setText("#" + StringUtils.trimOrNull(tabs.get(i).getTabValue()));
			tab.setTextSize(14);
			tab.setTextColor(Color.WHITE);
			tab.setPadding(20, 4, 20, 8);
			tab.setBackgroundResource(R.drawable.shape_detail_tag_bg);
			tagLayout.addView(tab);
			// A copy of the loop index is captured for the click listener, which reads the tag's
			// value and id from the list when clicked.
			final int index = i;
			tab.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(NoteDetailActivity.this, TagAggregationActivity.class);
					intent.putExtra("value", tabs.get(index).getTabValue());
					intent.putExtra("valueId", tabs.get(index).getTabValueId());
					startActivity(intent);
				}
			});
		}
	}
	
	private void findViews() {
		// Also wires the scroll listeners, the reply-bar callbacks, and the click handlers for
		// both title bars and the share, name, source and channel views.
		progressBar = (ProgressBar) findViewById(R.id.web_progress_bar);
		// 滚动条视图
		scrollView = (HoverScrollView) findViewById(R.id.scroll_view);
		scrollView.setOnScrollViewScrollChangedListener(this);
		scrollView.setOnScrollStopListener(this);
		// 评论区域
		commentLayout = (LinearLayout) findViewById(R.id.comment_layout);
		// 朋友头像
		supportLayout = (LinearLayout) findViewById(R.id.friends_layout);
		// 标签区域
		tagLayout = (WrapLinearLayout) findViewById(R.id.wrap_layout);
		// N人赞过 N条评论
		supportDescText = (TextView) findViewById(R.id.tv_suppport_reply_desc);
		// 标题栏2
		titleBar2 = ViewUtils.findView(this, R.id.inc_titlebar2);
		// 评论回复栏
		replyBar = (CommentReplyBar) findViewById(R.id.comment_reply_bar);
		// Like and comment results from the reply bar come back through onPraiseAdded,
		// onPraiseRemoved, onCommentSuccess and onCommentFailure.
		replyBar.setPraiseCallback(this);
		replyBar.setCommentCallback(this);
		// 标题栏1
		titleBar = ViewUtils.findView(this, R.id.inc_titlebar1);
		
		ViewUtils.findView(titleBar, R.id.topBackButtonLayout).setOnClickListener(this);
		// 右上角分享
		ViewUtils.findView(titleBar, R.id.topRightLayout).setOnClickListener(this);
		// 标题栏2
		ViewUtils.findView(titleBar2, R.id.topBackButtonLayout).setOnClickListener(this);
		ViewUtils.findView(titleBar2, R.id.topRightLayout).setOnClickListener(this);
		ViewUtils.findView(titleBar2, R.id.share_image_button).setOnClickListener(this);
		
		findViewById(R.id.share_image_button).setOnClickListener(this);
		// 用户名
		findViewById(R.id.tv_name).setOnClickListener(this);
		// 分享到微信朋友圈
		findViewById(R.id.btn_share_wx_circle).setOnClickListener(this);
		// 内容来源
		findViewById(R.id.tv_content_source_view).setOnClickListener(this);
		// 频道更多信息
		findViewById(R.id.layout_channel_view).setOnClickListener(this);
	}
	
	private View createFooterView(int hintResId) {
		View footerView = this.getLayoutInflater().inflate(R.layout.layout_reply_footer_view, null, false);
		TextView textView = (TextView) footerView.findViewById(R.id.tv_loading_hint);
		textView.setText(hintResId);
		return footerView;
	}
	
	/**
	 * Runs after pageIndex has already been incremented. For example, a first page of 0 items
	 * gives pageIndex 2 and the empty hint; 5 items give the no-more footer; 8 give the load-more
	 * footer.
	 */
	private void updateCommentState(int commentCount) {
		if (pageIndex <= 2 && commentCount == 0) {
			noMoreComments = true;
			showEmptyHint(commentLayout, R.string.no_comment_hint);
		} else {
			if (commentCount < 8) {
				noMoreComments = true;
				showFooter(R.string.no_more_comments);
			} else {
				noMoreComments = false;
				showFooter(R.string.load_more_comments);
			}
		}
	}
	
	private void showFooter(int hintResId) {
		// One footer view is created lazily and reused; only its text and loading icon change.
		if (footerView == null) {
			footerView = createFooterView(hintResId);
			footerView.setClickable(false);
		}
		setFooterLoading(hintResId);
		setFooterHint(hintResId);
		// The footer is added only if it is not already attached here or to another parent.
		if (commentLayout.indexOfChild(footerView) == -1 && footerView.getParent() == null) {
			commentLayout.addView(footerView);
		}
	}
	
	private void setFooterLoading(int hintResId) {
		if (footerView != null) {
			// The spinner icon is hidden for the no-more and load-more-replies hints and shown for
			// every other hint.
			if (hintResId == R.string.no_more_comments || hintResId == R.string.load_more_replys) {
				footerView.findViewById(R.id.iv_loading).setVisibility(View.GONE);
			} else {
				footerView.findViewById(R.id.iv_loading).setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void setFooterHint(int hintResId) {
		if (footerView != null) {
			TextView textView = (TextView) footerView.findViewById(R.id.tv_loading_hint);
			textView.setText(hintResId);
		}
	}

	/**
	 * Loads the next comment page when the view reaches the bottom, but only once commentLayout
	 * has children, no load is running and more pages remain.
	 */
	@Override
	public void onScrolled(ScrollView view, int x, int y, int oldX, int oldY) {
		// 加载更多评论
		if (!loadingComments && !noMoreComments && commentLayout.getChildCount() > 0) {
			if (scrollView.isScrolledToBottom()) {
				// The flag is set before the request so repeated scroll events at the bottom do
				// not queue duplicate loads.
				loadingComments = true;
				setFooterHint(R.string.loading);
				loadComments();
			}
		}
		// Title-bar and read tracking wait for content. Past titleBarOffset, the main bar ends
		// each event invisible, an upward move of more than 10 px shows titleBar2, and a downward
		// one hides it.
		if (contentLoaded) {
			// 头条显示标题栏
			if (y >= titleBarOffset) {
				if (y - oldY > 10) {
					if (scrollDirection == -1) {
						scrollDirection = 1;
						titleBar.setVisibility(View.VISIBLE);
						titleBar2.setVisibility(View.GONE);
					}
				} else if (y - oldY < -10) {
					if (scrollDirection == 1) {
						scrollDirection = -1;
						titleBar2.setVisibility(View.VISIBLE);
					}
				}
				titleBar.setVisibility(View.INVISIBLE);
			} else {
				// Above the offset, a downward move of more than 10 px (for example oldY 100 to y
				// 120) shows titleBar and hides titleBar2; an upward one does the reverse.
				if (y - oldY > 10) {
					if (scrollDirection == -1) {
						scrollDirection = 1;
						titleBar.setVisibility(View.VISIBLE);
						titleBar2.setVisibility(View.GONE);
					}
				} else if (y - oldY < -10) {
					if (scrollDirection == 1) {
						scrollDirection = -1;
						titleBar.setVisibility(View.INVISIBLE);
						titleBar2.setVisibility(View.VISIBLE);
					}
				}
				
			}
			//阅读完成度
			if (webHelper.getWebViewContentHeight() != 0 && y >= webHelper.getWebViewContentHeight() && !readReported) {
				// Reported once, when the scroll offset first reaches the web content height and
				// that height is nonzero.
				readReported = true;
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("title", topic.getSubject());
				hashMap.put("topicId", topic.getId());
				MobclickAgent.onEvent(this, "topic_readed", hashMap);
				Analytics.reportEvent(this, "topic_readed", hashMap);
			}
		}
	}
	
	@Override
	public void onScrollStopped(int y) {
		// Passes the final offset and the reply bar's height to the web helper's visible-image
		// check.
		webHelper.checkImgVisibleRange(y, replyBar.getHeight());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_share_wx_circle: {
				if (isHeadLine) {
					MobclickAgent.onEvent(this, "topic_detail_pyq");
					Analytics.reportEvent(this, "topic_detail_pyq");
				} else {
					MobclickAgent.onEvent(this, "community_share_click");
					Analytics.reportEvent(this, "community_share_click");
				}
				// The share title is the subject with HTML and blank markup filtered out and
				// trimmed.
				ShareManager.getInstance(SKGHeadlineApplication.getInstance()).shareToWeChatCircle(this, SKGHeadlineApplication.getInstance().getTopicUrl(topic.getId()),
						WebViewUtil.filterBlankHtml(WebViewUtil.filterHtml(topic.getSubject()).trim()), shareImageUrl, R.drawable.icon);
				break;
			}
			// 查看文件来源
			case R.id.tv_content_source_view: {
				// Opens the topic's original page link in SpokerActivity.
				if (topic != null) {
					Intent intent = new Intent(this, SpokerActivity.class);
					intent.putExtra("url", topic.getPageLink());
					intent.putExtra("title", getString(R.string.view_web_source));
					startActivity(intent);
					MobclickAgent.onEvent(this, "topic_detail_original");
					Analytics.reportEvent(this, "topic_detail_original");
				}
				break;
			}
			// 频道更多
			case R.id.layout_channel_view: {
				if (topic != null) {
					// Opens the channel's content list by its category key and forum name.
					StrategyContentActivity.start(this, topic.getCateKey(), topic.getForumName());
					MobclickAgent.onEvent(this, "topic_detail_more");
					Analytics.reportEvent(this, "topic_detail_more");
				}
				break;
			}
			case R.id.topBackButtonLayout:
				finishWithResult();
				break;
			
			// 分享
			case R.id.topRightLayout:
			// The title falls back to the app name when the subject is empty, and the description
			// is cut to its first 200 characters.
			case R.id.share_image_button: {
				if (topic != null) {
					MobclickAgent.onEvent(SKGHeadlineApplication.getInstance(), "topic_detail_share_click");
					Analytics.reportEvent(SKGHeadlineApplication.getInstance(), "topic_detail_share_click");
					trackTopicShare();
					String shareTitle = StringUtils.isNotEmpty(topic.getSubject()) ? WebViewUtil.filterHtml(topic.getSubject()).trim() : getString(R.string.app_name);
					String desc = shareDescription();
					desc = WebViewUtil.filterBlankHtml(desc);
					if (desc.length() > 200) {
						desc = desc.substring(0, 200);
					}
					ShareManager.getInstance(getApplicationContext()).share(this, SKGHeadlineApplication.getInstance().getTopicUrl(topic.getId()),
							WebViewUtil.filterBlankHtml(shareTitle), desc, shareImageUrl, R.drawable.icon);
				}
				break;
			}
			// 用户名
			case R.id.tv_name: {
				// With a subscription, the name opens the subscription detail; otherwise it opens
				// the author's profile.
				if (subscribeView != null && !TextUtils.isEmpty(subscribeView.getId())) {
					openSubscribe();
				} else {
					openUserFile(topic.getMeId());
				}
				if (!isHeadLine) {
					MobclickAgent.onEvent(this, "community_nickname_click");
					Analytics.reportEvent(this, "community_nickname_click");
				}
				break;
			}
			// 头像
			case R.id.head_image_view: {
				if (subscribeView != null && !TextUtils.isEmpty(subscribeView.getId())) {
					openSubscribe();
				} else {
					openUserFile(topic.getMeId());
				}
				if (!isHeadLine) {
					MobclickAgent.onEvent(this, "community_portrait_click");
					Analytics.reportEvent(this, "community_portrait_click");
				}
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Request code 105 makes onActivityResult read "isbscribe" back and restyle both buttons.
	 */
	private void openSubscribe() {
		Intent intent = new Intent(this, SubscribeDetailActivity.class);
		intent.putExtra("isbscribe", subscribeView.getIsSubscribe());
		intent.putExtra("url", subscribeView.getImage());
		intent.putExtra("content", subscribeView.getText());
		intent.putExtra("id", subscribeView.getId());
		startActivityForResult(intent, 105);
	}
	
	private String shareDescription() {
		// Returns an empty string when the subject is null; otherwise it returns the content with
		// HTML filtered out.
		return topic.getSubject() == null ? "" : WebViewUtil.filterHtml(topic.getContent());
	}
	
	/**
	 * A 200 ms fade, then a visibility swap after the same 200 ms: true hides the button and shows
	 * the spinner, and false does the reverse.
	 */
	private void animateButtons(final Button attentionButton, final View progressBar, final boolean animateProgress) {
		if (animateProgress) {
			AnimationUtils2.alpha(attentionButton, 1f, 0f, 200);
		} else {
			AnimationUtils2.alpha(attentionButton, 0f, 1f, 200);
		}
		SKGHeadlineApplication.mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				attentionButton.setVisibility(animateProgress ? View.INVISIBLE : View.VISIBLE);
				progressBar.setVisibility(animateProgress ? View.VISIBLE : View.INVISIBLE);
			}
		}, 200);
	}
	
	/********** 以下为评论回复栏 **********/
	
	@Override
	public void onCommentSuccess() {
		// Reply-bar callback after a comment posts: it clears the list and reloads from page 1 so
		// the new comment appears.
		hideProgressDialog();
		ToastUtils.showToast(R.string.comment_submit_success);
		// Must run before loadComments so the request uses page 1 and the old rows and footer are
		// gone.
		resetComments();
		loadComments();
		trackCommentSubmit();
	}

	/**
	 * Uses the same video, visit, general priority as the other topic events.
	 */
	private void trackCommentSubmit() {
		if (topic != null) {
			if (topic.getHasVideo()) {
				HashMap<String, String> mapObj = new HashMap<>();
				mapObj.put("title", topic.getSubject());
				mapObj.put("topicId", topic.getId());
				MobclickAgent.onEvent(this, "recommend_video_comment", mapObj);
				Analytics.reportEvent(this, "recommend_video_comment", mapObj);
			} else if (topic.isVisit()) {
				HashMap<String, String> mapObj = new HashMap<>();
				mapObj.put("title", topic.getSubject());
				mapObj.put("topicId", topic.getId());
				MobclickAgent.onEvent(this, "recommend_daren_comment", mapObj);
				Analytics.reportEvent(this, "recommend_daren_comment", mapObj);
			} else {
				HashMap<String, String> mapObj = new HashMap<>();
				mapObj.put("title", topic.getSubject());
				mapObj.put("topicId", topic.getId());
				MobclickAgent.onEvent(this, "topic_detail_comment", mapObj);
				Analytics.reportEvent(this, "topic_detail_comment", mapObj);
			}
		}
	}
	
	/**
	 * removeAllViews also detaches the footer, whose parent is then null, so showFooter can add it
	 * back.
	 */
	private void resetComments() {
		pageIndex = 1;
		noMoreComments = false;
		commentLayout.removeAllViews();
	}

	@Override
	public void onCommentFailure(int errorCode, String errorMsg) {
		hideProgressDialog();
		VolleyHelper.handleErrorHint(errorCode, errorMsg);
	}
	
	@Override
	public void onPraiseAdded() {
		// Adds the current user's avatar to the likers row and raises the shown like count by one;
		// it does nothing when no member is stored locally.
		trackSupport();
		MemberViewDao memberViewDao = new MemberViewDao(this);
		MemberView memberView = memberViewDao.find();
		if (memberView != null) {
			if (supportLayout.getChildCount() > 0 && supportLayout.getTag(R.id.tag) != null) {
				// A tag of true means avatars are shown: return if the last avatar is already this
				// user. Otherwise the only child is the empty hint, which is removed.
				if ((Boolean) supportLayout.getTag(R.id.tag)) {
					View childView = supportLayout.getChildAt(supportLayout.getChildCount() - 1);
					if (memberView.getPartyId().equals(childView.getTag(R.id.tag)))
						return;
				} else
					supportLayout.removeAllViews();
			}
			supportLayout.addView(createFriendAvatar(memberView.getPartyId(), memberView.getProfile()));
			try {
				// Reads the like count stored in the tag by setReplyCountText, so for example 4
				// becomes 5; a missing tag throws, and the exception is caught and printed.
				setReplyCountText(Integer.parseInt(supportDescText.getTag(R.id.tag).toString()) + 1, topic.getAppReplyCount());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void trackSupport() {
		if (topic != null) {
			if (topic.getHasVideo()) {
				HashMap<String, String> mapObj = new HashMap<>();
				mapObj.put("title", topic.getSubject());
				mapObj.put("topicId", topic.getId());
				MobclickAgent.onEvent(this, "recommend_video_support", mapObj);
				Analytics.reportEvent(this, "recommend_video_support", mapObj);
			} else if (topic.isVisit()) {
				HashMap<String, String> mapObj = new HashMap<>();
				mapObj.put("title", topic.getSubject());
				mapObj.put("topicId", topic.getId());
				MobclickAgent.onEvent(this, "recommend_daren_support", mapObj);
				Analytics.reportEvent(this, "recommend_daren_support", mapObj);
			} else {
				HashMap<String, String> mapObj = new HashMap<>();
				mapObj.put("title", topic.getSubject());
				mapObj.put("topicId", topic.getId());
				MobclickAgent.onEvent(this, "topic_detail_support", mapObj);
				Analytics.reportEvent(this, "topic_detail_support", mapObj);
			}
		}
	}

	@Override
	public void onPraiseRemoved() {
		// Searches the likers from the end for the current user's avatar, lowers the count, and
		// removes the avatar; when none remain, the empty hint is shown.
		MemberViewDao memberViewDao = new MemberViewDao(this);
		MemberView memberView = memberViewDao.find();
		if (memberView != null) {
			if (supportLayout.getChildCount() > 0) {
				for (int i = supportLayout.getChildCount() - 1; i >= 0; i--) {
					View childView = supportLayout.getChildAt(i);
					if (memberView.getPartyId().equals(childView.getTag(R.id.tag))) {
						try {
							setReplyCountText(Integer.parseInt(supportDescText.getTag(R.id.tag).toString()) - 1, topic.getAppReplyCount());
						} catch (Exception e) {
							e.printStackTrace();
						}
						supportLayout.removeView(childView);
						break;
					}
				}
				if (supportLayout.getChildCount() == 0) {
					showEmptyHint(supportLayout, R.string.no_praise_hint);
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 100 comes from the comment editor; on RESULT_OK the comment list restarts from page
		// 1.
		if (requestCode == 100) {
			if (resultCode == RESULT_OK) {
				resetComments();
				loadComments();
			}
		} else {
			// Every other request code restores the scroll offset saved before login, but only
			// when one was saved and it differs from the current offset.
			if (savedScrollY != scrollView.getScrollY() && savedScrollY >= 0) {
				// 复原滚屏位置
				scrollView.scrollTo(0, savedScrollY);
				savedScrollY = -1;
			}
			
			if (resultCode == RESULT_OK) {
				// After a successful login that the attention button started, either the
				// subscription is added, or ownership is checked again and a still-visible button
				// is toggled.
				if (requestCode == 101 && attentionPendingLogin) {
					attentionPendingLogin = false;
					if (subscribeView != null && !TextUtils.isEmpty(subscribeView.getId())) {
						subscribe(attentionButton, attentionButton2, headProgressBar, headProgressBar2, subscribeView.getId(), false);
					} else {
						hideOwnButtons(attentionButton, attentionButton2);
						if (attentionButton.getVisibility() == View.VISIBLE || attentionButton2.getVisibility() == View.VISIBLE) {
							toggleAttention();
						}
					}
				} else if (requestCode == 102) {
					// Codes 102 to 104 rerun the matching reply-bar action (collect, praise, send
					// comment) after a successful result.
					replyBar.collectTopic();
				} else if (requestCode == 103) {
					replyBar.praiseTopic();
				} else if (requestCode == 104) {
					replyBar.sendComment();
				} else if (requestCode == 105) {// 订阅
					// The result from SubscribeDetailActivity must carry the "isbscribe" extra;
					// "Y" means subscribed.
					boolean isbscribe = "Y".equals(data.getStringExtra("isbscribe"));
					subscribeView.setIsSubscribe(data.getStringExtra("isbscribe"));
					setSubscribeState(attentionButton, isbscribe);
					setSubscribeState(attentionButton2, isbscribe);
				}
			}
		}
		// Every result is also passed to the share SSO handler registered for its request code, if
		// there is one.
		UMSsoHandler ssoHandler = ShareManager.getInstance(getApplicationContext()).getSocialService().getConfig()
				.getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
	@Override
	protected boolean isSwipeMenuOpened() {
		// Reports true whenever the detail theme is not in use.
		return !useDetailTheme;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Cancels pending comment-list requests by their URL key, so no page callback touches this
		// activity's views after it is destroyed.
		VolleyService.newInstance().cancelAll("https://api.newsapp.example/ec/bbs/app/v1/listPostsWithReplyPost.htm");
		loadingTask.stop();
		webHelper.destroy();
		// Matches the registration done in onCreate.
		unregisterReceiver(shareReceiver);
	}

	@Override
	public void onBackPressed() {
		if (replyBar == null) {
			super.onBackPressed();
		} else {
			// The first back press closes an open emotion panel; otherwise the activity finishes
			// with its result.
			if (!replyBar.hideEmotionPanel()) {
				finishWithResult();
			}
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Each ACTION_DOWN is shown to the reply bar before normal dispatch.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && replyBar != null) {
			replyBar.handleTouch(ev);
		}
		return super.dispatchTouchEvent(ev);
	}
	
	private void finishWithResult() {
		Intent intent = new Intent();
		// The current topic, or null if none has loaded yet, is returned to the caller as "data".
		intent.putExtra("data", topic);
		setResult(RESULT_OK, intent);
		finish();
		if (useDetailTheme) {
			// With the detail theme, the screen leaves with a slide-to-bottom animation.
			overridePendingTransition(0, R.anim.slide_bottom_out);
		}
	}

	private BroadcastReceiver shareReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && "com.landanex.headline_share_update".equals(intent.getAction())) {
				// Share-result broadcasts are passed to FollowApi.onShareResult; a success event
				// is reported only for non-headline topics.
				FollowApi.onShareResult(intent);
				if (!isHeadLine) {
					MobclickAgent.onEvent(NoteDetailActivity.this, "community_share_success");
					Analytics.reportEvent(NoteDetailActivity.this, "community_share_success");
				}
			}
		}
	};
}
