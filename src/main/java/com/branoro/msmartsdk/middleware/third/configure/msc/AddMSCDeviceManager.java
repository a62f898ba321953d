/*
 * Provisions a device onto a router as a chain of steps held in the step field. It multicasts the
 * router credentials with a fresh two-byte random code, listens for device broadcasts to pick the
 * device, may write it a new device ID over TCP, then queries its A0 information before reporting
 * it finished. takeStep dispatches on step, and each async callback sets the next step and calls
 * takeStep again. Successes go through reportProgress, failures through retry, which gives up by
 * resetting and failing the caller; startConfigure must run first because it sets the callback and
 * credentials later steps read.
 */
package com.branoro.msmartsdk.middleware.third.configure.msc;

import android.os.Bundle;
import android.text.TextUtils;

import com.branoro.msmartsdk.common.configure.BroadcastManager;
import com.branoro.msmartsdk.common.configure.MLCManager;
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
import java.util.Random;

public class AddMSCDeviceManager implements IAddMSCDeviceManager {
    /**
     * 全部配网步骤数量
     */
    private int mTotalStepCount = ConfigureMSCDeviceStep.values().length;
    /**
     * 请求回调
     */
    RequestCallback<Bundle> callback;
    /**
     * 当前配网步骤
     */
    AddMSCDeviceStep step;
    /**
     * 路由器ssid，密码
     */
    String routerSsid, routerPassword;
    /**
     * 重试次数
     */
    int retryCount;
    /**
     * Retries of the device ID write; kept across the rescans it triggers, which clear retryCount.
     */
    int writeIdRetryCount;
    /**
     * 配网扫描到的设备
     */
    DataDevice device;
    /**
     * 配网是否已取消
     */
    boolean cancelled;
    /**
     * 最大重试次数
     */
    private static final int MAX_RETRY_TIME = 5;
    /**
     * 默认超时时间
     */
    private static final int DEFAULT_TIME_OUT = 5 * 1000;
    /**
     * 类名
     */
    private static final String TAG = "AddMSCDeviceManager";
    /**
     * 设备SSID，设备类型，是否已配网成功
     */
    private String deviceSsid;
    private byte deviceType = 0;
    private boolean finished = false;
    /**
     * 发送mlc的客户端
     */
    private MLCManager mlcManager = new MLCManager();
    /**
     * 随机码
     */
    private byte[] randomCode;
    /**
     * 设备SSID是否以xxxx结尾（按随机码匹配设备）
     */
    private boolean multiDevice;

