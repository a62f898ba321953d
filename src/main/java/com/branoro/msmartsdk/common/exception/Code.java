/*
 * Collects shared constants: string keys, an SDK status code, SDK error codes with Chinese
 * messages, and device configuration and identification modes. Two lookup tables are filled once,
 * by static blocks that run during class initialization. errorMap turns an SDK error code into a
 * message, and serverMap turns a code returned by the server into an SDK error code. The two can
 * be chained: server code 3116 gives SDK code 4101 through getSDKCode, and getCodeMessage(4101)
 * gives its message. A server code with no entry falls back to 1010, ERROR_EXCEPTION.
 */
package com.branoro.msmartsdk.common.exception;

import java.util.HashMap;

public class Code {
    /**
     * Each constant's value is the literal key string, so changing a value changes the key that
     * every reader and writer of that entry must agree on.
     */
    public static final String KEY_CURRENT_STEP = "currentStep";
    public static final String KEY_TOTAL_STEP = "totalStep";
    public static final String KEY_DEVICE_SSID = "deviceSSID";
    public static final String KEY_DEVICE_SN = "deviceSN";
    public static final String KEY_DEVICE_ID = "deviceID";
    public static final String KEY_DEVICE_NAME = "deviceName";
    public static final String KEY_DEVICE_TYPE = "deviceType";
    public static final String KEY_DESCRIPTION="description";
    public static final String KEY_SN_UDP_DATA="SN_DUP_DATA";
    public static final String KEY_MODEL_NUMBER="modelNumber";
    public static final String KEY_ENTERPRISE="enterprise";
    public static final String KEY_OPEN_ID="openId";
    public static final String KEY_THIRD_MODEL="thirdModel";
    public static final String KEY_DEVICE_IS_ACTIVATED="isActivated";
    public static final String THIRD_DEVICE_MODEL="model";
    public static final String THIRD_LOGIN_KEY_USER_ID="userId";
    public static final String USER_ACCESS_TOKEN="accessToken";
    public static final String USER_REFRESH_TOKEN="refreshToken";
    public static final String USER_EXPIRE_TIME="expireTime";





    public static final String KEY_WIFI_SSID = "SSID";
    public static final String KEY_WIFI_BSSID = "BSSID";
    public static final String KEY_WIFI_CAPABILITIES = "capabilities";
    public static final String KEY_WIFI_FREQUENCY = "frequency";
    public static final String KEY_WIFI_LEVEL = "level";

    /**
     * Not final, unlike the keys around them, so any code can reassign these two keys at run time
     * and later readers see the new string.
     */
    public static String BUNDLE_KEY_ERROR = "error";
    public static String BUNDLE_KEY_DATA = "data";

    /**
     * Status codes use the 6000 range, apart from the 1000 and 4000 error ranges. 6001 has its
     * message in statusMap, not errorMap, so getCodeMessage(6001) returns null.
     */
    public static final int STATUS_CONFIGURE_DEVICE = 6001;                     // 配置设备
    /**
     * Declared before the static block that fills it. Static initializers run in text order, so
     * moving this line below that block would run put on a null map and fail class initialization.
     */
    private static HashMap<Integer, String> statusMap = new HashMap<>();
    static {
        statusMap.put(STATUS_CONFIGURE_DEVICE, "配置设备");
    }

