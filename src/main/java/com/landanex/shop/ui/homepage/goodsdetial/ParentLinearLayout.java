package com.landanex.shop.ui.homepage.goodsdetial;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The layout around a scrolling part: the inner VerticalScrollView tells it whether its content
 * reached the bottom and whether the outer layout may take the drag.
 */
public class ParentLinearLayout extends LinearLayout {

	public boolean bottomReached;
	public boolean dragEnabled;

	public ParentLinearLayout(Context context) {
		super(context);
	}

	public ParentLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
