/*
 * Sends HTTP POST requests through one shared client, expanding each relative path into a full
 * HTTPS address and passing it, with any parameters and context, to that client along with the
 * caller's response handler.
 */
package com.branoro.msmartsdk.common.net.http;

import android.content.Context;

import com.branoro.msmartsdk.common.externalLibs.asyncHttp.AsyncHttpClient;
import com.branoro.msmartsdk.common.externalLibs.asyncHttp.AsyncHttpResponseHandler;
import com.branoro.msmartsdk.common.externalLibs.asyncHttp.RequestParams;
import com.branoro.msmartsdk.common.utils.LogUtils;

public class AsyncClient {

    /**
     * Shared by all post overloads, so the retry settings below cover every request.
     */
    private static AsyncHttpClient asyncClient = new AsyncHttpClient();

    public static String mServerHost = "openapi.vendor.example";

    static {
        // Up to 3 retries, with a timeout of 10 * 1000 = 10000 milliseconds.
        asyncClient.setMaxRetriesAndTimeout(3, 10 * 1000);
    }


    public static void post(String url, AsyncHttpResponseHandler responseHandler) {
        asyncClient.post(buildUrl(url), responseHandler);
    }


    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        asyncClient.post(buildUrl(url), params, responseHandler);
    }


    public static void post(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        asyncClient.post(context, buildUrl(url), params, responseHandler);
    }


    private static String buildUrl(String relativePath) {
        String requestUrl = String.format("%s%s:%s/%s/%s", "https://", mServerHost, "10060", "v1", relativePath);
        LogUtils.i("请求URL：" + requestUrl);
        return requestUrl;
    }

}
