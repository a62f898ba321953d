package com.branoro.msmartsdk.common.net.http.models;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Result model of iot/secure/getToken: the token list (udpId, key, token) of the devices asked for.
 */
public class ApplianceActiveResult implements Serializable {

    private List<Map<String, String>> tokenlist;

    public List<Map<String, String>> getTokenlist() {
        return tokenlist;
    }
}
