/*
 * Shows one forum topic in detail: its HTML body in a WebView, an optional video player above it,
 * an author header with follow or subscribe buttons, tags, a praise avatar row, related articles
 * and a paged comment list. onCreate applies the optional theme, binds views, starts the video
 * request when a videoTopicId extra is present, then requests the topic detail. A cached JSON copy
 * is applied after 100 ms without starting comments, and the network reply caches itself, applies
 * again and starts comment paging unless in preview. Scrolling drives both the title-bar swap and
 * loading of the next comment page. The login, comment and subscribe screens report back through
 * onActivityResult using request codes 100 to 105.
 */
package com.landanex.headline.ui.daren;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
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
import com.landanex.headline.bean.video.FileInfo;
import com.landanex.headline.bean.video.VideoTopic;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.component.CommentReplyBar;
import com.landanex.headline.component.ExpandableTextView;
import com.landanex.headline.component.ExpandableTextViewToggle;
import com.landanex.headline.component.VerticalScrollView;
import com.landanex.headline.component.WrapLinearLayout;
import com.landanex.headline.db.dao.FileInfoDao;
import com.landanex.headline.db.dao.MemberViewDao;
import com.landanex.headline.network.AccessTokenManager;
import com.landanex.headline.network.JsonUtils;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyHelper;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.model.FileRecord;
import com.landanex.headline.ui.SpokerActivity;
import com.landanex.headline.ui.base.BaseActivity;
import com.landanex.headline.ui.common.RoundedCornersTransform;
import com.landanex.headline.ui.personalcenter.LevelBadgeBinder;
import com.landanex.headline.ui.personalcenter.LoginActivity;
import com.landanex.headline.ui.personalcenter.UserFileActivity;
import com.landanex.headline.ui.serach.SubscribeDetailActivity;
import com.landanex.headline.ui.serach.TagAggregationActivity;
import com.landanex.headline.ui.video.VideoFragment;
import com.landanex.headline.utils.AnimationUtils2;
import com.landanex.headline.utils.DateUtils;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.EmotionUtils;
import com.landanex.headline.utils.FileUtils2;
import com.landanex.headline.utils.ImageUtil;
import com.landanex.headline.utils.LoadingTask;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.StoragePaths;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.ToastUtils;
import com.landanex.headline.utils.ViewUtils;
import com.landanex.headline.utils.analytics.Analytics;
import com.landanex.headline.utils.share.ShareManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 图文详情（带视频/不带视频）
 */
