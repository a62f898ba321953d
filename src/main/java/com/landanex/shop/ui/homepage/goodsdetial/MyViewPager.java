/*
 * Treats a horizontal move of more than 4px from lastX as its own swipe: it intercepts the touch
 * and asks the parent not to intercept. Both overrides share lastX, and a smaller move resets it
 * to the new X, so 100 → 103 → 108 triggers while 100 → 104 → 108 does not.
 */
package com.landanex.shop.ui.homepage.goodsdetial;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPager extends ViewPager {
	float lastX;//记录上一次触摸的X轴坐标
	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public boolean onInterceptTouchEvent(MotionEvent event) {
	    boolean bFlag = super.onInterceptTouchEvent(event);
	    if(event.getAction() == MotionEvent.ACTION_DOWN){//触摸开始
	        lastX = event.getX();
	    }else{
	        if(Math.abs(event.getX() - lastX) > 4){
	            bFlag = true;
	        }else{
	           lastX = event.getX();
	        }
	    }
	    return bFlag;
	}
	
	public boolean dispatchTouchEvent(MotionEvent event) {
	    //横向滑动超过阈值时，禁止父控件拦截
	    if(event.getAction() == MotionEvent.ACTION_DOWN){//触摸开始
	        lastX = event.getX();
	    }else{
	        if(Math.abs(event.getX() - lastX) > 4){
	            getParent().requestDisallowInterceptTouchEvent(true);
	        }else{
	           lastX = event.getX();
	        }
	    }
	   return super.dispatchTouchEvent(event);
	}
}
