package com.landanex.headline.ui.daren;

import android.content.Context;
import android.util.AttributeSet;

import com.landanex.headline.component.VerticalScrollView;

/**
 * Scroll view of the detail screens: a VerticalScrollView whose stop listener reports the
 * final scroll position.
 */
public class HoverScrollView extends VerticalScrollView {

    public HoverScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnScrollStopListener {
        void onScrollStopped(int y);
    }

    public void setOnScrollStopListener(final OnScrollStopListener listener) {
        super.setOnScrollStopListener(new VerticalScrollView.OnScrollStopListener() {
            @Override
            public void onScrollStop(int y) {
                listener.onScrollStopped(y);
            }
        });
    }
}
