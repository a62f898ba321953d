/*
 * Binds a device to the user's account in two stages. First it listens to broadcast scan results
 * on the local network until a device with the wanted SSID (from a QR code) or serial number shows
 * up. Then it posts a bind request with the user token, serial number and found device. Each start
 * method builds a scan listener, records its inputs and calls runStage, which acts on the stage
 * field; the listener moves the stage on and calls runStage again. Scan timeouts and errors share
 * one retry counter, and both ending paths go through cleanUp.
 */
package com.branoro.msmartsdk.middleware.third.configure;

import android.os.Bundle;

import com.branoro.msmartsdk.common.configure.BroadcastManager;
import com.branoro.msmartsdk.common.datas.DataDevice;
import com.branoro.msmartsdk.common.exception.MSmartError;
import com.branoro.msmartsdk.common.externalLibs.asyncHttp.BaseJsonHttpResponseHandler;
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

import java.util.ArrayList;

/**
 * One instance runs one activation at a time: another start call overwrites the listener, the
 * inputs and the stage of the current one.
 */
public class ActiveDeviceManager {

    /**
     * Sent only with the bind request in the ACTIVE_DEVICE stage.
     */
    private String userToken;
    /**
     * Serial number sent in the bind request; parsed from the QR code in the QR flow, given
     * directly in the SN flow, where it is also the filter value.
     */
    String sn;
    String qrCode;
    /**
     * The caller's callback; scanCallback below is the internal listener registered with
     * BroadcastManager and replaced by every start call.
     */
    RequestCallback<Bundle> callback;
    RequestCallback<Bundle> scanCallback;
    /**
     * Set when a scan result matches; set back to null by cleanUp.
     */
    DataDevice device;
    ThirdDeviceBindResult bindResult;
    /**
     * Shared by the timeout and error paths of both flows and reset to 0 by cleanUp and by bind
     * success. Example: rescans happen at counts 0 to 4, so the sixth failed scan round hits the
     * limit of 5 and fails.
     */
    int retryCount;
    String logTag = "ActiveDeviceManager";
    /**
     * Chooses the SSID or SN rule in runStage's filter; it is set before the listener is built.
     */
    private int activeType;

    public static final int ACTIVE_TYPE_QRCODE = 1;
    public static final int ACTIVE_TYPE_SN = 2;

    /**
     * runStage acts on this: FIND_DEVICE_IN_ROUTER scans, ACTIVE_DEVICE posts the bind request.
     */
    enum ActiveDeviceStage {
        FIND_DEVICE_IN_ROUTER, ACTIVE_DEVICE
    }

    ActiveDeviceStage stage;

