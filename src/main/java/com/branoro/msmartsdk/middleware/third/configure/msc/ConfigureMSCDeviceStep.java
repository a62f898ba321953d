/*
 * Ordered stages of MSC device configuration; the order gives the step numbers in progress
 * reports.
 */
package com.branoro.msmartsdk.middleware.third.configure.msc;

/**
 * ADD MSC device step.
 */
public enum  ConfigureMSCDeviceStep {
    /**
     * 组播发包
     */
    MSC_MULTI_BROADCAST("组播数据包"),
    /**
     * 接收对本手机广播的UDP包
     */
    GET_UDP_RESPONSE("得到UDP的响应"),
    /**
     * 写入设备ID
     */
    WRITE_DEVICE_ID("写入设备ID"),
    /**
     * 获取A0信息
     */
    GET_AO_INFORMATION("获取A0信息");

    private String description;

    /**
     * Returns the Chinese label, sent as the step description in progress reports.
     */
    @Override
    public final String toString() {
        return description;
    }

    ConfigureMSCDeviceStep(String description) {
        this.description = description;
    }
}
