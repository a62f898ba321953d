/*
 * Wraps a single BbsExpertView in a BaseAPIResult, with a plain getter and setter.
 */
package com.landanex.headline.bean.personalcenter;

import com.landanex.headline.bean.BaseAPIResult;

import java.io.Serializable;

public class BbsExpertAPIResult extends BaseAPIResult implements Serializable {

    private static final long serialVersionUID = 3786360997916885546L;

    private BbsExpertView bbsExpertView;

    public BbsExpertView getBbsExpertView() {
        return bbsExpertView;
    }

    public void setBbsExpertView(BbsExpertView bbsExpertView) {
        this.bbsExpertView = bbsExpertView;
    }

    /**
     * Prints only the view, through its own toString or as "null" if unset. Any fields held by
     * BaseAPIResult are left out.
     */
    @Override
    public String toString() {
        return "BbsExpertAPIResult [bbsExpertView=" + bbsExpertView + "]";
    }

}
