package com.landanex.headline.utils;

import android.graphics.Bitmap;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * File helpers. The code calls several jobs under more than one name; each extra name is a
 * one-line alias.
 */
public class FileUtils2 {

    public static void makeDirs(String path) {
        new File(path).mkdirs();
    }

    public static void copyFile(File from, File to) throws IOException {
        FileUtils.copyFile(from, to);
    }

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    public static boolean fileExists(String path) {
        return exists(path);
    }

    public static boolean isFileExists(String path) {
        return exists(path);
    }

    /**
     * Judged by the extension of the name.
     */
    public static boolean isImage(String name) {
        return name.toLowerCase(Locale.US).matches(".*\\.(jpg|jpeg|png|gif|bmp)");
    }

    public static boolean isImageFile(String name) {
        return isImage(name);
    }

    public static boolean isImageUrl(String url) {
        return isImage(url);
    }

    /**
     * Writes the bitmap to the file as PNG; a failure is only logged.
     */
    public static void saveBitmap(File file, Bitmap bitmap) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (IOException e) {
            Logger.verbose("FileUtils2", StringUtils.getStackTraceString(e));
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Deletes the files at the paths; null entries are skipped.
     */
    public static void deleteFiles(String[] paths) {
        for (String path : paths) {
            if (path != null) {
                new File(path).delete();
            }
        }
    }

    /**
     * A size in bytes as "512B", "1.5KB", "2.3MB" or "1.1GB".
     */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.1fKB", size / 1024f);
        } else if (size < 1024 * 1024 * 1024) {
            return String.format(Locale.US, "%.1fMB", size / (1024f * 1024));
        }
        return String.format(Locale.US, "%.1fGB", size / (1024f * 1024 * 1024));
    }

    public static String formatSize(long size) {
        return formatFileSize(size);
    }
}
