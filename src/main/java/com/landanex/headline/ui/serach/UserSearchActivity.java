/*
 * Searches users by nickname as the user types, with a one-second debounce. Each non-empty text
 * change cancels any pending callback and reposts the activity itself as the Runnable, so only the
 * last pause in typing triggers run. That posts the keyword to the search endpoint, and the parsed
 * list replaces the adapter's items. Tapping a row opens UserFileActivity for that member.
 */
package com.landanex.headline.ui.serach;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.landanex.headline.R;
import com.landanex.headline.adapter.BaseItemAdapter;
import com.landanex.headline.bean.personalcenter.BbsMemberStatView;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.ui.base.BaseActivity;
import com.landanex.headline.ui.personalcenter.UserFileActivity;
import com.landanex.headline.utils.analytics.Analytics;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class UserSearchActivity extends BaseActivity implements TextWatcher,View.OnClickListener,AdapterView.OnItemClickListener,Runnable{
	private ListView resultList;
	private MemberAdapter adapter;
	private EditText searchEdit;
	/**
	 * Latest text from the search box, written by onTextChanged and read when the delayed run
	 * fires.
	 */
	private String keyword = "";
	private int page = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the tag input layout; the hint is replaced with a user search prompt in
		// initViews.
		setContentView(R.layout.activity_tag_input);
		initData();
		initViews();
	}

	private void initData(){
	}

	private void initViews() {
		searchEdit = (EditText)findViewById(R.id.searchEdit);
        searchEdit.setHint("搜索用户");
		searchEdit.addTextChangedListener(this);
		resultList = (ListView)findViewById(R.id.lv_rec_tag);
		resultList.setOnItemClickListener(this);
		adapter = new MemberAdapter(getApplicationContext());
		resultList.setAdapter(adapter);
	}

	/**
	 * Closes the screen when the clicked view is the search cancel control.
	 */
	public void onViewClick(View view) {
		if (view.getId() == R.id.search_cancel) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> abTag1tv, View view, int i, long l) {
		Intent intent = new Intent(this, UserFileActivity.class);
		// The member id is passed under the extra key "toldId".
		intent.putExtra("toldId",adapter.getItem(i).getMemberId());
		startActivity(intent);
	}

	private void searchUsers(final String name){
		VolleyService.newInstance("https://api.tagapp.example/ec/friendliness/v1/search.htm").setRequest(new IRequest() {
			@Override
			public HashMap<String, String> getParams(String url) {
				HashMap<String,String> params = new HashMap<String,String>();
                // Only the nickname is sent; no page or size parameters are included.
                params.put("nickName",name);
				return params;
			}
		}).setJsonKey("bbsMemberStatViews").setTypeToken(new TypeToken<ArrayList<BbsMemberStatView>>() {}).setResponse(new IResponse() {
			@Override
			public void onSuccess(String url, String json, Object o) {
				ArrayList<BbsMemberStatView> bbsMemberStatViews = (ArrayList<BbsMemberStatView>) o;
				handleResult(url, json, bbsMemberStatViews);
			}

			void handleResult(String url, String json, ArrayList<BbsMemberStatView> bbsMemberStatViews) {
				// A null result leaves the previous results on screen; failures are ignored
				// entirely.
				if (bbsMemberStatViews != null){
					adapter.setItems(bbsMemberStatViews);
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(String url, int errorNo, String strMsg) {

			}
		}).doPost();
	}



	@Override
	public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
	}

	@Override
	public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
		// Clearing the text does not cancel a pending search, but run re-checks keyword, so typing
		// "ab" and then clearing it within a second sends nothing.
		keyword = charSequence.toString();
		if(!TextUtils.isEmpty(keyword)){
			// Removing before reposting keeps at most one pending search and restarts the 1000ms
			// timer on every keystroke.
			resultList.removeCallbacks(this);
			resultList.postDelayed(this,1000);
		}
	}


	@Override
	public void afterTextChanged(Editable editable) {
	}

	@Override
	public void run() {
		if(!TextUtils.isEmpty(keyword)){
			searchUsers(keyword);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(UserSearchActivity.class.getSimpleName());
		Analytics.reportPageEnd(UserSearchActivity.class.getSimpleName());
		MobclickAgent.onPause(this);
		Analytics.reportPageOut(this);
	}

	@Override
	public void onResume() {

		super.onResume();
		MobclickAgent.onPageStart(UserSearchActivity.class.getSimpleName());
		Analytics.reportPageStart(UserSearchActivity.class.getSimpleName());
		MobclickAgent.onResume(this);
		Analytics.reportPageEnter(this);
	}

	/**
	 * Rows show only the member's nickname, using the tag input item layout.
	 */
	class MemberAdapter extends BaseItemAdapter<BbsMemberStatView> {
		public MemberAdapter(Context context) {
			super(context);
		}

		@Override
		protected View createView(LayoutInflater inflater, ViewGroup parent, int position) {
			return inflater.inflate(R.layout.layout_tag_input_item, parent, false);
		}

		@Override
		protected void bindView(View view, int position) {
			BbsMemberStatView item = getItem(position);
			((TextView)findCachedView(view, R.id.tv_tag_name)).setText(item.getNickname());
		}
	}
}
