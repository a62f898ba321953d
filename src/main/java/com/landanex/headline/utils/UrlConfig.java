package com.landanex.headline.utils;

/**
 * Where uploaded images are served: an upload stored under a key is read back at httpBase + key.
 */
public class UrlConfig {
    public static final String httpBase = Constants.defaultImageUrl;

    public static class UrlBuilder {
        public static String buildUrl(String key) {
            return httpBase + key;
        }
    }
}
