/*
 * Helpers for image and API hosts: one passes a base URL and an adapter to the shared
 * VolleyService for host checking, the other moves image URLs onto the primary image host.
 */
package com.landanex.headline.utils;

import com.landanex.headline.adapter.Clearable;
import com.landanex.headline.network.volley.VolleyService;

public class HostUtils {

    /**
     * 判断并保存host
     */
    public static void checkHost(String baseUrl, Clearable adapter) {

        VolleyService.newInstance().judgeAndSaveHost(baseUrl, adapter);
    }

    /**
     * Only the first known host found is replaced, checked in the order default, OSS, secondary; a
     * URL with none of them comes back unchanged.
     */
    public static String replaceHostPrefix(String imageUrl) {
        if (imageUrl.contains(Constants.imageHostDefault)) {
            return imageUrl.replace(Constants.imageHostDefault, Constants.imageHostPrimary);
        }
        if (imageUrl.contains(Constants.imageHostOss)) {
            return imageUrl.replace(Constants.imageHostOss, Constants.imageHostPrimary);
        }
        if (imageUrl.contains(Constants.imageHostSecondary)) {
            return imageUrl.replace(Constants.imageHostSecondary, Constants.imageHostPrimary);
        }
        return imageUrl;
    }
}
