package com.branoro.msmartsdk.common.configure;

import android.os.Bundle;

/**
 * How an InternalRequest reports back (see InternalAsyncHandle).
 */
public interface InternalHandleInterface {
    void sendSuccessMessage(Bundle data);

    void sendFailureMessage(Bundle data);

    void sendStartMessage();

    void sendFinishMessage();

    void sendCancelMessage();
}
