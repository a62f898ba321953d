/*
 * A plain device record whose getters and setters use snake_case names over camelCase fields. It
 * can be built empty, with only an id, or with every field. The only logic is in
 * setDevice_sub_type, which turns some negative sub-types into their low byte.
 */
package com.branoro.msmartsdk.common.configure;

import com.branoro.msmartsdk.common.utils.Util;

public class Device {
    /**
     * Boxed, so it stays null when the no-argument constructor is used.
     */
    private Long id;
    private String deviceSn;
    private String deviceId;
    private String deviceName;
    private String deviceSsid;
    private byte deviceType;
    private byte deviceProtocolVersion;
    private short deviceSubType;
    private boolean lanOnline;
    private boolean wanOnline;
    private String deviceDescription;

    public Device(){

    }

    public Device(Long id) {
        this.id = id;
    }

    /**
     * Assigns deviceSubType directly, bypassing the adjustment done in setDevice_sub_type.
     */
    public Device(Long id, String deviceSn, String deviceId, String deviceName, String deviceSsid, byte deviceType, byte deviceProtocolVersion, short deviceSubType, boolean lanOnline, boolean wanOnline, String deviceDescription) {
        this.id = id;
        this.deviceSn = deviceSn;
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.deviceSsid = deviceSsid;
        this.deviceType = deviceType;
        this.deviceProtocolVersion = deviceProtocolVersion;
        this.deviceSubType = deviceSubType;
        this.lanOnline = lanOnline;
        this.wanOnline = wanOnline;
        this.deviceDescription = deviceDescription;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDevice_sn() {
        return deviceSn;
    }

    public void setDevice_sn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public String getDevice_id() {
        return deviceId;
    }

    public void setDevice_id(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDevice_name() {
        return deviceName;
    }

    public void setDevice_name(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDevice_ssid() {
        return deviceSsid;
    }

    public void setDevice_ssid(String deviceSsid) {
        this.deviceSsid = deviceSsid;
    }

    public byte getDevice_type() {
        return deviceType;
    }

    public void setDevice_type(byte deviceType) {
        this.deviceType = deviceType;
    }

    public byte getDevice_protocol_version() {
        return deviceProtocolVersion;
    }

    public void setDevice_protocol_version(byte deviceProtocolVersion) {
        this.deviceProtocolVersion = deviceProtocolVersion;
    }

    public short getDevice_sub_type() {
        return deviceSubType;
    }

    /**
     * Non-negative values are stored as given. A negative value whose shortToByte element 1 is -1
     * is masked to its low byte; for example, -1 (0xFFFF) has 0xFF in both bytes and becomes 255.
     */
    public void setDevice_sub_type(short deviceSubType) {
        // 对设备子类型的修复
        if(deviceSubType<0 && Util.shortToByte(deviceSubType)[1] == -1){
            deviceSubType = (short) ((int)deviceSubType & 0x00FF);
        }
        this.deviceSubType = deviceSubType;
    }

    public boolean getIs_lan_online() {
        return lanOnline;
    }

    public void setIs_lan_online(boolean lanOnline) {
        this.lanOnline = lanOnline;
    }

    public boolean getIs_wan_online() {
        return wanOnline;
    }

    public void setIs_wan_online(boolean wanOnline) {
        this.wanOnline = wanOnline;
    }

    public String getDevice_description() {
        return deviceDescription;
    }

    public void setDevice_description(String deviceDescription) {
        this.deviceDescription = deviceDescription;
    }
}
