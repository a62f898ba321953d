package com.branoro.msmartsdk.common.task;

import android.os.Bundle;

/**
 * Work run by AsyncTaskHelper off the main thread. call() returns a success or failure result;
 * progress goes through notifyProgressUpdate to the callback on the main thread.
 */
public abstract class CallableTask<Progress, Result> {

    public interface ProgressListener<Progress> {
        void onProgress(Progress value);
    }

    /**
     * Set by AsyncTaskHelper before call() runs.
     */
    public ProgressListener<Progress> progressListener;

    public abstract AsyncTaskResult<Result> call() throws Exception;

    /**
     * Called when the task is cancelled, so it can stop its own work.
     */
    protected void onCancel() {
    }

    protected final void notifyProgressUpdate(Progress value) {
        if (progressListener != null) {
            progressListener.onProgress(value);
        }
    }

    protected final AsyncTaskResult<Result> getSuccessTaskResult(Result data, Bundle extras) {
        AsyncTaskResult<Result> result = new AsyncTaskResult<>();
        result.setCode(0);
        result.setData(data);
        result.setExtras(extras);
        return result;
    }

    protected final AsyncTaskResult<Result> getFailureTaskResult(int code, String message, Bundle extras) {
        AsyncTaskResult<Result> result = new AsyncTaskResult<>();
        result.setCode(code);
        result.setMessage(message);
        result.setExtras(extras);
        return result;
    }
}
