/*
 * Toggles a hover view on scroll: it is visible once the scroll top passes the header's height
 * minus 50dp, and gone otherwise, with an optional listener told each time. Nothing happens until
 * setViews supplies both views.
 */
package com.landanex.shop.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.landanex.headline.utils.DensityUtils;

public class HoverScrollView extends ScrollView {

	View headerView;
	View hoverView;
	int offset = 0;

	public HoverScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		offset = DensityUtils.dip2px(context, 50.0f);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (headerView != null && hoverView != null) {
			// With a 600-pixel header and a 150-pixel offset the hover appears from scroll 450;
			// the listener is called on every scroll step, not only when visibility changes.
			if (t >= headerView.getHeight() - offset) {
				hoverView.setVisibility(View.VISIBLE);
				if (listener != null) {
					listener.onShow();
				}
			} else {
				hoverView.setVisibility(View.GONE);
				if (listener != null) {
					listener.onHide();
				}
			}
		}
	}

	HoverListener listener;

	public void setViews(View header, View hover, HoverListener hs) {
		headerView = header;
		hoverView = hover;
		listener = hs;
	}

	public interface HoverListener {
		void onShow();

		void onHide();
	}

}
