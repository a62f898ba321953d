/*
 * Runs the phone-side network setup of a nearby device. startConfigure checks that the phone is
 * already joined to targetSsid, then runStep works through the steps. It first finds the device by
 * a broadcast scan through baseInfoListener, then sends TCP messages to the device's IP and port
 * to assign an id when needed, read its subtype and protocol version, write the Wi-Fi credentials
 * and switch its mode. Each success goes through notifyProgress, which reports a Bundle to the
 * caller and clears retryCount. A failure retries the step or ends in failConfigure, and both
 * completion and failure end in reset().
 */
package com.branoro.msmartsdk.middleware.third.configure;

import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.text.TextUtils;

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
import com.branoro.msmartsdk.common.net.RequestCallback;
import com.branoro.msmartsdk.common.utils.BroadcastFilter;
import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.common.utils.Util;
import com.branoro.msmartsdk.common.utils.WifiSecurityType;

import java.util.ArrayList;

/**
 * Drives device network setup as a chain of steps in ConfigureDeviceStep order; each step's async
 * callback sets currentStep and calls runStep() again, so only one step is in flight at a time.
 */
public class ConfigureDeviceManager {
    private static final String TAG = "ConfigureManager";
    /**
     * Step that runStep() starts next and that notifyProgress() reports; callbacks set it before
     * re-entering runStep(), and reset() leaves it at its last value.
     */
    ConfigureDeviceStep currentStep;
    /**
     * Shared by every step except the device ID write and cleared by notifyProgress() on each step
     * success, so each step gets at most five retries after its first try.
     */
    int retryCount;
    /**
     * Retries of the device ID write; kept across the rescans it triggers and cleared by reset().
     */
    int writeIdRetryCount;
    /**
     * Network name the device is told to join, sent as-is in WRITE_WIFI_CONFIGURE; reset() keeps
     * it.
     */
    private String ssid;
    /**
     * Password sent in WRITE_WIFI_CONFIGURE; reset() clears it, so a new run must supply it again
     * through startConfigure().
     */
    private String password;
    /**
     * Capabilities string that WifiSecurityType turns into the encryption mode byte.
     */
    private String securityCapabilities;
    /**
     * SSID the phone must be connected to when starting, and the value the scan filter matches on
     * the SSID rule.
     */
    private String targetSsid;
    /**
     * Receives progress bundles and the final failure; set only after every startConfigure() check
     * passes, and kept across reset().
     */
    private RequestCallback<Bundle> callback;
    /**
     * Device taken from the scan; later steps read its IP, port, type, id, subtype and protocol
     * version and update the last three. Null after reset().
     */
    DataDevice device;
    /**
     * Enum size, five with the current steps, sent as totalStep.
     */
    private int totalSteps = ConfigureDeviceStep.values().length;
    /**
     * Set only when the last step succeeds; makes notifyProgress() attach the device, stop
     * scanning and reset.
     */
    boolean finished;
    /**
     * Checked by every retry path: when true, a failure callback returns without retrying or
     * reporting.
     */
    boolean cancelled;

    /**
     * Checks run in this order, and each rejection goes straight to callBack: a null ssid,
     * password or targetSsid gives 4014, Wi-Fi off gives 4017, and no connection or a current SSID
     * other than targetSsid gives 4032. For example, targetSsid "dev_1" while the phone is on
     * "home" fails with 4032. Credentials and callback are stored only after all checks pass.
     */
    public void startConfigure(String ssid, String password, String securityCapabilities, String targetSsid, RequestCallback<Bundle> callBack) {
        Util.notNull(callBack, "startConfigure callBack");
        if (password == null || ssid == null || targetSsid == null) {
            LogUtils.e(TAG, "start configure failed : " + Code.getCodeMessage(4014));
            Util.callOnFailure(callBack, 4014);
            return;
        }
        // Stored before the Wi-Fi checks, so a call rejected below still replaces the previous
        // target.
        this.targetSsid = targetSsid;
        if (!WifiConnectivityManager.getInstance().isWifiEnabled()) {
            LogUtils.e(TAG, "start configure failed : " + Code.getCodeMessage(4017));
            Util.callOnFailure(callBack, 4017);
            return;
        }
        WifiInfo wifiInfo = WifiConnectivityManager.getInstance().getConnectWifiInfo();
        if (wifiInfo == null) {
            LogUtils.e(TAG, "start configure failed : " + Code.getCodeMessage(4032));
            Util.callOnFailure(callBack, 4032);
            return;
        }
        String currentSsid = Util.getSSIDFromWifiInfo(wifiInfo);
        // isEmpty rejects both a null and an empty SSID before equals runs.
        if (TextUtils.isEmpty(currentSsid) || !this.targetSsid.equals(currentSsid)) {
            LogUtils.e(TAG, "start configure failed : the current wifi is :" + currentSsid);
            Util.callOnFailure(callBack, 4032);
            return;
        }
        this.ssid = ssid;
        this.password = password;
        this.securityCapabilities = securityCapabilities;
        callback = callBack;
        finished = false;

        // Each run begins with the scan; runStep() only starts async work, so startConfigure()
        // returns before any step completes.
        currentStep = ConfigureDeviceStep.GET_BASE_INFORMATION;
        runStep();
    }

