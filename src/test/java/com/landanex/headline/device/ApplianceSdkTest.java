package com.landanex.headline.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.branoro.msmartsdk.common.datas.DataBodyNetAssignDevIDRequest;
import com.branoro.msmartsdk.common.datas.DataDevice;
import com.branoro.msmartsdk.common.datas.DataMessageAppliances;
import com.branoro.msmartsdk.common.exception.Code;
import com.branoro.msmartsdk.common.net.secsmarts.algorithmAES.SstAlgorithmAES;
import com.branoro.msmartsdk.common.net.secsmarts.algorithmAES.SstAlgorithmHash;
import com.branoro.msmartsdk.common.net.secsmarts.exception.SstException;
import com.branoro.msmartsdk.common.net.secsmarts.keyagreement.SstKeyAgreeMsgDealer;
import com.branoro.msmartsdk.common.net.secsmarts.keyagreement.SstKeyAgreeSstMsgUtil;
import com.branoro.msmartsdk.common.net.secsmarts.utils.SstUtil;
import com.branoro.msmartsdk.common.net.socket.DeviceChannel;
import com.branoro.msmartsdk.common.net.socket.OnChannelTcpListener;
import com.branoro.msmartsdk.common.utils.Util;
import com.branoro.msmartsdk.openapi.MSmartMapListener;
import com.branoro.msmartsdk.openapi.MSmartSDK;
import com.branoro.msmartsdk.openapi.third.MSmartThirdManager;
import com.landanex.headline.TestSupport;
import com.landanex.headline.server.Appliance;
import com.landanex.headline.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/** The appliance SDK's rules beneath the onboarding, and its calls the app does not make, against the same stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ApplianceSdkTest {

    static {
        TestSupport.server();
    }

    @Test
    public void aFrameReadsBackAsItWasPackedAndAnyChangedByteFailsTheChecksum() {
        DataBodyNetAssignDevIDRequest body = new DataBodyNetAssignDevIDRequest();
        body.mDeviceID = "0a0b0c0d0e0f";
        body.mDeviceSN = "0000DB3110000001A0001";
        DataMessageAppliances message = new DataMessageAppliances((byte) 0xDB, Util.getDeviceId(null, null), (short) 67);
        message.mDataBody = body;
        byte[] frame = Util.parcel(message, true);

        DataMessageAppliances read = Util.parse(frame);
        assertEquals(67, read.mMessageType);
        assertEquals(message.mMessageId, read.mMessageId);
        assertEquals((byte) 0xDB, read.mDeviceType);
        assertArrayEquals(body.toBytes(), read.mDataBytes);

        frame[20] ^= 1;
        assertNull(Util.parse(frame));
        assertNull(Util.parse(Arrays.copyOf(Util.parcel(message, false), frame.length - 1)));
    }

    @Test
    public void theCloudRefusesACallSignedWithAnotherAppKey() {
        MSmartSDK.getInstance().initSDKWithAppID(RuntimeEnvironment.getApplication(), Constants.appId, "another-app-key",
                Constants.clientType);
        try {
            AtomicInteger error = new AtomicInteger();
            MSmartSDK.getInstance().getThirdManager().requestDeviceAuth(Constants.appId, "0000DB3110000001A0001",
                    new MSmartMapListener() {
                        @Override
                        public void onComplete(Map<String, Object> map) {
                            fail("authorised with a wrong sign");
                        }

                        @Override
                        public void onError(int code, String message) {
                            error.set(code);
                        }
                    });
            TestSupport.runUntil(() -> error.get() != 0);
            assertEquals(Code.ERROR_SIGN_ILLEGAL, error.get());
        } finally {
            MSmartSDK.getInstance().initSDKWithAppID(RuntimeEnvironment.getApplication(), Constants.appId, Constants.appKey,
                    Constants.clientType);
        }
    }

    @Test
    public void theKeyAgreementAnswerGivesTheDevicesKeyOnlyWithItsHash() throws Exception {
        byte[] k1 = new byte[32];
        byte[] k2 = new byte[32];
        new SecureRandom().nextBytes(k1);
        new SecureRandom().nextBytes(k2);
        // the device's answer: head | AES(k2) under k1 | SHA-256(k2)
        byte[] head = SstKeyAgreeSstMsgUtil.getHead(k2);
        head[5] = 1;
        byte[] answer = concat(head, SstAlgorithmAES.getInstance().encryptAES(k2, k1), SstAlgorithmHash.computeHash(k2));

        SstKeyAgreeMsgDealer dealer = new SstKeyAgreeMsgDealer();
        assertArrayEquals(k2, dealer.kaTcpAnalyze(answer, SstUtil.bytesToHexString(k1)));

        answer[answer.length - 1] ^= 1;
        try {
            dealer.kaTcpAnalyze(answer, SstUtil.bytesToHexString(k1));
            fail("a changed hash was taken");
        } catch (SstException e) {
            assertEquals(115, e.getErrCode());
        }
    }

    @Test
    public void aDeviceChannelConnectsAndSendsTheHeartbeat() throws Exception {
        Appliance appliance = DeviceTestSupport.appliance("0000DB3110000001A0001", "ms_DB_0001");
        try {
            DataDevice device = new DataDevice();
            device.setSN("0000DB3110000001A0001");
            device.setType((byte) 0xDB);
            device.setDeviceId(Util.getDeviceId("ms_DB_0001", "0000DB3110000001A0001"));
            AtomicReference<String> connected = new AtomicReference<String>();
            DeviceChannel channel = new DeviceChannel(RuntimeEnvironment.getApplication(), device, new OnChannelTcpListener() {
                @Override
                public void onConnected(String sn, String ip, int port) {
                    connected.set(sn);
                }

                @Override
                public void onDisconnected(String sn, String ip, int port) {
                }
            }, bytes -> 0);

            channel.updateChannel(InetAddress.getLoopbackAddress().getHostAddress(), appliance.tcpPort());
            TestSupport.runUntil(() -> appliance.received().contains((short) 123) && connected.get() != null);
            channel.release();

            assertEquals("0000DB3110000001A0001", connected.get());
        } finally {
            appliance.stop();
        }
    }

    @Test
    public void anMscSetupAfterASuccessfulOneWaitsForItsOwnAppliance() throws Exception {
        DeviceTestSupport.homeWifiWithAppliance("ms_DB_0006");
        List<Object> results = new CopyOnWriteArrayList<Object>();
        MSmartMapListener listener = collect(results);
        MSmartThirdManager third = MSmartSDK.getInstance().getThirdManager();
        Appliance appliance = DeviceTestSupport.appliance("0000DB3110000006A0006", "ms_DB_0006");
        try {
            third.configureMscDevice("ms_DB_0006", DeviceTestSupport.HOME_WIFI, "home-pass", "", listener, null);
            TestSupport.runUntil(() -> !results.isEmpty());
        } finally {
            appliance.stop();
        }
        assertTrue(results.get(0) instanceof Map);

        // the appliance is gone, so the second setup has nothing to report yet
        third.configureMscDevice("ms_DB_0006", DeviceTestSupport.HOME_WIFI, "home-pass", "", listener, null);
        third.stopConfigureMscDevice();
        assertEquals(1, results.size());
    }

    @Test
    public void aSecondMscSendAfterASuccessfulOneWaitsForItsOwnAppliance() throws Exception {
        DeviceTestSupport.homeWifiWithAppliance("ms_DB_0007");
        List<Object> results = new CopyOnWriteArrayList<Object>();
        MSmartMapListener listener = collect(results);
        MSmartThirdManager third = MSmartSDK.getInstance().getThirdManager();
        Appliance appliance = DeviceTestSupport.appliance("0000DB3110000007A0007", "ms_DB_0007");
        try {
            third.startSendMSC("ms_DB_0007", DeviceTestSupport.HOME_WIFI, "home-pass", listener, null);
            TestSupport.runUntil(() -> !results.isEmpty());
        } finally {
            appliance.stop();
        }
        assertTrue(results.get(0) instanceof Map);

        // the appliance is gone, so the second send has nothing to report yet
        third.startSendMSC("ms_DB_0007", DeviceTestSupport.HOME_WIFI, "home-pass", listener, null);
        third.stopSendMSC();
        assertEquals(1, results.size());
    }

    /** A listener that adds each answer to the list: the result map, or the error code. */
    private static MSmartMapListener collect(List<Object> results) {
        return new MSmartMapListener() {
            @Override
            public void onComplete(Map<String, Object> map) {
                results.add(map);
            }

            @Override
            public void onError(int code, String message) {
                results.add(code);
            }
        };
    }

    private static byte[] concat(byte[]... parts) {
        int length = 0;
        for (byte[] part : parts) {
            length += part.length;
        }
        byte[] all = new byte[length];
        int offset = 0;
        for (byte[] part : parts) {
            System.arraycopy(part, 0, all, offset, part.length);
            offset += part.length;
        }
        return all;
    }
}
