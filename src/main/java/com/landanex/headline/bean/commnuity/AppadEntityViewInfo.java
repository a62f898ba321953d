/*
 * Holds a list of AppadEntityViews in a field named bbsAppWxTop_Cicle, reached through
 * getAdEntityViews and setAdEntityViews.
 */
package com.landanex.headline.bean.commnuity;

import java.util.List;

public class AppadEntityViewInfo {
    List<AppadEntityViews> bbsAppWxTop_Cicle;

    public List<AppadEntityViews> getAdEntityViews() {
        return bbsAppWxTop_Cicle;
    }

    public void setAdEntityViews(List<AppadEntityViews> adEntityViews) {
        this.bbsAppWxTop_Cicle = adEntityViews;
    }
}
