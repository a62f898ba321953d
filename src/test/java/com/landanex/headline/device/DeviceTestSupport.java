package com.landanex.headline.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.branoro.msmartsdk.common.configure.WifiConnectivityManager;
import com.landanex.headline.R;
import com.landanex.headline.TestSupport;
import com.landanex.headline.server.Appliance;
import com.landanex.headline.skgplus.DeviceSelectAddActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.Collections;

/** The phone's Wi-Fi as the onboarding needs it, and the onboarding as a user does it. */
final class DeviceTestSupport {

    static final String HOME_WIFI = "HomeWifi";

    private DeviceTestSupport() {
    }

    /** The phone is on the home Wi-Fi and sees the access point of an appliance waiting for setup. */
    static void homeWifiWithAppliance(String applianceSsid) {
        Application app = RuntimeEnvironment.getApplication();
        // the SDK's Wi-Fi layer belongs to this app process (tests share one JVM)
        if (WifiConnectivityManager.getInstance() != null) {
            WifiConnectivityManager.getInstance().release();
        }
        WifiConnectivityManager.create(app);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = wifi.getConnectionInfo();
        shadowOf(info).setSSID(HOME_WIFI);
        shadowOf(info).setBSSID("02:00:00:00:00:aa");
        shadowOf(wifi).setConnectionInfo(info);
        ScanResult result = new ScanResult();
        result.SSID = applianceSsid;
        result.BSSID = "02:00:00:00:00:01";
        result.capabilities = "[ESS]";
        shadowOf(wifi).setScanResults(Collections.singletonList(result));
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** From the add-device screen (Me tab) to the Wi-Fi setup screen of the blender. */
    static Activity openWifiConfig() {
        Application app = RuntimeEnvironment.getApplication();
        Activity add = TestSupport.start(new Intent(app, DeviceSelectAddActivity.class));
        add.findViewById(R.id.btn_pbj).performClick();
        Activity models = TestSupport.next();
        ((ViewGroup) models.findViewById(R.id.layout_content)).getChildAt(0).performClick();
        Activity guide = TestSupport.next();
        guide.findViewById(R.id.btn_nextstep).performClick();
        return TestSupport.next();
    }

    /** Picks the appliance's SSID in the dialog the scan shows, types the Wi-Fi password and starts the setup. */
    static void configure(Activity config, String password) {
        TestSupport.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(0);
        ((EditText) config.findViewById(R.id.edt_pwd)).setText(password);
        config.findViewById(R.id.btn_search).performClick();
    }

    /** Waits until the app asks for an activity and returns its intent without starting it. */
    static Intent awaitStarted() {
        return awaitStarted(30);
    }

    /** As awaitStarted, for flows that take longer than TestSupport.runUntil waits (the SDK's retries). */
    static Intent awaitStarted(int seconds) {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (shadowOf(app).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            TestSupport.runUntil(() -> true);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return TestSupport.nextIntent();
    }

    /**
     * Logs in and sets up the appliance of this serial number through the app (the SSID is "ms_DB_" and
     * its last four digits); returns the intent of the control page the app opens at the end.
     */
    static Intent onboard(String loginName, String sn) throws Exception {
        TestSupport.login(loginName, "secret1");
        String ssid = "ms_DB_" + sn.substring(sn.length() - 4);
        Appliance appliance = appliance(sn, ssid);
        try {
            homeWifiWithAppliance(ssid);
            configure(openWifiConfig(), "home-pass");
            return awaitStarted();
        } finally {
            appliance.stop();
        }
    }

    /** The first view under root that shows this text. */
    static View findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the row (the nearest clickable view) that shows this text. */
    static void tapRow(Activity activity, String text) {
        View view = findText(activity.getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    static Appliance appliance(String sn, String ssid) throws Exception {
        return new Appliance(sn, ssid, new byte[]{2, 0, 0, 0, 0, 1}, (byte) 1).start();
    }
}
