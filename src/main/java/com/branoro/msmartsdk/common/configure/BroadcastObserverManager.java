/*
 * Keeps the registered observers and a per-round table of discovered devices keyed by serial
 * number. startCollect clears the table. updateSingleData parses each reply into a DataDevice,
 * stores it under its SN, and pushes it to every observer at once. stopCollect then sends a
 * snapshot list of the round's devices to period observers and null to single observers, and
 * clears the table again. onError passes an error to the callbacks of both observer kinds. The
 * concurrent collections let scan callbacks iterate while callers add or remove observers.
 */
package com.branoro.msmartsdk.common.configure;

import com.branoro.msmartsdk.common.datas.DataBodyNetLanBroadcastResponse;
import com.branoro.msmartsdk.common.datas.DataDevice;
import com.branoro.msmartsdk.common.datas.DataMessageAppliances;
import com.branoro.msmartsdk.common.exception.MSmartError;
import com.branoro.msmartsdk.common.net.RequestCallback;
import com.branoro.msmartsdk.common.utils.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class BroadcastObserverManager {

    /**
     * Copy-on-write iteration uses a snapshot, so observers can be removed, even from inside
     * update, without breaking a loop; the set also drops duplicates by equals.
     */
    private CopyOnWriteArraySet<IObserve> observers = new CopyOnWriteArraySet<IObserve>();


    /**
     * At most one entry per SN, holding the latest reply in the current round.
     */
    private ConcurrentHashMap<String,DataDevice> dataDevices = new ConcurrentHashMap<String,DataDevice>();

    public static enum ObserverType{
        PERIOD,
        TIMING,
        SINGLE
    }

    public BroadcastObserverManager() {

    }

    /**
     * A null observer throws, and an observer already present is silently ignored.
     */
    public void addObserver(IObserve o) {
        if (o == null)
            throw new NullPointerException("observer == null");
        if (!observers.contains(o)) {
            observers.add(o);
        }
    }

    public int getObserversSize(){
        return observers.size();
    }

    public void deleteObserver(IObserve o) {
        observers.remove(o);
    }

    public void deleteObserver(RequestCallback requestCallback){
        // Stops after the first observer whose callback equals the argument, so only one
        // registration per call is removed.
        for (IObserve old: observers) {
            if(old.getCallBack().equals(requestCallback)){
                observers.remove(old);
                break;
            }
        }
    }


    public void deleteObservers() {
        observers.clear();
    }


    /**
     * 手动指定开始，清空历史数据
     */
    public void startCollect() {
        clearGarbage();
    }

    /**
     * 更新动作，当有新数据到达时，存储到数据列表
     * @param packet
     */
    public void updateSingleData(byte[] packet) {
        // Null packets, unparseable packets, bodies that are not broadcast responses, and
        // responses without an SN are all dropped without notifying anyone.
        if (packet == null) {
            return;
        }
        DataMessageAppliances messageBean = Util.parse(packet);
        if (messageBean == null || !(messageBean.mDataBody instanceof DataBodyNetLanBroadcastResponse)) {
            return;
        }
        DataBodyNetLanBroadcastResponse messageDataBroadcast = (DataBodyNetLanBroadcastResponse) messageBean.mDataBody;
        if (messageDataBroadcast.getDeviceSN() == null) {
            return;
        }
        DataDevice device = new DataDevice();
        device.setSSID(messageDataBroadcast.getSSID());
        device.setDeviceId(messageBean.mDeviceID);
        device.setType(Util.getDeviceTypeFromSSID(messageDataBroadcast.getSSID()));
        device.setSubType(messageBean.mDeviceSubType);
        device.setProtocolVersion(messageBean.mDeviceProtocol);
        device.setIP(messageDataBroadcast.getDeviceIP());
        device.setSN(messageDataBroadcast.getDeviceSN());
        device.setPort(messageDataBroadcast.getDevicePort());
        device.setIdentificationTimeOut(messageDataBroadcast.getIdentificationTimeOut());
        device.setIdentificationType(messageDataBroadcast.getIdentificationType());
        device.setMAC(messageDataBroadcast.getMAC());
        device.setConfigureType(messageDataBroadcast.getUdpVersion());
        device.setRandomCode(messageDataBroadcast.getRandomCode());
        device.setSlDataLength(messageDataBroadcast.getSlDataLength());
        device.setSlData(messageDataBroadcast.getSLData());

        //当前设备不存在数据
        if(!dataDevices.containsKey(messageDataBroadcast.getDeviceSN())){
            dataDevices.put(messageDataBroadcast.getDeviceSN(),device);
        }else{
            dataDevices.replace(messageDataBroadcast.getDeviceSN(),device);
        }

        // Every observer type gets each device as it arrives, including period observers, which
        // also get the full list later.
        for (IObserve old: observers) {
            old.update(this,device);
        }

    }

    public void stopCollect() {
        // Copies the values first, so the list handed to observers stays intact after clearGarbage
        // empties the table.
        List<DataDevice> devices = new ArrayList<DataDevice>();
        for (DataDevice d:dataDevices.values()) {
            devices.add(d);
        }

        for (IObserve old: observers) {
            if(old instanceof PeriodBroadcastObserver){
                old.update(this,devices);
            }
            if(old instanceof SingleBroadcastObserver){
                /**
                 * 指定时间查找指定设备
                 */
                old.update(this,null);
            }
        }
        clearGarbage();
    }

    public void clearGarbage() {
        dataDevices.clear();
    }

    public void onError(MSmartError error){
        for (IObserve old: observers) {
            // Only period and single observers get the error; other IObserve implementations are
            // skipped.
            if(old instanceof PeriodBroadcastObserver){
                ((PeriodBroadcastObserver) old).getCallback().onError(error);
            }

            if(old instanceof SingleBroadcastObserver){
                ((SingleBroadcastObserver) old).getCallback().onError(error);
            }
        }
    }


}
