/*
 * Serializable holder exposing one virtualId string through a read-only getter.
 */
package com.branoro.msmartsdk.common.net.http.models;

import java.io.Serializable;

public class ThirdDeviceIdBySnResult implements Serializable {

    private String virtualId;

    public String getVirtualId() {
        return virtualId;
    }
}