    /**
     * Codes 1001-1010 are general SDK errors; 1101-1106 are the SDK codes that serverMap produces
     * from server codes.
     */
    public static final int ERROR_APPID_LENGTH = 1001;
    public static final int ERROR_ARGUMENT = 1002;              // 参数错误！
    public static final int ERROR_NETWORK_DISCONNECT = 1003;    // 无法连接网络！
    public static final int ERROR_NETWORK = 1004;               // 网络错误！
    public static final int ERROR_NETWORK_REQUEST_TIMEOUT = 1005;     // 网络请求超时！
    public static final int ERROR_NETWORK_RESPONSE_TIMEOUT = 1006;  // 网络请求服务器响应超时！
    public static final int ERROR_HTTP_STATUS_ERROR = 1007;                  // http状态码错误！
    public static final int ERROR_LOGIN_TOKEN = 1008;                  // 获取登录Token失败！
    public static final int ERROR_PARSE_JSON_FAILED = 1009;            // 解析json错误！
    public static final int ERROR_EXCEPTION = 1010;                    // 异常
    public static final int ERROR_APPID_INEXISTENCE = 1101;
    public static final int ERROR_LANGUAGE_NOT_SUPPORT = 1102;
    public static final int ERROR_HTTP_METHOD_NOT_SUPPORTED = 1103;
    public static final int ERROR_MISSING_PARAM = 1104;
    /**
     * Sits with the server-derived codes but uses 4106. getSDKCode(3145) returns it, and its
     * message says activation failed because access to the SN server timed out.
     */
    public static final int ERROR_ACTIVE_TIMEOUT = 4106;
    public static final int ERROR_SIGN_ILLEGAL = 1105;
    public static final int ERROR_SERVER_ERROR = 1106;

    /**
     * Maps an SDK error code to its message. It is filled once in the static block below and read
     * afterwards only through getCodeMessage. Like statusMap, it must be declared above that
     * block.
     */
    private static HashMap<Integer, String> errorMap = new HashMap<>();
    /**
     * Maps a server return code to an SDK error code; getSDKCode is the only method that reads it.
     * Its keys are server codes, not SDK codes.
     */
    private static HashMap<Integer,Integer> serverMap=new HashMap<>();

    /**
     * Codes 4001-4033 run without gaps; the later codes 4044, 4068, 4069 and 4086 fall outside
     * that run.
     */
    public static final int ERROR_SSID_INVALID = 4001;                          // SSID无效！
    public static final int ERROR_QRCODE_INVALID = 4002; // 二维码错误
    public static final int ERROR_ACCESSTOKEN_NOT_EXISTS = 4003; // 找不到accessToken
    public static final int ERROR_BIND_PARAMS_INVALID = 4004;    // 通过二维码绑定设备，二维码参数无效。
    public static final int ERROR_AP_PASSWORD_INVALID = 4005;                   // 连接热点的密码无效！
    public static final int ERROR_WIFI_NETWORK_INVALID = 4006;                   // 必须在wifi模式下扫描设备！
    public static final int ERROR_CHANNEL_INVALID = 4007;                       // Socket创建失败！
    public static final int ERROR_TCP_SEND_TIMEOUT = 4008;                      // 发送数据超时！
    public static final int ERROR_BROADCAST_GET_BASE_INFORMATION_TIMEOUT = 4009;// 广播获取基本信息超时！
    public static final int ERROR_WRITE_DEVICE_ID_TIMEOUT = 4010;               // 写入设备ID超时！
    public static final int ERROR_WRITE_WIFI_CONFIGURE_TIMEOUT = 4011;          // 写入WIFI配置信息超时！
    public static final int ERROR_WRITE_WIFI_CONFIGURE_FAILED = 4012;           // 写入WIFI配置信息失败！
    public static final int ERROR_SWIFT_AP_TO_STA_FAILED = 4013;                // AP切换STA失败！
    public static final int ERROR_START_CONFIGURE_PARAMS_INVALID = 4014;        // 配置设备参数无效！
    public static final int ERROR_BROADCAST_FIND_DEVICE_IN_ROUTER_TIMEOUT = 4015;// 局域网广播发现设备超时！
    public static final int ERROR_INTERNAL_REQUEST_EXCEPTION = 4016;            // 内部异步请求异常！
    public static final int ERROR_WIFI_DISABLED = 4017;                         // Wifi未打开
    public static final int ERROR_FIND_AP_FAILED = 4018;                        // 无法找到指定的Wifi热点！
    public static final int ERROR_CONNECT_AP_FAILED = 4019;                     // 连接热点失败！
    public static final int ERROR_CONNECT_AP_PASSWORD_INVALID = 4020;           // 连接热点的密码错误！
    public static final int ERROR_SCAN_AP_TIMEOUT = 4021;                       // 扫描WIFI超时
    public static final int ERROR_CONNECT_AP_TIMEOUT = 4022;                    // 连接WIFI超时！
    public static final int ERROR_WIFI_IS_NOT_CONNECTED = 4023;                 // 暂未连接到网络！
    public static final int ERROR_ENABLE_WIFI_TIME_OUT = 4024;                  // 开关手机WIFI超时
    public static final int ERROR_CONNECT_AP_PARAMS_INVALID = 4025;             // 连接AP热点，参数错误
    public static final int ERROR_DEVICE_IS_NOT_CONFIGURED = 4026;              // 激活失败，设备未配置
    public static final int ERROR_APPLIANCE_REGISTER_FAILED = 4027;             // 家电预注册失败
    public static final int ERROR_DEVICE_ID_INVALID = 4028;                     // 设备ID无效
    public static final int ERROR_DEVICE_ALREADY_BIND = 4029;                   // 设备已经绑定，再次调用绑定接口报错
    public static final int ERROR_TCP_DISCONNECT = 4030;                        // TCP连接断开
    public static final int ERROR_TCP_SEND_PARAMS_INVALID = 4031;               // 调用数据透传接口，参数错误
    public static final int ERROR_CONNECT_MIDEA_AP = 4032;                      // 请先连接设备热点
    public static final int ERROR_CONNECT_ROUTER_AP = 4033;                     // 请先连接家庭路由
    public static final int ERROR_BROADCAST_GET_MSC_UDP_INFO_TIMEOUT = 4069;    //localMsc inform Timeout
    /**
     * 4044 has no errorMap entry, so getCodeMessage(4044) returns null.
     */
    public static final int ERROR_DEVICE_CONNECT_SERVER_TIMEOU = 4044;          //设备连接服务器超时
    public static final int ERROR_SEND_MSC_PARAMS_INVALID = 4068;               //发送快连数据包时参数错误
    public static final int ERROR_TCP_RECEIVE_DATA_TYPE=4086;// TCP接收数据类型不正确

