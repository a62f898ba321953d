package com.landanex.shop.ui.mall;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.landanex.headline.R;
import com.landanex.shop.adapter.BaseListAdapter;
import com.landanex.shop.bean.mall.MallMenu;
import com.landanex.shop.config.ApiUrls;
import com.landanex.shop.network.volley.IResponse;
import com.landanex.shop.network.volley.VolleyService;

import java.util.ArrayList;

/**
 * The mall tab: the search box and the goods categories; a tapped category lists its goods.
 */
public class MallFragment extends Fragment {

	private MenuAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_shop_mall, container, false);
		view.findViewById(R.id.mall_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), SearchActivity.class));
			}
		});
		GridView grid = (GridView) view.findViewById(R.id.mall_menu_grid);
		adapter = new MenuAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				MallMenu menu = adapter.getItem(position);
				Intent intent = new Intent(getActivity(), ClassiFyActivity.class);
				intent.putExtra("menuButton", menu);
				intent.putExtra("name", menu.getName());
				startActivity(intent);
			}
		});
		loadMenus();
		return view;
	}

	private void loadMenus() {
		VolleyService.newInstance(ApiUrls.CLASSIFY_MENU_URL).setJsonKey("mallMenus")
				.setTypeToken(new TypeToken<ArrayList<MallMenu>>() {
				}).setResponse(new IResponse<ArrayList<MallMenu>>() {
			@Override
			public void onSuccess(String url, String msg, ArrayList<MallMenu> result) {
				adapter.setData(result == null ? new ArrayList<MallMenu>() : result);
			}

			@Override
			public void onFailure(String url, int code, String msg) {
			}
		}).doGet();
	}

	class MenuAdapter extends BaseListAdapter<MallMenu> {

		MenuAdapter() {
			super(getActivity());
		}

		@Override
		protected View createView(LayoutInflater inflater, ViewGroup parent, int position) {
			return inflater.inflate(R.layout.layout_mall_menu_item, parent, false);
		}

		@Override
		protected void bindView(View view, int position) {
			MallMenu menu = getItem(position);
			((MenuImageView) findView(view, R.id.mall_menu_image)).loadImage(menu.getImgUrl(), R.drawable.waterfall_deflaut_goods);
			((TextView) findView(view, R.id.mall_menu_name)).setText(menu.getName());
		}
	}
}
