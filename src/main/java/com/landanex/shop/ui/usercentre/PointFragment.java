package com.landanex.shop.ui.usercentre;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.landanex.headline.R;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.shop.adapter.PointListAdapter;
import com.landanex.shop.bean.MePointHiViews;
import com.landanex.shop.bean.PointListInfo;
import com.landanex.shop.config.ApiUrls;
import com.landanex.shop.network.volley.IRequest;
import com.landanex.shop.network.volley.IResponse;
import com.landanex.shop.network.volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The user's point history, the latest first.
 */
public class PointFragment extends Fragment {

    private final ArrayList<MePointHiViews> points = new ArrayList<MePointHiViews>();
    private PointListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = (ListView) inflater.inflate(R.layout.fragment_cookbook, container, false);
        adapter = new PointListAdapter(getActivity(), points);
        listView.setAdapter(adapter);
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("sid", PrefsHelper.getInstance(getActivity()).getString("sid"));
        VolleyService.newInstance(ApiUrls.POINT_LIST).setTypeClass(PointListInfo.class).setRequest(new IRequest() {
            @Override
            public HashMap<String, String> getParams(String apiName) {
                return params;
            }
        }).setResponse(new IResponse<PointListInfo>() {
            @Override
            public void onSuccess(String url, String msg, PointListInfo result) {
                points.clear();
                if (result != null && result.getMePointHiViews() != null) {
                    points.addAll(result.getMePointHiViews());
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String url, int code, String msg) {
            }
        }).doGet();
        return listView;
    }
}
