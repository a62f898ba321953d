package com.landanex.shop.ui.homepage.agent;

import android.text.TextUtils;

import com.landanex.shop.bean.CashActivityView;
import com.landanex.shop.network.volley.IResponse;

import java.util.ArrayList;

/**
 * Keeps the endorsement campaigns and sets up the tabs; the gift tab shows when a campaign has a
 * gift for sharing.
 */
public class CashActivityResponse implements IResponse<ArrayList<CashActivityView>> {
	private final AgentMainActivity activity;

	public CashActivityResponse(AgentMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String url, String msg, ArrayList<CashActivityView> result) {
		activity.hideProgressDialog();
		activity.cashActivityViews = result == null ? new ArrayList<CashActivityView>() : result;
		activity.showGiftTab = false;
		for (CashActivityView view : activity.cashActivityViews) {
			if (!TextUtils.isEmpty(view.getGift())) {
				activity.showGiftTab = true;
			}
		}
		activity.setupTabs();
	}

	@Override
	public void onFailure(String url, int code, String msg) {
		activity.hideProgressDialog();
	}
}
