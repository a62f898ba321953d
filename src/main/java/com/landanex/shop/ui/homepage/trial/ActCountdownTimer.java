package com.landanex.shop.ui.homepage.trial;

import android.os.CountDownTimer;

import java.util.Locale;

/**
 * Counts down the time left of the trial activity on its detail screen; at the end the activity
 * shows as ended.
 */
public class ActCountdownTimer extends CountDownTimer {
    private final ActDetailActivity activity;

    public ActCountdownTimer(ActDetailActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        long seconds = millisUntilFinished / 1000;
        activity.remainTimeView.setText(String.format(Locale.CHINA, "剩余%d天%02d:%02d:%02d", seconds / 86400,
                seconds / 3600 % 24, seconds / 60 % 60, seconds % 60));
    }

    @Override
    public void onFinish() {
        activity.showEnded();
    }
}
