package com.landanex.headline.bean.video;

import java.io.Serializable;

/**
 * The progress of one download thread of a file (table thread_info): the byte range from start
 * to end of the file at url, and the bytes finished.
 */
public class ThreadInfo implements Serializable {
    private int id;
    private String url;
    private int start;
    private int end;
    private int finished;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public int getFinished() {
        return finished;
    }

    public void setFinished(int finished) {
        this.finished = finished;
    }
}
