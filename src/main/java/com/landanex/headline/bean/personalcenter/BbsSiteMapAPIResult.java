/*
 * Carries a package-access list of BbsSiteMapView entries, stored and returned by reference and
 * null until setBbsSiteMapViews is called.
 */
package com.landanex.headline.bean.personalcenter;

import com.landanex.headline.bean.BaseAPIResult;

import java.util.List;

public class BbsSiteMapAPIResult extends BaseAPIResult
{

    List<BbsSiteMapView> bbsSiteMapViews;

    public List<BbsSiteMapView> getBbsSiteMapViews()
    {
        return bbsSiteMapViews;
    }

    public void setBbsSiteMapViews(List<BbsSiteMapView> bbsSiteMapViews)
    {
        this.bbsSiteMapViews = bbsSiteMapViews;
    }
}
