// Stand-in for the SDK's bundled copy of android-async-http (not served by any registry): hands on to the served library, com.loopj.android:android-async-http:1.4.8.
package com.branoro.msmartsdk.common.externalLibs.asyncHttp;

import org.apache.http.conn.scheme.SchemeRegistry;

public class SyncHttpClient extends com.loopj.android.http.SyncHttpClient {
    public SyncHttpClient() {
    }

    public SyncHttpClient(SchemeRegistry schemeRegistry) {
        super(schemeRegistry);
    }
}
