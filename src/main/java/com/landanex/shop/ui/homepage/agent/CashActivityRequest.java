package com.landanex.shop.ui.homepage.agent;

import com.landanex.shop.network.volley.SessionRequest;

/**
 * The endorsement campaigns are asked with the member's session, when there is one.
 */
public class CashActivityRequest extends SessionRequest {

	public CashActivityRequest(AgentMainActivity activity) {
	}
}
