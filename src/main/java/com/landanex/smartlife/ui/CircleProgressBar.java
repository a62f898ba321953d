/*
 * Draws a circular progress ring: a thinner full-circle track, plus a thicker arc whose length is
 * progress out of max, both in one color. XML attributes set stroke width, progress, color and max
 * when the view is inflated. onMeasure forces a square and computes the two bounding rectangles
 * that onDraw paints into. Progress changes through setProgress, either directly or through
 * animateProgress, whose ObjectAnimator drives the "progress" property and so calls setProgress on
 * each frame.
 */
package com.landanex.smartlife.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.landanex.headline.R;
import com.landanex.headline.utils.Logger;

public class CircleProgressBar extends View {
	final String TAG = this.getClass().getSimpleName();
	/**
	 * Thickness in pixels of the arc; the track uses half of it, and onMeasure insets both
	 * rectangles by it.
	 */
	private float strokeWidth = 8.0f;
	private float progress = 0f;
	private int startValue = 0;
	private int max = 100;
	/**
	 * Android measures angles clockwise from three o'clock, so -90 starts the arc at twelve
	 * o'clock.
	 */
	private int startAngle = -90;

	private RectF oval;
	private RectF rectF;
	private Paint ovalPaint;
	private Paint arcPaint;
	private int color = getResources().getColor(R.color.circle_bg);

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}

	public void setColor(int value) {
		color = value;
		ovalPaint.setColor(color);
		arcPaint.setColor(color);
		invalidate();
		requestLayout();
	}

	private void initAttributes(Context context, AttributeSet attrs) {
		rectF = new RectF();
		oval = new RectF();
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.circleProgressBar, 0, 0);
		try {
			strokeWidth = a.getDimension(R.styleable.circleProgressBar_circleStrokeWidth, strokeWidth);
			progress = a.getFloat(R.styleable.circleProgressBar_circleProgress, progress);
			color = a.getInt(R.styleable.circleProgressBar_circleColor, color);

			startValue = a.getInt(R.styleable.circleProgressBar_circleStartValue, startValue);
			max = a.getInt(R.styleable.circleProgressBar_circleMax, max);

		} finally {
			a.recycle();
		}

		ovalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		ovalPaint.setColor(color);
		ovalPaint.setStyle(Paint.Style.STROKE);
		ovalPaint.setStrokeWidth(strokeWidth /2);

		arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		arcPaint.setColor(color);
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeWidth(strokeWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawOval(oval, ovalPaint);

		// Example: progress 85 with max 100 gives a sweep of 306 degrees.
		float sweepAngle = 360f * progress / max;

		canvas.drawArc(rectF, startAngle, sweepAngle, false, arcPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = getDefaultSize(getSuggestedMinimumHeight(),
				heightMeasureSpec);
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int min = Math.min(width, height);
		setMeasuredDimension(min, min);

		float left = 0 + strokeWidth / 2;
		float top = 0 + strokeWidth / 2;
		float right = min - strokeWidth / 2;
		float bottom = min - strokeWidth / 2;

		// With strokeWidth 8 and a 200 px square, the track oval spans 4 to 196 and the arc
		// rectangle spans 8 to 192, so each stroke stays inside the view.
		rectF.set(left + strokeWidth / 2, top + strokeWidth / 2, right - strokeWidth /2, bottom - strokeWidth /2);
		Logger.log(TAG,"rectF : left " + left + " top " + top + " right " + right + " bottom " + bottom);
		Logger.log(TAG,"min :" + min);
		oval.set(left, top, right, bottom);
	}

	public void setProgress(float value) {
		progress = value;
		invalidate();
	}

	public void animateProgress(float value) {
		// The property name binds to setProgress(float) by reflection, so renaming that method
		// stops the animation from updating the bar.
		ObjectAnimator animator = ObjectAnimator.ofFloat(this, "progress", value);
		// Duration scales with the target value: 85 gives 1700 ms and 100 gives 2000 ms.
		animator.setDuration((long) (2000 * (value/100f)));
		animator.setInterpolator(new DecelerateInterpolator());
		animator.start();
	}
}
