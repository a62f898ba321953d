package com.branoro.msmartsdk.common.configure;

import com.branoro.msmartsdk.common.net.RequestCallback;

public interface IObserve {


    /**
     * 更新规则
     * @param observable
     * @param data
     */
    void update(BroadcastObserverManager observable, Object data);


    /**
     * 获取当中的回调
     * @return
     */
    RequestCallback getCallBack();

}
