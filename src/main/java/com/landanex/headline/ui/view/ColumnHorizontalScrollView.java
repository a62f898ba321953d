/*
 * Horizontal scroller that shows or hides a left and a right arrow to hint whether more content
 * lies in each direction. init must be called first with the activity, the visible width and the
 * views used in the checks, because both arrow checks dereference the stored activity. On each
 * scroll, onScrollChanged first runs updateArrowVisibility and then sets the arrows again from the
 * horizontal scroll offset.
 */
package com.landanex.headline.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * 一个带左右箭头提示的横向滚动条
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {
    private ImageView rightArrow;
    private ImageView leftArrow;
    private View rightSpacer;
    private View rightMarginView;
    private View contentView;
    /**
     * Width in pixels of the visible window, compared against content widths.
     */
    private int visibleWidth = 0;
    private Activity activity;

    public ColumnHorizontalScrollView(Context context) {
        super(context);
    }

    public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColumnHorizontalScrollView(Context context, AttributeSet attrs,
                                      int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateArrowVisibility();
        // Returns early while the activity is finishing or any view passed to init is missing.
        if (activity.isFinishing() || contentView == null || leftArrow == null ||
                rightArrow == null || rightSpacer == null || rightMarginView == null)
            return;
        if (contentView.getWidth() <= visibleWidth) {
            leftArrow.setVisibility(GONE);
            rightArrow.setVisibility(GONE);
        }
        // At offset 0 nothing lies to the left, so only the right arrow shows.
        if (l == 0) {
            leftArrow.setVisibility(GONE);
            rightArrow.setVisibility(VISIBLE);
        } else if (contentView.getWidth() - l + rightSpacer.getWidth() +
                rightMarginView.getLeft() == visibleWidth) {
            // Reached when the content width minus the offset, plus the spacer width and the
            // margin view's left edge, equals the visible width; for content 1000, visible 400 and
            // zero spacer and margin, l = 600 gives 1000 - 600 = 400.
            leftArrow.setVisibility(VISIBLE);
            rightArrow.setVisibility(GONE);
        } else {
            leftArrow.setVisibility(VISIBLE);
            rightArrow.setVisibility(VISIBLE);
        }
    }

    /**
     * 初始化参数
     */
    public void init(Activity activity, int windowWidth, View contentView, ImageView leftArrow,
                     ImageView rightArrow,
                     View rightSpacer, View rightMarginView) {
        this.activity = activity;
        this.visibleWidth = windowWidth;
        this.contentView = contentView;
        this.leftArrow = leftArrow;
        this.rightArrow = rightArrow;
        this.rightSpacer = rightSpacer;
        this.rightMarginView = rightMarginView;
    }

    /**
     * 根据当前位置更新左右箭头的显示
     */
    public void updateArrowVisibility() {
        if (activity.isFinishing() || contentView == null)
            return;
        // Passing 0 for both specs measures with no constraint, so getMeasuredWidth gives the
        // view's natural width rather than its laid-out width.
        measure(0, 0);
        if (visibleWidth >= getMeasuredWidth()) {
            leftArrow.setVisibility(GONE);
            rightArrow.setVisibility(GONE);
        }
        // This check and the next use the view's position in its parent, not the scroll offset.
        if (getLeft() == 0) {
            leftArrow.setVisibility(GONE);
            rightArrow.setVisibility(VISIBLE);
        } else if (getRight() == getMeasuredWidth() - visibleWidth) {
            leftArrow.setVisibility(VISIBLE);
            rightArrow.setVisibility(GONE);
        } else {
            leftArrow.setVisibility(VISIBLE);
            rightArrow.setVisibility(VISIBLE);
        }
    }
}
