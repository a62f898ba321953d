/*
 * Defines fixed paths under external storage for the app's folders and hands them out as File
 * objects, creating each directory on request. The path strings are built once, when the class
 * loads, from the external storage root. Each get...Directory method calls mkdirs only when its
 * folder is missing, and getLogFile also creates an empty file. getCachePath chooses the internal
 * or external app cache and appends a subfolder name without creating it.
 */
package com.landanex.headline.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StoragePaths {


    /**
     * Fixed when the class loads, so a process that runs past midnight keeps the earlier day; the
     * pattern separates year, month and day with slashes.
     */
    static String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());

    /**
     * Every constant below resolves getExternalStoragePath during class initialization, so the
     * storage root is read once, when StoragePaths is first used.
     */
    public static final String rootDir = getExternalStoragePath() + File.separator + "com.landanex.headline";
    //life
    public static final String lifeDir = rootDir + File.separator + "life";
    public static final String tataGifDir = rootDir + File.separator + "tata_gif";
    public static final String fileDir = rootDir + File.separator + "file";
    //apk文件
    public static final String apkDir = lifeDir + File.separator + "apk";
    //gif文件
    public static final String gifDir = lifeDir + File.separator + "gif";
    /**
     * Some paths join with a literal "/" and others with File.separator; on Android both are "/".
     */
    public static final String shareOrderDir = rootDir + "/shareorder";
    public static final String fixDir = rootDir + "/fix";
    //头条视频录制
    public static final String videoRecordDir = rootDir + "/video/record";
    //头条视频
    public static final String headlineVideoDir = getExternalStoragePath()+File.separator+"headlinevideo";
    // 头条截屏图片
    public static final String printScreenDir = rootDir + "/printscreen";
    // 临时文件
    public static final String tempDir = rootDir + "/temp";
    /**
     * Sits directly under rootDir, alongside most other app folders.
     */
    public static final String kbDir = rootDir + "/kb";
    //个人页photo仓库
    public static final String personalPhotoDir = rootDir + "/personal/photo";
    //剪切板
    public static final String clipDir = lifeDir + "/clip";
    //标签缓存
    public static final String tagCacheDir = clipDir + "/tagcache";
    /**
     * Lies under the storage root, outside rootDir; java.io.File collapses the doubled separator
     * when getPictureDirectory builds its File.
     */
    public static final String pictureDir = getExternalStoragePath() + File.separator + "/skg_picture";


    /**
     * Points at the shared system camera folder rather than an app folder.
     */
    public static final String cameraDir = getExternalStoragePath() + "/DCIM/Camera";

    // log日志
    public static final String logDir = rootDir + File.separator + "log";
    /**
     * Kept separate from logDir; getLogFile creates its files here.
     */
    public static final String skgLogDir = rootDir + File.separator + "skg_log";

    //下载目录
    public static final String downloadDir = rootDir + "/download";
    public static final String qrCodeDir = rootDir + "/qrcode";

    /**
     * @return 缓存目录下type子目录的路径
     */
    public static String getCachePath(Context context, String type) {
        // Internal cache is used only when external storage is both unmounted and removable;
        // otherwise the external app cache is used. For type "img" the result is <cache>/img, and
        // that folder is not created.
        String cachePath;
        // 获取缓存路径
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && Environment.isExternalStorageRemovable()) {
            cachePath = context.getCacheDir().getPath();
        } else {
            cachePath = context.getExternalCacheDir().getPath();
        }
        // 获取缓存路径type目录
        cachePath += File.separator + type;

        return cachePath;
    }

    /**
     * @return sd卡路径
     */
    public static String getExternalStoragePath() {
        // Read fresh on each call, while the path constants captured it once at class load.
        return android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * mkdirs' result is not checked; the File is returned whether or not the folder now exists,
     * and every directory getter below follows the same pattern.
     */
    public static File getPictureDirectory() {
        File file = new File(pictureDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static File getTagCacheDirectory() {
        File file = new File(tagCacheDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static File getCameraDirectory() {
        File file = new File(cameraDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static File getClipDirectory() {
        File file = new File(clipDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static File getFixDirectory() {
        File file = new File(fixDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * 获取log文件
     */
    public static File getLogFile(String fileName) throws IOException {
        // Creates skgLogDir and then an empty file of that name when absent, while an existing
        // file is returned untouched; an IOException from createNewFile reaches the caller.
        File dir = new File(skgLogDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, fileName);
        if (!file.exists()) {
            file.createNewFile();
        }
        return file;
    }


    public static File getShareOrderDirectory() {
        File file = new File(shareOrderDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static File getTempDirectory() {
        File file = new File(tempDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static File getVideoRecordDirectory() {
        File file = new File(videoRecordDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static File getHeadlineVideoDirectory() {
        File file = new File(headlineVideoDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static File getPersonalPhotoDirectory() {
        File file = new File(personalPhotoDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * mkdirs in the other getters also builds rootDir when needed, so this is only required when
     * the root itself is wanted.
     */
    public static File getRootDirectory() {
        File file = new File(rootDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }
}
