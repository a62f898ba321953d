package com.landanex.shop.ui.usercentre.personal;

import android.app.Activity;
import android.view.View;

import com.landanex.shop.ui.common.RegionPicker;

/**
 * Picks the member's province, city and district with the shop's RegionPicker, starting from the
 * region the member has, and hands the picked one to the listener.
 */
public class RegionPickerDialog implements RegionPicker.OnPickAddressListener {

    /** Told the picked region's ids and names. */
    public interface OnRegionPickListener {
        void onRegionPick(String provinceId, String provinceName, String cityId, String cityName,
                          String districtId, String districtName);
    }

    private final RegionPicker picker;
    private final OnRegionPickListener listener;

    private RegionPickerDialog(Activity activity, OnRegionPickListener listener) {
        this.picker = new RegionPicker(activity, new View(activity), this);
        this.listener = listener;
    }

    public static RegionPickerDialog create(Activity activity, OnRegionPickListener listener,
                                            String provinceId, String provinceName, String cityId, String cityName,
                                            String districtId, String districtName) {
        RegionPickerDialog dialog = new RegionPickerDialog(activity, listener);
        dialog.picker.setProvinceId(provinceId);
        dialog.picker.setProvince(provinceName);
        dialog.picker.setCityId(cityId);
        dialog.picker.setCity(cityName);
        dialog.picker.setAreaId(districtId);
        dialog.picker.setArea(districtName);
        return dialog;
    }

    public void show() {
        picker.onClick(null);
    }

    @Override
    public void onPickAddress() {
        listener.onRegionPick(picker.getProvinceId(), picker.getProvinceName(), picker.getCityId(),
                picker.getCityName(), picker.getAreaId(), picker.getAreaName());
    }
}
