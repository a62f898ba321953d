package com.landanex.shop.ui.common.slideshow;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import com.landanex.headline.ui.common.slideshow.SpeedScroller;

import java.lang.reflect.Field;

/**
 * 無限轮播viewPager
 */

public class AutoScrollViewPager extends ViewPager {
    /**
     * auto scroll time in milliseconds, default is 1500
     */
    private long interval = 1500;
    /**
     * whether automatic cycle when auto scroll reaching the last or first item,
     */
    private boolean cycle = true;
    /**
     * whether stop auto scroll when touching, default is true
     */
    private boolean stopOnTouch = true;
    /**
     * scroll state set by the owner; nested pager handling is active while dragging or settling
     */
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;

    /**
     * whether scroll automatically in smooth way when {@link #cycle}is true and
     * scroll to the last or first item. If sets to false ,there is no scroll
     * animation when auto scrolling to the first item after the last one or to
     * the last item after the first one;otherwise has reverse scroll animation
     * . Default value is true
     */
    private boolean smooth = true;

    /**
     * 为了让滑动速度变慢添加的属性
     */
    private double speedFactor = 1;
    private double durationRatio = 1;// 滑动间隔与滑动时间的比率

    private boolean autoScrolling = false;
    private boolean resumePending = false;

    private Handler handler;

    /**
     * auto scroll direction, 0 scrolls to the previous item, otherwise to the next one
     */
    private int direction = 1;

    public AutoScrollViewPager(Context paramContext) {
        super(paramContext);
        initHandler();
    }

    public AutoScrollViewPager(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        initHandler();
    }

    private void initHandler() {
        handler = new ScrollHandler();
        replaceScroller();
    }

    /**
     * 初始化Scroller
     */
    private SpeedScroller scroller = null;

