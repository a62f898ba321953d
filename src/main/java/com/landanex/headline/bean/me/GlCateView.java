package com.landanex.headline.bean.me;

import java.io.Serializable;

/**
 * A category of a topic; BbsTopicAPIResult names only the type.
 */
public class GlCateView implements Serializable {
}
