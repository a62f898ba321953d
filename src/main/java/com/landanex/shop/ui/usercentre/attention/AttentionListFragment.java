package com.landanex.shop.ui.usercentre.attention;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.landanex.headline.adapter3.AttentionAdapter;
import com.landanex.headline.adapter3.FansAdapter;
import com.landanex.headline.bean.me.MemberView;
import com.landanex.headline.bean.personalcenter.BbsRelListAPIResult;
import com.landanex.headline.bean.personalcenter.BbsRelView;
import com.landanex.headline.db.dao.MemberViewDao;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.utils.PrefsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One page of AttentionFansActivity: the members the user follows (the first page) or the user's
 * fans (the second), as the headline's follow lists show them.
 */
public class AttentionListFragment extends Fragment {

    private final ArrayList<BbsRelView> members = new ArrayList<BbsRelView>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        // The activity's fragments list fixes the pages: 0 is the attention page and 1 the fans page.
        final boolean fans = ((AttentionFansActivity) getActivity()).fragments.indexOf(this) == 1;
        MemberView member = new MemberViewDao(getActivity()).find();
        final BaseAdapter adapter = fans ? new FansAdapter(getActivity(), members, member)
                : new AttentionAdapter(getActivity(), members, member);
        listView.setAdapter(adapter);
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("sid", PrefsHelper.getInstance(getActivity()).getString("sid"));
        params.put("partyId", member == null ? "" : member.getPartyId());
        params.put("page", "1");
        params.put("pageSize", "20");
        VolleyService.newInstance(fans ? "https://api.newsapp.example/ec/bbs/app/v1/bbsFans.htm"
                : "https://api.newsapp.example/ec/bbs/app/v1/bbsRels.htm")
                .setTypeClass(BbsRelListAPIResult.class).setRequest(new IRequest() {
            @Override
            public HashMap<String, String> getParams(String url) {
                return params;
            }
        }).setResponse(new IResponse<Object>() {
            @Override
            public void onSuccess(String url, String msg, Object result) {
                if (result == null || !isAdded()) {
                    return;
                }
                List<BbsRelView> rows = fans ? ((BbsRelListAPIResult) result).getBbsFanView()
                        : ((BbsRelListAPIResult) result).getBbsRelViews();
                members.clear();
                if (rows != null) {
                    members.addAll(rows);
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
