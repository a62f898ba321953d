package com.landanex.headline.bean.topic;

import java.io.Serializable;

/**
 * A label placed on a topic image.
 */
public class BbsImgTabTbl implements Serializable {
}
