/*
 * Shows a two-column grid of forums plus a description text, and reloads both each time the
 * activity resumes. onCreate binds the layout, and initViews installs a ForumAdapter with an empty
 * list; showForums later fetches that adapter from the RecyclerView and hands it new data, so
 * initViews must run before any load. loadForums sends one GET for the description. For the forum
 * list, it shows cached JSON at once when there is any and otherwise waits for the network reply;
 * in both cases the reply goes through the VolleyDataCache. onResume and onPause send matching
 * page-enter and page-exit analytics reports.
 */
package com.landanex.headline.ui.community;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.adapter.community.ForumAdapter;
import com.landanex.headline.databinding.ActivityTongchengCommunityBinding;
import com.landanex.headline.bean.commnuity.AppbbsForumViews;
import com.landanex.headline.bean.commnuity.AppbbsForumViewsApi;
import com.landanex.headline.bean.personalcenter.BbsForumView;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.network.JsonUtils;
import com.landanex.headline.network.VolleyDataCache;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.ui.base.BaseActivity;
import com.landanex.headline.ui.view.SpanGridLayoutManager;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.analytics.Analytics;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TongChengActivity extends BaseActivity {
    /**
     * Assigned in onCreate and read by every other method, so none of them may run before
     * onCreate.
     */
    ActivityTongchengCommunityBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = (ActivityTongchengCommunityBinding) DataBindingUtil.setContentView(this, R.layout.activity_tongcheng_community);
        initViews();
    }

    /**
     * Runs on every resume, so coming back to the screen requests the description and the forum
     * list again.
     */
    private void loadForums() {
        // The "bbsForumView" JSON key and the BbsForumView type class tell VolleyService which
        // part of the reply to parse and into what type, and that object arrives as result in
        // onSuccess.
        VolleyService.newInstance("https://api.forum-portal.example/ec/bbs/v1/getForumByKey.htm").setJsonKey("bbsForumView")
                .setTypeClass(BbsForumView.class)
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String url) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("forumKey", "allBbsWeiXinCityForums");
                        return params;
                    }
                }).setResponse(new IResponse() {
            @Override
            public void onSuccess(String url, String description, Object result) {
                final BbsForumView bbsForumView = (BbsForumView) result;
                // A null result leaves the description unchanged; an empty desc is replaced by a
                // fixed fallback text instead of showing a blank view.
                if (bbsForumView != null) {
                    binding.desc.setText(StringUtils.isEmpty((Object) bbsForumView.getDesc()) ? "示例集团是一家致力于为全球消费者提供个人化精品体验的跨国电商集团，是中国互联网家电第一品牌。" : bbsForumView.getDesc());
                }
            }

            // Failures are ignored, so the description keeps whatever text the layout or an
            // earlier load put there.
            @Override
            public void onFailure(String url, int errorNo, String strMsg) {

            }
        }).doGet();

        // The same URL is the cache key for both the constructor and the query, so the refreshed
        // reply is stored where the next queryCacheData looks for it.
        VolleyDataCache volleyDataCache = new VolleyDataCache("https://api.forum-portal.example/ec/bbs/v1/weixin/listForums.htm?pforumKey=allBbsWeiXinCityForums&includeSubKey=N&includeComment=Y", null);
        final String cache = volleyDataCache.queryCacheData("https://api.forum-portal.example/ec/bbs/v1/weixin/listForums.htm?pforumKey=allBbsWeiXinCityForums&includeSubKey=N&includeComment=Y");
        if (StringUtils.isNotEmpty((Object) cache)) {
            // Show the cached forums right away; the request only refreshes the cache
            AppbbsForumViewsApi appPublicForumViewsApi = JsonUtils.fromJson(cache, AppbbsForumViewsApi.class);
            showForums(appPublicForumViewsApi.getBbsForumViews());
            VolleyService.newInstance("https://api.forum-portal.example/ec/bbs/v1/weixin/listForums.htm?pforumKey=allBbsWeiXinCityForums&includeSubKey=N&includeComment=Y").setTypeClass(AppbbsForumViewsApi.class)
                    .setRequest(new IRequest() {
                        @Override
                        public HashMap<String, String> getParams(String url) {
                            return new HashMap<>();
                        }
                    }).setResponse(new IResponse() {
                @Override
                public void onSuccess(String url, String description, Object result) {
                    // The parsed reply is not passed to showForums, so on this visit the grid
                    // keeps the list that was read from the cache.
                    final AppbbsForumViewsApi appPublicForumViewsApi = (AppbbsForumViewsApi) result;
                }

                @Override
                public void onFailure(String url, int errorNo, String strMsg) {

                }
            }).doGetAndRefreshCache(volleyDataCache);
        } else {
            // No cache yet: the grid stays empty until this request succeeds.
            final VolleyService volleyService = VolleyService.newInstance("https://api.forum-portal.example/ec/bbs/v1/weixin/listForums.htm?pforumKey=allBbsWeiXinCityForums&includeSubKey=N&includeComment=Y")
                    .setTypeClass(AppbbsForumViewsApi.class)
                    .setRequest(new IRequest() {
                        @Override
                        public HashMap<String, String> getParams(String url) {
                            return new HashMap<>();
                        }
                    });
            volleyService.setResponse(new IResponse() {
                @Override
                public void onSuccess(String url, String description, Object result) {
                    final AppbbsForumViewsApi appPublicForumViewsApi = (AppbbsForumViewsApi) result;
                    // A null result leaves the grid as it was instead of clearing it.
                    if (appPublicForumViewsApi != null) {
                        showForums(appPublicForumViewsApi.getBbsForumViews());
                    }
                }

                @Override
                public void onFailure(String url, int errorNo, String strMsg) {

                }
            }).doGetAndRefreshCache(volleyDataCache);
        }
    }

    /**
     * The cast depends on initViews having installed a ForumAdapter; any other adapter type would
     * throw ClassCastException here.
     */
    public void showForums(List<AppbbsForumViews> appbbsForumViewses) {
        ((ForumAdapter) binding.recyclerView.getAdapter()).setForums(appbbsForumViewses);
    }

    private void initViews() {
        ((TextView) binding.rootView.findViewById(R.id.title)).setText("同城会");
        binding.rootView.findViewById(R.id.topBackButtonLayout).setOnClickListener(this);
        // Two spans with vertical orientation: items fill two columns and the list scrolls
        // downward.
        final SpanGridLayoutManager layoutManager = new SpanGridLayoutManager(this, 2);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        layoutManager.setSmoothScrollbarEnabled(true);
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setAdapter(new ForumAdapter(this, new ArrayList<AppbbsForumViews>()));
        binding.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            // Computed once per decoration by turning 15 dp into pixels; for example, at a density
            // of 2.0 this gives 30 px.
            final int padding = DensityUtils.dpToPx(SKGHeadlineApplication.getInstance(), 15f);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Top and bottom both get the padding, so two neighbouring rows end up 30 dp
                // apart, while the first and last rows are 15 dp from the edges.
                outRect.bottom = padding;
                outRect.top = padding;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        Analytics.reportPageEnter(this);
        // Loading after the analytics calls means each resume triggers a fresh request, not only
        // the first one.
        loadForums();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        Analytics.reportPageOut(this);
    }

    /**
     * Callers open this screen through this helper; it passes no extras, because the activity
     * needs none.
     */
    public static void start(Context context) {
        final Intent intent = new Intent(context, TongChengActivity.class);
        context.startActivity(intent);
    }
}
