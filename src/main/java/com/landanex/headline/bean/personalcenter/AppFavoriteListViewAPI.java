/*
 * Adds a list of AppFavoriteListView items and a vid string to BaseAPIResult. Both start null, and
 * each setter stores whatever it is given, null included.
 */
package com.landanex.headline.bean.personalcenter;

import com.landanex.headline.bean.BaseAPIResult;

import java.util.List;

public class AppFavoriteListViewAPI extends BaseAPIResult{
  
    List<AppFavoriteListView> appFavoriteListViews;
    
    String vid;

    public List<AppFavoriteListView> getAppFavoriteListViews() {
        return appFavoriteListViews;
    }

    public void setAppFavoriteListViews(List<AppFavoriteListView> appFavoriteListViews) {
        this.appFavoriteListViews = appFavoriteListViews;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }
    
    
}
