/*
 * Turns vertical drags on a list into load callbacks from LoadStateListener. Touch events record
 * where a drag starts and how fast it moves, and scroll events record the first visible position.
 * Both feed the choice between onLoadStart and onLoadFinish. At most one callback fires per
 * gesture, and the latch resets on ACTION_UP.
 */
package com.landanex.headline.ui.strategy;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.AbsListView;

public abstract class HideOnScrollListener implements View.OnTouchListener, AbsListView.OnScrollListener, LoadStateListener {
    private int firstVisibleItem;
    private boolean scrolledUp;
    private float startY;
    /**
     * True until the first ACTION_MOVE of a gesture records startY. ACTION_DOWN is not handled, so
     * the anchor comes from the first move.
     */
    private boolean awaitingStart = true;
    private VelocityTracker velocityTracker;
    /**
     * Latch that lets each gesture fire at most one load callback.
     */
    private boolean triggered;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        // A unit of 1 ms makes getYVelocity pixels per millisecond, so the threshold 8 below means
        // 8 px/ms.
        velocityTracker.computeCurrentVelocity(1);
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (awaitingStart) {
                    startY = event.getY();
                    awaitingStart = false;
                }
                // The finger moved more than 50 px down the screen: for example, startY 100 and y
                // 160 give 60 > 50. A load starts only near the top (position 10 or less) or on a
                // fast drag.
                if (event.getY() - startY > 50) {
                    scrolledUp = false;
                    if (!triggered && (firstVisibleItem <= 10 || velocityTracker.getYVelocity() > 8)) {
                        triggered = true;
                        onLoadStart();
                    }
                } else if (startY - event.getY() > 50) {
                    scrolledUp = true;
                    if (!triggered) {
                        triggered = true;
                        onLoadFinish();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                triggered = false;
                awaitingStart = true;
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        // Returns false so the list still handles the touch as its own scrolling.
        return false;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // When scrolling settles at or near the top after a drag that was not upward, a load
        // starts even if the touch path did not start one.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (firstVisibleItem <= 10 && !scrolledUp) {
                onLoadStart();
            }
        }
    }


}
