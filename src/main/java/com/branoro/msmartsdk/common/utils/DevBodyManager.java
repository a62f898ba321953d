package com.branoro.msmartsdk.common.utils;

import com.branoro.msmartsdk.common.datas.DataBodyAppliances;
import com.branoro.msmartsdk.common.datas.DataBodyDevAppliances;
import com.branoro.msmartsdk.common.datas.DataBodyDevGetInformationResponse;
import com.branoro.msmartsdk.common.datas.DataMessageAppliances;

/**
 * Packs and reads the bodies of appliance messages.
 */
public class DevBodyManager {

    public static byte[] parcel(DataMessageAppliances message) {
        return message.mDataBody == null ? new byte[0] : message.mDataBody.toBytes();
    }

    /**
     * The information reply (-32736) is read; other appliance messages (status reports) keep
     * their bytes in mDataBytes. Null when the body does not fit its type.
     */
    public DataBodyAppliances parse(DataMessageAppliances message) {
        try {
            if (message.mMessageType == -32736) {
                return new DataBodyDevGetInformationResponse(message.mDataBytes);
            }
            return new DataBodyDevAppliances();
        } catch (RuntimeException e) {
            LogUtils.e("DevBodyManager", "parse body failed : " + message);
            return null;
        }
    }
}
