package com.landanex.headline.ui.video.qupai;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * Horizontal cover flow of the record-publish screen. Items shrink and fade with their distance
 * from the centre, reaching the unselected scale and alpha at the action distance.
 */
public class RecordCoverFlow extends Gallery {

    private static final float UNSELECTED_SCALE = 0.8f;
    private static final float UNSELECTED_ALPHA = 0.5f;

    private boolean reflectionEnabled = false;
    private int reflectionGap = 20;
    private float reflectionRatio = 0.4f;
    private int actionDistance = Integer.MAX_VALUE;

    public RecordCoverFlow(Context context) {
        super(context);
        setStaticTransformationsEnabled(true);
    }

    public RecordCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStaticTransformationsEnabled(true);
    }

    public boolean isReflectionEnabled() {
        return reflectionEnabled;
    }

    public int getReflectionGap() {
        return reflectionGap;
    }

    public float getReflectionRatio() {
        return reflectionRatio;
    }

    /**
     * Distance in pixels from the centre at which an item is fully scaled down and faded.
     */
    public void setActionDistance(int actionDistance) {
        this.actionDistance = actionDistance;
        invalidate();
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        int center = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
        int childCenter = child.getLeft() + child.getWidth() / 2;
        float effect = Math.min(1f, Math.abs(childCenter - center) / (float) actionDistance);
        float scale = 1f - (1f - UNSELECTED_SCALE) * effect;

        t.clear();
        t.setTransformationType(Transformation.TYPE_BOTH);
        t.setAlpha(1f - (1f - UNSELECTED_ALPHA) * effect);
        t.getMatrix().setScale(scale, scale, child.getWidth() / 2f, child.getHeight() / 2f);
        return true;
    }

    public static class CoverFlowLayoutParams extends Gallery.LayoutParams {
        public CoverFlowLayoutParams(int w, int h) {
            super(w, h);
        }
    }
}
