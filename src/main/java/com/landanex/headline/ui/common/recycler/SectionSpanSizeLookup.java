package com.landanex.headline.ui.common.recycler;

import android.support.v7.widget.GridLayoutManager;

/**
 * Gives the headers and footers of a LoadMoreAdapter the whole row and every other item one
 * span.
 */
public class SectionSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
	private final LoadMoreAdapter adapter;
	private final int spanCount;

	public SectionSpanSizeLookup(LoadMoreAdapter adapter, int spanCount) {
		this.adapter = adapter;
		this.spanCount = spanCount;
	}

	@Override
	public int getSpanSize(int position) {
		return adapter.isHeader(position) || adapter.isFooter(position) ? spanCount : 1;
	}
}
