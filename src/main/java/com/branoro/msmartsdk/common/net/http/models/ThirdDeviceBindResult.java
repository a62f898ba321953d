/*
 * Serializable result of a device bind, carrying virtualId, enterprise, deviceType, modelNumber
 * and thirdModel as strings. The class defines getters only, with no setters or constructor, so
 * nothing here changes the values.
 */
package com.branoro.msmartsdk.common.net.http.models;

import java.io.Serializable;

public class ThirdDeviceBindResult implements Serializable {

    private String virtualId;
    private String enterprise;
    private String deviceType;
    private String modelNumber;
    private String thirdModel;

    public String getVirtualId() {
        return virtualId;
    }

    public String getEnterprise() {
        return enterprise;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getModelNumber() {
        return modelNumber;
    }

    public String getThirdModel() {
        return thirdModel;
    }
}
