package com.landanex.shop.ui.mall.address;

import com.landanex.shop.ui.common.RegionPicker;

/**
 * Shows the picked province, city and area on the address form.
 */
public class RegionListener implements RegionPicker.OnPickAddressListener {
	private final MyAddressActivity activity;

	public RegionListener(MyAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPickAddress() {
		RegionPicker picker = activity.regionPicker;
		activity.regionText.setText(picker.getProvinceName() + picker.getCityName() + picker.getAreaName());
	}
}
