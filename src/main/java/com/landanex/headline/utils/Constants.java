package com.landanex.headline.utils;

/**
 * The keys the MSmart SDK is started with, and the image hosts. The keys are placeholders, to be
 * replaced with the app's own.
 */
public class Constants {
    public static final String appId = "YOUR_MSMART_APP_ID";
    public static final String appKey = "YOUR_MSMART_APP_KEY";
    public static final String clientType = "YOUR_MSMART_CLIENT_TYPE";

    /**
     * The image host that is tried at start; it is kept as the image host when it answers.
     */
    public static final String defaultImageUrl = "http://img.newsapp.example/";

    /**
     * Image URLs on the other hosts are turned to the primary one.
     */
    public static final String imageHostPrimary = "img.newsapp.example";
    public static final String imageHostDefault = "image.newsapp.example";
    public static final String imageHostOss = "oss.newsapp.example";
    public static final String imageHostSecondary = "img2.newsapp.example";
}
