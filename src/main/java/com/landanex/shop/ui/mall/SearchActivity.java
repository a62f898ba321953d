/*
 * Runs a keyword product search and shows the results in a pull-to-refresh staggered grid. A
 * header above the results holds suggested keywords, requested at startup as page 1 with page size
 * 9. search sends the goods query for one page and, when the keyword is valid, also posts the
 * keyword and a search record. onSearchLoaded takes a first page and onNextPageLoaded a later one;
 * both fill the adapter, mirror the goods into SearchCache, and manage a load-more footer. More
 * pages load when scrolling reaches the end or a "searchGetNextPage" broadcast arrives, while a
 * touch-direction counter shows or hides the quick-top button.
 */
package com.landanex.shop.ui.mall;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landanex.headline.R;
import com.landanex.shop.adapter.StaggeredGoodsAdapter;
import com.landanex.shop.adapter.mall.KeyWordAdapter;
import com.landanex.shop.config.ApiUrls;
import com.landanex.shop.bean.goodsdetial.GoodsSummary;
import com.landanex.shop.bean.mall.KeyWord;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.network.VolleyDataCache;
import com.landanex.shop.network.volley.VolleyService;
import com.landanex.shop.ui.base.BaseActivity;
import com.landanex.shop.ui.common.NoScrollGridView;
import com.landanex.headline.ui.common.pulltorefresh.PullToRefreshBase;
import com.landanex.headline.ui.common.pulltorefresh.PullToRefreshStaggeredGridView;
import com.etsy.android.grid.StaggeredGridView;
import com.landanex.shop.ui.homepage.SearchCache;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
		AbsListView.OnScrollListener {
	private StaggeredGridView gridView;
	PullToRefreshStaggeredGridView pullToRefreshView;
	View gridHeaderView;
	StaggeredGoodsAdapter adapter;
	EditText searchEdit;
	SearchReceiver searchReceiver;
	ImageView quickTopButton;
	LinearLayout reloadLayout;
	int lastFirstItem;
	int lastTouchY;
	private int firstVisibleItem;
	
	/**
	 * Page bookkeeping: initViews and the search button reset it to 1, onNextPageLoaded increments
	 * it after each non-empty page, and loadNextPage asks for page + 1.
	 */
	int page = 2;
	int sortType = 0;
	/**
	 * First visible position plus visible count, taken from onScroll; it equals the adapter count
	 * when the last row is on screen.
	 */
	private int lastVisibleEnd = 0;
	/**
	 * Set true only after a first page of 20 or more items; it gates the automatic next-page load
	 * in onScrollStateChanged.
	 */
	boolean hasMore = false;
	String keyword = "";
	/**
	 * While true, search returns at once, so overlapping calls from scrolling, broadcasts or
	 * clicks start no second request; search sets it just before the goods request.
	 */
	boolean loading;
	KeyWordAdapter keywordAdapter;
	/**
	 * The list handed to keywordAdapter; the adapter is built over this same instance.
	 */
	ArrayList<KeyWord> keywords = new ArrayList<KeyWord>();
	NoScrollGridView keywordGrid;
	boolean pendingNextPage = false;
	/**
	 * Load-more footer; it stays null until the first showLoadMore call inflates and attaches it.
	 */
	View footerView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		initViews();
	}

	@SuppressLint("NewApi")
	public void initViews() {
		gridHeaderView = View.inflate(this, R.layout.layout_search_gridview, null);
		pullToRefreshView = (PullToRefreshStaggeredGridView) findViewById(R.id.list);
		gridView = (StaggeredGridView) pullToRefreshView.getRefreshableView();
		pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullToRefreshView.setOnTouchListener(this);
		gridHeaderView.setOnTouchListener(this);
		pullToRefreshView.setOnRefreshListener(new SearchRefreshListener(SearchActivity.this));

		searchEdit = (EditText) findViewById(R.id.searchEdit);
		searchEdit.addTextChangedListener(new SearchTextWatcher(this));

		keywordGrid = (NoScrollGridView) gridHeaderView.findViewById(R.id.gridView);
		keywordGrid.setOnItemClickListener(new KeywordItemClickListener(this));
		loadKeywords();
		keywordAdapter = new KeyWordAdapter(this, keywords);
		keywordGrid.setAdapter(keywordAdapter);
		findViewById(R.id.search).setOnClickListener(this);
		findViewById(R.id.topBackButtonLayout).setOnClickListener(this);
		gridView.addHeaderView(gridHeaderView);
		adapter = new StaggeredGoodsAdapter(this, new ArrayList<GoodsSummary>());
		gridView.setOnItemClickListener(new GoodsItemClickListener(this));
		gridView.setAdapter(adapter);
		quickTopButton = (ImageView) findViewById(R.id.quickTop);
		reloadLayout = (LinearLayout) findViewById(R.id.reloadLayout);
		quickTopButton.setOnClickListener(this);
		reloadLayout.setOnClickListener(this);
		quickTopButton.setVisibility(View.GONE);
		gridView.setOnScrollListener(this);
		registerReceivers();
		page = 1;
	}

	/**
	 * Asks for page 1 with nine keywords. The chain sets a cache keyed by URL and params, the
	 * request, the JSON key "keywordViews" the list is read from, its type token and its response
	 * handler, then issues a GET.
	 */
	final void loadKeywords() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("page", "1");
		params.put("pageSize", "9");
		params.put("callType", "app");
		VolleyService.newInstance(ApiUrls.ActivityApis.KEYWORD_LIST_URL)
				.setCache(new VolleyDataCache(ApiUrls.ActivityApis.KEYWORD_LIST_URL, params))
				.setRequest(new KeywordListRequest(this, params)).setJsonKey("keywordViews")
				.setTypeToken(new KeywordListTypeToken(this)).setResponse(new KeywordListResponse(this)).doGet();
	}

	/**
	 * Returns at once while loading. Otherwise it stores sortType and keyword for the reload
	 * button and loadNextPage. An empty keyword clears the results, hides the footer, shows a
	 * toast and stops the pull indicator without sending any request.
	 */
	final void search(int page, int pageSize, int sortType, String keyword) {
		if (loading) return;
		this.sortType = sortType;
		this.keyword = keyword;
		if (StringUtils.isEmpty((Object) keyword)) {
			adapter.setData(new ArrayList<GoodsSummary>());
			hideLoadMore();
			Toast.makeText(this, "请输入关键字", Toast.LENGTH_SHORT).show();
			pullToRefreshView.onRefreshComplete();
		} else {
			// Only pageNo, pageSize and keywords vary; ordering is fixed at saleQty.desc and the
			// other filters are sent as empty strings.
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("cid1", "");
			params.put("ordering", "saleQty.desc");
			params.put("isDefault", "N");
			params.put("cid2", "");
			params.put("pageNo", String.valueOf(page));
			params.put("pageSize", String.valueOf(pageSize));
			params.put("keywords", keyword);
			params.put("price", "");
			params.put("time", "");
			params.put("picType", "medium");
			params.put("callType", "app");
			loading = true;
			VolleyService.newInstance(ApiUrls.ActivityApis.SALE_ENTITY_LIST_URL)
					.setCache(new VolleyDataCache(ApiUrls.ActivityApis.SALE_ENTITY_LIST_URL, params))
					.setRequest(new GoodsSearchRequest(this, params)).setTypeToken(new GoodsSearchTypeToken(this))
					.setJsonKey("saleEntityBriefViews").setResponse(new GoodsSearchResponse(this)).doGet();
			// The keyword and search-record posts go out alongside the goods request, and only
			// when StringUtils.isValid accepts the keyword.
			if (StringUtils.isValid(keyword)) {
				VolleyService.newInstance(ApiUrls.SEARCH_KEYWORD_URL).setRequest(new SearchKeywordRequest(this, keyword))
						.setTypeToken(new SearchKeywordTypeToken(this)).setResponse(new SearchKeywordResponse(this))
						.doPost();
				VolleyService.newInstance(ApiUrls.SEARCH_RECORD_URL).setRequest(new SearchRecordRequest(this, keyword))
						.setTypeToken(new SearchRecordTypeToken(this)).setResponse(new SearchRecordResponse(this))
						.doPost();
			}
		}
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
	}

	/**
	 * With no goods it returns without touching the grid or the button; otherwise it redraws,
	 * jumps the grid to the top and hides the quick-top button.
	 */
	public void refreshAdapter() {
		if (adapter.getCount() == 0) return;
		adapter.notifyDataSetChanged();
		gridView.resetToTop();
		quickTopButton.setVisibility(View.GONE);
	}

	/**
	 * An empty page leaves page, cache and adapter untouched. A non-empty one advances page and
	 * appends to both the cache and the adapter; if it holds fewer than 20 items, showLoadMore
	 * shows the footer and sets its text to loadall when it already exists. Either way the pull
	 * indicator is stopped.
	 */
	protected void onNextPageLoaded(ArrayList<GoodsSummary> products) {
		if (!products.isEmpty()) {
			hideKeyboard();
			page++;
			SearchCache.getInstance().appendGoods(products);
			SearchCache.getInstance().setPage(page);
			adapter.addData(products);
			if (products.size() < 20) {
				showLoadMore();
			}
		}
		pullToRefreshView.onRefreshComplete();
	}

	/**
	 * A non-empty first page replaces the cached goods. Fewer than 20 items means no further page,
	 * so the footer reads loadall and hasMore is false; 20 or more keeps hasMore true with the
	 * loading text. For example, 12 results stop scroll loading, while 20 let onScrollStateChanged
	 * fetch page 2.
	 */
	protected void onSearchLoaded(ArrayList<GoodsSummary> products) {
		if (!products.isEmpty()) {
			adapter.setData(new ArrayList<GoodsSummary>());
			SearchCache.getInstance().setGoods(products);
			hideKeyboard();
			// showLoadMore must run before the footer text is set, because footerView is null
			// until its first call.
			if (products.size() < 20) {
				showLoadMore();
				((TextView) footerView.findViewById(R.id.loadMoreText)).setText(getString(R.string.loadall));
				hasMore = false;
			} else {
				showLoadMore();
				((TextView) footerView.findViewById(R.id.loadMoreText)).setText(getString(R.string.loading));
				hasMore = true;
			}
			adapter.setData(products);
		} else {
			adapter.setData(new ArrayList<GoodsSummary>());
			hideLoadMore();
		}
		pullToRefreshView.onRefreshComplete();
	}

	/**
	 * The first call inflates the footer, hides its progress bar and attaches it with loading
	 * text. Later calls reuse it, hide the bar, switch the text to loadall and make it visible
	 * again.
	 */
	private void showLoadMore() {
		if (footerView == null) {
			footerView = View.inflate(this, R.layout.layout_list_load_more, null);
			((TextView) footerView.findViewById(R.id.loadMoreText)).setText(getString(R.string.loading));
			footerView.findViewById(R.id.loadMore_progressBar).setVisibility(View.GONE);
			gridView.addFooterView(footerView);
		} else {
			footerView.findViewById(R.id.loadMore_progressBar).setVisibility(View.GONE);
			((TextView) footerView.findViewById(R.id.loadMoreText)).setText(getString(R.string.loadall));
			footerView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * The footer is only hidden, never removed, so showLoadMore can reveal it again.
	 */
	final void hideLoadMore() {
		if (footerView != null) {
			if (gridView.getFooterViewsCount() > 0) {
				footerView.setVisibility(View.GONE);
			}
		}
	}

	int lastPosition;

	/**
	 * Scrolls past the target in the direction of travel, judged against the previous call's
	 * position, which starts at 0: forward to position + 4, backward to position - 2. For example,
	 * 0 then 10 scrolls to 14, and then 6 scrolls to 4.
	 */
	public void scrollToPosition(int position) {
		adapter.notifyDataSetChanged();
		if (lastPosition < position) {
			gridView.smoothScrollToPosition(position + 4, -1);
		} else {
			gridView.smoothScrollToPosition(position - 2, -1);
		}
		lastPosition = position;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reloadLayout:
			// Retries with the current page, keyword and sort type kept from the last search call.
			search(page, 20, sortType, keyword);
			break;
		case R.id.quickTop:
			MobclickAgent.onEvent(this, "homeQuickTop");
			refreshAdapter();
			break;
		case R.id.topBackButtonLayout:
			exitSearch();
			break;
		case R.id.search:
			// A fresh search always starts from page 1 with sort type 0 and the text in the edit
			// box.
			page = 1;
			search(page, 20, 0, searchEdit.getText().toString());
			break;
		default:
			break;
		}
	}

	private void exitSearch() {
		finish();
		// Empties the shared SearchCache goods and record lists after finish, so the next search
		// screen does not start with this session's results.
		SearchCache.getInstance().getGoodsList().clear();
		SearchCache.getInstance().getRecordList().clear();
	}

	/**
	 * Registered from initViews and unregistered in onDestroy, so the two stay paired for the
	 * activity's lifetime.
	 */
	private void registerReceivers() {
		searchReceiver = new SearchReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("searchGetNextPage");
		filter.addAction("goodsScrollToPosition");
		registerReceiver(searchReceiver, filter);
	}

	class SearchReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A next-page broadcast sets pendingNextPage and loads page + 1 through the same
			// loading guard; a scroll broadcast reads its target position from SearchCache.
			if (intent.getAction().equals("searchGetNextPage")) {
				pendingNextPage = true;
				loadNextPage();
			} else if (intent.getAction().equals("goodsScrollToPosition")) {
				scrollToPosition(SearchCache.getInstance().getScrollPosition());
			}
		}
	}

	private void loadNextPage() {
		search(page + 1, 20, 1, keyword);
	}

	@Override
	public void onScrollStateChanged(final AbsListView view, final int scrollState) {
		// The last index plus one is the adapter count, so loading fires when the visible end
		// reaches the count and hasMore is set. For example, with 23 items, first visible 15 and 8
		// visible, the end is 23 and loadNextPage runs.
		int itemsLastIndex = gridView.getAdapter().getCount() - 1;
		int lastIndex = itemsLastIndex + 1;
		if (lastVisibleEnd == lastIndex && hasMore) {
			loadNextPage();
		}
	}

	@Override
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
		firstVisibleItem = arg1;
		lastVisibleEnd = arg1 + arg2;
		// While one of the first two positions is visible, the quick-top button is hidden whatever
		// the touch direction.
		if (arg1 < 2) {
			quickTopButton.setVisibility(View.GONE);
		}
	}

	int downCount = 0;
	int upCount = 0;

	// Shows the quick-top button after a few moves toward the top and hides it after a few moves the other way
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every touch hides the keyboard. On each move, a growing y increments upCount and resets
		// downCount, and an equal or smaller y does the reverse. A third consecutive move in one
		// direction shows or hides the button. Returning false lets the views handle the touch as
		// well.
		hideKeyboard();
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			int y = (int) event.getY();
			if (lastTouchY < y) {
				downCount = 0;
				upCount++;
			} else {
				upCount = 0;
				downCount++;
			}
			if (upCount > 2) {
				downCount = 0;
				quickTopButton.setVisibility(View.VISIBLE);
			}
			if (downCount > 2) {
				upCount = 0;
				quickTopButton.setVisibility(View.GONE);
			}
			lastFirstItem = firstVisibleItem;
			lastTouchY = y;
		}
		return false;
	}

	@Override
	public void onDestroy() {
		// Hides the keyboard through searchEdit's window token and unregisters the receiver
		// created in initViews.
		super.onDestroy();
		hideKeyboard();
		unregisterReceiver(searchReceiver);
	}
}
