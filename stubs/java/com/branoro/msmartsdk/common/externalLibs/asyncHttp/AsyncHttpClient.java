// Stand-in for the SDK's bundled copy of android-async-http (not served by any registry): hands on to the served library, com.loopj.android:android-async-http:1.4.8.
package com.branoro.msmartsdk.common.externalLibs.asyncHttp;

public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {
}
