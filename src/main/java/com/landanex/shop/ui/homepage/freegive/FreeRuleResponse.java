package com.landanex.shop.ui.homepage.freegive;

import android.text.Html;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.shop.bean.SiteTemplateView;
import com.landanex.shop.network.volley.IResponse;

/**
 * Keeps the free-give rule and shows it in the rule popup.
 */
public class FreeRuleResponse implements IResponse<SiteTemplateView> {
	private final FreeGiveDetailActivity activity;

	public FreeRuleResponse(FreeGiveDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String url, String msg, SiteTemplateView result) {
		if (result == null || result.getContent() == null) {
			return;
		}
		activity.agreementHtml = result.getContent();
		if (activity.trialAgreementPopup != null) {
			((TextView) activity.trialAgreementPopup.getContentView().findViewById(R.id.trial_agree_text_view))
					.setText(Html.fromHtml(activity.agreementHtml));
		}
	}

	@Override
	public void onFailure(String url, int code, String msg) {
	}
}
