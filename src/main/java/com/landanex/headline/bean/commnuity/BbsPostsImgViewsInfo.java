package com.landanex.headline.bean.commnuity;

import java.io.Serializable;

/**
 * An image entry of AppbbsTopicViews, which names only the type.
 */
public class BbsPostsImgViewsInfo implements Serializable {
}
