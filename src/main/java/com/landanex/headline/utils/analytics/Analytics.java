/*
 * Records app analytics as text lines appended to a local log file. init turns reporting on, fixes
 * the log path through EventLogger and asks DensityUtils for a location, whose callback writes one
 * line of device info plus location. Each report method has EventLogger build its line on the
 * calling thread, then hands it to WriteTask, which appends it to EventLogger.logPath in the
 * background. Every report method except reportLocation does nothing until init has set enabled.
 */
package com.landanex.headline.utils.analytics;

import android.content.Context;
import android.os.AsyncTask;

import com.landanex.headline.ui.photo.LocationUtil;
import com.landanex.headline.utils.DensityUtils;

import java.util.HashMap;
import java.util.concurrent.Executors;

public class Analytics {
    /**
     * Gates the page and event reports. Only init sets it and nothing here clears it, so reports
     * made before init are dropped rather than queued.
     */
    public static boolean enabled = false;

    public static void init() {
        enabled = true;
        // Must run before any WriteTask because it sets EventLogger.logPath from the device id and
        // today's date. That path stays in use until getLogFilePath is called again.
        EventLogger.getLogFilePath();
        DensityUtils.requestLocation(new LocationUtil.LocationCallback() {

            @Override
            public void onLocationSuccess(String address, String city, String country, double latitude, double longitude) {
                String e = "province:" + address + "," + "city:" + city + "\n";
                reportLocation(address, city);
            }

            @Override
            public void onFailure() {
                // A failed lookup still writes the device-info line, with fixed text in place of
                // province and city.
                reportLocation("unkown", "unkown");
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * Not gated by enabled. The line is the device-info pairs followed by "province:P,city:C\n".
     * It runs on a new cached thread pool rather than AsyncTask's default executor, so it is not
     * ordered with the page and event writes.
     */
    public static void reportLocation(String province, String city) {
        String deviceInfo = EventLogger.buildDeviceInfo();
        String formatLocation = "province:" + province + "," + "city:" + city + "\n";
        new WriteTask().executeOnExecutor(Executors.newCachedThreadPool(), deviceInfo + formatLocation);
    }

    public static void reportPageOut(Context ctx) {
        if (enabled) {
            // A null context is logged as page "unknown"; otherwise the page is the context's
            // simple class name.
            String pageName = ctx != null ? ctx.getClass().getSimpleName() : "unknown";
            new WriteTask().execute(EventLogger.buildPageOutLog(pageName));
        }
    }

    public static void reportPageOut(Context ctx, HashMap<String, String> parameters) {
        if (enabled) {
            String pageName = ctx != null ? ctx.getClass().getSimpleName() : "unknown";
            new WriteTask().execute(EventLogger.buildPageOutLog(pageName, parameters));
        }
    }

    public static void reportPageEnter(Context ctx) {
        if (enabled) {
            String pageName = ctx != null ? ctx.getClass().getSimpleName() : "unknown";
            new WriteTask().execute(EventLogger.buildPageEnterLog(pageName));
       }
    }

    public static void reportPageEnter(Context ctx, HashMap<String, String> parameters) {
        if (enabled) {
            String pageName = ctx != null ? ctx.getClass().getSimpleName() : "unknown";
            new WriteTask().execute(EventLogger.buildPageEnterLog(pageName, parameters));
        }
    }

    public static void reportPageStart(String eventId) {
        if (enabled) {
            new WriteTask().execute(EventLogger.buildPageStartLog(eventId));
        }
    }

    public static void reportPageStart(String eventId, HashMap<String, String> parameters) {
        if (enabled) {
            new WriteTask().execute(EventLogger.buildPageStartLog(eventId,parameters));
        }
    }

    public static void reportPageEnd(String eventId) {
        if (enabled) {
            new WriteTask().execute(EventLogger.buildPageEndLog(eventId));
        }
    }

    public static void reportPageEnd(String eventId, HashMap<String, String> parameters) {
        if (enabled) {
            new WriteTask().execute(EventLogger.buildPageEndLog(eventId,parameters));
        }
    }

    public static void reportEvent(Context ctx, String eventId) {
        if (enabled) {
            String eventName = eventId;
            String s = EventLogger.buildEventLog(eventName);
            new WriteTask().execute(s);
        }
    }

    public static void reportEvent(Context ctx, String eventId, HashMap<String, String> parameters) {
        if (enabled) {
            String eventName = eventId;
            String s = EventLogger.buildEventLog(eventName,parameters);
            new WriteTask().execute(s);
        }
    }

    /** Same as reportPageStart. */
    public static void onPageStart(String eventId) {
        reportPageStart(eventId);
    }

    /** Same as reportPageEnd. */
    public static void onPageEnd(String eventId) {
        reportPageEnd(eventId);
    }

    /** Same as reportPageEnter. */
    public static void onResume(Context ctx) {
        reportPageEnter(ctx);
    }

    /** Same as reportPageOut. */
    public static void onPause(Context ctx) {
        reportPageOut(ctx);
    }

    /**
     * The first task parameter is the finished log line. The target file is read from
     * EventLogger.logPath when the task runs, not when it is created. execute() puts these tasks
     * on AsyncTask's default serial executor, so report lines are appended one at a time in call
     * order.
     */
    static class WriteTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            if (params != null && params.length > 0) {
                // Writes with no separator, because every built line already ends in a newline.
                TextFileWriter.writeFile(params[0].toString(), EventLogger.logPath, true);
            }
            return null;
        }
    }
}
