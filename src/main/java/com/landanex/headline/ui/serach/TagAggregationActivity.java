/*
 * Shows one tag's page: a header with the tag's counts, description, icon and follow button, above
 * a two-column staggered grid of images fetched page by page. A pull-to-refresh resets page to 1
 * and reloads the header info and the first image page. Scrolling to the end goes through
 * loadMoreListener, where the loading and hasMore flags decide whether another page is requested.
 * When the intent's type extra is "2", the header is dropped and images come from a per-member
 * endpoint keyed by fromMemberId. Follow clicks post a toggle and then reload the header, and
 * leaving the screen returns the follow state as a boolean result.
 */
package com.landanex.headline.ui.serach;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.adapter.history.NoteImageAdapter;
import com.landanex.headline.bean.personalcenter.AppBbsPostsImgView;
import com.landanex.headline.bean.personalcenter.AppBbsTabValueView;
import com.landanex.headline.bean.personalcenter.BbsMemberInfoView;
import com.landanex.headline.bean.personalcenter.TagImgsResult;
import com.landanex.headline.bean.personalcenter.TagInfoResult;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.db.dao.MemberViewDao;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyHelper;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.ui.base.BaseActivity;
import com.landanex.headline.ui.common.recycler.FooterState;
import com.landanex.headline.ui.common.recycler.FooterStateHelper;
import com.landanex.headline.ui.common.recycler.LoadMoreAdapter;
import com.landanex.headline.ui.common.recycler.LoadMoreListener;
import com.landanex.headline.ui.common.recycler.SectionSpanSizeLookup;
import com.landanex.headline.ui.common.recycler.SpanLayoutManager;
import com.landanex.headline.ui.common.pulltorefresh.PullToRefreshBase;
import com.landanex.headline.ui.common.pulltorefresh.PullToRefreshRecyclerView;
import com.landanex.headline.ui.personalcenter.ImageLoader;
import com.landanex.headline.ui.personalcenter.TagShareUserActivity;
import com.landanex.headline.utils.CountFormatter;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.ImageUtil;
import com.landanex.headline.utils.LoginUtils;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.analytics.Analytics;
import com.landanex.headline.utils.share.ShareManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

public class TagAggregationActivity extends BaseActivity {
    TextView titleView, focusView, descView, followCountView, relatedTopicNumView, sharedNumView;
    ImageView iconView;
    List<BbsMemberInfoView> memberList;
    MemberViewDao userDao;
    PullToRefreshRecyclerView refreshLayout;
    RecyclerView recyclerView;
    NoteImageAdapter imageAdapter;
    private LoadMoreAdapter headerAdapter = null;
    String sid;
    String partyId;
    /**
     * Next page number to request; showImages advances it only after a full page arrives, and a
     * pull-to-refresh resets it to 1.
     */
    int page = 1;
    /**
     * Page size sent with every request; a response shorter than this marks the end of the list.
     */
    int pageSize = 6 ;
    String tagValue = "";
    String tagValueId = "" ;
    String type = "";
    /**
     * String form of the server's isFollowed value, where only "1" and "0" change the button; it
     * stays null until tag info first loads, which never happens for type "2".
     */
    String followState ;
    String fromMemberId = "" ;

    /**
     * True from the start of loadImages until finishLoading runs on success or failure, so refresh
     * and load-more cannot start a second image request; tag info requests do not touch it.
     */
    boolean loading = false ;
    boolean hasMore = true ;

