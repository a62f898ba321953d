/*
 * Configures one MSC device for a router through a four-stage state machine held in step.
 * startConfigure records the inputs and calls takeStep, which runs the current stage; network
 * callbacks set the next stage and call takeStep again, so the flow advances asynchronously. The
 * router SSID and password are multicast while a UDP scan waits for an answer from the given
 * device SSID, the first device found gets a new ID over TCP if it still has the default one, and
 * its sub-type and protocol version are then read. Successes report progress to the caller;
 * failures go through on_failure, which retries or resets and reports the error.
 */
package com.branoro.msmartsdk.middleware.third.configure.msc;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.branoro.msmartsdk.common.configure.BroadcastManager;
import com.branoro.msmartsdk.common.configure.TcpManager;
import com.branoro.msmartsdk.common.configure.WifiConnectivityManager;
import com.branoro.msmartsdk.common.datas.DataBodyDevGetInformationRequest;
import com.branoro.msmartsdk.common.datas.DataBodyDevGetInformationResponse;
import com.branoro.msmartsdk.common.datas.DataBodyNetAssignDevIDRequest;
import com.branoro.msmartsdk.common.datas.DataDevice;
import com.branoro.msmartsdk.common.datas.DataMessageAppliances;
import com.branoro.msmartsdk.common.exception.Code;
import com.branoro.msmartsdk.common.exception.MSmartError;
import com.branoro.msmartsdk.common.net.RequestCallback;
import com.branoro.msmartsdk.common.utils.BroadcastFilter;
import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.common.utils.Util;

import java.util.ArrayList;

public class ConfigureMSCDeviceManager implements IAddMSCDeviceManager {
    String routerSsid;
    String routerPassword;
    /**
     * The stage takeStep runs; failure handlers set it before calling on_failure, so a retry
     * repeats that stage or rewinds to the scan.
     */
    ConfigureMSCDeviceStep step;
    /**
     * Number of stages, 4, sent as totalStep with every progress report.
     */
    private int totalSteps = ConfigureMSCDeviceStep.values().length;
    /**
     * Receives every progress Bundle and the final failure; reset does not clear it, so a failure
     * reported after reset still reaches it.
     */
    RequestCallback<Bundle> callback;
    private String ssid;
    // 记录重试次数
    int retryCount;
    // Retries of the device ID write; kept across the rescans it triggers, which clear retryCount.
    int writeIdRetryCount;
    // 记录本次要发现的设备
    DataDevice device;
    // 是否取消接下来的操作
    boolean cancelled;
    // 路由器的bssid信息
    private String routerBssid;
    // 创建通道的intent action
    private final String createChannelAction = "time_action_create_channel_msc";
    // 计数器
    private int counter = 0;

    /**
     * Set only once the device information is read; makes reportProgress include the device and
     * tear down the session.
     */
    boolean finished = false;

    private MSCManager mMSCManager;

    public ConfigureMSCDeviceManager() {
        mMSCManager = new MSCManager();
    }

    @Override
    public void startConfigure(String ssid, String routerSsid, String routerPassword, RequestCallback<Bundle> callback) {
        // Delegates with an empty router BSSID.
        startConfigure(ssid, routerSsid, routerPassword, "", callback);
    }

