package com.landanex.shop.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;

import com.landanex.headline.R;

/**
 * The shop's quick entry: a customer-service icon and a cart icon that the bound screen gives
 * click actions. CustomQuickEntryUtil's broadcasts show and hide them and the new-message dot.
 */
public class FloatService extends Service {

    public ImageView floatIcon;
    public ImageView cartIcon;
    public boolean messageShown;

    private final IBinder binder = new LocalBinder();

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.landanex.shop.float_show".equals(action)) {
                floatIcon.setVisibility(View.VISIBLE);
                cartIcon.setVisibility(View.VISIBLE);
            } else if ("com.landanex.shop.float_hide".equals(action)) {
                floatIcon.setVisibility(View.GONE);
                cartIcon.setVisibility(View.GONE);
            } else if ("com.landanex.shop.float_message_show".equals(action)) {
                messageShown = true;
            } else if ("com.landanex.shop.float_message_hide".equals(action)) {
                messageShown = false;
            }
        }
    };

    public class LocalBinder extends Binder {
        public FloatService getService() {
            return FloatService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        floatIcon = new ImageView(this);
        floatIcon.setImageResource(R.drawable.icon);
        cartIcon = new ImageView(this);
        cartIcon.setImageResource(R.drawable.icon);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.landanex.shop.float_show");
        filter.addAction("com.landanex.shop.float_hide");
        filter.addAction("com.landanex.shop.float_message_show");
        filter.addAction("com.landanex.shop.float_message_hide");
        registerReceiver(receiver, filter);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
