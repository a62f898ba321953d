/*
 * View that draws one dot per page of an attached ViewPager and marks the current page.
 * setViewPager takes the pager's page-change listener slot, sets pageCount from an explicit count
 * or from the adapter, and requests a layout. onMeasure then sizes the view for pageCount dots,
 * and each onPageSelected stores the folded position and redraws. All three pager callbacks are
 * passed on to an optional PageChangeListener.
 */
package com.landanex.shop.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.landanex.headline.R;
import com.landanex.headline.utils.DensityUtils;

public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener{
	private int currentPage;
	private int pageCount;
	private Rect bounds;
	private ViewPager pager;
	private int padding;
	private Drawable activeDrawable;
	private Drawable inactiveDrawable;
	private PageChangeListener pageListener;

	public CirclePageIndicator(Context context) {
		this(context,null);
	}
	
	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		currentPage = 0;
		pageCount = 0;
		bounds = new Rect();
		padding = 5;
		
		// Spacing on each side of a dot is 2 dp converted to pixels, for example 6 px at density
		// 3.
		padding = DensityUtils.dip2px(context, 2);
		
		// Only inactiveDrawable's intrinsic size drives measuring and bounds, so the active dot is
		// drawn into the same box even if its own size differs.
		inactiveDrawable = getResources().getDrawable(R.drawable.circle_off);
		activeDrawable = getResources().getDrawable(R.drawable.circle);
	}
	
	/**
	 * EXACTLY returns the spec size, AT_MOST clamps the desired size to it (a desired 80 with a
	 * limit of 50 gives 50), and UNSPECIFIED returns the desired size.
	 */
	private int measureDimension(int measureSpec, int desired){
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if(specMode == MeasureSpec.EXACTLY){
			result = specSize;
		}else if(specMode == MeasureSpec.AT_MOST){
			result = Math.min(desired, specSize);
		}else{
			result = desired;
		}
		return result;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (pager == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			// Each dot takes its width plus padding on both sides: 5 pages of 10 px dots with 3 px
			// padding want 5 × 16 = 80 px by 16 px.
			int desiredWidth = (pageCount * (inactiveDrawable.getIntrinsicWidth() + 2 * padding));
			int desiredHeight = inactiveDrawable.getIntrinsicHeight() + 2 * padding;
			
			int width = measureDimension(widthMeasureSpec, desiredWidth);
			int height= measureDimension(heightMeasureSpec, desiredHeight);
			
			setMeasuredDimension(width, height);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);
		
		if(pageCount <= 1){
			return;
		}
		
		for(int i=0; i<pageCount; i++){
			// Dot i sits in cell i, of width w + 2 × padding and inset by padding: with w 10 and
			// padding 3, dot 0 spans 3–13 and dot 1 spans 19–29, which matches the width from
			// onMeasure.
			bounds.set(padding + (i * (2* padding + inactiveDrawable.getIntrinsicWidth())), padding, 
					padding + (i * (2* padding + inactiveDrawable.getIntrinsicWidth())) + inactiveDrawable.getIntrinsicWidth(), padding + inactiveDrawable.getIntrinsicHeight());
			if(i == currentPage){
				inactiveDrawable.setBounds(bounds);
				inactiveDrawable.draw(canvas);
			}else{
				activeDrawable.setBounds(bounds);
				activeDrawable.draw(canvas);
			}
		}
	}
	
	public void setViewPager(ViewPager pager, int pageCount){
		this.pager = pager;
		// This replaces the pager's previous listener, so other code should register through
		// setPageChangeListener instead.
		pager.setOnPageChangeListener(this);
		
		if(pageCount >= 0 || pager.getAdapter() != null){
			// A negative count means "take it from the adapter"; with no adapter then, pageCount keeps
			// its previous value.
			if(pageCount < 0){
				if(pager.getAdapter() != null)
					this.pageCount = pager.getAdapter().getCount();
			}else{
				this.pageCount = pageCount;
			}
		}
		
		// A zero count keeps the previous measurement until something else requests layout.
		if(this.pageCount > 0){
			requestLayout();
		}
	}
	
	/**
	 * The count comes from the adapter, so the adapter must be set first; otherwise pageCount
	 * keeps its old value.
	 */
	public void setViewPager(ViewPager pager){
		setViewPager(pager,-1);
	}

	@Override
	public void onPageSelected(int position) {

		// Requires pageCount above zero; the modulo folds larger positions back, so position 7
		// with 5 pages selects dot 2.
		this.currentPage = position%this.pageCount;
		invalidate();
		
		if(pageListener != null){
			// The listener gets the raw position, not the folded one.
			pageListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if(pageListener != null){
			pageListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		if(pageListener != null){
			pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}
	
	public void setPageChangeListener(PageChangeListener listener){
		this.pageListener = listener;
	}
	
	public interface PageChangeListener {
		void onPageSelected(int position);
		void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels);
		void onPageScrollStateChanged(int state);
	}
}
