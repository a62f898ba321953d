package com.landanex.shop.ui.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.landanex.shop.config.ApiUrls;
import com.landanex.shop.network.volley.IRequest;
import com.landanex.shop.network.volley.IResponse;
import com.landanex.shop.network.volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks a province, then a city, then an area from the server's regions, when the user taps the
 * given view; the listener hears when the area is picked, and the picker keeps the names and ids.
 */
public class RegionPicker implements View.OnClickListener {

	/** Told when a whole region (province, city, area) has been picked. */
	public interface OnPickAddressListener {
		void onPickAddress();
	}

	private final Activity activity;
	private final OnPickAddressListener listener;
	private String rootId = "";
	private String provinceName = "", provinceId = "";
	private String cityName = "", cityId = "";
	private String areaName = "", areaId = "";

	/** The view that opens the picker; a TextView shows the picked region. */
	private final View view;

	public RegionPicker(Activity activity, View view, OnPickAddressListener listener) {
		this.activity = activity;
		this.listener = listener;
		this.view = view;
		view.setOnClickListener(this);
	}

	/**
	 * The picking starts from the regions under this id ("" for the provinces).
	 */
	public void reset(String parentId) {
		rootId = parentId == null ? "" : parentId;
	}

	public void loadAddress(String parentId) {
		reset(parentId);
	}

	@Override
	public void onClick(View v) {
		pick(rootId, 0);
	}

	private void pick(final String parentId, final int level) {
		VolleyService.newInstance(ApiUrls.REGIONS).setJsonKey("regionViews")
				.setTypeToken(new TypeToken<ArrayList<HashMap<String, String>>>() {
				}).setRequest(new IRequest() {
			@Override
			public HashMap<String, String> getParams(String apiName) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("parentId", parentId);
				return params;
			}
		}).setResponse(new IResponse<ArrayList<HashMap<String, String>>>() {
			@Override
			public void onSuccess(String url, String msg, final ArrayList<HashMap<String, String>> regions) {
				if (regions == null || regions.isEmpty() || activity.isFinishing()) {
					return;
				}
				showChoice(regions, level);
			}

			@Override
			public void onFailure(String url, int code, String msg) {
			}
		}).doGet();
	}

	private void showChoice(final List<HashMap<String, String>> regions, final int level) {
		String[] names = new String[regions.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = regions.get(i).get("name");
		}
		new AlertDialog.Builder(activity).setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Map<String, String> region = regions.get(which);
				if (level == 0) {
					provinceName = region.get("name");
					provinceId = region.get("id");
					cityName = cityId = areaName = areaId = "";
					pick(provinceId, 1);
				} else if (level == 1) {
					cityName = region.get("name");
					cityId = region.get("id");
					areaName = areaId = "";
					pick(cityId, 2);
				} else {
					areaName = region.get("name");
					areaId = region.get("id");
					if (view instanceof TextView) {
						((TextView) view).setText(provinceName + " " + cityName + " " + areaName);
					}
					listener.onPickAddress();
				}
			}
		}).show();
	}

	public String getProvinceName() {
		return provinceName;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public String getCityName() {
		return cityName;
	}

	public String getCityId() {
		return cityId;
	}

	public String getAreaName() {
		return areaName;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setProvince(String name) {
		provinceName = name;
	}

	public void setCity(String name) {
		cityName = name;
	}

	public void setArea(String name) {
		areaName = name;
	}

	public void setProvinceId(String id) {
		provinceId = id;
	}

	public void setCityId(String id) {
		cityId = id;
	}

	public void setAreaId(String id) {
		areaId = id;
	}
}
