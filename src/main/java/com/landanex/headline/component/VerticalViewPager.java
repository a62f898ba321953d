/*
 * A ViewPager subclass with no behaviour of its own: both constructors and onTouchEvent pass
 * straight to ViewPager, so paging and touch handling stay unchanged.
 */
package com.landanex.headline.component;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    public VerticalViewPager(Context context) {
        super(context);
    }
}
