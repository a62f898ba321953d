/*
 * Holds the request fields for one command and signs them. The signature is a SHA-256 over the
 * command, then the fields sorted by key and joined as key=value with '&', then the app key. The
 * map is shared by reference through getParamsWithoutSign and setParams, so changes made from
 * outside also change what gets signed.
 */
package com.branoro.msmartsdk.common.net.http;

import android.text.TextUtils;

import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.common.utils.Util;
import com.branoro.msmartsdk.openapi.MSmartSDK;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MSmartParameters {

    private String command;
    private Map<String, String> params;

    public MSmartParameters(){
        params = new HashMap<>();
    }

    public MSmartParameters(String command) {
        params = new HashMap<>();
        this.command = command;
    }

    public String getCommand() {
        return command;
    }


    /**
     * Returns the live map, not a copy; it lacks sign only until getParams runs.
     */
    public Map<String, String> getParamsWithoutSign(){
        return params;
    }

    /**
     * @return 返回组装过后的请求参数
     */
    public Map<String, String> getParams() {
        StringBuilder buff = new StringBuilder(command);
        boolean isFirst = true;

        Object[] parameters = params.keySet().toArray();
        // Keys sort in String order, uppercase before lowercase, so for example sessionId comes
        // before src, which comes before stamp.
        Arrays.sort(parameters);

        for (Object parameter : parameters) {
            if (isFirst) {
                isFirst = false;
            } else {
                buff.append("&");
            }
            String value = params.get(parameter);
            // Empty or null values are left out of the signed string, but the '&' for them has
            // already been written.
            if (!TextUtils.isEmpty(value)) {
                buff.append(parameter + "=" + value);
            }
        }

        LogUtils.i("begin generateSign :: " + buff);
        buff.append(MSmartSDK.getInstance().getAppKey());
        String sourceStr = buff.toString();

        String sign = Util.encodeSHA256(sourceStr);

        LogUtils.i("end generateSign :: " + sign);

        // Stored in the same map, so a second getParams call also signs over the earlier sign.
        params.put("sign", sign);

        return params;
    }

    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }

    public void put(String key, String value) {
        params.put(key, value);
    }

    public void put(String key, int value) {
        params.put(key, String.valueOf(value));
    }

    public void put(String key, long value) {
        params.put(key, String.valueOf(value));
    }

    public void remove(String key) {
        if (params.containsKey(key)) {
            params.remove(key);
            params.remove(params.get(key));
        }
    }

    public Set<String> keySet() {
        return params.keySet();
    }

    public boolean containsKey(String key) {
        return params.containsKey(key);
    }

    public boolean containsValue(String value) {
        return params.containsValue(value);
    }

    public int size() {
        return params.size();
    }

}
