/*
 * Vertical scroller that notifies a registered listener whenever a scroll leaves it at the bottom
 * of its content.
 */
package com.landanex.headline.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ControlableScrollView extends ScrollView {

	public ControlableScrollView(Context context) {
		super(context);
	}

	public ControlableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ControlableScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null) {
			// Bottom means visible height plus scroll offset reaches the scroll range; with height
			// 800 and range 2000 any scrollY of 1200 or more fires, and it fires again on every
			// later scroll event there.
			if (getHeight() + getScrollY() >= computeVerticalScrollRange()) {
				scrollListener.onScrolledToBottom(this);
			}
		}
	}
	
	private OnScrollToBottomListener scrollListener;

	/**
	 * 滚动到底部时回调
	 */
	public interface OnScrollToBottomListener {
		void onScrolledToBottom(ControlableScrollView scrollView);
	}

	public void setOnScrollToBottomListener(OnScrollToBottomListener listener) {
		// Passing null stops the callbacks.
		this.scrollListener = listener;
	}
}
