package com.landanex.headline.ui.video.qupai;

import java.io.Serializable;

/**
 * A finished recording, handed to the publish screen as the "recordResult" extra: the path of the
 * video file and the paths of the cover images taken from it.
 */
public class QupaiVideoInfo implements Serializable {

    private String videoPath;
    private String[] imagePaths;

    public QupaiVideoInfo(String videoPath, String[] imagePaths) {
        this.videoPath = videoPath;
        this.imagePaths = imagePaths;
    }

    public String getTagImgs() {
        return videoPath;
    }

    public String[] getImagePaths() {
        return imagePaths;
    }

    /** Keeps the paths: the publish screen reads this extra again when it is rebuilt. */
    public void release() {
    }
}
