// Stand-in for the Alibaba feedback SDK (not served by any registry): the members the app calls.
package com.alibaba.sdk.android.feedback.util;

public interface IUnreadCountCallback {
    void onSuccess(int count);

    void onError(int code, String msg);
}
