/*
 * Shows one member's profile page: a header with their stats, avatar, signature and a
 * follow-or-edit button, above a paged list of that member's post images. onCreate reads the
 * target member id from the intent, wires the views, and adds the header as the list's first row.
 * Each onResume fetches the member stats again and repaints the header, while loadPosts fetches
 * image pages; page 1 replaces the list and later pages are appended. The button's current label
 * decides whether a tap follows or unfollows, and followBusy blocks a second tap while a request
 * is pending. Leaving by the back key or either back view hands the follow state and the caller's
 * id back as the activity result.
 */
package com.landanex.headline.ui.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.landanex.headline.R;
import com.landanex.headline.adapter3.FollowApi;
import com.landanex.headline.adapter3.UserFileGridAdapter;
import com.landanex.headline.bean.me.MemberView;
import com.landanex.headline.bean.personalcenter.AppBbsPostsImgView;
import com.landanex.headline.bean.personalcenter.AppBbsPostsImgViewAPI;
import com.landanex.headline.bean.personalcenter.BbsMemberStatAPIResult;
import com.landanex.headline.bean.personalcenter.BbsMemberStatView;
import com.landanex.headline.bean.personalcenter.BbsRelHiView;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.component.PagingListViewLayout;
import com.landanex.headline.db.dao.MemberViewDao;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.ui.base.BaseActivity;
import com.landanex.headline.ui.common.RoundedCornersTransform;
import com.landanex.headline.ui.common.pulltorefresh.PullToRefreshBase;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.ImageUtil;
import com.landanex.headline.utils.LoginUtils;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.analytics.Analytics;
import com.landanex.headline.utils.share.ShareManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserFileActivity extends BaseActivity implements PagingListViewLayout.OnLoadMoreListener {
    ListView listView;
    PagingListViewLayout pagingList;
    ImageView shareImage;
    UserFileGridAdapter postImageAdapter;
    /**
     * Backing list shared with postImageAdapter. The loadPosts callbacks clear it and append to
     * it, and the adapter is notified after each append.
     */
    List<AppBbsPostsImgView> imageList = new ArrayList<AppBbsPostsImgView>();
    TextView nameText, listNameText, attentionText, labelText, photoText, fansText, signText;
    ImageView avatarImage, mdImage, levelImage;
    ImageView shareButton;
    ProgressBar followProgress;
    TextView followButton;
    RelativeLayout headerBar;
    ImageView weMediaImage;

    /**
     * Set to true when a follow or unfollow request starts and back to false in both of its
     * callbacks. onClick ignores follow taps while it is true.
     */
    boolean followBusy = false;

    /**
     * Filled by the stats response in onResume and null until the first success. That is why the
     * click handlers check memberStat before using it.
     */
    BbsMemberStatAPIResult statResult;
    BbsMemberStatView memberStat;
    /**
     * The member whose page is shown, read from the "toldId" extra. It goes into both requests and
     * is compared with the logged-in member's party id to decide whether this is the viewer's own
     * page.
     */
    String targetId;
    /**
     * Read from the "id" extra and only handed back unchanged by finishWithResult.
     */
    String fromId;

    View headerView;
    /**
     * Makes sure the empty-state footer is added at most once, even though the stats request runs
     * again on every resume.
     */
    private boolean firstLoad = true;
    private View emptyView;
    /**
     * Set after a login started from the follow button returns OK. The next stats response for
     * someone else's page then shows the followed state and adds one fan locally before clearing
     * the flag.
     */
    boolean justFollowed;//是否刚刚产生过关注操作

    MemberViewDao memberDao;
    /**
     * The logged-in member from the local database, or null when nobody is logged in. It is read
     * again on every stats response.
     */
    MemberView currentMember;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_userfile);
        initViews();
    }

    private void initViews() {
        targetId = getIntent().getStringExtra("toldId");
        fromId = getIntent().getStringExtra("id");

        // Without a target id there is nothing to show, so the activity closes and the rest of the
        // setup is skipped.
        if (StringUtils.isEmpty(targetId)) {
            finish();
            return;
        }

        headerBar = ((RelativeLayout) findViewById(R.id.re_header));
        pagingList = ((PagingListViewLayout) findViewById(R.id.user_list));
        listView = pagingList.getListView();
        // The profile header is inflated without a parent and added as a list header. It therefore
        // scrolls with the images and takes list position 0, which the scroll listener below
        // relies on.
        headerView = getLayoutInflater().inflate(R.layout.layout_userfile_top, null, false);
        listView.addHeaderView(headerView);
        postImageAdapter = new UserFileGridAdapter(this, imageList);
        listView.setAdapter(postImageAdapter);
        memberDao = new MemberViewDao(this);
        currentMember = memberDao.find();

        nameText = ((TextView) headerView.findViewById(R.id.text_name));
        attentionText = ((TextView) headerView.findViewById(R.id.text_attention));
        labelText = ((TextView) headerView.findViewById(R.id.text_label));
        photoText = ((TextView) headerView.findViewById(R.id.text_photo));
        shareButton = (ImageView) headerView.findViewById(R.id.image_psh);
        followProgress = (ProgressBar) headerView.findViewById(R.id.select_bar);
        shareButton.setOnClickListener(this);
        followButton = ((TextView) headerView.findViewById(R.id.text_fouse));
        signText = ((TextView) headerView.findViewById(R.id.text_sign));
        avatarImage = ((ImageView) headerView.findViewById(R.id.image_photo));
        // Shows the default circle until the stats response loads the real avatar.
        Glide.with(SKGHeadlineApplication.getInstance()).load(R.drawable.skg_default_circle).transform(new RoundedCornersTransform(this,10)).into(avatarImage);
        mdImage = ((ImageView) headerView.findViewById(R.id.image_md));
        fansText = ((TextView) headerView.findViewById(R.id.text_fans));
        listNameText = (TextView) findViewById(R.id.text_listname);
        levelImage = (ImageView) headerView.findViewById(R.id.image_leve);
        weMediaImage = (ImageView) headerView.findViewById(R.id.weMediaStatus);

        headerView.findViewById(R.id.ll_label).setOnClickListener(this);
        headerView.findViewById(R.id.ll_attention).setOnClickListener(this);
        headerView.findViewById(R.id.ll_fans).setOnClickListener(this);
        headerView.findViewById(R.id.image_back).setOnClickListener(this);
        findViewById(R.id.text_listback).setOnClickListener(this);

        followButton.setOnClickListener(this);
        // Hidden until the stats response has decided its label.
        followButton.setVisibility(View.GONE);
        // On the viewer's own page the button reads "编辑" (edit). onClick makes the same id
        // comparison before treating a tap as a follow.
        if (currentMember != null) {
            if (currentMember.getPartyId().equals(targetId)) {
                followButton.setText("编辑");
            }
        }

        pagingList.setOnLoadMoreListener(this);
        pagingList.getPullListView().setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reloading page 1 clears imageList in its success callback, so a pull replaces
                // the images instead of adding duplicates.
                loadPosts(1);
                pagingList.reset();
            }
        });
        pagingList.postDelayed(new Runnable() {
            @Override
            public void run() {
                pagingList.finishRefresh();
            }
        }, 500L);
        pagingList.setScrollStateChangeListener(new PagingListViewLayout.OnScrollChangeListener() {
            @Override
            public void onScrollStateChange(AbsListView view, int scrollState) {

            }

            @Override
            public void onScrollChange(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
               // The top header bar appears only once the first visible position is above 1. For
               // example, at position 2 it is shown, and at 0 or 1 (the profile header or the row
               // just after it) it is hidden.
               if(firstVisibleItem > 1){
                   headerBar.setVisibility(View.VISIBLE);
               }else {
                   headerBar.setVisibility(View.GONE);
               }
            }
        });

        shareImage = (ImageView) findViewById(R.id.image_share);
        shareImage.setOnClickListener(this);
    }

    /**
     * Requests one page of up to 10 image posts for targetId with a GET, putting the id both in
     * the path and in the parameters. On failure the refresh indicator stops and the list stays as
     * it was.
     */
    public void loadPosts(final int page) {
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("partyId", targetId);

        String url = "https://api.newsfeed.example/ec/bbs/app/v1/getAllImgByMemberId/{partyId}.htm".replace("{partyId}", targetId);
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(10));

        VolleyService.newInstance(url)
                .setTypeClass(AppBbsPostsImgViewAPI.class)
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String url) {
                        return params;
                    }
                })
                .setResponse(new IResponse<Object>() {
                    @Override
                    public void onSuccess(String url, String msg, Object o) {
                        // Runs on both outcomes so the pull-to-refresh spinner never stays on.
                        UserFileActivity.this.stopRefresh();

                        // The list is cleared only after a successful page-1 response, so a failed
                        // refresh keeps the old images on screen.
                        if (page == 1) {
                            imageList.clear();
                        }

                        if (StringUtils.isNotEmpty(o)) {
                            onPostsLoaded(o);
                        }
                    }

                    @Override
                    public void onFailure(String url, int code, String msg) {
                        UserFileActivity.this.stopRefresh();
                    }
                })
                .doGet();
    }


    /**
     * Casts the response to AppBbsPostsImgViewAPI, appends its posts to the shared list, refreshes
     * the adapter, and reports the page's item count to the paging layout.
     */
    public void onPostsLoaded(Object o) {
        List<AppBbsPostsImgView> result = ((AppBbsPostsImgViewAPI) o).getAppBbsPostsImgViews();
        imageList.addAll(result);

        postImageAdapter.notifyDataSetChanged();
        pagingList.onPageLoaded(result.size());
    }

    private void stopRefresh() {
        // Posting with a 100 ms delay runs onRefreshComplete on the main thread after the current
        // callback has returned.
        pagingList.postDelayed(new Runnable() {
            @Override
            public void run() {
                pagingList.getPullListView().onRefreshComplete();
            }
        }, 100L);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.image_back:
            case R.id.text_listback:
                //返回上一页，返回自己用来标记当前查看的用户
                finishWithResult();
                break;
            // Tapping the button on the viewer's own page opens profile editing when logged in and
            // never follows. On other pages, a missing session id or stored member starts a login
            // with request 102, and onActivityResult then performs the follow.
            case R.id.text_fouse:
                if (currentMember != null) {
                    if (currentMember.getPartyId().equals(targetId)) {
                        if (LoginUtils.checkLoggedIn(this)) {
                            startActivity(new Intent(UserFileActivity.this, EditFileActivity.class));
                        }
                        return;
                    }
                }

                String sid = PrefsHelper.getInstance(this).getString("sid");
                //未登录先登录
                if (StringUtils.isEmpty(sid) || new MemberViewDao(this).find() == null) {
                    Intent intent_Login = new Intent(this, LoginActivity.class);
                    this.startActivityForResult(intent_Login, 102);
                    return;
                }

                // The button is hidden and the spinner shown until a follow callback restores
                // them. The label picks the action: "+关注" means not yet followed, so a tap
                // follows, and any other label unfollows.
                if (!followBusy) {
                    followButton.setVisibility(View.GONE);
                    followProgress.setVisibility(View.VISIBLE);
                    String txt = followButton.getText().toString();
                    if (txt.equals("+关注")) {
                        follow();
                    } else {
                        cancelFollow();
                    }
                }
                break;
            // This tap and the two below open their lists only after the stats have loaded. Before
            // that they do nothing, apart from the label tap still reporting its event.
            case R.id.ll_fans:
                Intent fintent = new Intent(UserFileActivity.this, MyFansActivity.class);
                if (memberStat != null) {
                    fintent.putExtra("toldId", memberStat.getMemberId());
                    startActivity(fintent);
                }
                break;
            case R.id.image_share:
            case R.id.image_psh:
                MobclickAgent.onEvent(this, "user_homepage_share");
                Analytics.reportEvent(this, "user_homepage_share");
                // Before the stats arrive, the share uses an empty member id, an empty nickname
                // and an empty image.
                String url = SKGHeadlineApplication.getInstance()
                        .getUserInfoUrl(memberStat != null ? memberStat.getMemberId() : "");
                String title = "这是" + DensityUtils.displayName(memberStat != null ? memberStat.getNickname() : "") + "的个人主页，点击查看精彩内容";
                String des = "发现你不知道的生活攻略，每天带你体验N多有趣、好玩、有料的美食大赏。";
                if (des.length() > 200)
                    des = des.substring(0, 200);
                ShareManager.getInstance(getApplicationContext()).share(this, url, title, des, memberStat != null ? memberStat.getProfile() : "", R.drawable.icon);
                break;
            case R.id.ll_label:
                Intent lintent = new Intent(UserFileActivity.this, MyVideoActivity.class);
                if (memberStat != null) {
                    lintent.putExtra("memberId", memberStat.getMemberId());
                    startActivity(lintent);
                }
                MobclickAgent.onEvent(SKGHeadlineApplication.getInstance(), "view_userinfo_video_click");
                Analytics.reportEvent(SKGHeadlineApplication.getInstance(), "view_userinfo_video_click");
                break;
            case R.id.ll_attention:
                Intent mintent = new Intent(this, MyAttentionActivity.class);
                if (memberStat != null) {
                    mintent.putExtra("toldId", memberStat.getMemberId());
                    startActivity(mintent);
                }
                break;
        }
    }

    /**
     * Sends an unfollow request whose URL is built from the loaded member id, passing null when
     * the stats are missing. The UI changes only when the response message is exactly "取消成功". In
     * that case the button goes back to "+关注" with a red background, isRel becomes "false", and
     * the fan count drops by one, for example from 12 to 11.
     */
    public void cancelFollow() {
        MobclickAgent.onEvent(this, "view_userinfo_cancalfouse");
        Analytics.reportEvent(this, "view_userinfo_cancalfouse");
        followBusy = true;

        //取消关注
        FollowApi.unfollow(this, memberStat != null ? "https://api.newsfeed.example/ec/bbs/app/v1/bbsRels/{toId}.htm".replace("{toId}", memberStat.getMemberId()) : null, new IResponse<Object>() {
            @Override
            public void onSuccess(String url, String msg, Object o) {
                followBusy = false;
                if (StringUtils.isNotEmpty(o)) {
                    BbsRelHiView disrelView = (BbsRelHiView) o;
                    if (disrelView != null && disrelView.getMsg() != null) {
                        String success = "取消成功";
                        if (disrelView.getMsg().equals(success)) {
                            followButton.setText("+关注");
                            followButton.setBackgroundResource(R.drawable.circle_tip_red_normal);
                            memberStat.setIsRel("false");
                            followButton.setVisibility(View.VISIBLE);
                            followProgress.setVisibility(View.GONE);
                            memberStat.setFan_count_(memberStat.getFan_count_() - 1);
                            fansText.setText(memberStat.getFan_count_() + "");
                        }
                    }
                }
            }

            @Override
            public void onFailure(String url, int code, String msg) {
                followBusy = false;
                followButton.setVisibility(View.VISIBLE);
                followProgress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sends a follow request for the loaded member id, or an empty string when the stats are
     * missing. On the exact message "关注成功" with loaded stats, the button reads "已关注" on gray,
     * isRel becomes "true", and the fan count rises by one, for example from 11 to 12.
     */
    public void follow() {
        MobclickAgent.onEvent(this, "view_userinfo_fouse");
        Analytics.reportEvent(this, "view_userinfo_fouse");
        followBusy = true;

        //关注
        FollowApi.follow(this, memberStat == null ? "" : memberStat.getMemberId(), new IResponse<Object>() {
            @Override
            public void onSuccess(String url, String msg, Object o) {
                followBusy = false;
                if (StringUtils.isNotEmpty(o)) {
                    BbsRelHiView addView = (BbsRelHiView) o;
                    if (addView != null && addView.getMsg() != null) {
                        String success = "关注成功";
                        if (addView.getMsg().equals(success)) {
                            if (memberStat != null) {
                                followButton.setText("已关注");
                                followButton.setBackgroundResource(R.drawable.circle_tip_gray_normal);
                                memberStat.setIsRel("true");
                                followButton.setVisibility(View.VISIBLE);
                                followProgress.setVisibility(View.GONE);
                                memberStat.setFan_count_(memberStat.getFan_count_() + 1);
                                fansText.setText(memberStat.getFan_count_() + "");
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(String url, int code, String msg) {
                // A failed request restores the button and hides the spinner, so the user can try
                // again.
                followBusy = false;
                followButton.setVisibility(View.VISIBLE);
                followProgress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Reports the page start, then fetches the member stats again each time the page comes to the
     * foreground, including after editing one's own profile or returning from login. The request
     * sends the session id, mustLogin set to "false", and the target member as expertMemberId.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("view_userinfo_enter");
        Analytics.reportPageStart("view_userinfo_enter");
        MobclickAgent.onResume(this);

        Analytics.reportPageEnter(this);

        String sid = PrefsHelper.getInstance(this).getString("sid");
        final HashMap<String, String> statmap = new HashMap<String, String>();
        statmap.put("sid", sid);
        statmap.put("mustLogin", "false");
        statmap.put("expertMemberId", targetId);

        String url = "https://api.newsfeed.example/ec/bbs/app/v1/bbsMemberStats/null.htm".replace("null", sid);
        VolleyService.newInstance(url)
                .setTypeClass(BbsMemberStatAPIResult.class)
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String url) {
                        return statmap;
                    }
                })
                .setResponse(new IResponse<Object>() {
                    @Override
                    public void onSuccess(String url, String msg, Object o) {
                        // The progress dialog is hidden on both outcomes.
                        UserFileActivity.this.hideProgressDialog();
                        Log.e("ttt", "" + o);
                        if (StringUtils.isNotEmpty(o)) {
                            statResult = (BbsMemberStatAPIResult) o;
                            memberStat = statResult.getData();
                            if (memberStat != null) {
                                LevelBadgeBinder.bindLevelBadge(UserFileActivity.this, statResult.getMeLevelView(), levelImage);
                                statResult.getMeLevelView();
                                // The marker next to the name shows only when the status string is
                                // exactly "1".
                                if ("1".equals(statResult.getWeMediaStatus())) {
                                    weMediaImage.setVisibility(View.VISIBLE);
                                } else {
                                    weMediaImage.setVisibility(View.GONE);
                                }
                                // The level badge keeps whatever click listener it was given only
                                // when the viewer is the target member. For other members, or when
                                // nobody is logged in, the listener is removed.
                                currentMember = memberDao.find();
                                if (currentMember != null) {
                                    if (StringUtils.isNotEmpty(targetId)) {
                                        String currentSid = currentMember.getPartyId();
                                        if (!targetId.equals(currentSid)) {
                                            levelImage.setOnClickListener(null);
                                        }
                                    }
                                } else {
                                    levelImage.setOnClickListener(null);
                                }
                                // The big name is set only for a non-empty nickname, while the
                                // list bar title is always set.
                                if (StringUtils.isNotEmpty(memberStat.getNickname()))
                                    nameText.setText(StringUtils.ellipsizeGbk(DensityUtils.displayName(memberStat.getNickname())));
                                listNameText.setText(StringUtils.ellipsizeGbk(DensityUtils.displayName(memberStat.getNickname())));
                                labelText.setText(statResult.getVideoTotalCount() + "");
                                if (StringUtils.isEmpty(memberStat.getBbsSign())) {
                                        if (currentMember != null && currentMember.getPartyId().equals(targetId)) {
                                            signText.setText("签名:我居然还没有签名(⊙_⊙)");
                                        } else {
                                            signText.setText("签名:TA居然还没有签名(⊙_⊙)");
                                        }
                                } else {
                                    signText.setText("签名:" + memberStat.getBbsSign());
                                }
                                // The avatar is requested at 68 dp converted to pixels for both
                                // width and height, then given rounded corners, with the default
                                // circle as placeholder.
                                int size = DensityUtils.dpToPx(SKGHeadlineApplication.getInstance(), 68.0F);
                                Glide.with(SKGHeadlineApplication.getInstance()).load(ImageUtil.normalizeImageUrl(memberStat.getProfile(), size, size)).transform(new RoundedCornersTransform(UserFileActivity.this,9)).placeholder(R.drawable.skg_default_circle).into(avatarImage);
                                photoText.setText(statResult.getImgTotal() + "");
                                attentionText.setText(memberStat.getRel_count_() + "");
                                followButton.setVisibility(View.VISIBLE);
                                // On the viewer's own page only the fan count is shown, and the
                                // button keeps its edit label.
                                if (currentMember != null && currentMember.getPartyId().equals(targetId)) {
                                    fansText.setText(memberStat.getFan_count_() + "");
                                } else {
                                    // This is the login-then-follow path. Here the button is
                                    // forced to followed and the server's fan count gets one
                                    // added, for example 5 shown as 6. The flag is then cleared so
                                    // later resumes use the server state as it is.
                                    if (justFollowed) {
                                        followButton.setText("已关注");
                                        followButton.setBackgroundResource(R.drawable.circle_tip_gray_normal);
                                        memberStat.setIsRel("true");
                                        memberStat.setFan_count_(memberStat.getFan_count_() + 1);
                                        justFollowed = false;
                                    } else {
                                        // An isRel of "true" shows followed, and "false", "null"
                                        // or "" show "+关注". A null value matches neither branch
                                        // and leaves the label unchanged.
                                        if (StringUtils.isNotEmpty(memberStat.getIsRel()) && memberStat.getIsRel().equals("true")) {
                                            followButton.setText("已关注");
                                            followButton.setBackgroundResource(R.drawable.circle_tip_gray_normal);
                                        } else if ("false".equals(memberStat.getIsRel())
                                                || "null".equals(memberStat.getIsRel())
                                                || "".equals(memberStat.getIsRel())) {
                                            followButton.setText("+关注");
                                            followButton.setBackgroundResource(R.drawable.circle_tip_red_normal);
                                        }
                                    }
                                    fansText.setText(memberStat.getFan_count_() + "");
                                    // Only on the first stats response for another member's page:
                                    // when they have no images, load-more is hidden and the empty
                                    // view is added as a footer once.
                                    if (firstLoad) {
                                        if (statResult.getImgTotal() == 0) {
                                            pagingList.hideLoadMore();
                                            emptyView = getLayoutInflater().inflate(R.layout.userfile_empty_view, null);
                                            pagingList.getListView().addFooterView(emptyView);
                                        }
                                        firstLoad = false;
                                    }
                                }

                            }
                        }
                    }

                    @Override
                    public void onFailure(String url, int code, String msg) {
                        UserFileActivity.this.hideProgressDialog();
                    }
                })
                .doGet();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VolleyService.newInstance().cancelAll();
    }

    /**
     * Ends the same page name that onResume started, so every start report has a matching end.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("view_userinfo_enter");
        Analytics.reportPageEnd("view_userinfo_enter");
        MobclickAgent.onPause(this);

        Analytics.reportPageOut(this);
    }

    /**
     * Called by the paging layout when it needs the next page. Any page above 1 is appended to the
     * images already shown.
     */
    @Override
    public void onNextPage(int page) {
        loadPosts(page);
    }


    /**
     * Passes the result to the share SSO handler for its request code so sharing logins can
     * finish. It also handles a successful login started from the follow button.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        UMSsoHandler ssoHandler = ShareManager.getInstance(getApplicationContext()).getSocialService().getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

        // The button shows the followed state before the request returns. justFollowed keeps that
        // state when the stats reload in onResume, which runs after this callback, and then follow
        // sends the request.
        if (resultCode == RESULT_OK && requestCode == 102) {
            followButton.setText("已关注");
            followButton.setBackgroundResource(R.drawable.circle_tip_gray_normal);
            followButton.setVisibility(View.VISIBLE);
            justFollowed = true;
            follow();
        }
    }

    /**
     * The back key is consumed and sent to finishWithResult so the caller always gets a result.
     * Every other key goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                //返回上一页，返回自己用来标记当前查看的用户
                finishWithResult();
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    //返回上一页，返回自己用来标记当前查看的用户
    public void finishWithResult() {
        // Always finishes with RESULT_OK. It returns the caller's id under "id", and under
        // "isSubcribe" the current isRel string ("true" after a follow, "false" after an
        // unfollow), but only once the stats have loaded.
        final Intent intent = new Intent();
        if (memberStat != null)
            intent.putExtra("isSubcribe", memberStat.getIsRel());
        intent.putExtra("id", fromId);
        setResult(RESULT_OK, intent);
        finish();
    }
}
