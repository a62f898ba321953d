/*
 * A banner that is visible while the network is unavailable and hidden otherwise. The constructor
 * sets its starting visibility from a one-off check and registers it with ListenerRegistry, so
 * that onNetworkChanged can update it later. Tapping it opens the system settings screen.
 */
package com.landanex.headline.component;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.landanex.headline.R;
import com.landanex.headline.network.ListenerRegistry;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.NetworkChangeListener;

/**
 * 提示断网View
 */
public class NetWorkTipView extends LinearLayout implements NetworkChangeListener {

    Context context;

    public NetWorkTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
        ListenerRegistry.addListener(this);
        if (DensityUtils.isNetworkAvailable(context)){
            setVisibility(GONE);
        }else{
            setVisibility(VISIBLE);
        }
    }

    private void initView(final Context context) {
        // With a non-null root, inflate returns that root, so the click listener is set on this
        // whole view rather than on the inflated child.
        LayoutInflater.from(context).inflate(R.layout.layout_networkchanged_view, this).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openNetworkSettings(context);
                    }
                });
    }

    public static void openNetworkSettings(final Context context) {
        Intent intent = new Intent();
        // On API 14 and above the general settings screen opens; older versions target the
        // wireless settings activity by component name.
        if(Build.VERSION.SDK_INT >= 14){
            intent.setAction(Settings.ACTION_SETTINGS);
        }else{
            ComponentName component = new ComponentName("com.android.settings",
                    "com.android.settings.WirelessSettings");
            intent.setComponent(component);
        }

        context.startActivity(intent);
    }

    @Override
    public void onNetworkChanged(NetworkInfo networkInfo) {
        // A null NetworkInfo counts as offline, so the banner is shown.
        if(networkInfo != null && networkInfo.isAvailable()){
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }
}
