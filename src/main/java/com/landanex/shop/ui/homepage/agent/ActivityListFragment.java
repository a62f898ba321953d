package com.landanex.shop.ui.homepage.agent;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.shop.adapter.BaseListAdapter;
import com.landanex.shop.bean.CashActivityView;
import com.landanex.shop.config.ApiUrls;
import com.landanex.shop.network.volley.IResponse;
import com.landanex.shop.network.volley.VolleyService;
import com.landanex.shop.util.image.ImageLoader;

import java.util.ArrayList;

/**
 * The endorsement tab: the campaigns, each shared by its endorse button once the member is logged
 * in (request 100 reloads the list after the log-in).
 */
public class ActivityListFragment extends Fragment {

	private CampaignAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_agent_activity_list, container, false);
		adapter = new CampaignAdapter();
		((ListView) view.findViewById(R.id.agent_activity_list)).setAdapter(adapter);
		adapter.setData(agent().getCashActivityViews());
		return view;
	}

	AgentMainActivity agent() {
		return (AgentMainActivity) getActivity();
	}

	public void showProgressDialog(String message) {
		agent().showProgressDialog(message);
	}

	/** Asks the campaigns again and shows them. */
	public void loadData() {
		VolleyService.newInstance(ApiUrls.cashActivityUrl).setJsonKey("cashActivityViews")
				.setTypeToken(new CashActivityTypeToken(agent())).setRequest(new CashActivityRequest(agent()))
				.setResponse(new IResponse<ArrayList<CashActivityView>>() {
					@Override
					public void onSuccess(String url, String msg, ArrayList<CashActivityView> result) {
						agent().hideProgressDialog();
						if (result != null) {
							agent().cashActivityViews = result;
							adapter.setData(result);
						}
					}

					@Override
					public void onFailure(String url, int code, String msg) {
						agent().hideProgressDialog();
					}
				}).doGet();
	}

	class CampaignAdapter extends BaseListAdapter<CashActivityView> {

		CampaignAdapter() {
			super(getActivity());
		}

		@Override
		protected View createView(LayoutInflater inflater, ViewGroup parent, int position) {
			return inflater.inflate(R.layout.item_agent_activity, parent, false);
		}

		@Override
		protected void bindView(View view, int position) {
			final CashActivityView item = getItem(position);
			((TextView) findView(view, R.id.agent_activity_name)).setText(item.getName());
			((TextView) findView(view, R.id.agent_activity_desc)).setText(item.getDesc());
			ImageLoader.getInstance(true).displayImage(item.getImgUrl(), (ImageView) findView(view, R.id.agent_activity_image));
			findView(view, R.id.agent_activity_endorse).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (agent().requireLogin(100)) {
						agent().shareActivity(item.getName(), item.getDesc(), item.getShareUrl(), item.getImgUrl());
					}
				}
			});
		}
	}
}