    /**
     * QR flow: Util parses both the SSID to match and the serial number from qrCode. The fields
     * are set before runStage because the filter and the listener read them.
     */
    public void startActiveDevice(String userToken, String qrCode, RequestCallback<Bundle> callback) {
        this.activeType = ACTIVE_TYPE_QRCODE;
        this.scanCallback = new RequestCallback<Bundle>() {

            @Override
            public void onComplete(final Bundle result) {
                // The result carries the devices seen so far under result_list and the remaining
                // scan count under remainTimes; a remainTimes of 0 or less means this scan round
                // timed out.
                ArrayList<DataDevice> deviceList = (ArrayList<DataDevice>) result.getSerializable("result_list");
                int remainTime = result.getInt("remainTimes");
                if (remainTime > 0) {
                    //scanning
                    for (DataDevice device : deviceList) {
                        // The SSID is parsed from the QR code again for each device compared; if
                        // none match, the listener stays registered and waits for the next result.
                        if (device.getSSID().equals(Util.getSSIDFromQRCode(ActiveDeviceManager.this.qrCode))) {
                            ActiveDeviceManager.this.device = device;
                            // Unregistered before runStage, so the bind stage starts without this
                            // listener attached.
                            BroadcastManager.getInstance().unregisterListener(ActiveDeviceManager.this.scanCallback);
                            // The id is replaced with its decimal form before the device is sent
                            // in the bind request.
                            ActiveDeviceManager.this.device.setDeviceId(device.getDecDeviceId());
                            ActiveDeviceManager.this.device.setIP(device.getIP());
                            ActiveDeviceManager.this.device.setPort(device.getPort());
                            LogUtils.d(logTag, "find device in router success");
                            ActiveDeviceManager.this.stage = ActiveDeviceStage.ACTIVE_DEVICE;
                            // The break ends the loop, so only the first matching device is bound.
                            runStage();
                            break;
                        }
                    }

                } else {
                    //scan timeout
                    LogUtils.d(logTag, "find device in router 广播扫描超时");
                    BroadcastManager.getInstance().unregisterListener(ActiveDeviceManager.this.scanCallback);
                    ActiveDeviceManager.this.stage = ActiveDeviceStage.FIND_DEVICE_IN_ROUTER;
                    // Error 4015 reaches the caller only when the timeout path has used up its
                    // retries.
                    MSmartError error = new MSmartError(4015);
                    // The limit is checked before the increment: counts 0 to 4 rescan, and at 5
                    // the scan is stopped and the caller gets the failure.
                    if (retryCount >= 5) {
                        BroadcastManager.getInstance().stopScan();
                        ActiveDeviceManager.this.notifyFailure(error);
                    } else {
                        retryCount++;
                        LogUtils.i(logTag, "retry :" + stage + "  times:" + retryCount);
                        // With stage back at FIND_DEVICE_IN_ROUTER, runStage starts a new scan and
                        // registers this same listener again.
                        runStage();
                    }
                }
            }

            @Override
            public void onError(MSmartError error) {
                BroadcastManager.getInstance().unregisterListener(ActiveDeviceManager.this.scanCallback);
                LogUtils.e(logTag, "find device in router failed : " + error.toString());
                ActiveDeviceManager.this.stage = ActiveDeviceStage.FIND_DEVICE_IN_ROUTER;
                if (retryCount >= 5) {
                    BroadcastManager.getInstance().stopScan();
                    // Unlike a timeout, here the caller receives the scan's own error rather than
                    // 4015 once retries run out.
                    ActiveDeviceManager.this.notifyFailure(error);
                } else {
                    retryCount++;
                    LogUtils.i(logTag, "retry :" + stage + "  times:" + retryCount);
                    runStage();
                }
            }
        };

        this.userToken = userToken;
        this.qrCode = qrCode;
        this.callback = callback;
        sn = Util.getSNFromQRCode(qrCode);
        stage = ActiveDeviceStage.FIND_DEVICE_IN_ROUTER;
        runStage();
    }

    /**
     * 通过SN激活
     */
    public void startActiveDeviceBySn(String userToken, String sn, RequestCallback<Bundle> callback) {
        this.activeType = ACTIVE_TYPE_SN;
        this.scanCallback = new RequestCallback<Bundle>() {

            @Override
            public void onComplete(final Bundle result) {
                ArrayList<DataDevice> deviceList = (ArrayList<DataDevice>) result.getSerializable("result_list");
                int remainTime = result.getInt("remainTimes");
                if (remainTime > 0) {
                    //scanning
                    for (DataDevice device : deviceList) {
                        // Compared with the caller's serial number held in the sn field.
                        if (device.getSN().equals(ActiveDeviceManager.this.sn)) {
                            ActiveDeviceManager.this.device = device;
                            BroadcastManager.getInstance().unregisterListener(ActiveDeviceManager.this.scanCallback);
                            ActiveDeviceManager.this.device.setDeviceId(device.getDecDeviceId());
                            ActiveDeviceManager.this.device.setIP(device.getIP());
                            ActiveDeviceManager.this.device.setPort(device.getPort());
                            LogUtils.d(logTag, "find device in router success");
                            ActiveDeviceManager.this.stage = ActiveDeviceStage.ACTIVE_DEVICE;
                            runStage();
                            break;
                        }
                    }
                } else {
                    //scan timeout
                    LogUtils.d(logTag, "find device in router 广播扫描超时");
                    BroadcastManager.getInstance().unregisterListener(ActiveDeviceManager.this.scanCallback);
                    ActiveDeviceManager.this.stage = ActiveDeviceStage.FIND_DEVICE_IN_ROUTER;
                    MSmartError error = new MSmartError(4015);
                    if (retryCount >= 5) {
                        BroadcastManager.getInstance().stopScan();
                        ActiveDeviceManager.this.notifyFailure(error);
                    } else {
                        retryCount++;
                        LogUtils.i(logTag, "retry :" + stage + "  times:" + retryCount);
                        runStage();
                    }
                }
            }

            @Override
            public void onError(MSmartError error) {
                BroadcastManager.getInstance().unregisterListener(ActiveDeviceManager.this.scanCallback);
                LogUtils.e(logTag, "find device in router failed : " + error.toString());
                ActiveDeviceManager.this.stage = ActiveDeviceStage.FIND_DEVICE_IN_ROUTER;
                if (retryCount >= 5) {
                    BroadcastManager.getInstance().stopScan();
                    ActiveDeviceManager.this.notifyFailure(error);
                } else {
                    retryCount++;
                    LogUtils.i(logTag, "retry :" + stage + "  times:" + retryCount);
                    runStage();
                }
            }

        };
        this.userToken = userToken;
        this.sn = sn;
        this.callback = callback;
        stage = ActiveDeviceStage.FIND_DEVICE_IN_ROUTER;
        runStage();
    }

