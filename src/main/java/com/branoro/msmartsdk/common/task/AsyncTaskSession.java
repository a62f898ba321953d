package com.branoro.msmartsdk.common.task;

import android.os.AsyncTask;

/**
 * Handle of a task submitted to AsyncTaskHelper: passes its result, progress and cancellation to
 * the callback (on the main thread), and cancels it.
 */
public class AsyncTaskSession<Progress, Result> {
    private AsyncTask asyncTask;
    private AsyncTaskCallback<Progress, Result> taskCallback;

    void setAsyncTask(AsyncTask asyncTask) {
        this.asyncTask = asyncTask;
    }

    void setTaskCallback(AsyncTaskCallback<Progress, Result> taskCallback) {
        this.taskCallback = taskCallback;
    }

    /**
     * Code 0 is a success and hands on the data; any other code is an error.
     */
    void callOnTaskComplete(AsyncTaskResult<Result> result) {
        if (taskCallback == null) {
            return;
        }
        if (result.getCode() == 0) {
            taskCallback.onComplete(result.getData());
        } else {
            taskCallback.onError(result.getCode(), result.getMessage(), result.getExtras());
        }
    }

    @SuppressWarnings("unchecked")
    void callOnProgressUpdate(Object progress) {
        if (taskCallback != null) {
            taskCallback.onProgressUpdate((Progress) progress);
        }
    }

    void callOnCancelled() {
        if (taskCallback != null) {
            taskCallback.onTaskCancelled();
        }
    }

    public void cancelTask() {
        if (asyncTask != null) {
            asyncTask.cancel(true);
        }
    }
}
