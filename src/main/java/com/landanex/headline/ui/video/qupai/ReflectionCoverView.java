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
import android.widget.FrameLayout;

/**
 * Wraps one cover flow item and, when enabled, draws its mirrored lower part below it, fading
 * out: {@code reflectionRatio} of the item's height, {@code reflectionGap} pixels under it.
 */
public class ReflectionCoverView extends FrameLayout {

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

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (reflectionEnabled && getChildCount() > 0) {
            setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() + reflectionGap + reflectionHeight());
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
