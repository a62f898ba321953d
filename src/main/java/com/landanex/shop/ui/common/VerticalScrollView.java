/*
 * A scroll view nested in a ParentLinearLayout that hands vertical drags back to the parent at its
 * edges. Pulling down at the top releases the gesture, and pushing up at the bottom sets the
 * parent's dragEnabled and bottomReached flags. Both dispatchTouchEvent and onTouchEvent run this
 * check on moves, and only when parentLayout is set. Scroll changes are forwarded to an optional
 * listener.
 */
package com.landanex.shop.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.landanex.shop.ui.homepage.goodsdetial.ParentLinearLayout;

/**
 * 纵向滑动
 */
public class VerticalScrollView extends ScrollView {
	int lastY;
	/**
	 * Set the first time an upward drag meets the bottom; a later such drag hands the gesture to
	 * the parent. Nothing here clears it.
	 */
	boolean hasScrolled;

	public VerticalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		View child = getChildAt(0);
		if (parentLayout != null && ev.getAction() == MotionEvent.ACTION_MOVE) {
			int height = child.getMeasuredHeight() - getMeasuredHeight();
			int scrollY = getScrollY();
			int downY = (int) ev.getY();
			if (lastY < downY) {
				if (scrollY == 0) {
					lastY = (int) ev.getY();
					parentLayout.requestDisallowInterceptTouchEvent(false);
					return false;
				}
			} else if (lastY > downY) {// 上滑动
				// height is negative when the content is shorter than the view, which counts as
				// being at the bottom.
				if (scrollY == height || height < 0) {
					
					lastY =  downY;
					// 第二次在底部上滑时交给父布局处理
					if(hasScrolled){
						parentLayout.bottomReached=hasScrolled;
						parentLayout.requestDisallowInterceptTouchEvent(false);
						return false;
						}
					hasScrolled=true;
				}
			}
			lastY = (int) ev.getY();

		}
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		View child = getChildAt(0);
		if (parentLayout != null && ev.getAction() == MotionEvent.ACTION_MOVE) {
			int height = child.getMeasuredHeight() - getMeasuredHeight();
			int scrollY = getScrollY();
			int downY = (int) ev.getY();
			if (lastY < downY) {
				if (scrollY == 0) {
					lastY = (int) ev.getY();
					parentLayout.requestDisallowInterceptTouchEvent(false);
					return false;
				}
			} else {
				// Equal Y values also take this branch, so a still finger at the bottom enables
				// parent dragging too.
				if (scrollY == height || height < 0) {
					lastY = (int) ev.getY();
					parentLayout.dragEnabled = true;
					parentLayout.requestDisallowInterceptTouchEvent(false);
				}
			}

			lastY = (int) ev.getY();
		}
		return super.dispatchTouchEvent(ev);
	}

	public ParentLinearLayout parentLayout;
	int threshold = 10;

	public boolean isAtBottom() {	
		// With range 2000, height 800 and scroll 1200 this is true.
		return getScrollY() + getHeight() >= computeVerticalScrollRange();
	}

	/**
	 * scrollview滑动监听
	 */
	private ScrollListener scrollListener;

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null) {
			scrollListener.onScrollChanged2(this, l, t, oldl, oldt);
		}
	}

	public void setScrollListener(ScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	public interface ScrollListener {

		void onScrollChanged2(ScrollView scrollView, int x, int y, int oldx,
				int oldy);
	}

}
