/*
 * Builds signed parameter sets for the third-party user token, device binding, device model,
 * serial-number lookup and device authorisation commands. Each method starts from getBaseParams,
 * which holds only format and stamp, adds its own fields, and ends with getRequestParams, which
 * signs whatever is in the map at that moment.
 */
package com.branoro.msmartsdk.common.net.http;

import android.text.TextUtils;

import com.branoro.msmartsdk.common.datas.DataDevice;
import com.branoro.msmartsdk.common.externalLibs.asyncHttp.RequestParams;
import com.branoro.msmartsdk.common.utils.Urls;
import com.branoro.msmartsdk.common.utils.Util;

public class ServerRequest extends MSmartAPI {

    public RequestParams thirdDeviceBind(String accessToken, String thirdDeviceId, DataDevice device) {
        MSmartParameters params = getBaseParams(generateCommand(Urls.command_third_open_device_bind));

        params.put("accessToken", Util.encodeWithAppKey(accessToken)); //不能转值，要编码
        params.put("appId", sdk.getAppId());
        params.put("physicalId", Util.encodeWithAppKey(thirdDeviceId)); //不能转值，要编码
        // The device serial number gets the same app-key encoding as the token and the physical
        // id.
        params.put("referPhysicalId", Util.encodeWithAppKey(device.getSN()));
        params.put("deviceType", Util.convertDeviceTypeToString(device.getType()));
        // deviceName is sent only when non-empty, so for an unnamed device the key is absent from
        // both the body and the signature.
        if (!TextUtils.isEmpty(device.getName())) {
            params.put("deviceName", device.getName());
        }
        // The sub-type is widened from short to int and then sent as a decimal string.
        params.put("modelNumber", String.valueOf(Util.shortToInt(device.getSubType())));

        // Removed before signing, so format is neither sent nor part of the signature for this
        // command.
        if (params.containsKey("format")){
            params.remove("format");
        }
        return super.getRequestParams(params);
    }

    public RequestParams thirdDeviceModelGet(String accessToken, String thirdDeviceId, String deviceType, int isOTOC) {
        MSmartParameters params = getBaseParams(generateCommand(Urls.command_third_open_device_model_get));

        params.put("accessToken", Util.encodeWithAppKey(accessToken)); //不能转值，要编码
        params.put("appId", sdk.getAppId());
        params.put("physicalId", Util.encodeWithAppKey(thirdDeviceId)); //不能转值，要编码
        params.put("deviceType", deviceType);
        // The int overload stores isOTOC as its decimal string.
        params.put("isOTOC", isOTOC);

        return super.getRequestParams(params);
    }

    /**
     * 获取Token
     */
    public RequestParams getToken(String thirdUId) {
        MSmartParameters params = getBaseParams(generateCommand(Urls.command_third_user_token_get));
        params.put("appId", sdk.getAppId());
        // getBaseParams does not add src, so it is added here by hand.
        params.put("src", sdk.getAppSrc());
        params.put("thirdUId", thirdUId);
        return super.getRequestParams(params);
    }

    public RequestParams thirdDeviceIdGetBySN(String accessToken, String deviceSN, String appId) {
        MSmartParameters params = getBaseParams(generateCommand(Urls.command_third_open_device_get_virtualId_by_sn));
        params.put("accessToken", Util.encodeWithAppKey(accessToken));
        // Unlike the other methods, appId comes from the caller, and sn is sent without encoding.
        params.put("appId", appId);
        params.put("sn", deviceSN);

        return super.getRequestParams(params);
    }

    //请求云端授权
    public RequestParams requestDeviceAuth(String virtualId, String sn){
        MSmartParameters params = getBaseParams(generateCommand(Urls.command_open_device_auth));
        // The virtualId argument is sent under the appId key.
        params.put("appId", virtualId);
        params.put("sn", sn);

        if (params.containsKey("format")){
            params.remove("format");
        }
        return super.getRequestParams(params);
    }
}
