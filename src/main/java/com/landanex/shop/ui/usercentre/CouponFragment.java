package com.landanex.shop.ui.usercentre;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.landanex.headline.utils.PrefsHelper;
import com.landanex.shop.adapter.usercentre.FavourableAdapter;
import com.landanex.shop.bean.CouponEntityView;
import com.landanex.shop.bean.FavourableInfo;
import com.landanex.shop.config.ApiUrls;
import com.landanex.shop.network.volley.IRequest;
import com.landanex.shop.network.volley.IResponse;
import com.landanex.shop.network.volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The user's coupons that can still be used, as the coupon list (FavourableActivity) shows them.
 */
public class CouponFragment extends Fragment {

    private final List<HashMap<String, Object>> coupons = new ArrayList<HashMap<String, Object>>();
    private FavourableAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        adapter = new FavourableAdapter(getActivity(), coupons);
        listView.setAdapter(adapter);
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("sid", PrefsHelper.getInstance(getActivity()).getString("sid"));
        params.put("page", "1");
        params.put("pageSize", "20");
        params.put("isAvailable", "true");
        VolleyService.newInstance(ApiUrls.COUPON_LIST).setTypeClass(FavourableInfo.class).setRequest(new IRequest() {
            @Override
            public HashMap<String, String> getParams(String apiName) {
                return params;
            }
        }).setResponse(new IResponse<FavourableInfo>() {
            @Override
            public void onSuccess(String url, String msg, FavourableInfo result) {
                coupons.clear();
                if (result != null && result.getCouponEntityViews() != null) {
                    for (CouponEntityView coupon : result.getCouponEntityViews()) {
                        if (!"expiration".equals(coupon.getStatus()) && !"deleted".equals(coupon.getStatus())) {
                            HashMap<String, Object> map = new HashMap<String, Object>();
                            map.put("name", coupon.getName());
                            map.put("code", coupon.getCode());
                            map.put("end", coupon.getUsefulEndStr());
                            map.put("status", coupon.getStatus());
                            coupons.add(map);
                        }
                    }
                }
                adapter.setData(coupons);
            }

            @Override
            public void onFailure(String url, int code, String msg) {
            }
        }).doGet();
        return listView;
    }
}
