/*
 * Converts between appliance messages and their bodies by handing the work to DevBodyManager or
 * NetBodyManager. Encoding picks the handler from the runtime type of the message's current body.
 * Decoding picks it from the message type code and, when the handler returns a body, stores that
 * body back into the message.
 */
package com.branoro.msmartsdk.common.utils;

import com.branoro.msmartsdk.common.datas.DataBodyAppliances;
import com.branoro.msmartsdk.common.datas.DataBodyDevAppliances;
import com.branoro.msmartsdk.common.datas.DataMessageAppliances;
import com.branoro.msmartsdk.common.datas.IDataBodyDevAppliances;
import com.branoro.msmartsdk.common.datas.IDataHeaderAppliances;

/**
 * 消息manger,解析二进制数据到消息实体
 */
public class BodyManager implements IDataBodyDevAppliances, IDataHeaderAppliances {
    /**
     * 将本地数据转换为字节流数据
     * @param dataSendMessage
     * @return
     */
    public byte[] parcel(DataMessageAppliances dataSendMessage) {
        // A body of type DataBodyDevAppliances goes to DevBodyManager; any other body, including a
        // null one, goes to NetBodyManager.
        return dataSendMessage.mDataBody instanceof DataBodyDevAppliances ? DevBodyManager.parcel(dataSendMessage) : NetBodyManager.parcel(dataSendMessage);
    }

    /**
     * 解析字节流数据到本地数据
     * @param dataMessageAppliances
     * @return
     */
    public DataBodyAppliances parse(DataMessageAppliances dataMessageAppliances) {
        int msgType = dataMessageAppliances.mMessageType;
        DataBodyAppliances dataBodyAppliances = null;
        // Type codes outside both case groups return null and leave mDataBody unchanged; when a
        // handler returns null the existing body is also kept.
        switch(msgType) {
            case -32701:
            case -32664:
            case -32656:
            case -32646:
            case -32639:
            case -32638:
            case -32633:
            case -32632:
            case 122:
                dataBodyAppliances = NetBodyManager.parse(dataMessageAppliances);
                if(dataBodyAppliances != null) {
                    dataMessageAppliances.mDataBody = dataBodyAppliances;
                }
                break;

            case -32736:
            case -32663:
            case 64:
            case 68:
                dataBodyAppliances = getDevBodyManager().parse(dataMessageAppliances);
                if(dataBodyAppliances != null) { //设备
                    dataMessageAppliances.mDataBody = dataBodyAppliances;
                }
                break;
        }

        return dataBodyAppliances;
    }

    /**
     * A new DevBodyManager is made for every device-type parse; being protected, a subclass can
     * return a different instance.
     */
    protected DevBodyManager getDevBodyManager() {
        return new DevBodyManager();
    }
}
