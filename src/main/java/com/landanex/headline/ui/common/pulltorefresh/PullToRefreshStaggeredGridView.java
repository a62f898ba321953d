/*
 * A pull-to-refresh container whose scrolling content is a staggered grid. Each constructor
 * installs the same shared view factory, and createRefreshableView builds the grid. isAtTop and
 * isAtBottom tell the base class when the grid sits at either end. On API 9 and later the grid is
 * an OverScrollGridView, which reports its over-scroll deltas to OverScrollHelper.
 */
package com.landanex.headline.ui.common.pulltorefresh;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.etsy.android.grid.StaggeredGridView;
import com.landanex.headline.R;

public class PullToRefreshStaggeredGridView extends PullToRefreshBase {

	/**
	 * One static instance is shared by every grid of this class.
	 */
	private static final PullToRefreshBase.ViewFactory<StaggeredGridView> gridFactory = new GridViewFactory();

	@Override
	protected View createRefreshableView(Context context, AttributeSet attrs) {
		return createGridView(context, attrs);
	}

	public PullToRefreshStaggeredGridView(Context context) {
		super(context);
		setViewFactory(gridFactory);
	}

	public PullToRefreshStaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setViewFactory(gridFactory);
	}

	public PullToRefreshStaggeredGridView(Context context, Mode mode) {
		super(context, mode);
		setViewFactory(gridFactory);
	}

	public PullToRefreshStaggeredGridView(Context context, Mode mode, AnimationStyle style) {
		super(context, mode, style);
		setViewFactory(gridFactory);
	}

	@Override
	public final Orientation getOrientation() {
		return Orientation.VERTICAL;
	}

	protected StaggeredGridView createGridView(Context context, AttributeSet attrs) {
		final StaggeredGridView gv;
		// overScrollBy exists only from API 9 (GINGERBREAD), so older devices get the plain grid,
		// which does not report over-scroll.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			gv = new OverScrollGridView(context, attrs);
		} else {
			gv = new StaggeredGridView(context, attrs);
		}
		gv.setId(R.id.gridview);
		return gv;
	}

	@Override
	protected boolean isAtTop() {
		View firstVisibleChild = ((StaggeredGridView) getRefreshableView()).getChildAt(0);

		// The top counts as reached only when adapter position 0 is the first child and its top
		// edge is not above the grid's top. An empty grid has no child 0, so this returns false.
		if (((StaggeredGridView) getRefreshableView()).getFirstVisiblePosition() == 0 && firstVisibleChild != null) {
			return firstVisibleChild.getTop() >= 0;
		}
		return false;
	}

	@Override
	protected boolean isAtBottom() {
		int lastItemIndex = ((StaggeredGridView) getRefreshableView()).getChildCount() - 1;
		View lastVisibleChild = ((StaggeredGridView) getRefreshableView()).getChildAt(lastItemIndex);

		// The last adapter item is laid out when the first visible position plus the child count
		// reaches the item count, e.g. 10 + 5 >= 15. Then the last child's bottom must also lie
		// within the grid's height. getAdapter must not return null here.
		if (((StaggeredGridView) getRefreshableView()).getFirstVisiblePosition()
				+ ((StaggeredGridView) getRefreshableView()).getChildCount()
				>= ((StaggeredGridView) getRefreshableView()).getAdapter().getCount()
				&& lastVisibleChild != null) {
			return lastVisibleChild.getBottom() <= ((StaggeredGridView) getRefreshableView()).getHeight();
		}
		return false;
	}

	@Override
	protected void restoreState(Bundle state) {
		super.restoreState(state);
	}

	@Override
	protected void saveState(Bundle state) {
		super.saveState(state);
	}

	@TargetApi(9)
	final class OverScrollGridView extends StaggeredGridView {

		public OverScrollGridView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
				int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
				boolean isTouchEvent) {

			// The grid scrolls itself first. Its result is returned unchanged after the deltas and
			// the over-scroll range are passed to the helper.
			final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY,
					scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);

			OverScrollHelper.overScrollBy(PullToRefreshStaggeredGridView.this, deltaX, scrollX, deltaY,
					computeOverScroll(), isTouchEvent);

			return returnValue;
		}

		// How far the first child extends past the visible area; 0 when there are no children.
		private int computeOverScroll() {

			if (getChildCount() <= 0) {
				return 0;
			}
			int childHeight = getChildAt(0).getHeight();

			final int listViewHeight = getHeight() - getPaddingBottom() - getPaddingTop();

			// Example: a 1000 px grid with 20 px padding at top and bottom leaves 960 px. A 1200
			// px first child then gives 240, and a 900 px child gives 0.
			return Math.max(0, childHeight - listViewHeight);
		}
	}
}
