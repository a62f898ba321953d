package com.landanex.headline.ui.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * The grid layout of the channel, forum and picture grids: spanCount columns.
 */
public class SpanGridLayoutManager extends GridLayoutManager {

	public SpanGridLayoutManager(Context context, int spanCount) {
		super(context, spanCount);
	}
}
