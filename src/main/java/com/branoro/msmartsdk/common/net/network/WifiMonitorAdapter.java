/*
 * Wraps a WifiMonitor, passing simple queries straight through and running Wi-Fi enabling and
 * access point scanning as tasks on one shared AsyncTaskHelper, which returns session handles.
 * Each task blocks its worker on a CountDownLatch that is released by a WifiManager broadcast, a
 * timeout or cancellation. Receivers registered on the stored context are removed both in the
 * task's finally block and in onCancel, guarded by a synchronized flag.
 */
package com.branoro.msmartsdk.common.net.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import com.branoro.msmartsdk.common.task.AsyncTaskCallback;
import com.branoro.msmartsdk.common.task.AsyncTaskHelper;
import com.branoro.msmartsdk.common.task.AsyncTaskResult;
import com.branoro.msmartsdk.common.task.AsyncTaskSession;
import com.branoro.msmartsdk.common.task.CallableTask;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class WifiMonitorAdapter {

    private final WifiMonitor wifiMonitor;
    private final AsyncTaskHelper taskHelper = new AsyncTaskHelper(false);
    /**
     * Used to register and unregister receivers, so it must stay valid while a task waits.
     */
    private Context context;

    public WifiMonitorAdapter(WifiMonitor wifiMonitor, Context context) {
        this.wifiMonitor = wifiMonitor;
        this.context = context;
    }

    public boolean isWifiEnabled() {
        return false;
    }

    /**
     * Succeeds at once if Wi-Fi is already on; otherwise it requests enabling and waits up to
     * timeoutMillis. The result comes from re-reading the real state afterwards.
     */
    public AsyncTaskSession<Void, Boolean> enableWifi(int timeoutMillis, AsyncTaskCallback<Void, Boolean> taskCallback) {
        return taskHelper.submitTask(new CallableTask<Void, Boolean>() {

            // Non-null only while call() waits; the receiver and onCancel test it before
            // releasing.
            private volatile CountDownLatch latch;
            private volatile boolean registered;
            private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
                @Override
                public final void onReceive(Context context, Intent intent) {
                    final String action = intent.getAction();
                    if (latch != null) {
                        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                            // A missing extra yields -1, which matches no state.
                            final int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1);
                            if (WifiManager.WIFI_STATE_ENABLED == wifiState) {
                                latch.countDown();
                            }
                        }
                    }
                }
            };

            @Override
            public final AsyncTaskResult<Boolean> call() {
                if (wifiMonitor.isWifiEnabled()) {
                    return getSuccessTaskResult(true, null);
                }
                // Created before registration, so a broadcast arriving during registration finds a
                // latch to release.
                latch = new CountDownLatch(1);
                if (wifiMonitor.enableWifi()) {
                    try {
                        IntentFilter intentFilter = new IntentFilter();
                        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
                        // This broadcast is sticky, so registration delivers the current state at
                        // once and ends the wait if Wi-Fi is already enabled.
                        context.registerReceiver(stateReceiver, intentFilter);
                        registered = true;

                        // The await result is ignored; every way out of the wait reaches the same
                        // state check below.
                        latch.await(timeoutMillis, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        latch = null;
                        unregisterStateReceiver();
                    }
                }
                if (wifiMonitor.isWifiEnabled()) {
                    return getSuccessTaskResult(true, null);
                }

                // Also reached when enableWifi returned false, so the -1 TimeOut failure covers
                // both cases.
                return getFailureTaskResult(-1, "TimeOut", null);
            }

            @Override
            protected final void onCancel() {
                super.onCancel();
                // Wakes a waiting call(), which then re-checks the state and returns its result.
                if (latch != null) {
                    latch.countDown();
                    latch = null;
                }
                unregisterStateReceiver();
            }

            // Called from both call() and onCancel; the flag ensures unregisterReceiver runs only
            // once, since Android throws for an unregistered receiver.
            private synchronized void unregisterStateReceiver() {
                if (registered) {
                    registered = false;
                    context.unregisterReceiver(stateReceiver);
                }
            }
        }, taskCallback);
    }

    public boolean disableWifi() {
        return wifiMonitor.disableWifi();
    }

    public boolean isWifiConnected() {
        return wifiMonitor.isWifiConnected();
    }

    /**
     * Each call builds a fresh WifiScanTask, so scans share no latch or receiver state.
     */
    public AsyncTaskSession<List<ScanResult>, List<ScanResult>> startScanWifiAccessPoint(int timeoutMillis, AsyncTaskCallback<List<ScanResult>, List<ScanResult>> taskCallback) {
        return taskHelper.submitTask(new WifiScanTask(timeoutMillis), taskCallback);
    }

    public List<ScanResult> getScanResultList() {
        return wifiMonitor.getScanResultList();
    }

    public WifiInfo getConnectWifiInfo() {
        return wifiMonitor.getConnectWifiInfo();
    }

    public AsyncTaskSession connectWifiAccessPoint(String ssid, WifiMonitor.SecurityType securityType, Bundle bundle) {
        return null;
    }

    final class WifiScanTask extends CallableTask<List<ScanResult>, List<ScanResult>> {

        private volatile CountDownLatch latch;
        private volatile boolean scanning = false;
        private volatile boolean registered = false;
        /**
         * A negative value streams results as progress until cancelled, zero returns the current
         * list at once, and a positive value waits that many milliseconds.
         */
        private volatile int timeoutMillis;

        public WifiScanTask(int timeoutMillis) {
            this.timeoutMillis = timeoutMillis;
        }

        private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();
                if (scanning) {
                    if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                        // Re-reads the full list, so each progress update carries all current
                        // results, not only new ones.
                        notifyProgressUpdate(wifiMonitor.getScanResultList());
                    }
                }
            }
        };

        @Override
        public final AsyncTaskResult<List<ScanResult>> call() {

            // Started before the mode is chosen, so the zero-timeout path also triggers a scan.
            wifiMonitor.startScanWifiAccessPoint();
            try {
                // Only onCancel releases this wait; the task result is then null, and results are
                // delivered solely as progress.
                if (timeoutMillis < 0) {
                    latch = new CountDownLatch(1);
                    scanning = true;

                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
                    context.registerReceiver(scanReceiver, intentFilter);
                    registered = true;

                    latch.await();
                    return null;
                } else if (timeoutMillis != 0) {
                    latch = new CountDownLatch(1);
                    scanning = true;
                    latch.await(timeoutMillis, TimeUnit.MILLISECONDS);
                } else {
                    return getSuccessTaskResult(wifiMonitor.getScanResultList(), null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                latch = null;
                scanning = false;
                unregisterScanReceiver();
            }
            return null;
        }

        @Override
        protected final void onCancel() {
            super.onCancel();
            // Acts only during a wait; the finally block in call() then repeats the cleanup, which
            // the guarded unregister makes harmless.
            if (scanning) {
                latch.countDown();
                if (latch != null) {
                    latch = null;
                }
                scanning = false;
                unregisterScanReceiver();
            }
        }

        private synchronized void unregisterScanReceiver() {
            if (registered) {
                registered = false;
                context.unregisterReceiver(scanReceiver);
            }
        }
    }
}
