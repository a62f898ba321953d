/*
 * A ViewPager that never intercepts or consumes touch events itself but still dispatches them to
 * its children. On each event, when a vertical pager is attached, it asks that pager to allow
 * interception again.
 */
package com.landanex.headline.component;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ChildViewPager extends ViewPager {
    /**
     * Assigned by callers; while it is null the touch methods skip the request.
     */
    public VerticalViewPager verticalPager;
    private int initialPage = 1;

    public ChildViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (verticalPager != null) {
            verticalPager.requestDisallowInterceptTouchEvent(false);
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (verticalPager != null) {
            verticalPager.requestDisallowInterceptTouchEvent(false);
        }
        return super.dispatchTouchEvent(event);
    }
}
