package com.landanex.headline.bean.personalcenter.mymedia;

/**
 * One paragraph of a post being written: its text and its image (local path and uploaded url).
 */
public class MyMediaPublishStage {
    private int position;
    private String content;
    private String mark;
    private String path;
    private String urlPath;

    public void setPosition(int position) {
        this.position = position;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUrlPath(String urlPath) {
        this.urlPath = urlPath;
    }
}
