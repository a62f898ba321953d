package com.landanex.headline.ui.find;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.landanex.headline.adapter.video.SubscribeClassifyAdapter;
import com.landanex.headline.bean.serach.SubscribeClassify.SubscribeClassifyViewsBean;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.ui.base.BaseFragment;
import com.landanex.headline.utils.PrefsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every subscription category with a preview of its accounts; each category's "more" link opens
 * SelectMoreActivity. The answer is kept for a day (SKGHeadlineApplication.cacheExpiry).
 */
public class MoreSubscribeFragment extends BaseFragment {
    private SubscribeClassifyAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        adapter = new SubscribeClassifyAdapter(getActivity(), new ArrayList<SubscribeClassifyViewsBean>());
        listView.setAdapter(adapter);
        loadClassifies();
        return listView;
    }

    private void loadClassifies() {
        final HashMap<String, String> params = new HashMap<>();
        params.put("sid", PrefsHelper.getInstance(getActivity()).getString("sid"));
        VolleyService.newInstance("https://api.forum.example/ec/bbs/app/v180/classifySubscribes.htm")
                .setJsonKey("subscribeClassifyViews")
                .setTypeToken(new TypeToken<List<SubscribeClassifyViewsBean>>() {
                })
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String url) {
                        return params;
                    }
                }).setResponse(new IResponse() {
                    @Override
                    public void onSuccess(String url, String response, Object classifies) {
                        if (classifies != null) {
                            adapter.setData((List<SubscribeClassifyViewsBean>) classifies);
                        }
                    }

                    @Override
                    public void onFailure(String url, int errorNo, String errorMsg) {
                    }
                }).doGet();
    }
}
