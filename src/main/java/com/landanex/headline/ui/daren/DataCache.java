/*
 * Lazily created, process-wide wrapper around a DiskLruCache in the data_cache directory that
 * stores strings under keys derived from URLs. Reads return null on a miss or error. Writes commit
 * one UTF-8 value per entry and flush the journal only when asked.
 */
package com.landanex.headline.ui.daren;

import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.utils.DensityUtils;
import com.jakewharton.disklrucache.DiskLruCache;
import com.landanex.headline.utils.StoragePaths;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

public class DataCache {
    private static DataCache instance;
    private static DiskLruCache diskCache;

    /**
     * 20 * 1024 * 1024 = 20,971,520 bytes; DiskLruCache evicts least recently used entries beyond
     * this size.
     */
    private static int maxCacheSize = 20 * 1024 * 1024;

    private DataCache() {
        String cachePath = StoragePaths.getCachePath(
                SKGHeadlineApplication.getInstance(), "data_cache");

        File cacheDir = new File(cachePath);
        if (!cacheDir.exists()) {
            // mkdir creates only the last directory level, so the parent path must already exist.
            cacheDir.mkdir();
        }

        try {
            // The app version code serves as the cache version, so DiskLruCache discards existing
            // entries after an upgrade; each entry holds one value. If opening fails, diskCache
            // stays null and getInstance builds a new instance on its next call.
            diskCache = DiskLruCache.open(cacheDir, DensityUtils.getVersionCode(SKGHeadlineApplication
                    .getInstance()), 1, maxCacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null on a miss.
     */
    public String readString(String url) {
        InputStream cacheStream = openStream(url);
        if (cacheStream != null) {
            return StreamUtils.readToString(cacheStream);
        }
        return null;
    }

    public InputStream openStream(String url) {
        InputStream in = null;

        try {
            // Entries live under StreamUtils.toCacheKey(url), not the raw URL, and value index 0
            // is the only value.
            DiskLruCache.Snapshot snapshot = diskCache.get(StreamUtils.toCacheKey(url));
            if (snapshot != null) {
                in = snapshot.getInputStream(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return in;
    }

    public void putString(String url, String data) {
        putStringAndFlush(url, data, false);
    }

    public void putStringAndFlush(String url, String data, boolean isFlush) {

        try {
            // edit returns null while another edit of the same key is open, and the write is then
            // skipped.
            DiskLruCache.Editor appEditor = diskCache.edit(StreamUtils.toCacheKey(url));
            if (appEditor != null) {
                OutputStream out = appEditor.newOutputStream(0);

                StreamUtils.copyStream(new ByteArrayInputStream(data.getBytes("UTF-8")),
                        out);
                appEditor.commit();
                if (isFlush) {
                    diskCache.flush();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds the instance whenever the disk cache failed to open or has been closed; there is no
     * synchronization.
     */
    public static DataCache getInstance() {
        if (instance == null) {
            instance = new DataCache();
        } else if (diskCache == null || diskCache.isClosed()) {
            instance = new DataCache();
        }
        return instance;
    }

}
