package com.branoro.msmartsdk.common.datas;

import java.io.Serializable;
import java.math.BigInteger;

/**
 * A device found on the LAN: what its discovery answer and the setup steps tell about it.
 */
public class DataDevice implements Serializable {
    private String ssid;
    private String sn;
    private String ip;
    private int port;
    private byte type;
    private short subType;
    private byte protocolVersion;
    private String deviceId;
    private String mac;
    private String name;
    private int configureType;
    private String randomCode;
    private int identificationTimeOut;
    private int identificationType;
    private byte[] slData;
    private int slDataLength;

    public String getSSID() {
        return ssid;
    }

    public void setSSID(String ssid) {
        this.ssid = ssid;
    }

    public String getSN() {
        return sn;
    }

    public void setSN(String sn) {
        this.sn = sn;
    }

    public String getIP() {
        return ip;
    }

    public void setIP(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public short getSubType() {
        return subType;
    }

    public void setSubType(short subType) {
        this.subType = subType;
    }

    public byte getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(byte protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    /**
     * The id as it was set: the 12 hex digits of a LAN message, or another form (a decimal or
     * cloud id) once the setup steps have replaced it.
     */
    public String getHexDeviceId() {
        return deviceId;
    }

    /**
     * The hex id as a decimal number; an id that is not 12 hex digits is returned as it is.
     */
    public String getDecDeviceId() {
        try {
            if (deviceId.length() != 12) {
                return deviceId;
            }
            return new BigInteger(deviceId, 16).toString();
        } catch (RuntimeException e) {
            return deviceId;
        }
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getMAC() {
        return mac;
    }

    public void setMAC(String mac) {
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    /**
     * 0 access-point setup, 1 multicast setup, 0x81 a device that has been set up and sends SL
     * data.
     */
    public int getConfigureType() {
        return configureType;
    }

    public void setConfigureType(int configureType) {
        this.configureType = configureType;
    }

    public String getRandomCode() {
        return randomCode;
    }

    public void setRandomCode(String randomCode) {
        this.randomCode = randomCode;
    }

    public int getIdentificationTimeOut() {
        return identificationTimeOut;
    }

    public void setIdentificationTimeOut(int identificationTimeOut) {
        this.identificationTimeOut = identificationTimeOut;
    }

    public int getIdentificationType() {
        return identificationType;
    }

    public void setIdentificationType(int identificationType) {
        this.identificationType = identificationType;
    }

    public byte[] getSlData() {
        return slData;
    }

    public void setSlData(byte[] slData) {
        this.slData = slData;
    }

    public int getSlDataLength() {
        return slDataLength;
    }

    public void setSlDataLength(int slDataLength) {
        this.slDataLength = slDataLength;
    }

    @Override
    public String toString() {
        return "DataDevice{ssid=" + ssid + ", sn=" + sn + ", ip=" + ip + ", port=" + port + ", type=" + type
                + ", subType=" + subType + ", protocolVersion=" + protocolVersion + ", deviceId=" + deviceId
                + ", configureType=" + configureType + "}";
    }
}
