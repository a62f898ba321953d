/*
 * Defines the message type codes carried as signed 16-bit values in a data header, both requests
 * and the responses that answer them. Many response codes are a request code with the top bit set.
 * Read as an unsigned 16-bit value, -32633 is 0x8087, which is 0x8000 plus 135, the value of
 * GET_WIFI_FIRMWARE_VERSION_REQUEST. Because short is signed, any code of 0x8000 or above has to
 * be written as a negative literal.
 */
package com.branoro.msmartsdk.common.datas;

/**
 * description      保存所有的数据头部Type
 */
public interface IDataHeaderAppliances {
    /** 终端初始化 */
    public static final short MSG_TYPE_TERMINAL_INIT = 1;
    /** 终端与服务器绑定*/
    public static final short MSG_TYPE_TERMINAL_BIND = 2;
    /** 终端登陆请求*/
    public static final short MSG_TYPE_TERMINAL_LOGIN_REQUEST = 3;
    /** 终端登录鉴权*/
    public static final short MSG_TYPE_TERMINAL_LOGIN_AUTHENTICATION = 4;
    /** 终端和服务器握手*/
    public static final short MSG_TYPE_HANDSSHAKE_WITH_SERVER = 5;
    /** 终端执行命令时，停止终端一切服务，凌驾一切服务之上，立刻执行命令*/
    public static final short MSG_TYPE_STOP_TERMINAL_SERVICE = 6;
    /** 确认激活码（应用服务）*/
    public static final short MSG_TYPE_CONFIRM_ACTIVITION_CODE = 7;
    /** 客户端发起对家电的操作，命令下发*/
    public static final short MSG_TYPE_CLIENT_DEV_OPERATION = 32;
    /** 客户端查询家电的当前状态*/
    public static final short MSG_TYPE_CLIENT_DEV_STATUS = 33;
    /** 客户端发起对终端智能设备的控制操作，控制类*/
    public static final short MSG_TYPE_CLIENT_TERMINAL_OPERATION = 48;
    /** 家电服务器发起设备管理请求操作主要是对家电进行离线操作，管理（应用服务）*/
    public static final short MSG_TYPE_DEV_MANAGE = 16;
    /** 服务器主动下发协议到客户端*/
    public static final short MSG_TYPE_SERVER_DEV_OPERATION = 96;
    /** 终端智能设备的运行报告，最短12个小时，或转速设备状态发生大的变化时需发送（应用服务）*/
    public static final short MSG_TYPE_DEV_RUN_REPORT = 64;
    /** 终端智能设备的运行报告，最短12个小时，或转速设备状态发生大的变化时需发送（应用服务），需要回应*/
    public static final short MSG_TYPE_DEV_RUN_REPORT_NEED_RESP = 68;
    /** 当app不能使用GPS时，通过物理地址先取得大概城市（应用服务）*/
    public static final short MSG_TYPE_ASSIGN_RF_ID = 66;
    /** 为家电绑定设备取得设备唯一ID（应用服务）*/
    public static final short MSG_TYPE_ASSIGN_DEV_ID = 67;
    /** 当手机APP需要连接家电设备无线接入点时，通知服务器开通家电设备（应用服务）*/
    public static final short MSG_TYPE_WIFI_CONFIG = 104;
    /** 服务器通知家电切换通讯方式请求，如为家电设备绑定WIFI（应用服务）*/
    public static final short MSG_TYPE_NETWORK_CONFIG = 105;
    /** 附加服务，不是业务需要，用于获取持续添加其他类型数据*/
    public static final short MSG_TYPE_ADDEND = -32768;
    /** 客户端定时上报终端状态信息(附加服务) */
    public static final short MSG_TYPE_HEART_BEAT = 123;
    /** 服务器通知家电恢复出厂设置请求，原来的服务器接入点将丢失*/
    public static final short MSG_TYPE_CONFIGURE_DEVICE_REQUEST = 112;

