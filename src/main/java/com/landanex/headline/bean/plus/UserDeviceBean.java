/*
 * Holds a device's image reference, name, shared flag, online flag and int type. Four constructors
 * each fill a different subset of these fields, and any field a constructor leaves out keeps its
 * Java default: false for the booleans, 0 for type, null for the strings.
 */
package com.landanex.headline.bean.plus;

import java.io.Serializable;

public class UserDeviceBean implements Serializable {
    private String deviceImg;
    private String name;
    private boolean shared;
    private boolean onLine;
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isOnLine() {
        return onLine;
    }

    public void setOnLine(boolean onLine) {
        this.onLine = onLine;
    }

    /**
     * Leaves type at 0.
     */
    public UserDeviceBean(String deviceImg, String name, boolean shared, boolean onLine) {
        this.deviceImg = deviceImg;
        this.name = name;
        this.shared = shared;
        this.onLine = onLine;
    }

    public UserDeviceBean(String deviceImg, String name, boolean shared, boolean onLine, int type) {
        this.deviceImg = deviceImg;
        this.name = name;
        this.shared = shared;
        this.onLine = onLine;
        this.type = type;
    }

    /**
     * Leaves onLine false and type 0.
     */
    public UserDeviceBean(String deviceImg, String name, boolean shared) {
        this.deviceImg = deviceImg;
        this.name = name;
        this.shared = shared;
    }

    /**
     * Leaves all fields at their defaults until the setters run.
     */
    public UserDeviceBean() {
    }

    public String getDeviceImg() {
        return deviceImg;
    }

    public void setDeviceImg(String deviceImg) {
        this.deviceImg = deviceImg;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    /**
     * Prints only deviceImg, name and shared; onLine and type do not appear in the output.
     */
    @Override
    public String toString() {
        return "UserDeviceBean{" +
                "deviceImg='" + deviceImg + '\'' +
                ", name='" + name + '\'' +
                ", shared=" + shared +
                '}';
    }
}
