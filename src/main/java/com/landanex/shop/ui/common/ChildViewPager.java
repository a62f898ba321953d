/*
 * A horizontal pager meant to sit inside a VerticalViewPager. It never intercepts or consumes
 * touches itself. On every dispatched event it lets the outer pager, held in the public
 * verticalPager field, intercept again.
 */
package com.landanex.shop.ui.common;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.landanex.headline.component.VerticalViewPager;

public class ChildViewPager extends ViewPager {
	private int defaultIndex = 1;
	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// 允许外层纵向ViewPager拦截触摸事件
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (verticalPager != null)
			verticalPager.requestDisallowInterceptTouchEvent(false);
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Returning false means child pages always get the gesture; this pager never takes it over.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	public VerticalViewPager verticalPager;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (verticalPager != null)
			verticalPager.requestDisallowInterceptTouchEvent(false);
		return false;
	}
}
