/*
 * A ScrollView that reports the scroll offset once motion settles after the finger lifts, decides
 * when to take vertical drags from its children, and shows or hides a sticky bar as the offset
 * crosses a reference line. On ACTION_UP a message polls getScrollY every 5 ms until two samples
 * agree, then calls the stop listener. Interception compares each move's y with the previous one,
 * ignores mostly horizontal gestures, and follows scrollEnabled and nestedScrollEnabled. The
 * sticky logic acts only when both the sticky bar and the anchor view are non-null, and moves
 * panels and toolbars only past stickyThreshold.
 */
package com.landanex.headline.component;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.landanex.headline.utils.AnimationUtils2;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.Logger;

public class ScrollStopScrollView extends ScrollView {

	/**
	 * Despite the name, holds the previous touch event's y in view coordinates, used to tell
	 * upward from downward finger movement.
	 */
	int lastScrollY;
	public boolean interceptHandled;
	/**
	 * Offset past which the sticky transitions also slide the panels or toolbars; 0 or less turns
	 * the sliding off.
	 */
	public int stickyThreshold;
	/** 粘性bar */
	private View stickyBar, anchorView;
	/** 吸附了的bar的滚动进入可视区域的参考线 */
	private int stickyScrollY;
	/** 左右滑动的距离 */
	public int slideDistance;
	View leftPanel, rightPanel;
	View toolbarLeft, toolbarRight;
	private OnScrollStickyListener stickyListener;

	public interface OnScrollStickyListener {
		void onStickyShown();

		void onStickyHidden();
	}

	private OnScrollStopListener scrollStopListener;

	public interface OnScrollStopListener {
		void onScrollStop(int scrollY);
	}

	/**
	 * scrollStopY keeps the last sampled offset between polls; scrollStopWhat is the message id
	 * for those polls.
	 */
	private int scrollStopY = 0, scrollStopWhat = -9983761;
	public boolean scrollEnabled = true;

	Handler scrollHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			final View view = (View) msg.obj;
			if (msg.what == scrollStopWhat) {
				// The first sample compares against the offset left from the previous stop (0 at
				// first), so a view already resting there reports at once; otherwise polling goes
				// on until one 5 ms interval passes with no movement.
				if (scrollStopY == view.getScrollY()) {
					if (scrollStopListener != null) {
						scrollStopListener.onScrollStop(scrollStopY);
					}
				} else {
					scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(scrollStopWhat, view), 5);
					scrollStopY = view.getScrollY();
				}
			}
		};
	};
	private float touchLastX;
	private float touchLastY;
	private float touchDeltaX;
	private float touchDeltaY;

	float pendingOffset = 0;

	public ScrollStopScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean nestedScrollEnabled = DensityUtils.isNestedScrollDefault();

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP)
			scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(scrollStopWhat, ScrollStopScrollView.this), 5);
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean rtn = false;
		// max is the largest scroll offset; this reads the first child, so the view must have one.
		int childHeight = getChildAt(0).getMeasuredHeight();
		int height = getMeasuredHeight();
		int max = childHeight - height;
		int currentY = getScrollY();
		int y = (int) ev.getY();
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			touchDeltaX = touchDeltaY = 0f;
			touchLastX = ev.getX();
			touchLastY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			float nowX = ev.getX();
			float nowY = ev.getY();
			// Absolute distances are summed from ACTION_DOWN, so the axis with more total travel
			// decides the gesture.
			touchDeltaX += Math.abs(nowX - touchLastX);
			touchDeltaY += Math.abs(nowY - touchLastY);

			touchLastX = nowX;
			touchLastY = nowY;
			// 横向滑动距离大于纵向时不拦截
			if (touchDeltaX > touchDeltaY) {
				rtn = false;
				return rtn;
			}
			// 记录的值不小于当前值，说明是往上滑动
			if (lastScrollY >= y) {
				Logger.verbose("Scroll", "外部手指向上滑  currentY:" + lastScrollY + "    y:" + y);
				// At the bottom of the scroll range, an upward drag is left to the children.
				if (currentY == max) {
					Logger.verbose("Scroll", "外部向上滑滑到了顶部");
					rtn = false;
					lastScrollY = y;
					interceptHandled = rtn;
					return rtn;
				} else {
					if (scrollEnabled) {
						lastScrollY = y;
						interceptHandled = true;
						// A drag must exceed 10 px of total vertical travel before it is taken;
						// with nestedScrollEnabled it is then always intercepted, otherwise
						// ScrollView decides.
						if (touchDeltaY > 10) {
							rtn = nestedScrollEnabled ? true : super.onInterceptTouchEvent(ev);
						} else {
							rtn = false;
						}
						return rtn;
					} else {
						lastScrollY = y;
						interceptHandled = true;
						// With scrolling disabled, upward drags are always intercepted, while
						// downward drags below never are.
						rtn = true;
						return rtn;
					}
				}
			} else {
				Logger.verbose("Scroll", "外部手指向下滑  currentY:" + lastScrollY + "    y:" + y);
				if (scrollEnabled) {
					Logger.verbose("Scroll", "外部可控制禁掉内部");
					lastScrollY = y;
					interceptHandled = true;
					if (touchDeltaY > 10) {
						rtn = nestedScrollEnabled ? true : super.onInterceptTouchEvent(ev);
					} else {
						rtn = false;
						interceptHandled = rtn;
					}
					return rtn;
				} else {
					lastScrollY = y;
					rtn = false;
					interceptHandled = rtn;
					return rtn;
				}
			}
		}
		// DOWN, UP, CANCEL and other actions record y and leave the decision to ScrollView.
		lastScrollY = y;
		Logger.verbose("Scroll", "拦截:" + super.onInterceptTouchEvent(ev));
		rtn = super.onInterceptTouchEvent(ev);
		return rtn;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (anchorView == null || stickyBar == null) {
			return;
		}
		// With stickyScrollY 400 and stickyThreshold 200, moving from 390 to 410 shows the bar and
		// slides the toolbars from 0 to ±slideDistance over 300 ms; moving back to 390 hides it
		// and slides the panels back to 0, since 390 is past 200.
		if (t >= stickyScrollY) {
			if (stickyBar.getVisibility() == View.GONE) {
				if (stickyThreshold > 0 && t > stickyThreshold && toolbarLeft != null && toolbarRight != null) {
					AnimationUtils2.slide(toolbarRight, 0, slideDistance, 300);
					AnimationUtils2.slide(toolbarLeft, 0, -slideDistance, 300);
				}
			}

			stickyBar.setVisibility(View.VISIBLE);
			// The listener is called on every scroll change on either side of the line, not only
			// when the bar's visibility flips.
			if (stickyListener != null)
				stickyListener.onStickyShown();
		} else {
			if (stickyBar.getVisibility() == View.VISIBLE) {
				if (stickyThreshold > 0 && t > stickyThreshold && leftPanel != null && rightPanel != null) {
					AnimationUtils2.slide(rightPanel, slideDistance, 0, 300);
					AnimationUtils2.slide(leftPanel, -slideDistance, 0, 300);
				}
			}
			stickyBar.setVisibility(View.GONE);
			if (stickyListener != null)
				stickyListener.onStickyHidden();
		}
	}

	public void setOnScrollStopListener(OnScrollStopListener listener) {
		this.scrollStopListener = listener;
	}
}
