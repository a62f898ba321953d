package com.landanex.shop.ui.homepage.booking;

import com.landanex.shop.bean.booking.AppointHomeResult;
import com.landanex.shop.network.volley.IResponse;

/**
 * Shows the booking home: its banner and its rushes.
 */
public class BookingResponse implements IResponse<AppointHomeResult> {
	private final BookingActivity activity;

	public BookingResponse(BookingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String url, String msg, AppointHomeResult result) {
		if (result == null) {
			return;
		}
		activity.homeResult = result;
		activity.showBanners();
		activity.bindRushList();
	}

	@Override
	public void onFailure(String url, int code, String msg) {
	}
}
