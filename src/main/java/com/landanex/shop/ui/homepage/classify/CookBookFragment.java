package com.landanex.shop.ui.homepage.classify;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.google.gson.reflect.TypeToken;
import com.landanex.headline.R;
import com.landanex.shop.config.ApiUrls;
import com.landanex.shop.network.volley.IResponse;
import com.landanex.shop.network.volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The cookbook's recipes, each with its name and summary; a tapped recipe opens its detail.
 */
public class CookBookFragment extends Fragment {

	private final List<Map<String, String>> recipes = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView listView = (ListView) inflater.inflate(R.layout.fragment_cookbook, container, false);
		adapter = new SimpleAdapter(getActivity(), recipes, R.layout.layout_cookbook_item,
				new String[]{"name", "summary"}, new int[]{R.id.cookbook_name, R.id.cookbook_summary});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(new Intent(getActivity(), CookBookDetailActivity.class));
			}
		});
		loadRecipes();
		return listView;
	}

	private void loadRecipes() {
		VolleyService.newInstance(ApiUrls.COOKBOOK_LIST).setJsonKey("cookbookViews")
				.setTypeToken(new TypeToken<ArrayList<HashMap<String, String>>>() {
				}).setResponse(new IResponse<ArrayList<HashMap<String, String>>>() {
			@Override
			public void onSuccess(String url, String msg, ArrayList<HashMap<String, String>> result) {
				recipes.clear();
				if (result != null) {
					recipes.addAll(result);
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(String url, int code, String msg) {
			}
		}).doGet();
	}
}
