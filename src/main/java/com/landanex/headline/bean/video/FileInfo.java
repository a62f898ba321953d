package com.landanex.headline.bean.video;

import java.io.Serializable;

/**
 * A video in the offline cache (table file_in): its download state ("wait", "loading", "pause",
 * "finished") and the bytes finished of its length.
 */
public class FileInfo implements Serializable {
    private String isRead;
    private String isSelect;
    private String loadingState;
    private String id;
    private String img;
    private String url;
    private String fileName;
    private long finished;
    private long length;

    public FileInfo() {
    }

    public FileInfo(String isRead, String isSelect, String loadingState, String id, String img, String url, String fileName, long finished, long length) {
        this.isRead = isRead;
        this.isSelect = isSelect;
        this.loadingState = loadingState;
        this.id = id;
        this.img = img;
        this.url = url;
        this.fileName = fileName;
        this.finished = finished;
        this.length = length;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public String getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(String isSelect) {
        this.isSelect = isSelect;
    }

    public String getLoadingState() {
        return loadingState;
    }

    public void setLoadingState(String loadingState) {
        this.loadingState = loadingState;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFinished() {
        return finished;
    }

    public void setFinished(long finished) {
        this.finished = finished;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }
}
