package com.landanex.shop.ui.homepage.freegive;

import android.os.CountDownTimer;

import com.landanex.headline.R;

/**
 * The detail's remaining time, counted down each interval; the activity-over text once it ends.
 */
public class RemainTimeCountDown extends CountDownTimer {
	private final FreeGiveDetailActivity activity;

	public RemainTimeCountDown(FreeGiveDetailActivity activity, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		long seconds = millisUntilFinished / 1000;
		activity.remainTimeTextView.setText(String.format("剩余%d天%d时%d分%d秒", seconds / 86400, seconds % 86400 / 3600,
				seconds % 3600 / 60, seconds % 60));
	}

	@Override
	public void onFinish() {
		activity.remainTimeTextView.setText(R.string.free_get_act_over);
	}
}
