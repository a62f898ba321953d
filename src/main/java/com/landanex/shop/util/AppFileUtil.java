package com.landanex.shop.util;

import com.landanex.headline.common.SKGHeadlineApplication;

import java.io.File;

/**
 * The shop's folders in the app's files: camera shots, compressed images, caches and temporary
 * files. Each is made when first asked for.
 */
public class AppFileUtil {

    /** The path of the shop's cache folder. */
    public static final String cachePath = getCacheDir().getPath();

    private static File dir(String name) {
        File dir = new File(SKGHeadlineApplication.getInstance().getExternalFilesDir(null), "shop/" + name);
        dir.mkdirs();
        return dir;
    }

    public static File getCacheDir() {
        return dir("cache");
    }

    public static File getCacheDirectory() {
        return getCacheDir();
    }

    public static File getCameraDir() {
        return dir("camera");
    }

    public static File getPhotoDir() {
        return getCameraDir();
    }

    public static File getCompressDir() {
        return dir("compress");
    }

    public static File getImageDir() {
        return dir("image");
    }

    public static File getImageDirectory() {
        return getImageDir();
    }

    public static File getImageCacheDir() {
        return dir("cache/image");
    }

    public static File getTempDir() {
        return dir("temp");
    }
}
