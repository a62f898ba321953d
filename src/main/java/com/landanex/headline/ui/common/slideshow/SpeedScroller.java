/*
 * A Scroller that multiplies the duration of every startScroll animation by a settable factor, so
 * the same scroll can play out faster or slower.
 */
package com.landanex.headline.ui.common.slideshow;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class SpeedScroller extends Scroller {

    /**
     * A value of 1.0 keeps the requested duration, and 2.0 doubles it, so a 250 ms scroll takes
     * 500 ms.
     */
    private double scale = 1.0f;

    public SpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }


    public void setScale(double scale)
    {
        this.scale = scale;
    }

    /**
     * Starts scrolling with the duration multiplied by the configured scale.
     */
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, (int) (duration * scale));
    }
}
