/*
 * A LinearLayout that arranges its children in wrapping rows. onMeasure measures each child
 * without constraints and places it after the previous one in the row, separated by
 * horizontalSpacing. A child that would reach within horizontalSpacing of the width starts a new
 * row instead. Each child's rectangle is stored in childRects, and onLayout then applies those
 * stored rectangles. The measured width is the spec size, and the height is the lowest child
 * bottom.
 */
package com.landanex.shop.component;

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

	/**
	 * Child bounds computed in onMeasure for later use by onLayout.
	 */
	private class ChildRect {
		int left;
		int top;
		int right;
		int bottom;
	}

	// view-->ChildRect
	private Hashtable<View, ChildRect> childRects = new Hashtable<View, WrapLinearLayout.ChildRect>();

	private int horizontalSpacing;// 水平方向的间隙
	
	private int verticalSpacing;// 垂直方向的间隙

	/**
	 * Cursor for the child being placed, shared by onMeasure and computeChildRect.
	 */
	private int curLeft, curTop, curRight, curBottom;

	public WrapLinearLayout(Context context, int horizontalSpacing, int verticalSpacing) {
		super(context);
		this.horizontalSpacing = horizontalSpacing;
		this.verticalSpacing = verticalSpacing;
		// Spacing is given in pixels here; no attribute defaults apply.
		this.setGravity(Gravity.CENTER);
	}

	public WrapLinearLayout(Context context) {
		this(context,0,0);
	}

	public WrapLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Both spacings fall back to 10dp converted to pixels.
		int defaultValue = DensityUtils.dp2px(getContext(), 10.0F);
		final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WrapLinearLayout);
		try {
			horizontalSpacing = a.getDimensionPixelOffset(R.styleable.WrapLinearLayout_horizontalSpacing, defaultValue);
			verticalSpacing = a.getDimensionPixelOffset(R.styleable.WrapLinearLayout_verticalSpacing, defaultValue);
		} finally {
			a.recycle();
		}
	}

	/**
	 * 计算左边坐标
	 */
	public int computeLeft(int index,int childCount){
		// index is the position within the row and childCount the child's absolute index, so
		// getChildAt(childCount-1) is the previous child; child 5 in a row starting at 3 gives
		// paddingLeft + w3 + w4 + 2 spacings.
		if(index>0){
			int leftOfPreChild = computeLeft(index-1,childCount-1);
			View preChild = getChildAt(childCount-1);
			return leftOfPreChild + preChild.getMeasuredWidth() + horizontalSpacing;
		}else{
			return getPaddingLeft();
		}
	}

	/**
	 * 重置坐标
	 */
	private void resetCursor() {
		curLeft = 0;
		curTop = 0;
		curRight = 0;
		curBottom = 0;
	}
	
	/**
	 * 根据左侧各子view的高度，计算当前行子view的顶部
	 * @param height 当前子view的高度
	 * @param curTop 上一行的top
	 * @param maxHeightOfLeft 左侧各子view的最大高度
	 */
	private int computeTop(int height,int curTop,int maxHeightOfLeft){
		int top;
		if(height < maxHeightOfLeft){
			// The new row starts below the taller of this child and the row's tallest so far:
			// lastTop 0, tallest 40 and child 30 give 40.
			top = curTop+maxHeightOfLeft;
		}else{
			top = curTop+height;
		}
		return top;
	}
	
	/**
	 * 计算childRect
	 * @param height 当前子view的高度
	 * @param viewHeight 当前的总高度
	 * @param maxHeightOfLeft 左侧各子view的最大高度
	 */
	private ChildRect computeChildRect(int height,int viewHeight,int maxHeightOfLeft){
		ChildRect childRect = new ChildRect();
		if(height < maxHeightOfLeft){
			// A shorter child is centered vertically against the row's tallest child seen so far:
			// tallest 40 and child 30 give a margin of 5.
			int margin = (maxHeightOfLeft - height) / 2;
			childRect.top = curTop+margin;
			childRect.bottom = curBottom+margin;
		}else{
			childRect.bottom = curBottom;
			childRect.top = curTop;
		}
		childRect.left = curLeft;
		childRect.right = curRight;
		return childRect;
	}
	

	/*
	 * 第一步 measure
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The cursor is reset on each pass because it carries positions between children.
		resetCursor();
		
		//宽度固定为父容器宽度
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		
		int childCount = getChildCount();
		
		int lastTop = 0;//该行view的顶部坐标
		int maxHeightOfLeftChild = 0;//左侧所有view的最大高度
		int indexOfFirstChild = 0;//本行第一个view的index
		int viewHeight = 0;//view的总高度
		for (int i = 0; i < childCount; ++i) {
			View child = getChildAt(i);
			// A spec of 0 is UNSPECIFIED with size 0, so each child reports its preferred size.
			child.measure(0, 0);//不指定尺寸
			int childW = child.getMeasuredWidth();
			int childH = child.getMeasuredHeight();
			curLeft = computeLeft(i-indexOfFirstChild,i);//当前左坐标
			curRight = curLeft + childW;
			
			// Width 300 and spacing 10: a child at left 250 with width 40 reaches 290 >= 290 and
			// wraps.
			if (curLeft + childW >= widthSize-horizontalSpacing) {//换行
				curTop = computeTop(childH,lastTop,maxHeightOfLeftChild);
				
				curLeft = 0;//开头处：不要间隙
				curRight = curLeft + childW;
				// Reset so the tallest-child tracking only covers the new row.
				maxHeightOfLeftChild = 0;//重置
				indexOfFirstChild = i;//记录行开头view的下标
				
				curTop += verticalSpacing;//底部：要间隙
			}
			//记录下顶部，以供界定下行view边框
			lastTop = curTop;

			curBottom = curTop + childH;
			
			// The tallest bottom seen so far becomes the measured height.
			if(curBottom > viewHeight){
				viewHeight = curBottom;
			}
			if(childH>maxHeightOfLeftChild){
				maxHeightOfLeftChild = childH;
			}
			
			// Keyed by the View instance, so onLayout looks children up by identity.
			childRects.put(child, computeChildRect(childH,viewHeight,maxHeightOfLeftChild));
		}
		setMeasuredDimension(widthSize, viewHeight);
	}

	/*
	 * 第二步layout
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = getChildCount();
		for (int i = 0; i < childCount; ++i) {
			View child = getChildAt(i);
			ChildRect rect = childRects.get(child);
			// Children with no stored rectangle are not laid out.
			if (rect != null) {
				child.layout(rect.left, rect.top, rect.right, rect.bottom);
			}
		}
	}
}
