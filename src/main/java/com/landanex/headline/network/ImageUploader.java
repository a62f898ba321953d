package com.landanex.headline.network;

import android.content.Context;

import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.utils.UrlConfig;
import com.landanex.shop.network.ImageUploadHandler;
import com.upload.client.core.callback.UploadCallback;
import com.upload.client.core.model.UploadError;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Puts a local file on the image server under a key (PUT httpBase + key), on a worker thread.
 * The callback runs on that thread: onProgress while the bytes go out, then onSuccess(key) or
 * onFailure(key, error).
 */
public class ImageUploader {
    private static ImageUploader instance;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static synchronized ImageUploader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageUploader();
        }
        return instance;
    }

    /**
     * The shop's form of an upload: the listener hears on the main thread the name the file has
     * on the server (the key), or that the upload failed.
     */
    public interface ImageUploadListener {
        void onUploadSuccessful(String filePath);

        void onUploadFailure();
    }

    public void upload(final String key, final String path, final ImageUploadListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean sent;
                try {
                    put(key, path, new UploadCallback() {
                        @Override
                        public void onSuccess(String key) {
                        }
                    });
                    sent = true;
                } catch (IOException e) {
                    sent = false;
                }
                final boolean uploaded = sent;
                SKGHeadlineApplication.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (uploaded) {
                            listener.onUploadSuccessful(key);
                        } else {
                            listener.onUploadFailure();
                        }
                    }
                });
            }
        });
    }

    /**
     * The shop's trial report form of an upload: the handler hears 200 and the image's address, or
     * a failure code.
     */
    public void uploadImage(String key, String path, final ImageUploadHandler handler) {
        upload(key, path, new ImageUploadListener() {
            @Override
            public void onUploadSuccessful(String filePath) {
                handler.onResult(200, UrlConfig.httpBase + filePath);
            }

            @Override
            public void onUploadFailure() {
                handler.onResult(-1, null);
            }
        });
    }

    public void upload(String key, String path, UploadCallback callback) {
        uploadAsync(key, path, callback);
    }

    public void uploadAsync(final String key, final String path, final UploadCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    put(key, path, callback);
                    callback.onSuccess(key);
                } catch (IOException e) {
                    callback.onFailure(key, new UploadError(String.valueOf(e.getMessage())));
                }
            }
        });
    }

    private void put(String key, String path, UploadCallback callback) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(UrlConfig.httpBase + key).openConnection();
        try {
            String type = URLConnection.guessContentTypeFromName(path);
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", type != null ? type : "application/octet-stream");
            InputStream in = new FileInputStream(path);
            int total = (int) new File(path).length();
            connection.setFixedLengthStreamingMode(total);
            OutputStream out = connection.getOutputStream();
            try {
                byte[] buffer = new byte[8192];
                int sent = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    sent += n;
                    callback.onProgress(key, sent, total);
                }
            } finally {
                out.close();
                in.close();
            }
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code);
            }
        } finally {
            connection.disconnect();
        }
    }
}
