package com.landanex.shop.ui.more;

import android.widget.CompoundButton;

import com.landanex.headline.utils.PrefsHelper;

/**
 * Keeps the Sina authorisation switch in the "oauth_sina" preference.
 */
public class SinaSwitchListener implements CompoundButton.OnCheckedChangeListener {

    private final MoreActivity activity;

    public SinaSwitchListener(MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        PrefsHelper.getInstance(activity.getApplicationContext()).putBoolean("oauth_sina", isChecked);
    }
}
