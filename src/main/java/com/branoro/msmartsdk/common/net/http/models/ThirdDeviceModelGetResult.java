/*
 * Serializable holder exposing one model string through a read-only getter.
 */
package com.branoro.msmartsdk.common.net.http.models;

import java.io.Serializable;

public class ThirdDeviceModelGetResult implements Serializable {

    private String model;

    public String getModel() {
        return model;
    }
}
