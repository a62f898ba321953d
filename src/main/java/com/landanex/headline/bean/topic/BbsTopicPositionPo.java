/*
 * Adds nothing to BbsTopicPositionTbl and inherits its fields and accessors unchanged.
 */
package com.landanex.headline.bean.topic;

public class BbsTopicPositionPo extends BbsTopicPositionTbl {
}
