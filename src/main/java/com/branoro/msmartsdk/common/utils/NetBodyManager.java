package com.branoro.msmartsdk.common.utils;

import com.branoro.msmartsdk.common.datas.DataBodyAppliances;
import com.branoro.msmartsdk.common.datas.DataBodyNetAppliances;
import com.branoro.msmartsdk.common.datas.DataBodyNetConfigWifiResponse;
import com.branoro.msmartsdk.common.datas.DataBodyNetLanBroadcastResponse;
import com.branoro.msmartsdk.common.datas.DataBodyNetSwitchWifiModeResponse;
import com.branoro.msmartsdk.common.datas.DataMessageAppliances;

/**
 * Packs and reads the bodies of network-module messages.
 */
public class NetBodyManager {

    public static byte[] parcel(DataMessageAppliances message) {
        return message.mDataBody == null ? new byte[0] : message.mDataBody.toBytes();
    }

    /**
     * Null when the body is too short for its type.
     */
    public static DataBodyAppliances parse(DataMessageAppliances message) {
        byte[] body = message.mDataBytes == null ? new byte[0] : message.mDataBytes;
        try {
            switch (message.mMessageType) {
                case -32664:
                    return new DataBodyNetConfigWifiResponse(body);
                case -32646:
                case 122:
                    return new DataBodyNetLanBroadcastResponse(body);
                case -32639:
                    return new DataBodyNetSwitchWifiModeResponse(body);
                default:
                    return new DataBodyNetAppliances();
            }
        } catch (RuntimeException e) {
            LogUtils.e("NetBodyManager", "parse body failed : " + message);
            return null;
        }
    }
}
