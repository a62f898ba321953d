package com.landanex.shop.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Makes smaller copies of pictures before they are shown or uploaded.
 */
public class BitmapCompressor {

    private static final int QUALITY = 80;

    /**
     * Writes to target the picture read at one pixel in sampleSize each way; false when it can't
     * be read or written.
     */
    public static boolean compress(String source, String target, Bitmap.CompressFormat format, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = Math.max(1, sampleSize);
        Bitmap bitmap = BitmapFactory.decodeFile(source, options);
        return bitmap != null && write(bitmap, target, format);
    }

    /**
     * Reads the picture so that its longer side is at most maxSize pixels (halving), writes it to
     * target and returns it; null when it can't be read or written.
     */
    public static Bitmap compressAndDecode(String source, String target, Bitmap.CompressFormat format, int maxSize) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source, bounds);
        int sampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / sampleSize > maxSize) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(source, options);
        return bitmap != null && write(bitmap, target, format) ? bitmap : null;
    }

    private static boolean write(Bitmap bitmap, String target, Bitmap.CompressFormat format) {
        try {
            FileOutputStream out = new FileOutputStream(target);
            try {
                return bitmap.compress(format, QUALITY, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            return false;
        }
    }
}
