/*
 * Round progress indicator: draws a filled circle and, in non-download mode with progress strictly
 * between 0 and 100, a clockwise arc from twelve o'clock plus the percent as text; in every other
 * case it draws the text "GIF". Colors, radius and stroke width come from XML attributes read in
 * the constructor before the paints are built, so they are fixed afterwards. setProgress and
 * setIsDownload only store values and post a redraw, and onDraw notifies the listener whenever
 * progress equals maxProgress.
 */
package com.landanex.headline.ui.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.landanex.headline.R;

public class CustomProgressBar extends View {

    /** 加载百分比 */
    private int progress;

    /** 总值 */
    private int maxProgress;

    /** 加载外圈颜色 */
    private int strokeColor = 0xFFFFFFFF;

    /** 字体颜色 */
    private int textColor = 0xffffffff;

    /** 加载进度条填充背景色 */
    private int fillColor = 0xdd000000;

    /** 外圈画笔 */
    private Paint strokePaint;

    /** 字体画笔 */
    private Paint textPaint;

    /** 填充画笔 */
    private Paint fillPaint;

    /** 外圆半径 */
    private float radius = 50;

    /** 圆弧宽度 */
    private float strokeWidth = 5;

    private RectF arcRect;

    private int measuredWidth;

    private int measuredHeight;
    /**
     * Called from onDraw, so it fires again on each redraw while progress stays at maxProgress.
     */
    private OnProgressListener progressListener;
    /**
     * True draws only "GIF"; false draws the arc and percent while progress lies strictly inside 0
     * to 100.
     */
    boolean isDownload = true;

    public void setOnProgressListener(OnProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public CustomProgressBar(Context context) {
        this(context, null);
    }

    public CustomProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxProgress = 100;
        progress = 0;

        if (null != attrs) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomProgressBar);

            int count = a.getIndexCount(); // 获取自定义属性的数量
            for (int i = 0; i < count; ++i) { // 对属性进行遍历
                int attr = a.getIndex(i); // 取出索引
                // a.getIndex returns the position within R.styleable.CustomProgressBar, so cases 0
                // to 4 follow that styleable's declaration order; reordering its attributes
                // changes which field each value lands in.
                switch (attr) { // 根据索引来判断属性

                case 0:
                    fillColor = a.getColor(attr, fillColor);
                    break;
                case 1:
                    strokeColor = a.getColor(attr, strokeColor);
                    break;
                case 2:
                    radius = a.getDimension(attr, radius);
                    break;
                case 3:
                    strokeWidth = a.getDimension(attr, strokeWidth);
                    break;
                case 4:
                    textColor = a.getColor(attr, textColor);
                    break;
                default:
                    break;
                }
            }

            // Releases the TypedArray; it must not be read after this.
            a.recycle();
        }
        // Runs after the attributes so the paints pick up custom colors and widths.
        initPaints();
    }

    private void initPaints() {
        fillPaint = new Paint();
        fillPaint.setColor(fillColor);
        fillPaint.setAntiAlias(true);// 设置画笔为抗锯齿
        fillPaint.setDither(true);// 设定是否使用图像抖动处理，会使绘制出来的图片颜色更加平滑和饱满
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(radius);

        strokePaint = new Paint();
        strokePaint.setColor(strokeColor);
        strokePaint.setAntiAlias(true);// 设置画笔为抗锯齿
        strokePaint.setDither(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);

        textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(20);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measuredWidth = measureDimension(widthMeasureSpec);
        measuredHeight = measureDimension(heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * Built once, on the first draw, from the sizes measured then; later size changes do not move
     * it. With radius 50 in a 110 by 110 view: width 100, margins 5, then inset to margins 10 and
     * width 90, giving a rect from 10 to 100 on both axes.
     */
    private void initArcRect() {
        if (arcRect == null) {
            arcRect = new RectF();

            int width = (int) (2 * radius);
            int marginLeft = (measuredWidth - width) / 2;
            int marginTop = (measuredHeight - width) / 2;

            marginLeft += 5;
            marginTop += 5;
            width -= 10;

            arcRect.set(marginLeft, marginTop, marginLeft + width, marginTop + width);
        }
    }

    /**
     * EXACTLY keeps the given size; AT_MOST and UNSPECIFIED both use the diameter plus two
     * strokes, radius 50 and stroke 5 giving 110, even when that exceeds an AT_MOST limit.
     */
    private int measureDimension(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.AT_MOST || mode == MeasureSpec.UNSPECIFIED) {
            size = (int) (radius * 2 + strokeWidth * 2);
        }
        return size;
    }

    /**
     * No range check; postInvalidate lets this be called from a worker thread.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }

    public void setIsDownload(boolean isDownload) {
        this.isDownload = isDownload;
        if (!isDownload) {
            textPaint.setTextSize(25);
        } else {
            textPaint.setTextSize(30);
        }
        postInvalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Multiplying by 1.0f avoids integer division: 25 of 100 gives 90 degrees.
        float arcProgress = (progress / (maxProgress * 1.0f)) * 360;
        initArcRect();
        // 填充
        canvas.drawCircle(measuredWidth / 2, measuredHeight / 2, radius / 1, fillPaint);
        if (!isDownload) {
            // Both ends are excluded: 0 and 100 fall through to the "GIF" label.
            if (progress < 100 && progress > 0) {
                // 文字
                textPaint.setTextSize(25);
                // 外圆
                canvas.drawArc(arcRect, -90, arcProgress, false, strokePaint);
                String strProgresss = null;
                if (progress > 100) {
                    strProgresss = "100";
                } else {
                    strProgresss = progress + "%";
                }
                canvas.drawText(strProgresss, measuredWidth / 2, measuredHeight / 2 + 3, textPaint);
            } else {
                textPaint.setTextSize(30);
                canvas.drawText("GIF", measuredWidth / 2, measuredHeight / 2 + 12, textPaint);
            }
        } else {
            textPaint.setTextSize(30);
            canvas.drawText("GIF", measuredWidth / 2, measuredHeight / 2 + 12, textPaint);
        }
        // Checked on every draw, not only when progress changes.
        if (progressListener != null) {
            if (progress == maxProgress) {
                progressListener.onProgressComplete();
            }
        }
    }

    public interface OnProgressListener {
        void onProgressComplete();
    }
}
