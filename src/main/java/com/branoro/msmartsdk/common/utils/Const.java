package com.branoro.msmartsdk.common.utils;

/**
 * Key names for values kept in preferences; changing one makes values saved under the old key
 * unreadable.
 */
public class Const {
    /** 保存的session id key */
    public static String SP_KEY_SESSION_ID = "sessionId";

    /** 保存的data key key */
    public static String SP_KEY_DATA_KEY = "dataKey";

    /** 保存的登录的access token */
    public static String SP_KEY_THIRD_ACCESSTOKEN = "accessToken";

}
