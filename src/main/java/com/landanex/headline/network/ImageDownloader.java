package com.landanex.headline.network;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file at a time on a worker thread and reports to the listener on the main thread:
 * progress as (url, total bytes, bytes so far), ending with both equal, or a failed state.
 */
public class ImageDownloader {
    /** The server did not answer the request with the file. */
    static final int STATE_REQUEST_FAILED = 1;
    /** The transfer broke off or the file could not be written. */
    static final int STATE_TRANSFER_FAILED = 4;

    private static ImageDownloader instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DownloadListener2 listener;

    public interface DownloadListener2 {
        void onProgress(String url, long maxCount, long currCount);

        void onState(String url, int state);
    }

    public static synchronized ImageDownloader getInstance() {
        if (instance == null) {
            instance = new ImageDownloader();
        }
        return instance;
    }

    public void setListener(DownloadListener2 listener) {
        this.listener = listener;
    }

    public void download(final String url, final File destination) {
        final DownloadListener2 target = listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        postState(target, url, STATE_REQUEST_FAILED);
                        return;
                    }
                    long total = connection.getContentLength();
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(destination);
                    try {
                        byte[] buffer = new byte[8192];
                        long count = 0;
                        int lastPercent = -1;
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            count += n;
                            int percent = total > 0 ? (int) (count * 100 / total) : 0;
                            if (percent != lastPercent && count < total) {
                                lastPercent = percent;
                                postProgress(target, url, total, count);
                            }
                        }
                        postProgress(target, url, total > 0 ? total : count, count);
                    } finally {
                        out.close();
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    postState(target, url, STATE_TRANSFER_FAILED);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    private void postProgress(final DownloadListener2 target, final String url, final long max, final long current) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                target.onProgress(url, max, current);
            }
        });
    }

    private void postState(final DownloadListener2 target, final String url, final int state) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                target.onState(url, state);
            }
        });
    }
}