    /**
     * Receives scan result batches; once a device is picked it unregisters itself so later batches
     * are ignored, then moves to WRITE_DEVICE_ID or, when identification is needed, only reports
     * progress.
     */
    private RequestCallback<Bundle> udpResponseCallback = new RequestCallback<Bundle>() {
        @Override
        public void onComplete(Bundle bundle) {
            LogUtils.d(TAG, "get UDP onComplete");
            ArrayList<DataDevice> list = (ArrayList<DataDevice>) bundle.getSerializable("result_list");
            int remainTimes = bundle.getInt("remainTimes");
            // A positive remainTimes with an empty list leaves the listener registered to wait for
            // later batches; zero or less is handled below as a scan timeout.
            if (remainTimes > 0) {
                if (list.size() > 0) {
                    if (multiDevice) {
                        for (DataDevice info : list) {
                            // deviceType 0, when no type was taken from the SSID, accepts devices
                            // of any type.
                            if (deviceType != 0 && deviceType != info.getType()) {
                                continue;
                            }
                            String randomCodeRet = info.getRandomCode();
                            LogUtils.d(TAG, "get UDP response!randomCode:" + randomCodeRet);
                            // Replies with no code, or a code string made only of zeros, are
                            // skipped; the sent bytes lie in 1..126, so the expected hex is never
                            // all zeros.
                            if (!TextUtils.isEmpty(randomCodeRet) && !TextUtils.isEmpty(randomCodeRet.replaceAll("0", ""))) {
                                // The two sent bytes are padded with 14 zero bytes to 16, e.g.
                                // {0x05, 0x7E} becomes the hex of 05 7E followed by 28 zero
                                // digits, and the device's string must equal that.
                                byte[] fullRandom = new byte[16];
                                System.arraycopy(randomCode, 0, fullRandom, 0, randomCode.length);
                                if (randomCodeRet.equals(Util.bytesToHexString(fullRandom))) {
                                    device = info;
                                    device.setRandomCode(randomCodeRet);
                                    BroadcastManager.getInstance().unregisterListener(udpResponseCallback);
                                    LogUtils.d(TAG, "get UDP response success!randomCode " + device);
                                    // A nonzero identification timeout stops the chain here after
                                    // reporting progress; no further step is taken from this
                                    // callback.
                                    if (device.getIdentificationTimeOut() == 0) {
                                        reportProgress();
                                        step = AddMSCDeviceStep.WRITE_DEVICE_ID;
                                        takeStep();
                                    } else {
                                        LogUtils.d(TAG, "need identification");
                                        reportProgress();
                                    }
                                    return;
                                }
                            }
                        }
                    } else {
                        //拿到需要配置的设备
                        device = list.get(0);
                        // The first listed device is taken without type or random-code checks;
                        // when a full device SSID was given, the scan filter has already matched
                        // it by SSID.
                        BroadcastManager.getInstance().unregisterListener(udpResponseCallback);
                        LogUtils.d(TAG, "get UDP response success!");
                        if (device.getIdentificationTimeOut() == 0) {
                            reportProgress();
                            step = AddMSCDeviceStep.WRITE_DEVICE_ID;
                            takeStep();
                        } else {
                            LogUtils.d(TAG, "need identification");
                            reportProgress();
                        }
                    }
                }
            } else {
                LogUtils.d(TAG, "get UDP response timeout!");
                BroadcastManager.getInstance().unregisterListener(udpResponseCallback);
                // Step is set back to GET_UDP_RESPONSE so the retry restarts the scan and
                // registers this listener again.
                step = AddMSCDeviceStep.GET_UDP_RESPONSE;
                retry(new MSmartError(4069));
            }
        }

        @Override
        public void onError(MSmartError error) {
            BroadcastManager.getInstance().unregisterListener(udpResponseCallback);
            LogUtils.d(TAG, "get UDP response errror!  errorMsg= "
                    + error.getErrorMsg()
                    + ",errorCode ="
                    + error.getErrorCode());
            step = AddMSCDeviceStep.GET_UDP_RESPONSE;
            retry(error);
        }
    };


