package com.landanex.shop.ui.homepage.trial;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.landanex.headline.R;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.shop.adapter.homepage.trial.ReportAdapter;
import com.landanex.shop.bean.trial.ActReportListAPIResult;
import com.landanex.shop.bean.trial.ActReportView;
import com.landanex.shop.config.ApiUrls;
import com.landanex.shop.network.volley.IRequest;
import com.landanex.shop.network.volley.IResponse;
import com.landanex.shop.network.volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The reports tab: the trial reports published, newest first; a tapped one opens in full.
 */
public class FreetrialReportFragment extends Fragment {

    private final List<ActReportView> reports = new ArrayList<ActReportView>();
    private ReportAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trial_list, container, false);
        adapter = new ReportAdapter(getActivity(), reports, null);
        ((ListView) view.findViewById(R.id.trial_list)).setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadReports();
    }

    private void loadReports() {
        VolleyService.newInstance(ApiUrls.TRIAL_REPORT_LIST).setTypeClass(ActReportListAPIResult.class)
                .setRequest(new IRequest() {
            @Override
            public HashMap<String, String> getParams(String apiName) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("page", "1");
                params.put("pageSize", "20");
                params.put("sid", PrefsHelper.getInstance(getActivity()).getString("sid"));
                params.put("callType", "app");
                return params;
            }
        }).setResponse(new IResponse<ActReportListAPIResult>() {
            @Override
            public void onSuccess(String url, String msg, ActReportListAPIResult result) {
                reports.clear();
                reports.addAll(result.getActReportViews());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String url, int code, String msg) {
            }
        }).setCache(null).doGet();
    }
}
