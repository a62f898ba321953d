/*
 * Builds and keeps current the "me" tab: avatar, nickname, follow, fan and friend counts, points
 * and level badge, the unread-download badge, self-media state, the latest system message, and a
 * tap handler for each entry row. Data arrives three ways. Local DAOs for members, downloaded
 * files and point definitions are watched by ContentObservers that repaint parts of the view.
 * Volley requests fill in the rest, and three of them route their params and responses back
 * through this fragment's own getParams and onSuccess, keyed by the api string. A login broadcast
 * triggers a reload. Login is judged everywhere by whether the stored "sid" string is non-empty,
 * and bindViews must run before any view field is touched.
 */
package com.landanex.headline.ui.personalcenter;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;
import com.bumptech.glide.Glide;
import com.landanex.headline.R;
import com.landanex.headline.bean.community.CommunityMsgNum;
import com.landanex.headline.bean.friends.AppSystemPersonView;
import com.landanex.headline.bean.friends.AppSystemPersonViewInfo;
import com.landanex.headline.bean.me.MemberView;
import com.landanex.headline.bean.personalcenter.BbsMemberStatAPIResult;
import com.landanex.headline.bean.personalcenter.BbsMemberStatView;
import com.landanex.headline.bean.point.PointDefView;
import com.landanex.headline.bean.point.PointDetailResult;
import com.landanex.headline.bean.point.SignInfo;
import com.landanex.headline.bean.video.FileInfo;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.component.VerticalScrollView;
import com.landanex.headline.db.dao.FileInfoDao;
import com.landanex.headline.db.dao.MemberViewDao;
import com.landanex.headline.db.dao.PointDefDao;
import com.landanex.headline.device.MyDevicesActivity;
import com.landanex.headline.network.JsonUtils;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyHelper;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.skgplus.DeviceSelectAddActivity;
import com.landanex.headline.ui.MainActivity;
import com.landanex.headline.ui.ShipingDownedAtivity;
import com.landanex.headline.ui.SpokerActivity;
import com.landanex.headline.ui.base.BaseFragment;
import com.landanex.headline.ui.common.RoundedCornersTransform;
import com.landanex.headline.ui.common.pulltorefresh.PullToRefreshBase;
import com.landanex.headline.ui.common.pulltorefresh.PullToRefreshScrollView;
import com.landanex.headline.ui.personalcenter.duiba.CreditActivity;
import com.landanex.headline.ui.personalcenter.message.MyMessageActivity;
import com.landanex.headline.ui.personalcenter.score.MyScoreActivity;
import com.landanex.headline.ui.personalcenter.score.PointDefManager;
import com.landanex.headline.ui.personalcenter.score.ScoreTaskActivity;
import com.landanex.headline.utils.DateUtils;
import com.landanex.headline.utils.ImageLoadTracker;
import com.landanex.headline.utils.LoginUtils;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.analytics.Analytics;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as IRequest and IResponse for three of its own calls: member stats, system messages and
 * community counts. getParams and onSuccess pick their branch by comparing the api argument to the
 * exact URL passed to VolleyService.newInstance, so a URL changed in one place must be changed in
 * the others too.
 */
public class PersonalCenterFragment extends BaseFragment implements IRequest, IResponse<Object> {

    private TextView messageCountView;
    private TextView nameView;
    ImageLoadTracker utilHelper;
    private TextView pointsView;
    private TextView inviteView;
    private TextView systemMsgView;
    private TextView supportCountView;
    private TextView imageCountView;
    private TextView followCountView;
    private TextView fansCountView;
    private TextView friendCountView;
    private RelativeLayout loadingLayout;
    LinearLayout loginLayout;
    /**
     * DAO over downloaded-video records; the records whose isRead value is the string "false" are
     * counted to drive the badge on loadingDescribeView.
     */
    private FileInfoDao unreadFileStore;
    PullToRefreshScrollView refreshScrollView;
    LinearLayout followLayout;
    LinearLayout fansLayout;
    ImageView photoImage;
    ImageView levelImage;
    ImageView redDotImage;
    FrameLayout personFrame;
    /**
     * Holds the last non-null result of the community-count request made inside loadUserData; this
     * class only stores it.
     */
    CommunityMsgNum communityMsgNum;
    View divider;
    /**
     * Set to true by refreshAll; nothing in this class sets it back to false.
     */
    public boolean reloading;

    private LinearLayout subscribeLayout;
    private TextView subscribeCountView;

    private TextView orderCountView;

    private TextView loginPromptView;

    private ImageView loadingImage;
    private ImageView loadingImageRed;
    private TextView loadingText;
    private TextView loadingDescribeView;
    private ImageView loadingArrowImage;
    /**
     * Number of unread file records, recomputed at bind time and again on every change reported by
     * unreadFileStore.
     */
    private int unreadCount;
    private TextView titleView;
    private TextView backView;
    /**
     * Cached local member record. updateUserView sets it to null when logged out, and getParams
     * reads its party id for the member-stats request.
     */
    MemberView member;
    MemberViewDao memberDb;
    ContentObserver memberObserver;
    ContentObserver pointObserver;
    ContentObserver unreadObserver;
    /**
     * Latest stats from the member-stats response. Several click cases need its member id and
     * either do nothing or leave out the extra while it is still null.
     */
    BbsMemberStatView memberStat;
    RelativeLayout communityLayout;

