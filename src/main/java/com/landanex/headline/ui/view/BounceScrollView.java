/*
 * A ScrollView that lets its only child be dragged past the top or bottom scroll limit and springs
 * it back on release. onInterceptTouchEvent claims drags that are mostly vertical. onTouchEvent
 * passes each event to handleTouch and then to ScrollView. handleTouch shifts the child while the
 * scroll sits at an edge, keeping the child's resting bounds in originalRect. A downward pull past
 * half the view's height calls the BounceListener.
 */
package com.landanex.headline.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class BounceScrollView extends ScrollView {

	private int downX;

	private int downY;

	private int moveX, moveY;

	private int touchSlop;

	private View contentView;

	private int lastY;

	private Rect originalRect = new Rect();

	private boolean firstMove = true;

	private BounceListener bounceListener;

	private boolean bouncing;

	public BounceScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		if (getChildCount() > 0) {
			contentView = getChildAt(0);
		}
		super.onFinishInflate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();

		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = x;
				downY = y;
				break;

			case MotionEvent.ACTION_MOVE:
				moveX = x;
				moveY = y;
				// Intercepts only once vertical travel exceeds the touch slop and is larger than
				// horizontal travel, e.g. slop 8, dy 12, dx 5.
				if (Math.abs(moveY - downY) > touchSlop
						&& Math.abs(moveY - downY) > Math.abs(moveX - downX)) {
					return true;
				}
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (contentView != null) {
			handleTouch(ev);
		}
		return super.onTouchEvent(ev);
	}

	private void handleTouch(MotionEvent ev) {
		int action = ev.getAction();
		int curY = (int) ev.getY();

		switch (action) {

			case MotionEvent.ACTION_MOVE:
				int offsetY = curY - lastY;
				// lastY still holds the value from the previous gesture, so the first move adds no
				// offset.
				if (firstMove) {
					offsetY = 0;
					firstMove = false;
				}
				lastY = curY;

				if (isAtEdge()) {
					// The resting bounds are captured once per drag, before the first shift, and
					// an empty rect means the child is at rest.
					if (originalRect.isEmpty()) {
						originalRect.set(contentView.getLeft(), contentView.getTop(),
								contentView.getRight(), contentView.getBottom());
					}
					// The child moves two thirds of the finger travel with integer division: 9 px
					// gives 6, and 1 px gives 0.
					contentView.layout(contentView.getLeft(), contentView.getTop() + offsetY * 2 / 3,
							contentView.getRight(), contentView.getBottom() + offsetY * 2 / 3);

					if (shouldBounce(offsetY)) {
						if (bounceListener != null && !bouncing) {
							bouncing = true;
							resetPosition();
							bounceListener.onBounce();
						}
					}
				}
				break;

			case MotionEvent.ACTION_UP:
				if (!originalRect.isEmpty()) {
					resetPosition();
				}
				firstMove = true;
				break;

			default:
				break;
		}

	}

	private boolean shouldBounce(int offsetY) {
		if (offsetY > 0) {
			// Only a downward drag that has pushed the child's top below the middle of the view
			// triggers a bounce.
			if (contentView.getTop() > (getHeight() / 2)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Animates from the current top, puts the child back at its saved bounds, and clears the drag
	 * state so the next move starts fresh.
	 */
	private void resetPosition() {
		TranslateAnimation translate = new TranslateAnimation(0, 0, contentView.getTop(),
				originalRect.top);
		translate.setDuration(200);
		translate.setFillAfter(true);
		contentView.startAnimation(translate);
		contentView.layout(originalRect.left, originalRect.top, originalRect.right,
				originalRect.bottom);
		originalRect.setEmpty();
		firstMove = true;
		bouncing = false;
	}


	public void setBounceListener(BounceListener bounceListener) {
		this.bounceListener = bounceListener;
	}

	public boolean isAtEdge() {
		// scrollY 0 is the top edge. The bottom edge is the child's height minus the view's
		// height, e.g. 2000 - 800 = 1200. contentView must be set before this is called.
		int offset = contentView.getMeasuredHeight() - getHeight();
		int scrollY = getScrollY();
		return scrollY == 0 || scrollY == offset;
	}

	interface BounceListener {

		void onBounce();
	}
}
