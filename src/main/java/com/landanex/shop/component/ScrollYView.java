/*
 * A ScrollView that reports its current vertical scroll offset to an OnScrollYListener on every
 * touch event. On ACTION_UP it also queues a message to its own handler, built from this view,
 * with a 20 ms delay.
 */
package com.landanex.shop.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 扩展ScrollView.支持监听Y轴变变化。
 */
public class ScrollYView extends ScrollView {
	
	int scrollY;
	OnScrollYListener scrollListener;
	
	public interface OnScrollYListener{
		void onScrollY(int y);
	}

	public ScrollYView(Context context) {
		super(context, null);
	}

	public ScrollYView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	public ScrollYView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	
	public void setOnScrollYListener(OnScrollYListener listener){
		this.scrollListener = listener;
	}
	
	/**
	 * Created as a field initializer, so it exists before any constructor body runs.
	 */
	Handler scrollHandler = new BirthdayPickCallback(this);
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(scrollListener != null){
			// Read before super.onTouchEvent, so the value is the offset before this event's
			// scroll.
			scrollY = getScrollY();
			scrollListener.onScrollY(scrollY);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			//开始设定倒计时
			scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(), 20);
			break;

		default:
			break;
		}
		return super.onTouchEvent(ev);
	}
	

}
