package com.branoro.msmartsdk.common.configure;

import android.os.Bundle;

import com.branoro.msmartsdk.common.datas.DataDevice;
import com.branoro.msmartsdk.common.net.RequestCallback;
import com.branoro.msmartsdk.common.utils.BroadcastFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens for a number of discovery rounds. At the end of each round the callback gets the
 * devices that pass the filter ("result_list", an ArrayList of DataDevice) and the rounds still
 * left ("remainTimes"); 0 means this was the last round, after which the observer is removed.
 */
public class PeriodBroadcastObserver implements IObserve {
    private int remainTimes;
    private final RequestCallback<Bundle> callback;
    private final BroadcastFilter filter;

    public PeriodBroadcastObserver(int remainTimes, RequestCallback<Bundle> callback, BroadcastFilter filter) {
        this.remainTimes = remainTimes;
        this.callback = callback;
        this.filter = filter;
    }

    /**
     * Only the end of a round (a list of devices) counts; single devices arriving meanwhile are
     * left to the round's end.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void update(BroadcastObserverManager observable, Object data) {
        if (!(data instanceof List)) {
            return;
        }
        List<DataDevice> devices = (List<DataDevice>) data;
        if (filter != null) {
            devices = filter.filterResults(devices);
        }
        remainTimes--;
        if (remainTimes <= 0) {
            remainTimes = 0;
            observable.deleteObserver(this);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("result_list", new ArrayList<>(devices));
        bundle.putInt("remainTimes", remainTimes);
        callback.onComplete(bundle);
    }

    @Override
    public RequestCallback getCallBack() {
        return callback;
    }

    public RequestCallback<Bundle> getCallback() {
        return callback;
    }
}
