/*
 * Serializable holder exposing one openId string through a read-only getter.
 */
package com.branoro.msmartsdk.common.net.http.models;

import java.io.Serializable;

public class DeviceAuthResult implements Serializable {

    private String openId;

    public String getOpenId() {
        return openId;
    }
}
