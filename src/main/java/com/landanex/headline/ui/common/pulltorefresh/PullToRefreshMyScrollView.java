package com.landanex.headline.ui.common.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.landanex.headline.component.ScrollStopScrollView;

/**
 * Pull-to-refresh around a ScrollStopScrollView.
 */
public class PullToRefreshMyScrollView extends PullToRefreshBase<ScrollStopScrollView> {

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

	@Override
	protected boolean isAtTop() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isAtBottom() {
		View content = getRefreshableView().getChildAt(0);
		return content == null
				|| getRefreshableView().getScrollY() >= content.getHeight() - getRefreshableView().getHeight();
	}
}
