/*
 * Shows one video topic, with a VideoFragment player at the top and a scrolling detail area below
 * it holding the author header, title, HTML summary in a WebView, paged comments and a danmu
 * overlay. onCreate adds the fragment, reads the intent extras, finds the views, starts the
 * progress task and the danmu fetch, then loads the topic detail. If a cached copy of the detail
 * exists (keyed by a URL carrying only topicId), it is bound after 100 ms, and the network result
 * is cached and bound again. bindTopic stores videoTopic, which the click handlers, analytics,
 * sharing and the download flow read later, and only the network bind starts comment paging. Share
 * and connectivity broadcast receivers are registered in onCreate and unregistered in onDestroy;
 * the connectivity receiver sets the global download-allowed flag that the download button checks.
 */
package com.landanex.headline.ui.video;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.landanex.headline.R;
import com.landanex.headline.bean.me.MemberView;
import com.landanex.headline.bean.personalcenter.BbsRelHiView;
import com.landanex.headline.bean.video.DanmuViewBean;
import com.landanex.headline.bean.video.FileInfo;
import com.landanex.headline.bean.video.VideoReview;
import com.landanex.headline.bean.video.VideoReviewsResult;
import com.landanex.headline.bean.video.VideoTopic;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.component.VerticalScrollView;
import com.landanex.headline.component.VideoCommentReplyBar;
import com.landanex.headline.component.WrapLinearLayout;
import com.landanex.headline.db.dao.FileInfoDao;
import com.landanex.headline.db.dao.MemberViewDao;
import com.landanex.headline.model.FileRecord;
import com.landanex.headline.network.AccessTokenManager;
import com.landanex.headline.network.JsonUtils;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyHelper;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.ui.base.BaseFragmentActivity;
import com.landanex.headline.ui.common.DanmuView;
import com.landanex.headline.ui.common.RoundedCornersTransform;
import com.landanex.headline.ui.daren.DataCache;
import com.landanex.headline.ui.daren.HoverScrollView;
import com.landanex.headline.ui.daren.HtmlImageGetter;
import com.landanex.headline.ui.daren.WebViewUtil;
import com.landanex.headline.ui.personalcenter.LoginActivity;
import com.landanex.headline.ui.personalcenter.UserFileActivity;
import com.landanex.headline.ui.strategy.GifImageLoader;
import com.landanex.headline.utils.AnimationUtils2;
import com.landanex.headline.utils.DateUtils;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.DownloadService;
import com.landanex.headline.utils.EmotionUtils;
import com.landanex.headline.utils.FileUtils2;
import com.landanex.headline.utils.ImageUtil;
import com.landanex.headline.utils.LoadingTask;
import com.landanex.headline.utils.Logger;
import com.landanex.headline.utils.LoginUtils;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.ResultCallback;
import com.landanex.headline.utils.StoragePaths;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.ToastUtils;
import com.landanex.headline.utils.ViewUtils;
import com.landanex.headline.utils.analytics.Analytics;
import com.landanex.headline.utils.share.ShareManager;
import com.landanex.headline.adapter3.FollowApi;
import com.landanex.headline.dialog.ChoiceDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Video topic detail page.
 */
public class VideoDetailActivity extends BaseFragmentActivity implements View.OnClickListener, VerticalScrollView.OnScrollChangedListener, VideoCommentReplyBar.CommentReplyBarCallback, VideoCommentReplyBar.CommentCallback, HoverScrollView.OnScrollStopListener {


    /**
     * Overlay view for danmu. Its view tag doubles as a Boolean meaning "was running when paused
     * or rotated, restart later", which onPause, onResume and onConfigurationChanged read and
     * write.
     */
    private DanmuView danmuView;
    /**
     * Guards against overlapping comment page requests. It is set to true before each request and
     * cleared in that request's success or failure callback.
     */
    private boolean isLoadingReviews;
    /**
     * Single footer row, inflated lazily by showFooter. loadReviews removes it before appending a
     * page and updateCommentFooter adds it back, so it stays the last child of commentLayout.
     */
    private View footerView;
    /**
     * 1-based number of the next comment page to request. It is incremented on every successful
     * response and reset to 1 by resetComments.
     */
    private int reviewPage = 1;

    private ProgressBar webProgressBar;
    /**
     * Progress animation bound to webProgressBar. It is started in initData and stopped by
     * bindTopic and onDestroy.
     */
    private LoadingTask loadTask;
    /**
     * Null until bindTopic receives a non-null topic. Some handlers check for null first, while
     * others run only after the topic is bound.
     */
    private VideoTopic videoTopic;
    /**
     * Taken from the "preview" extra. It hides the reply bar, top-right controls and below-web
     * layout, and stops the network bind from loading comments.
     */
    private boolean isPreview;
    private TextView supportReplyCountView;
    private TextView supportCountView;
    /**
     * Drives toggleAttention's choice between follow and unfollow. It is updated by the
     * follow/unfollow callbacks and set in bindTopicHeader only in the branch without a member id.
     */
    private boolean isFollowing;
    private WebViewUtil webViewUtil;
    private WrapLinearLayout wrapLayout;
    private HoverScrollView scrollView;
    private LinearLayout commentLayout;
    /**
     * Makes the "topic_readed" event fire at most once per activity instance.
     */
    private boolean topicReadReported;
    private boolean isStopped;
    /**
     * Keeps setupWebView to a single run, even though bindTopic can run twice (once from the
     * cache, once from the network).
     */
    private boolean webViewReady;
    private VideoCommentReplyBar commentReplyBar;
    /**
     * Read by isSwipeMenuOpened, which returns its inverse, and by finishWithResult, which uses it
     * to pick the slide-out exit animation.
     */
    private boolean swipeLocked;
    private RoundedCornersTransform circleTransform;
    private View attentionProgressBar;
    private Button attentionButton;
    private String shareImageUrl;
    /**
     * Scroll offset saved in onPause and before launching login. onActivityResult restores it once
     * and then stores -1, so later results skip the restore.
     */
    int savedScrollY = 0;
    private boolean isHeadline;
    /**
     * Prefix for analytics event names. With the default value, for example, the click event
     * becomes "recommend_video_click".
     */
    private String logKey = "recommend";
    /**
     * Created in onCreate. Other methods cast it to VideoFragment and mostly check isAdded first.
     */
    Fragment videoFragment;
    /**
     * Assigned in bindTopicHeader, so it is null until a topic has been bound. The fragment
     * visibility callback checks this field for null.
     */
    View shareView;
    ImageView downloadView;
    /**
     * Taken from the "from" extra. A value of 1 hides the header download button, and the
     * visibility callback re-shows download only when this is 0.
     */
    private int fromSource;
    /**
     * This and the three flags below are set while cacheTopicVideo scans the download database,
     * and are read there to choose the toasts and the new record's state.
     */
    private boolean isInCache;
    private boolean isLoading;
    private boolean isInDownloadList;
    private boolean isDownloaded;

