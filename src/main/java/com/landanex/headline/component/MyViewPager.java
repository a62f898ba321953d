package com.landanex.headline.component;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPager extends ViewPager{
    float lastTouchX;
    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev){
       // The base result is computed first on every event, so the ViewPager keeps its own drag
       // tracking.
       boolean value= super.onInterceptTouchEvent(ev);
       if (ev.getAction()==MotionEvent.ACTION_DOWN){
           lastTouchX=ev.getX();
       }else{
           // lastTouchX only follows moves of 4 px or less. After a larger jump it stays fixed, so
           // every later event in the gesture is intercepted.
           if (Math.abs(ev.getX()-lastTouchX)>4){
              value=true;
           }else{
               lastTouchX=ev.getX();
           }
       }
        return value;
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev){
        if (ev.getAction()==MotionEvent.ACTION_DOWN){
            lastTouchX=ev.getX();
        }else{
            if (Math.abs(ev.getX()-lastTouchX)>4){
                // Past 4 px of horizontal travel, the parent is asked not to steal this gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
            }else{
                lastTouchX=ev.getX();
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
