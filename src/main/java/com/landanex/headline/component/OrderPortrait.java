/*
 * Shows a portrait as either a remote image or, when there is none, a short text badge on a
 * coloured background. initViews adds a TextView at child index 0 and an ImageView at index 1,
 * both hidden. setData and setTextSize look the children up by those indices, and setData makes
 * exactly one of them visible. The badge colour is picked from a numeric key, so the same key
 * always gets the same background.
 */
package com.landanex.headline.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.landanex.headline.R;
import com.landanex.headline.ui.common.RoundedCornersTransform;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.StringUtils;

public class OrderPortrait extends RelativeLayout {
	Context context;
	public OrderPortrait(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public OrderPortrait(Context context, AttributeSet attrs) {
		super(context, attrs,0);
		this.context = context;
		initViews();
	}

	public void initViews(){
		setGravity(Gravity.CENTER);

		LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		final TextView textView = new TextView(context);
		textView.setLayoutParams(p2);
		textView.setPadding(5,5,5,5);
		textView.setGravity(Gravity.CENTER);
		textView.setMaxLines(2);

		// size the text relative to the view's width once it is laid out
		textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				int width = textView.getWidth();
				if(width > 0){
					// Subtracting 10 removes the 5 px padding on each side, and the text size is
					// two fifths of the remaining width in dp, so a 100 dp inner width gives size
					// 40. The listener stays registered, so the size is recomputed on every layout
					// pass.
					int textSize = DensityUtils.px2dp(context,width - 10)*2/5;
					textView.setTextSize(textSize);
				}
			}
		});

		LinearLayout.LayoutParams p3 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		ImageView imageView = new ImageView(context);
		imageView.setLayoutParams(p3);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// Both children start hidden until setData chooses one.
		textView.setVisibility(View.GONE);
		imageView.setVisibility(View.GONE);

		addView(textView);
		addView(imageView);
	}

	public void setData(String imageUrl,String key,String company){

		// The text badge needs an empty image URL plus a non-empty key and company. Any other
		// combination goes to the image branch, even when the URL is empty.
		if(StringUtils.isEmpty(imageUrl) && StringUtils.isNotEmpty(key) && StringUtils.isNotEmpty(company)){
			TextView textView = (TextView) getChildAt(0);
			textView.setBackgroundDrawable(getResources().getDrawable(pickBackgroundRes(key)));
			// Names longer than four characters are cut to their first four.
			if(company.length() > 4){
				textView.setText(company.substring(0,4));

			}
			else {
				textView.setText(company);

			}
			textView.setGravity(Gravity.CENTER);
			textView.setVisibility(View.VISIBLE);
			getChildAt(1).setVisibility(View.GONE);
		}
		else {
			ImageView imageView = (ImageView) getChildAt(1);
			Glide.with(context).load(imageUrl).transform(new RoundedCornersTransform(context,10)).placeholder(R.drawable.skg_default_circle).into(imageView);
			imageView.setVisibility(View.VISIBLE);
			getChildAt(0).setVisibility(View.GONE);
		}
	}

	public void setTextSize(int size){
		((TextView) getChildAt(0)).setTextSize(size);
	}

	public int pickBackgroundRes(String key){

		int res = R.drawable.order_search_bg1;
		// The key must parse as a long, or parseLong throws NumberFormatException. A negative key
		// gives a negative remainder and falls to the default background; key 10 gives remainder 2
		// and the third background.
		long r = Long.parseLong(key) % 4;
		switch ((int) r){
			case 0:
			default:
				res = R.drawable.order_search_bg1;
				break;
			case 1:
				res = R.drawable.order_search_bg2;
				break;
			case 2:
				res = R.drawable.order_search_bg3;
				break;
			case 3:
				res = R.drawable.order_search_bg4;
				break;
		}

		return res;
	}


}
