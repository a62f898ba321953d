package com.landanex.headline.skgplus.app;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.landanex.headline.utils.DensityUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's Application: the channel and version it reports, the device id, a handler on
 * the main looper, and the device screens (skgplus) opened so far.
 */
public abstract class BaseApplication extends Application {
    private static Handler handler;
    /**
     * Held weakly: the screens add themselves and never remove themselves.
     */
    private static final List<WeakReference<Activity>> activities = new ArrayList<>();

    public abstract String getChannel();

    public abstract String getAppVersion();

    /**
     * The phone's id, for the analytics logs. Not named getDeviceId: Context has an int
     * getDeviceId() since API 34.
     */
    public String getAppDeviceId() {
        return DensityUtils.getDeviceId(this);
    }

    public static void addActivity(Activity activity) {
        activities.add(new WeakReference<>(activity));
    }

    public static Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }
}
