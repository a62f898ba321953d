/*
 * Carries a list of MyCommunity entries on top of BaseAPIResult under the name appcommont; the
 * list is null until set.
 */
package com.landanex.headline.bean.commnuity;

import com.landanex.headline.bean.BaseAPIResult;

import java.util.List;

public class MyCommnutityApi  extends BaseAPIResult{
    List<MyCommunity> appcommont ;

    public List<MyCommunity> getAppcommont() {
        return appcommont;
    }

    public void setAppcommont(List<MyCommunity> appcommont) {
        this.appcommont = appcommont;
    }
}
