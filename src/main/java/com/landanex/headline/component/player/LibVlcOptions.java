package com.landanex.headline.component.player;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.ArrayList;

/**
 * The options the one LibVLC instance is created with: reconnect and cache for network streams,
 * and a more verbose log in debuggable builds.
 */
public class LibVlcOptions {

    private static final int NETWORK_CACHING_MS = 1500;

    public static ArrayList<String> getOptions(Context context) {
        ArrayList<String> options = new ArrayList<String>();
        options.add("--http-reconnect");
        options.add("--network-caching=" + NETWORK_CACHING_MS);
        boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        options.add(debuggable ? "-vv" : "-v");
        return options;
    }
}
