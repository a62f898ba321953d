/*
 * Nests an AppadEntityViewInfo inside a BaseAPIResult subclass, so the ad list is reached by
 * calling getAdEntityViews twice, once on each object.
 */
package com.landanex.headline.bean.commnuity;

import com.landanex.headline.bean.BaseAPIResult;

import java.io.Serializable;

public class AppadEntityViewsApi extends BaseAPIResult implements Serializable{
    AppadEntityViewInfo adEntityViews;

    public AppadEntityViewInfo getAdEntityViews() {
        return adEntityViews;
    }

    public void setAdEntityViews(AppadEntityViewInfo adEntityViews) {
        this.adEntityViews = adEntityViews;
    }
}
