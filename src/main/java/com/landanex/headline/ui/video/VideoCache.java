/*
 * Reads saved playback settings from the private video_config preferences: a position for each
 * course and lesson, and a speed rate for each course or each address. Each getter builds a
 * slash-separated key, reads it with a default and logs both. Nothing here writes to the store.
 */
package com.landanex.headline.ui.video;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class VideoCache {

    private SharedPreferences prefs;

    public VideoCache(Context ctx) {
        prefs = ctx.getSharedPreferences(
                "video_config", Activity.MODE_PRIVATE);
    }

    public long getSavedPosition(int cid, int sid) {
        // Example: cid 3 and sid 7 give the key cid/3/sid/7, and a missing key yields position 0.
        String file = String.format("cid/%d/sid/%d", cid, sid);
        long position = prefs.getLong(file, 0);
        Log.d("Custom Log", "cache position, file=:" + file + "\nposition=" + position);
        return position;
    }

    public float getCourseRate(int cid) {
        String file = String.format("cid/%d", cid);
        float rate = prefs.getFloat(file, 1.0f);
        Log.d("Custom Log", "cache rate, file=:" + file + "\nrate=" + rate);
        return rate;
    }

    public float getUriRate(String uri) {
        String file = String.format("uri/%s", uri == null ? "" : uri);
        float rate = prefs.getFloat(file, 1.0f);
        Log.d("Custom Log", "cache rate, file=:" + file + "\nrate=" + rate);
        return rate;
    }
}
