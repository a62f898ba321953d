package com.landanex.headline.ui.base;

import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;

/**
 * 支持滑动返回的Activity：从屏幕左边缘向右滑过三分之一屏宽即返回
 */
public class BaseSwipeBackActivity extends FragmentActivity {

	private float swipeStartX = -1;
	private float swipeStartY;

	/**
	 * 是否开启滑动返回，子类可关闭
	 */
	protected boolean isSwipeMenuOpened() {
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (isSwipeMenuOpened()) {
			int width = getResources().getDisplayMetrics().widthPixels;
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				swipeStartX = ev.getX() < width / 10 ? ev.getX() : -1;
				swipeStartY = ev.getY();
			} else if (ev.getAction() == MotionEvent.ACTION_UP && swipeStartX >= 0) {
				float dx = ev.getX() - swipeStartX;
				if (dx > width / 3 && dx > 2 * Math.abs(ev.getY() - swipeStartY)) {
					// 取消子View的触摸，按返回处理
					ev.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(ev);
					onBackPressed();
					return true;
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
