/*
 * Adds nothing to BbsImgTabTbl; BbsPostsImgPo uses it as the element type of its list.
 */
package com.landanex.headline.bean.topic;

public class BbsImgTabPo extends BbsImgTabTbl {

}
