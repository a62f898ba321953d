/*
 * A ScrollView that shows a hover view once the scroll position nears the bottom of an anchor
 * view, hides it otherwise, and reports each result to an optional listener. bindViews must be
 * called first; until both views are set, scrolling has no extra effect.
 */
package com.landanex.headline.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.landanex.headline.utils.DensityUtils;

public class HoverScrollView extends ScrollView {

    View anchorView;
    View hoverView;
    /**
     * 50dp, converted to pixels in the constructor.
     */
    int hoverOffset = 0;
    ScrollListener listener;

    public HoverScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        hoverOffset = DensityUtils.dpToPx(context,50);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);

        if (anchorView == null || hoverView == null)
            return;
        // Worked example: with anchor height 600px and an offset of 150px (50dp at 3px per dp),
        // the hover view shows from scroll y 450; the listener is called on every scroll change,
        // not only when visibility flips.
        if (y >= anchorView.getHeight() - hoverOffset) {
            hoverView.setVisibility(VISIBLE);
            if (listener != null)
                listener.onHoverShown();
        } else {
            hoverView.setVisibility(GONE);
            if (listener != null)
                listener.onHoverHidden();
        }
    }

    public void bindViews(View anchorView, View hoverView,ScrollListener listener) {
        this.anchorView = anchorView;
        this.hoverView = hoverView;
        this.listener = listener;
    }

    public interface ScrollListener {
        void onHoverShown();

        void onHoverHidden();
    }
}
