package com.landanex.shop.ui.homepage.trial;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.landanex.headline.R;
import com.landanex.shop.adapter.BaseListAdapter;
import com.landanex.shop.bean.trial.ActDefView;
import com.landanex.shop.config.ApiUrls;
import com.landanex.shop.network.volley.IResponse;
import com.landanex.shop.network.volley.VolleyService;
import com.landanex.shop.ui.homepage.WaterpallImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The trial tab: the trial activities (goods, how many are free, how many applied); a tapped one
 * opens its detail.
 */
public class TrialTypeFragment extends Fragment {

    private ActAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trial_list, container, false);
        ListView listView = (ListView) view.findViewById(R.id.trial_list);
        adapter = new ActAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(getActivity(), ActDetailActivity.class);
                intent.putExtra("act_id", adapter.getItem(position).getId());
                startActivity(intent);
            }
        });
        loadActs();
        return view;
    }

    private void loadActs() {
        VolleyService.newInstance(ApiUrls.ACT_DEF_LIST).setJsonKey("actDefViews")
                .setTypeToken(new TypeToken<List<ActDefView>>() {
                }).setResponse(new IResponse<List<ActDefView>>() {
            @Override
            public void onSuccess(String url, String msg, List<ActDefView> result) {
                adapter.setData(result == null ? new ArrayList<ActDefView>() : result);
            }

            @Override
            public void onFailure(String url, int code, String msg) {
            }
        }).doGet();
    }

    class ActAdapter extends BaseListAdapter<ActDefView> {

        ActAdapter() {
            super(getActivity());
        }

        @Override
        protected View createView(LayoutInflater inflater, ViewGroup parent, int position) {
            return inflater.inflate(R.layout.layout_trial_act_item, parent, false);
        }

        @Override
        protected void bindView(View view, int position) {
            ActDefView act = getItem(position);
            ((WaterpallImageView) findView(view, R.id.act_image)).displayImage(act.getSkuImgUrl());
            ((TextView) findView(view, R.id.act_name)).setText(act.getName());
            ((TextView) findView(view, R.id.act_counts)).setText(String.format(Locale.CHINA, "免费提供%d份 · %d人已申请",
                    act.getCount(), act.getTotalJoins()));
        }
    }
}
