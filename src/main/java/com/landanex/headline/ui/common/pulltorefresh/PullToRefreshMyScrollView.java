package com.landanex.headline.ui.common.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.landanex.headline.component.ScrollStopScrollView;

/**
 * Pull-to-refresh around a ScrollStopScrollView.
 */
public class PullToRefreshMyScrollView extends PullToRefreshScrollBase<ScrollStopScrollView> {

	public PullToRefreshMyScrollView(Context context) {
		super(context);
	}

	public PullToRefreshMyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollStopScrollView createRefreshableView(Context context, AttributeSet attrs) {
		return new ScrollStopScrollView(context, null);
	}
}