    /**
     * Taken from the "hide" extra. When true, bindTopicContent hides share, download, the reply
     * bar, the bottom layout and the comments.
     */
    boolean hideBars;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail2);
        // commit() only schedules the add, so the fragment may not be attached yet when later code
        // runs. That is why most calls into it check isAdded first.
        videoFragment = new VideoFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.add(R.id.detail_video, videoFragment);
        fragmentTransaction.commit();
        // A non-empty logKey extra replaces the default and also calls removeFromInterest, which
        // sends its request only for "interestHeader".
        if (StringUtils.isNotEmpty(getIntent().getStringExtra("logKey"))) {
            logKey = getIntent().getStringExtra("logKey");
            removeFromInterest();
        }
        fromSource = getIntent().getIntExtra("from", 0);
        hideBars = getIntent().getBooleanExtra("hide", false);
        // findViews must run before initData, because initData uses commentReplyBar, scrollView
        // and webProgressBar.
        findViews();
        initData();
        registerShareReceiver();
        scheduleTopicLoad();
        // Listens for the platform connectivity-change broadcast. The receiver is unregistered in
        // onDestroy.
        IntentFilter connectionChangeFilter = new IntentFilter();
        connectionChangeFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkReceiver, connectionChangeFilter);
        ((VideoFragment) videoFragment).setVisibilityCallback(new ResultCallback() {
            @Override
            public void onResult(Object bundle) {
                if (shareView != null) {
                    if ((boolean) bundle) {

                        shareView.setVisibility(View.VISIBLE);
                        if (fromSource == 0) {
                            downloadView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        shareView.setVisibility(View.GONE);
                        downloadView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Fire-and-forget POST of sid and topicId, sent only for the "interestHeader" key. Parsing is
     * turned off and both callbacks ignore the result.
     */
    private void removeFromInterest() {
        if (logKey.equals("interestHeader")) {
            VolleyService.newInstance("https://api.newsapp.example/api/v2/video//recommend/remove.htm").setDataParse(false).setRequest(new IRequest() {

                @Override
                public HashMap<String, String> getParams(String url) {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("sid", PrefsHelper.getSid());
                    params.put("topicId", getIntent().getStringExtra("topicId"));
                    return params;
                }

            }).setResponse(new IResponse<Object>() {

                @Override
                public void onSuccess(String url, String responseString, Object response) {
                }

                @Override
                public void onFailure(String url, int errorCode, String errorString) {
                }
            }).doPost();
        }
    }

    /**
     * Once the fragment is attached, it handles activity-level touches and its return value
     * decides whether the event is consumed. Before that, the default handling applies.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (videoFragment != null && videoFragment.isAdded()) {
            return ((VideoFragment) videoFragment).handleTouchEvent(event);
        } else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * The receiver is registered for the app's own share-update action and unregistered in
     * onDestroy.
     */
    private void registerShareReceiver() {
        IntentFilter sfilter = new IntentFilter("com.landanex.headline_share_update");
        registerReceiver(shareReceiver, sfilter);
    }

    private BroadcastReceiver shareReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again before the intent is passed to FollowApi.onShareResult.
            // The community share events are sent only for non-headline topics.
            if (intent != null && "com.landanex.headline_share_update".equals(intent.getAction())) {
                FollowApi.onShareResult(intent);
                if (!isHeadline) {
                    MobclickAgent.onEvent(VideoDetailActivity.this, "community_share_click");
                    Analytics.reportEvent(VideoDetailActivity.this, "community_share_click");
                }
            }
        }
    };

    /**
     * When the activity is opened with a "push" extra, the detail load runs inside
     * AccessTokenManager.runWithToken instead of being called directly.
     */
    private void scheduleTopicLoad() {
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
        // Corner transform with radius 10, shared by every avatar load on this page.
        circleTransform = new RoundedCornersTransform(this, 10);
        isHeadline = getIntent().getBooleanExtra("headLine", true);
        isPreview = getIntent().getBooleanExtra("preview", false);
        webViewUtil = new WebViewUtil(this);
        // Shows progress until the first bindTopic stops it, whether that bind comes from the
        // cache or the network.
        loadTask = new LoadingTask(webProgressBar);
        loadTask.execute();
        // Preview mode removes the interaction UI and sets the scroll view's bottom margin to 0,
        // since the reply bar no longer occupies the bottom.
        if (isPreview) {
            commentReplyBar.setVisibility(View.GONE);
            ViewUtils.findView(this, R.id.topRightLayout).setVisibility(View.GONE);
            findViewById(R.id.layout_web_below).setVisibility(View.GONE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
            lp.bottomMargin = 0;
        }
        // Danmu is fetched independently of the topic detail, using only the topicId extra.
        loadDanmu();
    }

    /**
     * 加载弹幕数据
     */
    private void loadDanmu() {
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("sid", PrefsHelper.getSid());
        params.put("videoTopicId", getIntent().getStringExtra("topicId"));
        VolleyService.newInstance("https://api.newsapp.example/ec/video/v190/videoBarrages.htm").setTypeClass(DanmuViewBean.class).setRequest(new IRequest() {

            @Override
            public HashMap<String, String> getParams(String url) {
                return params;
            }
        }).setResponse(new IResponse() {
            @Override
            public void onSuccess(String url, String responseString, Object response) {
                onBarragesLoaded(url, responseString, (DanmuViewBean) response);
            }

            public void onBarragesLoaded(String url, String responseString, DanmuViewBean response) {
                List<DanmuViewBean.VideoBarrageViewsBean> videoBarrageViews = response.getVideoBarrageViews();
                if (danmuList != null) {
                    danmuList.clear();
                }
                danmuList.addAll(videoBarrageViews);
                danmuView.setDanmuList(danmuList);
            }

            @Override
            public void onFailure(String url, int errorCode, String errorString) {

            }
        }).doGet();
    }

    /**
     * Initialised at construction, so the field exists before any danmu callback can run.
     */
    private List<DanmuViewBean.VideoBarrageViewsBean> danmuList = new ArrayList<>();

    @Override
    public void onStart() {
        super.onStart();
        // Clears the flag that onStop sets. Nothing in this class reads it.
        if (isStopped) {
            isStopped = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        webViewUtil.onResume();
        MobclickAgent.onResume(this);
        if (danmuView != null && danmuView.getTag() != null && (boolean) danmuView.getTag()) {
            danmuView.start();
            danmuView.setTag(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        webViewUtil.onPause();
        MobclickAgent.onPause(this);
        reportTopicLeave();
        saveScrollPosition();
        if (danmuView != null && danmuView.isRunning()) {
            danmuView.setTag(true);
            danmuView.stop();
        }
        VolleyService.newInstance().cancelAll();
    }

    @Override
    public void onStop() {
        super.onStop();
        isStopped = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                ((VideoFragment) videoFragment).hideMediaController();
                return true;
            }
            if (((VideoFragment) videoFragment).isNeedDelayExit) {
                ((VideoFragment) videoFragment).clearDelayExitFlag();
                return true;
            }
            ((VideoFragment) videoFragment).markDestroyed();
        }
        if (keyCode == KeyEvent.KEYCODE_MENU) return true;
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Negative counts show as 0; for example, -3 displays "0". The int is also stored in the
     * R.id.tag slot, so it can be read back without parsing the text.
     */
    private void setSupportReplyCount(int count) {
        if (count < 0)
            count = 0;
        supportReplyCountView.setText("" + count);
        supportReplyCountView.setTag(R.id.tag, count);
    }

    /**
     * Same clamping and R.id.tag storage as setSupportReplyCount, applied to the support counter.
     */
    private void setSupportCount(int count) {
        if (count < 0)
            count = 0;
        supportCountView.setText(count + "");
        supportCountView.setTag(R.id.tag, count);
    }

    /**
     * Requests page reviewPage, 8 comments per page, for the topic in the intent. The page size of
     * 8 must match the threshold in updateCommentFooter.
     */
    private void loadReviews() {
        isLoadingReviews = true;
        VolleyService.newInstance("https://api.newsapp.example/ec/video/v190/videoReviews.htm").setTypeClass(VideoReviewsResult.class).setRequest(new IRequest() {
            @Override
            public HashMap<String, String> getParams(String url) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("sid", PrefsHelper.getInstance(SKGHeadlineApplication.getInstance()).getString("sid"));
                params.put("videoTopicId", getIntent().getStringExtra("topicId"));
                params.put("page", String.valueOf(reviewPage));
                params.put("pageSize", String.valueOf(8));
                return params;
            }
        }).setResponse(new IResponse() {
            @Override
            public void onSuccess(String url, String responseString, Object response) {
                onReviewsLoaded(url, responseString, (VideoReviewsResult) response);
            }

            public void onReviewsLoaded(String url, String responseString, VideoReviewsResult result) {
                isLoadingReviews = false;
                // The page is advanced before the page-view report and the footer update, so both
                // see the next page number. For example, the first response moves reviewPage from
                // 1 to 2, reports the "page2" bucket, and calls updateCommentFooter with
                // reviewPage 2.
                reviewPage++;
                if (footerView != null) {
                    commentLayout.removeView(footerView);
                }
                if (result != null) {
                    ArrayList<VideoReview> videoReviewViews = result.getVideoReviewViews();
                    if (videoReviewViews != null) {
                        addReviewViews(videoReviewViews);
                        reportReviewPageView();
                    }
                    // A null list counts as zero records, which lets updateCommentFooter end
                    // paging.
                    updateCommentFooter(videoReviewViews != null ? videoReviewViews.size() : 0);
                    // The total count from the response sets the reply counter. A
                    // NumberFormatException is logged and leaves the counter as it was.
                    try {
                        setSupportReplyCount(result.getTotalCount().intValue());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(String url, int errorCode, String errorString) {
                isLoadingReviews = false;
            }
        }).doGet();
    }

    /**
     * Buckets the page number for analytics: 1, 2, 3, or "3+" for anything higher. Nothing is
     * reported for headline topics.
     */
    private void reportReviewPageView() {
        if (!isHeadline) {
            if (reviewPage == 1) {
                MobclickAgent.onEvent(this, "community_detail_pullrefresh_page1");
                Analytics.reportEvent(this, "community_detail_pullrefresh_page1");
            } else if (reviewPage == 2) {
                MobclickAgent.onEvent(this, "community_detail_pullrefresh_page2");
                Analytics.reportEvent(this, "community_detail_pullrefresh_page2");
            } else if (reviewPage == 3) {
                MobclickAgent.onEvent(this, "community_detail_pullrefresh_page3");
                Analytics.reportEvent(this, "community_detail_pullrefresh_page3");
            } else {
                MobclickAgent.onEvent(this, "community_detail_pullrefresh_page3+");
                Analytics.reportEvent(this, "community_detail_pullrefresh_page3+");
            }
        }
    }

    /**
     * For each review, inflates a row and appends it to commentLayout. The avatar is requested at
     * 50 dp square through normalizeImageUrl and drawn with the shared corner transform.
     */
    private void addReviewViews(List<VideoReview> reviews) {
        int imageSize = DensityUtils.dp2px(this, 50.0f);
        for (VideoReview reviewInfo : reviews) {
            View view = getLayoutInflater().inflate(R.layout.item_video_review, null, false);
            commentLayout.addView(view);
            ImageView headImageView = (ImageView) view.findViewById(R.id.head_image_view);
            Glide.with(SKGHeadlineApplication.getInstance())
                    .load(ImageUtil.normalizeImageUrl(reviewInfo.getProfile(), imageSize, imageSize))
                    .placeholder(R.drawable.skg_default_circle)
                    .error(R.drawable.skg_default_circle)
                    .transform(circleTransform)
                    .into(headImageView);
            TextView nameView = (TextView) view.findViewById(R.id.name_text_view);
            nameView.setText(StringUtils.ellipsizeGbk(reviewInfo.getNickname()));
            TextView dateTextView = (TextView) view.findViewById(R.id.date_text_view);
            dateTextView.setText(reviewInfo.getCreateTime());
            TextView commentTextView = (TextView) view.findViewById(R.id.tv_comment);
            // The content goes through three steps: EmotionUtils.toHtmlImages, then Html.fromHtml
            // with an image getter bound to this TextView, then buildEmojiSpannable.
            commentTextView.setText(EmotionUtils.buildEmojiSpannable(this,
                    Html.fromHtml(EmotionUtils.toHtmlImages(reviewInfo.getContent()), new HtmlImageGetter(SKGHeadlineApplication.getInstance(), commentTextView), null)));
        }
    }

    /**
     * On success, the button is restored from the progress state and shown as followed. On failure
     * the button is only restored, unless the error text equals the string compared below, in
     * which case it is also switched to followed.
     */
    private void followMember(final Button button, final View progressBar, final String memberId) {
        FollowApi.follow(this, memberId, new IResponse<Object>() {

            @Override
            public void onSuccess(String url, String responseString, Object response) {
                animateAttentionButton(button, progressBar, false);
                setAttentionState(button, true);
                isFollowing = true;
            }

            @Override
            public void onFailure(String url, int errorCode, String errorString) {
                animateAttentionButton(button, progressBar, false);
                if ("已经关注".equals(errorString)) {
                    isFollowing = true;
                    button.setTag(true);
                    setAttentionState(button, true);
                }
            }

        });
    }

    /**
     * The member id is substituted for {toId} in the relation URL. Success and the specific
     * failure text below both switch the button to the unfollowed state.
     */
    private void unfollowMember(final Button button, final View progressBar, String memberId) {
        FollowApi.unfollow(this, "https://api.newsapp.example/ec/bbs/app/v1/bbsRels/{toId}.htm".replace("{toId}", memberId), new IResponse<Object>() {

            @Override
            public void onSuccess(String url, String responseString, Object response) {
                animateAttentionButton(button, progressBar, false);
                setAttentionState(button, false);
                isFollowing = false;
            }

            @Override
            public void onFailure(String url, int errorCode, String errorString) {
                animateAttentionButton(button, progressBar, false);
                if ("已经取消关注".equals(errorString)) {
                    isFollowing = false;
                    button.setTag(null);
                    setAttentionState(button, false);
                }
            }

        });
    }

    /**
     * Followed look: gray background, with the tag set to true. The button's tag mirrors the
     * follow state (true when followed, null when not).
     */
    private void setFollowStyle(Button button) {
        button.setTag(true);
        button.setTextColor(0xffffffff);
        button.setBackgroundResource(R.drawable.circle_tip_gray_normal);
    }

    private void setUnfollowStyle(Button button) {
        button.setTag(null);
        button.setTextColor(0xffffffff);
        button.setBackgroundResource(R.drawable.circle_tip_red_normal);
    }

    /**
     * True applies the followed style with the remove text; false applies the red style with the
     * add text.
     */
    private void setAttentionState(Button button, boolean attentioned) {
        if (attentioned) {
            setFollowStyle(button);
            button.setText(R.string.remove_attention);
        } else {
            setUnfollowStyle(button);
            button.setText(R.string.add_attention_new);
        }
    }

    /**
     * The cache key is the URL built with topicId alone, so sid and the other request parameters
     * do not change it. A cached copy is shown first, and a network request is always sent
     * afterwards.
     */
    private void loadTopicDetail() {
        String topicId = getIntent().getStringExtra("topicId");
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("topicId", topicId);
        params.put("callType", "app");
        params.put("isAddViewCount", "Y");
        params.put("sid", PrefsHelper.getInstance(SKGHeadlineApplication.getInstance()).getString("sid"));
        final HashMap<String, String> ignoreSigParams = new HashMap<String, String>();
        ignoreSigParams.put("topicId", topicId);
        final String requestUrl = VolleyHelper.concatGetUrlParams("https://api.newsapp.example/ec/video/v190/videoTopics/getTopicDetail.htm", ignoreSigParams);
        final String data = DataCache.getInstance().readString(requestUrl);
        if (!TextUtils.isEmpty(data)) {
            // The cached JSON is read from its "videoTopicView" field, the same key the network
            // request parses with setJsonKey.
            final VideoTopic topic = JsonUtils.fromJsonField(data, VideoTopic.class, "videoTopicView");
            SKGHeadlineApplication.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The cached bind passes loadReview false, so comment paging starts only from
                    // the network result.
                    bindTopic(topic, false);
                }
            }, 100);

        }
        VolleyService.newInstance("https://api.newsapp.example/ec/video/v190/videoTopics/getTopicDetail.htm").setJsonKey("videoTopicView").setTypeClass(VideoTopic.class).setRequest(new IRequest() {
            @Override
            public HashMap<String, String> getParams(String url) {
                return params;
            }
        }).setResponse(new IResponse() {
            @Override
            public void onSuccess(String url, String responseString, Object response) {
                onTopicLoaded(url, responseString, (VideoTopic) response);

            }

            public void onTopicLoaded(String url, String responseString, final VideoTopic topic) {
                // The raw response is stored under the same key before binding, so the next open
                // of this topic can show it immediately.
                DataCache.getInstance().putString(requestUrl, responseString);
                // Binds a second time after any cached bind. webViewReady stops setupWebView from
                // running again, and comments load unless in preview.
                bindTopic(topic, !isPreview);
                if (topic != null) {
                    HashMap<String, String> event = new HashMap<String, String>();
                    event.put("title", topic.getSubject());
                    event.put("topicId", topic.getId());
                    MobclickAgent.onEvent(VideoDetailActivity.this, logKey + "_video_click", event);
                    Analytics.reportEvent(VideoDetailActivity.this, logKey + "_video_click", event);
                }

                // Runs after bindTopic so videoTopic is set. If no topic has been bound by then,
                // reportTopicEnter does nothing.
                reportTopicEnter();
            }

            @Override
            public void onFailure(String url, int errorCode, String errorString) {
                // Only an error hint is shown, so a topic already bound from the cache stays on
                // screen.
                VolleyHelper.handleErrorHint(errorCode, errorString);
            }
        }).doGet();
    }

    /**
     * Checks the download table for this topic id. It shows a toast if the topic is unfinished or
     * finished, and notes whether any row matches the id or any row is "loading". A new row is
     * created only when no row matches, and a download starts only when nothing is loading.
     * Example: another topic is "loading" and this id is absent, so the row is inserted as "wait"
     * and no download starts.
     */
    private void cacheTopicVideo(VideoTopic videoTopic) {
        if (videoTopic != null) {
            FileInfoDao dao = new FileInfoDao(getApplicationContext());
            List<FileInfo> fileInfoList = dao.findAll();
            for (int i = 0; i < dao.findUnfinished().size(); i++) {
                if (videoTopic.getId().equals(dao.findUnfinished().get(i).getId())) {
                    isInDownloadList = true;
                }
            }
            if (isInDownloadList) {
                Toast.makeText(this, "该视频已在您的下载列表中", Toast.LENGTH_SHORT).show();
            }
            for (int i = 0; i < dao.findFinished().size(); i++) {
                if (videoTopic.getId().equals(dao.findFinished().get(i).getId())) {
                    isDownloaded = true;
                }
            }
            if (isDownloaded) {
                Toast.makeText(this, "该视频已下载完成", Toast.LENGTH_SHORT).show();
            }
            for (int i = 0; i < fileInfoList.size(); i++) {
                if (videoTopic.getId().equals(fileInfoList.get(i).getId())) {
                    isInCache = true;
                }
                if (fileInfoList.get(i).getLoadingState().equals("loading")) {
                    isLoading = true;
                }

            }
            if (!isInCache) {
                Toast.makeText(this, "已添加至缓存列表，请到我的缓存中查看", Toast.LENGTH_SHORT).show();
                if (isLoading) {
                    dao.insert(new FileInfo("false", "N", "wait", videoTopic.getId(), videoTopic.getImg(),
                            videoTopic.getVideoUrl(), videoTopic.getSubject(), 0L, 0L));
                } else {
                    FileInfo fileInfo = new FileInfo("false", "N", "loading", videoTopic.getId(), videoTopic.getImg(),
                            videoTopic.getVideoUrl(), videoTopic.getSubject(), 0L, 0L);
                    dao.insert(fileInfo);
                    // DownloadService is started only in the branch where no existing record was
                    // in the "loading" state.
                    DownloadService.startDownload(getApplicationContext(), fileInfo);
                }
            }
        }
    }

    /**
     * Pairs with reportTopicLeave and uses the same page name, logKey plus "_video_enter". The
     * leave side runs on every onPause once videoTopic is set.
     */
    private void reportTopicEnter() {
        if (videoTopic != null) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("title", videoTopic.getSubject());
            params.put("topicId", videoTopic.getId());
            MobclickAgent.onPageStart(logKey + "_video_enter");
            Analytics.reportPageEnter(this, params);
            Analytics.reportPageStart(logKey + "_video_enter", params);
        }

    }

    private void reportTopicLeave() {
        if (videoTopic != null) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("title", videoTopic.getSubject());
            params.put("topicId", videoTopic.getId());
            MobclickAgent.onPageEnd(logKey + "_video_enter");
            Analytics.reportPageOut(this, params);
            Analytics.reportPageEnd(logKey + "_video_enter", params);
        }
    }

    /**
     * Reads videoTopic without a null check. Its only caller, shareTopic, checks for null first.
     */
    private void reportTopicShare() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("title", videoTopic.getSubject());
        params.put("topicId", videoTopic.getId());
        MobclickAgent.onEvent(VideoDetailActivity.this, logKey + "_video_share", params);
        Analytics.reportEvent(VideoDetailActivity.this, logKey + "_video_share", params);
    }

    /**
     * The progress task is stopped, the reply bar shown and the topicId passed to markRequest even
     * when the topic is null. Only a non-null topic is stored and rendered.
     */
    private void bindTopic(VideoTopic topic, boolean loadReview) {
        loadTask.stop();
        commentReplyBar.setVisibility(View.VISIBLE);
        if (getIntent().hasExtra("topicId")) {
            SKGHeadlineApplication.getInstance().markRequest(getIntent().getStringExtra("topicId"));
        }
        if (topic == null) {
            return;
        } else {
            videoTopic = topic;
            if (!webViewReady) {
                webViewReady = true;
                setupWebView();
            }
            if (loadReview) {
                loadReviews();
            }
            bindTopicContent();
        }
    }

    /**
     * Looks up the download record by topic id and shows the downloaded icon if its file exists in
     * the headline video directory. A finished local file takes precedence over the remote URL as
     * the player source. With no remote URL, the player is given a source only when a finished
     * local file exists.
     */
    private void updateDownloadState() {
        ImageView download = (ImageView) ViewUtils.findView(this, R.id.download);
        FileInfoDao dao = new FileInfoDao(getApplicationContext());
        FileInfo info = dao.findById(videoTopic.getId());
        if (info != null && FileUtils2.fileExists(StoragePaths.getHeadlineVideoDirectory() + File.separator + info.getFileName())) {
            download.setImageResource(R.drawable.icon_downloaded);
        }
        if (StringUtils.isNotEmpty(videoTopic.getVideoUrl())) {
            FileRecord fileRecord = new FileRecord();
            fileRecord.setStatus(0);
            fileRecord.setPosition(0);
            if (info != null && info.getLoadingState().equals("finished") &&
                    FileUtils2.fileExists(StoragePaths.getHeadlineVideoDirectory() + File.separator + info.getFileName())) {
                fileRecord.setUrl(StoragePaths.getHeadlineVideoDirectory() + File.separator + info.getFileName());
            } else {
                fileRecord.setUrl(StringUtils.nullToEmpty(videoTopic.getVideoUrl()));
            }
            // The title comes from the intent's "title" extra, not from the topic. filePath
            // carries the topic id.
            fileRecord.setTitle(getIntent().getStringExtra("title"));
            fileRecord.setFilePath(videoTopic.getId());
            if (videoFragment != null && videoFragment.isAdded()) {
                ((VideoFragment) videoFragment).setSourceTag(logKey);
                ((VideoFragment) videoFragment).setVideoInfo(fileRecord);
            }
        } else {
            if (info != null && info.getLoadingState().equals("finished") &&
                    FileUtils2.fileExists(StoragePaths.getHeadlineVideoDirectory() + File.separator + info.getFileName())) {
                FileRecord fileRecord = new FileRecord();
                fileRecord.setStatus(0);
                fileRecord.setPosition(0);
                fileRecord.setUrl(StoragePaths.getHeadlineVideoDirectory() + File.separator + info.getFileName());
                fileRecord.setTitle(getIntent().getStringExtra("title"));
                fileRecord.setFilePath(videoTopic.getId());
                if (videoFragment != null && videoFragment.isAdded()) {
                    ((VideoFragment) videoFragment).setSourceTag(logKey);
                    ((VideoFragment) videoFragment).setVideoInfo(fileRecord);
                }
            }
        }
    }

    /**
     * The member id is passed under the "toldId" key, which the receiving activity reads.
     */
    private void openUserFile(String memberId) {
        Intent intent = new Intent(this, UserFileActivity.class);
        intent.putExtra("toldId", memberId);
        startActivity(intent);
    }

    /**
     * An empty sid launches LoginActivity with request code 101 and saves the scroll offset.
     * onActivityResult then resumes the follow action for that code.
     */
    private boolean checkLoggedIn() {
        boolean loggedIn = true;
        String sid = PrefsHelper.getInstance(SKGHeadlineApplication.getInstance()).getString("sid");
        if (StringUtils.isEmpty(sid)) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("actionNeedLogin", true);
            startActivityForResult(intent, 101);
            loggedIn = false;
            saveScrollPosition();
        }
        return loggedIn;
    }

    public void saveScrollPosition() {
        savedScrollY = scrollView.getScrollY();
    }

    /**
     * Hides the button when the topic's member id equals the partyId of the locally stored
     * MemberView. It never makes the button visible again.
     */
    private void hideOwnAttentionButton(Button attentionButton) {
        MemberViewDao dao = new MemberViewDao(SKGHeadlineApplication.getInstance());
        MemberView memberView = dao.find();
        if (memberView != null && videoTopic != null && StringUtils.isNotEmpty(videoTopic.getMemberId()) && videoTopic.getMemberId().equals(memberView.getPartyId())) {
            attentionButton.setVisibility(View.GONE);
        }
    }

    /**
     * Summaries longer than 800 characters wait 1000 ms before the below-web layout is revealed;
     * others wait 200 ms. For example, a 1200-character summary waits 1000 ms. Nothing is revealed
     * in preview mode.
     */
    private void showWebBelowLayout() {
        boolean needDelay = false;
        if (!StringUtils.isEmpty(videoTopic.getSummary()) && videoTopic.getSummary().length() > 800) {
            needDelay = true;
        }
        final View belowLayout = findViewById(R.id.layout_web_below);
        if (belowLayout != null && !isPreview) {
            belowLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    belowLayout.setVisibility(View.VISIBLE);
                }
            }, needDelay ? 1000 : 200);
        }
    }

    /**
     * Assigns shareView and downloadView, so it must run before any code that hides them. It sets
     * the media badge when isMedia is "Y" and loads the avatar at 2 px under 50 dp.
     */
    private void bindTopicHeader() {
        View head = ViewUtils.findView(this, R.id.detail_head);
        shareView = ViewUtils.findView(this, R.id.share);
        downloadView = (ImageView) ViewUtils.findView(this, R.id.download);
        shareView.setOnClickListener(this);
        downloadView.setOnClickListener(this);
        if (fromSource == 1) {
            downloadView.setVisibility(View.GONE);
        }
        ImageView headImage = (ImageView) ViewUtils.findView(head, R.id.head_image_view);
        View imgWemedia = ViewUtils.findView(head, R.id.img_wemedia);
        if (StringUtils.isNotEmpty(videoTopic.getIsMedia()) && videoTopic.getIsMedia().equals("Y")) {
            imgWemedia.setVisibility(View.VISIBLE);
        }
        int profileSize = DensityUtils.dp2px(this, 50.0f);
        String url = ImageUtil.normalizeImageUrl(videoTopic.getProfile(), profileSize, profileSize);
        Glide.with(SKGHeadlineApplication.getInstance())
                .load(url)
                .placeholder(R.drawable.skg_default_circle)
                .error(R.drawable.skg_default_circle)
                .override(profileSize - 2, profileSize - 2)
                .transform(circleTransform)
                .into(headImage);
        headImage.setVisibility(View.VISIBLE);
        headImage.setOnClickListener(this);
        TextView nameTextView = (TextView) ViewUtils.findView(head, R.id.tv_name);
        nameTextView.setText(StringUtils.ellipsizeGbk(videoTopic.getNickname()));
        nameTextView.setOnClickListener(this);
        StringBuilder subtitle = new StringBuilder();
        if (StringUtils.isNotEmpty(videoTopic.getCreateTime())) {
            // createTime is expected in "yyyy-MM-dd HH:mm:ss" format. This year's dates show
            // month, day and time; older dates show only the date part.
            boolean thisYear = DateUtils.isThisYear(videoTopic.getCreateTime(), "yyyy-MM-dd HH:mm:ss");
            subtitle.append(thisYear ? StringUtils.getMonthDayTime(videoTopic.getCreateTime()) : StringUtils.getDatePart(videoTopic.getCreateTime()));
        }
        TextView subtitleTextView = (TextView) ViewUtils.findView(head, R.id.desc_text_view);
        subtitleTextView.setText(subtitle.toString());
        attentionProgressBar = ViewUtils.findView(head, R.id.progress_bar);
        attentionButton = (Button) ViewUtils.findView(head, R.id.attention_button);
        attentionButton.setVisibility(View.VISIBLE);
        attentionButton.setOnClickListener(attentionClickListener);
        // The button is first made visible, then hidden again if the topic belongs to the locally
        // stored member.
        hideOwnAttentionButton(attentionButton);
        // With a member id, the name and avatar are reloaded from the raw profile URL, and the
        // button reflects isRel while isFollowing is left unchanged. Without a member id,
        // isFollowing is also set from isRel.
        if (!TextUtils.isEmpty(videoTopic.getMemberId())) {
            nameTextView.setText(videoTopic.getNickname());
            Glide.with(SKGHeadlineApplication.getInstance())
                    .load(videoTopic.getProfile())
                    .placeholder(R.drawable.skg_default_circle)
                    .error(R.drawable.skg_default_circle)
                    .override(profileSize - 2, profileSize - 2)
                    .transform(circleTransform)
                    .into(headImage);
            setAttentionState(attentionButton, "Y".equals(videoTopic.getIsRel()));
        } else {
            isFollowing = "Y".equals(videoTopic.getIsRel());
            setAttentionState(attentionButton, isFollowing);
        }
    }


    /**
     * Ignores taps before a topic is bound. If the user is not logged in, login is launched and
     * the follow resumes in onActivityResult.
     */
    View.OnClickListener attentionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (videoTopic == null)
                return;
            if (!checkLoggedIn())
                return;
            toggleAttention();
        }

    };

    /**
     * Fades the button into the progress state, then follows or unfollows depending on
     * isFollowing. The cancel event is sent only for non-headline topics.
     */
    private void toggleAttention() {
        if (videoTopic != null) {
            animateAttentionButton(attentionButton, attentionProgressBar, true);
            if (!isFollowing) {
                followMember(attentionButton, attentionProgressBar, videoTopic.getMemberId());
                MobclickAgent.onEvent(this, logKey + "_video_attention");
                Analytics.reportEvent(this, logKey + "_video_attention");
            } else {
                unfollowMember(attentionButton, attentionProgressBar, videoTopic.getMemberId());
                if (!isHeadline) {
                    MobclickAgent.onEvent(this, logKey + "_video_cancle_attention_click");
                    Analytics.reportEvent(this, logKey + "_video_cancle_attention_click");
                }
            }
        }
    }

    /**
     * Called after login returns with code 101, with a null progressBar and loggedIn false. The
     * button switches only when the response is a BbsRelHiView whose msg equals the compared text;
     * with loggedIn false, setAttentionState receives true. Both callbacks clear isLoadingReviews.
     */
    private void followMemberAndRefresh(final Button button, final View progressBar, String memberId, final boolean loggedIn) {
        FollowApi.follow(this, memberId, new IResponse<Object>() {

            @Override
            public void onSuccess(String url, String responseString, Object response) {
                if (StringUtils.isNotEmpty(response)) {
                    BbsRelHiView rrp = (BbsRelHiView) response;
                    if (rrp != null && rrp.getMsg() != null && rrp.getMsg().equals("关注成功")) {
                        // animateAttentionButton dereferences progressBar in its delayed runnable,
                        // so it is skipped when none was passed.
                        if (progressBar != null) {
                            animateAttentionButton(button, progressBar, false);
                        }
                        setAttentionState(button, !loggedIn);
                    }
                }
                isLoadingReviews = false;
            }

            @Override
            public void onFailure(String url, int errorCode, String errorString) {
                isLoadingReviews = false;
                VolleyHelper.handleErrorHint(errorCode, errorString);
                if (progressBar != null) {
                    animateAttentionButton(button, progressBar, false);
                }
            }
        });
    }

    private void bindTitle() {
        TextView titleTextView = (TextView) findViewById(R.id.tv_title);
        if (TextUtils.isEmpty(videoTopic.getSubject())) {
            titleTextView.setVisibility(View.GONE);
        } else {
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(videoTopic.getSubject());
        }
    }

    private void bindCopyright() {
        if (isHeadline) {
            ViewUtils.findView(this, R.id.tv_arti_copyright).setVisibility(View.VISIBLE);
        } else {
            ViewUtils.findView(this, R.id.tv_arti_copyright).setVisibility(View.GONE);
        }
    }

    /**
     * Set by bindTopicContent. Until it is set, onScrolled does not report the read event.
     */
    boolean contentLoaded;

    private void bindTopicContent() {
        // The player source is set before the header binds, so the fragment gets its video even if
        // later view lookups are slow.
        updateDownloadState();
        contentLoaded = true;
        bindTitle();
        showWebBelowLayout();
        bindTopicHeader();
        bindCopyright();
        // A null support count shows as 0.
        setSupportCount(videoTopic.getSupportCount() == null ? 0 : videoTopic.getSupportCount().intValue());
        commentReplyBar.setIsHeadline(isHeadline);
        commentReplyBar.setTopic(videoTopic);
        commentReplyBar.setTopicCollect("Y".equals(videoTopic.getIsFavorite()));
        commentReplyBar.setTopicPraise("Y".equals(videoTopic.getIsSupport()));
        if (isHeadline) {
            shareImageUrl = ImageUtil.normalizeImageUrl(getIntent().getStringExtra("image"), 80, 80);
        }
        // The share thumbnail is normalised to 80 by 80 from the topic's image.
        shareImageUrl = ImageUtil.normalizeImageUrl(videoTopic.getImg(), 80, 80);

        // Relies on bindTopicHeader above having assigned shareView and downloadView.
        if (hideBars) {
            shareView.setVisibility(View.GONE);
            downloadView.setVisibility(View.GONE);
            commentReplyBar.setVisibility(View.GONE);
            findViewById(R.id.btn_share_wx_circle).setVisibility(View.GONE);
            findViewById(R.id.bottomLayout).setVisibility(View.GONE);
            findViewById(R.id.line2).setVisibility(View.GONE);
            commentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Attaches the WebView to WebViewUtil and hides it when the summary is empty. If wrapLayout
     * has children, its top margin is zeroed; otherwise the WebView gets a 10 dp bottom margin.
     * The summary HTML is then loaded.
     */
    private void setupWebView() {
        WebView webView = (WebView) findViewById(R.id.tv_topicWebView);
        webViewUtil.setWebView(webView, null);
        if (TextUtils.isEmpty(videoTopic.getSummary())) {
            webView.setVisibility(View.GONE);
        } else {
            webView.setVisibility(View.VISIBLE);
            if (wrapLayout.getChildCount() > 0) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) wrapLayout.getLayoutParams();
                lp.topMargin = 0;
            } else {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) webView.getLayoutParams();
                lp.bottomMargin = DensityUtils.dp2px(this, 10.0f);
            }
            webViewUtil.load(videoTopic.getSummary());
        }
    }


    /**
     * Inflating with attachToRoot true returns the parent itself, so the lookup searches the whole
     * parent for tv_hint.
     */
    private void showNoPraiseHint(ViewGroup parent, int textResourceId) {
        View noPraiseView = getLayoutInflater().inflate(R.layout.layout_no_praise_coment, parent, true);
        ((TextView) noPraiseView.findViewById(R.id.tv_hint)).setText(textResourceId);
    }

    /**
     * Caches views and registers this activity as the scroll listener, the scroll-stop listener
     * and both reply-bar callbacks. logKey has already been taken from the intent when it is
     * passed here.
     */
    private void findViews() {
        webProgressBar = (ProgressBar) findViewById(R.id.web_progress_bar);
        scrollView = (HoverScrollView) findViewById(R.id.scroll_view);
        scrollView.setOnScrollViewScrollChangedListener(this);
        scrollView.setOnScrollStopListener(this);
        commentLayout = (LinearLayout) findViewById(R.id.comment_layout);
        wrapLayout = (WrapLinearLayout) findViewById(R.id.wrap_layout);
        supportReplyCountView = (TextView) findViewById(R.id.tv_suppport_reply_desc);
        supportCountView = (TextView) findViewById(R.id.tv_suppport);
        danmuView = (DanmuView) findViewById(R.id.danmuView);
        commentReplyBar = (VideoCommentReplyBar) findViewById(R.id.comment_reply_bar);
        commentReplyBar.setCommentReplyBarCallback(this);
        commentReplyBar.setCommentCallback(this);
        commentReplyBar.setLogKey(logKey);
        findViewById(R.id.tv_name).setOnClickListener(this);
        findViewById(R.id.btn_share_wx_circle).setOnClickListener(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reads the current orientation from resources. The local named danmu is the comment reply
        // bar, not the danmu overlay.
        View detailVideo = findViewById(R.id.detail_video);
        View scrollView = findViewById(R.id.scroll_view);
        View danmu = findViewById(R.id.comment_reply_bar);
        // Landscape hides the scroll view and reply bar, stops danmu while noting in its tag
        // whether it was running, and lets the player fill the parent.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            scrollView.setVisibility(View.GONE);
            danmu.setVisibility(View.GONE);
            if (danmuView.isRunning()) {
                danmuView.stop();
                danmuView.setTag(true);
            } else {
                danmuView.setTag(false);
            }
            detailVideo.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            detailVideo.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(SKGHeadlineApplication.getInstance(), 250.0f)));
            scrollView.setVisibility(View.VISIBLE);
            danmu.setVisibility(View.VISIBLE);
            if (danmuView != null && danmuView.getTag() != null && (boolean) danmuView.getTag()) {
                danmuView.start();
            }
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Inflated without a parent; showFooter attaches it to commentLayout.
     */
    private View createFooterView(int textResourceId) {
        View footerView = getLayoutInflater().inflate(R.layout.layout_reply_footer_view, null, false);
        TextView hintView = (TextView) footerView.findViewById(R.id.tv_loading_hint);
        hintView.setText(textResourceId);
        return footerView;
    }

    /**
     * Stops scroll-triggered paging once set. resetComments clears it.
     */
    private boolean noMoreComments;

    /**
     * reviewPage has already been advanced when this runs. Page 1 with zero records gives the
     * no-comment hint; fewer than 8 records gives "no more"; exactly 8 gives "load more". Example:
     * page 1 returns 8, then page 2 returns 0 with reviewPage 3, which shows "no more" rather than
     * the empty hint.
     */
    private void updateCommentFooter(int responseRecordCount) {
        if (reviewPage <= 2 && responseRecordCount == 0) {
            noMoreComments = true;
            showNoPraiseHint(commentLayout, R.string.no_comment_hint);
        } else {
            if (responseRecordCount < 8) {
                noMoreComments = true;
                showFooter(R.string.no_more_comments);
            } else {
                noMoreComments = false;
                showFooter(R.string.load_more_comments);
            }
        }
    }

    /**
     * The footer is created once, with the first text passed in. Later calls update its spinner
     * and text, and it is added only when it has no parent.
     */
    private void showFooter(int textResId) {
        if (footerView == null) {
            footerView = createFooterView(textResId);
            footerView.setClickable(false);
        }
        setFooterLoading(textResId);
        setFooterHint(textResId);
        if (commentLayout.indexOfChild(footerView) == -1 && footerView.getParent() == null) {
            commentLayout.addView(footerView);
        }
    }


    /**
     * The spinner is hidden for no_more_comments and load_more_replys, and shown for any other
     * text, such as loading.
     */
    private void setFooterLoading(int textResId) {
        if (footerView != null) {
            if ((textResId == R.string.no_more_comments) || (textResId == R.string.load_more_replys))
                footerView.findViewById(R.id.iv_loading).setVisibility(View.GONE);
            else
                footerView.findViewById(R.id.iv_loading).setVisibility(View.VISIBLE);
        }
    }

    private void setFooterHint(int textResId) {
        if (footerView != null) {
            ((TextView) footerView.findViewById(R.id.tv_loading_hint)).setText(textResId);
        }
    }


    /**
     * Paging needs at least one child in commentLayout, so the first page must come from
     * bindTopic. The loading flag is set before the call so that repeated scroll events do not
     * start a second request.
     */
    @Override
    public void onScrolled(ScrollView scrollView, int x, int y, int oldx, int oldy) {
        if (!isLoadingReviews && !noMoreComments && commentLayout.getChildCount() > 0 && this.scrollView.isScrolledToBottom()) {
            isLoadingReviews = true;
            setFooterHint(R.string.loading);
            loadReviews();
        }
        // Fires once, when the scroll y reaches the WebView's content height. For example, with a
        // content height of 1500, reaching y 1500 reports the topic as read; a height of 0 is
        // ignored.
        if (this.contentLoaded && webViewUtil.getWebViewContentHeight() != 0 && y >= webViewUtil.getWebViewContentHeight() && !topicReadReported) {
            topicReadReported = true;
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("title", videoTopic.getSubject());
            params.put("topicId", videoTopic.getId());
            MobclickAgent.onEvent(this, "topic_readed", params);
            Analytics.reportEvent(this, "topic_readed", params);
        }
    }

    @Override
    public void onScrollStopped(int y) {
        // Passes the stop position and the reply bar's height to the WebView helper's image-range
        // check.
        webViewUtil.checkImgVisibleRange(y, commentReplyBar.getHeight());
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // The event name depends on isHeadline. The share uses the application's topic URL,
            // the subject with its HTML stripped, and shareImageUrl.
            case R.id.btn_share_wx_circle: {
                if (isHeadline) {
                    MobclickAgent.onEvent(this, logKey + "_video_pyq");
                    Analytics.reportEvent(this, logKey + "_video_pyq");
                } else {
                    MobclickAgent.onEvent(this, logKey + "_video_share_click");
                    Analytics.reportEvent(this, logKey + "_video_share_click");
                }
                ShareManager.getInstance(SKGHeadlineApplication.getInstance()).shareToWeChatCircle(this, SKGHeadlineApplication.getInstance().getVideoTopicUrl(videoTopic.getId()),
                        WebViewUtil.filterBlankHtml(WebViewUtil.filterHtml(videoTopic.getSubject()).trim()), shareImageUrl, R.drawable.icon);
                break;
            }
            case R.id.topBackButtonLayout: {
                finishWithResult();
                break;
            }
            case R.id.share: {
                if (null != videoTopic)
                    shareTopic();
                break;
            }
            // If a record exists, only a finished or in-list toast is shown. Otherwise login is
            // required, and the global downloadAllowed flag decides between caching immediately
            // and asking in the dialog. The icon changes to downloaded in both of those branches.
            case R.id.download: {
                if (null != videoTopic) {
                    FileInfoDao dao = new FileInfoDao(getApplicationContext());
                    FileInfo info = dao.findById(videoTopic.getId());

                    Analytics.reportEvent(this, logKey + "_video_download");
                    MobclickAgent.onEvent(this, logKey + "_video_download");

                    if (info != null) {
                        if (info.getLoadingState().equals("finished")) {
                            ToastUtils.showToast("该视频已下载完成");
                        } else {
                            ToastUtils.showToast("该视频已经在您的下载列表中");
                        }
                    } else {
                        if (!LoginUtils.checkLoggedIn(this))
                            return;
                        // getInstance is called before the static flag is read, the same order the
                        // network receiver follows.
                        GifImageLoader.getInstance(getApplicationContext());
                        if (GifImageLoader.downloadAllowed) {
                            cacheTopicVideo(videoTopic);
                        } else {
                            showWifiDownloadDialog();
                        }
                        downloadView.setImageResource(R.drawable.icon_downloaded);
                    }


                }
                break;
            }
            case R.id.tv_name: {
                if (null == videoTopic)
                    break;
                openUserFile(videoTopic.getMemberId());
                if (!isHeadline) {
                    MobclickAgent.onEvent(this, "community_nickname_click");
                    Analytics.reportEvent(this, "community_nickname_click");
                }
                break;
            }
            case R.id.head_image_view: {
                openUserFile(videoTopic.getMemberId());
                if (!isHeadline) {
                    MobclickAgent.onEvent(this, "community_portrait_click");
                    Analytics.reportEvent(this, "community_portrait_click");
                }
                break;
            }
        }
    }

    /**
     * The title falls back to the app name when the subject is empty. The summary has its HTML
     * stripped and is cut to 200 characters; for example, a 350-character summary shares only its
     * first 200.
     */
    public void shareTopic() {
        if (videoTopic != null) {
            reportTopicShare();
            String title = StringUtils.isNotEmpty(videoTopic.getSubject()) ?
                    WebViewUtil.filterHtml(videoTopic.getSubject()).trim() : getString(R.string.app_name);
            String summary = getShareSummary();
            summary = WebViewUtil.filterBlankHtml(summary);
            ShareManager.getInstance(getApplicationContext()).share(this,
                    SKGHeadlineApplication.getInstance().getVideoTopicUrl(videoTopic.getId()),
                    WebViewUtil.filterBlankHtml(title), summary.length() > 200 ? summary.substring(0, 200) : summary, shareImageUrl, R.drawable.icon);
        }
    }

    /**
     * A null summary becomes an empty string, so the length check in shareTopic never sees null.
     */
    private String getShareSummary() {
        return videoTopic.getSummary() == null ? "" : WebViewUtil.filterHtml(videoTopic.getSummary());
    }

    /**
     * Fades the button's alpha over 200 ms. After the same 200 ms it swaps the visibility of the
     * button and progress bar, so progressBar must not be null.
     */
    private void animateAttentionButton(final Button button, final View progressBar, final boolean showProgress) {
        if (showProgress)
            AnimationUtils2.animateAlpha(button, 1.0f, 0.0f, 200);
        else
            AnimationUtils2.animateAlpha(button, 0.0f, 1.0f, 200);
        SKGHeadlineApplication.mainHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                button.setVisibility(showProgress ? View.INVISIBLE : View.VISIBLE);
                progressBar.setVisibility(showProgress ? View.VISIBLE : View.INVISIBLE);
            }
        }, 200);
    }

    /**
     * Resets paging and reloads from page 1, so the new comment appears in a fresh list.
     */
    @Override
    public void onCommentSent() {
        hideProgressDialog();
        ToastUtils.showToast(R.string.comment_submit_success);
        resetComments();
        loadReviews();

        reportCommentSubmitted();
    }

    private void reportCommentSubmitted() {
        if (videoTopic != null) {
            HashMap<String, String> eventParams = new HashMap<String, String>();
            eventParams.put("title", videoTopic.getSubject());
            eventParams.put("topicId", videoTopic.getId());
            MobclickAgent.onEvent(this, logKey + "_video_comment", eventParams);
            Analytics.reportEvent(this, logKey + "_video_comment", eventParams);
        }
    }

    /**
     * Removes every child, including the footer and any no-comment hint. footerView is kept, and
     * because it then has no parent, showFooter can add it again.
     */
    private void resetComments() {
        reviewPage = 1;
        noMoreComments = false;
        commentLayout.removeAllViews();
    }

    @Override
    public void onCommentFailed(int errorCode, String errorString) {
        hideProgressDialog();
        VolleyHelper.handleErrorHint(errorCode, errorString);
    }

    /**
     * The count is reread from videoTopic, the same object handed to the reply bar in
     * bindTopicContent.
     */
    @Override
    public void onPraiseAdded() {
        reportSupportClick();
        setSupportCount(videoTopic.getSupportCount() == null ? 0 : videoTopic.getSupportCount().intValue());
    }

    private void reportSupportClick() {
        if (videoTopic != null) {
            HashMap<String, String> eventParams = new HashMap<String, String>();
            eventParams.put("title", videoTopic.getSubject());
            eventParams.put("topicId", videoTopic.getId());
            MobclickAgent.onEvent(this, logKey + "_video_support", eventParams);
            Analytics.reportEvent(this, logKey + "_video_support", eventParams);
        }
    }

    @Override
    public void onPraiseRemoved() {
        setSupportCount(videoTopic.getSupportCount() == null ? 0 : videoTopic.getSupportCount().intValue());
    }

    @Override
    public void onDanmuShown() {
        danmuView.start();
    }

    @Override
    public void onDanmuHidden() {
        danmuView.stop();
    }

    @Override
    public void onReviewSent(String danmuText) {
        danmuView.addDanmu(true, danmuText);
    }

    /**
     * Code 100 with OK reloads the comments. Other codes first restore the saved scroll once and
     * then act on OK: 101 follows, 102 toggles favourite, 104 sends the pending comment, 105
     * applies the returned subscription flag. Every code is finally passed to a registered social
     * SSO handler, if one exists.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                resetComments();
                loadReviews();
            }
        } else {
            if (savedScrollY != scrollView.getScrollY() && savedScrollY >= 0) {
                scrollView.scrollTo(0, savedScrollY);
                savedScrollY = -1;
            }
            if (resultCode == RESULT_OK) {
                if (requestCode == 101) {
                    // With a member id, the follow request is sent directly and no progress bar is
                    // shown. Otherwise the own-topic check runs and the button is toggled only if
                    // it is still visible.
                    if (!TextUtils.isEmpty(videoTopic.getMemberId())) {
                        followMemberAndRefresh(attentionButton, null, videoTopic.getMemberId(), false);
                    } else {
                        hideOwnAttentionButton(attentionButton);
                        if (attentionButton.getVisibility() == View.VISIBLE) {
                            toggleAttention();
                        }
                    }
                } else if (requestCode == 102) {
                    commentReplyBar.toggleFavorite();
                } else if (requestCode == 103) {
                    // nothing to do for this request
                } else if (requestCode == 104) {
                    commentReplyBar.sendComment();
                } else if (requestCode == 105) {
                    // "isbscribe" is the extra name the returning activity uses. "Y" shows the
                    // followed state.
                    String subscribe = data.getStringExtra("isbscribe");
                    boolean loggedIn = "Y".equals(subscribe);
                    setAttentionState(attentionButton, loggedIn);
                }
            }
        }
        UMSsoHandler ssoHandler = ShareManager.getInstance(getApplicationContext()).getSocialService().getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    protected boolean isSwipeMenuOpened() {
        return !swipeLocked;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        loadTask.stop();
        webViewUtil.destroy();
        // Both receivers were registered in onCreate, so each is unregistered exactly once here.
        unregisterReceiver(shareReceiver);
        unregisterReceiver(networkReceiver);
    }

    @Override
    public void onBackPressed() {
        // The reply bar gets the first chance to consume back. Otherwise the page finishes and
        // returns the topic as its result.
        if (null == commentReplyBar)
            super.onBackPressed();
        else if (!commentReplyBar.handleBackPressed())
            finishWithResult();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns the current videoTopic under "data" with RESULT_OK; the topic is null if none was
     * ever bound. The slide-out animation is used when swipeLocked is true.
     */
    private void finishWithResult() {
        Intent data = new Intent();
        data.putExtra("data", videoTopic);
        setResult(RESULT_OK, data);
        finish();
        if (swipeLocked) {
            overridePendingTransition(0, R.anim.slide_bottom_out);
        }
    }

    /**
     * 网络变化时更新下载许可和播放状态
     */
    BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
            // Acts only on a connected network. Wi-Fi allows downloads and calls the fragment's
            // onIdle. Any other type shows a data-usage toast, blocks downloads and pauses the
            // fragment with a warning.
            if (null != activeNetInfo && activeNetInfo.isConnected() && activeNetInfo.getState() == NetworkInfo.State.CONNECTED) {
                if (activeNetInfo.getTypeName().equals("WIFI")) {
                    Logger.verbose("VLC/lib", "网络不稳定:" + "WIFI");
                    GifImageLoader.getInstance(context);
                    // downloadAllowed is a static flag on GifImageLoader, and the download click
                    // reads it to decide whether to show showWifiDownloadDialog.
                    GifImageLoader.downloadAllowed = true;
                    if (videoFragment != null && videoFragment.isAdded())
                        ((VideoFragment) videoFragment).onIdle();
                } else {
                    Logger.verbose("VLC/lib", "网络不稳定:" + activeNetInfo.getTypeName());
                    Toast.makeText(context, "非WIFI网络下使用会消耗较大流量", Toast.LENGTH_SHORT).show();
                    GifImageLoader.getInstance(context);
                    GifImageLoader.downloadAllowed = false;
                    if (videoFragment != null && videoFragment.isAdded())
                        ((VideoFragment) videoFragment).pauseWithDataWarning();
                }
            }
        }
    };

    /**
     * The right button goes on to cacheTopicVideo. The left button pauses every unfinished record
     * in the "loading" state through DownloadService, setting "pause" on the loaded objects.
     */
    private void showWifiDownloadDialog() {
        ChoiceDialog dialog = new ChoiceDialog(VideoDetailActivity.this, 2,
                "", "您当前正在使用非wifi网络,继续下载将消耗流量",
                new ChoiceDialog.TwoButtonListener() {

                    @Override
                    public void onRightClick(Dialog dialog) {
                        cacheTopicVideo(videoTopic);
                        dialog.dismiss();
                    }

                    @Override
                    public void onLeftClick(Dialog dialog) {
                        FileInfoDao dao = new FileInfoDao(getApplicationContext());
                        List<FileInfo> list = dao.findUnfinished();
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getLoadingState().equals("loading")) {
                                list.get(i).setLoadingState("pause");
                                DownloadService.pauseDownload(getApplicationContext(), list.get(i));
                            }
                        }
                        dialog.dismiss();
                    }
                }, null);
        // Labels for the left and right buttons, in that order, matching onLeftClick pausing
        // downloads and onRightClick continuing the cache.
        dialog.setTwoButtonTexts("停止下载", "继续下载");
        dialog.show();
    }
}
