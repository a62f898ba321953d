/*
 * Holds fixed timeouts, intervals, retry counts, a port and response-format codes for the device
 * network setup flow, all as public static constants with no behaviour.
 */
package com.branoro.msmartsdk.middleware.third.configure;

/**
 * 联网所需要使用到的参数
 */
public class BindDeviceBuildParams {
    /**
     * 15 * 1000 is 15,000 ms; the products keep the values readable in seconds.
     */
    public static final int SCAN_WIFI_TIME_OUT = 15 * 1000; // 扫描WIFI超时时间
    public static final int ENABLE_WIFI_TIME_OUT = 30 * 1000; // 打开wifi超时时间
    public static final int CONNECT_AP_TIME_OUT = 30 * 1000; // 连接AP超时时间
    public static final String MIDEA_AP_PASSWORD = "12345678"; // 热点的密码
    /**
     * Retry and times values are plain counts, not milliseconds.
     */
    public static final int FIND_AP_RETRY_TIMES = 5; // 搜索AP设备重试次数
    public static final int CONFIGURE_RETRY_TIMES = 5; // 配置失败重试次数

    public static final int BROADCAST_GET_BASE_INFORMATION_TIMES = 5; // 广播查询基本信息次数
    public static final int BROADCAST_GET_BASE_INFORMATION_INTERVAL = 2000; // 广播查询基本信息间隔
    /**
     * 15 rounds at the 2000 ms interval below add up to 30,000 ms.
     */
    public static final int BROADCAST_FIND_DEVICE_IN_ROUTER_TIMES = 15; // 在路由器内广播搜索设备次数
    public static final int BROADCAST_FIND_DEVICE_IN_ROUTER_INTERVAL = 2000; // 在路由器内广播搜索设备间隔

    public static final int HTTP_CONNECT_TIME_OUT = 3000; // HTTP连接超时时间
    public static final int HTTP_RESPONSE_TIME_OUT = 10 * 1000; // HTTP返回超时时间
    public static final int HTTP_RETRY_TIMES = 3; // HTTP重试次数

    public static final int CHECK_SERVER_TIME_OUT = 3000; // 检查服务器连接超时时间
    /**
     * A port number, not a time, though it sits among the millisecond values.
     */
    public static final int CHECK_SERVER_PORT = 28870; // 检查服务器连接端口
    public static final int CHECK_SERVER_RETRY = 3; // 检查服务器连接重试次数

    public static final int CONNECT_AP_RETRY = 2; // 连接AP重试次数
    public static final int DEFAULT_SCAN_INTERNAL = 5 * 1000; // 默认扫描间隔

    // 以上均采用毫秒

    public static final int SEND_MSC_IDENTIFICATION = 5 * 1000; // 发送MSC时间间隔
    public static final int GET_AO_INFORMATION_TIMEOUT = 5 * 1000; // 获取设备信息超时时间
    public static final int WRITE_DEVICE_ID_TIMEOUT = 5 * 1000; // 写入ID超时时间
    public static final int WRITE_WIFI_CONFIGURE_TIMEOUT = 5 * 1000; // 写入Wifi配置超时时间
    public static final int SWIFT_AP_TO_STA_TIMEOUT = 5 * 1000; // 切换到STA超时时间

    /**
     * The format codes are the strings "1" and "2", not ints, so compare them with equals.
     */
    public static final String HTTP_RESPONSE_FORMAT_XML = "1"; // XML
    public static final String HTTP_RESPONSE_FORMAT_JSON = "2"; // JSON

}
