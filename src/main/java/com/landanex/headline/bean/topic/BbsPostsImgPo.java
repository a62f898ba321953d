/*
 * Adds a settable list of BbsImgTabPo entries to the BbsPostsImgTbl fields. The list is stored and
 * returned as given, without a copy.
 */
package com.landanex.headline.bean.topic;

import java.util.List;

/**
 * @Description: 帖子以及相关子集视图对象类
 */
public class BbsPostsImgPo extends BbsPostsImgTbl{
    /**
     * 图片以及标签数组
     */
    private List<BbsImgTabPo> bbsImgTabPos;

    public List<BbsImgTabPo> getBbsImgTabPos() {
        return bbsImgTabPos;
    }

    public void setBbsImgTabPos(List<BbsImgTabPo> bbsImgTabPos) {
        this.bbsImgTabPos = bbsImgTabPos;
    }
}
