/*
 * Runs a CallableTask inside an Android AsyncTask and relays its progress, result and cancellation
 * to an AsyncTaskSession bound to the caller's callback. submitTask builds the AsyncTask, hooks
 * the task's progress listener to publishProgress during the background step, and registers the
 * AsyncTask and callback with the session. It then starts the task and returns the session at
 * once.
 */
package com.branoro.msmartsdk.common.task;

import android.os.AsyncTask;

public final class AsyncTaskHelper {

    /**
     * Fixed per helper: true starts every submitted task with execute(), false starts it on the
     * shared thread pool.
     */
    private final boolean serial;

    public AsyncTaskHelper(boolean serial) {
        this.serial = serial;
    }

    public final <Progress, Result>
    AsyncTaskSession<Progress, Result> submitTask(final CallableTask<Progress, Result> task, AsyncTaskCallback<Progress, Result> taskCallback) {
        final AsyncTaskSession session = new AsyncTaskSession();
        final AsyncTask asyncTask = new AsyncTask() {
            @Override
            protected final AsyncTaskResult<Result> doInBackground(Object ... values) {
                AsyncTaskResult result = null;
                try {
                    // The listener is installed before call() so any progress reported during
                    // call() goes through publishProgress and reaches onProgressUpdate on the main
                    // thread.
                    task.progressListener = new CallableTask.ProgressListener<Progress>(){
                        @Override
                        public final void onProgress(Progress value) {
                            publishProgress(value);
                        }
                    };
                    result = task.call();
                } catch (Exception exception) {
                    // An exception after cancellation yields no result; otherwise it becomes a
                    // result with code -1 carrying the exception message.
                    if (isCancelled()) {
                        result = null;
                    } else {
                        result = new AsyncTaskResult();
                        result.setCode(-1);
                        result.setMessage(exception.getMessage());
                    }
                }
                return result;
            }

            @Override
            protected final void onPostExecute(Object o){
                AsyncTaskResult result = (AsyncTaskResult) o;
                // A null result, from cancellation or from a task that returned null, produces no
                // completion callback.
                if(result != null){
                    session.callOnTaskComplete(result);
                }
            }

            @Override
            @SafeVarargs
            protected final void onProgressUpdate(Object ... values) {
                // Only the first published value is forwarded to the session.
                if (values != null && values.length > 0) {
                    session.callOnProgressUpdate(values[0]);
                }
            }

            @Override
            protected final void onCancelled() {
                // The task's own onCancel runs before the session's cancel callback.
                task.onCancel();
                session.callOnCancelled();
            }

        };
        session.setAsyncTask(asyncTask);
        session.setTaskCallback(taskCallback);
        // execute() uses AsyncTask's default executor, while the other branch uses
        // THREAD_POOL_EXECUTOR so submitted tasks can overlap.
        if (this.serial) {
            asyncTask.execute(new Object[0]);
        } else {
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Object[0]);
        }
        return session;
    }
}
