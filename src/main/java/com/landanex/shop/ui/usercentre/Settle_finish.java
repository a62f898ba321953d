/*
 * Shown after an order is placed, with one button that opens that order's details and another that
 * returns to the main screen. The order number comes from the "soNo" extra and is read once in
 * initViews. Each button starts the next screen and then finishes this one, except when the order
 * number is missing.
 */
package com.landanex.shop.ui.usercentre;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.landanex.headline.R;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.ui.MainActivity;
import com.landanex.shop.ui.base.BaseActivity;
import com.landanex.shop.ui.usercentre.order.OrderInfoActivity;

public class Settle_finish extends BaseActivity {
	Button orderListButton, homeButton;
	String orderNo;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settle_account_finish);
		initViews();

	}

	private void initViews() {
		orderListButton = (Button) findViewById(R.id.btn_goto_orderlist);
		orderListButton.setOnClickListener(this);
		homeButton = (Button) findViewById(R.id.btn_goto_home);
		homeButton.setOnClickListener(this);
		Intent intent = getIntent();
		orderNo = intent.getStringExtra("soNo");
		initTitle();
		titleHelper.setBackButtonVisibility(4);
		titleHelper.setTitle(getString(R.string.orderSuccess));

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_goto_orderlist:
			intent = new Intent(this, OrderInfoActivity.class);
			// A null or empty order number shows a toast and returns before finish, so the user
			// stays on this screen.
			if (orderNo != null && !orderNo.isEmpty()) {
				intent.putExtra("soNo", orderNo);
				startActivity(intent);
			} else {
				Toast.makeText(this, "无订单编号！", Toast.LENGTH_SHORT).show();
				return;
			}
			finish();
			break;
		case R.id.btn_goto_home:
			// Sets the application-wide selected tab to 0 before starting MainActivity.
			SKGHeadlineApplication.setSelectedTab(Integer.valueOf(0));
			startActivity(new Intent(Settle_finish.this, MainActivity.class));
			finish();
			break;
		default:
			break;
		}
	}
}
