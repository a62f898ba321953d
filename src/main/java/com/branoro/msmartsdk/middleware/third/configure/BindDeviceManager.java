/*
 * Runs device network setup as a chain of asynchronous steps: enable Wi-Fi, join the router, join
 * the device's own access point and discover the device by UDP broadcast. Over TCP it then writes
 * the device ID, reads its info, sends the router credentials and switches its mode. It rejoins
 * the router, rediscovers the device there and, when isNeedActive is set, binds it over HTTP.
 * runStep dispatches on the shared step field, and each callback advances step and calls runStep
 * again, retries, or calls failConfigure. notifyProgress reports every finished step and clears
 * retryCount, and failConfigure and reset tear the session down.
 */
package com.branoro.msmartsdk.middleware.third.configure;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.branoro.msmartsdk.common.configure.BroadcastManager;
import com.branoro.msmartsdk.common.configure.TcpManager;
import com.branoro.msmartsdk.common.configure.WifiConnectivityManager;
import com.branoro.msmartsdk.common.datas.DataBodyDevGetInformationRequest;
import com.branoro.msmartsdk.common.datas.DataBodyDevGetInformationResponse;
import com.branoro.msmartsdk.common.datas.DataBodyNetAssignDevIDRequest;
import com.branoro.msmartsdk.common.datas.DataBodyNetConfigWifiRequest;
import com.branoro.msmartsdk.common.datas.DataBodyNetConfigWifiResponse;
import com.branoro.msmartsdk.common.datas.DataBodyNetSwitchWifiModeRequest;
import com.branoro.msmartsdk.common.datas.DataBodyNetSwitchWifiModeResponse;
import com.branoro.msmartsdk.common.datas.DataDevice;
import com.branoro.msmartsdk.common.datas.DataMessageAppliances;
import com.branoro.msmartsdk.common.exception.Code;
import com.branoro.msmartsdk.common.exception.MSmartError;
import com.branoro.msmartsdk.common.externalLibs.asyncHttp.BaseJsonHttpResponseHandler;
import com.branoro.msmartsdk.common.externalLibs.asyncHttp.RequestParams;
import com.branoro.msmartsdk.common.externalLibs.gson.reflect.TypeToken;
import com.branoro.msmartsdk.common.net.RequestCallback;
import com.branoro.msmartsdk.common.net.http.AsyncClient;
import com.branoro.msmartsdk.common.net.http.ServerRequest;
import com.branoro.msmartsdk.common.net.http.models.BaseResult;
import com.branoro.msmartsdk.common.net.http.models.ThirdDeviceBindResult;
import com.branoro.msmartsdk.common.utils.BroadcastFilter;
import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.common.utils.Urls;
import com.branoro.msmartsdk.common.utils.Util;
import com.branoro.msmartsdk.common.utils.WifiSecurityType;

import java.util.ArrayList;

/**
 * All progress lives in instance fields shared by the anonymous callbacks, so one instance drives
 * one session at a time. Calling startConfigure again mid-run overwrites the fields that the
 * running callbacks read.
 */
public class BindDeviceManager implements IBindDevice {
    /**
     * SSID of the device's access point, taken from the QR code in startConfigure. It is the
     * target of CONNECT_MIDEA_AP and the value of the "SSID" rule in both broadcast filters.
     */
    private String mideaApSsid;
    /**
     * The router credentials are used three times: to join the router, as the payload of
     * WRITE_WIFI_CONFIGURE, and by reset to rejoin the router.
     */
    private String routerSsid;
    private String routerPassword;
    /**
     * May arrive null from the caller. It is replaced by the capabilities reported when
     * FIND_ROUTER_AP connects, then mapped to a security type for the Wi-Fi write.
     */
    String routerCapabilities;
    /**
     * Set only when the last step succeeds. notifyProgress then adds the result data to the bundle
     * and calls reset(null).
     */
    boolean finished;
    /**
     * Set by reset so that callbacks still pending from a torn-down run skip their retry branch.
     * clearInfo sets it back to false once reset completes.
     */
    boolean cancelled;
    /**
     * Step count reported as totalStep. startConfigure recomputes it and drops one when
     * isNeedActive is false, since ACTIVE_DEVICE then does nothing.
     */
    private int totalSteps = BindDeviceStep.values().length;
    private String qrCode;
    private String userId;
    /**
     * clearInfo leaves this set, because failConfigure reports through it after reset has wiped
     * the other session fields.
     */
    private RequestCallback<Bundle> callback;
    /**
     * Each callback assigns this before calling runStep. notifyProgress reads it for currentStep,
     * so its value at that moment decides which step is reported.
     */
    BindDeviceStep step;
    /**
     * Retries used by the current step. It is checked with >= 5 before being incremented, so a
     * step runs at most six times: the first try plus five retries. notifyProgress zeroes it on
     * each step success.
     */
    int retryCount;
    /**
     * Retries of the device ID write; kept across the rescans it triggers, which clear retryCount.
     */
    int writeIdRetryCount;
    /**
     * Device found in AP mode by GET_BASE_INFORMATION. Every later TCP message takes its type, ID,
     * IP and port from here, and the steps update its ID, sub type, protocol version and SL data
     * in place.
     */
    DataDevice device;
    /**
     * Server reply from ACTIVE_DEVICE. It is returned as "device" in the final progress bundle
     * when isNeedActive is set.
     */
    ThirdDeviceBindResult bindResult;
    /**
     * Static, so it applies to every instance. It is read in startConfigure, ACTIVE_DEVICE,
     * findDeviceCallback and notifyProgress to decide whether the server bind step runs and what
     * the final bundle holds.
     */
    public static boolean isNeedActive = false;

