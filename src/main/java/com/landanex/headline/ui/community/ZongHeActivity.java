/*
 * Shows a two-column grid of forums that is reloaded on each resume, first from the cache and then
 * from the network. initViews installs a CommunityAdapter with an empty list, and showForums
 * fetches that adapter back to give it new data. loadForums first shows cached JSON if there is
 * any, then always sends a GET whose reply is both shown and passed to the VolleyDataCache, so the
 * cached list can be replaced by a newer one during the same visit. onResume and onPause send
 * matching page-enter and page-exit analytics reports.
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
import com.landanex.headline.adapter.community.CommunityAdapter;
import com.landanex.headline.databinding.ActivityZongheCommunityBinding;
import com.landanex.headline.bean.commnuity.AppbbsForumViews;
import com.landanex.headline.bean.commnuity.AppbbsForumViewsApi;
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

public class ZongHeActivity extends BaseActivity {
    ActivityZongheCommunityBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = (ActivityZongheCommunityBinding) DataBindingUtil.setContentView(this, R.layout.activity_zonghe_community);
        initViews();
    }

    private void loadForums() {
        // The constructor and the query use the same URL as the cache key, so the refreshed reply
        // is stored where the next lookup will read it.
        VolleyDataCache volleyDataCache = new VolleyDataCache("https://api.forum-portal.example/ec/bbs/v1/weixin/listForums.htm?pforumKey=allBbsWeiXinForums&includeSubKey=N&includeComment=Y", null);
        String cache = volleyDataCache.queryCacheData("https://api.forum-portal.example/ec/bbs/v1/weixin/listForums.htm?pforumKey=allBbsWeiXinForums&includeSubKey=N&includeComment=Y");
        // An empty or missing cache skips straight to the request, and the grid stays empty until
        // the reply comes back.
        if (StringUtils.isNotEmpty((Object) cache)) {
            AppbbsForumViewsApi appbbsForumViewsApi = JsonUtils.fromJson(cache, AppbbsForumViewsApi.class);
            showForums(appbbsForumViewsApi.getBbsForumViews());
        }
        // The request is sent whether or not a cached list was shown, so every resume costs a
        // network call.
        VolleyService.newInstance("https://api.forum-portal.example/ec/bbs/v1/weixin/listForums.htm?pforumKey=allBbsWeiXinForums&includeSubKey=N&includeComment=Y").setTypeClass(AppbbsForumViewsApi.class).setResponse(new IResponse() {
            @Override
            public void onSuccess(String url, String description, Object result) {
                final AppbbsForumViewsApi appbbsForumViewsApi = (AppbbsForumViewsApi) result;
                // Replaces any list shown from the cache with the network reply.
                showForums(appbbsForumViewsApi.getBbsForumViews());
            }

            // Failures are ignored, so a list already shown from the cache stays visible.
            @Override
            public void onFailure(String url, int errorNo, String strMsg) {

            }
        }).setRequest(new IRequest() {
            @Override
            public HashMap<String, String> getParams(String url) {
                return new HashMap<>();
            }
        }).doGetAndRefreshCache(volleyDataCache);
    }

    /**
     * The cast depends on initViews having installed a CommunityAdapter; any other adapter type
     * would throw ClassCastException.
     */
    public void showForums(List<AppbbsForumViews> appbbsForumViewses) {
        ((CommunityAdapter) binding.recyclerView.getAdapter()).setForumViews(appbbsForumViewses);
    }

    private void initViews() {
        ((TextView) binding.rootView.findViewById(R.id.title)).setText("综合板块");
        binding.rootView.findViewById(R.id.topBackButtonLayout).setOnClickListener(this);
        final SpanGridLayoutManager layoutManager = new SpanGridLayoutManager(this, 2);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        layoutManager.setSmoothScrollbarEnabled(true);
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setAdapter(new CommunityAdapter(this, new ArrayList<AppbbsForumViews>()));
        binding.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            // 20 dp turned into pixels once per decoration; for example, at a density of 3.0 this
            // gives 60 px.
            final int padding = DensityUtils.dpToPx(SKGHeadlineApplication.getInstance(), 20f);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Top and bottom both get the padding, so neighbouring rows are 40 dp apart and
                // the outer rows are 20 dp from the edges.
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
        // Runs after the analytics calls on every resume, so the list is fetched again each time
        // the screen comes back.
        loadForums();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        Analytics.reportPageOut(this);
    }


    /**
     * Callers open this screen through this helper; no extras are passed.
     */
    public static void start(Context context) {
        final Intent intent = new Intent(context, ZongHeActivity.class);
        context.startActivity(intent);
    }
}
