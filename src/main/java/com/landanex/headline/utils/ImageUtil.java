package com.landanex.headline.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image URLs for the image hosts, and local image files decoded and written at a reduced size.
 * The code calls some jobs under more than one name; each extra name is a one-line alias.
 */
public class ImageUtil {
    private static final String TAG = "ImageUtil";
    private static final int QUALITY = 100;

    /**
     * Once the primary image host has answered (HostUtils.checkHost keeps it under the prefs key
     * imageHost), URLs on the other image hosts are moved to it. A URL on the primary host gets
     * the image service's size suffix, e.g. "@200w_100h"; any other URL, and null, is returned
     * as given.
     */
    public static String normalizeImageUrl(String url, int width, int height) {
        return withSuffix(url, "@" + width + "w_" + height + "h");
    }

    /**
     * As normalizeImageUrl, sized by width only and never enlarged, e.g. "@600w_1l".
     */
    public static String normalizeImageUrlWithSize(String url, int width) {
        return withSuffix(url, "@" + width + "w_1l");
    }

    public static String getThumbnailUrl(String url, int width, int height) {
        return normalizeImageUrl(url, width, height);
    }

    private static String withSuffix(String url, String suffix) {
        if (url == null) {
            return null;
        }
        if (PrefsHelper.getInstance().getString("imageHost").length() > 0) {
            url = HostUtils.replaceHostPrefix(url);
        }
        return url.contains(Constants.imageHostPrimary) ? url + suffix : url;
    }

    /**
     * Decodes the file at 1/sampleSize of its width and height and writes it to destPath in the
     * given format. Nothing is written when the file can't be decoded.
     */
    public static void compressImage(String srcPath, String destPath, Bitmap.CompressFormat format, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = decodeFile(srcPath, options);
        if (bitmap != null) {
            save(bitmap, destPath, format);
            bitmap.recycle();
        }
    }

    public static void compressFileBySize(String srcPath, String destPath, Bitmap.CompressFormat format, int sampleSize) {
        compressImage(srcPath, destPath, format, sampleSize);
    }

    /**
     * Decodes the file no wider than maxWidth, keeping its ratio, and writes it to destPath as
     * JPEG. Returns the bitmap, or null when the decode or the write failed.
     */
    public static Bitmap decodeAndSaveScaled(String srcPath, String destPath, int maxWidth) {
        Bitmap bitmap = decodeSampledBitmap(srcPath, maxWidth);
        if (bitmap != null && bitmap.getWidth() > maxWidth) {
            bitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, bitmap.getHeight() * maxWidth / bitmap.getWidth(), true);
        }
        return bitmap != null && saveAsJpeg(bitmap, destPath) ? bitmap : null;
    }

    /**
     * Decodes the file with the largest power-of-two sample size that still leaves it at least
     * reqWidth wide and reqHeight high; 0 leaves that side free, and a reqWidth of 0 decodes at
     * full size. Returns null when the file can't be decoded or memory runs out.
     */
    public static Bitmap decodeScaledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (reqWidth > 0 && options.outWidth / (sampleSize * 2) >= reqWidth
                && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return decodeFile(path, options);
    }

    public static Bitmap decodeSampledBitmap(String path, int reqWidth) {
        return decodeScaledBitmap(path, reqWidth, 0);
    }

    public static Bitmap decodeBitmap(String path) {
        return decodeScaledBitmap(path, 0, 0);
    }

    /**
     * Decodes the resource's own bytes, without scaling them to the screen density.
     */
    public static Bitmap decodeRawResource(Context context, int resId) {
        return BitmapFactory.decodeStream(context.getResources().openRawResource(resId));
    }

    /**
     * Returns false when the file can't be written.
     */
    public static boolean saveAsJpeg(Bitmap bitmap, String path) {
        return save(bitmap, path, Bitmap.CompressFormat.JPEG);
    }

    private static Bitmap decodeFile(String path, BitmapFactory.Options options) {
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            Logger.verbose(TAG, "out of memory decoding " + path);
            return null;
        }
    }

    private static boolean save(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            return bitmap.compress(format, QUALITY, out);
        } catch (IOException e) {
            Logger.verbose(TAG, StringUtils.getStackTraceString(e));
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
