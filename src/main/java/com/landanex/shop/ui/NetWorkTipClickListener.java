package com.landanex.shop.ui;

import android.content.Context;
import android.view.View;

/**
 * A tap on the "no network" tip opens the phone's network settings.
 */
public class NetWorkTipClickListener implements View.OnClickListener {
	private final Context context;

	public NetWorkTipClickListener(NetWorkTipView view, Context context) {
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		NetWorkTipView.openNetworkSettings(context);
	}
}
