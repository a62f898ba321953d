/*
 * Base class for the request builders. It creates an MSmartParameters for a command, fills in the
 * common fields, and finally turns it into signed RequestParams. Subclasses choose getBaseParams
 * or getBaseParamsIn, add their own fields, and call getRequestParams last, because signing
 * happens there and covers only what was put before it.
 */
package com.branoro.msmartsdk.common.net.http;

import android.content.Context;

import com.branoro.msmartsdk.common.externalLibs.asyncHttp.RequestParams;
import com.branoro.msmartsdk.common.utils.Const;
import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.common.utils.SharedPreferencesUtils;
import com.branoro.msmartsdk.openapi.MSmartSDK;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class MSmartAPI {

    private static String TAG = MSmartAPI.class.getSimpleName();

    public static final String FORMAT_JSON = "2";
    public static final String FORMAT_XML = "1";

    public static final String SRC_VALUE = "0";
    public static final String SRC_THIRD_VALUE = "1";

    public static final String PUSH_TOKEN_DEFAULT_VALUE = "false";

    public static final String CLIENT_TYPE_PHONE = "1";
    public static final String CLIENT_TYPE_PAD = "4";

    protected String mFormat = FORMAT_JSON;
    protected Context mContext;

    /**
     * Taken from the SDK singleton when the object is built; the constructor reads the app context
     * from it at that moment.
     */
    protected MSmartSDK sdk = MSmartSDK.getInstance();

    public MSmartAPI() {
        mContext = sdk.getAppContext();
    }

    public MSmartParameters getBaseParams(String command) {
        MSmartParameters msp = new MSmartParameters(command);

        // The stamp is local time written as 14 digits from year to second; Locale.US keeps the
        // digits ASCII.
        SimpleDateFormat currentTime = new SimpleDateFormat("yyyyMMddHHmmss", Locale
                .US);
        String stamp = currentTime.format(new Date(System.currentTimeMillis()));
        msp.put("format", mFormat);
        msp.put("stamp", stamp);
        return msp;
    }


    public MSmartParameters getBaseParamsIn(String command) {
        MSmartParameters msp = new MSmartParameters(command);

        SimpleDateFormat currentTime = new SimpleDateFormat("yyyyMMddHHmmss", Locale
                .US);
        String stamp = currentTime.format(new Date(System.currentTimeMillis()));

        // The session id saved earlier in shared preferences, or an empty string when none is
        // stored, which the signer then leaves out.
        String sessionId = (String) SharedPreferencesUtils.getParam(mContext, Const
                .SP_KEY_SESSION_ID, "");

        msp.put("format", mFormat);
        msp.put("stamp", stamp);
        msp.put("src", sdk.getAppSrc());
        msp.put("sessionId", sessionId);
        return msp;
    }

    /**
     * "x" becomes "/v1/x". This string is the signing prefix kept by MSmartParameters, not the URL
     * the clients post to.
     */
    public String generateCommand(String specifyCommand) {
        return "/v1/" + specifyCommand;
    }

    public RequestParams getRequestParams(MSmartParameters p) {
        // getParams computes the signature and adds it to the map, so the returned RequestParams
        // carries sign along with every other field.
        Map<String, String> params = p.getParams();

        RequestParams result = new RequestParams();

        int size = params.size();
        if (params != null && size > 0) {
            Object[] keys = params.keySet().toArray();
            for (Object key : keys) {
                result.put((String) key, params.get(key));
                LogUtils.i("请求参数::" + key + "=" + params.get(key));
            }
        }
        return result;
    }

}
