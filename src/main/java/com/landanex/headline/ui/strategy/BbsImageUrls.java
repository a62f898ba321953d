/*
 * Picks an image URL for a forum topic view and turns a URL into a path inside the application
 * cache directory. The two resolvers use the same two sources in opposite order: one prefers the
 * topic's own image, and the other prefers the first post image.
 */
package com.landanex.headline.ui.strategy;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.landanex.headline.bean.daren.BbsTopicView;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;

public class BbsImageUrls {
	
    public static ArrayList<String> pendingUrls = new ArrayList<String>();


    /**
     * Returns the topic image when it is non-empty, else the URL of the first post image, else the
     * empty string set above. The post image URL is returned as it is, without an emptiness check.
     */
    public static final String resolveCoverUrl(BbsTopicView topicView) {
        String url = "";
        if (!StringUtils.isEmpty(topicView.getImg())) {
            url = topicView.getImg();
        } else {
            if (null != topicView.getAppBbsPostsImgViews() && !topicView.getAppBbsPostsImgViews().isEmpty()) {
                url = topicView.getAppBbsPostsImgViews().get(0).getUrl();
            }
        }
        return url;
    }


    /**
     * Tries the first post image URL first and falls back to the topic image when that URL is
     * empty or there are no post images. The result is always whatever getUrl or getImg returned,
     * never the initial null.
     */
    public static final String resolveImageUrl(BbsTopicView topicView) {
        String url = null;
        if (null != topicView.getAppBbsPostsImgViews() && !topicView.getAppBbsPostsImgViews().isEmpty()) {
            url = topicView.getAppBbsPostsImgViews().get(0).getUrl();
            if (StringUtils.isEmpty(url)) {
                url = topicView.getImg();
            }
        } else {
            url = topicView.getImg();
        }

        return url;
    }


    /**
     * The file name is the hash-based name that HashCodeFileNameGenerator gives the URL, the same
     * naming GifImageLoader.toCacheKey uses, placed under SKGHeadlineApplication.cacheDir.
     */
    public static final String getCachedFilePath(String url) {
        String key = new HashCodeFileNameGenerator().generate(url);
        return SKGHeadlineApplication.cacheDir + File.separator + key;


    }


}
