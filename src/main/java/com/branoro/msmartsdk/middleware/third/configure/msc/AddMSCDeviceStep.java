/*
 * Names the provisioning steps in the order the manager runs them; ordinal plus one is the
 * reported step number, and toString returns the description text.
 */
package com.branoro.msmartsdk.middleware.third.configure.msc;

/**
 * 配置设备步骤
 */
public enum AddMSCDeviceStep {
    /**
     * 发送MSC组播数据包
     */
    MSC_MULTI_BROADCAST("组播数据包"),
    /**
     * 得到UDP的响应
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
     * 配网步骤
     *
     * @param description 步骤简述
     */
    AddMSCDeviceStep(String description) {
        this.description = description;
    }

    @Override
    public final String toString() {
        return description;
    }
}
