/*
 * Base for callbacks that receive an async task's outcome: subclasses must implement onComplete,
 * while the progress, cancellation and error hooks default to doing nothing.
 */
package com.branoro.msmartsdk.common.task;

import android.os.Bundle;

public abstract class AsyncTaskCallback<Progress, Result> {

    /**
     * 执行完成
     * @param result
     */
    protected abstract void onComplete(Result result);

    /**
     * 进度更新（可选实现）
     * @param progress
     */
    protected void onProgressUpdate(Progress progress){
    }

    /**
     * 任务已取消
     */
    protected void onTaskCancelled(){
    }

    /**
     * 异常错误
     */
    protected void onError(int code,String message,Bundle data){
    }
}
