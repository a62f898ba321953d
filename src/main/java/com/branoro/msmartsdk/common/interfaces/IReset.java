package com.branoro.msmartsdk.common.interfaces;

import com.branoro.msmartsdk.common.net.RequestCallback;

/**
 * Stops what is running and clears the state; the callback may be null.
 */
public interface IReset {
    void reset(RequestCallback<Void> callback);
}
