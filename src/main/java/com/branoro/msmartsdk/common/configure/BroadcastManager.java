/*
 * Runs a repeating LAN device-discovery loop and feeds every reply to a BroadcastObserverManager.
 * startScan builds one request packet and submits a ScanTask, which opens two listening broadcast
 * channels and one sending channel, then sends the packet four times over about 2.2 seconds. Each
 * packet received on any channel passes through an EchoTask and then updateData, which records the
 * device and notifies observers. When a round completes, the collected devices are flushed to
 * observers and, unless stopScan has set stopped, mHandler starts the next round. Wi-Fi connect
 * and disconnect events from the network monitor start and stop the loop.
 */
package com.branoro.msmartsdk.common.configure;

import android.app.Activity;
import android.app.Application;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.branoro.msmartsdk.common.datas.DataBodyNetLanBroadcastRequest;
import com.branoro.msmartsdk.common.datas.DataMessageAppliances;
import com.branoro.msmartsdk.common.exception.Code;
import com.branoro.msmartsdk.common.exception.MSmartError;
import com.branoro.msmartsdk.common.net.RequestCallback;
import com.branoro.msmartsdk.common.net.network.NetworkMonitor;
import com.branoro.msmartsdk.common.net.network.WifiNetworkEventListener;
import com.branoro.msmartsdk.common.net.socket.Channel;
import com.branoro.msmartsdk.common.net.socket.ChannelBroadCast;
import com.branoro.msmartsdk.common.net.socket.IReceiver;
import com.branoro.msmartsdk.common.task.AsyncTaskCallback;
import com.branoro.msmartsdk.common.task.AsyncTaskHelper;
import com.branoro.msmartsdk.common.task.AsyncTaskResult;
import com.branoro.msmartsdk.common.task.AsyncTaskSession;
import com.branoro.msmartsdk.common.task.CallableTask;
import com.branoro.msmartsdk.common.utils.BroadcastFilter;
import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.common.utils.Util;
import com.branoro.msmartsdk.openapi.MSmartSDK;

public class BroadcastManager implements IBroadcastManager{
    private final String TAG = "BroadcastManager";
    private static BroadcastManager instance;

    private boolean scanning = false;
    /**
     * Starts true. startScan clears it and stopScan sets it; the completion callback and mHandler
     * both check it before chaining another round, so setting it is what ends the loop.
     */
    boolean stopped = true;
    /**
     * Upper bound for remainTimes in registerListenerByPeriod; for example, a request for 50 is
     * stored as 20.
     */
    private final int maxRemain = 20;

    // 对上层提供的信息接口
    BroadcastObserverManager observerManager;
    /**
     * Shared by ScanTask and the three EchoTask submissions, so scan rounds and reply handling go
     * through the same helper.
     */
    private AsyncTaskHelper taskHelper = new AsyncTaskHelper(false);
    /**
     * Session of the most recently submitted ScanTask, used only by cancelScan; it is replaced on
     * each startScan and never set back to null.
     */
    private AsyncTaskSession scanSession;

    /**
     * The first call runs the constructor, which reads the SDK's application context and
     * application, and creates mHandler on the calling thread.
     */
    public static BroadcastManager getInstance(){
        if(instance == null){
            synchronized (BroadcastManager.class){
                if(instance == null){
                    instance = new BroadcastManager();
                }
            }
        }
        return instance;
    }

    /**
     * A no-argument Handler binds to the Looper of the thread that creates the singleton, so that
     * thread must have a Looper, and every chained round starts on it. The message content is
     * ignored; any message restarts the scan unless stopped is set.
     */
    public Handler mHandler = new Handler(){
        @Override
        public final void handleMessage(Message msg){
            super.handleMessage(msg);
            if(!stopped){
                startScan();
            }
        }
    };

    private BroadcastManager(){
        observerManager = new BroadcastObserverManager();
        // Monitoring is started before the listener is registered, so Wi-Fi changes drive the loop
        // from construction on.
        NetworkMonitor.getInstance().startMonitoring(MSmartSDK.getInstance().getAppContext());

        // Connect calls startScan and disconnect calls stopScan, so the scan loop follows Wi-Fi
        // state without callers having to start it.
        NetworkMonitor.getInstance().registerWifiNetworkEventListener(new WifiNetworkEventListener() {
            @Override
            public void onWifiDisconnected(WifiInfo wifiInfo) {
                LogUtils.w(TAG, "wifi disconnected!  stop send broadcast");
                stopScan();
            }

            @Override
            public void onWifiConnected(WifiInfo wifiInfo) {
                LogUtils.i(TAG, "wifi connected!  start send broadcast");
                startScan();
            }
        });

        if(MSmartSDK.getInstance().getApplication()!=null) {
            MSmartSDK.getInstance().getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
        }
    }

    /**
     * Created lazily by the first ScanTask and reused in later rounds; replies addressed to it
     * reach sendReceiver.
     */
    private Channel sendChannel;


