package com.landanex.shop.ui.homepage.freegive;

/**
 * Shows the success template in the success page's web view.
 */
public class SuccessTemplateResponse extends ActivityTemplateResponse {

	public SuccessTemplateResponse(FreeGiveDoneActivity activity) {
		super(activity.webView);
	}
}
