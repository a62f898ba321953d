/*
 * Lists the setup steps in run order; ordinals give the one-based progress numbers, and toString
 * returns each step's label.
 */
package com.branoro.msmartsdk.middleware.third.configure;

/**
 * @Description: 配置设置步骤
 */

public enum  ConfigureDeviceStep {
    GET_BASE_INFORMATION("获取家电基本信息"),
    WRITE_DEVICE_ID("写入设备ID"),
    GET_AO_INFORMATION("获取A0信息"),
    WRITE_WIFI_CONFIGURE("写Wifi配置"),
    SWIFT_AP_TO_STA("AP切换到STA");

    private String label;
    ConfigureDeviceStep(String label){
        this.label = label;
    }

    @Override
    public final String toString(){
        return this.label;
    }
}
