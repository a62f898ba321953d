/*
 * ViewPager that keeps its drags from being taken over by a parent and reports taps. On down and
 * move events it asks the parent not to intercept when more than one page view is attached. An up
 * event within 5 px of the down point goes to the ClickListener and is consumed.
 */
package com.landanex.shop.component;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class InnerViewPager extends ViewPager {
    public InnerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    ClickListener clickListener;
    PointF downPoint = new PointF();

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // 记录触摸点坐标
                downPoint.x = event.getX();
                downPoint.y = event.getY();
                // 通知其父控件，现在进行的是本控件的操作，不允许拦截
                if (getChildCount() > 1) {
                    // getChildCount counts attached page views, not adapter items, so with one
                    // page the parent may still intercept.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // 通知其父控件，现在进行的是本控件的操作，不允许拦截
                if (getChildCount() > 1) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                // 移动距离很小时当作点击处理
                if (PointF.length(event.getX() - downPoint.x, event.getY() - downPoint.y) < 5) {
                    // A move of 3 px right and 3 px down measures about 4.24 px and counts as a
                    // click; returning true skips ViewPager's own handling of that up event.
                    dispatchClick(this);
                    return true;
                }
                break;
            }
        }

        return super.onTouchEvent(event);
    }

    /**
     * Does nothing when no listener has been assigned to clickListener.
     */
    public void dispatchClick(View view) {
        if (clickListener != null) {
            clickListener.onViewClicked(view);
        }
    }

    public interface ClickListener {
        void onViewClicked(View view);
    }
}