    /**
     * 替换原来的scroller,就可以控制滚动速度
     */
    private void replaceScroller() {
        try {
            // The scroller field is looked up by its declared name, so a renamed field throws here
            // and the pager keeps its stock scroller with scroller left null.
            Field scrollerFiled = ViewPager.class.getDeclaredField("mScroller");
            scrollerFiled.setAccessible(true);

            // The interpolator is read as a static field, hence get(null).
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            scroller = new SpeedScroller(getContext(),
                    (Interpolator) interpolatorField.get(null));
            scrollerFiled.set(this, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Start auto scroll, first scroll delay time is the interval plus the scroll duration
     */
    public void startAutoScroll() {
        autoScrolling = true;
        // The first delay also covers one scroll's duration; for example a duration of 250 with
        // both factors at 1 gives 1500 + 250 = 1750 ms.
        long delay = (long) (interval + scroller.getDuration() / speedFactor * durationRatio);
        scheduleNextScroll(delay);
    }

    /**
     * Stop auto scroll
     */
    public void stopAutoScroll() {
        autoScrolling = false;
        handler.removeMessages(0);
    }

    private void scheduleNextScroll(long delay) {
        // Clearing pending messages first keeps at most one scroll message queued, so repeated
        // starts never stack timers.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, delay);
    }

    /**
     * Scrolls one item in the auto scroll direction, cycling at the borders when {@link #cycle} is true
     */
    public void scrollToNext() {

        PagerAdapter adapter = getAdapter();
        int currentItem = getCurrentItem();
        // A null adapter or one with fewer than two items makes this a no-op; the handler still
        // reschedules, so the timer keeps running.
        if (adapter != null) {
            int count = adapter.getCount();
            if (count > 1) {
                int nextItem =
                        (direction == 0 ? currentItem - 1 : currentItem + 1);
                // current item is the first one
                if (nextItem < 0) {
                    if (cycle) {
                        // At the first item with direction 0 this wraps to the last item; with
                        // cycle off the pager simply stays put.
                        setCurrentItem(count - 1, smooth); // cycle to the last one
                    }
                    // current item is the last one
                } else if (nextItem == count) {
                    if (cycle) {
                        setCurrentItem(0, smooth);
                    }
                } else {
                    // Interior moves always animate; only the wrap-around jumps follow smooth.
                    setCurrentItem(nextItem, true);

                }
            }
        }
    }

    float lastX, lastY;
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent paramMotionEvent) {
        boolean intercepted = super.onInterceptTouchEvent(paramMotionEvent);
        if (paramMotionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = paramMotionEvent.getX();
        } else {
            float x = paramMotionEvent.getX();
            // After a down event, any horizontal move over 4 px claims the gesture even if the
            // base pager declined it; smaller moves re-anchor lastX, so slow drags can creep past
            // without being claimed.
            if (Math.abs(x - lastX) > 4) {
                intercepted = true;
            } else {
                lastX = paramMotionEvent.getX();
            }
        }

        return intercepted;
    }

    private float currentX = 0;
    private float downX = 0;
    public boolean allowParentIntercept = true;
    @Override
    public boolean dispatchTouchEvent(MotionEvent paramMotionEvent) {
        int action = MotionEventCompat.getActionMasked(paramMotionEvent);

        if (stopOnTouch) {
            // Only a touch that lands while auto scroll runs sets resumePending, so lifting the
            // finger restarts scrolling only if it was running before.
            if (action == MotionEvent.ACTION_DOWN && autoScrolling) {
                resumePending = true;
                lastY = paramMotionEvent.getY();
                lastX = paramMotionEvent.getX();
                stopAutoScroll();
            } else if (paramMotionEvent.getAction() == MotionEvent.ACTION_UP && resumePending) {
                startAutoScroll();
            }
        }


        // Nested pager handling runs only while the owner has reported a dragging or settling
        // state through setScrollState.
        if(scrollState==ViewPager.SCROLL_STATE_SETTLING || scrollState ==ViewPager.SCROLL_STATE_DRAGGING) { //解决ViewPager嵌套ViewPager滑动冲突
            currentX = paramMotionEvent.getX(); //当前点击的x坐标
            if(paramMotionEvent.getAction()==MotionEvent.ACTION_DOWN){
                downX = currentX;
                lastY = paramMotionEvent.getY();
                lastX = paramMotionEvent.getX();
            }else{
                // A mostly vertical move hands the gesture back to the parent.
                float verticalDelta = Math.abs(paramMotionEvent.getY() - lastY);
                float horizontalDelta = Math.abs(paramMotionEvent.getX() - lastX);
                if(verticalDelta>=horizontalDelta){
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return super.dispatchTouchEvent(paramMotionEvent);
                }else{
                    lastY = paramMotionEvent.getY();
                    lastX = paramMotionEvent.getX();
                }
            }
            final int currentPosition = this.getCurrentItem();
            PagerAdapter adapter = getAdapter();
            int maxPosition = 0;
            if(adapter == null){
                maxPosition = 0;
            }else{
                maxPosition = adapter.getCount();
            }
            //当第一张向右滑 或者最后一张向左滑
            if((currentPosition==0 && downX<=currentX) || (currentPosition== maxPosition-1 && downX>=currentX)){
                //处于滚动中时，允许父控件拦截
                if(scrollState == ViewPager.SCROLL_STATE_SETTLING){
                    getParent().requestDisallowInterceptTouchEvent(false);
                }else{
                    //跳到最后一张或者第一张
                    int cycleNumber = maxPosition - currentPosition -1 ;
                    // With one or no items there is nowhere to jump, so only the parent disallow
                    // flag is set.
                    if(maxPosition>1){
                        setCurrentItem(cycleNumber, smooth);
                    }
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return super.dispatchTouchEvent(paramMotionEvent);
            }
        }

        // Outside the nested case this passes allowParentIntercept as the disallow flag, so its
        // default of true blocks parent interception.
        getParent().requestDisallowInterceptTouchEvent(allowParentIntercept);
        return super.dispatchTouchEvent(paramMotionEvent);
    }

    /**
     * Set auto scroll time in milliseconds, 1500 by default
     */
    public void setInterval(long interval) {
        this.interval = interval;
    }
    public void setScrollState(int scrollState) {
        this.scrollState = scrollState;
    }

    private class ScrollHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Runs the move at speedFactor, then sets durationRatio so getDuration()
                    // reports the stretched duration for the next delay.
                    scroller.setScale(speedFactor);
                    scrollToNext();
                    scroller.setScale(durationRatio);
                    scheduleNextScroll(interval + scroller.getDuration());
                    break;
            }
        }
    }
}
