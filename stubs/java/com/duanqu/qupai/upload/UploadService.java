// Stand-in for the Qupai video SDK (not served by any registry): the members the app calls, no recording engine.
// startUpload reads the video and cover files and keeps them (file(id)) under a new file id that it reports on the
// main looper as done; a file that can't be read fails as an upload does, with onUploadError.
package com.duanqu.qupai.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.duanqu.qupai.bean.QupaiUploadTask;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class UploadService {
    private static UploadService instance;
    private QupaiUploadListener listener;
    /** The files uploaded, by the file id reported: the video, then the cover. */
    private static final Map<String, byte[][]> files = new ConcurrentHashMap<String, byte[][]>();

    /** The video and cover bytes kept under this file id, or null. */
    public static byte[][] file(String fileId) {
        return files.get(fileId);
    }

    public static synchronized UploadService getInstance() {
        if (instance == null) {
            instance = new UploadService();
        }
        return instance;
    }

    public QupaiUploadTask createTask(Context context, String uuid, File videoFile, File coverFile, String token,
                                      String categories, int bitrate, String appKey, String appSecret) {
        return new QupaiUploadTask(uuid, videoFile, coverFile, token, categories, bitrate);
    }

    public void setQupaiUploadListener(QupaiUploadListener listener) {
        this.listener = listener;
    }

    public void startUpload(final QupaiUploadTask task) {
        if (task == null || task.uuid == null || task.videoFile == null || task.coverFile == null) {
            throw new IllegalArgumentException("upload task is incomplete");
        }
        final QupaiUploadListener target = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target == null) {
                    return;
                }
                byte[][] sent;
                try {
                    sent = new byte[][]{Files.readAllBytes(task.videoFile.toPath()), Files.readAllBytes(task.coverFile.toPath())};
                } catch (IOException e) {
                    target.onUploadError(task.uuid, -1, "file not readable: " + e.getMessage());
                    return;
                }
                String fileId = UUID.randomUUID().toString().replace("-", "");
                files.put(fileId, sent);
                long size = sent[0].length + sent[1].length;
                if (size > 0) {
                    target.onUploadProgress(task.uuid, size, size);
                }
                target.onUploadComplte(task.uuid, 0, fileId);
            }
        });
    }
}
