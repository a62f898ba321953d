package com.landanex.headline.network.volley;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.landanex.headline.utils.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class VolleyHelper {

    /**
     * Toasts the server's msg, or "server error：code" when there is none.
     */
    public static void handleErrorHint(int statusCode, String msg) {
        ToastUtils.showToast(TextUtils.isEmpty(msg) ? "server error：" + statusCode : msg);
    }

    public static void handleResponseCode(int statusCode, String msg) {
        handleErrorHint(statusCode, msg);
    }

    /**
     * Appends the params to the url as a UTF-8 encoded query ("&" when the url already has one);
     * a null value is sent empty.
     */
    public static String concatGetUrlParams(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        sb.append(url.contains("?") ? '&' : '?');
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String value = entry.getValue() == null ? "" : entry.getValue();
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value, "UTF-8")).append('&');
            }
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        sb.setLength(sb.length() - 1);
        return sb.toString();
    }

    public static boolean isNetWorkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
