/*
 * Adds nothing to BbsPostsTabTbl and inherits its fields and accessors unchanged.
 */
package com.landanex.headline.bean.topic;

public class BbsPostsTabPo extends BbsPostsTabTbl {
}
