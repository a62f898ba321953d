/*
 * Carries member statistics for a personal page response: a BbsMemberStatView payload, a label
 * list, several int totals, a MeLevelView and a status string. Every accessor stores or returns
 * its field as given, with no checks. The int totals start at 0 and the references at null, so an
 * unset total cannot be told apart from a real zero.
 */
package com.landanex.headline.bean.personalcenter;

import com.landanex.headline.bean.BaseAPIResult;
import com.landanex.headline.bean.MeLevelView;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable without declaring serialVersionUID, so the identifier is computed from
 * the class structure. Adding or removing members changes it, and instances serialized before the
 * change can no longer be read back.
 */
public class BbsMemberStatAPIResult extends BaseAPIResult implements Serializable
{

    private BbsMemberStatView data;

    private List<BbsUserLabelView> userLabels;

    private int tabTotal;

    private int imgTotal;

    private int videoTotalCount;
    
    private MeLevelView meLevelView;

    private int subScribeTotalCount;
    
    public String getWeMediaStatus()
    {
        return weMediaStatus;
    }

    public void setWeMediaStatus(String weMediaStatus)
    {
        this.weMediaStatus = weMediaStatus;
    }

    private String weMediaStatus;
    
    public MeLevelView getMeLevelView()
    {
        return meLevelView;
    }

    public void setMeLevelView(MeLevelView meLevelView)
    {
        this.meLevelView = meLevelView;
    }

    public int getTabTotal()
    {
        return tabTotal;
    }

    public void setTabTotal(int tabTotal)
    {
        this.tabTotal = tabTotal;
    }

    public int getImgTotal()
    {
        return imgTotal;
    }

    public void setImgTotal(int imgTotal)
    {
        this.imgTotal = imgTotal;
    }

    public BbsMemberStatView getData()
    {
        return data;
    }

    public void setData(BbsMemberStatView data)
    {
        this.data = data;
    }

    public List<BbsUserLabelView> getUserLabels()
    {
        return userLabels;
    }

    public void setUserLabels(List<BbsUserLabelView> userLabels)
    {
        this.userLabels = userLabels;
    }

    public int getVideoTotalCount()
    {
        return videoTotalCount;
    }

    public void setVideoTotalCount(int videoTotalCount)
    {
        this.videoTotalCount = videoTotalCount;
    }

    public int getSubScribeTotalCount()
    {
        return subScribeTotalCount;
    }

    public void setSubScribeTotalCount(int subScribeTotalCount)
    {
        this.subScribeTotalCount = subScribeTotalCount;
    }

    @Override
    public String toString()
    {
        // Builds the text by plain concatenation: null references print as null, and userLabels
        // prints through its List toString. Only weMediaStatus is wrapped in single quotes, so an
        // unset status shows as weMediaStatus='null'.
        return "BbsMemberStatAPIResult{" +
                "data=" + data +
                ", userLabels=" + userLabels +
                ", tabTotal=" + tabTotal +
                ", imgTotal=" + imgTotal +
                ", videoTotalCount=" + videoTotalCount +
                ", meLevelView=" + meLevelView +
                ", subScribeTotalCount=" + subScribeTotalCount +
                ", weMediaStatus='" + weMediaStatus + '\'' +
                '}';
    }
}
