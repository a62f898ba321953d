// Stand-in for the Qupai video SDK (not served by any registry): the members the app calls, no recording engine.
package com.duanqu.qupai.bean;

import java.io.File;

/** One video (with its cover) to upload. */
public class QupaiUploadTask {
    public final String uuid;
    public final File videoFile;
    public final File coverFile;
    public final String token;
    public final String categories;
    public final int bitrate;

    public QupaiUploadTask(String uuid, File videoFile, File coverFile, String token, String categories, int bitrate) {
        this.uuid = uuid;
        this.videoFile = videoFile;
        this.coverFile = coverFile;
        this.token = token;
        this.categories = categories;
        this.bitrate = bitrate;
    }
}
