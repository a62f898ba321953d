package com.landanex.headline.skgplus.ble;

import android.os.Handler;
import android.os.Looper;

/**
 * One command sent to a BLE device that waits for the device's answer: start sends it through
 * the callback and arms the timeout, cancel (on the answer) disarms it. The timeout is reported
 * on the main thread.
 */
public class CommandTimeout {
    private static final long TIMEOUT_MILLIS = 5000;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private final Callback callback;
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            callback.onTimeout(CommandTimeout.this);
        }
    };

    public CommandTimeout(Callback callback) {
        this.callback = callback;
    }

    public void start() {
        handler.postDelayed(timeoutTask, TIMEOUT_MILLIS);
        callback.onSend(this);
    }

    public void cancel() {
        handler.removeCallbacks(timeoutTask);
    }

    public interface Callback {
        void onSend(CommandTimeout command);

        void onTimeout(CommandTimeout command);
    }
}
