/*
 * A bottom bar for a topic detail screen. It holds a comment field with an emotion panel, plus
 * praise and collect toggles that give way to a send button once non-blank text is typed. onClick
 * routes collect, praise and send through a login check. Each action then posts to a server
 * endpoint through VolleyService, and its callback updates the shared BbsTopicView counts and
 * flags and notifies a registered listener. Actions do nothing until setTopic supplies a topic. A
 * per-action in-progress flag drops repeat taps until the pending request returns. The Context
 * passed in is cast to Activity, and to BaseActivity when sending.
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.landanex.headline.R;
import com.landanex.headline.bean.daren.BbsTopicView;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.network.JsonUtils;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.ui.base.BaseActivity;
import com.landanex.headline.ui.daren.NoteDetailActivity;
import com.landanex.headline.ui.daren.NoteVideoDetailActivity;
import com.landanex.headline.ui.personalcenter.LoginActivity;
import com.landanex.headline.ui.personalcenter.score.PointDefManager;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.EmotionUtils;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.ToastUtils;
import com.landanex.headline.utils.analytics.Analytics;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * The GifItemListener callback is implemented with an empty body, so GIF selections trigger
 * nothing in this bar.
 */
public class CommentReplyBar extends RelativeLayout implements TextWatcher, View.OnClickListener,
        EmotionEditorView.GifItemListener {

    private ImageView praiseIcon, collectIcon;
    private Button sendButton;
    private EditText commentEdit;
    private EmotionEditorView emotionEditor;
    private ImageView emotionButton;
    private PraiseListener praiseCallback;
    private CommentListener commentCallback;
    private BbsTopicView topic;
    private View collectLayout, praiseLayout;
    private Context context;
    /**
     * Each flag guards one request type. It is set just before the request starts and cleared in
     * both onSuccess and onFailure, so a request that never calls back leaves that action blocked.
     */
    boolean collectInProgress, praiseInProgress, sendInProgress;
    private View editorLayout;
    /**
     * When true, the community analytics events in the praise and collect callbacks are skipped,
     * and a comment-field tap reports a different event name.
     */
    private boolean headlineMode;

    public CommentReplyBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // The layout is attached to this bar, so the findViewById lookups below search its
        // children.
        LayoutInflater.from(context).inflate(R.layout.layout_article_fav_share_bar, this, true);
        commentEdit = (EditText) findViewById(R.id.add_comment_edit);
        praiseIcon = (ImageView) findViewById(R.id.iv_praise);
        collectIcon = (ImageView) findViewById(R.id.iv_collect);
        emotionEditor = (EmotionEditorView) findViewById(R.id.emo_edit_view);
        emotionButton = (ImageView) findViewById(R.id.emotion_image_btn);
        sendButton = (Button) findViewById(R.id.btn_send);
        collectLayout = findViewById(R.id.collect_layout);
        praiseLayout = findViewById(R.id.praise_layout);
        editorLayout = findViewById(R.id.layout_editor);

        commentEdit.addTextChangedListener(this);
        commentEdit.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        praiseLayout.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        emotionButton.setOnClickListener(this);
        // The emotion editor gets both the toggle button and the target EditText, so emotions it
        // produces are inserted into the comment field.
        emotionEditor.setEmotionToogleButton(emotionButton);
        emotionEditor.setEmotionEditText(commentEdit);
    }

    /**
     * Measures the text with StringUtils.gbkLength rather than String.length. Anything above 1600
     * shows a toast and returns false.
     */
    private boolean isContentWithinLimit() {
        boolean result = true;
        CharSequence content = commentEdit.getText().toString();
        if (StringUtils.gbkLength(content.toString()) > 1600) {
            ToastUtils.showToast(R.string.reply_content_max_count);
            result = false;
        }
        return result;
    }

    /**
     * Treats a missing stored "sid" as logged out. In that case it starts LoginActivity for a
     * result with the given request code (102 collect, 103 praise, 104 send) and returns false, so
     * the caller skips the action. It also asks a NoteDetailActivity or NoteVideoDetailActivity
     * host to save its scroll position.
     */
    private boolean requireLogin(int requestCode) {
        boolean ok = true;
        PrefsHelper prefs = PrefsHelper.getInstance(SKGHeadlineApplication.getInstance());
        if (StringUtils.isEmpty((Object) prefs.getString("sid"))) {
            ok = false;
            Intent loginIntent = new Intent(context, LoginActivity.class);
            loginIntent.putExtra("actionNeedLogin", true);
            ((Activity) context).startActivityForResult(loginIntent, requestCode);
            if (context instanceof NoteDetailActivity) {
                ((NoteDetailActivity) context).saveScrollPosition();
            } else if (context instanceof NoteVideoDetailActivity) {
                ((NoteVideoDetailActivity) context).saveScrollY();
            }
        }
        return ok;
    }

    /**
     * The icon's tag stores the local praise state: Boolean.TRUE when praised, null otherwise.
     * praiseTopic and the error branch of requestPraise read "tag == null" as not praised.
     */
    public void setTopicPraise(boolean praise) {
        if (praise) {
            praiseIcon.setTag(Boolean.TRUE);
            praiseIcon.setImageResource(R.drawable.tabbar_icon_zan_click);
        } else {
            praiseIcon.setTag(null);
            praiseIcon.setImageResource(R.drawable.tabbar_icon_zan);
        }
    }

    /**
     * The same endpoint is called whether praising or un-praising. The status code in the response
     * decides which way the topic is updated.
     */
    private void requestPraise(final String topicId) {
        VolleyService.newInstance(String.format("https://api.portal.example/ec/bbs/app/v1/forums/topics/%s/support.htm", topicId))
                .setDataParse(false)
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String url) {
                        HashMap<String, String> params = new HashMap<String, String>();
                        PrefsHelper prefs = PrefsHelper.getInstance(SKGHeadlineApplication.getInstance());
                        params.put("sid", prefs.getString("sid"));
                        params.put("callType", "app");
                        return params;
                    }
                }).setResponse(new IResponse<Object>() {
            @Override
            public void onSuccess(String url, String response, Object obj) {
                // Status "200" means support was added. The topic's count goes up by one, its flag
                // becomes "Y", and the listener hears onPraiseAdded.
                if ("200".equals(JsonUtils.getStatusCode(response))) {
                    praiseInProgress = false;
                    topic.setSupportCount(topic.getSupportCount() + 1);
                    topic.setIsSupport("Y");
                    if (praiseCallback != null) {
                        praiseCallback.onPraiseAdded();
                    }
                    if (!headlineMode) {
                        MobclickAgent.onEvent(context, "community_detail_support_click");
                    }
                } else if ("BBS_45".equals(JsonUtils.getStatusCode(response))) {
                    // the server withdrew an existing support
                    praiseInProgress = false;
                    // Mirrors the "200" branch in reverse: count minus one, flag "N", listener
                    // told onPraiseRemoved.
                    topic.setSupportCount(topic.getSupportCount() - 1);
                    topic.setIsSupport("N");
                    if (praiseCallback != null) {
                        praiseCallback.onPraiseRemoved();
                    }
                    if (!headlineMode) {
                        MobclickAgent.onEvent(context, "community_detail_canclesupport_click");
                    }
                } else {
                    // Any other status undoes the optimistic icon flip made in praiseTopic. For
                    // example, an unpraised topic is set to praised (tag TRUE) before the request.
                    // Here the tag is non-null, so setTopicPraise(false) restores it.
                    praiseInProgress = false;
                    setTopicPraise(praiseIcon.getTag() == null);
                }
            }

            @Override
            public void onFailure(String url, int statusCode, String errorMsg) {
                // On network failure only the flag is cleared. The icon keeps the optimistic state
                // set in praiseTopic.
                praiseInProgress = false;
            }
        }).doPost();
    }

    /**
     * The request carries no add or remove field. On any onSuccess, the local isFavorite flag
     * decides whether the topic is switched off or on.
     */
    private void requestCollect(final String entityId) {
        VolleyService.newInstance("https://api.portal.example/ec/bbs/app/v1/bbsFavorites.htm")
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String url) {
                        HashMap<String, String> params = new HashMap<String, String>();
                        PrefsHelper prefs = PrefsHelper.getInstance(SKGHeadlineApplication.getInstance());
                        params.put("sid", prefs.getString("sid"));
                        params.put("entityId", entityId);
                        params.put("type", "topic");
                        return params;
                    }
                }).setResponse(new IResponse<Object>() {
            @Override
            public void onSuccess(String url, String response, Object obj) {
                collectInProgress = false;
                // "Y" means it was a favorite, so this success removes it: icon off, flag "N",
                // count minus one.
                if ("Y".equals(topic.getIsFavorite())) {
                    setTopicCollect(false);
                    topic.setIsFavorite("N");
                    topic.setFavoriteCount(topic.getFavoriteCount() - 1);
                    if (!headlineMode) {
                        MobclickAgent.onEvent(context, "community_detail_collect_click");
                    }
                } else {
                    setTopicCollect(true);
                    topic.setIsFavorite("Y");
                    topic.setFavoriteCount(topic.getFavoriteCount() + 1);
                    if (!headlineMode) {
                        MobclickAgent.onEvent(context, "community_detail_canclecollect_click");
                    }
                    // The detailed collect event is reported only when a favorite is added.
                    trackCollectEvent();
                }
            }

            @Override
            public void onFailure(String url, int statusCode, String errorMsg) {
                collectInProgress = false;
            }
        }).doPost();
    }

    /**
     * Chooses one event name by priority: a topic with video first, then one where isVisit is
     * true, otherwise the plain topic event. Each case reports the same title and id map to both
     * MobclickAgent and Analytics.
     */
    private void trackCollectEvent() {
        if (topic.getHasVideo()) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("title", topic.getSubject());
            map.put("topicId", topic.getId());
            MobclickAgent.onEvent(context, "recommend_video_collect", map);
            Analytics.reportEvent(context, "recommend_video_collect", map);
        } else if (topic.isVisit()) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("title", topic.getSubject());
            map.put("topicId", topic.getId());
            MobclickAgent.onEvent(context, "recommend_daren_collect", map);
            Analytics.reportEvent(context, "recommend_daren_collect", map);
        } else {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("title", topic.getSubject());
            map.put("topicId", topic.getId());
            MobclickAgent.onEvent(context, "topic_detail_collect", map);
            Analytics.reportEvent(context, "topic_detail_collect", map);
        }
    }

    /**
     * Unlike setTopicPraise, this sets only the icon and no tag. The collect state is read from
     * topic.getIsFavorite() instead.
     */
    public void setTopicCollect(boolean collected) {
        if (collected) {
            collectIcon.setImageResource(R.drawable.tabbar_icon_collection_click);
        } else {
            collectIcon.setImageResource(R.drawable.tabbar_icon_collection);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // Trimming means whitespace-only text keeps the praise and collect buttons visible and the
        // send button hidden.
        if (charSequence.toString().trim().length() > 0) {
            sendButton.setVisibility(View.VISIBLE);
            collectLayout.setVisibility(View.GONE);
            praiseLayout.setVisibility(View.GONE);
        } else {
            sendButton.setVisibility(View.GONE);
            collectLayout.setVisibility(View.VISIBLE);
            praiseLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // This check uses the untrimmed length. So whitespace-only text switches the background to
        // shape_edit_bg even though send stays hidden.
        if (editable.length() == 0) {
            editorLayout.setBackgroundResource(R.drawable.shape_article_edit_bg);
        } else {
            editorLayout.setBackgroundResource(R.drawable.shape_edit_bg);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.collect_layout:
                if (topic != null) {
                    if (requireLogin(102))
                        collectTopic();
                }
                break;
            case R.id.praise_layout:
                if (topic != null) {
                    if (requireLogin(103))
                        praiseTopic();
                }
                break;
            case R.id.add_comment_edit:
                if (headlineMode) {
                    MobclickAgent.onEvent(context, "topic_detail_comment_click");
                } else {
                    MobclickAgent.onEvent(context, "community_detail_comment_click");
                }
                break;
            case R.id.btn_send:
                // The length check runs before the login check, so over-long text shows its toast
                // without opening the login screen.
                if (isContentWithinLimit())
                    if (requireLogin(104))
                        sendComment();
                break;
        }
    }

    /**
     * Does nothing without a topic. Empty text and more than five GIF tags each show a toast
     * instead of sending. The text posted is trimmed, but the emptiness check uses the untrimmed
     * text.
     */
    public void sendComment() {
        if (topic != null) {
            if (TextUtils.isEmpty(commentEdit.getText().toString())) {
                ToastUtils.showToast(R.string.comment_content_null);
            } else if (EmotionUtils.countGifTags(commentEdit.getText().toString()) > 5) {
                ToastUtils.showToast(R.string.gif_max_count);
            } else {
                if (!sendInProgress) {
                    sendInProgress = true;
                    MobclickAgent.onEvent(context, "topic_detail_comment_send_click");
                    ((BaseActivity) context).showProgressDialog(context.getString(R.string.submiting));
                    DensityUtils.hideSoftInput((Activity) context, commentEdit);
                    postComment(commentEdit.getText().toString().trim());
                }
            }
        }
    }

    /**
     * Reads topic.getId() directly, so a caller must have set a topic first. onClick checks this
     * before calling.
     */
    public void collectTopic() {
        if (!collectInProgress) {
            collectInProgress = true;
            requestCollect(topic.getId());
            MobclickAgent.onEvent(context, "topic_detail_collect");
        }
    }

    /**
     * Flips the icon before the request, using the tag to tell the current state. requestPraise
     * then confirms or reverts the flip based on the server's answer.
     */
    public void praiseTopic() {
        if (!praiseInProgress) {
            praiseInProgress = true;
            if (praiseIcon.getTag() == null) {
                MobclickAgent.onEvent(context, "topic_detail_praise");
                setTopicPraise(true);
            } else {
                setTopicPraise(false);
            }
            requestPraise(topic.getId());
        }
    }

    /**
     * Addresses the reply to the topic author, using the topic's meId and nickname along with its
     * id.
     */
    private void postComment(final String content) {
        VolleyService.newInstance("https://api.portal.example/ec/bbs/app/v1/addPosts.htm")
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String url) {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("content", content);
                        PrefsHelper prefs = PrefsHelper.getInstance(SKGHeadlineApplication.getInstance());
                        params.put("sid", prefs.getString("sid"));
                        params.put("topicId", topic.getId());
                        params.put("toMeId", topic.getMeId());
                        params.put("toNickname", topic.getNickname());
                        params.put("callType", "app");
                        params.put("type", "to_topic");
                        return params;
                    }
                }).setResponse(new IResponse<Object>() {

            @Override
            public void onSuccess(String url, String response, Object obj) {
                sendInProgress = false;
                // Marks the "get_point_comment" task done. It then clears the field, which through
                // onTextChanged brings back the praise and collect buttons. Finally it bumps the
                // reply count on the shared topic before notifying the listener.
                PointDefManager.getInstance().finishTask("get_point_comment", true);
                commentEdit.setText("");
                topic.setAppReplyCount(topic.getAppReplyCount() + 1);
                if (commentCallback != null) {
                    commentCallback.onCommentSuccess();
                }
            }

            @Override
            public void onFailure(String url, int statusCode, String errorMsg) {
                sendInProgress = false;
                if (commentCallback != null) {
                    commentCallback.onCommentFailure(statusCode, errorMsg);
                }
            }
        }).doPost();
    }

    public void setCommentCallback(CommentListener callback) {
        commentCallback = callback;
    }

    public void setPraiseCallback(PraiseListener callback) {
        praiseCallback = callback;
    }

    /**
     * Returns true only when the emotion panel was showing and has been hidden, so a caller can
     * tell whether the event was consumed.
     */
    public boolean hideEmotionPanel() {
        if (emotionEditor.isShown()) {
            emotionEditor.hidePanelWithKeyboard(false);
            return true;
        }
        return false;
    }

    /**
     * Forwards the touch point to the emotion editor. It also hides the soft keyboard when the
     * touch's Y lies above this bar's top edge as measured on screen.
     */
    public void handleTouch(MotionEvent ev) {
        emotionEditor.onTouchOutside((int) ev.getX(), (int) ev.getY());
        int[] location = new int[2];
        getLocationOnScreen(location);
        if (ev.getY() < location[1])
            DensityUtils.hideSoftInput((Activity) context, commentEdit);
    }

    /**
     * The topic object is kept by reference. The praise, collect and comment callbacks change its
     * counts and flags in place, so the caller's copy reflects them.
     */
    public void setTopic(BbsTopicView topic) {
        this.topic = topic;
    }

    public void setIsHeadline(boolean headline) {
        this.headlineMode = headline;
    }

    /**
     * Notified after postComment finishes. Success comes after the field is cleared and the reply
     * count is raised; failure passes along the network status code and message.
     */
    public interface CommentListener {
        void onCommentSuccess();

        void onCommentFailure(int statusCode, String errorMsg);
    }

    /**
     * Notified only for the "200" and "BBS_45" praise responses. Other statuses and network
     * failures do not call back.
     */
    public interface PraiseListener {
        void onPraiseAdded();

        void onPraiseRemoved();
    }

    @Override
    public void onGifSelected(EditText editor, String key, int index) {

    }
}
