package com.landanex.headline.ui.common.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.landanex.headline.component.VerticalScrollView;

/**
 * Pull-to-refresh around a VerticalScrollView.
 */
public class PullToRefreshScrollView extends PullToRefreshScrollBase<VerticalScrollView> {

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected VerticalScrollView createRefreshableView(Context context, AttributeSet attrs) {
		return new VerticalScrollView(context, null);
	}
}
