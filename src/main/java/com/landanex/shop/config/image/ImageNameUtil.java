package com.landanex.shop.config.image;

import com.landanex.headline.utils.UrlConfig;

/**
 * Names and addresses of uploaded images: the name is the last segment of the uploaded path, the
 * address is where the image server serves that name.
 */
public class ImageNameUtil {

    public static String getImageName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static String toImageUrl(String path) {
        return UrlConfig.httpBase + getImageName(path);
    }
}
