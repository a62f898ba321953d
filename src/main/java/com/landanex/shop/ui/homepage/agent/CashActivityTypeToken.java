package com.landanex.shop.ui.homepage.agent;

import com.google.gson.reflect.TypeToken;
import com.landanex.shop.bean.CashActivityView;

import java.util.ArrayList;

/**
 * The endorsement campaigns: a list.
 */
public class CashActivityTypeToken extends TypeToken<ArrayList<CashActivityView>> {

	public CashActivityTypeToken(AgentMainActivity activity) {
	}
}
