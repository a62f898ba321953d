package com.landanex.headline.bean;

import java.io.Serializable;

/**
 * One image album found on the device: its name, directory, first image file name and image count.
 */
public class PhotoFolder implements Serializable {
    private String id;
    private String folder;
    private long albumId;
    private String finaName;
    private String path;
    private int count;

    public PhotoFolder(String id, String folder, long albumId, String finaName, String path, int count) {
        this.id = id;
        this.folder = folder;
        this.albumId = albumId;
        this.finaName = finaName;
        this.path = path;
        this.count = count;
    }

    public String getFolder() {
        return folder;
    }

    public String getFinaName() {
        return finaName;
    }

    public String getPath() {
        return path;
    }

    public int getCount() {
        return count;
    }
}
