/*
 * Draws one dot per page of an attached ViewPager, left to right, with one drawable for the
 * selected page and another for the rest. attachViewPager registers this view as the pager's
 * page-change listener, sets the page count and requests layout. Page selection then moves the
 * highlighted dot and redraws, and all three page events are passed on to an optional
 * PageEventListener. Sizes come from the selected drawable's intrinsic size plus padding on each
 * side of every dot.
 */
package com.landanex.headline.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.landanex.headline.R;
import com.landanex.headline.utils.DensityUtils;

public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private int dotPadding = 9;
    private int selectedPosition = 0;
    private Drawable selectedDrawable;
    private Drawable unselectedDrawable;
    private int pageCount = 0;
    private PageEventListener pageListener;
    private Rect bounds = new Rect();

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default padding of 9 is always replaced here by 4 dp converted to pixels.
        dotPadding = DensityUtils.dipToPx(context, 4.0F);
        selectedDrawable = getResources().getDrawable(R.drawable.icon_dot_selected);
        unselectedDrawable = getResources().getDrawable(R.drawable.icon_dot_unselected);
    }

    /**
     * Determines a size (width or height) of this view
     *
     * @param measureSpec     A measureSpec packed into an int
     * @param previousWanted  The previous wanted size
     * @return The size of the view, honoring constraints from measureSpec
     */
    private int measureSize(int measureSpec, int previousWanted) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // EXACTLY takes the parent's size, AT_MOST caps the wanted size at the parent's size, and
        // UNSPECIFIED takes the wanted size; for example, wanted 100 under AT_MOST 80 gives 80.
        if (specMode == MeasureSpec.EXACTLY) {
            //We were told how big to be
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            //Use the previous wanted value
            result = Math.min(previousWanted, specSize);
        } else {
            result = previousWanted;
        }
        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Until a pager is attached, the view measures like a plain View.
        if (viewPager != null) {
            int wantedDrawableWidth = selectedDrawable.getIntrinsicWidth();
            int wantedDrawableHeight = selectedDrawable.getIntrinsicHeight();

            // Each dot takes its width plus padding on both sides; with a 12 px dot, 4 px padding
            // and 5 pages, the wanted width is (12 + 8) * 5 = 100.
            int measuredWidth = measureSize(widthMeasureSpec, ((wantedDrawableWidth + dotPadding * 2) * pageCount));

            int measuredHeight = measureSize(heightMeasureSpec, wantedDrawableHeight + dotPadding * 2);

            setMeasuredDimension(measuredWidth, measuredHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With zero or one page nothing is drawn, though the view may still take up measured
        // space.
        if (pageCount > 1) {
            for (int i = 0, count = pageCount; i < count; i++) {
                // Dot i starts at i times the stride (dot width plus twice the padding) plus the
                // left padding; with a 12 px square dot and 4 px padding, dot 2 spans x 44 to 56
                // and y 4 to 16.
                bounds.set(i * (dotPadding * 2 + selectedDrawable.getIntrinsicWidth()) + dotPadding, dotPadding, i * (dotPadding * 2 + selectedDrawable.getIntrinsicWidth()) + dotPadding + selectedDrawable.getIntrinsicWidth(), dotPadding + selectedDrawable.getIntrinsicHeight());
                if (i == this.selectedPosition) {
                    selectedDrawable.setBounds(bounds);
                    selectedDrawable.draw(canvas);
                } else {
                    unselectedDrawable.setBounds(bounds);
                    unselectedDrawable.draw(canvas);
                }
            }
        }
    }

    /**
     * Attach viewPager to this view
     *
     * @param totalPages number of pages, if totalPages < 0 will use viewPager's Adapter
     */
    public void attachViewPager(ViewPager viewPager, int totalPages) {
        this.viewPager = viewPager;
        // Replaces any page-change listener the pager already had, so other code that wants page
        // events must use setOnPageSelectedListener.
        this.viewPager.setOnPageChangeListener(this);
        // With no adapter and no totalPages given, pageCount keeps its old value.
        if (totalPages >= 0 || this.viewPager.getAdapter() != null) {
            // A negative count means read it from the adapter; a non-negative count is used as
            // given, even when an adapter exists.
            if (totalPages < 0) {
                if (this.viewPager.getAdapter() != null) {
                    this.pageCount = this.viewPager.getAdapter().getCount();
                }
            } else {
                this.pageCount = totalPages;
            }
        }

        if (this.pageCount > 0) {
            requestLayout();
        }
    }


    /**
     * Attach viewPager to this view
     */
    public void setViewPager(ViewPager viewPager) {
        attachViewPager(viewPager, -1);
    }


    @Override
    public void onPageScrollStateChanged(int pos) {
        if (pageListener != null) {
            pageListener.onPageScrollStateChanged2(pos);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageListener != null) {
            pageListener.onPageScrolled2(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int pos) {
        // The modulo wraps positions past the last dot; for example, position 7 with 3 pages
        // highlights dot 1. pageCount must be above zero here, or the division throws.
        this.selectedPosition = pos % this.pageCount;
        invalidate();
        if (pageListener != null) {
            pageListener.onPageSelected2(pos);
        }
    }

    public void setOnPageSelectedListener(PageEventListener listener) {
        this.pageListener = listener;
    }

    public interface PageEventListener {

        public void onPageScrollStateChanged2(int pos);

        public void onPageScrolled2(int position, float positionOffset, int positionOffsetPixels);

        public void onPageSelected2(int pos);
    }
}
