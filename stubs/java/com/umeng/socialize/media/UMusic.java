// Stand-in for the Umeng social SDK 4.x (com.umeng.socialize), not served by any registry: no platform is reachable, so shares report failure and sign-in reports not available.
package com.umeng.socialize.media;

public class UMusic implements UMediaObject {
    private final String musicUrl;
    private String title;
    private UMImage thumb;
    private String author;

    public UMusic(String musicUrl) {
        this.musicUrl = musicUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public void setAuthor(String author) {
        this.author = author;
    }
}
