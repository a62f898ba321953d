package com.landanex.headline.ui.common.pulltorefresh;

/**
 * Passes the over-scroll of a refreshable view to its pull-to-refresh frame.
 */
public final class OverScrollHelper {

	private OverScrollHelper() {
	}

	/**
	 * Called from the refreshable view's overScrollBy. A fling that runs past the top or bottom
	 * briefly shows the loading row; drags by touch are left to the frame's own pull handling.
	 * The horizontal values and the scroll range are not needed for a vertical frame.
	 */
	public static void overScrollBy(PullToRefreshBase<?> view, int deltaX, int scrollX, int deltaY,
			int scrollRange, boolean isTouchEvent) {
		if (!isTouchEvent && deltaY != 0) {
			view.showOverScroll(deltaY);
		}
	}
}
