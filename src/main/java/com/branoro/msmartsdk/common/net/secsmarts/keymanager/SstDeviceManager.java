package com.branoro.msmartsdk.common.net.secsmarts.keymanager;

import com.branoro.msmartsdk.common.net.secsmarts.sst.SstSocket;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The appliances the secure layer knows, by IP and serial number, and the session they belong to.
 */
public enum SstDeviceManager {
    INSTANCE;

    private final List<SstDevice> devices = new CopyOnWriteArrayList<SstDevice>();
    private String sessionId;

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public SstDevice getDeviceByIp(String ip) {
        for (SstDevice device : devices) {
            if (device.getIp().equals(ip)) {
                return device;
            }
        }
        return null;
    }

    public SstDevice getDeviceBySn(String sn) {
        for (SstDevice device : devices) {
            if (sn != null && sn.equals(device.getSn())) {
                return device;
            }
        }
        return null;
    }

    public SstDevice addDeviceByIp(String ip) {
        SstDevice device = getDeviceByIp(ip);
        if (device == null) {
            device = new SstDevice(ip);
            devices.add(device);
        }
        return device;
    }

    public List<SstDevice> getSstDeviceList() {
        return new ArrayList<SstDevice>(devices);
    }

    /** Drops what was agreed with a device that went away or answered ERROR. */
    public void clearDevice(SstDevice device) {
        device.setUdpKey(null);
        device.setUdpCount(0);
    }

    /** Drops the device's keys and the key of its connection. */
    public void clearDevice(SstDevice device, SstSocket socket) {
        clearDevice(device);
        SstKeyManager.INSTANCE.clearTcpKeyBySocket(socket);
    }

    /** Serial numbers by device id; each device found with one of these serial numbers takes its id. */
    public void setSNAndDeviceId(Map<?, ?> deviceIdSnMap) {
        for (Map.Entry<?, ?> entry : deviceIdSnMap.entrySet()) {
            setSnAndDeviceId(String.valueOf(entry.getValue()), String.valueOf(entry.getKey()));
        }
    }

    public void setSnAndDeviceId(String sn, String deviceId) {
        SstDevice device = getDeviceBySn(sn);
        if (device != null) {
            device.setDeviceId(deviceId);
            device.setUpdKeyID(SstKeyManager.deviceIdToUdpKeyId(deviceId));
        }
    }

    /** A device found on the LAN; a secure one (status 1) until told otherwise. */
    public void setDeviceIdMacIpSn(String deviceId, String mac, String ip, String sn) {
        SstDevice device = addDeviceByIp(ip);
        device.setMac(mac);
        device.setSn(sn);
        device.setDeviceId(deviceId);
        device.setUpdKeyID(SstKeyManager.deviceIdToUdpKeyId(deviceId));
    }

    public void setDeviceStatusSn(String sn, int status) {
        SstDevice device = getDeviceBySn(sn);
        if (device != null) {
            device.setStatus(status);
        }
    }

    public void removeDeviceBySnAndIp(String sn, String ip) {
        for (SstDevice device : devices) {
            if (device.getIp().equals(ip) && (sn == null || sn.equals(device.getSn()))) {
                devices.remove(device);
            }
        }
    }
}
