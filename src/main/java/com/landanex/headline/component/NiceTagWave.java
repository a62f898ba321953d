/*
 * Draws a pulsing ripple of concentric, fading circles centred in the view. startWave runs a
 * background thread that grows the shared waveRadius and posts redraws. onDraw reads that radius
 * and draws rings waveGap apart, whose alpha drops to zero at maxRadius. The animation stops by
 * itself after three wraps, or when stopWave clears running, after which only a transparent paint
 * is drawn.
 */
package com.landanex.headline.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.landanex.headline.utils.DensityUtils;

public class NiceTagWave extends View {

    private Paint wavePaint;
    private Paint backgroundPaint;
    private int waveGap;
    private float waveRadius;
    private int waveCount;
    private float viewWidth;
    private float viewHeight;
    private float centerX;
    private float centerY;
    private float maxRadius;
    private boolean running = false;

    /**
     * Every 170 ms the radius grows by 5 px; postInvalidate is used because this runs off the UI
     * thread. Past maxRadius the radius wraps to its start value and waveCount counts the wrap:
     * counts 0 and 1 continue, and the third wrap resets the count and stops.
     */
    private Runnable waveRunnable = new Runnable() {
        @Override
        public void run() {
            while (running) {
                waveRadius += 5;
                if (waveRadius > maxRadius) {
                    waveRadius = maxRadius % waveGap;
                    postInvalidate();
                    if (waveCount >= 2) {
                        waveCount = 0;
                        stopWave();
                        break;
                    } else
                        waveCount++;
                }
                postInvalidate();
                SystemClock.sleep(170);
            }
        }
    };

    public NiceTagWave(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public NiceTagWave(Context context) {
        this(context, null);
    }

    private void initPaints() {
        wavePaint = new Paint();
        wavePaint.setAntiAlias(true);
        wavePaint.setStyle(Paint.Style.FILL);
        wavePaint.setColor(Color.rgb(0, 0, 0));
        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.TRANSPARENT);
        waveGap = DensityUtils.dp2px(getContext(), 11.0F);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        computeSize();
    }

    private void computeSize() {
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        centerX = viewWidth / 2;
        centerY = viewHeight / 2;
        if (viewWidth >= viewHeight)
            maxRadius = viewHeight / 2;
        else
            maxRadius = viewWidth / 2;
        // maxRadius is half the shorter side. Starting at its remainder modulo waveGap aligns the
        // rings with the edge: maxRadius 100 and a gap of 30 start at 10, giving rings at 10, 40
        // and 70.
        waveRadius = maxRadius % waveGap;
    }

    public void startWave() {
        if (!running) {
            running = true;
            // The running check keeps a second thread from starting while one is active.
            new Thread(waveRunnable).start();
        }
    }

    public void stopWave() {
        running = false;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (maxRadius <= 0)
            return;
        if (running) {
            float radius = waveRadius % waveGap;
            while (true) {
                // Alpha falls linearly with radius: radius 50 of maxRadius 100 gives 127, and the
                // loop ends once alpha reaches zero.
                int alpha = (int) (255 * (1 - radius / maxRadius));
                if (alpha <= 0)
                    break;
                wavePaint.setAlpha(alpha);
                canvas.drawCircle(centerX, centerY, radius, wavePaint);
                radius += waveGap;
            }
        } else {
            canvas.drawPaint(backgroundPaint);
        }
    }
}
