package com.landanex.headline.utils;

import android.view.View;

/**
 * Hides and shows the status and navigation bars for full-screen views.
 */
public class SystemUiHelper {

    public static void hideSystemUi(View view) {
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    public static void showSystemUi(View view) {
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }
}
