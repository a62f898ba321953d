package com.landanex.headline.ui.video.qupai;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps one cover flow item (keeping the item's cover flow layout params, which the wrapper takes on) and, when enabled, draws its mirrored lower part below it, fading
 * out: {@code reflectionRatio} of the item's height, {@code reflectionGap} pixels under it.
 */
public class ReflectionCoverView extends ViewGroup {

    private boolean reflectionEnabled;
    private int reflectionGap;
    private float reflectionRatio;
    private final Paint fadePaint = new Paint();

    public ReflectionCoverView(Context context) {
        this(context, null);
    }

    public ReflectionCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fadePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void setReflectionEnabled(boolean reflectionEnabled) {
        this.reflectionEnabled = reflectionEnabled;
    }

    public void setReflectionGap(int reflectionGap) {
        this.reflectionGap = reflectionGap;
    }

    public void setReflectionRatio(float reflectionRatio) {
        this.reflectionRatio = reflectionRatio;
    }

    private int reflectionHeight() {
        return (int) (getChildAt(0).getMeasuredHeight() * reflectionRatio);
    }

    /** Takes the size of its one item (whose layout params are the cover flow's), plus the reflection when enabled. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        View child = getChildAt(0);
        measureChild(child, widthMeasureSpec, heightMeasureSpec);
        int height = child.getMeasuredHeight();
        if (reflectionEnabled) {
            height += reflectionGap + reflectionHeight();
        }
        setMeasuredDimension(child.getMeasuredWidth(), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() > 0) {
            View child = getChildAt(0);
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!reflectionEnabled || getChildCount() == 0) {
            return;
        }
        View child = getChildAt(0);
        int top = child.getBottom() + reflectionGap;
        int bottom = top + reflectionHeight();
        int saved = canvas.saveLayer(child.getLeft(), top, child.getRight(), bottom, null);
        // Mirror about the middle of the gap, so the item's bottom edge lands at the top of the reflection.
        canvas.save();
        canvas.translate(0, child.getBottom() + top);
        canvas.scale(1, -1);
        drawChild(canvas, child, getDrawingTime());
        canvas.restore();
        fadePaint.setShader(new LinearGradient(0, top, 0, bottom, 0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP));
        canvas.drawRect(child.getLeft(), top, child.getRight(), bottom, fadePaint);
        canvas.restoreToCount(saved);
    }
}
