package com.landanex.headline.utils;

import android.net.NetworkInfo;

/**
 * Told of each change of the network connection; info is null when there is none.
 */
public interface NetworkChangeListener {
    void onNetworkChanged(NetworkInfo info);
}
