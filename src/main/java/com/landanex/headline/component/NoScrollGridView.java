/*
 * Grid view that lays out at its full content height instead of scrolling by itself.
 */
package com.landanex.headline.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 *
 * 此控件用于去掉GridView内部滚动条，配合scrollview使用，用于滚动条冲突的时候使用
 *
 */
public class NoScrollGridView extends GridView {

    public NoScrollGridView(Context context) {
        super(context);
    }

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // An AT_MOST spec with a huge size (MAX_VALUE shifted right by two, which keeps it within
        // the spec's size bits) makes the grid measure every row, so the parent scroll view does
        // the scrolling.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
