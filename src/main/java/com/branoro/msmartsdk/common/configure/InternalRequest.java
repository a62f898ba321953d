package com.branoro.msmartsdk.common.configure;

import android.os.Bundle;

import com.branoro.msmartsdk.common.exception.Code;
import com.branoro.msmartsdk.common.exception.MSmartError;
import com.branoro.msmartsdk.common.utils.LogUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A job run by InternalClient on its own thread. runRequest does the work and reports through
 * callOnSuccess / callOnFailed; a cancel reports onCancel (from the cancelling thread) and
 * interrupts the work, which then reports nothing more.
 */
public abstract class InternalRequest implements Runnable {
    protected static final String TAG = "InternalRequest";

    private final InternalHandleInterface handler;
    private final AtomicBoolean cancelled = new AtomicBoolean();

    public InternalRequest(InternalHandleInterface handler) {
        this.handler = handler;
    }

    protected abstract void runRequest() throws Throwable;

    @Override
    public final void run() {
        if (isCancelled()) {
            return;
        }
        handler.sendStartMessage();
        try {
            runRequest();
        } catch (Throwable error) {
            if (!isCancelled()) {
                LogUtils.e(TAG, "request failed : " + error);
                Bundle bundle = new Bundle();
                bundle.putSerializable(Code.BUNDLE_KEY_ERROR, new MSmartError(Code.ERROR_INTERNAL_REQUEST_EXCEPTION));
                callOnFailed(bundle);
            }
        }
        if (!isCancelled()) {
            handler.sendFinishMessage();
        }
    }

    public boolean isCancelled() {
        return cancelled.get();
    }

    /**
     * Reports onCancel once; InternalClient interrupts the running work.
     */
    void cancel() {
        if (cancelled.compareAndSet(false, true)) {
            handler.sendCancelMessage();
        }
    }

    /**
     * Ends runRequest (by throwing) once the request is cancelled.
     */
    protected void whetherCancelRequest() throws InterruptedException {
        if (isCancelled()) {
            throw new InterruptedException("request cancelled");
        }
    }

    /**
     * Waits until the flag is set, the time is up or the request is cancelled.
     */
    protected void waitForNextMove(AtomicBoolean flag, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!flag.get()) {
            whetherCancelRequest();
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return;
            }
            Thread.sleep(Math.min(left, 10));
        }
    }

    protected void callOnSuccess(Bundle data) {
        if (!isCancelled()) {
            handler.sendSuccessMessage(data);
        }
    }

    protected void callOnFailed(Bundle data) {
        if (!isCancelled()) {
            handler.sendFailureMessage(data);
        }
    }
}