    /**
     * Starts the work for currentStep and returns; that step's callback picks what runs next. The
     * network steps each build a DataMessageAppliances from the device's type, id, protocol
     * version and subtype plus a step-specific message code, then send it to the device's IP and
     * port through TcpManager with a timeout argument of 5000.
     */
    final void runStep() {
        switch (currentStep) {
            case GET_BASE_INFORMATION:
                LogUtils.i(TAG, "start get base information");
                // Stopping before starting means a retry after a timeout restarts any scan still
                // running instead of adding a second one.
                BroadcastManager.getInstance().stopScan();
                BroadcastManager.getInstance().startScan();
                BroadcastFilter filter = new BroadcastFilter();
                filter.addRules("SSID", targetSsid);
                // Stays registered until baseInfoListener unregisters itself on a match, a timeout
                // or an error.
                BroadcastManager.getInstance().registerListenerByPeriod(Integer.MAX_VALUE, baseInfoListener, filter);
                break;
            case WRITE_DEVICE_ID:
                LogUtils.i(TAG, "start write deviceID:" + device.toString());
                // An id is written only when the scanned id equals Util.getDeviceId(null, null);
                // any other id is kept, and the step is reported done without sending anything.
                if (device.getHexDeviceId().equals(Util.getDeviceId(null, null))) {
                    DataBodyNetAssignDevIDRequest request = new DataBodyNetAssignDevIDRequest();
                    // The new id is derived from the device's SSID and SN, while the message
                    // header still carries the null-derived id the device holds now.
                    request.mDeviceID = Util.getDeviceId(device.getSSID(), device.getSN());
                    request.mDeviceSN = device.getSN();
                    DataMessageAppliances appliances = new DataMessageAppliances(device.getType(), Util.getDeviceId(null, null),
                            (byte) 0, (short) 0, (short) 67);
                    appliances.mDataBody = request;
                    TcpManager.getInstance().send(device.getIP(), device.getPort(), 5000, appliances, new RequestCallback<Bundle>() {
                        @Override
                        public void onComplete(Bundle bundle) {
                            DataMessageAppliances response = (DataMessageAppliances) bundle.getSerializable(Code.BUNDLE_KEY_DATA);
                            LogUtils.d(TAG, "write deviceID success :"
                                    + " deviceID=" + response.mDeviceID
                                    + "\n" + "response = " + response.toString());
                            // The id from the reply is kept, and the later steps put it in their
                            // message headers.
                            device.setDeviceId(response.mDeviceID);
                            // notifyProgress() reports progress while currentStep still names the
                            // finished step, so the step is advanced only afterwards.
                            notifyProgress();

                            currentStep = ConfigureDeviceStep.GET_AO_INFORMATION;
                            runStep();
                        }

                        @Override
                        public void onError(MSmartError error) {
                            LogUtils.e(TAG, "write deviceId failed : " + error.toString());
                            // A failed write goes back to scanning, so each retry rescans and then
                            // rewrites; writeIdRetryCount allows five such retries while the
                            // rescan uses retryCount. Error 4008 is reported as 4010.
                            currentStep = ConfigureDeviceStep.GET_BASE_INFORMATION;
                            MSmartError msError = (error.getErrorCode() != 4008) ? error : new MSmartError(4010);
                            if (cancelled) {
                                LogUtils.w(TAG, "task is cancelled,no need to retry");
                                return;
                            }
                            if (writeIdRetryCount >= 5) {
                                failConfigure(msError);
                            } else {
                                writeIdRetryCount++;
                                LogUtils.i(TAG, "retry :" + currentStep + "  times:" + writeIdRetryCount);
                                runStep();
                            }
                        }
                    });
                } else {
                    LogUtils.d(TAG, "no need to write deviceId : " + device.getHexDeviceId());
                    notifyProgress();
                    currentStep = ConfigureDeviceStep.GET_AO_INFORMATION;
                    runStep();
                }
                break;
            case GET_AO_INFORMATION: {
                LogUtils.i(TAG, "start get a0 information");
                // Addressed with the device's current id, using the subtype and protocol version
                // from the scan, which this step then replaces.
                DataMessageAppliances appliances = new DataMessageAppliances(device.getType(), device.getHexDeviceId(),
                        device.getProtocolVersion(), device.getSubType(), (short) 32);
                appliances.mDataBody = new DataBodyDevGetInformationRequest();
                TcpManager.getInstance().send(device.getIP(), device.getPort(), 5000, appliances, new RequestCallback<Bundle>() {
                    @Override
                    public void onComplete(Bundle bundle) {
                        DataMessageAppliances response = (DataMessageAppliances) bundle.getSerializable(Code.BUNDLE_KEY_DATA);
                        LogUtils.d(TAG, "get a0 information success : response = " + response.toString());
                        try {
                            // A reply whose body is not a DataBodyDevGetInformationResponse throws
                            // ClassCastException and is handled below as error 4008, retrying this
                            // step.
                            DataBodyDevGetInformationResponse dataBody = (DataBodyDevGetInformationResponse) response.mDataBody;
                            device.setSubType(dataBody.mDeviceSubType);
                            // Protocol version comes from the reply header and subtype from the
                            // body.
                            device.setProtocolVersion(response.mDeviceProtocol);
                            notifyProgress();

                            currentStep = ConfigureDeviceStep.WRITE_WIFI_CONFIGURE;
                            runStep();
                        } catch (ClassCastException e) {
                            LogUtils.e(TAG, "getA0Information failed : " + e.toString());
                            currentStep = ConfigureDeviceStep.GET_AO_INFORMATION;
                            MSmartError msError = new MSmartError(4008);
                            if (cancelled) {
                                LogUtils.w(TAG, "task is cancelled,no need to retry");
                                return;
                            }
                            if (retryCount >= 5) {
                                failConfigure(msError);
                            } else {
                                retryCount++;
                                LogUtils.i(TAG, "retry :" + currentStep + "  times:" + retryCount);
                                runStep();
                            }
                        }
                    }

                    @Override
                    public void onError(MSmartError error) {
                        LogUtils.e(TAG, "get a0 information failed : " + error.toString());
                        // Error 4008 is not retried here: the step counts as done with subtype and
                        // protocol version 0, and setup continues. Any other error retries this
                        // step up to five times.
                        if (error.getErrorCode() == 4008) {
                            LogUtils.w(TAG, "a0 has no response,set value by default(0)");
                            device.setSubType((short) 0);
                            device.setProtocolVersion((byte) 0);
                            notifyProgress();

                            currentStep = ConfigureDeviceStep.WRITE_WIFI_CONFIGURE;
                            runStep();
                        } else {
                            currentStep = ConfigureDeviceStep.GET_AO_INFORMATION;
                            if (cancelled) {
                                LogUtils.w(TAG, "task is cancelled,no need to retry");
                                return;
                            }
                            if (retryCount >= 5) {
                                failConfigure(error);
                            } else {
                                retryCount++;
                                LogUtils.i(TAG, "retry :" + currentStep + "  times:" + retryCount);
                                runStep();
                            }
                        }
                    }
                });
                break;
            }
            case WRITE_WIFI_CONFIGURE: {
                LogUtils.i(TAG, "start write wifi configure");
                DataMessageAppliances appliances = new DataMessageAppliances(device.getType(), device.getHexDeviceId(),
                        device.getProtocolVersion(), device.getSubType(), (short) 104);
                DataBodyNetConfigWifiRequest request = new DataBodyNetConfigWifiRequest();
                // The mode byte is the ordinal of the parsed WifiSecurityType, so reordering that
                // enum changes the value sent.
                request.encryptMode = (byte) WifiSecurityType.getScanResultSecurity(securityCapabilities).ordinal();
                // SSID length counts encoded bytes in the platform default charset, and password
                // length counts chars; both are cast to byte, so a length of 200 is sent as -56.
                request.ssidLenght = (byte) ssid.getBytes().length;
                request.ssidContent = ssid;
                request.passwordLenght = (byte) password.length();
                request.passwordContent = password;
                appliances.mDataBody = request;
                TcpManager.getInstance().send(device.getIP(), device.getPort(), 5000, appliances, new RequestCallback<Bundle>() {
                    @Override
                    public void onComplete(Bundle bundle) {
                        DataMessageAppliances response = (DataMessageAppliances) bundle.getSerializable(Code.BUNDLE_KEY_DATA);
                        LogUtils.d(TAG, "write wifi configure success : response = " + response.toString());
                        DataBodyNetConfigWifiResponse dataBody = (DataBodyNetConfigWifiResponse) response.mDataBody;
                        // A non-zero result fails at once with 4012; only transport errors are
                        // retried.
                        if (dataBody.result == 0) {
                            notifyProgress();

                            currentStep = ConfigureDeviceStep.SWIFT_AP_TO_STA;
                            runStep();
                        } else {
                            LogUtils.e(TAG, "write wifi configure failed : result = " + dataBody.result);
                            failConfigure(new MSmartError(4012));
                        }

                    }

                    @Override
                    public void onError(MSmartError error) {
                        LogUtils.e(TAG, "write wifi configure failed ：" + error.toString());
                        currentStep = ConfigureDeviceStep.WRITE_WIFI_CONFIGURE;
                        // Error 4008 is reported as 4011.
                        MSmartError msError = (error.getErrorCode() != 4008) ? error : new MSmartError(4011);
                        if (cancelled) {
                            LogUtils.w(TAG, "task is cancelled,no need to retry");
                            return;
                        }
                        if (retryCount >= 5) {
                            failConfigure(msError);
                        } else {
                            retryCount++;
                            LogUtils.i(TAG, "retry :" + currentStep + "  times:" + retryCount);
                            runStep();
                        }
                    }
                });
                break;
            }
            case SWIFT_AP_TO_STA: {
                LogUtils.i(TAG, "start swift ap to sta");
                DataMessageAppliances appliances = new DataMessageAppliances(device.getType(), device.getHexDeviceId(),
                        device.getProtocolVersion(), device.getSubType(), (short) 129);
                DataBodyNetSwitchWifiModeRequest request = new DataBodyNetSwitchWifiModeRequest();
                // Mode 2 is requested, and success needs the reply to echo mode 2; any other mode
                // fails at once with 4013.
                request.mode = 2;
                appliances.mDataBody = request;
                TcpManager.getInstance().send(device.getIP(), device.getPort(), 5000, appliances, new RequestCallback<Bundle>() {
                    @Override
                    public void onComplete(Bundle bundle) {
                        DataMessageAppliances response = (DataMessageAppliances) bundle.getSerializable(Code.BUNDLE_KEY_DATA);
                        LogUtils.d(TAG, "swift ap to sta success : response = " + response.toString());
                        DataBodyNetSwitchWifiModeResponse dataBody = (DataBodyNetSwitchWifiModeResponse) response.mDataBody;
                        if (dataBody.mode == 2) {
                            TcpManager.getInstance().reset(null);
                            // Must be set before notifyProgress(), which then adds the device to
                            // the bundle and calls reset().
                            finished = true;
                            notifyProgress();
                        } else {
                            LogUtils.e(TAG, "write wifi configure failed : mode = " + (int) dataBody.mode);
                            failConfigure(new MSmartError(4013));
                        }
                    }

                    @Override
                    public void onError(MSmartError error) {
                        LogUtils.e(TAG, "write deviceId failed");
                        currentStep = ConfigureDeviceStep.SWIFT_AP_TO_STA;
                        // Error 4008 is mapped to 4013, the same code as a wrong mode in the
                        // reply.
                        MSmartError msError = (error.getErrorCode() != 4008) ? error : new MSmartError(4013);
                        if (cancelled) {
                            LogUtils.w(TAG, "task is cancelled,no need to retry");
                            return;
                        }
                        if (retryCount >= 5) {
                            failConfigure(msError);
                        } else {
                            retryCount++;
                            LogUtils.i(TAG, "retry :" + currentStep + "  times:" + retryCount);
                            runStep();
                        }
                    }
                });
                break;
            }
            default:
                break;
        }
    }