    /**
     * Acts on stage, so callers must set stage first, and for ACTIVE_DEVICE also device.
     */
    final void runStage() {
    	
        switch (this.stage) {
            case FIND_DEVICE_IN_ROUTER:
                LogUtils.i(logTag, "start find device in router");
                // Each rescan after a timeout or error calls startScan again before the listener
                // is registered.
                BroadcastManager.getInstance().startScan();

                
                BroadcastFilter filter = new BroadcastFilter();
                // A new type would get an empty filter.
                if (activeType == ACTIVE_TYPE_QRCODE) {
                    filter.addRules("SSID", Util.getSSIDFromQRCode(qrCode));
                } else if (activeType == ACTIVE_TYPE_SN) {
                    filter.addRules("SN", sn);
                }
                
                // The listener is removed by this class itself on a match, a timeout, an error or
                // cleanUp.
                BroadcastManager.getInstance().registerListenerByPeriod(Integer.MAX_VALUE,
                        ActiveDeviceManager.this.scanCallback, filter);
                break;

            case ACTIVE_DEVICE:
            	
                LogUtils.i(logTag, "start active device");
            	// There is no retry for the bind: a failure goes straight to notifyFailure.
            	AsyncClient.post(Urls.command_third_open_device_bind, new ServerRequest().thirdDeviceBind(userToken, sn, device),
                        new BaseJsonHttpResponseHandler<ThirdDeviceBindResult>(new TypeToken<BaseResult<ThirdDeviceBindResult>>() {
                        }.getType()) {

                            @Override
                            public void onSuccess(String response, BaseResult<ThirdDeviceBindResult> baseResult) {
                                bindResult = baseResult.getResult();
                                // cleanUp clears device right after this, so the caller sees the
                                // virtual id only in the bind result under the key device.
                                device.setDeviceId(baseResult.getResult().getVirtualId());
                                retryCount = 0;
                                // With no callback the success is not reported, but cleanUp still
                                // runs.
                                if (callback != null) {
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("device", bindResult);
                                    callback.onComplete(bundle);
                                    BroadcastManager.getInstance().stopScan();
                                }
                                // The scan stop and state reset happen after the caller has been
                                // told of success.
                                cleanUp();
                            }

                            @Override
                            public void onFailure(MSmartError error) {
                                LogUtils.e(logTag, "active device failed : " + error.toString());
                                notifyFailure(error);
                            }
                        });

                break;
        }
    }

    /**
     * Returns the manager to idle: stops the scan, removes the listener, zeroes retryCount and
     * drops device; stage is left as it was.
     */
    final void cleanUp() {
        BroadcastManager.getInstance().stopScan();
        BroadcastManager.getInstance().unregisterListener(this.scanCallback);
        retryCount = 0;
        device = null;
        LogUtils.d(logTag, "clean info");
    }

    /**
     * cleanUp runs first, so the scan is stopped and the state reset before Util.callOnFailure
     * hands the error to the caller's callback.
     */
    final void notifyFailure(MSmartError error) {
        cleanUp();
        Util.callOnFailure(callback, error);
    }
}
