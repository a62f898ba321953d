package com.landanex.shop.ui.homepage.freegive;

import com.landanex.shop.bean.SiteTemplateView;
import com.landanex.shop.network.volley.IResponse;

/**
 * Shows the success template in the success page's web view.
 */
public class SuccessTemplateResponse implements IResponse<SiteTemplateView> {
    private final FreeGiveDoneActivity activity;

    public SuccessTemplateResponse(FreeGiveDoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String url, String msg, SiteTemplateView result) {
        if (result != null) {
            activity.webView.loadDataWithBaseURL(null, result.getContent(), "text/html", "UTF-8", null);
        }
    }

    @Override
    public void onFailure(String url, int code, String msg) {
    }
}
