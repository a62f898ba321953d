package com.landanex.headline.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.landanex.headline.TestSupport;
import com.landanex.headline.server.Appliance;
import com.landanex.headline.server.StubServer;
import com.landanex.headline.skgplus.wifi.WarmMessageActivity;
import com.landanex.headline.skgplus.wifi.WifiControlWebActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WifiOnboardingTest {

    static {
        TestSupport.server();
    }

    private Appliance appliance;

    @After
    public void tearDown() {
        if (appliance != null) {
            appliance.stop();
        }
    }

    @Test
    public void aBlenderIsSetUpThroughTheSdkBoundAndListed() throws Exception {
        TestSupport.login("onboarder", "secret1");
        appliance = DeviceTestSupport.appliance("0000DB3110000001A0001", "ms_DB_0001");
        DeviceTestSupport.homeWifiWithAppliance("ms_DB_0001");

        Activity config = DeviceTestSupport.openWifiConfig();
        DeviceTestSupport.configure(config, "home-pass");
        Intent control = DeviceTestSupport.awaitStarted();

        assertEquals(WifiControlWebActivity.class.getName(), control.getComponent().getClassName());
        assertEquals("2089破壁机", control.getStringExtra("deviceName"));
        // discovery, the device id, the 0xA0 information
        assertTrue(appliance.received().containsAll(Arrays.asList((short) 146, (short) 67, (short) 32)));
        StubServer.Request bind = TestSupport.server().lastRequest("/api/v1/device/manage/bind");
        assertEquals("ms_DB_0001", bind.param("sign"));

        Activity devices = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), MyDevicesActivity.class));
        TestSupport.runUntil(() -> TestSupport.shows(devices, "2089破壁机") && TestSupport.shows(devices, "设备在线"));
    }

    @Test
    public void noApplianceInSightEndsTheScanOnTheWarmMessageWithTheHotline() {
        TestSupport.login("no-appliance", "secret1");
        DeviceTestSupport.homeWifiWithAppliance("OfficeWifi");

        DeviceTestSupport.openWifiConfig();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        Intent warm = TestSupport.nextIntent();

        assertEquals(WarmMessageActivity.fromScanSsidKey, warm.getStringExtra(WarmMessageActivity.extraIdKey));
        Activity message = TestSupport.start(warm);
        TestSupport.runUntil(() -> TestSupport.shows(message, "客服热线：400-889-1234 或 0755-8888-6666 "));
    }

    @Test
    public void withWifiOnButNoNetworkJoinedTheSetupAsksForAWifiFirst() {
        TestSupport.login("no-network", "secret1");
        DeviceTestSupport.homeWifiWithAppliance("ms_DB_0005");
        // Wi-Fi is switched on but the phone has not joined any network
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance());

        DeviceTestSupport.configure(DeviceTestSupport.openWifiConfig(), "home-pass");

        assertEquals("WIFI未连接", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anApplianceThatLeavesAfterItsIdEndsOnTheConfigError() throws Exception {
        TestSupport.login("leaving-appliance", "secret1");
        appliance = DeviceTestSupport.appliance("0000DB3110000002A0002", "ms_DB_0002");
        appliance.setLeavesAfterId(true);
        DeviceTestSupport.homeWifiWithAppliance("ms_DB_0002");

        DeviceTestSupport.configure(DeviceTestSupport.openWifiConfig(), "home-pass");
        Intent warm = DeviceTestSupport.awaitStarted(60);

        assertEquals(WarmMessageActivity.fromNetConfigErrorKey, warm.getStringExtra(WarmMessageActivity.extraIdKey));
        // it took its id (67), then was not there to tell its information (32)
        assertTrue(appliance.received().contains((short) 67));
        assertTrue(!appliance.received().contains((short) 32));
    }

    @Test
    public void anApplianceThatNeverAnswersOnTcpEndsOnTheConfigTimeout() throws Exception {
        TestSupport.login("mute-appliance", "secret1");
        appliance = DeviceTestSupport.appliance("0000DB3110000004A0004", "ms_DB_0004");
        appliance.setAnswersTcp(false);
        DeviceTestSupport.homeWifiWithAppliance("ms_DB_0004");

        DeviceTestSupport.configure(DeviceTestSupport.openWifiConfig(), "home-pass");
        TestSupport.runUntil(() -> appliance.received().contains((short) 67));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(80));
        Intent warm = DeviceTestSupport.awaitStarted();

        assertEquals(WarmMessageActivity.fromConfigTimeOutKey, warm.getStringExtra(WarmMessageActivity.extraIdKey));
    }

    @Test
    public void anApplianceTheCloudDoesNotKnowEndsOnTheAuthError() throws Exception {
        TestSupport.login("unknown-appliance", "secret1");
        appliance = DeviceTestSupport.appliance("0000DB31100000FFA00FF", "ms_DB_00FF");
        DeviceTestSupport.homeWifiWithAppliance("ms_DB_00FF");

        DeviceTestSupport.configure(DeviceTestSupport.openWifiConfig(), "home-pass");
        Intent warm = DeviceTestSupport.awaitStarted();

        assertEquals(WarmMessageActivity.fromAuthorErrorKey, warm.getStringExtra(WarmMessageActivity.extraIdKey));
        assertEquals("device not in the cloud", warm.getStringExtra(WarmMessageActivity.authorErrorExtraKey));
    }

    @Test
    public void anApplianceBoundToAnotherMemberEndsOnTheBindError() throws Exception {
        TestSupport.login("second-owner", "secret1");
        appliance = DeviceTestSupport.appliance("0000DB3110000003A0003", "ms_DB_0003");
        DeviceTestSupport.homeWifiWithAppliance("ms_DB_0003");

        DeviceTestSupport.configure(DeviceTestSupport.openWifiConfig(), "home-pass");
        Intent warm = DeviceTestSupport.awaitStarted();

        assertEquals(WarmMessageActivity.fromBindErrorKey, warm.getStringExtra(WarmMessageActivity.extraIdKey));
    }
}
