/*
 * A ScrollView placed inside a ScrollStopScrollView that decides on each move whether the parent
 * may intercept touches, based on the finger's direction and whether this view is at its top.
 * After each finger lift it also checks scrollY repeatedly until two readings match, then passes
 * the resting position to the stop listener. Nested handling needs the public parent field to be
 * set; while it is null, interception is plain ScrollView behaviour.
 */
package com.landanex.headline.component;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class VerticalScrollView extends ScrollView {

    public VerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    int lastTouchY;
    public ScrollStopScrollView parent;

    public interface OnScrollChangedListener {
        void onScrolled(ScrollView scrollView, int x, int y, int oldX, int oldY);
    }
    public interface OnScrollStopListener {
        void onScrollStop(int paramInt);
    }

    /**
     * Delay in ms from ACTION_UP to the first stop check; later checks use 5 ms.
     */
    int scrollCheckDelay = 10;

    private OnScrollChangedListener scrollChangedListener;
    private OnScrollStopListener scrollStopListener;

    private int lastScrollY = 0;

    /**
     * Marks the stop-check messages so handleMessage ignores any others.
     */
    private int scrollMessageWhat = -9983761;

    Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            View localScrollStopScrollView = (View) message.obj;
            if (message.what == VerticalScrollView.this.scrollMessageWhat) {

                // Equal readings on two checks mean scrolling has stopped. Otherwise the check
                // re-posts after 5 ms and records the new value, so readings of 120, 300, 300
                // report 300.
                if (VerticalScrollView.this.lastScrollY == localScrollStopScrollView
                        .getScrollY()) {

                    if (VerticalScrollView.this.scrollStopListener != null) {
                        VerticalScrollView.this.scrollStopListener
                                .onScrollStop(VerticalScrollView.this.lastScrollY);
                    }

                } else {

                    VerticalScrollView.this.scrollHandler.sendMessageDelayed(
                            VerticalScrollView.this.scrollHandler.obtainMessage(
                                    VerticalScrollView.this.scrollMessageWhat,
                                    localScrollStopScrollView),
                            5L);
                    VerticalScrollView.this.lastScrollY = localScrollStopScrollView
                            .getScrollY();

                }

            }
        }
    };


    public void setOnScrollViewScrollChangedListener(
            OnScrollChangedListener scrollViewListener) {
        this.scrollChangedListener = scrollViewListener;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Log.i("touch","onInterceptTouchEvent=======verticalScrollview");
        // When there is no parent, the default ScrollView behaviour is used. DOWN is always
        // left to ScrollView as well.
        boolean isConsume = true;
        if(parent==null)
            return super.onInterceptTouchEvent(ev);
        if (ev.getAction() != MotionEvent.ACTION_DOWN) {
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                // scrollview ACTION_UP的时候恢复父scrollview的事件拦截
                setParentScrollAble(true);
            } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                // 如果scrollview已滑动到了顶端则恢复父scrollview的事件拦截同时恢复该scrollview的事件拦截
                View childView = this.getChildAt(0);
                int viewHeight = childView.getMeasuredHeight()
                        - getMeasuredHeight();
                int scrollY = getScrollY();
                int currentY = (int) ev.getY();
                // lastTouchY above currentY means the finger moved down since the last event,
                // pulling content toward its top.
                if (lastTouchY < currentY) {// 判断手势向上还是向下的标致
                    // 向下手势(上一个小手势down和move的Y坐标比起move上去的Y坐标)
                    if (scrollY != 0) {// scrollY != 0说明内容还可以继续向下滚动
                        // The view is not yet at its top, so this view takes the gesture and the
                        // parent is blocked from intercepting.
                        setParentScrollAble(false);
                        return isConsume;
                    } else {// scrollY <= 0说明内容滚动到了定点就要停止scrollview的事件拦截，还原父类scrollview的可拦截事件
                        lastTouchY = currentY;
                        setParentScrollAble(true);
                    }
                } else if (lastTouchY >= currentY) {// 判断手势向上还是向下的标致
                    // 向上手势
                    if (scrollY == 0) {// scrollY == 0说明内容滚动到了定点就要停止scrollview事件拦截，让parent执行事件拦截
                        // Finger moving up: at the top the parent's scrollEnabled is set to true.
                        // Below the top it is set to false, and if parent.interceptHandled is set
                        // this view takes the gesture.
                        lastTouchY = currentY;
                        parent.scrollEnabled = true;
                    } else {// 滑动的时候调用requestDisallowInterceptTouchEvent(true)告诉父的scrollview不要拦截该事件
                        parent.scrollEnabled = false;
                        if (parent.interceptHandled) {
                            setParentScrollAble(false);
                            return isConsume;
                        }

                    }

                }
                // Updated on every MOVE so that consecutive events are compared.
                lastTouchY = currentY;

            }
        }
        // DOWN and every path that does not return above fall through to ScrollView's own
        // decision.
        isConsume = super.onInterceptTouchEvent(ev);

        return isConsume;
    }

    private int getScrollRange() {
        int scrollRange = 0;
        if (getChildCount() > 0) {
            View child = getChildAt(0);
            // Child height minus this view's height, clamped at 0, and 0 when there is no child.
            scrollRange = Math.max(0, child.getHeight() - (getHeight()));
        }
        return scrollRange;
    }


    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        if (scrollChangedListener != null)
            scrollChangedListener.onScrolled(this, x, y, oldX, oldY);
    }

    // 恢复父scrollview的事件拦截
    private void setParentScrollAble(boolean flag) {
        // true lets the parent intercept again and false forbids it, following
        // ViewGroup.requestDisallowInterceptTouchEvent.
        parent.requestDisallowInterceptTouchEvent(!flag);

    }

    public boolean isScrolledToBottom() {
        // True once the bottom edge of the visible area reaches the content's scroll range.
        return this.getScrollY() + this.getHeight() >= this
                .computeVerticalScrollRange();
    }


    public void setOnScrollStopListener(OnScrollStopListener paramOnScrollStopListener) {
        this.scrollStopListener = paramOnScrollStopListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        Log.i("touch","onTouchEvent=======verticalScrollview");
        if(ev.getAction()==MotionEvent.ACTION_UP){
            // Each lift starts one chain of checks, and the message carries this view as obj.
            scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(scrollMessageWhat, this), scrollCheckDelay);
        }

        return super.onTouchEvent(ev);
    }

}
