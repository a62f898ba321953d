package com.landanex.shop.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.landanex.shop.ui.homepage.customer.ChatActivity;

/**
 * A tap on the new-message mark marks the messages read and opens the customer-service chat.
 */
public class NewMessageClickListener implements View.OnClickListener {
	private final NewMessageReceivedView view;
	private final Context context;

	public NewMessageClickListener(NewMessageReceivedView view, Context context) {
		this.view = view;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		view.onNewMessageRead();
		context.startActivity(new Intent(context, ChatActivity.class));
	}
}
