package com.landanex.shop.ui.usercentre;

import android.view.View;
import android.view.animation.Animation;

/**
 * When the check-in reward has faded out, it is hidden.
 */
public class FadeOutAnimationListener implements Animation.AnimationListener {
    private final RegisterPointActivity activity;

    public FadeOutAnimationListener(RegisterPointActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.flyPigView.clearAnimation();
        activity.flyPigView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
