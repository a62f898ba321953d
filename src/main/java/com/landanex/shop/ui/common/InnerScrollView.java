/*
 * A scroll view nested in a VerticalViewPager that decides, per touch event, whether the outer
 * pager may take the vertical gesture. It hands off when dragged down at the top, or when
 * shouldIntercept is set and it is dragged up away from the bottom. It also reports nearing the
 * bottom to a listener. Without verticalPager it behaves as a plain ScrollView.
 */
package com.landanex.shop.ui.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.landanex.headline.component.ScrollBottomListener;
import com.landanex.headline.component.VerticalViewPager;
import com.landanex.headline.utils.DensityUtils;

/**
 * 自定义内部scroll 处理与viewpager嵌套使用时手势冲突问题
 */
@SuppressLint("NewApi")
public class InnerScrollView extends ScrollView {
	int lastY;
	public boolean shouldIntercept;

	public InnerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	ScrollBottomListener bottomListener;

	public void setBottomListener(ScrollBottomListener listener) {
		bottomListener = listener;
	}


	/**
	 * allow true lets the outer pager intercept; false keeps the gesture here. Needs verticalPager
	 * non-null.
	 */
	private void setParentIntercept(boolean allow) {
		verticalPager.requestDisallowInterceptTouchEvent(!allow);
	}

	public VerticalViewPager verticalPager;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (verticalPager == null)
			return super.onInterceptTouchEvent(ev);

		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastY = (int) ev.getY();
			// On each new gesture the outer pager's permission starts from shouldIntercept.
			setParentIntercept(shouldIntercept);
			return super.onInterceptTouchEvent(ev);
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			// 手指抬起时恢复verticalpager的拦截
			setParentIntercept(true);
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		View child = getChildAt(0);
		if (verticalPager != null &&  event.getAction() == MotionEvent.ACTION_MOVE) {
			// Maximum scroll offset; it is negative when the content is shorter than the view.
			int height = child.getMeasuredHeight() - getMeasuredHeight();
			int scrollY = getScrollY();
			int downY = (int) event.getY();
			if (lastY < downY) {
				if (scrollY <= 0) {// 到达顶部
					setParentIntercept(true);
					// Returning false here leaves lastY unchanged and lets the outer pager take
					// over the downward pull.
					return false;
				} else {
					setParentIntercept(shouldIntercept);
				}
			} else if (lastY > downY) {
				// Anything within 100dp of the end counts as the bottom, so the listener may be
				// called on several consecutive moves.
				if (scrollY >= height
						- DensityUtils.dip2px(getContext(), 100.0f)) {
					
					if(bottomListener!=null)
					bottomListener.onScrollBottom();
				} else {
					if (shouldIntercept) {
						setParentIntercept(true);
						return false;
					} else
						setParentIntercept(shouldIntercept);
				}
			}
			lastY = downY;
		}
		return super.onTouchEvent(event);
	}

	int threshold = 10;
	private int scrollOffset = 0;

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		// Also notifies on programmatic and fling scrolls, so one approach to the bottom can
		// trigger several calls.
		int height = getChildAt(0).getMeasuredHeight() - getMeasuredHeight();
		int y = getScrollY();
		if (y >= height - DensityUtils.dip2px(getContext(), 100.0f)) {
			if(bottomListener!=null)
				bottomListener.onScrollBottom();
			}
	}
}
