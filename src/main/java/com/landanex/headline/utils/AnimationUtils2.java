package com.landanex.headline.utils;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * Property animations on a view, each started at once and left in its end state: moves along y
 * (translateY) or x (slide, moveHorizontally), fades (alpha), and grows both axes together (scale).
 */
public class AnimationUtils2 {

    public static void translateY(View view, float from, float to, long duration) {
        animateTranslateY(view, from, to, duration, null);
    }

    public static void animateTranslateY(View view, float from, float to, long duration, Interpolator interpolator) {
        start(ObjectAnimator.ofFloat(view, "translationY", from, to), duration, interpolator);
    }

    public static void slide(View view, float from, float to, long duration) {
        start(ObjectAnimator.ofFloat(view, "translationX", from, to), duration, null);
    }

    public static void moveHorizontally(View view, float from, float to, long duration) {
        slide(view, from, to, duration);
    }

    public static void animateAlpha(View view, float from, float to, long duration, Interpolator interpolator) {
        start(ObjectAnimator.ofFloat(view, "alpha", from, to), duration, interpolator);
    }

    public static void animateAlpha(View view, float from, float to, long duration) {
        animateAlpha(view, from, to, duration, null);
    }

    public static void alpha(View view, float from, float to, long duration) {
        animateAlpha(view, from, to, duration, null);
    }

    public static void fadeAlpha(View view, float from, float to, long duration) {
        animateAlpha(view, from, to, duration, null);
    }

    public static void scale(View view, float from, float to, long duration) {
        start(ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("scaleX", from, to),
                PropertyValuesHolder.ofFloat("scaleY", from, to)), duration, null);
    }

    public static void pulse(View view, float from, float to, long duration) {
        scale(view, from, to, duration);
    }

    /**
     * A one-second fade out and back in, not started; the caller sets how it repeats.
     */
    public static ObjectAnimator createAnimator(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0.3f, 1f);
        animator.setDuration(1000);
        return animator;
    }

    private static void start(ObjectAnimator animator, long duration, Interpolator interpolator) {
        animator.setDuration(duration);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        animator.start();
    }
}
