package com.branoro.msmartsdk.common.net.secsmarts.keymanager;

/**
 * One appliance on the LAN as the secure layer knows it: its address and identity, whether it
 * speaks the secure frames (status 1) or plain ones (legacy, status 0), and the keys agreed with it.
 */
public class SstDevice {
    private String ip;
    private String mac;
    private String sn;
    private String deviceId;
    private boolean legacy;
    private int status;
    private String udpKey;
    private String updKeyID;
    private String token;
    private String k1;
    private boolean gotR3;
    private int udpCount;

    public SstDevice(String ip) {
        this.ip = ip;
    }

    public String getIp() {
        return ip;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public boolean isLegacy() {
        return legacy;
    }

    public void setLegacy(boolean legacy) {
        this.legacy = legacy;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUdpKey() {
        return udpKey;
    }

    public void setUdpKey(String udpKey) {
        this.udpKey = udpKey;
    }

    public String getUpdKeyID() {
        return updKeyID;
    }

    public void setUpdKeyID(String updKeyID) {
        this.updKeyID = updKeyID;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getK1() {
        return k1;
    }

    public void setK1(String k1) {
        this.k1 = k1;
    }

    public boolean isGotR3() {
        return gotR3;
    }

    public void setGotR3(boolean gotR3) {
        this.gotR3 = gotR3;
    }

    public int getUdpCount() {
        return udpCount;
    }

    public void setUdpCount(int udpCount) {
        this.udpCount = udpCount % 65535;
    }

    /** Whether a received count is new (above the last one kept), so not a replayed datagram. */
    public boolean checkIsUdpRepeat(int recvCount) {
        return recvCount >= udpCount;
    }

    @Override
    public String toString() {
        return "SstDevice<ip:" + ip + " sn:" + sn + " mac:" + mac + " status:" + status + " legacy:" + legacy + ">";
    }
}