    @Override
    public void startConfigure(String ssid, String routerSsid, String routerPassword, String routerBssid, RequestCallback<Bundle> callback) {
        Util.notNull(callback, "startConfigure callBack");
        // The device SSID must be non-empty, while the router SSID and password need only be
        // non-null, so an empty password passes; otherwise the caller gets error 4014 and nothing
        // starts.
        if (TextUtils.isEmpty(ssid) || routerPassword == null || routerSsid == null) {
            LogUtils.e("ConfigureMSCDeviceManager", "start configure failed : " + Code.getCodeMessage(4014));
            Util.callOnFailure(callback, 4014);
            return;
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(createChannelAction);

        this.ssid = ssid;
        this.routerSsid = routerSsid;
        this.routerPassword = routerPassword;
        this.routerBssid = routerBssid;

        this.callback = callback;
        // Every run begins at the multicast stage with counters and flags cleared, so the same
        // manager can be started again after an earlier run finished or failed.
        step = ConfigureMSCDeviceStep.MSC_MULTI_BROADCAST;
        counter = 0;
        retryCount = 0;//重试计数器清0
        writeIdRetryCount = 0;
        cancelled = false;
        finished = false;

        takeStep();//从发多播发包开始
    }

    /**
     * Runs the stage held in step. Stages that go on at once (the multicast start, and a device
     * that needs no new ID) recurse straight into the next stage; the others return and continue
     * from their callbacks.
     */
    void takeStep() {
        LogUtils.d("ConfigureMSCDeviceManager", "takeStep mStep:" + step);
        switch (step) {
            case MSC_MULTI_BROADCAST://组播数据包
                // Reports stage 1 of 4 before anything is sent.
                reportProgress();
                LogUtils.i("ConfigureMSCDeviceManager", "start send MSC multi-broadcast packets");
                // 发送MSC组播
                mMSCManager.startSendMulticast(routerSsid, routerPassword, "", new RequestCallback<Void>() {
                    @Override
                    public void onComplete(Void result) {
                    }

                    @Override
                    public void onError(MSmartError error) {
                        LogUtils.e("ConfigureMSCDeviceManager", "send MSC multi-broadcast failed : " + error.toString());
                    }
                });

                // The multicast is not awaited: it keeps sending while the scan listens, and stops
                // once a device answers, on finish or on reset.
                step = ConfigureMSCDeviceStep.GET_UDP_RESPONSE;
                takeStep();
                break;
            case GET_UDP_RESPONSE://接收设备发出的UDP响应
                LogUtils.i("ConfigureMSCDeviceManager", "start get udp response");

                // Retries from on_failure re-enter here, so each rescan starts the scan and
                // registers the listener again.
                BroadcastManager.getInstance().startScan();

                BroadcastFilter filter = new BroadcastFilter();
                // Only answers carrying the device SSID given to startConfigure reach the
                // listener.
                filter.addRules("SSID", ssid);
                BroadcastManager.getInstance().registerListenerByPeriod(10, udpResponseListener, filter);
                break;
            case WRITE_DEVICE_ID:
                LogUtils.i("ConfigureMSCDeviceManager", "start write deviceID:" + device.toString());
                // Only a device still reporting the ID that Util.getDeviceId yields with no SSID
                // and serial number gets a new one; any other ID is kept, and this stage is
                // skipped without a progress report.
                if (device.getHexDeviceId().equals(Util.getDeviceId(null, null))) {
                    DataBodyNetAssignDevIDRequest request = new DataBodyNetAssignDevIDRequest();
                    // The new ID is derived from the device's SSID and serial number, and the
                    // message is addressed to the default ID the device still holds.
                    request.mDeviceID = Util.getDeviceId(device.getSSID(), device.getSN());
                    request.mDeviceSN = device.getSN();
                    // 写入设备ID的命令类型为67
                    DataMessageAppliances message = new DataMessageAppliances(device.getType(), Util.getDeviceId(null, null),
                            (byte) 0, (short) 0, (short) 67);
                    message.mDataBody = request;
                    // Sent to the IP and port taken from the UDP answer, with 5000 as the timeout
                    // argument.
                    TcpManager.getInstance().send(device.getIP(), device.getPort(), 5000, message,
                            new RequestCallback<Bundle>() {
                                @Override
                                public void onComplete(Bundle result) {
                                    DataMessageAppliances response = (DataMessageAppliances) result.getSerializable(Code.BUNDLE_KEY_DATA);
                                    LogUtils.d("ConfigureMSCDeviceManager", "write deviceID success : deviceID=" + response.mDeviceID + "\nresponse = " + response.toString());
                                    // Reports stage 3, then replaces the stored ID with the one
                                    // the device answered.
                                    reportProgress();
                                    device.setDeviceId(response.mDeviceID);
                                    step = ConfigureMSCDeviceStep.GET_AO_INFORMATION;
                                    takeStep();
                                }

                                @Override
                                public void onError(MSmartError error) {
                                    LogUtils.e("ConfigureMSCDeviceManager", "write deviceId failed : " + error.toString());
                                    // A failed write rewinds to the scan rather than repeating the
                                    // write, so the device is found again first.
                                    step = ConfigureMSCDeviceStep.GET_UDP_RESPONSE;
                                    // The rescan's success calls reportProgress, which zeroes
                                    // retryCount, so write failures are counted in
                                    // writeIdRetryCount; the post-increment hands on_failure the
                                    // old count. The first failure gives retryCount 0 and
                                    // writeIdRetryCount 1 and is retried; the sixth gives
                                    // retryCount 5 and ends the run.
                                    retryCount = writeIdRetryCount++;
                                    on_failure(new MSmartError(4010));
                                }
                            });
                } else {
                    LogUtils.d("ConfigureMSCDeviceManager", "no need to write deviceId : " + device.getHexDeviceId());
                    step = ConfigureMSCDeviceStep.GET_AO_INFORMATION;
                    takeStep();
                }
                break;
            case GET_AO_INFORMATION:
                LogUtils.i("ConfigureMSCDeviceManager", "start get a0 information");
                // With no device, this stage sends nothing and reports nothing.
                if (device != null) {
                    // 获取A0信息的命令类型为32
                    DataMessageAppliances message = new DataMessageAppliances(device.getType(), device.getHexDeviceId(), device.getProtocolVersion(), device.getSubType(), (short) 32);
                    message.mDataBody = new DataBodyDevGetInformationRequest();
                    TcpManager.getInstance().send(device.getIP(), device.getPort(), 5000, message,
                            new RequestCallback<Bundle>() {
                                @Override
                                public void onComplete(Bundle result) {
                                    DataMessageAppliances rsp = (DataMessageAppliances) result.getSerializable(Code.BUNDLE_KEY_DATA);
                                    LogUtils.d("ConfigureMSCDeviceManager", "get a0 information success : response = " + rsp.toString());
                                    try {
                                        // A body of any other type is treated as a failed read,
                                        // and the query is retried under error 4008.
                                        DataBodyDevGetInformationResponse body = (DataBodyDevGetInformationResponse) rsp.mDataBody;
                                        device.setSubType(body.mDeviceSubType);
                                        device.setProtocolVersion(rsp.mDeviceProtocol);
                                        // Marked done before the report, so the bundle carries the
                                        // device and cleanup follows.
                                        finished = true;
                                        reportProgress();//最后的一步
                                    } catch (ClassCastException e) {
                                        LogUtils.e("ConfigureMSCDeviceManager", "getA0Information failed : " + e.toString());
                                        step = ConfigureMSCDeviceStep.GET_AO_INFORMATION;
                                        on_failure(new MSmartError(4008));
                                    }
                                }

                                @Override
                                public void onError(MSmartError error) {
                                    LogUtils.e("ConfigureMSCDeviceManager", "get a0 information failed : " + error.toString());
                                    // Error 4008 from the query is taken as no answer: the run
                                    // still finishes, with sub-type and protocol version set to 0.
                                    if (error.getErrorCode() == 4008) {
                                        LogUtils.w("ConfigureMSCDeviceManager", "a0 has no response,set value by default(0)");
                                        device.setSubType((short) 0);
                                        device.setProtocolVersion((byte) 0);
                                        finished = true;
                                        reportProgress();//最后的一步
                                    } else {
                                        // Any other error retries the query itself.
                                        step = ConfigureMSCDeviceStep.GET_AO_INFORMATION;
                                        on_failure(error);
                                    }
                                }
                            });
                }
                break;
        }
    }

    /**
     * Sends one progress Bundle for the current step and, once finished, ends the session. Every
     * call zeroes retryCount, so the retry budget counts failures since the last reported success.
     */
    void reportProgress() {
        // 每一步成功后重试计数器清0
        retryCount = 0;
        if (callback != null) {
            Bundle result = new Bundle();
            result.putInt("totalStep", totalSteps);
            // Stages are numbered from 1: GET_UDP_RESPONSE, ordinal 1, is reported as step 2 of 4.
            result.putInt("currentStep", step.ordinal() + 1);
            result.putString("currentStepDescription", step.toString());
            result.putBoolean("isFinished", finished);
            if (finished) result.putSerializable("device", device);
            callback.onComplete(result);
        }

        if (finished) {
            LogUtils.d("ConfigureMSCDeviceManager", "reset");
            // Setting cancelled turns any later on_failure into a no-op; unlike reset, the inputs
            // and the device are kept, and cancelled stays set until the next start or reset.
            cancelled = true;
            TcpManager.getInstance().reset(null);
            WifiConnectivityManager.getInstance().reset(null);
            BroadcastManager.getInstance().unregisterListener(udpResponseListener);
            mMSCManager.stopSendMulticast();
            LogUtils.d("ConfigureMSCDeviceManager", "reset end");
        }
    }


    /**
     * Retries the stage already placed in step, or gives up; ignored while cancelled. Each call
     * adds one to retryCount, so counts 0 to 4 retry and a count of 5 ends the run: the first
     * attempt plus five retries.
     */
    void on_failure(final MSmartError error) {
        LogUtils.w("ConfigureMSCDeviceManager", "retry mRetryCount:" + retryCount);
        if (cancelled) {
            LogUtils.w("ConfigureMSCDeviceManager", "task is cancelled,no need to retry");
            return;
        }
        if (retryCount >= 5) {//超过重试次数则重置并回调失败
            LogUtils.e("ConfigureMSCDeviceManager", "call on failure : " + error.toString() + "   start reconnect router ap : " + routerSsid);
            // The caller learns of the failure only after teardown, with the original error, or
            // with the reset's own error if that fails.
            ConfigureMSCDeviceManager.this.reset(new RequestCallback<Void>() {
                @Override
                public void onComplete(Void result) {
                    Util.callOnFailure(callback, error);
                }

                @Override
                public void onError(MSmartError error) {
                    Util.callOnFailure(callback, error);
                }
            });
            return;
        }

        retryCount++;
        LogUtils.i("ConfigureMSCDeviceManager", "retry :" + step + "  times:" + retryCount);
        takeStep();
    }

    /**
     * Tears down TCP, Wi-Fi, the scan listener, scanning and multicast, clears the run's state,
     * and reports success to the callback passed here, not the stored one.
     */
    @Override
    public void reset(RequestCallback<Void> callback) {
        LogUtils.d("ConfigureMSCDeviceManager", "start reset");
        // Set during teardown and cleared again at the end, so a later startConfigure can run.
        cancelled = true;
        TcpManager.getInstance().reset(null);
        WifiConnectivityManager.getInstance().reset(null);
        BroadcastManager.getInstance().unregisterListener(udpResponseListener);
        BroadcastManager.getInstance().stopScan();
        mMSCManager.stopSendMulticast();
        LogUtils.d("ConfigureMSCDeviceManager", "reset success");

        // The router inputs and the found device are dropped; the device SSID and the stored
        // callback are kept.
        routerSsid = null;
        routerBssid = null;
        routerPassword = null;
        retryCount = 0;
        writeIdRetryCount = 0;
        device = null;

        cancelled = false;
        finished = false;
        LogUtils.d("ConfigureMSCDeviceManager", "clean info");
        Util.callOnSuccess(callback, null);
    }

    /**
     * Handles scan results for the device SSID. A positive remainTimes with a non-empty list ends
     * the scan; a positive count with an empty list waits for the next delivery; a count of 0 or
     * less is a timeout, retried under error 4069.
     */
    private RequestCallback<Bundle> udpResponseListener = new RequestCallback<Bundle>() {
        @Override
        public void onComplete(Bundle bundle) {
            ArrayList<DataDevice> result = (ArrayList<DataDevice>) bundle.getSerializable("result_list");
            int remainTimes = bundle.getInt("remainTimes");
            if (remainTimes > 0) {
                if (result.size() > 0) {
                    // Only the first device in the list is used; listening and multicasting stop
                    // once it is chosen.
                    device = result.get(0);
                    BroadcastManager.getInstance().unregisterListener(udpResponseListener);
                    LogUtils.d("ConfigureMSCDeviceManager", "get UDP response success!");

                    mMSCManager.stopSendMulticast();

                    // A device with a non-zero identification timeout gets its scan stage reported
                    // and takeStep is not called; only a zero timeout goes on to the ID write.
                    if (device.getIdentificationTimeOut() == 0) {
                        reportProgress();
                        step = ConfigureMSCDeviceStep.WRITE_DEVICE_ID;
                        takeStep();
                    } else {
                        LogUtils.d("ConfigureMSCDeviceManager", "need identification");
                        reportProgress();
                    }
                }
            } else {
                LogUtils.d("ConfigureMSCDeviceManager", "get UDP response timeout!");
                BroadcastManager.getInstance().unregisterListener(udpResponseListener);

                // Restores the scan stage so the retry rescans.
                step = ConfigureMSCDeviceStep.GET_UDP_RESPONSE;
                on_failure(new MSmartError(4069));
            }
        }

        @Override
        public void onError(final MSmartError error) {
            // Scan errors also rewind to the scan stage and count against the retry budget.
            BroadcastManager.getInstance().unregisterListener(udpResponseListener);
            LogUtils.d("ConfigureMSCDeviceManager", "get UDP response errror!  errorMsg= " + error.getErrorMsg() + ",errorCode =" + error.getErrorCode());
            step = ConfigureMSCDeviceStep.GET_UDP_RESPONSE;
            on_failure(error);
        }
    };

}
