/*
 * Serializable file record holding a title, URL, local path, status, position and timestamp, plus
 * the string value inherited from ValueHolder.
 */
package com.landanex.headline.model;

public class FileRecord extends ValueHolder<String> {
    /**
     * A fixed ID keeps stored records readable after compatible field changes.
     */
    private static final long serialVersionUID = -1087575856676090441L;
    private String title; // title
    private String url;
    private String filePath;
    private int status;
    private int position;
    private long timestamp;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * This class has no setter for timestamp, so a newly constructed record reports 0.
     */
    public long getTimestamp() {
        return timestamp;
    }
}
