/*
 * Carries a list of BbscateAreaList entries on top of BaseAPIResult; getCateAreaList returns null
 * until setCateAreaList stores the given list itself.
 */
package com.landanex.headline.bean.commnuity;

import com.landanex.headline.bean.BaseAPIResult;

import java.io.Serializable;
import java.util.List;

/**
 * @description 分类列表实体对象
 * */
public class AppcateAreaListApi extends BaseAPIResult implements Serializable{

    List<BbscateAreaList> cateAreaList;

    public List<BbscateAreaList> getCateAreaList() {
        return cateAreaList;
    }

    public void setCateAreaList(List<BbscateAreaList> cateAreaList) {
        this.cateAreaList = cateAreaList;
    }
}
