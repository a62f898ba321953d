package com.landanex.shop.bean.trial;

import com.landanex.headline.bean.BaseAPIResult;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of trial reports.
 */
public class ActReportListAPIResult extends BaseAPIResult {
    private static final long serialVersionUID = 1L;
    private List<ActReportView> actReportViews = new ArrayList<ActReportView>();

    public List<ActReportView> getActReportViews() {
        return actReportViews;
    }
}
