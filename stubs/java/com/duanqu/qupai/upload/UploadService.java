// Stand-in for the Qupai video SDK (not served by any registry): the members the app calls, no recording engine.
// startUpload uploads nothing: on the main looper it reports an error if the video file is missing,
// else the whole file as sent and completion with the task's uuid as the file id.
package com.duanqu.qupai.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.duanqu.qupai.bean.QupaiUploadTask;

import java.io.File;

public class UploadService {
    private static UploadService instance;
    private QupaiUploadListener listener;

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
                if (!task.videoFile.isFile()) {
                    target.onUploadError(task.uuid, -1, "video file not found");
                    return;
                }
                long size = task.videoFile.length() + task.coverFile.length();
                if (size > 0) {
                    target.onUploadProgress(task.uuid, size, size);
                }
                target.onUploadComplte(task.uuid, 0, task.uuid);
            }
        });
    }
}
