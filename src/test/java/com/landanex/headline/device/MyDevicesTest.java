package com.landanex.headline.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.landanex.headline.R;
import com.landanex.headline.TestSupport;
import com.landanex.headline.db.dao.NursedNotesDao;
import com.landanex.headline.msg.PushReceiver;
import com.landanex.headline.server.StubServer;
import com.landanex.headline.skgplus.wifi.DeviceSetActivity;
import com.landanex.headline.skgplus.wifi.WifiControlWebActivity;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.plus.ble.RequireBleDevice;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class MyDevicesTest {

    static {
        TestSupport.server();
    }

    @Test
    public void aListedDeviceOpensItsControlPageWithItsSettings() throws Exception {
        DeviceTestSupport.onboard("lister", "0000DB3110000005A0005");

        Activity devices = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), MyDevicesActivity.class));
        TestSupport.runUntil(() -> TestSupport.shows(devices, "设备在线"));
        DeviceTestSupport.tapRow(devices, "2089破壁机");
        Intent intent = TestSupport.nextIntent();
        assertEquals(WifiControlWebActivity.class.getName(), intent.getComponent().getClassName());

        Activity control = TestSupport.start(intent);
        assertTrue(TestSupport.shows(control, "2089破壁机"));
        control.findViewById(R.id.topRightLayout).performClick();
        assertEquals(DeviceSetActivity.class.getName(), TestSupport.nextIntent().getComponent().getClassName());

        // a phone without a BLE adapter
        devices.onBackPressed();
        assertTrue(devices.isFinishing());
    }

    @Test
    public void theLastDayOfBleUseIsUploaded() {
        TestSupport.login("bra-user", "secret1");
        StringBuilder minutes = new StringBuilder();
        for (int day = 1; day <= 31; day++) {
            minutes.append(day == 1 ? "" : ",").append(day == 7 ? 42 : 0);
        }
        new NursedNotesDao(RuntimeEnvironment.getApplication()).insert("2026-11", minutes.toString());
        PrefsHelper.getInstance().putString(RequireBleDevice.LAST_USE_DATE_KEY, "2026-11-07");

        TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), MyDevicesActivity.class));
        TestSupport.runUntil(() -> TestSupport.server().lastRequest("/api/v2/smart/bra/history.htm") != null);

        StubServer.Request history = TestSupport.server().lastRequest("/api/v2/smart/bra/history.htm");
        assertEquals("2026-11-07", history.param("useDate"));
        assertEquals("42", history.param("useSecond"));
        assertEquals(PrefsHelper.getInstance().getString("sid"), history.param("sid"));
    }

    @Test
    public void aPushedDeviceReportReachesTheControlPage() {
        String report = "{\"deviceName\":\"2089破壁机\",\"status\":\"running\"}";
        assertEquals("javascript:getData('media_iot_report','" + report + "')", scriptForPushedReport("2089破壁机", report));
    }

    @Test
    public void aPushedReportWithAnApostropheReachesTheControlPageAsOneString() {
        assertEquals("javascript:getData('media_iot_report','{\"deviceName\":\"Mia\\'s blender\",\"status\":\"running\"}')",
                scriptForPushedReport("Mia's blender", "{\"deviceName\":\"Mia's blender\",\"status\":\"running\"}"));
    }

    /** Opens the control page of deviceName, has the push service hand the app report, and returns the script the page is given. */
    private static String scriptForPushedReport(String deviceName, String report) {
        Application app = RuntimeEnvironment.getApplication();
        // as the developer device list opens it
        Activity control = TestSupport.start(new Intent(app, WifiControlWebActivity.class)
                .putExtra("url", "http://lifetest.appvendor.example/breaking-machine/index.html")
                .putExtra("deviceName", deviceName));

        // the push service hands the app a device report
        String payload = "{\"msgTargettype\":\"media_iot_report\",\"msgTargetcontent\":" + JSONObject.quote(report) + "}";
        app.sendBroadcast(new Intent(app, PushReceiver.class).putExtra("action", 10001)
                .putExtra("payload", payload.getBytes(StandardCharsets.UTF_8)));
        WebView web = (WebView) control.findViewById(R.id.webview);
        TestSupport.runUntil(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:getData("));
        return shadowOf(web).getLastLoadedUrl();
    }
}
