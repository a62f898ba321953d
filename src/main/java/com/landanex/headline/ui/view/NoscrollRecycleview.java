package com.landanex.headline.ui.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView that measures all its rows and so does not scroll itself; used inside a scroll
 * view.
 */
public class NoscrollRecycleview extends RecyclerView {

    public NoscrollRecycleview(Context context) {
        super(context);
    }

    public NoscrollRecycleview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, expandSpec);
    }
}
