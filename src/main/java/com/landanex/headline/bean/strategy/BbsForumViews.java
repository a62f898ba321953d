package com.landanex.headline.bean.strategy;

import java.io.Serializable;

/**
 * A forum entry of BbsForumViewsAPI, which names only the type.
 */
public class BbsForumViews implements Serializable {
}
