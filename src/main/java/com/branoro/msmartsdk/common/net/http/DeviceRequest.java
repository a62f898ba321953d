/*
 * Builds signed request data for the appliance token command, either as RequestParams for one
 * udpid or as a query string covering several udpids. Both start from the session-aware base
 * parameters of MSmartAPI. The batch form repeats the signing of MSmartParameters by hand so that
 * the udpid value can be a comma-joined list.
 */
package com.branoro.msmartsdk.common.net.http;

import android.text.TextUtils;

import com.branoro.msmartsdk.common.externalLibs.asyncHttp.RequestParams;
import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.common.utils.Urls;
import com.branoro.msmartsdk.common.utils.Util;
import com.branoro.msmartsdk.openapi.MSmartSDK;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class DeviceRequest extends MSmartAPI {


    /**
     * Signing happens inside getRequestParams, so udpid has to be put before that call to be
     * covered by the sign.
     */
    public RequestParams getToken(String udpId) {
        MSmartParameters params = getBaseParamsIn(generateCommand(Urls.command_appliance_get_token));
        params.put("udpid", udpId);
        return super.getRequestParams(params);
    }

    public String getRequestUrl(List<String> udpIds) {
        String buffPostfix = generateCommand(Urls.command_appliance_get_token);
        MSmartParameters baseParams = getBaseParamsIn(buffPostfix);
        Map<String, String> properties = baseParams.getParamsWithoutSign();
        // This is the live map inside baseParams, not a copy. The placeholder value only gives
        // udpid its sorted position, and the loop writes the real list in its place.
        properties.put("udpid", "udpid");

        StringBuilder buff = new StringBuilder(buffPostfix);
        boolean isFirst = true;
        Object[] parameters = properties.keySet().toArray();
        Arrays.sort(parameters);
        for (Object parameter : parameters) {
            if ("udpid".equals(parameter.toString())) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    buff.append("&");
                }
                // With ids ["a","b"] this writes udpid=a,b; an empty list leaves udpid= with
                // nothing after it.
                buff.append("udpid=");
                boolean isFirstUdpId = true;
                for (String udpId : udpIds) {
                    if (isFirstUdpId) {
                        buff.append(udpId);
                        isFirstUdpId = false;
                    } else {
                        buff.append(",").append(udpId);
                    }
                }
            } else {
                if (isFirst) {
                    isFirst = false;
                } else {
                    buff.append("&");
                }
                // An empty value still gets its '&' separator above but no key=value pair.
                String value = String.valueOf(properties.get(parameter));
                if (!TextUtils.isEmpty(value)) {
                    buff.append(parameter + "=" + value);
                }
            }
        }

        // Copied before the app key is appended, so the key feeds the hash but never appears in
        // the returned query.
        StringBuilder finalUrl = new StringBuilder(buff.toString());
        buff.append(MSmartSDK.getInstance().getAppKey());
        String sourceStr = buff.toString();
        LogUtils.d("begin generateSign :: " + finalUrl);
        String sign = Util.encodeSHA256(sourceStr);
        LogUtils.d("end generateSign :: " + sign);

        //向params注入sign
        baseParams.put("sign", sign);

        finalUrl.append("&sign=").append(sign);

        //去除命令部分
        finalUrl.replace(0, buffPostfix.length(), "");
        LogUtils.d("Batch Request Token: " + finalUrl.toString());

        return "?" + finalUrl.toString();
    }
}
