/*
 * A FrameLayout that wraps a pull-to-refresh ListView and drives page-by-page loading. When
 * scrolling goes idle at the bottom, it advances currentPage and either asks the
 * OnLoadPageListener for that page or shows a load-more button, keeping loadMoreView as a list
 * footer while loading. The caller reports back through addDataToAdapter or onPageLoaded,
 * setTotalCount or onLoadFailed. These decide whether the footer is removed, switched to "no more"
 * text, or the empty view is shown. Clicking emptyView resets paging and requests page 1 again.
 */
package com.landanex.shop.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.landanex.headline.R;
import com.landanex.shop.adapter.BaseListAdapter;
import com.landanex.headline.ui.common.pulltorefresh.PullToRefreshBase.Mode;
import com.landanex.headline.ui.common.pulltorefresh.PullToRefreshListView;

public class PagingListViewLayout extends FrameLayout implements
		View.OnClickListener, AbsListView.OnScrollListener {

	public interface OnLoadPageListener {

		public void onLoadPage(int pageNumber);

	}

	private boolean loading = false;

	private boolean loadMoreEnabled = true;

	/**
	 * currentPage is 1-based; totalCount of 0 means no total is known, and hasMorePages then falls
	 * back to lastPageReached.
	 */
	private int currentPage = 1, totalCount = 0;

	private OnLoadPageListener pageListener;

	private PullToRefreshListView pullToRefreshListView;

	private boolean pullToRefreshEnabled = true;

	private boolean autoLoadMore = true;

	private View loadMoreView, emptyView;

	private boolean lastPageReached = false;

	private ListView listView;

	private View noDataView;

	public ListView getListView() {
		return listView;
	}

	private boolean showNoMoreText = true;

	private int pageSize = 10;

	public PagingListViewLayout(Context context, boolean pullToRefreshEnabled) {
		this(context, null);
		// Must be assigned before initViews, which reads it to disable pull mode; the delegated
		// constructor has just set it from attributes.
		this.pullToRefreshEnabled = pullToRefreshEnabled;
		initViews();
	}

	public PagingListViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		final LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.layout_list_view_page, this, true);
		loadMoreView = inflater
				.inflate(R.layout.layout_list_load_more, null, false);
		final TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.PagingListViewLayout);
		try {
			// The XML default is false, unlike the field initializer of true.
			pullToRefreshEnabled = a.getBoolean(R.styleable.PagingListViewLayout_pullRefreshEnabled, false);
		} finally {
			a.recycle();
		}
	}

	/**
	 * 初始化view
	 */
	private void initViews() {
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_list_view);
		if (!pullToRefreshEnabled) {
			pullToRefreshListView.setMode(Mode.DISABLED);
		}
		listView = pullToRefreshListView.getRefreshableView();// 具体的ListView
		listView.setOnScrollListener(this);// 列表滚动监听器
		listView.setSelector(new ColorDrawable(0));
		emptyView = findViewById(R.id.inc_empty);
		emptyView.setOnClickListener(this);

		noDataView = findViewById(R.id.no_data_view);

		// Starts in the loading state, so the footer is visible before the first page arrives.
		setLoading(true);
	}

	/**
	 * 在此时初始化view
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	/**
	 * 当前是不是在列表底部
	 */
	private boolean isAtBottom() {
		if (listView != null && listView.getAdapter() != null) {
			int lastVisiblePosition = listView.getLastVisiblePosition();
			int lastPosition = listView.getAdapter().getCount() - 1;
			return lastVisiblePosition >= lastPosition;
		}
		return false;
	}

	/**
	 * 是否已没有下页
	 */
	private boolean hasMorePages() {
		if (totalCount > 0) {
			// Returns true once currentPage has passed the last page: totalCount 25 and pageSize
			// 10 give (24)/10+1 = 3 pages, so page 4 returns true.
			return (totalCount - 1) / pageSize + 1 < currentPage;
		} else {
			return this.lastPageReached;
		}
	}

	/**
	 * 加载下页
	 */
	final void loadNextPage() {
		// The page is advanced before the check so it tests the requested page; onLoadFailed steps
		// it back.
		currentPage++;
		setLoading(true);
		// Past the end, the listener is not called and the footer just shows the no-more state.
		if (hasMorePages()) {
			updateNoMoreFooter();
		} else {
			if (pageListener != null) {
				pageListener.onLoadPage(currentPage);
			}

		}

	}

	/**
	 * 设置加载文字状态
	 * 
	 * @param loading
	 *            是否正在加载状态
	 */
	public void setLoading(boolean loading) {
		this.loading = loading;
		if (this.loading) {
			// Removing first keeps loadMoreView from being added as a footer twice.
			if (listView.getFooterViewsCount() > 0) {
				listView.removeFooterView(loadMoreView);
			}
			listView.addFooterView(loadMoreView, null, false);
			// Selecting the last position scrolls the footer into view.
			listView.setSelection(listView.getCount() - 1);// 滚动至最下
		} else {
			if (listView.getFooterViewsCount() > 0) {
				// ListView wraps its adapter in HeaderViewListAdapter when it has header or footer
				// views, and removal is only attempted in that case.
				if (listView.getAdapter() instanceof HeaderViewListAdapter) {
					listView.removeFooterView(loadMoreView);
				}
			}
		}
	}

	/**
	 * 设置列表adapter
	 * 
	 * @param adapter
	 */
	public void setAdapter(BaseAdapter adapter) {
		pullToRefreshListView.setAdapter(adapter);
	}

	/**
	 * 当前是否可以加载下页
	 */
	private boolean canLoadNextPage() {
		// Requires paging enabled, no load in progress, and the last row visible.
		return this.loadMoreEnabled && !this.loading && isAtBottom();
	}

	public void reset() {
		currentPage = 1;
		totalCount = 0;
		lastPageReached = false;
		// With footers present the ListView returns the wrapper, so it is unwrapped to reach the
		// BaseListAdapter.
		ListAdapter adapter = listView.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		if (adapter instanceof BaseListAdapter) {
			((BaseListAdapter) adapter).clear();
			((BaseListAdapter) adapter).notifyDataSetChanged();
		}
	}

	/**
	 * 加载分页数据失败时调用此方法
	 */
	public void onLoadFailed() {
		// The loading guard makes repeated calls harmless: after the first call loading is false,
		// so currentPage is decremented only once.
		if (loading) {
			currentPage--;
			setLoading(false);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Acts only when idle, and only if the last page has not been flagged or totalCount is at
		// least one page.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& (!lastPageReached || totalCount >= pageSize)) {// 空闲状态且(不是最后页，或者totalCount表明还有更多页)
			if (canLoadNextPage()) {// 是否可加载下页
				if (autoLoadMore) {// 是否自动加载
					loadNextPage();
				} else {
					showLoadMoreButton();
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onClick(View v) {
		// reset sets currentPage to 1, so the listener is asked for the first page.
		reset();
		listView.setEmptyView(null);
		emptyView.setVisibility(View.GONE);
		if (pageListener != null) {
			pageListener.onLoadPage(currentPage);
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Disabling the view also stops automatic paging through canLoadNextPage.
		this.loadMoreEnabled = enabled;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;

		// 0 shows the empty view; up to one page means the footer goes to the no-more state; more
		// than one page just leaves loading.
		if (totalCount == 0) {
			setLoading(false);
			showNoDataView();
		} else if (totalCount <= this.pageSize) {
			updateNoMoreFooter();
		} else {
			setLoading(false);
		}

	}

	/**
	 * 在完成本页数据加载后调用此方法
	 * 
	 * @param pageItemCount
	 *            本页数据的条目数
	 */
	public void onPageLoaded(int pageItemCount) {
		// A short page marks the end: with pageSize 10, a page of 7 items sets lastPageReached.
		if (pageItemCount < pageSize) {
			this.lastPageReached = true;
		} else {
			this.lastPageReached = false;
		}
		if (listView.getAdapter() != null) {
			// Header and footer rows are subtracted, so 0 means the adapter has no data rows.
			if (listView.getAdapter().getCount() - listView.getHeaderViewsCount()
					- listView.getFooterViewsCount() == 0) {
				setLoading(false);
				showNoDataView();// 显示数据为空
			} else if (pageItemCount < this.pageSize) {
				updateNoMoreFooter();
			} else {
				setLoading(false);
			}
		}
	}

	private void updateNoMoreFooter() {
		// Does nothing without a footer; otherwise it switches the text to no-more, or drops the
		// footer when showNoMoreText is false.
		if (listView.getFooterViewsCount() > 0) {
			if (showNoMoreText) {
				TextView tv = (TextView) loadMoreView
						.findViewById(R.id.loadMoreText);
				tv.setText(R.string.nomore);// 显示没有数据
				tv.setOnClickListener(null);
			} else {
				listView.removeFooterView(loadMoreView);// 移除footer
			}
		}
	}

	private void showLoadMoreButton() {
		if (listView.getFooterViewsCount() > 0) {
			TextView tv = (TextView) loadMoreView
					.findViewById(R.id.loadMoreText);
			tv.setText(R.string.load_more);
			tv.setOnClickListener(new RegionPickCallback(this));
		}
	}

	/**
	 * 显示：没有数据
	 */
	public void showNoDataView() {
		// ListView shows noDataView only while its adapter is empty.
		listView.setEmptyView(noDataView);
	}

	public PullToRefreshListView getPullToRefreshListView() {
		return pullToRefreshListView;
	}

	/**
	 * Adds a loaded page (a list) to the adapter's list and tells the layout how many came.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void addDataToAdapter(List list, Object page) {
		// A page that is not a List counts as empty, so onPageLoaded(0) marks the last page.
		List items = page instanceof List ? (List) page : new ArrayList();
		list.addAll(items);
		ListAdapter adapter = listView.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		((BaseAdapter) adapter).notifyDataSetChanged();
		// The page's own size, not the list's total, decides lastPageReached.
		onPageLoaded(items.size());
	}

	public void setPageListener(OnLoadPageListener pageListener) {
		this.pageListener = pageListener;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

}
