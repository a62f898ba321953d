// Stand-in for the Alibaba feedback SDK (not served by any registry): the members the app calls.
// There is no feedback service behind it: opening the feedback page reports the service as not
// available through the error callbacks, and no reply is ever unread.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;

import com.alibaba.sdk.android.feedback.util.ErrorCode;
import com.alibaba.sdk.android.feedback.util.FeedbackErrorCallback;
import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class FeedbackAPI {
    private static Application application;
    private static final List<FeedbackErrorCallback> errorCallbacks = new ArrayList<>();
    private static final List<Callable> leaveCallbacks = new ArrayList<>();

    public static void init(Application app, String appKey) {
        application = app;
    }

    public static void addErrorCallback(FeedbackErrorCallback callback) {
        errorCallbacks.add(callback);
    }

    /** Called when the user leaves the feedback page, which this stand-in never shows. */
    public static void addLeaveCallback(Callable callback) {
        leaveCallbacks.add(callback);
    }

    public static void openFeedbackActivity() {
        for (FeedbackErrorCallback callback : errorCallbacks) {
            callback.onError(application, "feedback service not available", ErrorCode.SERVICE_NOT_AVAILABLE);
        }
    }

    public static void getFeedbackUnreadCount(IUnreadCountCallback callback) {
        callback.onSuccess(0);
    }
}
