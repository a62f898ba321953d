/*
 * Carries an API result, built on BaseAPIResult, holding ads grouped by a string key into lists
 * plus a flat list of AdPosView entries. Both collections start empty, and each setter swaps a
 * null argument for a new empty collection, so neither getter ever returns null.
 */
package com.landanex.headline.bean;

import com.landanex.shop.bean.slideshow.AdEntityView;
import com.landanex.shop.bean.slideshow.AdPosView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdEntityListAPIResult extends BaseAPIResult{

    private static final long serialVersionUID = -53473551923768909L;

    /**
     * 广告集合，按广告位分组
     */
    private Map<String, List<AdEntityView>> adEntityViews = new HashMap<String, List<AdEntityView>>();
    private List<AdPosView> adPosViews = new ArrayList<AdPosView>();

    public Map<String, List<AdEntityView>> getAdEntityViews() {
        return adEntityViews;
    }

    public void setAdEntityViews(Map<String, List<AdEntityView>> adEntityViews) {
        // A non-null map is stored as given rather than copied.
        this.adEntityViews = (adEntityViews == null ? new HashMap<String, List<AdEntityView>>() : adEntityViews);
    }

    public List<AdPosView> getAdPosViews() {
        return adPosViews;
    }

    public void setAdPosViews(List<AdPosView> adPosViews) {
        this.adPosViews = (adPosViews == null ? new ArrayList<AdPosView>() : adPosViews);
    }
}