    /**
     * 获取家电WiFi状态 */
    public static final short GET_WIFI_FIRMWARE_VERSION_REQUEST = 135;
    /**
     * -32633 + 65536 = 32903 = 0x8000 + 135, which pairs with the request just above.
     */
    public static final short GET_WIFI_FIRMWARE_VERSION_RESPONSE = -32633;
    /** 智能终端通过网关通知模组切换AP和STA模式*/
    public static final short MSG_TYPE_SWITCH_WIFI_MODE = 129;

    /**
     * 0x8000 + 129, the value of MSG_TYPE_SWITCH_WIFI_MODE.
     */
    public static final short NET_SWITCH_WIFIMODE_RESPONSE = -32639;

    /** 智能终端通过网关发现局域网接入点并通知服务器*/
    public static final short MSG_TYPE_BROADCAST_REQUEST = 146;

    /**
     * Unsigned 0x807A, that is 0x8000 + 122; the second broadcast response code is 122 itself,
     * without the top bit.
     */
    public static final short NET_LAN_BROADCAST_RESPONSE_1 = -32646;
    public static final short NET_LAN_BROADCAST_RESPONSE_2= 122;

    /** 模组重启指令 */
    public static final short NET_WIFI_REBOOT_REQUEST = 130;
    /**
     * 0x8000 + 130, matching NET_WIFI_REBOOT_REQUEST.
     */
    public static final short NET_WIFI_REBOOT_RESPONSE = -32638;

    /**
     * 0x8000 + 104, the value of MSG_TYPE_WIFI_CONFIG.
     */
    public static final short NET_CONFIG_WIFI_RESPONSE = -32664;

    /** OTA升级的开始和结束 */
    public static final short UPGRADE_WIFI_FIRMWARE_REQUEST = 136;
    /**
     * 0x8000 + 136, matching UPGRADE_WIFI_FIRMWARE_REQUEST.
     */
    public static final short UPGRADE_WIFI_FIRMWARE_RESPONSE = -32632;

    /**
     * Same value as MSG_TYPE_DEVICE_IDENTIFICATION_START_TIMER_RESPONSE (0x8000 + 140). A switch
     * over header types cannot list both as case labels, and a received -32628 matches either
     * name.
     */
    public static final short MSG_TYPE_SEND_IDENTIFICAION_SUCCESS = -32628;

    public static final short MSG_TYPE_MSC_IDENTIFICATION = 139;   //设备通知SDK发送校验报文
    public static final short MSG_TYPE_DEVICE_IDENTIFICATION_RESPONSE = 138;   //设备通知SDK发送校验报文
    public static final short MSG_TYPE_MSC_IDENTIFICATION_RESPONSE = -32629;   //手机返回的设备校验报文
    public static final short MSG_TYPE_DEVICE_IDENTIFICATION_START_TIMER = 140;   //手机发送开启定时检测的请求
    public static final short MSG_TYPE_DEVICE_IDENTIFICATION_START_TIMER_RESPONSE = -32628;   //设备发送至手机的回应

    /**
     * 0x8000 + 112, 0x8000 + 67 and 0x8000 + 105 here pair with MSG_TYPE_CONFIGURE_DEVICE_REQUEST,
     * MSG_TYPE_ASSIGN_DEV_ID and MSG_TYPE_NETWORK_CONFIG.
     */
    public static final short NET_CONFIGURE_DEVICE_RESPONSE = -32656;
    public static final short NET_ASSIGN_DEV_ID_RESPONSE = -32701;
    public static final short NET_CONFIG = -32663; //手机发送至设备，控制连接路由器或发送快连校验的数据

    /**
     * 0x8000 + 32, the value of MSG_TYPE_CLIENT_DEV_OPERATION.
     */
    public static final short CLIENT_APPLIANCE_OPERATING_TDT_REQUEST = -32736;
}
