package com.branoro.msmartsdk.common.configure;

import android.os.Bundle;

import com.branoro.msmartsdk.common.datas.DataDevice;
import com.branoro.msmartsdk.common.exception.MSmartError;
import com.branoro.msmartsdk.common.net.RequestCallback;
import com.branoro.msmartsdk.common.utils.BroadcastFilter;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Waits for one device that passes the filter, within the current discovery round. The callback
 * gets it as a one-device "result_list", or error 4015 if the round ends without it; either way
 * the observer is then removed.
 */
public class SingleBroadcastObserver implements IObserve {
    private final RequestCallback<Bundle> callback;
    private final BroadcastFilter filter;

    public SingleBroadcastObserver(RequestCallback<Bundle> callback, BroadcastFilter filter) {
        this.callback = callback;
        this.filter = filter;
    }

    /**
     * data is a device as it arrives, or null at the end of the round.
     */
    @Override
    public void update(BroadcastObserverManager observable, Object data) {
        if (data == null) {
            observable.deleteObserver(this);
            callback.onError(new MSmartError(4015));
        } else if (data instanceof DataDevice
                && !filter.filterResults(Collections.singletonList((DataDevice) data)).isEmpty()) {
            observable.deleteObserver(this);
            ArrayList<DataDevice> devices = new ArrayList<>();
            devices.add((DataDevice) data);
            Bundle bundle = new Bundle();
            bundle.putSerializable("result_list", devices);
            bundle.putInt("remainTimes", 0);
            callback.onComplete(bundle);
        }
    }

    @Override
    public RequestCallback getCallBack() {
        return callback;
    }

    public RequestCallback<Bundle> getCallback() {
        return callback;
    }
}
