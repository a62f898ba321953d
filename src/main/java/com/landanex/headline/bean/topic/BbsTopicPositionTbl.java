package com.landanex.headline.bean.topic;

/**
 * The table bean that BbsTopicPositionPo extends; the subclass names only the type.
 */
public class BbsTopicPositionTbl {
}