    /**
     * Codes 4101-4105 are each produced by serverMap, from server codes 3116, 3128, 3154, 3160 and
     * 3188.
     */
    public static final int ERROR_DEVICETYPE_INEXISTENCE=4101; //家电类型不存在
    public static final int ERROR_DEVICE_NOT_IN_MCLOUD=4102; //该设备未连接上M-Cloud
    public static final int ERROR_SN_INVALID=4103;           //设备SN无效
    public static final int ERROR_SUBTYPE_INEXISTENCE=4104;  //设备子类型不存在
    public static final int ERROR_DEVICE_NOT_BIND=4105;      //设备未绑定





    static{
        errorMap.put(ERROR_ARGUMENT, "参数错误");
        errorMap.put(ERROR_NETWORK_DISCONNECT, "无法连接网络");
        errorMap.put(ERROR_NETWORK, "网络错误");
        errorMap.put(ERROR_NETWORK_REQUEST_TIMEOUT, "网络请求超时");
        errorMap.put(ERROR_NETWORK_RESPONSE_TIMEOUT, "网络请求服务器响应超时");
        errorMap.put(ERROR_HTTP_STATUS_ERROR, "http状态码错误");
        errorMap.put(ERROR_PARSE_JSON_FAILED, "解析json错误");
        errorMap.put(ERROR_EXCEPTION, "异常");
        errorMap.put(ERROR_APPID_LENGTH, "AppId 无效");
        errorMap.put(ERROR_LOGIN_TOKEN, "获取登录token失败");
        errorMap.put(ERROR_SSID_INVALID, "SSID错误");
        errorMap.put(ERROR_QRCODE_INVALID, "二维码错误");
        errorMap.put(ERROR_ACCESSTOKEN_NOT_EXISTS,"找不到accessToken");
        errorMap.put(ERROR_BIND_PARAMS_INVALID,"绑定参数无效");
        errorMap.put(ERROR_AP_PASSWORD_INVALID,"连接热点的密码无效");
        errorMap.put(ERROR_WIFI_NETWORK_INVALID,"必须在wifi模式下扫描设备");
        errorMap.put(ERROR_CHANNEL_INVALID,"Socket创建失败");
        errorMap.put(ERROR_TCP_SEND_TIMEOUT,"发送TCP超时");
        errorMap.put(ERROR_BROADCAST_GET_BASE_INFORMATION_TIMEOUT,"广播获取家电基本信息超时");
        errorMap.put(ERROR_WRITE_DEVICE_ID_TIMEOUT,"写入设备ID超时");
        errorMap.put(ERROR_WRITE_WIFI_CONFIGURE_TIMEOUT,"写入WIFI配置信息超时");
        errorMap.put(ERROR_WRITE_WIFI_CONFIGURE_FAILED,"写入WIFI配置信息失败");
        errorMap.put(ERROR_SWIFT_AP_TO_STA_FAILED,"AP切换STA失败");
        errorMap.put(ERROR_START_CONFIGURE_PARAMS_INVALID,"配置设备参数无效");
        errorMap.put(ERROR_BROADCAST_FIND_DEVICE_IN_ROUTER_TIMEOUT,"局域网广播发现设备超时");
        errorMap.put(ERROR_INTERNAL_REQUEST_EXCEPTION,"内部异步请求异常");
        errorMap.put(ERROR_WIFI_DISABLED,"Wifi未打开");
        errorMap.put(ERROR_FIND_AP_FAILED,"无法找到指定的Wifi热点");
        errorMap.put(ERROR_CONNECT_AP_FAILED,"连接热点失败");
        errorMap.put(ERROR_CONNECT_AP_PASSWORD_INVALID,"连接热点的密码错误");
        errorMap.put(ERROR_SCAN_AP_TIMEOUT,"扫描WIFI超时");
        errorMap.put(ERROR_CONNECT_AP_TIMEOUT,"连接WIFI超时");
        errorMap.put(ERROR_WIFI_IS_NOT_CONNECTED,"暂未连接到网络");
        errorMap.put(ERROR_ENABLE_WIFI_TIME_OUT,"开关手机WIFI超时");
        errorMap.put(ERROR_CONNECT_AP_PARAMS_INVALID,"连接AP热点的参数无效");
        errorMap.put(ERROR_DEVICE_IS_NOT_CONFIGURED,"激活失败，设备未配置");
        errorMap.put(ERROR_APPLIANCE_REGISTER_FAILED,"家电预注册失败");
        errorMap.put(ERROR_DEVICE_ID_INVALID,"设备ID无效");
        errorMap.put(ERROR_SEND_MSC_PARAMS_INVALID,"发送快连组播包参数无效");
        errorMap.put(ERROR_BROADCAST_GET_MSC_UDP_INFO_TIMEOUT,"广播获取快连设备返回信息超时");
        errorMap.put(ERROR_DEVICE_ALREADY_BIND,"设备已经绑定");
        errorMap.put(ERROR_TCP_DISCONNECT,"TCP连接断开");
        errorMap.put(ERROR_TCP_SEND_PARAMS_INVALID,"调用数据透传接口参数无效");
        errorMap.put(ERROR_CONNECT_MIDEA_AP, "请先连接设备热点");
        errorMap.put(ERROR_CONNECT_ROUTER_AP, "请先连接家庭路由");
        errorMap.put(ERROR_TCP_RECEIVE_DATA_TYPE, "TCP接收数据类型不正确");

        // Literal keys 1101-1106 equal ERROR_APPID_INEXISTENCE through ERROR_SERVER_ERROR, and
        // 4101, 4103 and 4105 equal ERROR_DEVICETYPE_INEXISTENCE, ERROR_SN_INVALID and
        // ERROR_DEVICE_NOT_BIND. Changing one of those constants would leave its entry here on the
        // old number.
        errorMap.put(1101, "appid不存在");
        errorMap.put(1102, "不支持该区域语言");
        errorMap.put(1103, "请求的HTTP METHOD不支持");
        errorMap.put(1104, "缺少必备参数");
        errorMap.put(ERROR_ACTIVE_TIMEOUT,"激活失败，访问SN服务器超时");
        errorMap.put(1105, "签名错误");
        errorMap.put(1106, "服务器异常");
        errorMap.put(4101, "家电类型不存在");
        errorMap.put(ERROR_DEVICE_NOT_IN_MCLOUD, "该设备未连接上M-Cloud");
        errorMap.put(4103, "设备SN无效");
        errorMap.put(ERROR_SUBTYPE_INEXISTENCE,"设备子类型不存在");
        errorMap.put(4105,"设备未绑定");

        /** 服务器返回码 -> SDK错误码 **/
        serverMap.put(3143,ERROR_APPID_INEXISTENCE);
        // Each value here is an SDK code that has a message in errorMap. For example, server 3146
        // gives 1102, whose message says the region's language is not supported.
        serverMap.put(3146,ERROR_LANGUAGE_NOT_SUPPORT);
        serverMap.put(3002,ERROR_HTTP_METHOD_NOT_SUPPORTED);
        serverMap.put(3003,ERROR_MISSING_PARAM);
        serverMap.put(3145,ERROR_ACTIVE_TIMEOUT);
        serverMap.put(3004,ERROR_SIGN_ILLEGAL);
        serverMap.put(9999,ERROR_SERVER_ERROR);
        // The literals 4101 and 4103 stand in this map for ERROR_DEVICETYPE_INEXISTENCE and
        // ERROR_SN_INVALID, and they do not follow a change to those constants.
        serverMap.put(3116,4101);
        serverMap.put(3128,ERROR_DEVICE_NOT_IN_MCLOUD);
        serverMap.put(3154,4103);
        serverMap.put(3160,ERROR_SUBTYPE_INEXISTENCE);
        serverMap.put(3188,ERROR_DEVICE_NOT_BIND);
        // Server code 4021 becomes SDK code 4028, ERROR_DEVICE_ID_INVALID. This key is unrelated
        // to the SDK code ERROR_SCAN_AP_TIMEOUT, even though both are 4021.
        serverMap.put(4021,ERROR_DEVICE_ID_INVALID);
    }

