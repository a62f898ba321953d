package com.landanex.headline.bean.commnuity;

import java.io.Serializable;

/**
 * 帖子图片条目（AppbbsTopicViews 的图片列表元素）
 */
public class BbsPostsImgViewsInfo implements Serializable {
}