    /**
     * Validates input, stores the session and starts at ENABLE_WIFI. callBack must be non-null. A
     * null router SSID, password or QR code is reported as error 4014 through callBack before any
     * field is written. routerCapabilities and userId are not checked.
     */
    @Override
    public void startConfigure(String routerSsid, String routerPassword, String routerCapabilities, String qrcode,
                               String userId, RequestCallback<Bundle> callBack) {
        Util.notNull(callBack, "startConfigure callBack");
        // 请输入有效的WIFI名和密码和MideaAP的SSID
        if (routerPassword == null || routerSsid == null || qrcode == null) {
            LogUtils.e("ConfigureManager", "start configure failed : " + Code.getCodeMessage(4014));
            Util.callOnFailure(callBack, 4014);
            return;
        }
        this.routerSsid = routerSsid;
        this.routerPassword = routerPassword;
        this.routerCapabilities = routerCapabilities;
        this.qrCode = qrcode;
        // The access point SSID depends entirely on Util.getSSIDFromQRCode parsing the QR code, so
        // both the AP connect and the broadcast filter use its result.
        this.mideaApSsid = Util.getSSIDFromQRCode(qrcode);
        this.userId = userId;
        this.callback = callBack;
        this.step = BindDeviceStep.ENABLE_WIFI;
        this.finished = false;
        // Example: with an enum of N constants, totalStep is N when isNeedActive is set and N - 1
        // when it is not.
        totalSteps = BindDeviceStep.values().length;
        if (!isNeedActive) {
            totalSteps--;
        }
        // runStep returns as soon as the first asynchronous request is issued. The rest of the
        // flow continues in callbacks.
        runStep();
    }

    /**
     * 获取设备基础信息回调
     */
    private RequestCallback<Bundle> baseInfoCallback = new RequestCallback<Bundle>() {

        // Called for each delivery to this listener. With remainTimes > 0 and a non-empty list, it
        // takes the first device and advances to WRITE_DEVICE_ID. With remainTimes > 0 and an
        // empty list, it does nothing and waits for the next delivery. With remainTimes <= 0, it
        // treats the delivery as a scan timeout and rescans.
        @Override
        public void onComplete(Bundle bundle) {
            ArrayList<DataDevice> deviceList = (ArrayList<DataDevice>) bundle.getSerializable("result_list");
            LogUtils.i("大小 =" + deviceList.size());
            if (bundle.getInt("remainTimes") > 0) {
                if (deviceList.size() > 0) {
                    // Only the first entry is used. The filter registered in GET_BASE_INFORMATION
                    // already limits results to the device access point's SSID.
                    device = deviceList.get(0);
                    // Unregistering before runStep keeps later broadcasts from re-entering this
                    // callback and starting WRITE_DEVICE_ID a second time.
                    BroadcastManager.getInstance().unregisterListener(baseInfoCallback);
                    LogUtils.i("ConfigureManager", "getBaseInformation success");
                    notifyProgress();
                    step = BindDeviceStep.WRITE_DEVICE_ID;
                    runStep();
                }
            } else { // 超时未收到Device
                BroadcastManager.getInstance().unregisterListener(baseInfoCallback);
                step = BindDeviceStep.GET_BASE_INFORMATION;
                if (cancelled) {
                    LogUtils.w("ConfigureManager", "task is cancelled,no need to retry");
                } else if (retryCount >= 5) {
                    MSmartError error = new MSmartError(4009);
                    failConfigure(error);
                } else {
                    retryCount++;
                    LogUtils.i("ConfigureManager", "retry :" + step + "  times:" + retryCount);
                    runStep();
                }
            }
        }

        // A scan error rescans under the same budget as a timeout. After five retries it passes
        // the original error to failConfigure.
        @Override
        public void onError(MSmartError error) {
            BroadcastManager.getInstance().unregisterListener(baseInfoCallback);
            LogUtils.e("ConfigureManager", "get base information failed : " + error.toString());
            step = BindDeviceStep.GET_BASE_INFORMATION;
            if (cancelled) {
                LogUtils.w("ConfigureManager", "task is cancelled,no need to retry");
            } else if (retryCount >= 5) {
                failConfigure(error);
            } else {
                retryCount++;
                LogUtils.i("ConfigureManager", "retry :" + step + "  times:" + retryCount);
                runStep();
            }
        }
    };

