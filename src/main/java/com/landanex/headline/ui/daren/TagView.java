package com.landanex.headline.ui.daren;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.utils.DensityUtils;

/**
 * Small label of a topic row (for example "精" or one of the author's tags).
 */
public class TagView extends TextView {

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setTextColor(getResources().getColor(R.color.red_f2));
        setBackgroundResource(R.drawable.circle_gray_stroke_rounded);
        int paddingX = DensityUtils.dpToPx(context, 4);
        int paddingY = DensityUtils.dpToPx(context, 1);
        setPadding(paddingX, paddingY, paddingX, paddingY);
    }
}
