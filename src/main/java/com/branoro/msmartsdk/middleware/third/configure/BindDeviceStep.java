/*
 * Declares the steps of device network setup, each with a readable Chinese label.
 */
package com.branoro.msmartsdk.middleware.third.configure;

/**
 * 需要激活的步骤
 */
public enum BindDeviceStep {
    ENABLE_WIFI("打开WIFI"), // 打开WIFI
    FIND_ROUTER_AP("寻找路由器热点"), // 寻找路由器热点
    CONNECT_MIDEA_AP("连接Acme热点"), // 连接设备热点
    GET_BASE_INFORMATION("获取家电基本信息"), // 获取家电基本信息
    WRITE_DEVICE_ID("写入设备ID"), // 写入设备ID
    GET_AO_INFORMATION("获取A0信息"), // 获取A0信息
    WRITE_WIFI_CONFIGURE("写Wifi配置"), // 写Wifi配置
    SWIFT_AP_TO_STA("AP切换到STA"), // 从AP切换到STA
    CONNECT_ROUTER_AP( "连接路由器热点"), // 连接路由器热点
    FIND_DEVICE_IN_ROUTER("在路由器内寻找家电"), // 在路由器内寻找家电
    ACTIVE_DEVICE("激活家电"); // 激活家电

    private String label;

    BindDeviceStep(String label) {
        this.label = label;
    }

    /**
     * Returns the label rather than the constant name, so string concatenation shows the label;
     * use name() for the identifier.
     */
    @Override
    public final String toString() {
        return label;
    }
}
