package com.landanex.shop.ui.usercentre;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * Counts the payment-success dialog down once a second; at zero it opens the order-complete
 * screen and closes.
 */
public class CountdownHandler extends Handler {
    private final SettlePaySuccessDialogActivity activity;

    public CountdownHandler(SettlePaySuccessDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.isFinishing()) {
            return;
        }
        activity.countdownSeconds--;
        activity.countdownView.setText("" + activity.countdownSeconds);
        if (activity.countdownSeconds > 0) {
            sendMessageDelayed(obtainMessage(1), 1000);
        } else {
            Intent intent = new Intent(activity, Settle_finish.class);
            intent.putExtra("soNo", activity.orderNo);
            activity.startActivity(intent);
            activity.finish();
        }
    }
}