    /**
     * Wraps each packet in an EchoTask, which returns it unchanged, and applies it through
     * updateData when the task completes; the return value is always 0 and the packet is not
     * inspected here.
     */
    private IReceiver sendReceiver = new IReceiver() {
        /*接收广播包消息，存储至设备表并回调上层*/
        @Override
        public int onReceive(byte[] packet) {
            taskHelper.submitTask(new EchoTask(packet), new AsyncTaskCallback<Void,byte[]>(){
                @Override
                protected void onComplete(byte[] result){
                    updateData(result);
                }
            });
            return 0;
        }
    };

    /**
     * Created with 7083 on first use; an init failure is only logged and the round continues.
     */
    private Channel passiveChannel;

    /**
     * Same handling as sendReceiver, for packets arriving on passiveChannel.
     */
    private IReceiver passiveReceiver = new IReceiver() {
        /*接收广播包消息，存储至设备表并回调上层*/
        @Override
        public int onReceive(byte[] packet) {
            taskHelper.submitTask(new EchoTask(packet), new AsyncTaskCallback<Void,byte[]>(){
                @Override
                protected void onComplete(byte[] result){
                    updateData(result);
                }
            });
            return 0;
        }
    };


    /**
     * Created with 15000 on first use; unlike passiveChannel, an init failure here aborts the
     * round with error 4007.
     */
    private Channel listenChannel;

    /**
     * Same handling as sendReceiver, for packets arriving on listenChannel.
     */
    private IReceiver listenReceiver = new IReceiver() {
        /*接收广播包消息，存储至设备表并回调上层*/
        @Override
        public int onReceive(byte[] packet) {
            taskHelper.submitTask(new EchoTask(packet), new AsyncTaskCallback<Void,byte[]>(){
                @Override
                protected void onComplete(byte[] result){
                    updateData(result);
                }
            });
            return 0;
        }
    };

    /**
     * Synchronized so that packets from the three channels update the device table one at a time;
     * it always returns 0.
     */
    private synchronized int updateData(byte[] packet){
        observerManager.updateSingleData(packet);
        return 0;
    }



    @Override
    public void registerListenerByTimeout(int timeout, RequestCallback<Bundle> callback,BroadcastFilter broadcastFilter) {
    }

    @Override
    public void registerListenerByPeriod(int remainTimes, RequestCallback<Bundle> callback, BroadcastFilter broadcastFilter) {
        // Registering does not start a scan. The observer gets results only while rounds run,
        // through stopCollect at the end of each round.
        Util.notNull(callback,"registerListenerByPeriod");
        if(remainTimes>maxRemain) {
            remainTimes = maxRemain;
        }

        /**
         * 网络环境不可用立即返回
         */
        if(!WifiConnectivityManager.isNetAvailable(MSmartSDK.getInstance().getAppContext())) {
            // With no network the error is delivered at once, and no observer is added.
            callback.onError(new MSmartError(4023));
            return;
        }else {
            LogUtils.d(TAG, "register listener by frequency : callback = " + callback.toString() + " | remaintimes = " + remainTimes);
            // addObserver ignores an observer that the set already contains, so repeated
            // registration depends on PeriodBroadcastObserver equality.
            observerManager.addObserver(new PeriodBroadcastObserver(remainTimes, callback, broadcastFilter));
        }
    }


    @Override
    public void unregisterListener(RequestCallback<Bundle> callback) {
        // Removal goes through BroadcastObserverManager.deleteObserver, which drops only the first
        // observer whose callback equals this one; a null callback is only logged.
        if(callback!=null){
            LogUtils.d(TAG, "unregister listener : callback = "+callback.toString());
            observerManager.deleteObserver(callback);
        }else{
            LogUtils.w(TAG, "unregister listener failed : callBack is null");
        }
    }

    @Override
    public void findDeviceImmediately(RequestCallback<Bundle> callback,BroadcastFilter broadcastFilter) {
        Util.notNull(callback,"findDeviceImmediately");
        // A null filter, or a filter whose keys include "ALL" or the empty string, fails with 1002
        // and adds no observer.
        if(broadcastFilter==null){
            LogUtils.e(TAG, "findDeviceImmediately failed : filter is null");
            Util.callOnFailure(callback, 1002);
            return;
        }
        if(broadcastFilter.getFilterMap().keySet().contains("ALL") || broadcastFilter.getFilterMap().keySet().contains("")){
            LogUtils.e(TAG, "findDeviceImmediately failed : filter is invalid");
            Util.callOnFailure(callback, 1002);
            return;
        }
        LogUtils.d(TAG, "find device immediately : callback = " + callback.toString());
        // The single observer gets each device as it arrives and then null when the round's
        // stopCollect runs.
        observerManager.addObserver(new SingleBroadcastObserver(callback,broadcastFilter));
    }

