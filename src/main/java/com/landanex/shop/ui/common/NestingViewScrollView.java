/*
 * A scroll view that tells an optional ScrollBottomListener whenever it is within 100dp of its
 * end. This is checked both on upward finger drags and on every scroll change, so one approach to
 * the bottom may notify many times.
 */
package com.landanex.shop.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.landanex.headline.component.ScrollBottomListener;
import com.landanex.headline.utils.DensityUtils;

public class NestingViewScrollView extends ScrollView {
	int lastY;

	public NestingViewScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	ScrollBottomListener bottomListener;

	public void setBottomListener(ScrollBottomListener listener) {
		bottomListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		View child = getChildAt(0);
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Maximum scroll offset; with 3000 of content and a view 1000 high, notifications
			// start at scroll 2000 minus 100dp.
			int height = child.getMeasuredHeight() - getMeasuredHeight();
			int scrollY = getScrollY();
			int downY = (int) event.getY();
			// 上滑接近底部时通知监听
			if (lastY > downY) {
				if (scrollY >= height
						- DensityUtils.dip2px(getContext(), 100.0f)) {
					if(bottomListener!=null)
					bottomListener.onScrollBottom();
				}
			}
			// lastY is updated on every move, so direction compares consecutive events.
			lastY = (int) event.getY();
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		int height = getChildAt(0).getMeasuredHeight() - getMeasuredHeight();
		int y = getScrollY();
		if (y >= height - DensityUtils.dip2px(getContext(), 100.0f)) {
			if(bottomListener!=null){
			bottomListener.onScrollBottom();		
			}
			}
			
	}

}