    RelativeLayout myDevicesLayout;
    RelativeLayout automationLayout;
    LinearLayout weMediaLayout;
    TextView weMediaNameView;
    View weMediaStatusView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the XML root's layout params are not resolved against container; the
        // fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_personcentre, null);
        bindViews(view);
        // Runs after bindViews because it writes to the view fields that bindViews has just looked
        // up.
        updateUserView();
        registerLoginReceiver();
        return view;
    }

    /**
     * 监听登录广播，用以直接在个人中心页面更新 UI （我的消息、好友数等）
     */
    private void registerLoginReceiver() {
        // Matches only the exact action string, so whoever sends the login broadcast must use this
        // same action.
        IntentFilter filter = new IntentFilter("action_login_success");
        // Registered on the host activity, so the unregister call in onDestroy has to go through
        // the activity as well.
        getActivity().registerReceiver(loginReceiver, filter);
    }

    /**
     * After a login broadcast, reloads stats, points and level, self-media state and system
     * messages so the page reflects the new account without the tab being reopened.
     */
    BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is ignored, so nothing reloads in that case.
            if (intent == null) {
                return;
            }
            loadMemberStats();
            loadUserData();
            loadWeMediaStatus();
            loadSystemMessages();
            // Community counts are sent with the sid as a parameter, so they are requested only
            // once a sid is stored.
            if (StringUtils.isNotEmpty(PrefsHelper.getSid())) {
                loadCommunityCounts();
            }
        }
    };

    @Override
    public void onDestroyView() {
        // Removes the three observers created in bindViews; otherwise their callbacks would keep
        // writing to views of a layout that is gone.
        unreadFileStore.unregisterObserver(unreadObserver);
        memberDb.unregisterObserver(memberObserver);
        SKGHeadlineApplication.getInstance().getContentResolver().unregisterContentObserver(pointObserver);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // getActivity() returns null once the fragment is detached, which is why the unregister
        // call is guarded.
        if (getActivity() != null) {
            getActivity().unregisterReceiver(loginReceiver);
        }
    }

    /**
     * Looks up every view, wires click and refresh listeners, computes the first unread badge,
     * creates and registers the member, point and file observers, then paints the task count once.
     */
    private void bindViews(View v) {
        myDevicesLayout = (RelativeLayout) v.findViewById(R.id.my_devices);
        automationLayout = (RelativeLayout) v.findViewById(R.id.image_automation);
        this.utilHelper = new ImageLoadTracker();
        refreshScrollView = (PullToRefreshScrollView) v.findViewById(R.id.center_scrol);
        followLayout = (LinearLayout) v.findViewById(R.id.ll_fouse);
        fansLayout = (LinearLayout) v.findViewById(R.id.ll_fans);
        friendCountView = (TextView) v.findViewById(R.id.text_friendnum);
        fansCountView = (TextView) v.findViewById(R.id.text_fansnum);
        messageCountView = (TextView) v.findViewById(R.id.text_ms);
        supportCountView = (TextView) v.findViewById(R.id.surpport);
        imageCountView = (TextView) v.findViewById(R.id.suipai);
        divider = v.findViewById(R.id.line);
        followCountView = (TextView) v.findViewById(R.id.text_fousenum);
        nameView = (TextView) v.findViewById(R.id.text_name);
        loginPromptView = (TextView) v.findViewById(R.id.clickLogin);
        pointsView = (TextView) v.findViewById(R.id.text_points);
        systemMsgView = (TextView) v.findViewById(R.id.shopdescrible);
        inviteView = (TextView) v.findViewById(R.id.text_invite);
        orderCountView = (TextView) v.findViewById(R.id.text_order);
        photoImage = (ImageView) v.findViewById(R.id.image_photo);
        redDotImage = (ImageView) v.findViewById(R.id.image_red);
        personFrame = (FrameLayout) v.findViewById(R.id.image_person);
        titleView = (TextView) v.findViewById(R.id.title);

        subscribeLayout = (LinearLayout) v.findViewById(R.id.re_dingyue);
        subscribeCountView = (TextView) v.findViewById(R.id.text_dingyue_num);
        // The subscribe row opens SubscribeActivity and records the same event name with both
        // analytics sinks.
        subscribeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), SubscribeActivity.class);
                startActivity(intent);
                MobclickAgent.onEvent(SKGHeadlineApplication.getInstance(), "personal_subscrible");
                Analytics.reportEvent(SKGHeadlineApplication.getInstance(), "personal_subscrible");
            }
        });

        loadingLayout = (RelativeLayout) v.findViewById(R.id.re_loading);
        loadingImage = (ImageView) v.findViewById(R.id.image_loading);
        loadingText = (TextView) v.findViewById(R.id.text_loading);
        loadingImageRed = (ImageView) v.findViewById(R.id.image_red_loading);
        loadingDescribeView = (TextView) v.findViewById(R.id.loading_describle);
        loadingArrowImage = (ImageView) v.findViewById(R.id.image_loading_arrow);

        loadingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The downloaded-video screen opens only when LoginUtils.checkLoggedIn returns
                // true; the event is logged only in that case.
                if (LoginUtils.checkLoggedIn(getActivity())) {
                    Intent intent = new Intent(getActivity(), ShipingDownedAtivity.class);
                    Bundle b = new Bundle();
                    startActivity(intent);
                    MobclickAgent.onEvent(SKGHeadlineApplication.getInstance(), "my_video_click");
                    Analytics.reportEvent(SKGHeadlineApplication.getInstance(), "my_video_click");
                }
            }
        });

        unreadFileStore = new FileInfoDao(getContext());
        ArrayList<FileInfo> unreadFileList = new ArrayList<>();
        // Counts records whose isRead is "false". For example, five records with two unread give
        // unreadCount 2 and badge text "2".
        for (int i = 0; i < unreadFileStore.findAll().size(); i++) {
            if (unreadFileStore.findAll().get(i).getIsRead().equals("false")) {
                unreadFileList.add(unreadFileStore.findAll().get(i));
            }
        }
        unreadCount = unreadFileList.size();
        // A list size is never negative, so these two branches cover every value: a positive count
        // shows the number and zero hides the badge.
        if (unreadCount > 0) {
            loadingDescribeView.setVisibility(View.VISIBLE);
            loadingDescribeView.setText("" + unreadCount);
        } else if (unreadCount == 0) {
            loadingDescribeView.setVisibility(View.GONE);
        }

        // Repeats the same count whenever the file store reports a change. Its Handler is created
        // on the thread running bindViews, so onChange is delivered there and can update views.
        unreadObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                ArrayList<FileInfo> unreadFileList = new ArrayList<>();
                for (int i = 0; i < unreadFileStore.findAll().size(); i++) {
                    if (unreadFileStore.findAll().get(i).getIsRead().equals("false")) {
                        unreadFileList.add(unreadFileStore.findAll().get(i));
                    }
                }
                unreadCount = unreadFileList.size();
                if (unreadCount > 0) {
                    loadingDescribeView.setVisibility(View.VISIBLE);
                    loadingDescribeView.setText("" + unreadCount);
                } else if (unreadCount == 0) {
                    loadingDescribeView.setVisibility(View.GONE);
                }
            }
        };
        unreadFileStore.registerObserver(unreadObserver);
        // This fragment is a tab page, so the title reads "我" and the back button is hidden.
        titleView.setText("我");
        backView = (TextView) v.findViewById(R.id.back);
        backView.setVisibility(View.GONE);

        weMediaLayout = (LinearLayout) v.findViewById(R.id.re_we_media);
        communityLayout = (RelativeLayout) v.findViewById(R.id.re_ssu);
        weMediaNameView = (TextView) v.findViewById(R.id.text_we_media_name);

        loginLayout = (LinearLayout) v.findViewById(R.id.loginLayout);

        levelImage = (ImageView) v.findViewById(R.id.level);
        weMediaStatusView = v.findViewById(R.id.iv_wemedia_status);
        // Placeholder counts that stay until the member-stats response replaces them.
        supportCountView.setText("被赞0次");
        imageCountView.setText("随拍0个");

        // These rows all use this fragment as their listener; onClick tells them apart by view id.
        personFrame.setOnClickListener(this);
        photoImage.setOnClickListener(this);
        v.findViewById(R.id.re_setting).setOnClickListener(this);

        communityLayout.setOnClickListener(this);
        myDevicesLayout.setOnClickListener(this);
        automationLayout.setOnClickListener(this);
        v.findViewById(R.id.topRightButton).setOnClickListener(this);
        v.findViewById(R.id.re_fouse).setOnClickListener(this);
        v.findViewById(R.id.ll_myfile).setOnClickListener(this);
        v.findViewById(R.id.rl_shop_mall).setOnClickListener(this);
        v.findViewById(R.id.re_newfriend).setOnClickListener(this);
        v.findViewById(R.id.re_fans).setOnClickListener(this);
        v.findViewById(R.id.re_feedback).setOnClickListener(this);
        v.findViewById(R.id.re_shop).setOnClickListener(this);
        v.findViewById(R.id.re_order).setOnClickListener(this);
        v.findViewById(R.id.re_invite).setOnClickListener(this);
        v.findViewById(R.id.re_points).setOnClickListener(this);
        v.findViewById(R.id.image_photo).setOnClickListener(this);
        v.findViewById(R.id.level).setOnClickListener(this);
        v.findViewById(R.id.re_we_media).setOnClickListener(this);
        v.findViewById(R.id.re_myems).setOnClickListener(this);
        v.findViewById(R.id.re_notify).setOnClickListener(this);

        // Pulling down while logged in fires five loads. The indicator is ended by onSuccess or
        // onFailure of the three requests this fragment handles itself, and never by the anonymous
        // handlers in loadUserData and loadWeMediaStatus.
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<VerticalScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<VerticalScrollView> refreshView) {
                if (StringUtils.isNotEmpty(PrefsHelper.getSid())) {
                    loadCommunityCounts();
                    loadMemberStats();
                    loadUserData();
                    loadWeMediaStatus();
                    loadSystemMessages();
                } else {
                    // Logged out there is no request to end the refresh, so the indicator is
                    // stopped after 1000 ms; the delay is posted on photoImage only to run on the
                    // UI thread.
                    photoImage.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshScrollView.onRefreshComplete();
                        }
                    }, 1000);
                }
            }
        });
        // Loads the cached member once at bind time; getParams uses it before any observer
        // callback has run.
        memberDb = new MemberViewDao(SKGHeadlineApplication.getInstance());
        member = memberDb.find();
        // When the member table changes, the record is re-read and the header repainted. The
        // getActivity() guard matters because updateUserView needs resources and an activity for
        // Glide.
        memberObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                memberDb = new MemberViewDao(SKGHeadlineApplication.getInstance());
                member = memberDb.find();
                if (getActivity() != null) {
                    updateUserView();
                }
            }
        };
        memberDb.registerObserver(memberObserver);

        // Any change to point definitions recomputes today's task states and the pending-task
        // badge.
        PointDefDao pointDefDao = new PointDefDao(SKGHeadlineApplication.getInstance());
        pointObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                if (getActivity() != null) {
                    refreshPointStatus();
                }
            }
        };
        pointDefDao.registerObserver(pointObserver);

        // Gives the task badge a value straight away instead of waiting for the first change
        // notification.
        refreshPointStatus();

    }

    /**
     * Hides the badge for zero or negative counts. For example, 3 shows the badge with
     * R.string.taskcount formatted with "3".
     */
    private void updateTaskCount(int taskCount) {
        if (taskCount <= 0) {
            orderCountView.setVisibility(View.GONE);
        } else {
            orderCountView.setVisibility(View.VISIBLE);
            orderCountView.setText(getString(R.string.taskcount, taskCount + ""));
        }
    }

    /**
     * GET whose params come from getParams; the body is parsed as BbsMemberStatAPIResult and
     * handled in the first branch of onSuccess.
     */
    private void loadMemberStats() {
        VolleyService.newInstance("https://api.newsapp.example/ec/bbs/app/v1/bbsMemberStats/null.htm")
                .setTypeClass(BbsMemberStatAPIResult.class)
                .setRequest(this).setResponse(this).doGet();
    }

    /**
     * An empty sid means logged out: default avatar, counters and follow and fan rows hidden,
     * login prompt shown, and the cached member dropped. Otherwise the avatar is loaded when a
     * member is cached and the counters and login layout are shown.
     */
    public void updateUserView() {
        if (StringUtils.isEmpty(PrefsHelper.with(SKGHeadlineApplication.getInstance()).getString("sid"))) {
            photoImage.setImageDrawable(getResources().getDrawable(R.drawable.skg_default_circle));
            loginLayout.setVisibility(View.GONE);
            messageCountView.setVisibility(View.GONE);
            followCountView.setVisibility(View.GONE);
            fansCountView.setVisibility(View.GONE);
            friendCountView.setVisibility(View.GONE);
            loginPromptView.setVisibility(View.VISIBLE);
            followLayout.setVisibility(View.GONE);
            fansLayout.setVisibility(View.GONE);
            member = null;
            divider.setVisibility(View.GONE);
            weMediaStatusView.setVisibility(View.GONE);
        } else {
            if (member != null) {
                // The profile image gets corners of radius 10 through RoundedCornersTransform,
                // with the default circle shown until it loads.
                Glide.with(getActivity()).load(member.getProfile()).placeholder(R.drawable.skg_default_circle)
                        .transform(new RoundedCornersTransform(getActivity(), 10)).into(photoImage);
            }
            divider.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.VISIBLE);
            loginPromptView.setVisibility(View.GONE);
            followCountView.setVisibility(View.VISIBLE);
            fansCountView.setVisibility(View.VISIBLE);
            fansLayout.setVisibility(View.VISIBLE);
            messageCountView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.re_points: { // 积分
                MobclickAgent.onEvent(SKGHeadlineApplication.getInstance(), "integral_click");
                Analytics.reportEvent(SKGHeadlineApplication.getInstance(), "integral_click");
                if (LoginUtils.checkLoggedIn(getActivity())) {
                    // 查看积分
                    Intent intent = new Intent(getActivity(), MyScoreActivity.class);
                    // pointsView's tag holds the Integer total set by loadUserData and is sent as
                    // a string, with "0" if no total has arrived. For example, a tag of 1520 sends
                    // "1520".
                    intent.putExtra("extra_total_points", pointsView.getTag() != null ? (int)
                            pointsView.getTag() + "" : "0");
                    startActivity(intent);
                }
                break;
            }

            case R.id.re_newfriend: { // 新的好友
                if (LoginUtils.checkLoggedIn(getActivity())) {
                    // Without stats there is no member id for MyTagFragmentActivity, so the tap is
                    // dropped; return and break have the same effect here.
                    if (memberStat == null) {
                        return;
                    }
                    Intent intent = new Intent(getActivity(), MyTagFragmentActivity.class);
                    intent.putExtra("memberId", memberStat.getMemberId());
                    startActivity(intent);
                }
                break;
            }

            case R.id.topRightButton: {
                if (LoginUtils.checkLoggedIn(getActivity())) {
                    Intent intent = new Intent(getActivity(), AddFriendsActivity.class);
                    startActivity(intent);
                }
                break;
            }

            case R.id.re_we_media: { // 自媒体
                if (LoginUtils.checkLoggedIn(getActivity())) {
                    // The tag is "1" only after loadWeMediaStatus saw status "1". In every other
                    // case the apply page opens, with request code 808 marking its result.
                    if (weMediaNameView != null && "1".equals(weMediaNameView.getTag(R.id.tag))) {
                        // 我的自媒体
                        MobclickAgent.onEvent(SKGHeadlineApplication.getInstance(), "wemedia_my_click");
                        Analytics.reportEvent(SKGHeadlineApplication.getInstance(), "wemedia_my_click");
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), MyWeMediaActivity.class);
                        intent.putExtra("isQuick", false);
                        startActivity(intent);
                    } else {
                        // 自媒体申请
                        MobclickAgent.onEvent(SKGHeadlineApplication.getInstance(), "wemedia_apply_click");
                        Analytics.reportEvent(SKGHeadlineApplication.getInstance(), "wemedia_apply_click");
                        Intent intent = new Intent(getActivity(), SpokerActivity.class);
                        intent.putExtra("url", "http://api.newsapp.example/wap/weMedia/index2.htm");
                        startActivityForResult(intent, 808);
                    }
                }
                break;
            }

            // Hides the person overlay and asks the host to clear its transparent overlay; the
            // cast requires the host to be MainActivity.
            case R.id.image_person: {
                personFrame.setVisibility(View.GONE);
                ((MainActivity) getActivity()).setTransparentOverlay(false, null);
                break;
            }

            case R.id.re_fans: { // 我的粉丝
                if (LoginUtils.checkLoggedIn(this.getActivity())) {
                    Intent intent = new Intent(getActivity(), MyFansActivity.class);
                    // Fans and attention screens start only once memberStat exists, while the
                    // profile entries further down start anyway and simply leave out the "toldId"
                    // extra.
                    if (memberStat != null) {
                        intent.putExtra("toldId", memberStat.getMemberId());
                        startActivity(intent);
                    }
                }
                break;
            }
            case R.id.my_devices: { // 我的设备
                if (LoginUtils.checkLoggedIn(this.getActivity())) {
                    Intent intent = new Intent(getActivity(), MyDevicesActivity.class);
                    startActivity(intent);
                    MobclickAgent.onEvent(SKGHeadlineApplication.getInstance(), "MyDevices_click");
                    Analytics.reportEvent(SKGHeadlineApplication.getInstance(), "MyDevices_click");
                }
                break;
            }
            case R.id.image_automation: { // 添加设备
                if (LoginUtils.checkLoggedIn(this.getActivity())) {
                    Intent intent = new Intent(getActivity(), DeviceSelectAddActivity.class);
                    startActivity(intent);
                    MobclickAgent.onEvent(SKGHeadlineApplication.getInstance(), "deviceSelect_click");
                    Analytics.reportEvent(SKGHeadlineApplication.getInstance(), "deviceSelect_click");
                }
                break;
            }
            case R.id.re_fouse: { // 我的关注
                if (LoginUtils.checkLoggedIn(getActivity())) {
                    Intent intent = new Intent(getActivity(), MyAttentionActivity.class);
                    if (memberStat != null) {
                        intent.putExtra("toldId", memberStat.getMemberId());
                        startActivity(intent);
                    }
                }
                break;
            }
            case R.id.ll_myfile: {
                if (LoginUtils.checkLoggedIn(this.getActivity())) {
                    Intent intent = new Intent(getActivity(), UserFileActivity.class);
                    if (memberStat != null) {
                        intent.putExtra("toldId", memberStat.getMemberId());
                    }
                    startActivity(intent);
                }
                break;
            }
            case R.id.rl_shop_mall: { // 我的收藏
                if (LoginUtils.checkLoggedIn(getActivity())) {
                    Intent intent = new Intent(getActivity(), MyAllCollectActivity.class);
                    startActivity(intent);
                }
                break;
            }
            case R.id.re_setting: { // 设置
                Intent intent = new Intent(getActivity(), MoreActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.image_photo: { // 头像
                if (LoginUtils.checkLoggedIn(this.getActivity())) {
                    Intent intent = new Intent(getActivity(), UserFileActivity.class);
                    if (memberStat != null) {
                        intent.putExtra("toldId", memberStat.getMemberId());
                    }
                    startActivity(intent);
                }
                break;
            }
            case R.id.re_order: { // 任务
                MobclickAgent.onEvent(SKGHeadlineApplication.getInstance(), "mission_click");
                Analytics.reportEvent(SKGHeadlineApplication.getInstance(), "mission_click");
                Intent intent = new Intent(getActivity(), ScoreTaskActivity.class);
                // Same rule as the points row: the cached total goes along as a string, or "0"
                // when the tag is unset.
                intent.putExtra("extra_total_points", pointsView.getTag() != null ? (int)
                        pointsView.getTag() + "" : "0");
                startActivity(intent);
                break;
            }
            case R.id.re_shop: { // 商城
                MobclickAgent.onEvent(SKGHeadlineApplication.getInstance(), "Integral_mall_click");
                Analytics.reportEvent(SKGHeadlineApplication.getInstance(), "Integral_mall_click");
                openIntegralMall();
                break;
            }
            case R.id.re_ssu: { // 我的社群
                Intent intent = new Intent(getActivity(), MyCommnuitysActivity.class);
                startActivity(intent);
                break;
            }

            case R.id.re_myems: { // 我的消息
                if (LoginUtils.checkLoggedIn(this.getActivity())) {
                    Intent intent = new Intent(getActivity(), MyMessageActivity.class);
                    startActivity(intent);
                }
                break;
            }
            case R.id.level: { // 等级
                if (LoginUtils.checkLoggedIn(getActivity())) {
                    Intent intent = new Intent(this.getActivity(), SpokerActivity.class);
                    intent.putExtra("url", SKGHeadlineApplication.getInstance().getLevelUrl());
                    startActivity(intent);
                }
                break;
            }
            case R.id.re_feedback: { // 意见反馈
                // With true, the feedback page is opened once all needed permissions are held.
                requestFeedbackPermission(true);
                break;
            }
            case R.id.re_invite: { // 邀请
                if (LoginUtils.checkLoggedIn(this.getActivity())) {
                    Intent intent = new Intent(getActivity(), SpokerActivity.class);
                    intent.putExtra("url", SKGHeadlineApplication.getInstance().getInvitationUrl());
                    startActivity(intent);
                    MobclickAgent.onEvent(SKGHeadlineApplication.getInstance(), "invite_click");
                    Analytics.reportEvent(SKGHeadlineApplication.getInstance(), "invite_click");
                }
                break;
            }
            case R.id.re_notify: {
                if (LoginUtils.checkLoggedIn(this.getActivity())) {
                    Intent intent = new Intent(getActivity(), SystemNotifyActivity.class);
                    startActivity(intent);
                }
                break;
            }

        }
    }

    /**
     * 打开积分商城
     */
    private void openIntegralMall() {
        // Opens the points mall screen, passing its navigation and title colours and type "1" as
        // string extras.
        Intent intent = new Intent();
        intent.setClass(getActivity(), CreditActivity.class);
        intent.putExtra("navColor", "#ffffff");
        intent.putExtra("titleColor", "#333333");
        intent.putExtra("type", "1");
        startActivity(intent);
    }

    /**
     * Issues up to four requests. Sign info (points, level, check-in) goes out when a sid and a
     * cached member exist; otherwise only the local point status is recomputed. The point_skg
     * detail goes out while systemMsgView has no tag. The invite copy is requested until its first
     * success. Community counts go out when a sid exists.
     */
    @SuppressWarnings("unchecked")
    private void loadUserData() {
        final String sid = PrefsHelper.with(getActivity()).getString("sid");
        // 获取积分等级
        if (StringUtils.isNotEmpty(sid) && new MemberViewDao(getActivity()).find() != null) {
            VolleyService.newInstance("https://api.newsapp.example/biz/me/v1/checkCount.htm")
                    .setTypeClass(SignInfo.class).setDataParse(false)
                    .setRequest(new IRequest() {
                        @Override
                        public HashMap<String, String> getParams(String api) {
                            HashMap<String, String> paramMap = new HashMap<String, String>();
                            paramMap.put("sid", sid);
                            paramMap.put("fromType", "app_android");
                            return paramMap;
                        }
                    }).setResponse(new IResponse() {

                @Override
                public void onFailure(String api, int statusCode, String description) {

                }

                @Override
                public void onSuccess(String api, String responseBody, Object responseData) {
                    // The untyped callback only casts and forwards to the typed overload below.
                    onSuccess(api, responseBody, (SignInfo) responseData);
                }

                public void onSuccess(String api, String responseBody, SignInfo responseData) {
                    SignInfo signInfo = responseData;
                    // Data parsing is switched off for this request, so if no object arrives the
                    // raw body is parsed into SignInfo here.
                    if (responseData == null) {
                        if (StringUtils.isNotEmpty(responseBody)) {
                            signInfo = JsonUtils.fromJson(responseBody, SignInfo.class);
                        }
                    }

                    if (signInfo != null) {
                        if (getActivity() != null) {
                            LevelBadgeBinder.bindLevelBadge(getActivity(), signInfo.getMeLevelView(), levelImage);
                        }

                        // The tag keeps the exact total for the points and tasks screens, while
                        // the text is capped by formatPoints.
                        pointsView.setTag(signInfo.getTotalPoint());
                        pointsView.setText(formatPoints(signInfo.getTotalPoint()));

                        // 签到（接口会直接返回签到状态）
                        PointDefDao pointDefDao = new PointDefDao(SKGHeadlineApplication.getInstance());
                        PointDefView checkIn = pointDefDao.findByBizType("get_point_checkIn");
                        // Status "Y" marks the stored check-in task as done (cycle 1, rate 1). Any
                        // other value resets it to status "-1" with zero counts. Nothing changes
                        // if no check-in definition is stored.
                        if (signInfo.getCheckInStatus().equals("Y")) {
                            if (checkIn != null) {
                                checkIn.setCycleCount(1);
                                checkIn.setRate(1);
                                pointDefDao.update(checkIn);
                            }
                        } else {
                            if (checkIn != null) {
                                checkIn.setStatus("-1");
                                checkIn.setCycleCount(0);
                                checkIn.setRate(0);
                                pointDefDao.update(checkIn);
                            }
                        }
                    }
                }

            }).doGet();
        } else {
            refreshPointStatus();
        }

        // 积分任务详情（point_skg），结果未使用
        if (systemMsgView.getTag(R.id.tag) == null) {
            VolleyService.newInstance("https://api.newsapp.example/ec/bbs/app/v1/taskDetail.htm")
                    .setTypeClass(PointDetailResult.class)
                    .setRequest(new IRequest() {
                        @Override
                        public HashMap<String, String> getParams(String api) {
                            HashMap<String, String> paramMap = new HashMap<String, String>();
                            paramMap.put("bizType", "point_skg");
                            return paramMap;
                        }
                    }).setResponse(new IResponse() {

                @Override
                public void onFailure(String api, int statusCode, String description) {
                    VolleyHelper.handleErrorHint(statusCode, description);
                }

                @Override
                public void onSuccess(String api, String responseBody, Object responseData) {
                    onSuccess(api, responseBody, (PointDetailResult) responseData);
                }

                public void onSuccess(String api, String responseBody, PointDetailResult responseData) {
                    PointDetailResult detailResult = responseData;
                    if (detailResult != null && detailResult.getView() != null) {
                    }
                }

            }).doPost();
        }

        // 获取邀请任务文案
        if (inviteView.getTag(R.id.tag) == null) {
            VolleyService.newInstance("https://api.newsapp.example/ec/bbs/app/v1/taskDetail.htm")
                    .setTypeClass(PointDetailResult.class)
                    .setRequest(new IRequest() {
                        @Override
                        public HashMap<String, String> getParams(String api) {
                            HashMap<String, String> paramMap = new HashMap<String, String>();
                            paramMap.put("bizType", "point_invite");
                            return paramMap;
                        }
                    }).setResponse(new IResponse() {

                @Override
                public void onFailure(String api, int statusCode, String description) {
                    VolleyHelper.handleErrorHint(statusCode, description);
                }

                @Override
                public void onSuccess(String api, String responseBody, Object responseData) {
                    onSuccess(api, responseBody, (PointDetailResult) responseData);
                }

                public void onSuccess(String api, String responseBody, PointDetailResult responseData) {
                    // The tag is set before the body is checked, so once one success arrives the
                    // invite copy is never requested again while this view lives, even when the
                    // content was empty.
                    inviteView.setTag(R.id.tag, true);
                    PointDetailResult detailResult = responseData;
                    if (detailResult != null && detailResult.getView() != null) {
                        inviteView.setText(StringUtils.nullToEmpty(detailResult.getView().getContent()));
                    }
                }

            }).doPost();
        }

        // 获取未读社群消息数量
        if (!TextUtils.isEmpty(sid)) {
            // Unlike loadCommunityCounts, this copy of the request only stores the result in
            // communityMsgNum and leaves the message badge alone.
            VolleyService.newInstance("https://api.newsapp.example/ec/bbs/v1/findMyCommunityCounts.htm")
                    .setTypeClass(CommunityMsgNum.class)
                    .setRequest(new IRequest() {
                        @Override
                        public HashMap<String, String> getParams(String api) {
                            HashMap<String, String> paramMap = new HashMap<String, String>();
                            paramMap.put("sid", sid);
                            return paramMap;
                        }
                    }).setResponse(new IResponse() {

                @Override
                public void onFailure(String api, int statusCode, String description) {
                }

                @Override
                public void onSuccess(String api, String responseBody, Object responseData) {
                    onSuccess(api, responseBody, (CommunityMsgNum) responseData);
                }

                public void onSuccess(String api, String responseBody, CommunityMsgNum responseData) {
                    if (responseData != null) {
                        communityMsgNum = responseData;
                    }
                }
            }).doGet();
        }

    }

    /**
     * With a sid, fetches the self-media status and acts only when the body's status code is
     * "200". The status is saved to prefs as "mediaStatus", stored as the label's tag, and "1"
     * switches to the my-media label with the status dot shown. Without a sid, the label is reset
     * and its tag cleared so a tap opens the apply page.
     */
    private void loadWeMediaStatus() {
        // 自媒体状态
        final String sid = PrefsHelper.getSid();
        if (!TextUtils.isEmpty(sid)) {
            VolleyService.newInstance("https://api.newsapp.example/ec/bbs/app/weMedia/v1/get.htm")
                    .setRequest(new IRequest() {
                @Override
                public HashMap<String, String> getParams(String api) {
                    HashMap<String, String> paramMap = new HashMap<String, String>();
                    paramMap.put("sid", sid);
                    return paramMap;
                }
            }).setResponse(new IResponse<Object>() {
                @Override
                public void onSuccess(String api, String responseBody, Object responseData) {
                    if ("200".equals(JsonUtils.getStatusCode(responseBody))) {
                        String status = JsonUtils.getStringField(responseBody, "status");
                        PrefsHelper.getDefault().saveString("mediaStatus", status);
                        weMediaNameView.setTag(R.id.tag, status);
                        // Every value other than "1", including "0", shows the apply label and
                        // hides the dot.
                        switch (status) {
                            case "0":
                                weMediaNameView.setText(R.string.we_media_apply);
                                weMediaStatusView.setVisibility(View.GONE);
                                break;
                            case "1":
                                weMediaNameView.setText(R.string.my_media);
                                weMediaStatusView.setVisibility(View.VISIBLE);
                                break;
                            default:
                                weMediaNameView.setText(R.string.we_media_apply);
                                weMediaStatusView.setVisibility(View.GONE);
                                break;
                        }
                    }
                }

                @Override
                public void onFailure(String api, int statusCode, String description) {

                }
            }).doGet();
        } else {
            weMediaNameView.setText(R.string.we_media_apply);
            weMediaNameView.setTag(R.id.tag, null);
            weMediaStatusView.setVisibility(View.GONE);
        }
    }

    /**
     * Integer division is non-zero only from 100000 up. For example, 123456 gives "99999+", 99999
     * gives "99999", and -5 gives 0 and so prints "-5".
     */
    private String formatPoints(int points) {
        return (points / 100000 > 0 ? "99999+" : String.valueOf(points));
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("personalcenter_enter"); //统计页面
        Analytics.reportPageStart("personalcenter_enter");
        if (((MainActivity) getActivity()).currentTab == 3) {
            refreshAll();
        }
    }

    /**
     * 已登录时重新加载个人中心数据
     */
    public void refreshAll() {
        if (StringUtils.isNotEmpty(PrefsHelper.with(getActivity()).getString("sid"))) {
            reloading = true;
            memberDb = new MemberViewDao(SKGHeadlineApplication.getInstance());
            member = memberDb.find();
            loadMemberStats();
            loadCommunityCounts();
            loadUserData();
            loadWeMediaStatus();
            loadSystemMessages();
            if (member != null) {
                Glide.with(getActivity()).load(member.getProfile())
                        .transform(new RoundedCornersTransform(getActivity(), 10)).into(photoImage);
            }
        }
    }

    /**
     * Local recomputation with no network: first today's task states are reset, then the
     * pending-task count from PointDefDao sets the badge.
     */
    private void refreshPointStatus() {
        resetPointStates();

        PointDefDao pointDefDao = new PointDefDao(SKGHeadlineApplication.getInstance());

        int taskCount = pointDefDao.getTaskCount();
        updateTaskCount(taskCount);
    }

    /**
     * Runs only with a sid and a cached member. Each point definition found for today's date is
     * set to status "-1" with cycle count and rate zero, then PointDefManager restores its
     * definition names.
     */
    private void resetPointStates() {
        // 仅在已登录时重置
        if (!StringUtils.isEmpty(PrefsHelper.with(SKGHeadlineApplication.getInstance()).getString("sid")) &&
                new MemberViewDao(SKGHeadlineApplication.getInstance()).find() != null) {
            PointDefDao pointDefDao = new PointDefDao(SKGHeadlineApplication.getInstance());

            // 重置任务状态
            List<PointDefView> defViews = pointDefDao.findByDate(DateUtils.getCurrentDate());
            if (!defViews.isEmpty()) {
                for (PointDefView view : defViews) {
                    view.setStatus("-1");
                    view.setCycleCount(0);
                    view.setRate(0);
                    pointDefDao.update(view);
                }
            }
            PointDefManager.getInstance().restoreDefNames();

            pointDefDao.findByBizType("get_point_checkIn");
        }
    }

    /**
     * The response lands in onSuccess's system-message branch, with the sid supplied by getParams.
     */
    public void loadSystemMessages() {
        VolleyService.newInstance("https://api.newsapp.example/ec/bbs/app/v170/systemNewMsg.htm")
                .setTypeClass(AppSystemPersonView.class)
                .setRequest(this).setResponse(this).doGet();
    }

    /**
     * The response lands in onSuccess's community-count branch, which updates the message badge
     * and the "isRed" preference.
     */
    public void loadCommunityCounts() {
        VolleyService.newInstance("https://api.newsapp.example/ec/bbs/v1/findMyCommunityCounts.htm")
                .setTypeClass(CommunityMsgNum.class)
                .setRequest(this).setResponse(this).doGet();
    }

    @Override
    public void onSuccess(String api, String responseBody, Object responseData) {
        Log.e("BbsMemberStatAPIResult", responseData + "");
        hideProgressDialog();
        refreshScrollView.onRefreshComplete();
        if (api.equals("https://api.newsapp.example/ec/bbs/app/v1/bbsMemberStats/null.htm")) {
            if (StringUtils.isNotEmpty(responseData)) {
                BbsMemberStatAPIResult result = (BbsMemberStatAPIResult) responseData;
                memberStat = result.getData();
                if (memberStat != null) {
                    String support = "0";
                    String image;
                    // A null support count stays "0". Counts above 99 are shown as "99+"; for
                    // example, 150 gives "被赞99+次".
                    if (memberStat.getSupportCount() != null) {
                        support = memberStat.getSupportCount() > 99 ? "99+" : "" + memberStat.getSupportCount();
                    }
                    image = result.getImgTotal() > 99 ? "99+" : "" + result.getImgTotal();

                    supportCountView.setText("被赞" + support + "次");
                    imageCountView.setText("随拍" + image + "个");

                    // For whole numbers, ">= 100" is the same cap as "> 99" above: 100 shows
                    // "99+", 99 shows "99".
                    followCountView.setText(memberStat.getRel_count_() >= 100 ? "99+" : String.valueOf(memberStat
                            .getRel_count_()));
                    fansCountView.setText(memberStat.getFan_count_() >= 100 ? "99+" : String.valueOf(memberStat
                            .getFan_count_()));
                    nameView.setText(StringUtils.ellipsizeGbk(StringUtils.nullToEmpty(memberStat.getNickname())));
                    subscribeCountView.setText(result.getSubScribeTotalCount() + "");
                    if (memberStat.getFriendsCount() == null) {
                        friendCountView.setText("0");
                    } else {
                        friendCountView.setText("" + memberStat.getFriendsCount());
                    }
                }
            }
        } else if (api.equals("https://api.newsapp.example/ec/bbs/app/v170/systemNewMsg.htm")) {
            if (StringUtils.isNotEmpty(responseData)) {
                AppSystemPersonView result = (AppSystemPersonView) responseData;
                AppSystemPersonViewInfo systemPersonView = result.getAppSystemMsgView();
                if (systemPersonView != null) {

                    // The red dot shows only for isRead "N"; any other value, null included, hides
                    // it.
                    if ("N".equals(systemPersonView.getIsRead())) {
                        redDotImage.setVisibility(View.VISIBLE);
                    } else {
                        redDotImage.setVisibility(View.GONE);
                    }
                    systemMsgView.setText(systemPersonView.getTitle());
                }
            }
        } else if (api.equals("https://api.newsapp.example/ec/bbs/v1/findMyCommunityCounts.htm")) {
            if (StringUtils.isNotEmpty(responseData)) {
                CommunityMsgNum result = (CommunityMsgNum) responseData;
                // When unchecked reminders exist, their count is shown on the badge background and
                // "isRed" is saved as "Y". Otherwise the total remind count appears on a
                // transparent background and "isRed" is saved as "N".
                if (result.getRemindCountUncheck() > 0) {
                    messageCountView.setText(String.valueOf(result.getRemindCountUncheck()));
                    messageCountView.setBackgroundResource(R.drawable.icon_num_msg);
                    PrefsHelper.with(SKGHeadlineApplication.getInstance()).putString("isRed", "Y");
                } else {
                    messageCountView.setText(String.valueOf(result.getRemindCount()));
                    messageCountView.setBackgroundResource(R.color.transparent);
                    PrefsHelper.with(SKGHeadlineApplication.getInstance()).putString("isRed", "N");
                }
            }
        }
    }

    @Override
    public void onFailure(String api, int statusCode, String description) {
        refreshScrollView.onRefreshComplete();
        hideProgressDialog();
    }

    @Override
    public HashMap<String, String> getParams(String api) {
        HashMap<String, String> paramMap = null;
        if (api.equals("https://api.newsapp.example/ec/bbs/app/v1/bbsMemberStats/null.htm")) {
            paramMap = new HashMap<String, String>();
            if (member != null) {
                paramMap.put("expertMemberId", member.getPartyId());
            }
            paramMap.put("mustLogin", "false");
        } else if (api.equals("https://api.newsapp.example/ec/bbs/app/v170/systemNewMsg.htm")
                || api.equals("https://api.newsapp.example/ec/bbs/v1/findMyCommunityCounts.htm")) {
            String sid = PrefsHelper.with(getActivity()).getString("sid");
            paramMap = new HashMap<String, String>();
            paramMap.put("sid", sid);
        }
        return paramMap;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("personalcenter_enter");
        Analytics.reportPageEnd("personalcenter_enter");
    }


    /**
     * Set back to false after each feedback action in openFeedback.
     */
    private boolean feedbackPending = false;

    /**
     * Opens feedback only when storage read, storage write and camera are all granted. Otherwise
     * it asks for all three under request code 2 and opens nothing from this branch.
     */
    private void requestFeedbackPermission(final boolean openDirectly) {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

            openFeedback(openDirectly);

        } else {
            ActivityCompat
                    .requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission
                            .READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        }
    }

    private void openFeedback(final boolean openDirectly) {
        // The Handler binds to the calling thread's looper, so the work runs 500 ms later on that
        // thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // True opens the feedback screen. False asks only for the unread feedback count
                // and shows it in a Toast.
                if (openDirectly) {
                    FeedbackAPI.openFeedbackActivity();
                } else {
                    FeedbackAPI.getFeedbackUnreadCount(new IUnreadCountCallback() {
                        @Override
                        public void onSuccess(final int i) {
                            // The count callback re-posts through a Handler so the Toast and flag
                            // update run on that Handler's looper thread.
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getContext(), "未读数：" + i, Toast.LENGTH_SHORT).show();
                                    feedbackPending = false;
                                }
                            });
                        }

                        @Override
                        public void onError(int i, String s) {
                        }
                    });
                }
                feedbackPending = false;
            }
        }, 500);
    }

}