    /**
     * 按当前步骤执行配网流程
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    final void runStep() {
        // Each case issues one asynchronous request and returns. That request's callback sets step
        // and calls runStep again, so the order of steps is fixed by the callbacks, not by the
        // enum order.
        switch (step) {
            case ENABLE_WIFI:
                LogUtils.i("ConfigureManager", "start connect enable wifi");
                // A failure to enable Wi-Fi is not retried; it goes straight to failConfigure.
                WifiConnectivityManager.getInstance().setWifiEnabled(true, new RequestCallback() {

                    @Override
                    public void onComplete(Object data) {
                        LogUtils.i("ConfigureManager", "enable wifi success");
                        notifyProgress();
                        step = BindDeviceStep.FIND_ROUTER_AP;
                        runStep();
                    }

                    @Override
                    public void onError(MSmartError error) {
                        LogUtils.e("ConfigureManager", "enable wifi failed :" + error.toString());
                        failConfigure(error);
                    }

                });
                break;
            case FIND_ROUTER_AP:
                // Joining the router first checks the credentials. The capabilities it reports
                // replace routerCapabilities, which WRITE_WIFI_CONFIGURE and reset use later.
                LogUtils.i("ConfigureManager", "start find router ap，ssid = " + routerSsid);
                RequestCallback<Bundle> connectRouterAPCallback = new RequestCallback<Bundle>() {

                    @Override
                    public void onComplete(Bundle bundle) {
                        LogUtils.i("ConfigureManager",
                                "connect router ap success : ssid = " + bundle.getString("ssid") + ", capabilities = "
                                        + bundle.getString("capabilities"));
                        routerCapabilities = bundle.getString("capabilities");
                        notifyProgress();
                        step = BindDeviceStep.CONNECT_MIDEA_AP;
                        runStep();
                    }

                    @Override
                    public void onError(MSmartError error) {
                        LogUtils.e("ConfigureManager", "connect router ap failed :" + error.toString());
                        failConfigure(error);
                    }
                };
                WifiConnectivityManager.getInstance().connect(routerSsid, routerPassword, routerCapabilities, false, connectRouterAPCallback);
                break;
            // The log line is skipped when the QR code yielded no SSID, but the connect below is
            // still attempted.
            case CONNECT_MIDEA_AP:
                if (mideaApSsid != null) {
                    LogUtils.i("ConfigureManager", "start connect midea ap:" + mideaApSsid);
                }
                RequestCallback<Bundle> connectMideaAPCallback = new RequestCallback<Bundle>() {

                    @Override
                    public void onComplete(Bundle bundle) {
                        LogUtils.i("ConfigureManager", "connect midea ap success : " + bundle.getString("ssid"));
                        notifyProgress();
                        step = BindDeviceStep.GET_BASE_INFORMATION;
                        runStep();
                    }

                    @Override
                    public void onError(MSmartError error) {
                        LogUtils.e("ConfigureManager", "connect midea ap failed :" + error.toString());
                        // Error 4017 restarts the whole flow from ENABLE_WIFI, sharing this step's
                        // retry budget. Any other error ends the run.
                        if (error.getErrorCode() == 4017) {
                            step = BindDeviceStep.ENABLE_WIFI;
                            if (cancelled) {
                                LogUtils.w("ConfigureManager", "task is cancelled,no need to retry");
                            } else if (retryCount >= 5) {
                                failConfigure(error);
                            } else {
                                retryCount++;
                                LogUtils.i("ConfigureManager", "retry :" + step + "  times:" + retryCount);
                                runStep();
                            }
                        } else {
                            failConfigure(error);
                        }
                    }
                };
                // The device access point is joined with a fixed passphrase and an empty
                // capabilities string, unlike the router connects that pass the stored
                // capabilities.
                WifiConnectivityManager.getInstance().connect(mideaApSsid, "12345678", "", true,
                        connectMideaAPCallback);
                break;
            case GET_BASE_INFORMATION:
                LogUtils.i("ConfigureManager", "start get base information");
                // 设备在AP模式下，UDP广播设备信息
                BroadcastManager.getInstance().startScan();
                BroadcastFilter filter = new BroadcastFilter();
                filter.addRules("SSID", mideaApSsid);
                // The listener stays registered until baseInfoCallback or reset unregisters it, so
                // every rescan first unregisters before runStep registers it again.
                BroadcastManager.getInstance().registerListenerByPeriod(Integer.MAX_VALUE, baseInfoCallback, filter);
                break;
            // The request is addressed with the default ID and zero protocol and sub type. The new
            // ID in its body is built from the device's SSID and SN.
            case WRITE_DEVICE_ID:
                LogUtils.i("ConfigureManager", "start write deviceID:" + device.toString());
                // 设备ID为 Util.getDeviceId(null, null) 的默认值时写入新ID，否则直接进入下一步
                if (device.getHexDeviceId().equals(Util.getDeviceId(null, null))) {
                    TcpManager mTcpManager = TcpManager.getInstance();
                    DataMessageAppliances appliances;
                    byte deviceProtocol = 0;
                    short deviceSubType = 0;
                    String ip = device.getIP();
                    int port = device.getPort();
                    int delay = 5000;
                    byte deviceType = device.getType();
                    String deviceId = Util.getDeviceId(null, null);
                    String mSSID = device.getSSID();
                    String mSN = device.getSN();

                    DataBodyNetAssignDevIDRequest dataBody = new DataBodyNetAssignDevIDRequest();
                    dataBody.mDeviceID = Util.getDeviceId(mSSID, mSN);
                    dataBody.mDeviceSN = mSN;

                    appliances = new DataMessageAppliances(deviceType, deviceId, deviceProtocol, deviceSubType, (short) 67);
                    appliances.mDataBody = dataBody;

                    RequestCallback<Bundle> callback = new RequestCallback<Bundle>() {

                        @Override
                        public void onComplete(Bundle mBundle) {
                            DataMessageAppliances dataMessageAppliances = (DataMessageAppliances) mBundle.getSerializable(Code.BUNDLE_KEY_DATA);
                            LogUtils.i("ConfigureManager",
                                    "write deviceID success : deviceID=" + dataMessageAppliances.mDeviceID + "\nresponse = "
                                            + dataMessageAppliances.toString());
                            // The ID echoed in the reply, not the one that was sent, becomes the
                            // device ID for all later messages.
                            device.setDeviceId(dataMessageAppliances.mDeviceID);
                            notifyProgress();
                            step = BindDeviceStep.GET_AO_INFORMATION;
                            runStep();
                        }

                        @Override
                        public void onError(MSmartError error) {
                            LogUtils.e("ConfigureManager", "write deviceId failed : " + error.toString());
                            // Both error branches go back to GET_BASE_INFORMATION to rediscover
                            // the device. They differ only in the error reported after five
                            // retries: 4010 when the error was 4008, otherwise the original error.
                            if (error.getErrorCode() == 4008) {
                                step = BindDeviceStep.GET_BASE_INFORMATION;
                                MSmartError error2 = new MSmartError(4010);
                                if (cancelled) {
                                    LogUtils.w("ConfigureManager", "task is cancelled,no need to retry");
                                } else if (writeIdRetryCount >= 5) {
                                    failConfigure(error2);
                                } else {
                                    writeIdRetryCount++;
                                    LogUtils.i("ConfigureManager", "retry :" + step + "  times:" + writeIdRetryCount);
                                    runStep();
                                }
                            } else {
                                step = BindDeviceStep.GET_BASE_INFORMATION;
                                if (cancelled) {
                                    LogUtils.w("ConfigureManager", "task is cancelled,no need to retry");
                                } else if (writeIdRetryCount >= 5) {
                                    failConfigure(error);
                                } else {
                                    writeIdRetryCount++;
                                    LogUtils.i("ConfigureManager", "retry :" + step + "  times:" + writeIdRetryCount);
                                    runStep();
                                }
                            }
                        }
                    };
                    mTcpManager.send(ip, port, delay, appliances, callback);
                } else {
                    LogUtils.i("ConfigureManager", "no need to write deviceId : " + device.getHexDeviceId());
                    notifyProgress();
                    step = BindDeviceStep.GET_AO_INFORMATION;
                    runStep();
                }
                break;
            // Reads sub type and protocol version from the device so that the next two messages
            // carry them in their header.
            case GET_AO_INFORMATION:
                LogUtils.i("ConfigureManager", "start get a0 information");
                TcpManager mTcpManager = TcpManager.getInstance();
                DataMessageAppliances appliances2;
                byte deviceType2 = device.getType();
                String deviceId2 = device.getHexDeviceId();
                byte deviceProtocol2 = device.getProtocolVersion();
                short deviceSubType2 = device.getSubType();
                String ip2 = device.getIP();
                int port2 = device.getPort();
                int delay2 = 5000;

                DataBodyDevGetInformationRequest dataBody2 = new DataBodyDevGetInformationRequest();
                appliances2 = new DataMessageAppliances(deviceType2, deviceId2, deviceProtocol2, deviceSubType2, (short) 32);
                appliances2.mDataBody = dataBody2;

                RequestCallback<Bundle> callback2 = new RequestCallback<Bundle>() {

                    @Override
                    public void onComplete(Bundle mBundle) {
                        DataMessageAppliances dataMessageAppliances = (DataMessageAppliances) mBundle.getSerializable(Code.BUNDLE_KEY_DATA);
                        LogUtils.i("ConfigureManager", "get a0 information success : response = " + dataMessageAppliances.toString());

                        // A reply whose body is not an information response throws
                        // ClassCastException on this cast. It is then retried like error 4008,
                        // with 4008 reported after five retries.
                        try {
                            DataBodyDevGetInformationResponse dataBody = (DataBodyDevGetInformationResponse) dataMessageAppliances.mDataBody;
                            device.setSubType(dataBody.mDeviceSubType);
                            device.setProtocolVersion(dataMessageAppliances.mDeviceProtocol);
                            notifyProgress();
                            step = BindDeviceStep.WRITE_WIFI_CONFIGURE;
                            runStep();
                        } catch (ClassCastException classCastException) {
                            LogUtils.e("ConfigureManager", "getA0Information failed : " + classCastException.toString());
                            step = BindDeviceStep.GET_AO_INFORMATION;
                            MSmartError error2 = new MSmartError(4008);
                            if (cancelled) {
                                LogUtils.w("ConfigureManager", "task is cancelled,no need to retry");
                            } else if (retryCount >= 5) {
                                failConfigure(error2);
                            } else {
                                retryCount++;
                                LogUtils.i("ConfigureManager", "retry :" + step + "  times:" + retryCount);
                                runStep();
                            }
                        }

                    }

                    @Override
                    public void onError(MSmartError error) {
                        LogUtils.e("ConfigureManager", "get a0 information failed : " + error.toString());
                        // Error 4008 is not retried: sub type and protocol version fall back to 0
                        // and the flow moves on. Any other error retries this step.
                        if (error.getErrorCode() == 4008) {
                            LogUtils.i("ConfigureManager", "a0 has no response,set value by default(0)");
                            device.setSubType((short) 0);
                            device.setProtocolVersion((byte) 0);
                            notifyProgress();
                            step = BindDeviceStep.WRITE_WIFI_CONFIGURE;
                            runStep();
                        } else {
                            step = BindDeviceStep.GET_AO_INFORMATION;
                            if (cancelled) {
                                LogUtils.w("ConfigureManager", "task is cancelled,no need to retry");
                            } else if (retryCount >= 5) {
                                failConfigure(error);
                            } else {
                                retryCount++;
                                LogUtils.i("ConfigureManager", "retry :" + step + "  times:" + retryCount);
                                runStep();
                            }
                        }
                    }
                };

                mTcpManager.send(ip2, port2, delay2, appliances2, callback2);
                break;
            case WRITE_WIFI_CONFIGURE:
                LogUtils.i("ConfigureManager", "start write wifi configure");
                TcpManager mTcpManager2 = TcpManager.getInstance();
                DataMessageAppliances appliances3;
                byte deviceType3 = device.getType();
                String deviceId3 = device.getHexDeviceId();
                byte deviceProtocol3 = device.getProtocolVersion();
                short deviceSubType3 = device.getSubType();
                String ip3 = device.getIP();
                int port3 = device.getPort();
                int delay3 = 5000;

                appliances3 = new DataMessageAppliances(deviceType3, deviceId3, deviceProtocol3, deviceSubType3, (short) 104);
                DataBodyNetConfigWifiRequest dataBody3 = new DataBodyNetConfigWifiRequest();
                // encryptMode is the ordinal of the security type derived from routerCapabilities,
                // so reordering that enum changes the byte the device receives.
                dataBody3.encryptMode = (byte) WifiSecurityType.getScanResultSecurity(routerCapabilities).ordinal();
                // The SSID length counts bytes in the platform default charset, while the password
                // length counts chars. Both casts to byte keep only the low 8 bits, so a length of
                // 200 becomes -56.
                dataBody3.ssidLenght = (byte) routerSsid.getBytes().length;
                dataBody3.ssidContent = routerSsid;
                dataBody3.passwordLenght = (byte) routerPassword.length();
                dataBody3.passwordContent = routerPassword;
                appliances3.mDataBody = dataBody3;
                RequestCallback<Bundle> callback3 = new RequestCallback<Bundle>() {

                    @Override
                    public void onComplete(Bundle mBundle) {
                        DataMessageAppliances dataMessageAppliances = (DataMessageAppliances) mBundle.getSerializable(Code.BUNDLE_KEY_DATA);
                        LogUtils.i("ConfigureManager", "write wifi configure complete : response = " + dataMessageAppliances.toString());
                        DataBodyNetConfigWifiResponse dataBodyNetConfigWifiResponse = (DataBodyNetConfigWifiResponse) dataMessageAppliances.mDataBody;
                        // A result of 0 means the device accepted the settings. Any other value
                        // ends the run as 4012, with no retry.
                        if (dataBodyNetConfigWifiResponse.result == 0) {
                            LogUtils.i("ConfigureManager", "write wifi configure success");
                            notifyProgress();
                            step = BindDeviceStep.SWIFT_AP_TO_STA;
                            runStep();
                        } else {
                            LogUtils.e("ConfigureManager", "write wifi configure failed : result = " + dataBodyNetConfigWifiResponse.result);
                            MSmartError error = new MSmartError(4012);
                            failConfigure(error);
                        }
                    }

                    @Override
                    public void onError(MSmartError error) {
                        LogUtils.e("ConfigureManager", "write wifi configure failed ：" + error.toString());
                        // A TCP error retries this step. After five retries it reports 4011 for
                        // error 4008, otherwise the original error.
                        if (error.getErrorCode() == 4008) {
                            step = BindDeviceStep.WRITE_WIFI_CONFIGURE;
                            MSmartError error2 = new MSmartError(4011);
                            if (cancelled) {
                                LogUtils.w("ConfigureManager", "task is cancelled,no need to retry");
                            } else if (retryCount >= 5) {
                                failConfigure(error2);
                            } else {
                                retryCount++;
                                LogUtils.i("ConfigureManager", "retry :" + step + "  times:" + retryCount);
                                runStep();
                            }
                        } else {
                            step = BindDeviceStep.WRITE_WIFI_CONFIGURE;
                            if (cancelled) {
                                LogUtils.w("ConfigureManager", "task is cancelled,no need to retry");
                            } else if (retryCount >= 5) {
                                failConfigure(error);
                            } else {
                                retryCount++;
                                LogUtils.i("ConfigureManager", "retry :" + step + "  times:" + retryCount);
                                runStep();
                            }
                        }
                    }
                };

                mTcpManager2.send(ip3, port3, delay3, appliances3, callback3);
                break;
            case SWIFT_AP_TO_STA:
                LogUtils.i("ConfigureManager", "start swift ap to sta");
                TcpManager mTcpManager3 = TcpManager.getInstance();
                DataMessageAppliances appliances4;
                byte deviceType4 = device.getType();
                String deviceId4 = device.getHexDeviceId();
                byte deviceProtocol4 = device.getProtocolVersion();
                short deviceSubType4 = device.getSubType();
                String ip4 = device.getIP();
                int port4 = device.getPort();
                int delay4 = 5000;

                appliances4 = new DataMessageAppliances(deviceType4, deviceId4, deviceProtocol4, deviceSubType4, (short) 129);
                DataBodyNetSwitchWifiModeRequest dataBody4 = new DataBodyNetSwitchWifiModeRequest();
                // The reply counts as success only when it reports this same mode, 0x02. Any other
                // mode ends the run as 4013 without a retry.
                dataBody4.mode = 0x02;
                appliances4.mDataBody = dataBody4;
                RequestCallback<Bundle> callback4 = new RequestCallback<Bundle>() {

                    @Override
                    public void onComplete(Bundle mBundle) {
                        DataMessageAppliances dataMessageAppliances = (DataMessageAppliances) mBundle.getSerializable(Code.BUNDLE_KEY_DATA);
                        LogUtils.i("ConfigureManager", "swift ap to sta complete : response = " + dataMessageAppliances.toString());
                        DataBodyNetSwitchWifiModeResponse dataBodyNetSwitchWifiModeResponse = (DataBodyNetSwitchWifiModeResponse) dataMessageAppliances.mDataBody;
                        if (dataBodyNetSwitchWifiModeResponse.mode == 0x02) {
                            LogUtils.i("ConfigureManager", "swift ap to sta success");
                            notifyProgress();
                            // 断开与设备的TCP连接
                            TcpManager.getInstance().reset(null);
                            step = BindDeviceStep.CONNECT_ROUTER_AP;
                            runStep();
                        } else {
                            LogUtils.e("ConfigureManager", "write wifi configure failed : mode = " + dataBodyNetSwitchWifiModeResponse.mode);
                            MSmartError error = new MSmartError(4013);
                            failConfigure(error);
                        }
                    }

                    @Override
                    public void onError(MSmartError error) {
                        LogUtils.e("ConfigureManager", "swift ap to sta failed");
                        // Both error branches retry this step. After five retries they report 4013
                        // for error 4008, otherwise the original error.
                        if (error.getErrorCode() == 4008) {
                        	step = BindDeviceStep.SWIFT_AP_TO_STA;
                        	MSmartError error2 = new MSmartError(4013);
                        	if (cancelled) {
                                LogUtils.w("ConfigureManager", "task is cancelled,no need to retry");
                            } else if (retryCount >= 5) {
    							failConfigure(error2);
    						} else {
    							retryCount++;
    							LogUtils.i("ConfigureManager", "retry :" + step + "  times:" + retryCount);
    							runStep();
    						}
                        } else {
                            step = BindDeviceStep.SWIFT_AP_TO_STA;
                            if (cancelled) {
                                LogUtils.w("ConfigureManager", "task is cancelled,no need to retry");
                            } else if (retryCount >= 5) {
                                failConfigure(error);
                            } else {
                                retryCount++;
                                LogUtils.i("ConfigureManager", "retry :" + step + "  times:" + retryCount);
                                runStep();
                            }
                        }
                    }
                };

                mTcpManager3.send(ip4, port4, delay4, appliances4, callback4);
                break;
            case CONNECT_ROUTER_AP:
                // The router is rejoined with the stored credentials and capabilities. A failure
                // here is not retried; failConfigure's reset then tries the router once more.
                LogUtils.i("ConfigureManager", "start connect router ap");
                RequestCallback<Bundle> connectRouterAPCallback2 = new RequestCallback<Bundle>() {

                    @Override
                    public void onComplete(Bundle bundle) {
                        LogUtils.i("ConfigureManager", "connect router ap success : " + bundle.getString("ssid"));
                        notifyProgress();
                        step = BindDeviceStep.FIND_DEVICE_IN_ROUTER;
                        runStep();
                    }

                    @Override
                    public void onError(MSmartError error) {
                        LogUtils.e("ConfigureManager", "connect router ap failed :" + error.toString());
                        failConfigure(error);
                    }
                };
                WifiConnectivityManager.getInstance().connect(routerSsid, routerPassword, routerCapabilities, true,
                        connectRouterAPCallback2);
                break;
            case FIND_DEVICE_IN_ROUTER:
                // Waits for the device to broadcast from the router network, relying on the scan
                // started in GET_BASE_INFORMATION still running. findDeviceCallback matches the
                // device by SN.
                LogUtils.i("ConfigureManager", "start find device in router");
                BroadcastFilter filter2 = new BroadcastFilter();
                filter2.addRules("SSID", mideaApSsid);
                BroadcastManager.getInstance().registerListenerByPeriod(Integer.MAX_VALUE, findDeviceCallback, filter2);
                break;
            case ACTIVE_DEVICE:
                // When activation is off this step is a no-op, which is why startConfigure
                // subtracts it from totalSteps.
                if (!isNeedActive) {
                    break;
                }
                LogUtils.i("ConfigureManager", "start active device");
                // The SN sent to the server comes from the QR code, not from the discovered
                // device. It is posted together with userId and the device.
                String sn = Util.getSNFromQRCode(qrCode);

                String url = Urls.command_third_open_device_bind;
                RequestParams request = new ServerRequest().thirdDeviceBind(userId, sn, device);
                //请求服务器，绑定设备
                AsyncClient.post(url, request, new BaseJsonHttpResponseHandler<ThirdDeviceBindResult>(
                        new TypeToken<BaseResult<ThirdDeviceBindResult>>() {
                        }.getType()) {

                    @Override
                    public void onSuccess(String url, BaseResult<ThirdDeviceBindResult> t) {
                        // Activation is the end of the run. The server's virtual ID replaces the
                        // device ID, and finished is set before notifyProgress so the final bundle
                        // and the reset both happen there.
                        bindResult = t.getResult();
                        device.setDeviceId(t.getResult().getVirtualId());
                        finished = true;
                        notifyProgress();
                    }

                    @Override
                    public void onFailure(MSmartError error) {
                        LogUtils.e("ConfigureManager", "active device failed : " + error.toString());
                        failConfigure(error);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Callers invoke this before moving step on, so currentStep is the step just completed. For
     * example, after ENABLE_WIFI succeeds, currentStep is ENABLE_WIFI.ordinal() + 1. The exception
     * is findDeviceCallback with activation, which calls runStep first, so the report already
     * shows ACTIVE_DEVICE.
     */
    final void notifyProgress() {
        // Zeroing the counter on every success gives each step a fresh budget of five retries.
        retryCount = 0;
        if (callback != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("totalStep", totalSteps);
            bundle.putInt("currentStep", step.ordinal() + 1);
            bundle.putString("currentStepDescription", step.toString());
            bundle.putBoolean("isFinished", finished);
            // The final bundle carries the bind result and SL data when isNeedActive is set.
            // Otherwise it carries only the device SN.
            if (finished) {
                /*配置完成，停止广播扫描*/
                BroadcastManager.getInstance().stopScan();
                if (isNeedActive) {
                    bundle.putSerializable("device", bindResult);
                    bundle.putByteArray("sl_udp_data", device.getSlData());
                } else {
                    bundle.putString("deviceSN", device.getSN());
                }
            }
            callback.onComplete(bundle);
        }
        // After the final report, reset(null) rejoins the router and clears the session. This
        // happens even when no callback is set.
        if (finished) {
            reset(null);
        }
    }

