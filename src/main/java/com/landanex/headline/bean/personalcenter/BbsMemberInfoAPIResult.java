/*
 * Carries one BbsMemberInfoView and two lists of the same type, Rels and Fans, on top of
 * BaseAPIResult, with plain accessors.
 */
package com.landanex.headline.bean.personalcenter;

import com.landanex.headline.bean.BaseAPIResult;

import java.util.List;

public class BbsMemberInfoAPIResult extends BaseAPIResult {

    private BbsMemberInfoView bbsMemberInfoView;

    /**
     * Tools that read accessors see the properties rels and fans, while tools that read fields
     * directly would use the capitalized names Rels and Fans.
     */
    private List<BbsMemberInfoView> Rels;

    private List<BbsMemberInfoView> Fans;

    public BbsMemberInfoView getBbsMemberInfoView() {
        return bbsMemberInfoView;
    }

    public void setBbsMemberInfoView(BbsMemberInfoView bbsMemberInfoView) {
        this.bbsMemberInfoView = bbsMemberInfoView;
    }

    public List<BbsMemberInfoView> getRels() {
        return Rels;
    }

    public void setRels(List<BbsMemberInfoView> rels) {
        Rels = rels;
    }

    public List<BbsMemberInfoView> getFans() {
        return Fans;
    }

    public void setFans(List<BbsMemberInfoView> fans) {
        Fans = fans;
    }

}
