/*
 * Draws a standard ProgressBar turned a quarter-turn so it fills from bottom to top. Width and
 * height are swapped in measuring and sizing so the base class lays out a horizontal bar.
 */
package com.landanex.shop.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class VertalProgressBar extends ProgressBar{
	public VertalProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public VertalProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VertalProgressBar(Context context) {
		super(context);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		// 旋转画布以纵向绘制
		canvas.rotate(-90);
		// After rotating by -90, shifting by -height brings the drawing back into view: a 40x300
		// view draws a 300x40 bar.
		canvas.translate(-getHeight(), 0);

		super.onDraw(canvas);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
	   super.onSizeChanged(h, w, oldw, oldh);
	}
}
