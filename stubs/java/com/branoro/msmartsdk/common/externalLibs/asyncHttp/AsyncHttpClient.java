// Stand-in for the SDK's bundled copy of android-async-http (not served by any registry): hands on to the served library, com.loopj.android:android-async-http:1.4.8.
// Like the phone's own HTTP stack, it goes through the system's proxy setting (http.proxyHost/http.proxyPort) when one is set.
package com.branoro.msmartsdk.common.externalLibs.asyncHttp;

public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {
    public AsyncHttpClient() {
        String host = System.getProperty("http.proxyHost");
        if (host != null && System.getProperty("http.proxyPort") != null) {
            setProxy(host, Integer.parseInt(System.getProperty("http.proxyPort")));
        }
    }
}
