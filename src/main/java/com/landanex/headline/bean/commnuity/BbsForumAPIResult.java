/*
 * Carries a forum view, one sub-forum view and a list of sub-forum views on top of BaseAPIResult.
 * All three start non-null, as new BbsForumView objects or an empty list, so an unfilled result
 * still returns objects. The setters do not guard against null, so a null argument makes the
 * matching getter return null.
 */
package com.landanex.headline.bean.commnuity;

import com.landanex.headline.bean.BaseAPIResult;
import com.landanex.headline.bean.personalcenter.BbsForumView;

import java.util.ArrayList;
import java.util.List;

public class BbsForumAPIResult extends BaseAPIResult {

    private BbsForumView              bbsForumView    = new BbsForumView();

    private BbsForumView            subForumView    = new BbsForumView();

    private List<BbsForumView>        subBbsForumView = new ArrayList<BbsForumView>();

    public BbsForumView getBbsForumView() {
        return bbsForumView;
    }

    public void setBbsForumView(BbsForumView bbsForumView) {
        this.bbsForumView = bbsForumView;
    }

    public List<BbsForumView> getSubBbsForumView() {
        return subBbsForumView;
    }

    public void setSubBbsForumView(List<BbsForumView> subBbsForumView) {
        this.subBbsForumView = subBbsForumView;
    }

    public BbsForumView getSubForumView() {
        return subForumView;
    }

    public void setSubForumView(BbsForumView subForumView) {
        this.subForumView = subForumView;
    }
}
