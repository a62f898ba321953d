package com.landanex.headline.ui.find;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.landanex.headline.adapter.video.SelectSubscribeAdapter;
import com.landanex.headline.bean.serach.MoredataBean;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.ui.base.BaseFragment;
import com.landanex.headline.utils.PrefsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * All accounts of one subscription category (argument classifyId), four to a row, each
 * with its subscribe switch (SelectSubscribeAdapter).
 */
public class DarenListFragment extends BaseFragment {
    private SelectSubscribeAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(getActivity());
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        adapter = new SelectSubscribeAdapter(getActivity(), new ArrayList<MoredataBean.BbsSubscribeViewsBean>(), this);
        recyclerView.setAdapter(adapter);
        loadSubscribes();
        return recyclerView;
    }

    private void loadSubscribes() {
        final HashMap<String, String> params = new HashMap<>();
        params.put("sid", PrefsHelper.getInstance(getActivity()).getString("sid"));
        params.put("classifyId", getArguments().getString("classifyId"));
        VolleyService.newInstance("https://api.forum.example/ec/bbs/app/v180/classifySubscribes.htm")
                .setJsonKey("bbsSubscribeViews")
                .setTypeToken(new TypeToken<List<MoredataBean.BbsSubscribeViewsBean>>() {
                })
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String url) {
                        return params;
                    }
                }).setResponse(new IResponse() {
                    @Override
                    public void onSuccess(String url, String response, Object subscribes) {
                        if (subscribes != null) {
                            adapter.setData((List<MoredataBean.BbsSubscribeViewsBean>) subscribes);
                        }
                    }

                    @Override
                    public void onFailure(String url, int errorNo, String errorMsg) {
                    }
                }).doGet();
    }
}
