package com.landanex.shop.bean;

import com.landanex.headline.bean.BaseAPIResult;

import java.io.Serializable;
import java.util.List;

/**
 * The answer of the point history.
 */
public class PointListInfo extends BaseAPIResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<MePointHiViews> mePointHiViews;

    public List<MePointHiViews> getMePointHiViews() {
        return mePointHiViews;
    }
}
