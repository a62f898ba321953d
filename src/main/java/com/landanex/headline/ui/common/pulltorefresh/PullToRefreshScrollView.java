package com.landanex.headline.ui.common.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.landanex.headline.component.VerticalScrollView;

/**
 * Pull-to-refresh around a VerticalScrollView.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<VerticalScrollView> {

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
