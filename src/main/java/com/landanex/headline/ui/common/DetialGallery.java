/*
 * Gallery that turns each fling into a one-item step: the swipe direction picks a left or right
 * D-pad key fed to onKeyDown, and super.onFling is never called, so no momentum scroll runs.
 */
package com.landanex.headline.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class DetialGallery extends Gallery {

    public OnFlingCallback callBack;

    public void setCallBack(OnFlingCallback callBack) {
        this.callBack = callBack;
    }

    public DetialGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 手指向右滑动时返回true
    private boolean isFlingRight(MotionEvent e1, MotionEvent e2) {
        return e2.getX() > e1.getX();
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        int kevent;
        if (isFlingRight(e1, e2)) {
            kevent = KeyEvent.KEYCODE_DPAD_LEFT;

        } else {
            kevent = KeyEvent.KEYCODE_DPAD_RIGHT;
            // Leftward swipes also notify the callback, which must be set first or this throws.
            callBack.onFlingReverse();
        }

        onKeyDown(kevent, null);
        return false;
    }

    public interface OnFlingCallback {
        public void onFlingReverse();
    }


}
