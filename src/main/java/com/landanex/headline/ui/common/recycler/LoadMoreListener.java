package com.landanex.headline.ui.common.recycler;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * Scroll listener that asks for the next page when scrolling stops with the last item in view.
 * Screens override onLoadMore or onLoadNextPage; the list is passed as the view.
 */
public class LoadMoreListener extends RecyclerView.OnScrollListener {

	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		super.onScrollStateChanged(recyclerView, newState);
		RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
		if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager.getChildCount() > 0
				&& lastVisiblePosition(layoutManager) >= layoutManager.getItemCount() - 1) {
			onLoadMore(recyclerView);
		}
	}

	public void onLoadMore(View view) {
		onLoadNextPage(view);
	}

	public void onLoadNextPage(View view) {
	}

	private static int lastVisiblePosition(RecyclerView.LayoutManager layoutManager) {
		if (layoutManager instanceof LinearLayoutManager) {
			return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
		}
		int last = -1;
		if (layoutManager instanceof StaggeredGridLayoutManager) {
			for (int position : ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null)) {
				last = Math.max(last, position);
			}
		}
		return last;
	}
}
