// Stand-in for the SDK's JSON handler over its bundled android-async-http (not served by any
// registry): parses the cloud's reply, {"errorCode":"0","msg":...,"result":{...}}, with Gson.
package com.branoro.msmartsdk.common.externalLibs.asyncHttp;

import com.branoro.msmartsdk.common.exception.Code;
import com.branoro.msmartsdk.common.exception.MSmartError;
import com.branoro.msmartsdk.common.net.http.models.BaseResult;
import com.google.gson.Gson;

import org.apache.http.Header;

import java.lang.reflect.Type;

/**
 * errorCode "0" reaches onSuccess; any other code is a server code, reported as the SDK code
 * Code.getSDKCode gives for it. HTTP errors report 1007, unparsable replies 1009 and a failed
 * connection 1004.
 */
public abstract class BaseJsonHttpResponseHandler<T> extends AsyncHttpResponseHandler {
    private final Type type;

    /**
     * @param type BaseResult&lt;T&gt;, from a TypeToken
     */
    public BaseJsonHttpResponseHandler(Type type) {
        this.type = type;
    }

    public abstract void onSuccess(String response, BaseResult<T> result);

    public abstract void onFailure(MSmartError error);

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        String response = responseBody == null ? "" : new String(responseBody);
        BaseResult<T> result;
        try {
            result = new Gson().fromJson(response, type);
        } catch (RuntimeException e) {
            result = null;
        }
        if (result == null) {
            onFailure(new MSmartError(Code.ERROR_PARSE_JSON_FAILED));
        } else if ("0".equals(result.getErrorCode())) {
            onSuccess(response, result);
        } else {
            int serverCode;
            try {
                serverCode = Integer.parseInt(result.getErrorCode());
            } catch (NumberFormatException e) {
                serverCode = -1;
            }
            onFailure(new MSmartError(Code.getSDKCode(serverCode), result.getMsg()));
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        onFailure(new MSmartError(statusCode == 0 ? Code.ERROR_NETWORK : Code.ERROR_HTTP_STATUS_ERROR));
    }
}
