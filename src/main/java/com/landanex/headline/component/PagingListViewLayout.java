/*
 * Wraps a pull-to-refresh list with page-by-page loading and a load-more footer. When scrolling
 * stops near the end, loadNextPage advances currentPage and asks the OnLoadMoreListener for that
 * page. The caller then reports back through onTotalCountLoaded or onPageLoaded, which set noMore,
 * clear loading and update the footer text, or show the empty view. cancelLoad rolls the page back
 * after a failed request. The loading, enabledFlag, noMore and totalCount fields together decide
 * whether another automatic load may start.
 */
package com.landanex.headline.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.adapter.BaseItemAdapter;
import com.landanex.headline.ui.common.pulltorefresh.PullToRefreshBase;
import com.landanex.headline.ui.common.pulltorefresh.PullToRefreshListView;

public class PagingListViewLayout extends FrameLayout implements View.OnClickListener,
		AbsListView.OnScrollListener {
	private ListView listView;
	private PullToRefreshListView pullListView;
	private View loadMoreView;
	private TextView loadMoreText;
	/**
	 * True while a page request is outstanding; canAutoLoad refuses to start another load while it
	 * is set.
	 */
	private boolean loading = false;
	/**
	 * Cleared by updateFooter once no more data remains, and by hideLoadMore or setEnabled(false);
	 * showLoadMore and setEnabled(true) set it again.
	 */
	private boolean enabledFlag = true;
	private int currentPage = 1;
	private int totalCount = 0;
	private boolean pullRefreshEnabled = true;
	private OnLoadMoreListener loadMoreListener;
	private boolean autoLoad = true;
	private boolean noMore = false;
	private View emptyView;
	boolean footerShown;
	private int pageSize = 10;
	OnScrollChangeListener scrollListener;

	public interface OnScrollChangeListener {
		void onScrollStateChange(AbsListView view, int scrollState);

		void onScrollChange(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount);
	}

	public static interface OnLoadMoreListener {
		void onNextPage(int currentPage);
	}

	public PagingListViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.layout_list_view_page, this, true);

		loadMoreView = inflater.inflate(R.layout.layout_list_load_more, null,
				false);
		loadMoreText = (TextView) loadMoreView.findViewById(R.id.loadMoreText);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.PagingListViewLayout);
		try {
			// It defaults to false when not set.
			pullRefreshEnabled = a.getBoolean(R.styleable.PagingListViewLayout_pullRefreshEnabled, false);
		} finally {
			a.recycle();
		}
	}

	public PagingListViewLayout(Context context, boolean pullRefreshEnabled) {
		this(context, null);
		// The flag is set before initViews, the only place it is read, so the pull mode follows
		// it. A view inflated from XML runs initViews from onFinishInflate instead.
		this.pullRefreshEnabled = pullRefreshEnabled;
		initViews();
	}

	public void setOnRefreshListener(PullToRefreshBase.OnRefreshListener<ListView> listener) {
		final PullToRefreshBase.OnRefreshListener<ListView> listener2 = listener;
		pullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						listener2.onRefresh(refreshView);
					}
				});
	}

	private void initViews() {
		pullListView = (PullToRefreshListView) findViewById(R.id.pull_list_view);
		if (!pullRefreshEnabled) {
			pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
		}

		listView = pullListView.getRefreshableView();
		listView.setOnScrollListener(this);
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// The footer is added hidden and non-selectable. The footer text updates below check
		// getFooterViewsCount, so they do nothing once the footer is removed.
		listView.addFooterView(loadMoreView, null, false);
		loadMoreView.setVisibility(View.GONE);
		emptyView = findViewById(R.id.inc_empty);
		emptyView.findViewById(R.id.btn_refresh).setOnClickListener(this);
		// The list starts in the loading state, so no auto-load runs until the caller reports the
		// first page.
		setLoading(true);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	private boolean isNearEnd() {
		if (listView != null && listView.getAdapter() != null
				&& listView.getLastVisiblePosition() >= listView.getAdapter().getCount() - 6) {
			return true;
		}
		return false;
	}

	// true when the requested page lies beyond the last page (or, without a total, when no more data)
	private boolean isPastLastPage() {
		// The page count is the total divided by the page size, rounded up, in integers: 25 items
		// at 10 per page give (24/10)+1 = 3, so page 4 is past the end.
		if (totalCount > 0)
			return (totalCount - 1) / pageSize + 1 >= currentPage ? false
					: true;
		else
			return noMore;
	}

	private void loadNextPage() {
		// The page is advanced before the check, so cancelLoad has to step it back if the request
		// fails. Past the last page, loading stays true, which keeps canAutoLoad false from then
		// on.
		currentPage++;
		setLoading(true);
		// Past the last page only the footer is updated and no request is sent.
		if (isPastLastPage()) {
			updateFooter();
		} else {
			if (loadMoreListener != null) {
				loadMoreListener.onNextPage(currentPage);
			}
		}
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
		// The footer becomes visible only after the list has moved past the first page.
		if (currentPage > 1)
			loadMoreView.setVisibility(View.VISIBLE);
		;
		if (this.loading) {
			if (listView.getFooterViewsCount() > 0) {
				loadMoreText.setText(R.string.xlistview_header_hint_loading);
			}

		} else {
			if (listView.getFooterViewsCount() > 0) {
				updateFooter();
			}
		}
	}

	public void setAdapter(BaseAdapter adapter) {
		pullListView.setAdapter(adapter);
	}

	private boolean canAutoLoad() {
		return enabledFlag && !loading && isNearEnd();
	}

	public void reset() {
		currentPage = 1;
		totalCount = 0;
		noMore = false;
		ListAdapter adapter = listView.getAdapter();
		if (adapter instanceof BaseItemAdapter) {
			((BaseItemAdapter) adapter).clear();
			((BaseItemAdapter) adapter).notifyDataSetChanged();
		}

	}

	/**
	 * Acts only while loading, so calling it twice cannot step the page back twice.
	 */
	public void cancelLoad() {
		if (loading) {
			currentPage--;
			setLoading(false);
		}
	}

	public void showLoadMore() {
		enabledFlag = true;
		if (!footerShown) {
			footerShown = true;
			loadMoreView.setVisibility(View.VISIBLE);
		}
	}

	public void finishRefresh(){

		pullListView.prepareRefreshing();
		pullListView.setRefreshing();
	}

	public void scrollToTop(){
		listView.scrollTo(0,0);
		listView.setSelection(0);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// Auto-loading is skipped when the last result was short and the total is below a
			// page, for example noMore true with totalCount 0. The scroll state is forwarded to
			// the listener either way.
			if (!noMore || totalCount >= pageSize) {
				if(canAutoLoad()){
					// With autoLoad off, the footer only shows the loading text and no request is
					// made.
					if (autoLoad)
						loadNextPage();
					else
						showLoadingFooter();
				}
			}
		}
		if (scrollListener != null)
			scrollListener.onScrollStateChange(view, scrollState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (scrollListener != null)
			scrollListener.onScrollChange(view, firstVisibleItem,
					visibleItemCount, totalItemCount);
	}

	public void setScrollStateChangeListener(OnScrollChangeListener listener) {
		this.scrollListener = listener;
	}

	@Override
	public void onClick(View v) {
		// The empty view's refresh button restarts from page 1 and requests it directly, bypassing
		// the page checks in loadNextPage.
		reset();
		listView.setEmptyView(null);
		emptyView.setVisibility(View.GONE);
		if (loadMoreListener != null) {
			loadMoreListener.onNextPage(currentPage);
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		enabledFlag = enabled;
	}

	public boolean getEnabled() {
		return enabledFlag;
	}

	public void onTotalCountLoaded(int totalCount) {
		showLoadMore();
		// A total below one page also marks noMore, for example 7 items at 10 per page.
		setNoMore(totalCount);
		this.totalCount = totalCount;
		// A total of zero shows the empty view. A total that fits in one page clears loading
		// without setLoading, which leaves the footer's visibility unchanged, and then updates the
		// footer text. Larger totals go through setLoading(false).
		if (totalCount == 0) {
			setLoading(false);
			showEmpty();
		} else if (totalCount <= pageSize) {
			loading = false;
			updateFooter();
		} else {
			setLoading(false);
		}
	}

	public void onPageLoaded(int size) {
		showLoadMore();
		// size is the item count of the latest page. A short page marks noMore, so while the
		// footer is attached it reads as finished and auto-loading stops.
		setNoMore(size);
		if (listView.getAdapter() != null) {
			if (listView.getAdapter().getCount() == 0) {
				setLoading(false);
				showEmpty();
			} else {
				if (size < pageSize) {
					loading = false;
					updateFooter();
				} else {
					setLoading(false);
				}
			}
		}
	}

	public void setNoMore(int size) {
		// A full page leaves noMore false, so one more request follows even if it comes back
		// empty: 10 items at 10 per page still ask for the next page.
		if (size < pageSize) {
			noMore = true;
		} else {
			noMore = false;
		}
	}

	private void updateFooter() {
		if (listView.getFooterViewsCount() > 0) {
			if (noMore) {
				loadMoreText.setText(R.string.nomore);
				// Disabling here is what stops further auto-loads once the end is reached.
				enabledFlag = false;
			} else {
				loadMoreText.setText(R.string.pull_to_refresh_footer_pull_label);
			}
		}
	}

	private void showLoadingFooter() {
		if (listView.getFooterViewsCount() > 0) {
			loadMoreText.setText(R.string.xlistview_header_hint_loading);
		}
	}

	public void addHeaderView(View headerView) {
		listView.addHeaderView(headerView);
	}

	public void showEmpty() {
		listView.setEmptyView(emptyView);
	}

	public PullToRefreshListView getPullListView() {
		return pullListView;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		loadMoreListener = listener;

	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	public void setAutoLoad(boolean autoLoad) {
		this.autoLoad = autoLoad;
	}

	public void setPullRefresh(boolean pullRefreshEnabled) {
		this.pullRefreshEnabled = pullRefreshEnabled;
	}

	public void setPageSize(int pageSize) {
		// Read by isPastLastPage, setNoMore and the scroll check, so set it before the first page
		// is requested.
		this.pageSize = pageSize;
	}

	public ListView getListView(){
		return listView;
	}

	public PullToRefreshBase.State getState(){
		return pullListView.getState();
	}

	public void hideLoadMore(){
		footerShown = false;
		enabledFlag = false;
		loadMoreView.setVisibility(View.GONE);
		// Removing the footer turns every later footer text update into a no-op. The cleared
		// enabledFlag stops auto-loading until showLoadMore or setEnabled(true) is called.
		listView.removeFooterView(loadMoreView);
	}
}