    /**查找设备广播回调*/
    private RequestCallback<Bundle> findDeviceCallback = new RequestCallback<Bundle>() {

        // Checks each delivery for the device whose SN equals the one found in AP mode. Other
        // devices are ignored, and the listener keeps waiting for the next delivery.
        @Override
        public void onComplete(Bundle bundle) {
            ArrayList<DataDevice> deviceList = (ArrayList<DataDevice>) bundle.getSerializable("result_list");
            int remainTimes = bundle.getInt("remainTimes");
            LogUtils.i("---mFindDeviceInRouterCallBack------list.size =" + deviceList.size() + ",remainTimes = " + remainTimes);

            if (remainTimes > 0) {
                if (deviceList != null && !deviceList.isEmpty()) {
                    for (DataDevice deviceItem : deviceList) {
                        if (deviceItem.getSN().equals(device.getSN())) {
                            DataDevice deviceTemp = deviceItem;
                            // A 0x81 reply with zero-length SL data returns without unregistering,
                            // so the listener waits for a later reply that carries the data.
                            if (deviceTemp.getConfigureType() == 0x81) { // 收到返回SL提供的sn信息
                                LogUtils.i("Receive 0x81 udp response length:" + deviceTemp.getSlDataLength());
                                if (deviceTemp.getSlDataLength() == 0) {
                                    LogUtils.i("SL SN data length is 0, return!");
                                    return;
                                } else {
                                    LogUtils.i("SN data length is: " + deviceTemp.getSlDataLength() + "  data:"
                                            + Util.bytesToHexString(deviceTemp.getSlData()));
                                    timeoutHandler.removeMessages(1);
                                }
                            }
                            timeoutHandler.removeMessages(1);
                            BroadcastManager.getInstance().unregisterListener(findDeviceCallback);
                            // The router-side ID, IP, port and SL data replace the AP-mode values
                            // on the shared device object, which is what the final bundle and
                            // ACTIVE_DEVICE read.
                            device.setDeviceId(deviceTemp.getDecDeviceId());
                            device.setIP(deviceTemp.getIP());
                            device.setPort(deviceTemp.getPort());
                            device.setSlData(deviceTemp.getSlData()); // 保存固件提供的SL数据
                            device.setSlDataLength(deviceTemp.getSlDataLength());
                            LogUtils.i("ConfigureManager", "find device in router success");
                            // With activation, the next step starts and notifyProgress reports it
                            // without finishing. Without activation, finished is set and
                            // notifyProgress ends the run.
                            if (isNeedActive) {
                                step = BindDeviceStep.ACTIVE_DEVICE;
                                runStep();
                            } else {
                                finished = true;
                            }
                            notifyProgress();
                            return;
                        }
                    }
                }
            } else { // 超时未收到Device
                // A broadcast timeout rescans up to five times, then ends the run as error 4015.
                LogUtils.i("ConfigureManager", "find device in router broad time out");
                BroadcastManager.getInstance().unregisterListener(findDeviceCallback);
                step = BindDeviceStep.FIND_DEVICE_IN_ROUTER;
                if (cancelled) {
                    LogUtils.w("ConfigureManager", "task is cancelled,no need to retry");
                } else if (retryCount >= 5) {
                    MSmartError error = new MSmartError(4015);
                    failConfigure(error);
                } else {
                    retryCount++;
                    LogUtils.i("ConfigureManager", "retry :" + step + "  times:" + retryCount);
                    runStep();
                }
            }
        }

        // A listener error unregisters and follows the same retry budget as a timeout, but reports
        // the original error after five retries.
        @Override
        public void onError(MSmartError error) {
            BroadcastManager.getInstance().unregisterListener(findDeviceCallback);
            LogUtils.e("ConfigureManager", "find device in router failed : " + error.toString());
            step = BindDeviceStep.FIND_DEVICE_IN_ROUTER;
            if (cancelled) {
                LogUtils.w("ConfigureManager", "task is cancelled,no need to retry");
            } else if (retryCount >= 5) {
                failConfigure(error);
            } else {
                retryCount++;
                LogUtils.i("ConfigureManager", "retry :" + step + "  times:" + retryCount);
                runStep();
            }
        }
    };

