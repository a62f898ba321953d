package com.landanex.headline.ui.common.slidingmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.plus.ble.RequireBleDevice;

/**
 * The Bluetooth device entry at the head of the device list, drawn like a device row: a tap goes
 * to the menu item listener, refresh shows whether the device is connected.
 */
public class SlidingMenu extends LinearLayout {
    private TextView nameText;
    private TextView stateText;
    private OnMenuItemClickListener listener;

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.item_device_view, this);
        nameText = (TextView) findViewById(R.id.tv_device_name);
        stateText = (TextView) findViewById(R.id.tv_state);
        nameText.setText("蓝牙设备");
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick();
                }
            }
        });
        refresh(context);
    }

    public void setOnClickListener1(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    public void refresh(Context context) {
        boolean connected = PrefsHelper.getInstance(context).getBoolean(RequireBleDevice.KEY_BLE_CONNECTED, false);
        stateText.setText(connected ? "设备已连接" : "设备未连接");
    }

    public interface OnMenuItemClickListener {
        void onItemClick();
    }
}
