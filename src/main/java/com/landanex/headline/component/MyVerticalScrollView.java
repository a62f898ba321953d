package com.landanex.headline.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows or hides a toggle view as the vertical scroll position crosses a threshold, and posts a
 * delayed message to its handler when a touch ends.
 */
public class MyVerticalScrollView extends BaseScrollView {
    private MyVerticalScrollView.ScrollVisibilityListener visibilityListener;
    private View anchorView;
    private View toggleView;
    private int threshold;

    int scrollState=0;
    int scrollStopWhat=-9983761;
    Handler scrollHandler=new ScrollStopHandler(this);
    OnScrollStopListener scrollStopListener;


    public MyVerticalScrollView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()){

            case MotionEvent.ACTION_UP:
                // The message is posted 5 ms after ACTION_UP, whatever the scroll position. Its
                // "what" is scrollStopWhat and its object is this view.
                scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(scrollStopWhat,this),5);

        }

        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int screenWidth, int screenHeight, int oldWidth, int oldHeight) {
        super.onScrollChanged(screenWidth, screenHeight, oldWidth, oldHeight);
        // Nothing happens until bindVisibilityTarget supplies both views. anchorView is only
        // checked for null here.
        if (anchorView!=null&&toggleView!=null){
            // The check runs on every scroll change, so the callbacks fire repeatedly, not only
            // when the threshold is crossed. An offset equal to threshold counts as shown.
            if (screenHeight >= threshold) {
                toggleView.setVisibility(View.VISIBLE);
                if (visibilityListener!=null){
                visibilityListener.onShown();
                }
            } else {
                toggleView.setVisibility(View.GONE);
                if (visibilityListener!=null){
                visibilityListener.onHidden();
                }
            }
        }

    }

    /**
     * 设置滚动接口
     *
     * @param visibilityListener
     */
    public void bindVisibilityTarget(View anchorView, View toggleView, int threshold, ScrollVisibilityListener visibilityListener) {
        // Passing null for either view turns the visibility toggling off. A null listener only
        // skips the callbacks.
        this.anchorView = anchorView;
        this.toggleView = toggleView;
        this.threshold = threshold;
        this.visibilityListener = visibilityListener;
    }

    public void setOnScrollStopListener(OnScrollStopListener scrollStopListener) {
        this.scrollStopListener=scrollStopListener;
    }

    public interface ScrollVisibilityListener {
        void onShown();

        void onHidden();
    }

    public interface OnScrollStopListener {
        void onScrollStop(int state);
    }
}
