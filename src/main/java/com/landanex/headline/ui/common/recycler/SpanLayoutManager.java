package com.landanex.headline.ui.common.recycler;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

/**
 * A staggered grid that takes a span-size lookup like a GridLayoutManager: an item whose span
 * size is the full span count (a header or footer of LoadMoreAdapter) runs across all columns.
 */
public class SpanLayoutManager extends StaggeredGridLayoutManager {
	private GridLayoutManager.SpanSizeLookup spanSizeLookup;

	public SpanLayoutManager(int spanCount, int orientation) {
		super(spanCount, orientation);
	}

	public void setSpanSizeLookup(GridLayoutManager.SpanSizeLookup spanSizeLookup) {
		this.spanSizeLookup = spanSizeLookup;
	}

	/** Called by LoadMoreAdapter as it binds the item at position into view. */
	void applySpan(View view, int position) {
		if (spanSizeLookup == null) {
			return;
		}
		ViewGroup.LayoutParams params = view.getLayoutParams();
		LayoutParams lp;
		if (params instanceof LayoutParams) {
			lp = (LayoutParams) params;
		} else {
			lp = (LayoutParams) (params == null ? generateDefaultLayoutParams() : generateLayoutParams(params));
		}
		boolean fullSpan = spanSizeLookup.getSpanSize(position) >= getSpanCount();
		if (lp != params || lp.isFullSpan() != fullSpan) {
			lp.setFullSpan(fullSpan);
			view.setLayoutParams(lp);
		}
	}
}
