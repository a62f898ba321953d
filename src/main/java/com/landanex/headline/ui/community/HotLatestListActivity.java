/*
 * Shows one forum's topics in three pages, each a TopicListFragment, switched by a ViewPager kept
 * in sync with a HorizontalTabViewNew. The bId and bName extras passed to start choose the forum:
 * loadForumInfo fills the header, and loadTopics fetches a page of topics whose sort type follows
 * currentPosition. The loading flag allows only one topic request at a time, and when a request
 * finishes currentPosition is resynced with the pager. A refresh broadcast, registered in
 * bindListeners and unregistered in onDestroy, reloads the first page's fragment.
 */
package com.landanex.headline.ui.community;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.landanex.headline.R;
import com.landanex.headline.bean.daren.BbsTopicView;
import com.landanex.headline.bean.personalcenter.BbsForumView;
import com.landanex.headline.bean.strategy.TopicListAPI;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.component.HorizontalTabViewNew;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyHelper;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.ui.base.BaseFragmentActivity;
import com.landanex.headline.ui.common.RoundedCornersTransform;
import com.landanex.headline.ui.personalcenter.ImageLoader;
import com.landanex.headline.utils.LoginUtils;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.analytics.Analytics;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HotLatestListActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, HorizontalTabViewNew.OnNewTabCheckedListener {

	/**
	 * Holds the three pager fragments in tab order; PagerAdapter2 replaces entries with the
	 * instances the fragment manager actually shows.
	 */
	private List<TopicListFragment> fragments;
	private ViewPager viewPager;

	private HorizontalTabViewNew tabView;

    public boolean forceRefresh;
    private TextView titleView;
    private ImageView iconView;
    private TextView descView;
    private TextView topicNumView;

    /**
     * Read from the intent before anything else; bindListeners calls equals on bId, so the
     * activity expects it to be present.
     */
    private String bId;
    private String bName;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hot_latest_list);
        // Extras must be read first: initViews shows bName and starts requests that send bId, and
        // bindListeners compares bId.
        readIntentExtras();
		initViews();
		bindListeners();
	}

    private void readIntentExtras() {
        bId = getIntent().getStringExtra("bId");
        bName = getIntent().getStringExtra("bName");
    }

    private void bindListeners() {
		viewPager.setOnPageChangeListener(this);
		tabView.setOnTabCheckedListener(this);
        // For these two bId values the edit button is hidden; its click listener is still attached
        // below.
        if (bId.equals("300") || bId.equals("huodonggonggao12")) {
            findViewById(R.id.edit).setVisibility(View.GONE);
        }
        findViewById(R.id.edit).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        // Registered here and unregistered in onDestroy, so each created activity has one matching
        // pair.
        registerReceiver(refreshReceiver, new IntentFilter("refresh"));
	}

    private void initViews() {
        titleView = ((TextView) findViewById(R.id.title));
        titleView.setText(bName);
        descView = ((TextView) findViewById(R.id.desc));
        topicNumView = ((TextView) findViewById(R.id.topicNum));
        iconView = ((ImageView) findViewById(R.id.icon));
        // Shows a rounded placeholder with radius 5 until loadForumInfo loads the forum image with
        // the same radius.
        Glide.with(SKGHeadlineApplication.getInstance())
                .load(R.drawable.default_pic_bg)
                .transform(new RoundedCornersTransform(SKGHeadlineApplication.getInstance(), 5))
                .into(iconView);
		tabView = (HorizontalTabViewNew)findViewById(R.id.horizontal_tab_view);
        tabView.setTabTextSize(18);
        tabView.setTabLineBackgroundResource(R.color.red_f2);
        tabView.setTabTextColor(R.drawable.selector_tab_common_red_color);
        // One icon per tab; onPageSelected puts the variant ending in o on whichever tab is
        // selected, so index 0 gets it here.
        tabView.setTabTextLeftIcon(new int[]{R.drawable.tab_newo,R.drawable.tab_hot,R.drawable.tab_essen});
		viewPager = (ViewPager)findViewById(R.id.view_pager);

		fragments = new ArrayList<>();
		fragments.add(new TopicListFragment());
        fragments.add(new TopicListFragment());
        fragments.add(new TopicListFragment());

		PagerAdapter2 adapter = new PagerAdapter2();
		viewPager.setAdapter(adapter);
        // With three pages, a limit of 2 keeps every fragment attached from any position.
        viewPager.setOffscreenPageLimit(2);
		viewPager.setCurrentItem(0);
        // Requests page 1 for position 0, which getWhereType maps to new.
        loadTopics(1);
        loadForumInfo();
		tabView.setSelectTextColor(0);
	}

    private void loadForumInfo() {
        VolleyService.newInstance("https://api.forum.example/ec/bbs/v1/getForumByKey.htm")
                .setJsonKey("bbsForumView")
                .setTypeClass(BbsForumView.class)
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String url) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("forumKey", bId);
                        return params;
                    }
                })
                .setResponse(new IResponse<BbsForumView>() {
                    @Override
                    public void onSuccess(String baseUrl, String url, BbsForumView forumView) {
                        if (forumView != null) {
                            ImageLoader.loadImageWithTransform(SKGHeadlineApplication.getInstance(),
                                    forumView.getImageUrl(), iconView,
                                    5);
                            // Concatenated with an empty string so the count is shown as text
                            // rather than passed as a resource id.
                            topicNumView.setText("" + forumView.getForumTopicCount());
                            // A fixed fallback description is shown when the forum's desc is
                            // empty.
                            descView.setText(StringUtils.isEmpty((Object) forumView.getDesc()) ? "示例集团是一家致力于为全球消费者提供个人化精品体验的跨国电商集团，是中国互联网家电第一品牌。" : forumView.getDesc());
                        }
                    }

                    @Override
                    public void onFailure(String baseUrl, int errorCode, String errorMsg) {

                    }
                })
                .doGet();
    }

    private int currentPosition = 0;

    public void loadTopics(int page) {
        // A call made while another request is outstanding returns without sending anything, so
        // that page is not requested at all.
        if (loading) {
            return;
        }
        loading = true;
        // The tab is captured when the request starts, so a successful reply goes to that fragment
        // even if the user has swiped away.
        final int position = currentPosition;
        VolleyService.newInstance("https://api.forum.example/ec/bbs/v191/weixin/findMaxNewTopicByPage.htm")
                .setTypeClass(TopicListAPI.class)
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String url) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("sid", PrefsHelper.getSid());
                        params.put("page", String.valueOf(page));
                        params.put("pageSize", "20");
                        // whereType is computed when the params are built, from currentPosition at
                        // that moment.
                        params.put("whereType", getWhereType());
                        params.put("forumKey", bId);
                        return params;
                    }
                }).setResponse(new IResponse<TopicListAPI>() {
            @Override
            public void onSuccess(String baseUrl, String url, TopicListAPI topicListAPI) {
                // Only the first page tells the fragment to finish its load, passing false.
                if (page == 1) {
                    getFragment(position).finishLoad(false);
                }
                finishLoading();
                if (topicListAPI != null && topicListAPI.getAppBbsTopicViews() != null) {
                    List<BbsTopicView> list = topicListAPI.getAppBbsTopicViews();
                    getFragment(position).showTopics(list);
                }
            }

            @Override
            public void onFailure(String baseUrl, final int errorCode, final String errorMsg) {
                finishLoading();
                // The error appears after 1.5 seconds and goes to the fragment at currentPosition
                // at that time, which finishLoading has just set to the pager's current item, not
                // necessarily the tab that made the request.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getFragment(currentPosition).showError();
                        VolleyHelper.handleErrorHint(errorCode, errorMsg);
                    }
                }, 1500);
            }
        }).doGet();
    }

    private void finishLoading() {
        loading = false;
        // Resyncs currentPosition with the pager, which may have moved while the request was
        // running.
        currentPosition = viewPager.getCurrentItem();
    }

    private boolean loading;

    private String getWhereType() {
        String whereType;
        // Maps the tab index to the server's sort type: 0 new, 1 hot, 2 top, and any other index
        // falls back to new. For example, the second tab sends whereType=hot.
        switch (currentPosition) {
            case 0:
                whereType = "new";
                break;
            case 1:
                whereType = "hot";
                break;
            case 2:
                whereType = "top";
                break;
            default:
                whereType = "new";
        }
        return whereType;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.edit) {
            // Posting requires login; if ensureLoggedIn returns false, nothing is published and no
            // event is sent.
            if (LoginUtils.ensureLoggedIn(HotLatestListActivity.this)) {
                // The from extra defaults to 0 when the caller gave none.
                CommunityPublisher.publishOrResumeDraft(this, "community", bId, bName, getIntent().getIntExtra("from", 0), false);
                MobclickAgent.onEvent(this, "community_module_post_click");
                Analytics.reportEvent(this, "community_module_post_click");
            }
        }  else if (v.getId() == R.id.btn_back) {
            finish();
        }
    }


    private class PagerAdapter2 extends FragmentPagerAdapter{
		
		public PagerAdapter2(){
			super(getSupportFragmentManager());
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// After recreation the fragment manager can return a restored fragment rather than the
			// one in the list; writing it back keeps getFragment and selectFragment talking to the
			// fragment on screen.
			TopicListFragment fragment = (TopicListFragment) super.instantiateItem(container, position);
			fragments.set(position, fragment);
			return fragment;
		}
	}

    private void selectFragment(int position) {
        currentPosition = position;
        TopicListFragment fragment = fragments.get(position);
        // A fragment is only asked to load when its isLoaded flag is false.
        if (!fragment.isLoaded()) {
            fragment.load();
        }
    }

    private TopicListFragment getFragment(int index) {
        return fragments.get(index);
    }

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
        tabView.setCurrentTab(position);
        selectFragment(position);
		// Puts the o variant on the selected tab and the plain icon on the others.
		switch (position) {
		case 0:
			tabView.setTabTextLeftIcon(new int[]{R.drawable.tab_newo,R.drawable.tab_hot,R.drawable.tab_essen});
			break;
		case 1:
			tabView.setTabTextLeftIcon(new int[]{R.drawable.tab_new,R.drawable.tab_hoto,R.drawable.tab_essen});
			break;
		case 2:
			tabView.setTabTextLeftIcon(new int[]{R.drawable.tab_new,R.drawable.tab_hot,R.drawable.tab_esseno});
			break;

		default:
			break;
		}
        // Position 0 reports the latest event; positions 1 and 2 both report the hot event.
        if (position == 0) {
            MobclickAgent.onEvent(this, "community_module_last_click");
            Analytics.reportEvent(this, "community_module_last_click");
        } else {
            MobclickAgent.onEvent(this, "community_module_hot_click");
            Analytics.reportEvent(this, "community_module_hot_click");
        }
	}

	@Override
	public void onTabChecked(View v, int position) {
        // Changing the pager item also fires onPageSelected, which calls selectFragment as well.
        viewPager.setCurrentItem(position);
        selectFragment(position);
	}

	public static void start(Context context, String bId, String bName, int from) {
        Intent intent = new Intent(context, HotLatestListActivity.class);
        intent.putExtra("bId", bId);
        intent.putExtra("bName", bName);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

    /**
     * Created along with the activity on the main thread, so the delayed error runnables run
     * there.
     */
    private Handler handler = new Handler();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(refreshReceiver);
    }

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if ("refresh".equals(intent.getAction())) {
                    // Resets currentPosition to the first tab and reloads that fragment without
                    // moving the pager.
                    currentPosition = 0;
                    getFragment(currentPosition).load();
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The page name includes bId, so each forum is tracked separately; onPause ends the same
        // name.
        MobclickAgent.onPageStart("community_module_" + bId + "_enter");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("community_module_" + bId + "_enter");
        MobclickAgent.onPause(this);
    }
}
