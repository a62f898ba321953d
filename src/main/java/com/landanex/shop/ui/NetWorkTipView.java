/*
 * A tip bar that is visible only while the network is unavailable. The constructor sets the
 * starting visibility from DensityUtils.isNetworkAvailable and registers with ListenerRegistry,
 * and from then on onNetworkChanged keeps the visibility in step. Taps are handled by
 * NetWorkTipClickListener.
 */
package com.landanex.shop.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.landanex.headline.R;
import com.landanex.headline.utils.NetworkChangeListener;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.network.ListenerRegistry;

public class NetWorkTipView extends LinearLayout implements NetworkChangeListener {

	Context context;

	public NetWorkTipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView(context);
		ListenerRegistry.registerListener(this);
		if (!DensityUtils.isNetworkAvailable(context)) {
			setVisibility(LinearLayout.VISIBLE);
		} else {
			setVisibility(LinearLayout.GONE);
		}
	}

	private void initView(Context context) {
		// Inflating with this as the root returns this view itself, so the click listener covers
		// the whole tip bar rather than one child.
		LayoutInflater.from(context).inflate(
				R.layout.layout_networkchanged_view, this).setOnClickListener(
				new NetWorkTipClickListener(this, context));
	}

	public static void openNetworkSettings(Context context) {
		Intent intent = new Intent();
		// From API 14 the general settings screen is opened by its action; older versions name the
		// wireless settings component directly.
		if (android.os.Build.VERSION.SDK_INT >= 14) {
			intent = new Intent(Settings.ACTION_SETTINGS);
		} else {
			ComponentName comp = new ComponentName("com.android.settings",
					"com.android.settings.WirelessSettings");
			intent.setComponent(comp);
		}
		context.startActivity(intent);
	}

	@Override
	public void onNetworkChanged(NetworkInfo networkInfo) {
		// A null NetworkInfo counts as offline, so the bar is shown.
		if (networkInfo != null && networkInfo.isAvailable()) {
			setVisibility(LinearLayout.GONE);
		} else {
			setVisibility(LinearLayout.VISIBLE);
		}
	}

}
