/*
 * Confirms a completed payment, showing the amount from the "orderMoney" extra and a countdown
 * that starts at 5. The first tick is queued on countdownHandler one second after creation.
 * Touches outside the window and the back key cannot dismiss the screen.
 */
package com.landanex.shop.ui.usercentre;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.TextView;

import com.landanex.headline.R;

public class SettlePaySuccessDialogActivity extends Activity {
	TextView countdownView;
	TextView orderMoneyView;
	String orderMoney;
	String orderNo;
	int countdownSeconds = 5;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_success);
		Intent intent = getIntent();
		orderMoney = intent.getStringExtra("orderMoney");
		orderNo = intent.getStringExtra("soNo");
		setFinishOnTouchOutside(false);
		countdownView = (TextView) findViewById(R.id.tv_count_time);
		orderMoneyView = (TextView) findViewById(R.id.tv_order_money);
		orderMoneyView.setText(orderMoney);
		countdownView.setText("" + countdownSeconds);
		// The message carries what = 1 and is delivered to countdownHandler after 1000 ms.
		Message msg = countdownHandler.obtainMessage(1);
		countdownHandler.sendMessageDelayed(msg, 1000);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return false;
	}

	/**
	 * Initialised as a field when the instance is constructed, before onCreate runs, so it already
	 * exists when onCreate queues the first message.
	 */
	final Handler countdownHandler = new CountdownHandler(this);
}
