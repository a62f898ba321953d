/*
 * Wraps a list of member stat views in an API result. The field is package-private and starts
 * null, and the setter stores the reference as given.
 */
package com.landanex.headline.bean.personalcenter;

import com.landanex.headline.bean.BaseAPIResult;

import java.util.List;

public class FriendMatchResult extends BaseAPIResult {
    List<BbsMemberStatView> bbsMemberStatViews;

    public List<BbsMemberStatView> getBbsMemberStatViews() {
        return bbsMemberStatViews;
    }

    public void setBbsMemberStatViews(List<BbsMemberStatView> bbsMemberStatViews) {
        this.bbsMemberStatViews = bbsMemberStatViews;
    }
}