    /**
     * Set while a follow toggle is pending, so onClick ignores repeated taps on the follow button.
     */
    boolean followInProgress = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_tag_aggregation);
        // initData must run first because initViews reads tagValue and type.
        initData();
        initViews();
    }

    void initData() {
        sid = PrefsHelper.getInstance(getApplicationContext()).getString("sid");
        userDao = new MemberViewDao(getApplicationContext());
        // partyId is only set when a member is stored; otherwise it stays null and goes into the
        // tag info params as null.
        if (userDao.find() != null)
            partyId = userDao.find().getPartyId();
        if(getIntent().getStringExtra("fromMemberId")!=null){
            fromMemberId = getIntent().getStringExtra("fromMemberId");
        }
        if(getIntent().getStringExtra("type")!=null){
            type = getIntent().getStringExtra("type");
        }
        // The value extra may be absent; the request builders pass it through
        // StringUtils.nullToEmpty before trimming.
        tagValue = getIntent().getStringExtra("value");
        if(getIntent().getStringExtra("valueId")!=null){
            tagValueId = getIntent().getStringExtra("valueId");
        }

        if(tagValue==null){
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("tag_focuser_enter");
        Analytics.reportPageStart("tag_focuser_enter");
        MobclickAgent.onResume(this);
        Analytics.reportPageEnter(this);

        // Re-read on every resume so that sid and partyId changes made while the activity was in
        // the background apply to the next request.
        sid = PrefsHelper.getInstance(getApplicationContext()).getString("sid");
        userDao = new MemberViewDao(getApplicationContext());
        if (userDao.find() != null)
            partyId = userDao.find().getPartyId();
    }

    void initViews(){
        // The header is inflated without a parent because LoadMoreAdapter adds it as its own
        // header item above the image grid.
        View headerView = getLayoutInflater().inflate(R.layout.layout_tag_brand_aggregation, null, false);
        imageAdapter = new NoteImageAdapter(this);

        refreshLayout = (PullToRefreshRecyclerView) findViewById(R.id.pull_gridView);
        recyclerView = refreshLayout.getRefreshableView();
        refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        headerAdapter = new LoadMoreAdapter(imageAdapter);
        headerAdapter.addHeaderView(headerView);
        recyclerView.setAdapter(headerAdapter);
        // Disables item animations for the full-adapter notifyDataSetChanged calls made in
        // finishLoading.
        recyclerView.setItemAnimator(null);
        SpanLayoutManager layoutManager = new SpanLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // The lookup is built from recyclerView.getAdapter(), so this must follow setAdapter, and
        // it shares the manager's span count of 2.
        layoutManager.setSpanSizeLookup(new SectionSpanSizeLookup((LoadMoreAdapter) (recyclerView.getAdapter()), layoutManager.getSpanCount()));
        recyclerView.setLayoutManager(layoutManager);


        recyclerView.addOnScrollListener(loadMoreListener);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            final int dividerOffset = getResources().getDimensionPixelSize(R.dimen.course_card_divider_offset);


            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                SpanLayoutManager layoutManager = (SpanLayoutManager) recyclerView.getLayoutManager();
                // Span index 1 is the right column. Each column gets the full offset on its outer
                // edge and half on its inner edge, so the gap between columns equals the outer
                // margins: with an offset of 10px, left column 10/5 and right column 5/10 give a
                // 10px gap.
                int position = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();

                if (position == 1) {
                    outRect.bottom = dividerOffset / 2;
                    outRect.top = dividerOffset / 2;
                    outRect.right = dividerOffset ;
                    outRect.left = dividerOffset / 2;
                } else {
                    outRect.bottom = dividerOffset / 2;
                    outRect.top = dividerOffset / 2;
                    outRect.left = dividerOffset;
                    outRect.right = dividerOffset / 2;
                }

            }
        });

        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // A refresh is ignored while an image request is in flight. Otherwise it clears
                // the end-of-list flag and starts again from page 1. For type "2", loadTagInfo
                // does nothing.
                if (!loading) {
                    hasMore = true;
                    page = 1;
                    loadTagInfo();
                    loadImages();
                }
            }
        });

        findViewById(R.id.topRightLayout).setOnClickListener(this);
        findViewById(R.id.topBackButtonLayout).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("#" + tagValue);

        followCountView = (TextView) headerView.findViewById(R.id.tv_focus_count);
        descView = (TextView) headerView.findViewById(R.id.brand_des);
        focusView = (TextView) headerView.findViewById(R.id.focus);
        focusView.setOnClickListener(this);
        iconView = (ImageView) headerView.findViewById(R.id.brand_icon);
        relatedTopicNumView = (TextView) headerView.findViewById(R.id.tv_relatived_topic_num);
        sharedNumView = (TextView) headerView.findViewById(R.id.tv_shared_num);
        headerView.findViewById(R.id.rl_focus_user).setOnClickListener(this);

        // Type "2" shows no header, so tag info is never requested and followState stays null.
        if("2".equals(type)){
            headerAdapter.removeHeaderView(headerView);
        }else{
            loadTagInfo();
        }


        // initViews never calls loadImages itself; the first image page is expected to come
        // through the refresh listener once this puts the layout into its refreshing state.
        refreshLater(recyclerView);

    }

    /**
     * Waits 200ms before showing the refresh state, then calls prepareRefreshing and setRefreshing
     * on the pull-to-refresh layout.
     */
    void refreshLater(final View refreshTarget) {
        refreshTarget.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.prepareRefreshing();
                refreshLayout.setRefreshing();
            }
        }, 200);
    }


    private void loadTagInfo() {
        if(!"2".equals(type)){
            final HashMap<String, String> params = new HashMap<String, String>();
            // Tag info is keyed by the logged-in partyId and the trimmed tag value, with the
            // current page and page size.
            params.put("partyId", partyId);
            params.put("tabValue", StringUtils.nullToEmpty(tagValue).trim());
            params.put("page", String.valueOf(page));
            params.put("pageSize", String.valueOf(pageSize));
            VolleyService.newInstance("https://api.tagapp.example/ec/bbs/app/v1/getTabInfo.htm").setTypeClass(TagInfoResult.class).setRequest(new IRequest() {
                @Override
                public HashMap<String, String> getParams(String url) {
                    return params;
                }
            }).setResponse(new IResponse() {
                @Override
                public void onSuccess(String url, String json, Object o) {
                    TagInfoResult tagInfo = (TagInfoResult) o;
                    handleTagInfo(url, json, tagInfo);

                }

                void handleTagInfo(String urlTyped, String json, TagInfoResult tagInfo) {
                    if (tagInfo != null) {
                        AppBbsTabValueView valueView = tagInfo.getBbsTabValueView();
                        if (valueView != null) {
                            relatedTopicNumView.setText(CountFormatter.formatCount(valueView.getRelatedTopicNum()));
                            sharedNumView.setText(CountFormatter.formatCount(valueView.getRelatedShareNum()));
                            followCountView.setText(CountFormatter.formatCount(tagInfo.getFollowCount()));
                            if (TextUtils.isEmpty(valueView.getDesc())) {
                                descView.setVisibility(View.GONE);
                            } else {
                                descView.setVisibility(View.VISIBLE);
                                // The description is rendered as HTML; an empty or missing one
                                // hides the view.
                                descView.setText(Html.fromHtml(StringUtils.nullToEmpty(valueView.getDesc())));
                            }
                            // Only "1" and "0" restyle the button; any other value leaves its
                            // current look.
                            followState = StringUtils.integerToString(valueView.getIsFollowed());
                            if (followState.equals("1")) {
                                // Reported whenever loaded tag info says the tag is followed,
                                // including the first load and the reload after each toggleFollow.
                                MobclickAgent.onEvent(TagAggregationActivity.this, "TagAggregation_fouse_success");
                                Analytics.reportEvent(TagAggregationActivity.this, "TagAggregation_fouse_success");
                                focusView.setText("已关注");
                                focusView.setBackgroundResource(R.drawable.shape_gray_round_bg);
                                focusView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                            } else if (followState.equals("0")) {
                                focusView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_white, 0, 0, 0);
                                focusView.setText("关注");
                                focusView.setBackgroundResource(R.drawable.shape_yellow_round_bg);
                            }

                            if (valueView.getImg() != null) {
                                // 90dp converted to pixels and passed as both dimensions when
                                // normalizing the icon URL.
                                int radius = DensityUtils.dip2px(getApplicationContext(), 90f);
                                ImageLoader.loadCircleImageWithPlaceholder(getApplicationContext(), ImageUtil.normalizeImageUrl(valueView.getImg(), radius,radius), iconView, R.drawable.icon_tag_profile);
                                // The raw image URL is kept on the icon view so share() can use it
                                // as the share logo.
                                iconView.setTag(R.id.tag, valueView.getImg());
                            }
                        }
                        // The first response adopts the returned list instance; later responses
                        // copy into it, and a response without members empties it.
                        if (tagInfo.getBbsMemberInfoViews() != null) {
                            if (memberList == null) {
                                memberList = tagInfo.getBbsMemberInfoViews();
                            } else {
                                memberList.clear();
                                memberList.addAll(tagInfo.getBbsMemberInfoViews());
                            }

                        } else if (memberList != null) {
                            memberList.clear();
                        }
                    }

                }


                // Failures are ignored, so the header keeps whatever it showed before.
                @Override
                public void onFailure(String url, int errorNo, String strMsg) {

                }
            }).doGet();
        }
    }

    private void loadImages() {
        // Set before the request is built; both callbacks clear it through finishLoading.
        loading = true;
        final HashMap<String, String> params = new HashMap<String, String>();
        String url = "https://api.tagapp.example/ec/bbs/app/v1/getTabImgs.htm";
        // type defaults to "" in initData, so this call cannot hit null. Type "2" switches to the
        // member's image list and sends fromMemberId as partyId; other types send no partyId.
        if (type.equals("2")) {
            params.put("partyId", fromMemberId);
            url = "https://api.tagapp.example/ec/bbs/app/v1/myTagImgList.htm";
        }
        params.put("tabValue", StringUtils.nullToEmpty(tagValue).trim());
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        VolleyService.newInstance(url).setTypeClass(TagImgsResult.class).setRequest(new IRequest() {
            @Override
            public HashMap<String, String> getParams(String url) {
                return params;
            }
        }).setResponse(new IResponse() {
            @Override
            public void onSuccess(String url, String json, Object obj) {
                TagImgsResult tagImgsResult = (TagImgsResult) obj;
                handleImages(url, json, tagImgsResult);
            }

            void handleImages(String urlTyped, String json, TagImgsResult tagImgsResult) {
                // Called before the result check, so the spinner and the loading flag are reset
                // even when the parsed result is null.
                finishLoading();
                if (tagImgsResult != null) {
                    showImages(tagImgsResult);
                }
            }

            @Override
            public void onFailure(String url, int errorNo, String strMsg) {
                finishLoading();
            }
        }).doGet();
    }

    /**
     * Page 1 replaces the adapter's images and later pages append; a null or empty list leaves the
     * adapter unchanged. With pageSize 6, six images on page 1 move page to 2, and four images on
     * page 2 set hasMore false and leave page at 2.
     */
    void showImages(TagImgsResult tagImgsResult) {
        List<AppBbsPostsImgView> images = tagImgsResult.getBbsPostsImgViews();
        if (images != null && !images.isEmpty()) {
            if(page == 1){
                recyclerView.scrollToPosition(0);
                imageAdapter.setImages(images);
            }else{
                imageAdapter.addImages(images);
            }
        }
        // Both a null list and a short list end paging and show the TheEnd footer.
        if(images == null || images.size()<pageSize){
            hasMore = false;
            FooterStateHelper.setFooterState(this, recyclerView, pageSize, FooterState.LoadState.TheEnd, null);
        }else{
            FooterStateHelper.setFooterState(
                    this, recyclerView, pageSize, FooterState.LoadState.Normal, null);
            if(page == 1){
                recyclerView.scrollToPosition(0);
            }
            page += 1;
        }
    }

    /**
     * Sends operate "" to follow when the state is "0" and "delete" to unfollow when it is "1".
     * With no known state nothing is sent and the in-progress flag is cleared at once.
     */
    private void toggleFollow() {
        followInProgress = true;
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("sid", sid);
        params.put("tabValueId", tagValueId);
        params.put("tabValue", tagValue);
        if ("0".equals(followState)) {
            params.put("operate", "");
        } else if ("1".equals(followState)) {
            params.put("operate", "delete");
        }

        if (!TextUtils.isEmpty(followState)) {
            VolleyService.newInstance("https://api.tagapp.example/ec/tab/v1/bbsTabValues.htm").setRequest(new IRequest() {
                @Override
                public HashMap<String, String> getParams(String s) {
                    return params;
                }
            }).setResponse(new IResponse<Object>() {
                @Override
                public void onSuccess(String url, String json, Object o) {
                    // On success the state is flipped locally and the button restyled without
                    // waiting for the reload.
                    followInProgress = false;
                    if ("1".equals(followState)) {
                        followState = "0";
                    } else if ("0".equals(followState)) {
                        followState = "1";
                    }
                    if (followState.equals("1")) {
                        focusView.setText("已关注");
                        focusView.setBackgroundResource(R.drawable.shape_gray_round_bg);
                        focusView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    } else if (followState.equals("0")) {
                        focusView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_white, 0, 0, 0);
                        focusView.setText("关注");
                        focusView.setBackgroundResource(R.drawable.shape_yellow_round_bg);
                    }
                    // loadTagInfo reads page into its params before it returns, so page can be
                    // forced to 1 for this reload and restored right after, and the next load-more
                    // continues where it left off. The reload also overwrites followState with the
                    // server's value.
                    int savedPage = page;
                    page = 1;
                    loadTagInfo();
                    page = savedPage;
                }

                @Override
                public void onFailure(String url, int errorNo, String strMsg) {
                    // On failure the error hint is shown, and the follow state and button stay as
                    // they were.
                    VolleyHelper.handleErrorHint(errorNo,strMsg);
                    followInProgress = false;
                }
            }).doPost();
        } else {
            followInProgress = false;
        }
    }

    /**
     * Ends the pull-to-refresh spinner and moves a Loading footer back to Normal, which showImages
     * may then change to TheEnd. It redraws the whole adapter, header included.
     */
    void finishLoading(){
        loading = false;
        refreshLayout.onRefreshComplete();
        if (FooterStateHelper.getFooterState(recyclerView) == FooterState.LoadState.Loading) {
            FooterStateHelper.setFooterState(this, recyclerView, pageSize, FooterState.LoadState.Normal, null);
        }
        headerAdapter.notifyDataSetChanged();
    }

    void share(){
        String targetUrl = SKGHeadlineApplication.getInstance().getTagUrl(tagValue);
        String description = getString(R.string.share_tag_description,tagValue);
        String logoUrl = null ;
        // The logo stays null when no tag icon has loaded, for example for type "2".
        if(iconView!=null && iconView.getTag(R.id.tag)!=null){
            logoUrl = iconView.getTag(R.id.tag).toString();
        }
        ShareManager.getInstance(getApplicationContext()).share(this, targetUrl, getString(R.string.app_name), description,logoUrl, R.drawable.icon);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.topBackButtonLayout:
                finishWithResult();
                break;
            case R.id.topRightLayout:
                MobclickAgent.onEvent(this, "TagAggregation_share_click");
                Analytics.reportEvent(this, "TagAggregation_share_click");
                // Sharing and opening the tag's user list both require login first. Follow also
                // requires that no toggle is pending.
                if (LoginUtils.ensureLoggedIn(this)) {
                    share();
                }
                break;
            case R.id.rl_focus_user:
                if(LoginUtils.ensureLoggedIn(this)){
                    Intent intentA = new Intent(this, TagShareUserActivity.class);
                    intentA.putExtra("tabValue", tagValue);
                    startActivity(intentA);
                }
                break;
            case R.id.focus:
                if (LoginUtils.ensureLoggedIn(this) && !followInProgress) {
                    MobclickAgent.onEvent(this, "TagAggregation_fouse_click");
                    Analytics.reportEvent(this, "TagAggregation_fouse_click");
                    toggleFollow();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    private void finishWithResult(){
        Intent intent = new Intent();
        // True unless the state is exactly "0", so a null state (tag info never loaded) reports
        // true.
        intent.putExtra("data",!"0".equals(followState));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("tag_focuser_enter");
        Analytics.reportPageEnd("tag_focuser_enter");
        MobclickAgent.onPause(this);
        Analytics.reportPageOut(this);
    }

    /**
     * Triggered when the grid scrolls to its end. It does nothing while the footer already shows
     * Loading. With more pages and no request in flight, it shows Loading and fetches the next
     * page; with no more pages, it shows TheEnd; a load already in flight is left alone.
     */
    private LoadMoreListener loadMoreListener = new LoadMoreListener() {
        @Override
        public void onLoadMore(View view) {
            super.onLoadMore(view);
            if (FooterStateHelper.getFooterState(recyclerView) == FooterState.LoadState.Loading) {
                return;
            }

            if (hasMore) {
                if (!loading) {
                    FooterStateHelper.setFooterState(
                            TagAggregationActivity.this, recyclerView, pageSize, FooterState.LoadState.Loading, null);
                    loadImages();
                }
            }else{
                FooterStateHelper.setFooterState(
                        TagAggregationActivity.this, recyclerView, pageSize, FooterState.LoadState.TheEnd, null);
            }
        }
    };


}
