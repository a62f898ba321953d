/*
 * Holds one device's identity, network name, type codes, LAN and WAN online flags and description
 * as a mutable bean. Each field has a plain getter and setter except the sub-type, whose setter
 * may shorten a negative value before storing it. The class has no other state and no required
 * call order. An instance from the no-argument constructor has a null id, null strings, zero codes
 * and both online flags false until setters fill them.
 */
package com.branoro.msmartsdk.common.datas;

import com.branoro.msmartsdk.common.utils.Util;

public class Device {
    /**
     * Boxed Long so a record can exist without an id; getId returns null until one is set.
     */
    private Long            id;
    private String          device_sn;
    private String          device_id;
    private String          device_name;
    private String          device_ssid;

    private byte            device_type;
    private byte            device_protocol_version;
    private short           device_sub_type;

    private boolean         is_lan_online;
    private boolean         is_wan_online;

    private String          device_description;

    public Device(){}

    public Device(Long id) {
        this.id = id;
    }

    /**
     * Stores every argument exactly as given, including a negative device_sub_type; only
     * setDevice_sub_type reduces a negative sub-type to its low byte.
     */
    public Device(Long id, String device_sn, String device_id, String device_name, String device_ssid, byte device_type, byte device_protocol_version, short device_sub_type, boolean is_lan_online, boolean is_wan_online, String device_description) {
        this.id = id;
        this.device_sn = device_sn;
        this.device_id = device_id;
        this.device_name = device_name;
        this.device_ssid = device_ssid;
        this.device_type = device_type;
        this.device_protocol_version = device_protocol_version;
        this.device_sub_type = device_sub_type;
        this.is_lan_online = is_lan_online;
        this.is_wan_online = is_wan_online;
        this.device_description = device_description;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDevice_sn() {
        return device_sn;
    }

    public void setDevice_sn(String device_sn) {
        this.device_sn = device_sn;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getDevice_ssid() {
        return device_ssid;
    }

    public void setDevice_ssid(String device_ssid) {
        this.device_ssid = device_ssid;
    }

    public byte getDevice_type() {
        return device_type;
    }

    public void setDevice_type(byte device_type) {
        this.device_type = device_type;
    }

    public byte getDevice_protocol_version() {
        return device_protocol_version;
    }

    public void setDevice_protocol_version(byte device_protocol_version) {
        this.device_protocol_version = device_protocol_version;
    }

    public short getDevice_sub_type() {
        return device_sub_type;
    }

    /**
     * 值为负且 shortToByte 结果的第二个字节为 0xff 时，只保留低 8 位。
     * @param device_sub_type
     */
    public void setDevice_sub_type(short device_sub_type) {
        // Non-negative values skip the check and are stored unchanged. For -1 (bit pattern 0xFFFF)
        // both bytes are 0xff in either byte order Util.shortToByte may use, so &= 0xff leaves
        // 255. The compound assignment casts the int result back to short, so a reduced value lies
        // in 0..255. A negative value whose checked byte is not 0xff is stored as passed.
        if (device_sub_type < 0) {
            byte[] bytes = Util.shortToByte(device_sub_type);
            if (bytes[1] == (byte)0xff) {
                device_sub_type &= 0xff;
            }
        }
        this.device_sub_type = device_sub_type;
    }

    public boolean getIs_lan_online() {
        return is_lan_online;
    }

    public void setIs_lan_online(boolean is_lan_online) {
        this.is_lan_online = is_lan_online;
    }

    public boolean getIs_wan_online() {
        return is_wan_online;
    }

    public void setIs_wan_online(boolean is_wan_online) {
        this.is_wan_online = is_wan_online;
    }

    public String getDevice_description() {
        return device_description;
    }

    public void setDevice_description(String device_description) {
        this.device_description = device_description;
    }
}
