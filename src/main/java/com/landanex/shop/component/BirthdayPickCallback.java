package com.landanex.shop.component;

import android.os.Handler;
import android.os.Message;

/**
 * Follows a fling after the finger lifts: while the view still scrolls it tells the listener the
 * new offset and looks again 20 ms later.
 */
public class BirthdayPickCallback extends Handler {

    private final ScrollYView view;

    public BirthdayPickCallback(ScrollYView view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        int scrollY = view.getScrollY();
        if (scrollY != view.scrollY) {
            view.scrollY = scrollY;
            if (view.scrollListener != null) {
                view.scrollListener.onScrollY(scrollY);
            }
            sendMessageDelayed(obtainMessage(), 20);
        }
    }
}
