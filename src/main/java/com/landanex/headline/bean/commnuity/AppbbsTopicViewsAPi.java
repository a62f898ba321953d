/*
 * Carries a list of AppbbsTopicViews on top of BaseAPIResult; the list starts null, and the setter
 * stores the caller's list rather than a copy.
 */
package com.landanex.headline.bean.commnuity;

import com.landanex.headline.bean.BaseAPIResult;

import java.io.Serializable;
import java.util.List;

public class AppbbsTopicViewsAPi extends BaseAPIResult implements Serializable{

    List<AppbbsTopicViews> bbsTopicViews;

    public List<AppbbsTopicViews> getBbsTopicViews() {
        return bbsTopicViews;
    }

    public void setBbsTopicViews(List<AppbbsTopicViews> bbsTopicViews) {
        this.bbsTopicViews = bbsTopicViews;
    }
}
