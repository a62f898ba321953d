package com.landanex.shop.ui.usercentre;

import android.view.View;
import android.view.animation.Animation;

/**
 * When the check-in reward has popped up, it fades out.
 */
public class PopAnimationListener implements Animation.AnimationListener {
    private final RegisterPointActivity activity;

    public PopAnimationListener(RegisterPointActivity activity, View view) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.fadeOutFlyPig();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