    /**
     * Looks up the SDK code directly and returns null for any code without an entry, such as 4044,
     * 6001 or the configuration modes; 1004 returns the network-error message. Pass an SDK code,
     * not a server code: getCodeMessage(3143) returns null, while getCodeMessage(getSDKCode(3143))
     * returns the message that the appid does not exist.
     */
    public static String getCodeMessage(int errorCode) {
        return errorMap.get(errorCode);
    }

    /**
     * Returns the mapped SDK code when serverCode is a key, and otherwise 1010, the value of
     * ERROR_EXCEPTION, so the result is never null. For example, getSDKCode(3004) is 1105 and
     * getSDKCode(200) is 1010. The int argument is boxed for the lookup.
     */
    public static Integer getSDKCode(int serverCode){
        if(serverMap.containsKey(serverCode)){
            return serverMap.get(serverCode);
        }else {
            return 1010;
        }
    }

    /****   配网方式  ****/
    public static final int CONFIGURE_BY_AP = 6101;        // AP配网
    /**
     * Configuration modes 6101, 6102, 6116 and 6117 and identification modes 6105 and 6106 share
     * the 6000 range with STATUS_CONFIGURE_DEVICE. None of them is in either map, so
     * getCodeMessage returns null for each.
     */
    public static final int CONFIGURE_BY_MSC = 6102;  // 快连配网
    public static final int CONFIGURE_BY_ONE_AP = 6116;        // 一键AP配网
    public static final int CONFIGURE_BY_ONE_MSC = 6117;        // 一键快连配网

    /****   设备识别方式  ****/
    public static final int IDENTIFY_BY_DEVICE = 6105;        // 设备端提供识别参数
    public static final int IDENTIFY_BY_SDK = 6106;

}
