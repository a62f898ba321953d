package com.landanex.shop.ui.homepage.agent;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.landanex.headline.R;
import com.landanex.shop.bean.CashActivityView;

import java.util.ArrayList;
import java.util.List;

/**
 * The share-for-a-gift tab: the gift of each campaign that has one.
 */
public class GiftFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_agent_gift, container, false);
		List<String> gifts = new ArrayList<String>();
		for (CashActivityView campaign : ((AgentMainActivity) getActivity()).getCashActivityViews()) {
			if (!TextUtils.isEmpty(campaign.getGift())) {
				gifts.add(campaign.getName() + "：" + campaign.getGift());
			}
		}
		((ListView) view.findViewById(R.id.agent_gift_list))
				.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, gifts));
		return view;
	}
}
