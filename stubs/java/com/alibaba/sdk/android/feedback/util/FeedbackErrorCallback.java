// Stand-in for the Alibaba feedback SDK (not served by any registry): the members the app calls.
package com.alibaba.sdk.android.feedback.util;

import android.content.Context;

public interface FeedbackErrorCallback {
    void onError(Context context, String errorMessage, ErrorCode errorCode);
}
