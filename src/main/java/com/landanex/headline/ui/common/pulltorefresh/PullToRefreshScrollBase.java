package com.landanex.headline.ui.common.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * Pull-to-refresh around a ScrollView: at the top while not scrolled, at the bottom once the end
 * of its content is in view.
 */
abstract class PullToRefreshScrollBase<T extends ScrollView> extends PullToRefreshBase<T> {

	PullToRefreshScrollBase(Context context) {
		super(context);
	}

	PullToRefreshScrollBase(Context context, AttributeSet attrs) {
		super(context, attrs);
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
