package com.landanex.headline.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.landanex.headline.TestSupport;
import com.landanex.headline.server.Appliance;
import com.landanex.headline.server.StubServer;
import com.landanex.headline.skgplus.wifi.WifiControlWebActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
}
