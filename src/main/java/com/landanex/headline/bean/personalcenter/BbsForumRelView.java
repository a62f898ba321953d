package com.landanex.headline.bean.personalcenter;

import java.io.Serializable;

/**
 * A forum a member belongs to.
 */
public class BbsForumRelView implements Serializable {
}
