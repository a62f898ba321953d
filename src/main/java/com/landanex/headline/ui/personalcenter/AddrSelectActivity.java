/*
 * Lets the user pick a province, city and region, fetching each level from one category endpoint
 * by parent id. onProvinceChanged and onCityChanged load the next level, and the depth of the
 * first item returned (1, 2 or 3) decides which list the response fills and whether that item is
 * selected automatically. An address passed in the intent pre-fills the levels, and the pending
 * flags keep the first response for each pre-filled level from overwriting it. A bottom picker
 * opens when a loaded level is tapped and applies the chosen item when done is pressed.
 */
package com.landanex.headline.ui.personalcenter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.landanex.headline.R;
import com.landanex.headline.bean.AddrInfo;
import com.landanex.headline.bean.ProvinceCity;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.component.AddrSelectView;
import com.landanex.headline.component.PickerView;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyHelper;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.utils.AnimationUtils2;
import com.landanex.headline.utils.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Three roles: button clicks, taps on a level (select listener) and level value changes (watch
 * listener).
 */
public class AddrSelectActivity extends Activity implements View.OnClickListener, AddrSelectView.OnAddrSelectListener,
        AddrSelectView.OnAddrWatchListener {

    /**
     * Filled by loadCities according to depth; each stays null until its first non-empty response,
     * and until then a tap on that level is ignored.
     */
    private ArrayList<ProvinceCity> provinceList;
    private ArrayList<ProvinceCity> cityList;
    private ArrayList<ProvinceCity> regionList;

    private PickerView<ProvinceCity> pickerView;
    private AddrSelectView addrSelectView;
    /**
     * Holds the picker container view; its visibility is the only record of whether the picker is
     * open.
     */
    private View isPickerShowing;

    /**
     * Set when the intent pre-fills a level. The next response at that depth then keeps the
     * pre-filled value instead of selecting its first item, and clears the flag.
     */
    private boolean pendingProvince;
    private boolean pendingCity;
    private boolean pendingRegion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addr_select);
        // Sizes the window to full width and to the screen height minus the status bar.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                SKGHeadlineApplication.getScreenHeight() - DensityUtils.getStatusBarHeight(this));

        initViews();
        applyInitialAddr();
    }

    private void applyInitialAddr() {
        AddrInfo initAddr = getIntent().getParcelableExtra("data");
        // An empty parentId requests the top level, which fills provinceList when it comes back at
        // depth 1.
        loadCities("");

        if (initAddr != null) {
            // A level is pre-filled only when its id is non-empty; otherwise its flag stays false
            // and the first item of its response is selected.
            if (!TextUtils.isEmpty(initAddr.getpId())) {
                pendingProvince = true;
                addrSelectView.setProvince(initAddr.getpId(), initAddr.getProvince());
            }

            if (!TextUtils.isEmpty(initAddr.getcId())) {
                pendingCity = true;
                addrSelectView.setCity(initAddr.getcId(), initAddr.getCity());
            }

            if (!TextUtils.isEmpty(initAddr.getrId())) {
                pendingRegion = true;
                addrSelectView.setRegion(initAddr.getrId(), initAddr.getRegion());
            }
        }
    }

    private void initViews() {
        isPickerShowing = findViewById(R.id.picker_layout);
        pickerView = (PickerView<ProvinceCity>) findViewById(R.id.picker_view);
        addrSelectView = (AddrSelectView) findViewById(R.id.addr_select_view);
        addrSelectView.setOnAddrSelectListener(this);
        addrSelectView.setOnAddrWatchListener(this);

        findViewById(R.id.btn_done).setOnClickListener(this);
    }

    private void showPicker(boolean show) {
        if (show) {

            if (!isPickerVisible()) {
                isPickerShowing.setVisibility(View.VISIBLE);
                AnimationUtils2.translateY(isPickerShowing, isPickerShowing.getHeight(), 0.0F, 200);
            }
        } else {
            if (isPickerVisible()) {
                AnimationUtils2.translateY(isPickerShowing, 0.0F, isPickerShowing.getHeight(), 200);
                // GONE is set after 100 ms, so isPickerVisible still returns true for that time
                // while the 200 ms slide runs.
                SKGHeadlineApplication.mainHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        isPickerShowing.setVisibility(View.GONE);
                    }
                }, 100);
            }
        }
    }

    /**
     * parentId is empty for provinces, a province id for cities, or a city id for regions; the
     * typeKey is always CityCate.
     */
    private void loadCities(final String parentId) {

        VolleyService.newInstance("https://api.newsfeed.example/biz/gl/v1/glCates.htm").setJsonKey("glCateViews")
                .setTypeToken(new TypeToken<ArrayList<ProvinceCity>>() {
                })
                .setRequest(new IRequest() {

                    @Override
                    public HashMap<String, String> getParams(String url) {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("typeKey", "CityCate");
                        params.put("parentId", parentId);
                        return params;
                    }
                }).setResponse(new IResponse<ArrayList<ProvinceCity>>() {

            @Override
            public void onSuccess(String result, String responseTime, ArrayList<ProvinceCity> data) {
                handleResult(result, responseTime, data);

            }

            public void handleResult(String result, String responseTime, ArrayList<ProvinceCity> citys) {

                // A null or empty response is ignored, so a level with no children keeps its
                // previous list and selection.
                if (citys != null && !citys.isEmpty()) {
                    ProvinceCity pcCity = citys.get(0);
                    // Only the first item's depth is read. For example, with a pre-filled province
                    // the depth-1 response sets provinceList and clears pendingProvince without
                    // calling setProvince; a later depth-2 response with pendingCity false selects
                    // its first city. Any other depth is ignored.
                    switch (pcCity.getDepth()) {
                        case 1:
                            provinceList = citys;
                            if (pendingProvince) {
                                pendingProvince = false;
                            } else {
                                addrSelectView.setProvince(pcCity.getId(), pcCity.getName());
                            }
                            break;

                        case 2:
                            cityList = citys;
                            if (pendingCity) {
                                pendingCity = false;
                            } else {
                                addrSelectView.setCity(pcCity.getId(), pcCity.getName());
                            }
                            break;
                        case 3:
                            regionList = citys;
                            if (pendingRegion) {
                                pendingRegion = false;
                            } else {
                                addrSelectView.setRegion(pcCity.getId(), pcCity.getName());
                            }
                            break;
                    }
                }

            }

            @Override
            public void onFailure(String result, int code, String description) {
                // Only an error hint is shown; the lists and the selection stay as they were.
                VolleyHelper.handleErrorHint(code, description);

            }
        }).doGet();
    }

    private boolean isPickerVisible() {
        return isPickerShowing.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onBackPressed() {
        // Back closes an open picker first and leaves the activity only when the picker is hidden.
        if (isPickerVisible()) {
            showPicker(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_done:
                // The picker closes even when nothing is selected; a null selection changes no
                // level, and otherwise the selected item's depth picks the level it sets.
                showPicker(false);
                ProvinceCity pcCity = pickerView.getSelectedData();
                if (pcCity != null) {
                    switch (pcCity.getDepth()) {
                        case 1:
                            addrSelectView.setProvince(pcCity.getId(), pcCity.getName());
                            break;

                        case 2:
                            addrSelectView.setCity(pcCity.getId(), pcCity.getName());
                            break;
                        case 3:
                            addrSelectView.setRegion(pcCity.getId(), pcCity.getName());
                            break;
                    }
                }
                break;
        }

    }

    @Override
    public void onProvinceClick() {
        // The picker opens only after the province list has loaded, and is then given that list.
        if (provinceList != null) {
            showPicker(true);
            pickerView.setData(provinceList);
        }

    }

    @Override
    public void onCityClick() {
        if (cityList != null) {
            showPicker(true);
            pickerView.setData(cityList);
        }
    }

    @Override
    public void onRegionClick() {
        if (regionList != null) {
            showPicker(true);
            pickerView.setData(regionList);
        }
    }

    /**
     * The list this request fills is chosen by the depth of the returned items in handleResult,
     * not by this callback.
     */
    @Override
    public void onProvinceChanged(String id, String name) {
        // 根据id province加载所有的城市
        loadCities(id);
    }

    /**
     * Loads the regions under the chosen city in the same way.
     */
    @Override
    public void onCityChanged(String id, String name) {

        loadCities(id);
    }

    /**
     * Region is the deepest level, so a change loads nothing further.
     */
    @Override
    public void onRegionChanged(String id, String name) {

    }
}
