package com.landanex.shop.ui.mall.address;

import com.landanex.headline.utils.PrefsHelper;
import com.landanex.shop.network.volley.IRequest;

import java.util.HashMap;

/**
 * The address form as params: its id (empty for a new address), person, phone, region and street.
 */
public class AddressRequestListener implements IRequest {
	private final MyAddressActivity activity;

	public AddressRequestListener(MyAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public HashMap<String, String> getParams(String apiName) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sid", PrefsHelper.getInstance(activity).getString("sid"));
		params.put("id", activity.addressId);
		params.put("person", activity.nameEdit.getText().toString().trim());
		params.put("mobile", activity.phoneEdit.getText().toString().trim());
		params.put("prName", activity.regionPicker.getProvinceName());
		params.put("prRid", activity.regionPicker.getProvinceId());
		params.put("ciName", activity.regionPicker.getCityName());
		params.put("ciRid", activity.regionPicker.getCityId());
		params.put("arName", activity.regionPicker.getAreaName());
		params.put("arRid", activity.regionPicker.getAreaId());
		params.put("addr", activity.detailEdit.getText().toString().trim());
		params.put("callType", "app");
		return params;
	}
}
