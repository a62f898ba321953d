// Stand-in for the Umeng social SDK 4.x (com.umeng.socialize), not served by any registry: no platform is reachable, so shares report failure and sign-in reports not available.
package com.umeng.socialize.media;

/** What is shared to one platform: title, text, link and one media item. */
public abstract class BaseShareContent {
    private String title;
    private String shareContent;
    private String targetUrl;
    private UMediaObject shareMedia;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setShareMedia(UMediaObject shareMedia) {
        this.shareMedia = shareMedia;
    }
}
