package com.landanex.headline.ui.video.qupai;

/**
 * Settings of the Qupai recorder and uploader. The keys are placeholders, to be replaced with the
 * app's own.
 */
public class QupaiConfig {
    public static String appKey = "YOUR_QUPAI_APP_KEY";
    public static String appSecret = "YOUR_QUPAI_APP_SECRET";
    public static String accessToken = "YOUR_QUPAI_ACCESS_TOKEN";
    /**
     * Bits per second: the recorder's export and the upload.
     */
    public static int videoBitrate = 800 * 1000;
    public static int bitrate = 800 * 1000;
    /**
     * Allowed length of a recording, in seconds.
     */
    public static float minDuration = 2;
    public static float maxDuration = 15;
    /**
     * No watermark.
     */
    public static String waterMarkPath = null;
}
