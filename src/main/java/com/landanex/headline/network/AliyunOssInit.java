package com.landanex.headline.network;

import android.content.Context;

/**
 * Process-wide setup of the image uploads (Aliyun OSS), run from the Application's onCreate. The
 * upload client is made where it is used (ImageUploader), so there is nothing to open or fetch
 * here: start-up needs no network.
 */
public class AliyunOssInit {

    public static void initialize(Context context) {
    }
}