public class NoteVideoDetailActivity extends BaseActivity implements OnClickListener, CommentReplyBar.CommentListener,
        CommentReplyBar.PraiseListener, VerticalScrollView.OnScrollChangedListener,
        HoverScrollView.OnScrollStopListener {
    /**
     * Scroll container for the whole page; this activity is both its scroll listener and its
     * scroll-stop listener, so scrolling drives comment paging, the title-bar swap, the read event
     * and image visibility checks.
     */
    private HoverScrollView scrollView;
    /**
     * Holds one inflated view per comment, followed by either the shared loadingFooter or an
     * inflated empty hint; resetComments clears all of it before a fresh first page.
     */
    private LinearLayout commentLayout;
    /**
     * Avatar row of users who praised the topic. Its R.id.tag is true when it lists real avatars
     * and false when it shows the empty hint, and onPraiseAdded uses that to decide whether to
     * clear the row first.
     */
    private LinearLayout praiseLayout;
    /**
     * Wrapping row of tag chips filled by bindTags; its child count and visibility also decide
     * margins in loadWebContent and bindWebSource.
     */
    private WrapLinearLayout tagLayout;
    /**
     * Progress bar for the web body, animated by loadingTask and passed to webViewUtil with the
     * WebView.
     */
    private ProgressBar webProgressBar;
    private CommentReplyBar commentReplyBar;
    /**
     * Summary of the two counts. Its R.id.tag keeps the first number passed to showReplyCount, so
     * the praise callbacks can read it back and step it by one.
     */
    private TextView supportReplyDesc;

    /**
     * First title bar at the top of the page; onScrolled hides it or shows it as the scroll
     * position and direction change.
     */
    View topTitleBar;
    /**
     * Second title bar, shown when the user scrolls up and hidden again on a downward scroll.
     */
    private View titleBar2;
    /**
     * Footer reused for every page: created once by showFooter, taken out before each new page is
     * appended and added back so it always stays last.
     */
    private View loadingFooter;
    private LoadingTask loadingTask;

    /**
     * Next comment page to request, starting at 1. handlePosts increments it before showing the
     * rows, so while a reply is processed it already points one past the page just shown.
     */
    private int pageIndex = 1;
    /**
     * Busy flag shared by comment paging, comment praise and the subscribe call; onScrolled and
     * the comment praise button do nothing while it is true.
     */
    private boolean commentLoading;
    private boolean stopped;
    /**
     * Set by updateFooter when a page returns fewer than 8 comments; it stops onScrolled from
     * asking for more until resetComments clears it.
     */
    private boolean noMoreComments;
    /**
     * 标题栏偏移
     */
    private int titleOffset;
    /**
     * Makes the topic_readed event fire at most once for each activity instance.
     */
    private boolean readReported;
    /**
     * 1 after a downward scroll and -1 after an upward one; onScrolled only switches title bars
     * when this direction actually changes, not on every scroll event.
     */
    private int scrollDirection = 1;

    /**
     * applyTopicResult can run twice (cached copy, then network reply); this flag loads the web
     * body only for whichever result comes first.
     */
    private boolean webViewLoaded;
    private WebViewUtil webViewUtil;
    /**
     * Set by bindTopic; until then onScrolled still pages comments but does no title-bar work.
     */
    boolean detailReady;
    /**
     * Follow state of the author when no subscription source is shown; onAttentionClick uses it to
     * choose between follow and unfollow.
     */
    private boolean isFollowing;
    /**
     * One rounded-corner transform with radius 10, shared by every avatar load on this screen.
     */
    private RoundedCornersTransform roundedTransform;

    /**
     * When this is non-null with a non-empty id, the header shows the subscription source instead
     * of the author and the attention buttons subscribe or unsubscribe.
     */
    private BbsSubscribeView subscribeView;
    private BbsTopicView topicView;
    private List<BbsTopicView> relatedTopics;
    /**
     * Thumbnail sent with shares, sized 80x80 through ImageUtil.normalizeImageUrl in bindTopic.
     */
    private String shareImageUrl;

    /**
     * Attention button in the second header copy; it is always animated and restyled together with
     * attentionButton1.
     */
    private Button attentionButton2;

    /**
     * Progress view paired with attentionButton1; animateButton swaps the two.
     */
    private View mProgressBar;

    /**
     * Attention button in the first header copy; mProgressBar2 below belongs to attentionButton2.
     */
    private Button attentionButton1;
    private View mProgressBar2;
    /**
     * From the "preview" extra; hides the reply bar, the top-right action and the lower section,
     * and stops the network reply from starting comment loading.
     */
    private boolean previewMode;
    /**
     * From the "theme" extra; it selects detailTheme, adds a slide-out animation when finishing
     * and makes isSwipeMenuOpened return false.
     */
    private boolean themeMode;

    /**
     * Scroll position saved when the login screen opens; -1 means there is nothing to restore in
     * onActivityResult.
     */
    int savedScrollY = -1;

    /**
     * Receives the share-result broadcast while the activity exists; it is registered in onCreate
     * and unregistered in onDestroy.
     */
    private BroadcastReceiver shareReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again here, and a null intent is ignored.
            if (intent != null && TextUtils.equals(intent.getAction(), "com.landanex.headline_share_update")) {
                // Every share result is handed to FollowApi.onShareResult; only the analytics
                // event below depends on the mode.
                FollowApi.onShareResult(intent);

                // The community share event is counted only outside headline mode.
                if (!headlineMode) {
                    MobclickAgent.onEvent(NoteVideoDetailActivity.this, "community_share_click");
                    Analytics.reportEvent(NoteVideoDetailActivity.this, "community_share_click");
                }
            }
        }
    };

    /**
     * Frame that hosts the VideoFragment; onConfigurationChanged moves it between contentLayout
     * and nonVideoLayout when the screen rotates.
     */
    private FrameLayout videoContainer;
    private VideoFragment videoFragment;
    private VideoTopic videoTopic;
    /**
     * Set by loadVideoTopic when the videoTopicId extra is non-empty; initVideo adds the player
     * only when this is true.
     */
    private boolean hasVideo = false;
    /**
     * Set when the 300 ms start timer runs. If the timer found no video topic yet, this lets the
     * later network reply start playback itself.
     */
    private boolean playbackTimerFired;

    private LinearLayout contentLayout;
    private RelativeLayout nonVideoLayout;
    private boolean headlineMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme has to be set before setContentView so that the inflated layout uses it.
        applyTheme();
        setContentView(R.layout.activity_note_video_detail);

        // The view fields must be bound first, because initVideo, initData and the request
        // callbacks all use them.
        initViews();

        // 处理视频
        initVideo();
        // initData creates webViewUtil and loadingTask, which applyTopicResult needs as soon as
        // the topic data arrives.
        initData();
        // 注册分享回调监听
        registerShareReceiver();
        // The detail request goes last; its cached copy is applied through a 100 ms post, after
        // the rest of onCreate has finished.
        loadTopic();
    }

    private void applyTheme() {
        // Read before the layout exists; the same flag later picks the finish animation and swipe
        // behaviour.
        themeMode = getIntent().getBooleanExtra("theme", false);
        if (themeMode) {
            setTheme(R.style.detailTheme);
        }
    }

    private void registerShareReceiver() {
        IntentFilter filter = new IntentFilter("com.landanex.headline_share_update");
        registerReceiver(shareReceiver, filter);
    }

    private void loadTopic() {
        // Topics opened from a push go through AccessTokenManager.runWithToken before
        // loadTopicDetail runs; every other entry requests the detail directly.
        if (getIntent().hasExtra("push")) {
            AccessTokenManager.runWithToken(new Runnable() {
                @Override
                public void run() {
                    loadTopicDetail();
                }
            });
        } else {
            loadTopicDetail();
        }
    }

    private void initData() {
        roundedTransform = new RoundedCornersTransform(this, 10);

        // Defaults to true, so callers that pass no "headLine" extra open in headline mode.
        headlineMode = getIntent().getBooleanExtra("headLine", true);
        previewMode = getIntent().getBooleanExtra("preview", false);

        // Created before any topic data arrives, because applyTopicResult and the lifecycle
        // methods call it without a null check.
        webViewUtil = new WebViewUtil(this);

        // Progress animation on the web progress bar; it is stopped by applyTopicResult, by a
        // failed detail request or by onDestroy.
        loadingTask = new LoadingTask(webProgressBar);
        loadingTask.execute();

        // Preview hides the reply bar, the top-right action and the lower section, and sets the
        // scroll view's bottom margin to 0.
        if (previewMode) {
            commentReplyBar.setVisibility(View.GONE);
            ViewUtils.findView(this, R.id.topRightLayout).setVisibility(View.GONE);
            findViewById(R.id.layout_web_below).setVisibility(View.GONE);
            ((RelativeLayout.LayoutParams)scrollView.getLayoutParams()).bottomMargin = 0;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clears the flag that onStop sets.
        if (stopped) {
            stopped = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the lifecycle to the web view helper and to Umeng session tracking.
        webViewUtil.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        webViewUtil.onPause();
        MobclickAgent.onPause(this);
        // The page-end event is sent on every pause, matching the page-start event sent after each
        // successful network reply.
        reportPageEnd();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
    }

    private void showReplyCount(int replyCount, int praiseCount) {
        // Negative counts, which the praise-removal path can produce, are shown as 0.
        if (replyCount < 0) {
            replyCount = 0;
        }
        if (praiseCount < 0) {
            praiseCount = 0;
        }

        // The string resource is formatted with both counts and then parsed as HTML, so the
        // resource can style the numbers.
        supportReplyDesc.setText(Html.fromHtml(getString(R.string.support_reply_count_desc, replyCount, praiseCount)));
        // Stores the first argument, which callers pass as the support count; onPraiseAdded and
        // onPraiseRemoved read it back to adjust it.
        supportReplyDesc.setTag(R.id.tag, replyCount);
    }

    private void loadComments() {
        // Set before the request so that a scroll during the call cannot start a second page.
        commentLoading = true;

        // Requests one page of 8 comments for the topicId extra. The reply is appended to
        // commentLayout rather than replacing it, so callers that want a fresh list call
        // resetComments first.
        VolleyService.<BbsPostsView>newInstance("https://api.feeds.example/ec/bbs/app/v1/listPostsWithReplyPost.htm").setJsonKey("bbsPostsViews")
                .setTypeToken(new TypeToken<ArrayList<BbsPostsView>>(){})
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String s) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("sid", PrefsHelper.getInstance(SKGHeadlineApplication.getInstance()).getString("sid"));
                        params.put("topicId", getIntent().getStringExtra("topicId"));
                        // pageIndex is read when the parameters are built, so the request asks for
                        // the page current at that moment.
                        params.put("page", String.valueOf(pageIndex));
                        params.put("pageSize", String.valueOf(8));
                        return params;
                    }
                }).setResponse(new IResponse<ArrayList<BbsPostsView>>() {
                    @Override
                    public void onSuccess(String params, String responseText, ArrayList<BbsPostsView> result) {
                        handlePosts(params, responseText, result);
                    }

                    @Override
                    public void onFailure(String params, int errorNo, String strMsg) {
                        // A failure only clears the busy flag; pageIndex is left as is, so the
                        // next scroll to the bottom asks for the same page again.
                        commentLoading = false;
                    }

                    public void handlePosts(String params, String responseText, ArrayList<BbsPostsView> result) {
                        commentLoading = false;
                        // Advanced before the rows are added; updateFooter and reportPullRefresh
                        // below both see the value one past the page just shown.
                        pageIndex ++;

                        // The footer is taken out so that new comment rows go in before it;
                        // updateFooter adds it back at the end.
                        if (loadingFooter != null) {
                            commentLayout.removeView(loadingFooter);
                        }

                        // 添加更多评论
                        if (result != null) {
                            addCommentViews(result);
                            // Runs after the increment, so the first page's reply sends the page2
                            // event and the second sends page3.
                            reportPullRefresh();
                        }

                        // A null result counts as an empty page.
                        updateFooter(result != null ? result.size() : 0);

                        // 更新评论数
                        try {
                            // Integer.parseInt throws NumberFormatException when totalCount is
                            // missing or not numeric; that is caught below and only the count
                            // update is skipped.
                            int count = Integer.parseInt(JsonUtils.getStringField(responseText, "totalCount"));

                            if (topicView != null) {
                                topicView.setReplyCount(count);
                                topicView.setAppReplyCount(count);

                                // Support count first and comment total second, the same order
                                // bindTopic uses.
                                showReplyCount(topicView.getSupportCount(), count);
                            }
                        } catch (NumberFormatException nfe) {
                            nfe.printStackTrace();
                        }
                    }
                }).doPost();
    }

    /**
     * Groups comment page loads into buckets 1, 2, 3 and 3+ by the current pageIndex, for
     * community mode only.
     */
    private void reportPullRefresh() {
        if (!headlineMode) {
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
     * 添加评论信息
     */
    private void addCommentViews(List<BbsPostsView> posts) {
        // 50 dp converted to pixels, used as the avatar size requested from the image server.
        int dem50 = DensityUtils.dip2px(this, 50);

        for (final BbsPostsView post : posts) {
            // Inflated with no parent and then added, so each comment row gets its own view.
            View commentView = getLayoutInflater().inflate(R.layout.layout_note_comment_item, null, false);
            commentLayout.addView(commentView);

            ImageView avatar = (ImageView) commentView.findViewById(R.id.head_image_view);
            Glide.with(SKGHeadlineApplication.getInstance())
                    .load(ImageUtil.normalizeImageUrl(post.getProfile(), dem50, dem50))
                    .placeholder(R.drawable.skg_default_circle)
                    .error(R.drawable.skg_default_circle)
                    .transform(roundedTransform)
                    .into(avatar);

            ImageView levelView = (ImageView) commentView.findViewById(R.id.level);
            LevelBadgeBinder.bindLevelBadge(this, post.getMeLevelView(), levelView);
            // Removes any click listener from the level badge, so tapping it does nothing on this
            // screen.
            levelView.setOnClickListener(null);

            ((TextView) commentView.findViewById(R.id.name_text_view)).setText(StringUtils.ellipsizeGbk(post.getNickname()));
            ((TextView) commentView.findViewById(R.id.date_text_view)).setText(post.getCreateTimeStr());

            TextView contentView = (TextView) commentView.findViewById(R.id.tv_comment);
            // Emotion codes become HTML img tags, HtmlImageGetter loads them into this TextView,
            // and the result is then wrapped with emoji spans.
            contentView.setText(EmotionUtils.buildEmojiSpannable(this, Html.fromHtml(EmotionUtils.toHtmlImages(post.getContent()), new HtmlImageGetter(SKGHeadlineApplication.getInstance(), contentView), null)));

            final LinearLayout replyLayout = (LinearLayout) commentView.findViewById(R.id.comment_layout);
            // A comment can carry one nested reply, shown in an expandable block under it.
            BbsPostsView reply = post.getBbsPostsView();
            if (reply != null) {
                replyLayout.setVisibility(View.VISIBLE);
                // The container is emptied first so that it holds only this comment's reply.
                replyLayout.removeAllViews();

                View replyView = buildReplyView(reply, post.getId());
                replyLayout.addView(replyView);
            } else {
                replyLayout.setVisibility(View.GONE);
            }

            final TextView supportCountView = (TextView) commentView.findViewById(R.id.tv_support_count);
            setCountText(supportCountView, post.getSupportCount());

            final ImageButton praiseButton = (ImageButton) commentView.findViewById(R.id.praise_image_view);
            // "Y" means the current user has already praised this comment.
            setPraiseIcon(praiseButton, "Y".equals(post.getIsSupport()));

            // Tapping anywhere on the row opens the reply screen for this comment.
            bindCommentClick(commentView, post);

            praiseButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // checkLogin opens the login screen when there is no sid; the busy flag also
                    // rejects taps while another request runs.
                    if (!checkLogin() || commentLoading) {
                        return;
                    }

                    // The request is sent and the local state is flipped right away, without
                    // waiting for the reply; commentLoading blocks further taps until
                    // postSupport's callback clears it.
                    commentLoading = true;
                    postSupport(post.getId());

                    if ("Y".equals(post.getIsSupport())) {
                        post.setIsSupport("N");

                        // Example: 3 praises become 2; at 0, setCountText hides the number.
                        post.setSupportCount(post.getSupportCount() - 1);
                        setCountText(supportCountView, post.getSupportCount());
                    } else {
                        post.setIsSupport("Y");

                        post.setSupportCount(post.getSupportCount() + 1);
                        setCountText(supportCountView, post.getSupportCount());
                    }

                    setPraiseIcon(praiseButton, "Y".equals(post.getIsSupport()));
                    // Both scale animations start at once with the same 1000 ms duration.
                    AnimationUtils2.scale(praiseButton, 1, 1.5f, 1000);
                    AnimationUtils2.scale(praiseButton, 1.5f, 1f, 1000);
                }
            });
        }
    }

    /**
     * Opens NoteCommentAddActivity with request code 100; on RESULT_OK, onActivityResult resets
     * the list and reloads page 1.
     */
    private void bindCommentClick(View commentView, final BbsPostsView post) {
        commentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkLogin()) {
                    Intent intent = new Intent(NoteVideoDetailActivity.this, NoteCommentAddActivity.class);
                    intent.putExtra("topicId", post.getTopicId());
                    intent.putExtra("userId", post.getMeId());
                    intent.putExtra("userName", post.getNickname());
                    intent.putExtra("toPostsId", post.getId());
                    // toPostsId and toSubPostsId both carry the id of the tapped comment.
                    intent.putExtra("toSubPostsId", post.getId());
                    startActivityForResult(intent, 100);
                }
            }
        });
    }

    /**
     * Shows the filled icon when the item is praised and the plain icon otherwise.
     */
    private void setPraiseIcon(ImageView praiseButton, boolean paised) {
        // 点赞按钮特殊处理
        if (paised) {
            if (!headlineMode) {
                praiseButton.setImageResource(R.drawable.icon_zan_click);
            } else {
                praiseButton.setImageResource(R.drawable.icon_zan_click);
            }
        } else {
            if (!headlineMode) {
                praiseButton.setImageResource(R.drawable.icon_zan);
            } else {
                praiseButton.setImageResource(R.drawable.icon_zan);
            }
        }
    }

    /**
     * A count of zero or less hides the number instead of showing 0.
     */
    private void setCountText(TextView supportCountView, int supportCount) {
        if (supportCount <= 0) {
            supportCountView.setVisibility(View.GONE);
        } else {
            supportCountView.setVisibility(View.VISIBLE);
            supportCountView.setText(String.valueOf(supportCount));
        }
    }

    /**
     * 构建回复视图
     */
    private View buildReplyView(final BbsPostsView reply, String replyId) {
        // The toggle is bound to the text view so that long replies can be expanded and collapsed.
        View replyView = getLayoutInflater().inflate(R.layout.layout_note_reply_item, null, false);
        ExpandableTextView expandingTextView = (ExpandableTextView) replyView.findViewById(R.id.expandingTextView);
        ExpandableTextViewToggle toggle = (ExpandableTextViewToggle) replyView.findViewById(R.id.expandingToggle);
        toggle.bindExpandableTextView(expandingTextView);

        // Nickname plus a full-width colon, added before the reply text.
        String prefix = reply.getNickname() + "：";
        SpannableString spannable = new SpannableString(Html.fromHtml(prefix + EmotionUtils.toHtmlImages(reply.getContent()), new HtmlImageGetter(SKGHeadlineApplication.getInstance(), expandingTextView), null));
        // Colours only the prefix gray. Example: "Ann：" has length 4, so characters 0 to 4 are
        // coloured and the reply text keeps its normal colour.
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray_6c)), 0, prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        expandingTextView.setText(EmotionUtils.buildEmojiSpannable(this, spannable));

        return replyView;
    }

    /**
     * 评论点赞
     */
    private void postSupport(String postId) {
        // The comment id is put into the path. The same call is made for praise and for un-praise,
        // and the reply body is not read.
        String url = String.format("https://api.feeds.example/ec/bbs/app/v1/forums/topics/%s/postsSupport.htm", postId);
        VolleyService.newInstance(url).setRequest(new IRequest() {
            @Override
            public HashMap<String, String> getParams(String s) {
                HashMap<String, String> params = new HashMap<>();
                params.put("sid", PrefsHelper.getInstance(SKGHeadlineApplication.getInstance()).getString("sid"));
                params.put("callType", "app");
                return params;
            }
        }).setResponse(new IResponse<Object>() {
            @Override
            public void onSuccess(String params, String responseText, Object result) {
                // Success and failure both only clear the busy flag; the praise state already
                // changed in the UI stays as it is.
                commentLoading = false;
            }

            @Override
            public void onFailure(String params, int errorNo, String strMsg) {
                commentLoading = false;
            }
        }).doPost();
    }

    /**
     * 关注用户
     */
    private void followTopic(final Button button, final View progressBar, String uid) {
        // Handles one button and its progress view; onAttentionClick calls this once for each
        // header copy, so two follow requests are sent.
        FollowApi.follow(this, uid, new IResponse<Object>() {
            @Override
            public void onSuccess(String params, String responseText, Object result) {
                animateButton(button, progressBar, false);
                setFollowState(button, true);
                isFollowing = true;
            }

            @Override
            public void onFailure(String params, int errorNo, String strMsg) {
                animateButton(button, progressBar, false);
                // The server message meaning "already following" is treated like success: the
                // button shows the followed state and isFollowing becomes true.
                if ("已经关注".equals(strMsg)) {
                    isFollowing = true;
                    button.setTag(true);
                    setFollowState(button, true);
                }
            }
        });
    }

    /**
     * 取消关注
     */
    private void unfollowTopic(final Button button, final View progressBar, String uid) {
        // The target id replaces {toId} in FOLLOW_URL.
        FollowApi.unfollow(this, FOLLOW_URL.replace("{toId}", uid), new IResponse<Object>() {
            @Override
            public void onSuccess(String params, String responseText, Object result) {
                animateButton(button, progressBar, false);
                setFollowState(button, false);
                isFollowing = false;
            }

            @Override
            public void onFailure(String params, int errorNo, String strMsg) {
                animateButton(button, progressBar, false);
                // The message meaning "already unfollowed" is treated like success, resetting the
                // button tag and the follow state.
                if ("已经取消关注".equals(strMsg)) {
                    isFollowing = false;
                    button.setTag(null);
                    setFollowState(button, false);
                }
            }
        });
    }

    /**
     * 已关注
     */
    private void styleFollowed(Button attentionButton) {
        // Tag true marks the button as followed; the gray background tells it apart from the red
        // unfollowed style.
        attentionButton.setTag(true);
        attentionButton.setTextColor(Color.WHITE);
        attentionButton.setBackgroundResource(R.drawable.circle_tip_gray_normal);
    }

    /**
     * 未关注
     */
    private void styleUnfollowed(Button attentionButton) {
        // Clearing the tag and using the red background is the unfollowed look that setFollowState
        // and setSubscribeState share.
        attentionButton.setTag(null);
        attentionButton.setTextColor(Color.WHITE);
        attentionButton.setBackgroundResource(R.drawable.circle_tip_red_normal);
    }

    /**
     * 设置关注状态
     */
    private void setFollowState(Button attentionButton, boolean following) {
        // Same styles as setSubscribeState; only the label resources differ.
        if (following) {
            styleFollowed(attentionButton);
            attentionButton.setText(R.string.remove_attention);
        } else {
            styleUnfollowed(attentionButton);
            attentionButton.setText(R.string.add_attention_new);
        }
    }

    /**
     * 设置订阅状态
     */
    private void setSubscribeState(Button attentionButton, boolean subscribed) {
        // Uses the follow styles with subscribe or subscribed labels.
        if (subscribed) {
            styleFollowed(attentionButton);
            attentionButton.setText(R.string.subscribed);
        } else {
            styleUnfollowed(attentionButton);
            attentionButton.setText(R.string.subscribe);
        }
    }

    /**
     * 加载话题详情
     */
    private void loadTopicDetail() {
        // Shows cached detail JSON first when there is any, then always fetches fresh data. Both
        // paths end in applyTopicResult, which runs once or twice.
        final String topicId = getIntent().getStringExtra("topicId");
        final HashMap<String, String> params = new HashMap<>();
        params.put("topicId", topicId);
        params.put("callType", "app");
        // N when the application reports a recent request for this id (applyTopicResult records it
        // through markRequest), otherwise Y.
        params.put("isAddViewCount", SKGHeadlineApplication.getInstance().isRecentRequest(topicId) ? "N" : "Y");
        params.put("sid", PrefsHelper.getInstance(SKGHeadlineApplication.getInstance()).getString("sid"));

        HashMap<String, String> urlParams = new HashMap<>();
        urlParams.put("topicId", topicId);
        // The cache key is the GET URL with only topicId, so it does not depend on the sid.
        final String url = VolleyHelper.concatGetUrlParams("https://api.feeds.example/ec/bbs/app/v170/getTopicDetail.htm", urlParams);
        String jsonDetail = DataCache.getInstance().readString(url);
        if (!TextUtils.isEmpty(jsonDetail)) {
            // The cached text is parsed right away, but it is applied only after the 100 ms post.
            final BbsTopicResult result = JsonUtils.fromJson(jsonDetail, BbsTopicResult.class);

            // Cached data is applied with bindComments false, so only the network reply starts
            // comment paging.
            SKGHeadlineApplication.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    applyTopicResult(result, false);
                }
            }, 100);
        }

        VolleyService.<BbsTopicResult>newInstance("https://api.feeds.example/ec/bbs/app/v170/getTopicDetail.htm")
                .setTypeClass(BbsTopicResult.class)
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String s) {
                        // Returns the same map built above, including the sid read when the
                        // request was set up.
                        return params;
                    }
                })
                .setResponse(new IResponse<BbsTopicResult>() {
                    @Override
                    public void onSuccess(String params, String responseText, BbsTopicResult result) {
                        handleResult(params, responseText, result);
                    }

                    public void handleResult(String params, String responseText, BbsTopicResult result) {
                        // The raw response text is cached before it is applied, so the next open
                        // can show it at once.
                        DataCache.getInstance().putString(url, responseText);
                        // Comment loading starts here unless the screen is in preview mode.
                        applyTopicResult(result, (!previewMode));

                        // Sent after the result is bound, so topicView is set when the page-start
                        // category is chosen.
                        reportPageStart();
                    }

                    @Override
                    public void onFailure(String params, int errorNo, String strMsg) {
                        // On failure the progress animation stops and the bar is hidden; any
                        // cached content already shown stays on screen.
                        loadingTask.stop();
                        webProgressBar.setVisibility(View.GONE);
                        VolleyHelper.handleErrorHint(errorNo, strMsg);
                    }
                })
                .doGet();
    }

    /**
     * Picks one of three page names (video topic, visit topic, plain topic) and sends it with
     * title and topicId; plain topics also send "from" taken from the isCrmRec extra, or
     * "default".
     */
    private void reportPageStart() {

        if (topicView != null) {

            if (topicView.getHasVideo()) {
                HashMap<String, String> params = new HashMap<>();
                params.put("title", topicView.getSubject());
                params.put("topicId", topicView.getId());

                MobclickAgent.onPageStart("recommend_video_enter");
                Analytics.reportPageEnter(this, params);
                Analytics.reportPageStart("recommend_video_enter", params);
            } else if (topicView.isVisit()) {
                HashMap<String, String> params = new HashMap<>();
                params.put("title", topicView.getSubject());
                params.put("topicId", topicView.getId());

                MobclickAgent.onPageStart("recommend_daren_enter");
                Analytics.reportPageEnter(this, params);
                Analytics.reportPageStart("recommend_daren_enter", params);
            } else {
                HashMap<String, String> params = new HashMap<>();
                params.put("title", topicView.getSubject());
                params.put("topicId", topicView.getId());

                String s = getIntent().getStringExtra("isCrmRec");
                // An empty or missing isCrmRec extra is reported as "default".
                if (StringUtils.isEmpty(s)) {
                    params.put("from", "default");
                } else {
                    params.put("from", s);
                }

                MobclickAgent.onPageStart("topic_detail_enter");
                Analytics.reportPageEnter(this, params);
                Analytics.reportPageStart("topic_detail_enter", params);
            }
        }
    }

    /**
     * Mirrors reportPageStart with the same three page names, so each start has a matching end;
     * nothing is sent before topicView exists.
     */
    private void reportPageEnd() {
        if (topicView != null) {

            if (topicView.getHasVideo()) {
                HashMap<String, String> params = new HashMap<>();
                params.put("title", topicView.getSubject());
                params.put("topicId", topicView.getId());

                MobclickAgent.onPageEnd("recommend_video_enter");
                Analytics.reportPageOut(this, params);
                Analytics.reportPageEnd("recommend_video_enter", params);
            } else if (topicView.isVisit()) {
                HashMap<String, String> params = new HashMap<>();
                params.put("title", topicView.getSubject());
                params.put("topicId", topicView.getId());

                MobclickAgent.onPageEnd("recommend_daren_enter");
                Analytics.reportPageOut(this, params);
                Analytics.reportPageEnd("recommend_daren_enter", params);
            } else {
                HashMap<String, String> params = new HashMap<>();
                params.put("title", topicView.getSubject());
                params.put("topicId", topicView.getId());

                MobclickAgent.onPageEnd("topic_detail_enter");
                Analytics.reportPageOut(this, params);
                Analytics.reportPageEnd("topic_detail_enter", params);
            }
        }
    }

    /**
     * Uses the same three categories for the share event. topicView is dereferenced without a
     * check; the share click handler checks it before calling.
     */
    private void reportShare() {
        if (topicView.getHasVideo()) {
            HashMap<String, String> params = new HashMap<>();
            params.put("title", topicView.getSubject());
            params.put("topicId", topicView.getId());

            MobclickAgent.onEvent(this, "recommend_video_share", params);
            Analytics.reportEvent(this, "recommend_video_share", params);
        } else if (topicView.isVisit()) {
            HashMap<String, String> params = new HashMap<>();
            params.put("title", topicView.getSubject());
            params.put("topicId", topicView.getId());

            MobclickAgent.onEvent(this, "recommend_daren_share", params);
            Analytics.reportEvent(this, "recommend_daren_share", params);
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("title", topicView.getSubject());
            params.put("topicId", topicView.getId());

            MobclickAgent.onEvent(this, "topic_detail_share", params);
            Analytics.reportEvent(this, "topic_detail_share", params);
        }
    }

    /**
     * 填充数据
     */
    private void applyTopicResult(BbsTopicResult result, boolean bindComments) {
        // Stops the progress animation whether or not the result is null.
        loadingTask.stop();
        // Records the id, so a later open within the recent window sends isAddViewCount N.
        if (getIntent().hasExtra("topicId")) {
            SKGHeadlineApplication.getInstance().markRequest(getIntent().getStringExtra("topicId"));
        }

        if (result != null) {
            topicView = result.getAppBbsTopicView();
            relatedTopics = result.getMaxNewTopicViews();

            // 订阅
            subscribeView = result.getBbsSubscribeView();

            // Only the first result, cached or from the network, loads the web body; a later
            // result does not reload it.
            if (!webViewLoaded) {
                webViewLoaded = true;
                loadWebContent();
            }

            // 话题评论
            if (bindComments) {
                // True only for the network reply in non-preview mode.
                loadComments();
            }

            // Runs for every result, so header, praise row, tags and extras are rebuilt when the
            // network data replaces the cached copy.
            bindTopic();
        }
    }

    // 打开个人主页
    private void openUserFile(String uid) {
        // UserFileActivity receives the user id under the "toldId" key.
        Intent intent = new Intent(this, UserFileActivity.class);
        intent.putExtra("toldId", uid);
        startActivity(intent);
    }

    /**
     * {toId} is replaced with the target user id in unfollowTopic.
     */
    private static final String FOLLOW_URL = "https://api.feeds.example/ec/bbs/app/v1/bbsRels/{toId}.htm";

    private boolean checkLogin() {
        // A non-empty stored sid counts as logged in.
        boolean appLogin = !StringUtils.isEmpty(PrefsHelper.getInstance(SKGHeadlineApplication.getInstance()).getString("sid"));
        if (!appLogin) {
            Intent intent = new Intent(NoteVideoDetailActivity.this, LoginActivity.class);
            intent.putExtra("actionNeedLogin", true);
            // Request code 101; onActivityResult reacts to a successful login by retrying the
            // attention action.
            startActivityForResult(intent, 101);
            // Saved so the scroll position can be restored when the login screen returns.
            saveScrollY();
        }
        return appLogin;
    }

    /**
     * Stores the current scroll offset for onActivityResult to restore.
     */
    public void saveScrollY() {
        savedScrollY = scrollView.getScrollY();
    }

    private void hideOwnButtons(Button button1, Button button2) {
        MemberViewDao dao = new MemberViewDao(SKGHeadlineApplication.getInstance());
        MemberView user = dao.find();
        // Compares the author's id with the stored member's partyId and hides both attention
        // buttons on the user's own topic; with no stored member, nothing is hidden.
        if (user != null && topicView != null && topicView.getMeId().equals(user.getPartyId())) {
            button1.setVisibility(View.GONE);
            button2.setVisibility(View.GONE);
        }
    }

    private void showWebBelow() {
        final View webBelow = findViewById(R.id.layout_web_below);

        // Content over 800 characters waits 1000 ms before the lower section appears, shorter
        // content waits 200 ms, giving the WebView time to lay out.
        boolean longContent = topicView.getContent().length() > 800;

        // Preview mode keeps the lower section hidden.
        if (webBelow != null && !previewMode) {
            webBelow.postDelayed(new Runnable() {
                @Override
                public void run() {
                    webBelow.setVisibility(View.VISIBLE);
                }
            }, longContent ? 1000 : 200);
        }
    }

    /**
     * Fills both copies of the author header, which always show the same data, and measures the
     * first title bar for the scroll threshold.
     */
    private void bindHeader() {
        // 标题栏1
        final View titleBar1 = ViewUtils.findView(this, R.id.inc_titlebar1);
        titleBar1.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The tag makes sure bottom is added only on the first layout; later layouts would
                // otherwise keep growing titleOffset. Example: bottom 144 makes titleOffset 144.
                if (titleBar1.getTag(R.id.tag) == null) {
                    titleOffset += bottom;
                    titleBar1.setTag(R.id.tag, true);
                }
            }
        });

        // 用户信息栏1
        final View userLayout1 = ViewUtils.findView(this, R.id.inc_head_common);
        // 用户信息栏2
        final View userLayout2 = ViewUtils.findView(this, R.id.inc_head_common2);
        ImageView photo1 = (ImageView) ViewUtils.findView(userLayout1, R.id.head_image_view);
        ImageView photo2 = (ImageView) ViewUtils.findView(userLayout2, R.id.head_image_view);

        // 自媒体图标
        View official1 = ViewUtils.findView(userLayout1, R.id.img_wemedia);
        View official2 = ViewUtils.findView(userLayout2, R.id.img_wemedia);
        // Only ever shows the icons; it never hides them when the flag is false.
        if (topicView.isWeMedia()) {
            official1.setVisibility(View.VISIBLE);
            official2.setVisibility(View.VISIBLE);
        }

        int dem50 = DensityUtils.dip2px(this, 50);
        String profileUrl = topicView.getProfile();
        // Asks the image server for a 50 dp square and loads the same URL into both headers.
        String imageUrl = ImageUtil.normalizeImageUrl(profileUrl, dem50, dem50);
        // override shrinks the decoded image by 2 px in each direction.
        Glide.with(SKGHeadlineApplication.getInstance()).load(imageUrl)
                .placeholder(R.drawable.skg_default_circle)
                .error(R.drawable.skg_default_circle)
                .override(dem50 - 2, dem50 - 2)
                .transform(roundedTransform)
                .into(photo1);

        photo1.setVisibility(View.VISIBLE);
        photo1.setOnClickListener(this);

        Glide.with(SKGHeadlineApplication.getInstance()).load(imageUrl)
                .placeholder(R.drawable.skg_default_circle)
                .error(R.drawable.skg_default_circle)
                .override(dem50 - 2, dem50 - 2)
                .transform(roundedTransform)
                .into(photo2);

        photo2.setVisibility(View.VISIBLE);
        photo2.setOnClickListener(this);

        TextView nameText1 = (TextView) ViewUtils.findView(userLayout1, R.id.tv_name);
        String name = StringUtils.ellipsizeGbk(topicView.getNickname());
        nameText1.setText(name);
        nameText1.setOnClickListener(this);

        TextView nameText2 = (TextView) ViewUtils.findView(userLayout2, R.id.tv_name);
        nameText2.setText(name);
        nameText2.setOnClickListener(this);

        // 时间 + 城市
        StringBuilder desc = new StringBuilder();
        // Dates from this year are shown as month, day and time; older ones as the date part only.
        // The city, or an empty string, follows after a space.
        if (DateUtils.isThisYear(topicView.getCreateTime(), "yyyy-MM-dd HH:mm:ss")) {
            desc.append(StringUtils.getMonthDayTime(topicView.getCreateTime()));
        } else {
            desc.append(StringUtils.getDatePart(topicView.getCreateTime()));
        }
        desc.append(" ").append(StringUtils.nullToEmpty(topicView.getCity()));
        ((TextView)ViewUtils.findView(userLayout1, R.id.desc_text_view)).setText(desc.toString());
        ((TextView)ViewUtils.findView(userLayout2, R.id.desc_text_view)).setText(desc.toString());

        // 进度栏
        mProgressBar = ViewUtils.findView(userLayout1, R.id.progress_bar);
        attentionButton1 = (Button)ViewUtils.findView(userLayout1, R.id.attention_button);
        mProgressBar2 = ViewUtils.findView(userLayout2, R.id.progress_bar);
        attentionButton2 = (Button)ViewUtils.findView(userLayout2, R.id.attention_button);
        // 展示关注按钮
        attentionButton1.setVisibility(View.VISIBLE);
        // Both buttons share one listener, which checks login and acts on both header copies.
        attentionButton1.setOnClickListener(attentionClickListener);
        attentionButton2.setVisibility(View.VISIBLE);
        attentionButton2.setOnClickListener(attentionClickListener);

        // 自己的帖子隐藏关注按钮
        hideOwnButtons(attentionButton1, attentionButton2);
        // 订阅
        if (subscribeView != null && !TextUtils.isEmpty(subscribeView.getId())) {
            // A subscription source replaces the author name and avatar in both headers and turns
            // the buttons into subscribe buttons.
            nameText1.setText(subscribeView.getText());
            nameText2.setText(subscribeView.getText());
            Glide.with(SKGHeadlineApplication.getInstance()).load(subscribeView.getImage())
                    .placeholder(R.drawable.skg_default_circle)
                    .error(R.drawable.skg_default_circle)
                    .override(dem50 - 2, dem50 - 2)
                    .transform(roundedTransform)
                    .into(photo1);
            Glide.with(SKGHeadlineApplication.getInstance()).load(subscribeView.getImage())
                    .placeholder(R.drawable.skg_default_circle)
                    .error(R.drawable.skg_default_circle)
                    .override(dem50 - 2, dem50 - 2)
                    .transform(roundedTransform)
                    .into(photo2);
            setSubscribeState(attentionButton1, "Y".equals(subscribeView.getIsSubscribe()));
            setSubscribeState(attentionButton2, "Y".equals(subscribeView.getIsSubscribe()));
        } else {
            // "Y" in isRel means the user already follows the author.
            isFollowing = "Y".equals(topicView.getIsRel());
            setFollowState(attentionButton1, isFollowing);
            setFollowState(attentionButton2, isFollowing);
        }
    }

    OnClickListener attentionClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (topicView == null || !checkLogin()) {
                return;
            }
            onAttentionClick();
        }
    };

    // 关注按钮点击
    private void onAttentionClick() {
        // Both buttons switch to their progress views first; the callbacks switch them back.
        if (topicView != null) {
            // Subscription mode makes a single request that updates both buttons.
            if (subscribeView != null && !TextUtils.isEmpty(subscribeView.getId())) {
                animateButton(attentionButton1, mProgressBar, true);
                animateButton(attentionButton2, mProgressBar2, true);
                subscribeTopic(attentionButton1, attentionButton2, mProgressBar,mProgressBar2, subscribeView.getId(), "Y".equals(subscribeView.getIsSubscribe()));
            } else {
                animateButton(attentionButton1, mProgressBar, true);
                animateButton(attentionButton2, mProgressBar2, true);
                // isFollowing is updated only by the follow and unfollow callbacks, so a tap
                // before a reply arrives repeats the same action.
                if (!isFollowing) {
                    followTopic(attentionButton1, mProgressBar, topicView.getMeId());
                    followTopic(attentionButton2, mProgressBar2, topicView.getMeId());

                    if (headlineMode) {
                        MobclickAgent.onEvent(this, "topic_detail_attention");
                        Analytics.reportEvent(this, "topic_detail_attention");
                    } else {
                        MobclickAgent.onEvent(this, "community_detail_attention_click");
                        Analytics.reportEvent(this, "community_detail_attention_click");
                    }
                } else {
                    unfollowTopic(attentionButton1, mProgressBar, topicView.getMeId());
                    unfollowTopic(attentionButton2, mProgressBar2, topicView.getMeId());

                    if (!headlineMode) {
                        MobclickAgent.onEvent(this, "community_detail_cancle_attention_click");
                        Analytics.reportEvent(this, "community_detail_cancle_attention_click");
                    }
                }
            }
        }
    }

    /**
     * Subscribes or unsubscribes the given source and restyles both buttons. isSubscribe is the
     * state before the tap.
     */
    private void subscribeTopic(final Button button1, final Button button2, final View progressBar1, final View progressBar2, final String id, final boolean isSubscribe) {
        VolleyService.newInstance("https://api.feeds.example/ec/bbs/app/v170/bbsSubscribes.htm")
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String s) {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("sid", PrefsHelper.getSid());
                        params.put("subscribeId", id);
                        // type=add is sent only when not yet subscribed; when already subscribed,
                        // the request goes out without a type.
                        if (!isSubscribe) {
                            params.put("type", "add");
                        }
                        return params;
                    }
                })
                .setResponse(new IResponse<Object>() {
                    @Override
                    public void onSuccess(String params, String responseText, Object result) {
                        commentLoading = false;

                        // Both progress views are restored only when the first one is non-null.
                        if (progressBar1 != null) {
                            animateButton(button1, progressBar1, false);
                            animateButton(button2, progressBar2, false);
                        }
                        final String statusCode = JsonUtils.getStatusCode(responseText);
                        // The UI and the stored flag change only when the body's status code is
                        // "200"; any other reply just restores the buttons.
                        if (TextUtils.equals(statusCode, "200")) {
                            // Flips the stored flag so the next tap sends the opposite request.
                            subscribeView.setIsSubscribe(isSubscribe ? "N" : "Y");
                            setSubscribeState(button1, !isSubscribe);
                            setSubscribeState(button2, !isSubscribe);
                        }
                    }

                    @Override
                    public void onFailure(String params, int errorNo, String strMsg) {
                        commentLoading = false;
                        VolleyHelper.handleErrorHint(errorNo, strMsg);
                        animateButton(button1, progressBar1, false);
                        animateButton(button2, progressBar2, false);
                    }
                }).doPost();
    }

    /**
     * The level badge is optional in the layout and is bound only when present; an empty subject
     * hides the title.
     */
    private void bindTitle() {
        // 会员等级标记
        ImageView levelView = (ImageView) findViewById(R.id.level);
        if (levelView != null) {
            LevelBadgeBinder.bindLevelBadge(this, topicView.getMeLevelView(), levelView);
            levelView.setOnClickListener(null);
        }

        // 标题
        TextView titleText = (TextView) findViewById(R.id.tv_title);
        if (TextUtils.isEmpty(topicView.getSubject())) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(topicView.getSubject());
        }
    }

    private void checkCommunity() {
        if (headlineMode) {
            // Can only turn headline mode off: a topic whose isCommunity is "no" switches it off,
            // and any other value leaves it as it was.
            headlineMode = !"no".equals(topicView.getIsCommunity());
        }
    }

    // 版权
    private void bindCopyright() {
        if (headlineMode) {
            ViewUtils.findView(this, R.id.tv_arti_copyright).setVisibility(View.VISIBLE);
        } else {
            ViewUtils.findView(this, R.id.tv_arti_copyright).setVisibility(View.GONE);
        }
    }

    private void bindTopic() {
        // Set first so onScrolled can start handling title bars.
        detailReady = true;
        bindTitle();
        showWebBelow();
        bindHeader();
        checkCommunity();
        bindCopyright();

        // 点赞、回复、收藏
        commentReplyBar.setIsHeadline(headlineMode);
        commentReplyBar.setTopic(topicView);
        commentReplyBar.setTopicPraise("Y".equals(topicView.getIsSupport()));
        commentReplyBar.setTopicCollect("Y".equals(topicView.getIsFavorite()));
        // Comment total starts at 0 here; handlePosts replaces it with totalCount.
        showReplyCount(topicView.getSupportCount(), 0);

        // 点赞用户列表
        praiseLayout.removeAllViews();
        // Real avatars set the row tag to true. No list with a zero count shows the hint and sets
        // false. No list with a positive count leaves the row empty with no tag.
        if (topicView.getAppBbsTopicSupportViews() != null && topicView.getAppBbsTopicSupportViews().size() > 0) {
            praiseLayout.setTag(R.id.tag, true);
            for (BbsTopicSupportView support : topicView.getAppBbsTopicSupportViews()) {
                View avatarView = createAvatarView(support.getMeId(), support.getProfile());
                praiseLayout.addView(avatarView);
            }
        } else if (topicView.getSupportCount() == 0) {
            praiseLayout.setTag(R.id.tag, false);
            showEmptyHint(praiseLayout, R.string.no_praise_hint);
        }

        List<BbsPostsImgTbl> images = topicView.getAppBbsPostsImgViews();
        bindTags(topicView.getAppBbsPostsTabViews());
        bindExtras();

        // In headline mode the "image" extra is the share thumbnail, but the first topic image,
        // when present, replaces it.
        if (headlineMode) {
            shareImageUrl = getIntent().getStringExtra("image");
            shareImageUrl = ImageUtil.normalizeImageUrl(shareImageUrl, 80, 80);
        }
        // 话题首图
        if (images != null && images.size() > 0) {
            shareImageUrl = ImageUtil.normalizeImageUrl(images.get(0).getUrl(), 80, 80);
        }

    }

    private void loadWebContent() {
        WebView webview = (WebView) findViewById(R.id.tv_topicWebView);
        // The helper gets the WebView and its progress bar before any content is loaded.
        webViewUtil.setWebView(webview, webProgressBar);

        // An empty body hides the WebView and its progress bar.
        if (TextUtils.isEmpty(topicView.getContent())) {
            webview.setVisibility(View.GONE);
            webProgressBar.setVisibility(View.GONE);
        } else {
            webview.setVisibility(View.VISIBLE);

            // With tags present their top margin is removed; otherwise the WebView gets a 10 dp
            // bottom margin instead.
            if (tagLayout.getChildCount() > 0) {
                ((LinearLayout.LayoutParams)tagLayout.getLayoutParams()).topMargin = 0;
            } else {
                ((LinearLayout.LayoutParams)webview.getLayoutParams()).bottomMargin = DensityUtils.dip2px(this, 10);
            }

            // Topics in the "waiting" status show a fixed message from resources instead of their
            // content.
            if ("waiting".equals(topicView.getCheckStatus())) { // 表示话题为待审核下架
                webProgressBar.setVisibility(View.GONE);
                webViewUtil.load(getString(R.string.topic_undercarriage));
            } else {
                webProgressBar.setVisibility(View.VISIBLE);
                webViewUtil.load(topicView.getContent());
            }
        }
    }

    /**
     * Related articles, source link and channel are shown only in headline mode.
     */
    private void bindExtras() {
        if (headlineMode) {
            bindRelatedArticles();
            bindWebSource();
            bindChannel();
        }
    }

    /**
     * 相关文章
     */
    private void bindRelatedArticles() {
        final View relatedReadLayout = findViewById(R.id.layout_relatived_read);
        // With no related topics nothing here is changed, and the layout keeps its default
        // visibility.
        boolean hasRelated = relatedTopics != null && relatedTopics.size() > 0;
        if (hasRelated) {
            findViewById(R.id.view_no_relatived).setVisibility(View.GONE);
            relatedReadLayout.setVisibility(View.VISIBLE);

            LinearLayout relatedArticleLayout = (LinearLayout) relatedReadLayout.findViewById(R.id.layout_relatived_article);
            relatedArticleLayout.removeAllViews();

            for (int i = 0; i < relatedTopics.size(); i ++) {
                final BbsTopicView topic = relatedTopics.get(i);
                View itemView = getLayoutInflater().inflate(R.layout.layout_relatived_article_item, null, false);
                TextView titleText = (TextView) itemView.findViewById(R.id.tv_article_title);
                titleText.setText("● " + topic.getSubject());

                relatedArticleLayout.addView(itemView);
                // The last item hides its divider line.
                if (i == relatedTopics.size() - 1) {
                    itemView.findViewById(R.id.devide_line).setVisibility(View.GONE);
                }

                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(SKGHeadlineApplication.getInstance(), "topic_detail_relevant");
                        Analytics.reportEvent(SKGHeadlineApplication.getInstance(), "topic_detail_relevant");

                        // Opens another instance of this screen for the related topic, always in
                        // headline mode.
                        Intent intent = new Intent(NoteVideoDetailActivity.this, NoteVideoDetailActivity.class);
                        intent.putExtra("topicId", topic.getId());
                        intent.putExtra("headLine", true);
                        startActivity(intent);
                    }
                });
            }
        }
    }

    private void bindWebSource() {
        View websourceView = findViewById(R.id.layout_web_source);
        // Shown only when the topic has a page link; the author name goes into a string resource
        // and is trimmed.
        if (!TextUtils.isEmpty(topicView.getPageLink())) {
            websourceView.setVisibility(View.VISIBLE);
            TextView sourceText = (TextView) websourceView.findViewById(R.id.tv_content_source);
            sourceText.setText(getString(R.string.web_source, StringUtils.nullToEmpty(topicView.getAuthor())).trim());
            // When the tag row is hidden, the source block gets a 10 dp top margin instead.
            if (tagLayout.getVisibility() == View.GONE) {
                ((LinearLayout.LayoutParams)websourceView.getLayoutParams()).topMargin = DensityUtils.dip2px(this,10);
            }
        } else {
            websourceView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the channel block and its divider lines, filling both texts with the forum name.
     */
    private void bindChannel() {
        ViewUtils.findView(NoteVideoDetailActivity.this, R.id.line_channel_top).setVisibility(View.VISIBLE);
        ViewUtils.findView(NoteVideoDetailActivity.this, R.id.line_channel_bottom).setVisibility(View.VISIBLE);

        View channelLayout = findViewById(R.id.layout_channel_view);
        channelLayout.setVisibility(View.VISIBLE);
        TextView channelName = (TextView) channelLayout.findViewById(R.id.tv_channel_name);
        channelName.setText(getString(R.string.channel, topicView.getForumName()));
        TextView channelDesc = (TextView) channelLayout.findViewById(R.id.tv_channel_desc);
        channelDesc.setText(getString(R.string.view_channel_more_content, topicView.getForumName()));
    }

    /**
     * 创建一个头像视图
     */
    private View createAvatarView(final String uid, String headUrl) {
        // 33 dp square avatar with a 10 dp right margin, opening the user's profile on tap.
        ImageView avatar = new ImageView(this);

        int dp = DensityUtils.dip2px(this, 33);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp, dp);
        params.rightMargin = DensityUtils.dip2px(this, 10);
        avatar.setLayoutParams(params);
        Glide.with(SKGHeadlineApplication.getInstance())
                .load(ImageUtil.normalizeImageUrl(headUrl, dp, dp))
                .error(R.drawable.skg_default_circle)
                .placeholder(R.drawable.skg_default_circle)
                .transform(roundedTransform)
                .into(avatar);
        avatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NoteVideoDetailActivity.this, UserFileActivity.class);
                intent.putExtra("toldId", uid);
                startActivity(intent);
            }
        });
        // The user id tag lets onPraiseAdded and onPraiseRemoved find the current user's avatar.
        avatar.setTag(R.id.tag, uid);
        return avatar;
    }

    private void showEmptyHint(ViewGroup viewGroup, int hintRes) {
        // With attachToRoot true, inflate returns the parent itself, so the lookup below searches
        // the whole group for tv_hint.
        View hintView = getLayoutInflater().inflate(R.layout.layout_no_praise_coment, viewGroup, true);
        TextView hintText = (TextView) hintView.findViewById(R.id.tv_hint);
        hintText.setText(hintRes);
    }

    /**
     * 绑定标签
     */
    private void bindTags(final List<BbsPostsTabTbl> tabs) {
        // A null or empty list hides the row and leaves any earlier chips untouched.
        if (tabs == null || tabs.size() == 0) {
            tagLayout.setVisibility(View.GONE);
            return;
        }

        tagLayout.removeAllViews();
        for (int i = 0; i < tabs.size(); i ++) {
            // Copied into a final local so that each listener opens its own tag.
            final int index = i;
            TextView tagText = new TextView(this);
            tagText.setGravity(Gravity.CENTER);
            // Each chip shows "#" followed by the trimmed tag value.
            tagText.setText("#" + StringUtils.trimOrNull(tabs.get(i).getTabValue()));
            tagText.setTextSize(14);
            tagText.setTextColor(Color.WHITE);
            // Padding values are raw pixels, not dp.
            tagText.setPadding(20, 4, 20, 8);
            tagText.setBackgroundResource(R.drawable.shape_detail_tag_bg);
            tagLayout.addView(tagText);
            // Opens the tag aggregation screen with the tag's value and id.
            tagText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(NoteVideoDetailActivity.this, TagAggregationActivity.class);
                    intent.putExtra("value", tabs.get(index).getTabValue());
                    intent.putExtra("valueId", tabs.get(index).getTabValueId());
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Binds the layout's views and click listeners; it must run before initVideo, initData and any
     * request.
     */
    private void initViews() {
        // 进度条，网页加载进度
        webProgressBar = (ProgressBar) findViewById(R.id.web_progress_bar);
        // 内容滚动布局
        scrollView = (HoverScrollView) findViewById(R.id.scroll_view);
        // This activity receives both scroll changes and scroll stops.
        scrollView.setOnScrollViewScrollChangedListener(this);
        scrollView.setOnScrollStopListener(this);
        // 评论列表
        commentLayout = (LinearLayout) findViewById(R.id.comment_layout);
        // 点赞列表
        praiseLayout = (LinearLayout) findViewById(R.id.friends_layout);
        tagLayout = (WrapLinearLayout) findViewById(R.id.wrap_layout);
        // 被赞数、回复数
        supportReplyDesc = (TextView) findViewById(R.id.tv_suppport_reply_desc);
        // 底部评论操作栏
        commentReplyBar = (CommentReplyBar) findViewById(R.id.comment_reply_bar);
        commentReplyBar.setPraiseCallback(this);
        commentReplyBar.setCommentCallback(this);

        // 顶部标题1
        topTitleBar = ViewUtils.findView(NoteVideoDetailActivity.this, R.id.inc_titlebar1);
        // 顶部标题2，滑动时显示
        titleBar2 = ViewUtils.findView(NoteVideoDetailActivity.this, R.id.inc_titlebar2);

        // 标题1
        ViewUtils.findView(topTitleBar, R.id.topBackButtonLayout).setOnClickListener(this);
        // The back and right-hand actions of both title bars go to the same onClick cases.
        ViewUtils.findView(topTitleBar, R.id.topRightLayout).setOnClickListener(this);
        // 标题2
        ViewUtils.findView(titleBar2, R.id.topBackButtonLayout).setOnClickListener(this);
        ViewUtils.findView(titleBar2, R.id.topRightLayout).setOnClickListener(this);
        ViewUtils.findView(titleBar2, R.id.share_image_button).setOnClickListener(this);
        // Share button and name field in the main layout also route through onClick.
        findViewById(R.id.share_image_button).setOnClickListener(this);
        findViewById(R.id.tv_name).setOnClickListener(this);

        // 底部按钮
        findViewById(R.id.btn_share_wx_circle).setOnClickListener(this);
        // The source and channel blocks route through onClick as well.
        findViewById(R.id.tv_content_source_view).setOnClickListener(this);
        findViewById(R.id.layout_channel_view).setOnClickListener(this);

        // These three are used by onConfigurationChanged to move the video between layouts.
        contentLayout = (LinearLayout)ViewUtils.findView(NoteVideoDetailActivity.this, R.id.ll_content);
        nonVideoLayout = (RelativeLayout)ViewUtils.findView(NoteVideoDetailActivity.this, R.id.nonVideoLayout);
        videoContainer = (FrameLayout)ViewUtils.findView(NoteVideoDetailActivity.this, R.id.detail_video);
    }

    /**
     * Inflated without a parent so that showFooter can add it to commentLayout later.
     */
    private View createFooterView(int res) {
        View hintView = getLayoutInflater().inflate(R.layout.layout_reply_footer_view, null, false);
        TextView hintText = (TextView) hintView.findViewById(R.id.tv_loading_hint);
        hintText.setText(res);
        return hintView;
    }

    /**
     * Runs after pageIndex was incremented. Example: an empty first page leaves pageIndex at 2, so
     * the empty hint shows. 5 comments on page 2 (pageIndex 3) show "no more". Exactly 8 show
     * "load more".
     */
    private void updateFooter(int count) {
        // Only an empty first page (pageIndex 2 here) gets the empty hint instead of a footer.
        if (pageIndex <= 2 && count == 0) {
            noMoreComments = true;
            showEmptyHint(commentLayout, R.string.no_comment_hint);
        } else {
            // A page shorter than the page size of 8 is taken as the last one.
            if (count < 8) {
                noMoreComments = true;
                showFooter(R.string.no_more_comments);
            } else {
                noMoreComments = false;
                showFooter(R.string.load_more_comments);
            }
        }
    }

    private void showFooter(int res) {
        // Created once and reused; later calls only change its text and spinner.
        if (loadingFooter == null) {
            loadingFooter = createFooterView(res);
            loadingFooter.setClickable(false);
        }

        // 加载更多
        toggleLoading(res);
        setFooterText(res);
        // Added only when it is in no parent, which avoids adding it twice.
        if (commentLayout.indexOfChild(loadingFooter) == -1 && loadingFooter.getParent() == null) {
            commentLayout.addView(loadingFooter);
        }
    }

    private void toggleLoading(int textResId) {
        if (loadingFooter != null) {
            // The spinner is hidden for the two final texts and shown for every other text,
            // including "loading" and "load more".
            if (textResId == R.string.no_more_comments || textResId == R.string.load_more_replys) {
                loadingFooter.findViewById(R.id.iv_loading).setVisibility(View.GONE);
            } else {
                loadingFooter.findViewById(R.id.iv_loading).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Does nothing before the footer exists.
     */
    private void setFooterText(int res) {
        if (loadingFooter != null) {
            TextView textView = (TextView) loadingFooter.findViewById(R.id.tv_loading_hint);
            textView.setText(res);
        }
    }

    /**
     * Loads the next page when the view reaches the bottom, no request is running, more pages may
     * exist and at least one row is present; then it switches title bars and reports reading.
     */
    @Override
    public void onScrolled(ScrollView scrollView, int x, int y, final int oldX, final int oldY) {
        // commentLayout must already have children, so paging by scroll starts only after the
        // first page is shown.
        if (!commentLoading && !noMoreComments && commentLayout.getChildCount() > 0
                && this.scrollView.isScrolledToBottom()) {
            commentLoading = true;
            setFooterText(R.string.loading);
            loadComments();
        }

        if (!detailReady) {
            return;
        }

        // Below titleOffset the first title bar is always hidden; above it, it comes back on a
        // downward scroll.
        if (y >= titleOffset) {
            int yd = y - oldY;
            // Movements of 10 px or less in either direction are ignored, which keeps the bars
            // from flickering.
            if (yd > 10) {
                // 向下滚动，隐藏第二个标题
                if (scrollDirection == -1) {
                    scrollDirection = 1;
                    titleBar2.setVisibility(View.GONE);
                    topTitleBar.setVisibility(View.VISIBLE);
                }
            } else if (yd < -10) {
                if (scrollDirection == 1) {
                    // 向上滚动，显示第二个标题
                    scrollDirection = -1;
                    titleBar2.setVisibility(View.VISIBLE);
                }
            }

            // Once past the offset, the first title bar is made invisible even after the block
            // above showed it.
            topTitleBar.setVisibility(View.INVISIBLE);
        } else {
            int yd = y - oldY;
            if (yd > 10) {
                // 向下滚动，隐藏第二个标题
                if (scrollDirection == -1) {
                    scrollDirection = 1;
                    titleBar2.setVisibility(View.GONE);
                    topTitleBar.setVisibility(View.VISIBLE);
                }
            } else if (yd < -10) {
                if (scrollDirection == 1) {
                    // 向上滚动，显示第二个标题
                    scrollDirection = -1;
                    titleBar2.setVisibility(View.VISIBLE);
                    topTitleBar.setVisibility(View.INVISIBLE);
                }
            }
        }

        // 读完
        if (webViewUtil.getWebViewContentHeight() != 0 && y >= webViewUtil.getWebViewContentHeight() && !readReported) {
            // Reported once, when the scroll offset first reaches the web content height; a height
            // of 0 means the content is not measured yet.
            readReported = true;
            HashMap<String, String> params = new HashMap<>();
            params.put("title", topicView.getSubject());
            params.put("topicId", topicView.getId());
            MobclickAgent.onEvent(this, "topic_readed", params);
            Analytics.reportEvent(this, "topic_readed", params);
        }
    }

    @Override
    public void onScrollStopped(int finalY) {

        // Passes the final offset and the reply bar's height, so webViewUtil can check which
        // images in the body are within view.
        webViewUtil.checkImgVisibleRange(finalY, commentReplyBar.getHeight());
    }

    @Override
    public void onClick(View v) {
        // All click listeners set in initViews and bindHeader that use this activity end up here,
        // switched on the view id.
        switch (v.getId()) {
            case R.id.btn_share_wx_circle:
                if (headlineMode) {
                    MobclickAgent.onEvent(this, "topic_detail_pyq");
                    Analytics.reportEvent(this, "topic_detail_pyq");
                } else {
                    MobclickAgent.onEvent(this, "community_share_click");
                    Analytics.reportEvent(this, "community_share_click");
                }

                // The share URL comes from the darenInterviewId extra; the subject is stripped of
                // HTML and blank markup for the title.
                ShareManager.getInstance(SKGHeadlineApplication.getInstance()).shareToWeChatCircle(
                        this, SKGHeadlineApplication.getInstance().getMediaInterviewUrl(getIntent().getStringExtra("darenInterviewId")),
                        WebViewUtil.filterBlankHtml(WebViewUtil.filterHtml(topicView.getSubject()).trim()),
                        shareImageUrl, com.landanex.headline.R.drawable.icon);
                break;
            case R.id.tv_content_source_view:
                if (topicView != null) {
                    // Opens the topic's original page in SpokerActivity with a fixed title.
                    Intent websourceIntent = new Intent(this, SpokerActivity.class);
                    websourceIntent.putExtra("url", topicView.getPageLink());
                    websourceIntent.putExtra("title", getString(R.string.view_web_source));
                    startActivity(websourceIntent);

                    MobclickAgent.onEvent(this, "topic_detail_original");
                    Analytics.reportEvent(this, "topic_detail_original");
                }
                break;
            case R.id.layout_channel_view:
                if (topicView != null) {
                    // Opens the channel list for the topic's category key and forum name.
                    StrategyContentActivity.start(this, topicView.getCateKey(), topicView.getForumName());
                    MobclickAgent.onEvent(this, "topic_detail_more");
                    Analytics.reportEvent(this, "topic_detail_more");
                }
                break;
            // Back goes through finishWithResult so the caller receives the current topic.
            case R.id.topBackButtonLayout:
                finishWithResult();
                break;
            case R.id.topRightLayout:
            case R.id.share_image_button:
                // No share happens until topicView exists.
                if (topicView != null) {
                    MobclickAgent.onEvent(SKGHeadlineApplication.getInstance(), "topic_detail_share_click");
                    Analytics.reportEvent(SKGHeadlineApplication.getInstance(), "topic_detail_share_click");

                    reportShare();

                    // Falls back to the app name when the subject is empty.
                    String title = StringUtils.isNotEmpty(topicView.getSubject()) ?
                            WebViewUtil.filterHtml(topicView.getSubject()).trim():
                            getString(R.string.app_name);
                    String webContent = WebViewUtil.filterBlankHtml(getShareDesc());
                    // Example: a 350-character description is cut to its first 200 characters.
                    webContent = webContent.length() > 200 ?
                            webContent.substring(0, 200) :
                            webContent;
                    ShareManager.getInstance(getApplicationContext()).share(
                            this, SKGHeadlineApplication.getInstance().getMediaInterviewUrl(getIntent().getStringExtra("darenInterviewId")),
                            WebViewUtil.filterBlankHtml(title),
                            webContent,
                            shareImageUrl, R.drawable.icon);
                }
                break;
            // A subscription source opens its detail screen; otherwise the author's profile opens.
            case R.id.tv_name:
                if (subscribeView != null && !TextUtils.isEmpty(subscribeView.getId())) {
                    openAuthor();
                } else {
                    openUserFile(topicView.getMeId());
                }

                if (!headlineMode) {
                    MobclickAgent.onEvent(this, "community_nickname_click");
                    Analytics.reportEvent(this, "community_nickname_click");
                }
                break;
            // The avatars in both headers share this case with the name fields.
            case R.id.head_image_view:
                if (subscribeView != null && !TextUtils.isEmpty(subscribeView.getId())) {
                    openAuthor();
                } else {
                    openUserFile(topicView.getMeId());
                }

                if (!headlineMode) {
                    MobclickAgent.onEvent(this, "community_portrait_click");
                    Analytics.reportEvent(this, "community_portrait_click");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Request code 105; onActivityResult reads the "isbscribe" extra back and restyles both
     * buttons.
     */
    private void openAuthor() {
        Intent intent = new Intent(this, SubscribeDetailActivity.class);
        intent.putExtra("isbscribe", subscribeView.getIsSubscribe());
        intent.putExtra("url", subscribeView.getImage());
        intent.putExtra("content", subscribeView.getText());
        intent.putExtra("id", subscribeView.getId());
        startActivityForResult(intent, 105);
    }

    private String getShareDesc() {
        String content;

        // Returns an empty string when the subject is null; otherwise the body with HTML filtered
        // out.
        if (topicView.getSubject() == null) {
            content = "";
        } else {
            content = WebViewUtil.filterHtml(topicView.getContent());
        }

        return content;
    }

    /**
     * Fades the button out (or in) over 200 ms, then swaps button and progress view visibility
     * after the same 200 ms on the main handler.
     */
    private void animateButton(final Button button, final View progressBar, final boolean progress) {
        if (progress) {
            AnimationUtils2.alpha(button, 1, 0, 200);
        } else {
            AnimationUtils2.alpha(button, 0, 1, 200);
        }

        SKGHeadlineApplication.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                button.setVisibility(progress ? View.INVISIBLE : View.VISIBLE);
                progressBar.setVisibility(progress ? View.VISIBLE: View.INVISIBLE);
            }
        }, 200);
    }

    // 发表评论成功
    @Override
    public void onCommentSuccess() {
        // After a new comment the list restarts from page 1, so the new comment shows up in the
        // refreshed list.
        hideProgressDialog();
        ToastUtils.show(R.string.comment_submit_success);
        resetComments();
        loadComments();

        reportComment();
    }

    /**
     * Uses the same three topic categories as the page events to name the comment event.
     */
    private void reportComment() {
        if (topicView != null) {

            if (topicView.getHasVideo()) {
                HashMap<String, String> params = new HashMap<>();
                params.put("title", topicView.getSubject());
                params.put("topicId", topicView.getId());

                MobclickAgent.onEvent(this, "recommend_video_comment", params);
                Analytics.reportEvent(this, "recommend_video_comment", params);
            } else if (topicView.isVisit()) {
                HashMap<String, String> params = new HashMap<>();
                params.put("title", topicView.getSubject());
                params.put("topicId", topicView.getId());

                MobclickAgent.onEvent(this, "recommend_daren_comment", params);
                Analytics.reportEvent(this, "recommend_daren_comment", params);
            } else {
                HashMap<String, String> params = new HashMap<>();
                params.put("title", topicView.getSubject());
                params.put("topicId", topicView.getId());

                MobclickAgent.onEvent(this, "topic_detail_comment", params);
                Analytics.reportEvent(this, "topic_detail_comment", params);
            }
        }
    }

    /**
     * removeAllViews also drops the footer or hint; loadingFooter keeps its object and showFooter
     * adds it back later.
     */
    private void resetComments() {
        pageIndex = 1;
        noMoreComments = false;
        commentLayout.removeAllViews();
    }

    /**
     * The reply bar reports a failed comment; the progress dialog closes and the error hint is
     * shown.
     */
    @Override
    public void onCommentFailure(int errorNo, String strMsg) {
        hideProgressDialog();
        VolleyHelper.handleErrorHint(errorNo, strMsg);
    }

    /**
     * Adds the current user's avatar to the praise row and raises the count by one. Nothing
     * happens when no member is stored.
     */
    @Override
    public void onPraiseAdded() {
        reportSupport();

        MemberViewDao memberViewDao = new MemberViewDao(this);
        MemberView user = memberViewDao.find();
        if (user != null) {
            if (praiseLayout.getChildCount() > 0 && praiseLayout.getTag(R.id.tag) != null) {
                // true means real avatars are listed; false means the empty hint is there and must
                // be cleared before the first avatar.
                boolean showAll = (Boolean) praiseLayout.getTag(R.id.tag);
                if (showAll) {
                    // If the last avatar already belongs to this user, the method returns, so
                    // there is no duplicate avatar and no second count step.
                    View last = praiseLayout.getChildAt(praiseLayout.getChildCount() - 1);
                    if (user.getPartyId().equals(last.getTag(R.id.tag))) {
                        return;
                    }
                } else {
                    praiseLayout.removeAllViews();
                }
            }

            // 添加头像
            View avatarView = createAvatarView(user.getPartyId(), user.getProfile());
            praiseLayout.addView(avatarView);

            // 更新点赞数
            try {
                // Example: a stored 4 shows as 5. A missing tag throws, and the exception is
                // caught and printed.
                int supportCount = Integer.parseInt(supportReplyDesc.getTag(R.id.tag).toString());
                showReplyCount(supportCount + 1, topicView.getAppReplyCount());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void reportSupport() {
        if (topicView != null) {
            if (topicView.getHasVideo()) {
                HashMap<String, String> params = new HashMap<>();
                params.put("title", topicView.getSubject());
                params.put("topicId", topicView.getId());

                MobclickAgent.onEvent(this, "recommend_video_support", params);
                Analytics.reportEvent(this, "recommend_video_support", params);
            } else if (topicView.isVisit()) {
                HashMap<String, String> params = new HashMap<>();
                params.put("title", topicView.getSubject());
                params.put("topicId", topicView.getId());

                MobclickAgent.onEvent(this, "recommend_daren_support", params);
                Analytics.reportEvent(this, "recommend_daren_support", params);
            } else {
                HashMap<String, String> params = new HashMap<>();
                params.put("title", topicView.getSubject());
                params.put("topicId", topicView.getId());

                MobclickAgent.onEvent(this, "topic_detail_support", params);
                Analytics.reportEvent(this, "topic_detail_support", params);
            }
        }
    }

    /**
     * Removes the current user's avatar and lowers the count by one, showing the empty hint when
     * the row ends up empty.
     */
    @Override
    public void onPraiseRemoved() {
        MemberViewDao memberViewDao = new MemberViewDao(this);
        MemberView user = memberViewDao.find();
        // There is nothing to remove without a stored member or any child views.
        if (user == null || praiseLayout.getChildCount() <= 0) {
            return;
        }

        // 移除头像
        for (int i = praiseLayout.getChildCount() - 1; i >= 0; i--) {
            // Searches from the end and stops at the first avatar tagged with this user's id.
            View avatarView = praiseLayout.getChildAt(i);
            if (user.getPartyId().equals(avatarView.getTag(R.id.tag))) {
                // 更新点赞数
                try {
                    // Example: a stored 1 becomes 0; showReplyCount keeps the value from going
                    // below 0.
                    int supportCount = Integer.parseInt(supportReplyDesc.getTag(R.id.tag).toString());
                    showReplyCount(supportCount - 1, topicView.getAppReplyCount());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                praiseLayout.removeView(avatarView);
                break;
            }
        }

        // The hint comes back only when the last avatar was removed.
        if (praiseLayout.getChildCount() == 0) {
            showEmptyHint(praiseLayout, R.string.no_praise_hint);
        }
    }

    /**
     * Code 100 reloads comments after a reply. All other codes restore the saved scroll offset
     * and, on RESULT_OK, resume the action that needed login or read back the subscription state.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                // 重新加载评论
                resetComments();
                loadComments();
            }
        } else {
            // 滚动高度变化了
            if (savedScrollY != scrollView.getScrollY() && savedScrollY >= 0) {
                // Restores the scroll offset from before the login screen and then marks it as
                // used.
                scrollView.scrollTo(0, savedScrollY);
                savedScrollY = -1;
            }
            if (resultCode == RESULT_OK) {
                if (requestCode == 101) {
                    // After logging in, a subscription source is subscribed directly with
                    // isSubscribe false.
                    if (subscribeView != null && !TextUtils.isEmpty(subscribeView.getId())) {
                        subscribeTopic(attentionButton1, attentionButton2, mProgressBar, mProgressBar2, subscribeView.getId(), false);
                    } else {
                        // The logged-in user may be the author, so the buttons are checked again
                        // and the follow action runs only if one is still visible.
                        hideOwnButtons(attentionButton1, attentionButton2);
                        if (attentionButton1.getVisibility() == View.VISIBLE || attentionButton2.getVisibility() == View.VISIBLE) {
                            onAttentionClick();
                        }
                    }
                } else if (requestCode == 102) {
                    // Codes 102, 103 and 104 re-run the reply bar's collect, praise and send
                    // actions after a successful login.
                    commentReplyBar.collectTopic();
                } else if (requestCode == 103) {
                    commentReplyBar.praiseTopic();
                } else if (requestCode == 104) {
                    commentReplyBar.sendComment();
                } else if (requestCode == 105) {
                    // The subscription detail screen returns its current state in the "isbscribe"
                    // extra.
                    boolean isSubscribe = "Y".equals(data.getStringExtra("isbscribe"));
                    subscribeView.setIsSubscribe(data.getStringExtra("isbscribe"));
                    setSubscribeState(attentionButton1, isSubscribe);
                    setSubscribeState(attentionButton2, isSubscribe);
                }
            }
        }

        // Every result is also passed to the share SSO handler registered for that request code,
        // if there is one.
        UMSsoHandler ssoHandler = ShareManager.getInstance(getApplicationContext()).getSocialService().getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    protected boolean isSwipeMenuOpened() {
        // Theme mode returns false and every other mode returns true.
        if (themeMode) {
            return false;
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending comment-page requests by their URL, so no callback touches views after
        // destroy.
        VolleyService.newInstance().cancelAll("https://api.feeds.example/ec/bbs/app/v1/listPostsWithReplyPost.htm");
        loadingTask.stop();
        webViewUtil.destroy();
        unregisterReceiver(shareReceiver);

    }

    @Override
    public void onBackPressed() {
        // The first back press closes the emotion panel when hideEmotionPanel returns true;
        // otherwise the screen finishes with a result.
        if (commentReplyBar == null) {
            super.onBackPressed();
        } else if (!commentReplyBar.hideEmotionPanel()) {
            finishWithResult();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each ACTION_DOWN is shown to the reply bar first; the event is still dispatched normally
        // afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && commentReplyBar != null) {
            commentReplyBar.handleTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    private void finishWithResult() {
        Intent intent = new Intent();
        // Returns the current topic under "data" with RESULT_OK, or null if it never loaded.
        intent.putExtra("data", topicView);
        setResult(RESULT_OK, intent);

        finish();

        // Theme mode replaces the exit animation with a slide-out to the bottom.
        if (themeMode) {
            overridePendingTransition(0, R.anim.slide_bottom_out);
        }
    }

    private void initVideo() {
        // Runs first so that hasVideo is known before the player is added.
        loadVideoTopic();

        if (hasVideo) {
            videoContainer.setVisibility(View.VISIBLE);
            videoFragment = new VideoFragment();
            FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
            tx.add(R.id.detail_video, videoFragment);
            tx.commit();

            // Touches on the video area are passed to the fragment, and its return value decides
            // whether they are consumed.
            videoContainer.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return videoFragment.handleTouchEvent(motionEvent);
                }
            });

            // Gives the fragment 300 ms to attach. If the cached topic is available the video
            // starts then; otherwise the network reply starts it.
            videoContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playbackTimerFired = true;
                    startVideoPlayback();
                }
            }, 300);
        }
    }

    private void loadVideoTopic() {
        // Without a videoTopicId extra no request is made and hasVideo stays false.
        String videoTopicId = getIntent().getStringExtra("videoTopicId");
        if (StringUtils.isEmpty(videoTopicId)) {
            return;
        }
        hasVideo = true;
        // 读取缓存
        HashMap<String, String> params = new HashMap<>();
        params.put("topicId", videoTopicId);
        // Like the topic detail, the cache key is the GET URL with only the topic id.
        final String url = VolleyHelper.concatGetUrlParams("https://api.feeds.example/ec/video/v190/videoTopics/getTopicDetail.htm", params);
        String json = DataCache.getInstance().readString(url);
        if (!TextUtils.isEmpty(json)) {
            // The cached topic is read from the videoTopicView field and used only if it parses.
            VideoTopic videoTopic = JsonUtils.fromJsonField(json, VideoTopic.class, "videoTopicView");
            if (videoTopic != null) {
                this.videoTopic = videoTopic;
            }
        }

        final HashMap<String, String> params2 = new HashMap<>();
        params2.put("topicId", videoTopicId);
        params2.put("callType", "app");
        // Unlike the topic detail, this request always asks for the view count to be added.
        params2.put("isAddViewCount", "Y");
        params2.put("sid", PrefsHelper.getInstance(SKGHeadlineApplication.getInstance()).getString("sid"));

        VolleyService.newInstance("https://api.feeds.example/ec/video/v190/videoTopics/getTopicDetail.htm")
                .setJsonKey("videoTopicView")
                .setTypeClass(VideoTopic.class)
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String s) {
                        return params2;
                    }
                })
                .setResponse(new IResponse<VideoTopic>() {
                    @Override
                    public void onSuccess(String params, String responseText, VideoTopic result) {
                        handleTopic(params, responseText, result);
                    }

                    public void handleTopic(String params, String responseText, VideoTopic result) {
                        // The raw reply is cached before the result is used.
                        DataCache.getInstance().putString(url, responseText);
                        if (result != null) {
                            boolean wasNull = videoTopic == null;
                            videoTopic = result;
                            // Starts playback only if the timer already ran and found nothing;
                            // when the cache supplied a topic, the new result replaces it without
                            // restarting.
                            if (wasNull && playbackTimerFired) {
                                startVideoPlayback();
                            }
                        }

                        // Also sends the page-start event after the video detail arrives.
                        reportPageStart();
                    }

                    @Override
                    public void onFailure(String params, int errorNo, String strMsg) {
                        VolleyHelper.handleErrorHint(errorNo, strMsg);
                    }
                })
                .doGet();
    }

    // 开始播放视频
    private void startVideoPlayback() {
        // Does nothing until a video topic is known.
        if (videoTopic != null) {
            FileInfoDao dao = new FileInfoDao(getApplicationContext());
            // Looks up the download record by video topic id to find a local copy.
            FileInfo fileInfo = dao.findById(videoTopic.getId());

            // When there is a remote URL, a finished local file that exists is used instead;
            // otherwise the remote URL plays.
            if (StringUtils.isNotEmpty(videoTopic.getVideoUrl())) {
                FileRecord fileRecord = new FileRecord();
                fileRecord.setStatus(0);
                fileRecord.setPosition(0);

                if (fileInfo != null && fileInfo.getLoadingState().equals("finished")
                        && FileUtils2.exists(StoragePaths.getHeadlineVideoDirectory() + File.separator + fileInfo.getFileName())) {
                    fileRecord.setUrl(StoragePaths.getHeadlineVideoDirectory() + File.separator + fileInfo.getFileName());
                } else {
                    fileRecord.setUrl(StringUtils.nullToEmpty(videoTopic.getVideoUrl()));
                }

                // The player title comes from the "title" extra, and the file path holds the video
                // topic id.
                fileRecord.setTitle(getIntent().getStringExtra("title"));
                fileRecord.setFilePath(videoTopic.getId());

                // The video info is handed over only once the fragment is attached.
                if (videoFragment != null && videoFragment.isAdded()) {
                    videoFragment.setSourceTag("");
                    videoFragment.setVideoInfo(fileRecord);
                    videoFragment.updateZoomButtons(true);
                }
            } else {
                // Without a remote URL, a finished local download is the only thing that can play;
                // otherwise nothing is started.
                if (fileInfo != null && fileInfo.getLoadingState().equals("finished")
                        && FileUtils2.exists(StoragePaths.getHeadlineVideoDirectory() + File.separator +  fileInfo.getFileName())) {
                    FileRecord fileRecord = new FileRecord();
                    fileRecord.setStatus(0);
                    fileRecord.setPosition(0);

                    fileRecord.setUrl(StoragePaths.getHeadlineVideoDirectory() + File.separator + fileInfo.getFileName());
                    fileRecord.setTitle(getIntent().getStringExtra("title"));
                    fileRecord.setFilePath(videoTopic.getId());

                    if (videoFragment != null && videoFragment.isAdded()) {
                        videoFragment.setSourceTag("");
                        videoFragment.setVideoInfo(fileRecord);
                        videoFragment.updateZoomButtons(true);
                    }
                }
            }
        }
    }

    // 横屏切换到全屏模式
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Without a video player the rotation is handled only by the superclass.
        if (videoFragment == null) {
            super.onConfigurationChanged(newConfig);
            return;
        }
        // Landscape moves the video container out of the content into nonVideoLayout, fills the
        // screen with it and hides content, reply bar and second title bar.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 显示视频区域全屏，隐藏其它
            contentLayout.removeView(videoContainer);
            nonVideoLayout.addView(videoContainer);
            commentReplyBar.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
            titleBar2.setVisibility(View.GONE);

            RelativeLayout.LayoutParams mVideoLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mVideoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            videoContainer.setLayoutParams(mVideoLayoutParams);
            videoFragment.onConfigurationChanged(newConfig);
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 显示普通模式
            nonVideoLayout.removeView(videoContainer);
            // Portrait gives the container back its 250 dp height.
            videoContainer.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(SKGHeadlineApplication.getInstance(), 250)));

            contentLayout.setVisibility(View.VISIBLE);
            commentReplyBar.setVisibility(View.VISIBLE);
            titleBar2.setVisibility(View.VISIBLE);
            // Inserted at index 0 so the video sits again at the top of the content.
            contentLayout.addView(videoContainer, 0);
            videoFragment.onConfigurationChanged(newConfig);
        }
        // In landscape and portrait the fragment is told first, then the superclass is called.
        super.onConfigurationChanged(newConfig);
    }
}
