/*
 * Carries a list of AppbbsForumViews on top of BaseAPIResult; the list is not initialized, so
 * getBbsForumViews returns null until the setter runs.
 */
package com.landanex.headline.bean.commnuity;

import com.landanex.headline.bean.BaseAPIResult;

import java.io.Serializable;
import java.util.List;

public class AppbbsForumViewsApi extends BaseAPIResult implements  Serializable{

    List<AppbbsForumViews>  bbsForumViews;

    public List<AppbbsForumViews> getBbsForumViews() {
        return bbsForumViews;
    }

    public void setBbsForumViews(List<AppbbsForumViews> bbsForumViews) {
        this.bbsForumViews = bbsForumViews;
    }
}