    /**
     * Reports the error only after reset completes, and reports the same original error whether
     * the router reconnect succeeds or fails. The reset's own error is not passed on.
     */
    final void failConfigure(final MSmartError error) {
        if (routerSsid != null) {
            LogUtils.e("ConfigureManager",
                    "call on failure : " + error.toString() + "   start reconnect router ap : " + routerSsid);

        }
        reset(new RequestCallback<Void>() {

            @Override
            public void onComplete(Void data) {
                Util.callOnFailure(callback, error);
            }

            @Override
            public void onError(MSmartError resetError) {
                Util.callOnFailure(callback, error);
            }
        });
    }

    /**
     * Leaves callback, step, qrCode, userId and bindResult untouched. Setting cancelled back to
     * false here is what lets the next run's callbacks retry again.
     */
    private void clearInfo() {
        mideaApSsid = null;
        routerSsid = null;
        routerPassword = null;
        routerCapabilities = null;
        retryCount = 0;
        writeIdRetryCount = 0;
        device = null;
        finished = false;
        cancelled = false;
        LogUtils.d("ConfigureManager", "clean info");
    }

    /**
     * Marks the run cancelled first so callbacks still pending stop retrying, then tears down TCP,
     * both broadcast listeners and the Wi-Fi manager. With a stored router SSID it rejoins that
     * router and clears the session only in the connect's callback; with none it clears at once.
     * Because clearInfo nulls routerSsid, a second reset after the first has completed does not
     * reconnect.
     */
    @Override
    public void reset(final RequestCallback<Void> resetCallback) {
        LogUtils.i("ConfigureManager", "start reset");
        cancelled = true;
        TcpManager.getInstance().reset(null);
        BroadcastManager.getInstance().unregisterListener(baseInfoCallback);
        BroadcastManager.getInstance().unregisterListener(findDeviceCallback);
        WifiConnectivityManager.getInstance().reset(null);
        if (routerSsid != null) {
            LogUtils.i("ConfigureManager", "start reconnect :" + routerSsid);
            // 重连路由器
            RequestCallback<Bundle> connectRouterAPCallback = new RequestCallback<Bundle>() {

                @Override
                public void onComplete(Bundle bundle) {
                    LogUtils.i("ConfigureManager", "reconnect success : " + bundle.getString("ssid"));
                    clearInfo();
                    Util.callOnSuccess(resetCallback, null);
                }

                @Override
                public void onError(MSmartError error) {
                    LogUtils.i("ConfigureManager", "reconnect failed : " + error.toString());
                    clearInfo();
                    Util.callOnFailure(resetCallback, error);
                }
            };
            // The session fields are still set while this connect runs; they are cleared only in
            // its callbacks.
            WifiConnectivityManager.getInstance().connect(routerSsid, routerPassword, routerCapabilities, false, connectRouterAPCallback);
        } else {
            LogUtils.i("ConfigureManager", "reset success");
            clearInfo();
            Util.callOnSuccess(resetCallback, null);
        }
    }

    /**
     * Runs on the main looper. A message with what == 1 fails the run with error 4044, and
     * findDeviceCallback removes any pending what == 1 messages once the device is found.
     */
    private Handler timeoutHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (1 == msg.what) {
                LogUtils.w("等待UDP响应超时");
                timeoutHandler.removeMessages(1);
                MSmartError error = new MSmartError(4044, "Device connect server timeout!");
                failConfigure(error);
            }
            return true;
        }
    });
}
