package com.landanex.headline.ui.common.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.etsy.android.grid.StaggeredGridView;

/**
 * Builds the staggered grids of PullToRefreshStaggeredGridView.
 */
public class GridViewFactory implements PullToRefreshBase.ViewFactory<StaggeredGridView> {

	@Override
	public StaggeredGridView createView(Context context, AttributeSet attrs) {
		return new StaggeredGridView(context, attrs);
	}
}
