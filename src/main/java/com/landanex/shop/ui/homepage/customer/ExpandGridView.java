/*
 * A GridView that measures to its full content height, so every row shows inside a scrolling
 * parent.
 */
package com.landanex.shop.ui.homepage.customer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 在ScrollView中无法使用GridView时引入此控件
 */
public class ExpandGridView extends GridView {

    public ExpandGridView(Context context)
    {
        super(context);
    }

    public ExpandGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**    
     * 重写该方法，达到使GridView适应ScrollView的效果    
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Shifting by 2 gives the largest size that fits the spec's size bits; AT_MOST with it
        // lets the grid take all the height its rows need.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
