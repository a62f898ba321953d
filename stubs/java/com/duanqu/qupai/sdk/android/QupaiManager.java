// Stand-in for the Qupai video SDK (not served by any registry): the members the app calls, no recording engine.
package com.duanqu.qupai.sdk.android;

import android.content.Context;

public class QupaiManager {
    private static QupaiService service;

    public static synchronized QupaiService getQupaiService(Context context) {
        if (service == null) {
            service = new QupaiService();
        }
        return service;
    }
}
