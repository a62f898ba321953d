package com.landanex.headline.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.ui.photo.LocationUtil;

/**
 * Screen sizes and unit conversion, the soft keyboard, and facts about the device, the app and the
 * network. The code calls several jobs under more than one name; each extra name is a one-line
 * alias.
 */
public class DensityUtils {

    /**
     * Request code of the crop screen that startPhotoZoom opens; its result carries the cropped
     * bitmap as the extra "data".
     */
    public static final int REQUEST_CROP = 11;
    private static final int CROP_SIZE = 200;

    public interface KeyboardVisibilityListener {
        void onVisibilityChanged(int keyboardHeight, boolean visible);
    }

    private static DisplayMetrics metrics(Context context) {
        return (context != null ? context.getResources() : Resources.getSystem()).getDisplayMetrics();
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * metrics(context).density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int toPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int px2dp(Context context, float px) {
        return (int) (px / metrics(context).density + 0.5f);
    }

    /**
     * The words for a score of one to five stars (a trial report's); empty for another score.
     */
    public static String getScoreDescription(int score) {
        String[] words = {"很差", "较差", "一般", "满意", "非常满意"};
        return score >= 1 && score <= 5 ? words[score - 1] : "";
    }

    public static int convertSize(Context context, float px) {
        return px2dp(context, px);
    }

    public static float getDensity(Context context) {
        return metrics(context).density;
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static void initScreenMetrics(Activity activity) {
        SKGHeadlineApplication.initScreenSize(activity);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideKeyboard(Context context, View view) {
        hideSoftInput(context, view);
    }

    public static void hideSoftKeyboard(Context context, View view) {
        hideSoftInput(context, view);
    }

    public static void showSoftInput(Context context, View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    /**
     * Tells the listener each time the soft keyboard opens or closes, judged by how much of the
     * window's content it covers.
     */
    public static void addKeyboardVisibilityListener(Activity activity, final KeyboardVisibilityListener listener) {
        final View root = activity.findViewById(android.R.id.content);
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean shown;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                int keyboardHeight = root.getRootView().getHeight() - visible.bottom;
                boolean nowShown = keyboardHeight > root.getRootView().getHeight() / 4;
                if (nowShown != shown) {
                    shown = nowShown;
                    listener.onVisibilityChanged(keyboardHeight, nowShown);
                }
            }
        });
    }

    public static void setKeyboardVisibilityListener(Activity activity, KeyboardVisibilityListener listener) {
        addKeyboardVisibilityListener(activity, listener);
    }

    public static void observeKeyboard(Activity activity, KeyboardVisibilityListener listener) {
        addKeyboardVisibilityListener(activity, listener);
    }

    /**
     * Opens the system crop screen on a square of the image; the result comes back to the
     * activity with request code REQUEST_CROP.
     */
    public static void startPhotoZoom(Activity activity, Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", CROP_SIZE);
        intent.putExtra("outputY", CROP_SIZE);
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getUuid(Context context) {
        return getDeviceId(context);
    }

    public static String getAppVersion(Context context) {
        PackageInfo info = packageInfo(context);
        return info != null ? info.versionName : "";
    }

    public static String getVersionName(Context context) {
        return getAppVersion(context);
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info != null ? info.versionCode : 0;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The channel the build is published on: the manifest's UMENG_CHANNEL meta-data, or null.
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            return info.metaData != null ? info.metaData.getString("UMENG_CHANNEL") : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The active network's type name ("WIFI", "MOBILE", ...), or "none".
     */
    public static String getNetType() {
        NetworkInfo info = ((ConnectivityManager) SKGHeadlineApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null ? info.getTypeName() : "none";
    }

    public static String getOperator() {
        return ((TelephonyManager) SKGHeadlineApplication.getInstance()
                .getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
    }

    /**
     * Starts the location service; the callback gets the place once it is known.
     */
    public static void requestLocation(LocationUtil.LocationCallback callback) {
        LocationUtil locationUtil = LocationUtil.getInstance(SKGHeadlineApplication.getInstance());
        locationUtil.setOnObjectCallBackListener(callback);
        locationUtil.startMonitor();
    }

    /**
     * A nickname as shown to others: a mobile number has its middle four digits hidden.
     */
    public static String displayName(String name) {
        if (name != null && name.matches("1\\d{10}")) {
            return name.substring(0, 3) + "****" + name.substring(7);
        }
        return StringUtils.nullToEmpty(name);
    }

    public static String formatName(String name) {
        return displayName(name);
    }

    public static String formatNickname(String name) {
        return displayName(name);
    }

    public static String ellipsizeText(String text) {
        return StringUtils.ellipsizeGbk(text);
    }

    public static String getType(int type) {
        return String.valueOf(type);
    }

    /**
     * Whether a scroll view takes over a vertical drag from its children by default.
     */
    public static boolean isNestedScrollDefault() {
        return false;
    }

    /**
     * Whether the text is a mainland mobile number (11 digits from 1).
     */
    public static boolean isMobileNumber(String text) {
        return text != null && text.matches("^1[0-9]{10}$");
    }

    /**
     * Whether the app's process is the one in the foreground.
     */
    public static boolean isAppOnForeground(Context context) {
        android.app.ActivityManager manager = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        java.util.List<android.app.ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (android.app.ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.processName.equals(context.getPackageName())) {
                    return process.importance == android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }
}
