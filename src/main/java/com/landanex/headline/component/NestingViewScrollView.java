/*
 * A ScrollView that calls onScrollBottom when the scroll position is within 100dp of the end of
 * its content. The check runs on every scroll change and again on each touch move in which the
 * finger goes up, so one gesture can fire the callback many times. lastTouchY carries the previous
 * move's y between events.
 */
package com.landanex.headline.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.landanex.headline.utils.DensityUtils;

/**
 * 监听ScrollView滑动到地步
 */
public class NestingViewScrollView extends ScrollView {

    ScrollBottomListener scrollBottomListener;
    int lastTouchY;

    public void setBack(ScrollBottomListener sBack) {
        scrollBottomListener = sBack;
    }

    public NestingViewScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Assumes the single child a ScrollView holds is already present.
        View viewGroup = this.getChildAt(0);
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Largest scroll distance: child height minus viewport height. With 3000 and 1000 this
            // is 2000, and at 3px per dp the callback starts at scrollY 1700.
            int scrollViewMeasuredHeight = viewGroup.getMeasuredHeight() - this.getMeasuredHeight();

            int scrollYDistance = this.getScrollY();
            int currentY = (int) ev.getY();
            // 手指上滑且接近底部时回调
            if ((lastTouchY >= currentY && lastTouchY > currentY) && scrollYDistance >= (scrollViewMeasuredHeight - DensityUtils.dpToPx(getContext(), 100))) {
                if (scrollBottomListener != null)
                    scrollBottomListener.onScrollBottom();
            }
            // Updated on every move and never reset on touch-down, so the first move of a new
            // gesture is compared with the last y of the previous one.
            lastTouchY = currentY;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // Same threshold as the touch check, so both paths can fire the callback for the same
        // scroll.
        if (getScrollY() >= (getChildAt(0).getMeasuredHeight() - getMeasuredHeight()) - DensityUtils.dpToPx(getContext(), 100)) {
            if (scrollBottomListener != null)
                scrollBottomListener.onScrollBottom();
        }
    }
}