    /**
     * Reports the step named by currentStep as done, so callers move currentStep on only after
     * calling it. The step number is one-based: GET_AO_INFORMATION, ordinal 2, is sent as step 3
     * of 5. retryCount is cleared even when callback is null, so each next step starts with a full
     * retry budget.
     */
    final void notifyProgress() {
        retryCount = 0;
        if (callback != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("totalStep", totalSteps);
            bundle.putInt("currentStep", currentStep.ordinal() + 1);
            bundle.putString("currentStepDescription", currentStep.toString());
            bundle.putBoolean("isFinished", finished);

            if (finished) {
                bundle.putSerializable("device", device);
                BroadcastManager.getInstance().stopScan();
            }

            callback.onComplete(bundle);
        }

        // reset() runs only after the callback returns, so the callback still sees the device set,
        // and the manager is then cleared for the next startConfigure().
        if (finished) {
            reset();
        }
    }

    /**
     * Receives scan reports for GET_BASE_INFORMATION; each bundle carries result_list and
     * remainTimes. When remainTimes is above zero and the list is empty, nothing happens and the
     * listener stays registered for the next report.
     */
    private RequestCallback<Bundle> baseInfoListener = new RequestCallback<Bundle>() {

        @SuppressWarnings("unchecked")
        @Override
        public void onComplete(Bundle bundle) {
            ArrayList<DataDevice> searchDeviceslist = (ArrayList<DataDevice>) bundle.getSerializable("result_list");
            int remainTimes = bundle.getInt("remainTimes");
            if (remainTimes > 0) {
                if (searchDeviceslist.size() > 0) {
                    //extract target
                    device = searchDeviceslist.get(0);
                    // Unregistering before notifyProgress() and runStep() keeps later scan reports
                    // from re-entering this path while the next step runs.
                    BroadcastManager.getInstance().unregisterListener(baseInfoListener);
                    LogUtils.i(TAG, "getBaseInformation success");
                    notifyProgress();

                    currentStep = ConfigureDeviceStep.WRITE_DEVICE_ID;
                    runStep();
                }
            } else {
                //scan timeout
                BroadcastManager.getInstance().unregisterListener(baseInfoListener);
                // A remainTimes of zero or less counts as a scan timeout: error 4009, retried with
                // a new scan up to five times.
                currentStep = ConfigureDeviceStep.GET_BASE_INFORMATION;
                MSmartError error = new MSmartError(4009);
                if (cancelled) {
                    LogUtils.w(TAG, "task is cancelled,no need to retry");
                    return;
                }
                if (retryCount >= 5) {
                    failConfigure(error);
                } else {
                    retryCount++;
                    LogUtils.i(TAG, "retry :" + currentStep + "  times:" + retryCount);
                    runStep();
                }
            }
        }

        @Override
        public void onError(MSmartError error) {
            // Unregistered first, so the retry's new registration is the only one left.
            BroadcastManager.getInstance().unregisterListener(baseInfoListener);
            LogUtils.e(TAG, "get base information failed : " + error.toString());
            currentStep = ConfigureDeviceStep.GET_BASE_INFORMATION;
            if (cancelled) {
                LogUtils.w(TAG, "task is cancelled,no need to retry");
                return;
            }
            if (retryCount >= 5) {
                failConfigure(error);
            } else {
                retryCount++;
                LogUtils.i(TAG, "retry :" + currentStep + "  times:" + retryCount);
                runStep();
            }
        }
    };

    /**
     * reset() runs before the failure is reported, so state is already cleared when the caller
     * hears of it. reset() leaves callback in place, so the caller is still reached.
     */
    final void failConfigure(MSmartError error) {
        LogUtils.i(TAG, "------callOnFailure----");
        reset();
        Util.callOnFailure(callback, error);
    }

    /**
     * Tears down TCP and scanning and clears run state, keeping ssid, targetSsid,
     * securityCapabilities, callback and currentStep. cancelled is true only while the teardown
     * calls run, so a step failure reached from them on this thread returns without retrying. It
     * is false again when reset() returns.
     */
    public void reset() {
        LogUtils.i(TAG, "start reset");
        cancelled = true;
        TcpManager.getInstance().reset(null);
        BroadcastManager.getInstance().stopScan();
        BroadcastManager.getInstance().unregisterListener(baseInfoListener);

        password = null;
        retryCount = 0;
        writeIdRetryCount = 0;
        device = null;
        finished = false;
        cancelled = false;
        LogUtils.i(TAG, "clean info");
        BroadcastManager.getInstance().stopScan();
    }
}
