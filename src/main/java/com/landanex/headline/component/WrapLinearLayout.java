/*
 * LinearLayout that places its children left to right and starts a new row when the next child
 * would not fit. onMeasure measures each child unconstrained, computes its rectangle and stores it
 * in positions. It then sets its own size to the offered width and the lowest child bottom.
 * onLayout only applies the stored rectangles, so it relies on a measure pass having run first.
 * The left, right, top and bottom fields act as a cursor shared by onMeasure and
 * buildChildPosition during that pass.
 */
package com.landanex.headline.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.landanex.headline.R;
import com.landanex.headline.utils.DensityUtils;

import java.util.Hashtable;

public class WrapLinearLayout extends LinearLayout {

	private int left;
	private int right;
	private int top;
	private int bottom;

	private int horizontalSpacing;
	private int verticalSpacing;

	private class ChildPosition {
		int left;
		int top;
		int right;
		int bottom;
	}

	/**
	 * Keyed by child view; filled in onMeasure and read in onLayout, where a child without an
	 * entry is not laid out.
	 */
	private Hashtable<View, ChildPosition> positions = new Hashtable<View, WrapLinearLayout.ChildPosition>();

	public WrapLinearLayout(Context context) {
		// Instances created in code get zero spacing and centered gravity through the
		// three-argument constructor.
		this(context, 0, 0);
	}

	public WrapLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Both spacings default to 10dp when the XML does not set them.
		int space = DensityUtils.dpToPx(getContext(), 10);

		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.WrapLinearLayout);
		try {
			horizontalSpacing = ta.getDimensionPixelOffset(R.styleable.WrapLinearLayout_horizontalSpacing, space);
			verticalSpacing = ta.getDimensionPixelOffset(R.styleable.WrapLinearLayout_verticalSpacing, space);
		} finally {
			ta.recycle();
		}
	}

	public WrapLinearLayout(Context context, int horizontalSpacing, int verticalSpacing) {
		super(context);

		this.horizontalSpacing = horizontalSpacing;
		this.verticalSpacing = verticalSpacing;
		setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
	}

	/**
	 * 该方法是从左往右，从上向下布局，即按照我们对矩形的习惯来布局
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 重置边界状态
		resetCursor();

		int myContainerWidth = 0;
		int myContainerHeight = 0;

		int lastLineMaxY = 0;
		int lastLineTop = 0;
		int offset = 0;
		final int lineWidth = MeasureSpec.getSize(widthMeasureSpec);
		int childCount = getChildCount();
		for (int index = 0; index < childCount; index++) {
			View child = getChildAt(index);
			// Specs of 0 are UNSPECIFIED, so each child takes its own preferred size regardless of
			// this layout's width.
			child.measure(0, 0);
			int elementHeight = child.getMeasuredHeight();
			int elementWidth = child.getMeasuredWidth();

			// 这里我们算好每一个应该出现的位置，在onLayout中就是按照这里的规则布局的
			left = getChildLeft(index - offset, index);
			right = left + elementWidth;

			// Example with width 300, spacing 10, no padding and three children 120 wide and 40
			// high. The first two sit at left 0 and 130, since 250 < 290. The third would start at
			// 260, and 380 >= 290, so it wraps to left 0, top 0 + 40 + 10 = 50, bottom 90.
			if ((left + elementWidth) >= (lineWidth - horizontalSpacing)) {// 超出当前行宽，换到下一行
				// The new row's top is the previous row's top plus the larger of that row's
				// tallest height and this child's height.
				top = computeRowTop(elementHeight, lastLineTop, lastLineMaxY);

				left = 0;
				right = left + elementWidth;
				top += verticalSpacing;

				// size数值还原
				lastLineMaxY = 0;
				// offset records the first index of the new row, so getChildLeft sums widths only
				// from there.
				offset = index;
			}

			// top carries over to the next child, so children that do not wrap share this row's
			// top.
			lastLineTop = top;

			bottom = top + elementHeight;

			// 获取父容器最大的高度
			if (bottom > myContainerHeight) {
				myContainerHeight = bottom;
			}
			// 获取父容器当前行最大高度
			if (elementHeight > lastLineMaxY) {
				lastLineMaxY = elementHeight;
			}
			positions.put(child, buildChildPosition(elementHeight, myContainerHeight, lastLineMaxY));
		}

		// Width is always the spec's size, whatever the children need; height is the largest child
		// bottom, with no bottom padding added.
		myContainerWidth = MeasureSpec.getSize(widthMeasureSpec);
		// 根据子View的计算结果，设置自己的宽和高
		setMeasuredDimension(myContainerWidth, myContainerHeight);
	}

	/**
	 * 根据已知getMeasuredWidth和getMeasuredHeight,给child赋值left、top、
	 * right、bottom，此时该child在屏幕上的位置就确定了。
	 *
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			ChildPosition position = positions.get(child);
			if (position != null) {
				child.layout(position.left, position.top, position.right, position.bottom);
			}
		}
	}

	/** 复位光标 */
	private void resetCursor() {
		left = 0;
		top = 0;

		right = 0;
		bottom = 0;
	}

	/** 计算对应childHeight 的 top */
	private int computeRowTop(final int childHeight, final int lastLineTop, final int lastLineMaxY) {
		if (childHeight < lastLineMaxY) {
			return lastLineTop + lastLineMaxY;
		} else {
			return lastLineTop + childHeight;
		}
	}

	/**
	 * A child shorter than the tallest seen so far in its row moves down by half the difference;
	 * for example, a 30px child next to a 40px one moves down 5px. Only earlier children in the
	 * row are compared, so a taller child placed later does not move it.
	 */
	private ChildPosition buildChildPosition(final int childHeight, final int myContainerHeight,
			final int lastLineMaxY) {
		ChildPosition cp = new ChildPosition();
		if (childHeight < lastLineMaxY) {
			final int deltaY = (lastLineMaxY - childHeight) / 2;
			cp.top = top + deltaY;
			cp.bottom = bottom + deltaY;
		} else {
			cp.bottom = bottom;
			cp.top = top;
		}
		cp.left = left;
		cp.right = right;
		return cp;
	}

	/**
	 * Starts from the left padding and recursively adds, for each earlier child in the current
	 * row, its measured width plus horizontalSpacing; offset counts those children. With padding
	 * 8, spacing 10 and earlier widths 120 and 100, the third child's left is 8 + 120 + 10 + 100 +
	 * 10 = 248.
	 */
	public int getChildLeft(int offset, int index) {
		int left = getPaddingLeft();
		if (offset > 0) {
			left = getChildLeft(offset - 1, index - 1) + getChildAt(index - 1).getMeasuredWidth() + horizontalSpacing;// 注意该view是取的前一个View的左边
		}
		return left;
	}

}
