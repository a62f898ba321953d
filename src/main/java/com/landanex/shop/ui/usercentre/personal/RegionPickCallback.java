package com.landanex.shop.ui.usercentre.personal;

/**
 * The picked region goes into the member being edited and shows on the form.
 */
public class RegionPickCallback implements RegionPickerDialog.OnRegionPickListener {

    private final PersonalDataActivity activity;

    public RegionPickCallback(PersonalDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRegionPick(String provinceId, String provinceName, String cityId, String cityName,
                             String districtId, String districtName) {
        activity.member.setMemberProvince(provinceId);
        activity.member.setMemberProvinceName(provinceName);
        activity.member.setMemberCity(cityId);
        activity.member.setMemberCityName(cityName);
        activity.member.setMemberDistrict(districtId);
        activity.member.setMemberDistrictName(districtName);
        activity.regionText.setText(provinceName + " " + cityName + " " + districtName);
    }
}
