/*
 * A pull-to-refresh scroll view that turns vertical drags into changes of its content's top margin
 * before the pull-to-refresh base class sees the touch. Upward drags shrink the margin toward 0 in
 * increments measured from the last MOVE; downward drags grow it from the scroll position and view
 * top, capped at maxOffsetY. The shared state is contentLayoutParams, whose topMargin is edited in
 * place and applied with requestLayout. Every path ends by forwarding the event to the parent
 * class.
 */
package com.landanex.shop.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.landanex.headline.ui.common.pulltorefresh.PullToRefreshScrollView;

public class OffsetYPullToRefreshScrollView extends PullToRefreshScrollView  {
	/**
	 * Upper bound that the clamps in dispatchTouchEvent apply to contentLayoutParams.topMargin.
	 */
	int maxOffsetY;
	ViewGroup.MarginLayoutParams contentLayoutParams;
	boolean dragging;
	private float downY; 
	public OffsetYPullToRefreshScrollView(Context context, int maxOffsetY) {
		super(context);
		this.maxOffsetY = maxOffsetY;
		applyInitialOffset();
	}
	public OffsetYPullToRefreshScrollView(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		// This constructor never assigns maxOffsetY, so it stays 0 here.
		applyInitialOffset();
	}
	
	private void applyInitialOffset(){
		// post queues the runnable on the view's message queue, so it runs after construction has
		// returned rather than inside it.
		post(new ApplyInitialOffsetRunnable(this));
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float offsetY = ev.getY() - downY;
			// A 30-pixel slop must be passed before a gesture counts as a drag; once set, dragging
			// stays true until the next ACTION_DOWN.
			if(dragging || Math.abs(offsetY) > 30){
				dragging = true;
				
				if(offsetY < 0){//向上拖
					float newTopMargin = contentLayoutParams.topMargin + offsetY;
					// downY is rebased on every upward MOVE, so each event applies only its own
					// delta: margin 100 and a 20-pixel move up gives 80.
					downY = ev.getY();
					if(newTopMargin >= maxOffsetY){
						if(contentLayoutParams.topMargin != maxOffsetY){
							contentLayoutParams.topMargin = maxOffsetY;
							requestLayout();
						}
						return super.dispatchTouchEvent(ev);
					}
					// Clamps at 0 so the content never gets a negative margin.
					if(newTopMargin <= 0){
						if(contentLayoutParams.topMargin != 0){
							contentLayoutParams.topMargin = 0;
							requestLayout();
						}
						return super.dispatchTouchEvent(ev);
					}
					if(newTopMargin > contentLayoutParams.topMargin){
						contentLayoutParams.topMargin = ((int)newTopMargin) - contentLayoutParams.topMargin;
					}else{
						contentLayoutParams.topMargin = (int)newTopMargin;
					}
					
					requestLayout();
					
				}else{//向下拖
					// Downward drag: scrolled further than maxOffsetY, so the margin is pinned at
					// its maximum.
					if(Math.abs(getScrollY())>maxOffsetY){
						contentLayoutParams.topMargin = maxOffsetY;
						requestLayout();
					}else if(getScrollY() == 0 && getTop() == 0){
						downY = ev.getY();
						return super.dispatchTouchEvent(ev);
					}else{
						// Example: scrollY -40 and top 10 give 50, which is kept if below
						// maxOffsetY and otherwise replaced by it.
						int newTopMargin = Math.abs(getScrollY()) + getTop();
						if(newTopMargin < maxOffsetY){
							contentLayoutParams.topMargin = newTopMargin;
						}else{
							contentLayoutParams.topMargin = maxOffsetY;
						}
						requestLayout();
					}
				}
			}
			
			break;

		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}

}
