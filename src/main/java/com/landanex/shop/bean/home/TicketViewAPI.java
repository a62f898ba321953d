package com.landanex.shop.bean.home;

import com.landanex.headline.bean.BaseAPIResult;

/**
 * The answer about the member's scratch card of the day: its reward and whether it was received.
 */
public class TicketViewAPI extends BaseAPIResult {

	private static final long serialVersionUID = 1L;

	private TicketView ticketView;

	public TicketView getTicketView() {
		return ticketView;
	}

	/** One scratch card. */
	public static class TicketView implements java.io.Serializable {

		private static final long serialVersionUID = 1L;

		private String ticketRewardName;
		/** "Y" once the reward was received. */
		private String isReceive;

		public String getTicketRewardName() {
			return ticketRewardName;
		}

		public String getIsReceive() {
			return isReceive;
		}
	}
}