    @Override
    public void startScan(){
        LogUtils.d(TAG, "start send udp to scan device ");
        // Cancels any running round first, so only one tracked ScanTask is active; the cancel
        // callback also clears queued restart messages.
        cancelScan();
        stopped = false;
        // Empties the device table so this round reports only devices that reply during it.
        observerManager.startCollect();
        DataMessageAppliances packetBeen = new DataMessageAppliances();
        packetBeen.mMessageType = 146;
        packetBeen.mDeviceID = Util.getDeviceId(null, null);
        packetBeen.mDataBody = new DataBodyNetLanBroadcastRequest();

        // The packet is built and parcelled once per round, and the same bytes are reused for all
        // four sends.
        final byte[] packet = Util.parcel(packetBeen,true);

        scanSession = taskHelper.submitTask(new ScanTask(packet),new AsyncTaskCallback(){
            @Override
            protected void onComplete(Object o) {
                // Flushes this round's devices to observers, then chains the next round through
                // mHandler, so rounds follow each other with no extra delay beyond the send
                // schedule.
                observerManager.stopCollect();
                if(!stopped) {
                    mHandler.sendEmptyMessage(0);
                }
            }

            @Override
            protected void onTaskCancelled() {
                // Besides flushing, it removes pending mHandler messages, so a restart already
                // queued cannot revive a cancelled loop.
                super.onTaskCancelled();
                observerManager.stopCollect();
                mHandler.removeCallbacksAndMessages(null);
                LogUtils.w(TAG, "send udp task is cancelled");
            }

            @Override
            protected void onError(int errorCode, String errMsg, Bundle otherData) {
                super.onError(errorCode, errMsg, otherData);
                LogUtils.e(TAG, "onError errMsg:" + errMsg + " errCode:" + errorCode);
                MSmartError mMSmartError = new MSmartError(errorCode);
                observerManager.onError(mMSmartError);
            }
        });
    }


    /**
     * Does nothing before the first startScan, while scanSession is still null.
     */
    private void cancelScan(){
        if(scanSession!=null){
            scanSession.cancelTask();
        }
    }

    @Override
    public void stopScan(){
        LogUtils.d(TAG,"stopScan");
        // stopped is set before cancelling, so a completion racing with the cancel sees it and
        // does not post another round.
        stopped = true;
        cancelScan();
    }

    /**
     * Channels are created once and kept on the enclosing manager, but init is called on each of
     * them every round.
     */
    final class ScanTask extends CallableTask<Integer,Bundle>{

        private byte[] packet;
        public ScanTask(byte[] packet){
            this.packet = packet;
        }

        @Override
        public AsyncTaskResult<Bundle> call() {
            try {

                if(passiveChannel == null){
                    passiveChannel = new ChannelBroadCast(7083);
                    passiveChannel.setReceiver(passiveReceiver);
                }
                if(passiveChannel.init("",0)!=0){
                    LogUtils.e("create passive channel failed : "+ Code.getCodeMessage(4007));
                }
                if(listenChannel == null){
                    listenChannel = new ChannelBroadCast(15000);
                    listenChannel.setReceiver(listenReceiver);
                }
                if(listenChannel.init("",0)!=0){
                    LogUtils.e("create new channel failed : "+Code.getCodeMessage(4007));
                    return getFailureTaskResult(4007,Code.getCodeMessage(4007),null);
                }
                if(sendChannel==null){
                    sendChannel = new ChannelBroadCast();
                    sendChannel.setReceiver(sendReceiver);
                }
                if(sendChannel.init("255.255.255.255",6445)==0){
                    if(sendChannel!=null){
                        sendChannel.send(packet);
                    }
                    Thread.sleep(400);
                    if(sendChannel!=null){
                        sendChannel.send(packet);
                    }
                    Thread.sleep(600);
                    if(sendChannel!=null){
                        sendChannel.send(packet);
                    }
                    Thread.sleep(800);
                    if(sendChannel!=null){
                        sendChannel.send(packet);
                    }
                    Thread.sleep(400);
                }else{
                    LogUtils.e("create send channel failed : "+Code.getCodeMessage(4007));
                    return getFailureTaskResult(4007,Code.getCodeMessage(4007),null);
                }
            } catch (InterruptedException e) {
            }
            // An empty result is returned both after a full send schedule and after an interrupted
            // sleep.
            return new AsyncTaskResult();
        }
    }

    /**
     * Does no work beyond returning its packet as a success result, which moves each received
     * packet onto the task helper's completion callback before updateData runs.
     */
    final class EchoTask extends CallableTask<Void,byte[]>{

        private byte[] packet;
        public EchoTask(byte[] packet){
            this.packet = packet;
        }

        @Override
        public AsyncTaskResult<byte[]> call() {
            AsyncTaskResult<byte[]> result = getSuccessTaskResult(packet, null);
            return result;
        }
    }
}