    /**
     * {@inheritDoc}
     */
    @Override
    public void startConfigure(String deviceSsid, String routerSsid, String routerPassword, String key, RequestCallback<Bundle> callback) {
        Util.notNull(callback, "startConfigure callBack");
        // Null router credentials fail at once without touching any state; otherwise all per-run
        // counters and flags are cleared before the first step.
        if (routerPassword == null || routerSsid == null) {
            LogUtils.e(TAG, "start configure failed : " + Code.getCodeMessage(4014));
            Util.callOnFailure(callback, 4014);
            return;
        }
        // A device SSID ending in xxxx adds no SSID rule to the scan, so the device is matched by
        // the random code instead; multiDevice is only set here and cleared only by reset.
        if (deviceSsid.endsWith("xxxx")) {
            multiDevice = true;
        }
        this.deviceSsid = deviceSsid;
        this.routerSsid = routerSsid;
        this.routerPassword = routerPassword;
        this.callback = callback;
        this.step = AddMSCDeviceStep.MSC_MULTI_BROADCAST;
        retryCount = 0;
        writeIdRetryCount = 0;
        cancelled = false;
        finished = false;
        takeStep();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void startConfigure(String deviceSsid, String routerSsid, String routerPassword, RequestCallback<Bundle> callback) {
        startConfigure(deviceSsid, routerSsid, routerPassword, "", callback);
    }

    /**
     * 执行动作
     */
    void takeStep() {
        LogUtils.d(TAG, "takeStep mStep:" + step);
        // Each case either starts async work whose callbacks call takeStep again, or changes step
        // and recurses at once.
        switch (step) {
            case MSC_MULTI_BROADCAST:
                reportProgress();
                String key = "";
                LogUtils.i(TAG, "start send MSC multi-broadcast packets : key:" + key);
                Random random = new Random();
                // nextInt(126) yields 0..125, so each byte is 1..126 and never zero, keeping the
                // code apart from the zero padding it is compared with.
                byte random1st = (byte) (random.nextInt(126) + 0x01);
                byte random2st = (byte) (random.nextInt(126) + 0x01);
                randomCode = new byte[]{random1st, random2st};
                LogUtils.i(TAG, "send MLC multi-broadcast initRadomCode : " + random1st + " " + random2st);
                // Multicast results are only logged; the flow moves straight on to listening
                // without waiting for this callback, and a send failure does not stop it.
                mlcManager.startSendMulticast(routerSsid, routerPassword, randomCode, new RequestCallback<Bundle>() {
                    @Override
                    public void onComplete(Bundle bundle) {
                        LogUtils.i(TAG, "send MLC multi-broadcast onComplete:");

                    }

                    @Override
                    public void onError(MSmartError error) {
                        LogUtils.e(TAG, "send MLC multi-broadcast failed : " + error.toString());
                    }
                });
                step = AddMSCDeviceStep.GET_UDP_RESPONSE;
                takeStep();
                break;
            case GET_UDP_RESPONSE:
                LogUtils.i(TAG, "start get udp response");
                BroadcastManager.getInstance().startScan();
                BroadcastFilter filter = new BroadcastFilter();
                // An empty or wildcard SSID adds no SSID rule, so devices reach the callback
                // unfiltered and are narrowed there by type and random code.
                if (!TextUtils.isEmpty(deviceSsid) && !deviceSsid.endsWith("xxxx")) {
                    filter.addRules("SSID", deviceSsid);
                }

                if (!TextUtils.isEmpty(deviceSsid)) {
                    deviceType = Util.getDeviceTypeFromSSID(deviceSsid);
                    LogUtils.i(TAG, "---->type=" + deviceType);
                }
                // The listener stays registered until the callback unregisters it, the finish in
                // reportProgress runs, or reset runs.
                BroadcastManager.getInstance().registerListenerByPeriod(Integer.MAX_VALUE, udpResponseCallback, filter);
                break;
            case WRITE_DEVICE_ID:
                LogUtils.i(TAG, "start write deviceID:" + device.toString());
                String requestDeviceId = Util.getDeviceId(null, null);
                // Only a device whose ID equals Util.getDeviceId(null, null) gets a new ID
                // written; any other ID is kept and this step is skipped.
                if (device.getHexDeviceId().equals(requestDeviceId)) {
                    final TcpManager tcp = TcpManager.getInstance();
                    String ip = device.getIP();
                    int port = device.getPort();
                    byte type = device.getType();
                    String requestSsid = device.getSSID();
                    final String SN = device.getSN();
                    DataBodyNetAssignDevIDRequest data = new DataBodyNetAssignDevIDRequest();
                    // The new ID is derived from the device's SSID and SN, while the message
                    // header still carries the current ID it is addressed to.
                    data.mDeviceID = Util.getDeviceId(requestSsid, SN);
                    data.mDeviceSN = SN;
                    final DataMessageAppliances message = new DataMessageAppliances(type,
                            requestDeviceId,
                            (byte) 0,
                            (short) 0,
                            (short) 67);
                    message.mDataBody = data;

                    tcp.send(ip, port, DEFAULT_TIME_OUT, message, new RequestCallback<Bundle>() {
                        @Override
                        public void onComplete(Bundle bundle) {
                            DataMessageAppliances response = (DataMessageAppliances) bundle.getSerializable(Code.BUNDLE_KEY_DATA);
                            LogUtils.d(TAG, "write deviceID success : deviceID="
                                    + response.mDeviceID
                                    + "\nresponse = "
                                    + response.toString());
                            reportProgress();
                            // The ID echoed in the reply, not the requested one, is stored on the
                            // device before A0 is queried.
                            device.setDeviceId(response.mDeviceID);
                            step = AddMSCDeviceStep.GET_AO_INFORMATION;
                            takeStep();
                        }

                        @Override
                        public void onError(MSmartError error) {
                            LogUtils.e(TAG, "write deviceId failed : " + error.toString());
                            // A failed write goes back to rescanning rather than resending to the
                            // same address.
                            step = AddMSCDeviceStep.GET_UDP_RESPONSE;
                            // retryCount takes writeIdRetryCount before its increment and retry
                            // adds one, so write failures one to five leave retryCount at 1..5;
                            // the sixth starts at 5 and fails the run.
                            retryCount = writeIdRetryCount++;
                            retry(new MSmartError(4010));
                        }
                    });
                } else {
                    reportProgress();
                    LogUtils.d(TAG, "no need to write deviceId : " + device.getHexDeviceId());
                    step = AddMSCDeviceStep.GET_AO_INFORMATION;
                    takeStep();
                }
                break;
            case GET_AO_INFORMATION:
                LogUtils.d(TAG, "configure type "
                        + device.getConfigureType()
                        + " 如果为第一代配网，则获取A0;如果为第二代配网，则下一步");
                // Configure type 1 finishes without an A0 query; type 0 and any other value query
                // A0 first.
                switch (device.getConfigureType()) {
                    case 0:
                        getA0Information();
                        break;
                    case 1:
                        finished = true;
                        reportProgress();
                        break;
                    default:
                        LogUtils.w(TAG, "configure type invalid!");
                        getA0Information();
                        break;
                }

                break;
        }
    }

    /**
     * 获取A0协议信息
     */
    private void getA0Information() {
        LogUtils.i(TAG, "start get a0 information");
        // With no device nothing is sent and no callback fires, so the flow stays idle.
        if (device != null) {
            final TcpManager tcp = TcpManager.getInstance();
            String ip = device.getIP();
            int port = device.getPort();
            // The query uses the device's current type, ID, protocol version and subtype; the
            // reply supplies the subtype and protocol version stored back.
            DataMessageAppliances info = new DataMessageAppliances(device.getType(),
                    device.getHexDeviceId(),
                    device.getProtocolVersion(),
                    device.getSubType(),
                    (short) 32);
            DataBodyDevGetInformationRequest data = new DataBodyDevGetInformationRequest();
            info.mDataBody = data;
            tcp.send(ip, port, DEFAULT_TIME_OUT, info, new RequestCallback<Bundle>() {
                @Override
                public void onComplete(Bundle bundle) {
                    DataMessageAppliances response = (DataMessageAppliances) bundle.getSerializable(Code.BUNDLE_KEY_DATA);
                    LogUtils.d(TAG, "get a0 information success : response = " + response.toString());
                    // A reply whose body is not an information response is retried as the A0 step
                    // with error code 4008.
                    try {
                        DataBodyDevGetInformationResponse body = (DataBodyDevGetInformationResponse) response.mDataBody;
                        device.setSubType(body.mDeviceSubType);
                        device.setProtocolVersion(response.mDeviceProtocol);
                        finished = true;
                        reportProgress();
                    } catch (ClassCastException e) {
                        LogUtils.e(TAG, "getA0Information failed : " + e.toString());
                        step = AddMSCDeviceStep.GET_AO_INFORMATION;
                        retry(new MSmartError(4008));
                    }
                }

                @Override
                public void onError(MSmartError error) {
                    LogUtils.e(TAG, "get a0 information failed : " + error.toString());
                    // Code 4008, logged as no A0 response, finishes with subtype and protocol
                    // version defaulted to 0 instead of retrying; other errors retry the A0 step.
                    if (error.getErrorCode() == 4008) {
                        LogUtils.w(TAG, "a0 has no response,set value by default(0)");
                        device.setSubType((short) 0);
                        device.setProtocolVersion((byte) 0);
                        finished = true;
                        reportProgress();
                    } else {
                        step = AddMSCDeviceStep.GET_AO_INFORMATION;
                        retry(error);
                    }
                }
            });
        }
    }

    /**
     * 报告进程
     */
    void reportProgress() {
        // Each report marks a step as done, so the retry budget restarts for the next step.
        retryCount = 0;
        if (callback != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("totalStep", mTotalStepCount);
            // currentStep is one-based from declaration order, and the description comes from the
            // enum's toString.
            bundle.putInt("currentStep", step.ordinal() + 1);
            bundle.putString("currentStepDescription", step.toString());
            bundle.putBoolean("isFinished", finished);
            if (finished) {
                bundle.putSerializable("device", device);
            }
            callback.onComplete(bundle);
        }
        // On finish the transports are torn down and cancelled is raised, so a late failure
        // callback's retry returns without acting; it stays raised until the next reset.
        if (finished) {
            LogUtils.d(TAG, "reset");
            cancelled = true;
            TcpManager.getInstance().reset(null);
            WifiConnectivityManager.getInstance().reset(null);
            BroadcastManager.getInstance().unregisterListener(udpResponseCallback);
            mlcManager.stopSendMulticast();
            LogUtils.d(TAG, "reset end");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void reset(RequestCallback<Void> callback) {
        LogUtils.d(TAG, "start reset");
        // cancelled is raised during teardown and cleared at the end; the caller callback field is
        // kept, which retry uses to report failure after resetting.
        cancelled = true;
        TcpManager.getInstance().reset(null);
        WifiConnectivityManager.getInstance().reset(null);
        BroadcastManager.getInstance().unregisterListener(udpResponseCallback);
        BroadcastManager.getInstance().stopScan();
        mlcManager.stopSendMulticast();
        LogUtils.d(TAG, "reset success");
        routerSsid = null;
        routerPassword = null;
        retryCount = 0;
        writeIdRetryCount = 0;
        device = null;
        cancelled = false;
        finished = false;
        multiDevice = false;
        LogUtils.d(TAG, "clean info");
        Util.callOnSuccess(callback, null);
    }

    /**
     * 重试配网
     *
     * @param e MSmartError
     */
    private void retry(final MSmartError e) {
        LogUtils.w(TAG, "retry mRetryCount:" + retryCount);
        // Ignored after finish or while reset tears down, so late callbacks do not restart steps.
        if (cancelled) {
            LogUtils.w(TAG, "task is cancelled,no need to retry");
            return;
        }
        // With MAX_RETRY_TIME 5, failures with retryCount 0..4 rerun the step; the sixth
        // consecutive failure resets everything and the caller gets the original error e whichever
        // way reset completes.
        if (retryCount >= MAX_RETRY_TIME) {
            LogUtils.e(TAG, "call on failure : " + e.toString() + "   start reconnect router ap : " + routerSsid);
            reset(new RequestCallback<Void>() {
                @Override
                public void onComplete(Void aVoid) {
                    Util.callOnFailure(callback, e);
                }

                @Override
                public void onError(MSmartError error) {
                    Util.callOnFailure(callback, e);
                }
            });
        } else {
            retryCount++;
            LogUtils.i(TAG, "retry :" + step + "  times:" + retryCount);
            // Reruns the step the caller already set, e.g. GET_UDP_RESPONSE restarts the scan and
            // listener.
            takeStep();
        }
    }
}
