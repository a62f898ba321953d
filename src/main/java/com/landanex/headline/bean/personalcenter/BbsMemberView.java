/*
 * Extends MemberView with a BbsMeEntityView and a BbsMemberStatView, each stored and returned as
 * given; both stay null until set.
 */
package com.landanex.headline.bean.personalcenter;

import com.landanex.headline.bean.me.MemberView;

public class BbsMemberView extends MemberView
{

    private BbsMeEntityView bbsMeEntityView;

    private BbsMemberStatView bbsMemberStatView;

    public BbsMeEntityView getBbsMeEntityView()
    {
        return bbsMeEntityView;
    }

    public void setBbsMeEntityView(BbsMeEntityView bbsMeEntityView)
    {
        this.bbsMeEntityView = bbsMeEntityView;
    }

    public BbsMemberStatView getBbsMemberStatView()
    {
        return bbsMemberStatView;
    }

    public void setBbsMemberStatView(BbsMemberStatView bbsMemberStatView)
    {
        this.bbsMemberStatView = bbsMemberStatView;
    }
}
