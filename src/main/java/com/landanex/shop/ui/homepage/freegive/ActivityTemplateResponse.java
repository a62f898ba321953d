package com.landanex.shop.ui.homepage.freegive;

import android.webkit.WebView;

import com.landanex.shop.bean.SiteTemplateView;
import com.landanex.shop.network.volley.IResponse;

/**
 * Shows the promotion's page template in the detail's web view.
 */
public class ActivityTemplateResponse implements IResponse<SiteTemplateView> {
	private final WebView webView;

	public ActivityTemplateResponse(FreeGiveDetailActivity activity) {
		this(activity.webView);
	}

	ActivityTemplateResponse(WebView webView) {
		this.webView = webView;
	}

	@Override
	public void onSuccess(String url, String msg, SiteTemplateView result) {
		if (result != null) {
			webView.loadDataWithBaseURL(null, result.getContent(), "text/html", "UTF-8", null);
		}
	}

	@Override
	public void onFailure(String url, int code, String msg) {
	}
}
