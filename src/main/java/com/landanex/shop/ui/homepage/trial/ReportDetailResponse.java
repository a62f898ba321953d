package com.landanex.shop.ui.homepage.trial;

import com.landanex.shop.bean.trial.ActReportAPIResult;
import com.landanex.shop.network.volley.IResponse;

/**
 * The trial report: the screen shows it.
 */
public class ReportDetailResponse implements IResponse<ActReportAPIResult> {
    private final TrialReportDetailActivity activity;

    public ReportDetailResponse(TrialReportDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String url, String msg, ActReportAPIResult result) {
        activity.hideProgressDialog();
        if (result != null && result.getActReportView() != null) {
            activity.reportView = result.getActReportView();
            activity.bindData();
        }
    }

    @Override
    public void onFailure(String url, int code, String msg) {
        activity.hideProgressDialog();
    }
}
