/*
 * Shows search results for a keyword. The keyword arrives as the "result" extra, and
 * loadSampleData fills results with fifteen fixed entries. filterResults then removes those whose
 * title and comment both lack the keyword, and SerachResultAdapter displays the rest. The search
 * icon has two roles, tracked by textCleared: the first press empties the box and swaps the icon,
 * and later presses rerun load-and-filter with the new text and refresh the adapter. Both helpers
 * change the one shared results list in place.
 */
package com.landanex.shop.ui.homepage.classify;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.landanex.headline.R;
import com.landanex.shop.adapter.homepage.classify.SerachResultAdapter;
import com.landanex.headline.utils.StringUtils;
import com.landanex.shop.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SerachResultActivity extends BaseActivity {
	LinearLayout backButtonLayout,emptyLayout;
	TextView titleView;
	ListView listView;
	SerachResultAdapter adapter;
	String keyword;
	EditText searchEdit;
	ImageView searchImage;
	List<Map<String, String>> results = new ArrayList<Map<String, String>>();
	/**
	 * False until the first icon press; after that it stays true, so every later press runs a
	 * search.
	 */
	boolean textCleared=false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_serachresult);
		initViews();
	}
	
	/********************************** private methods ********************************/
	
	/**
	 * 初始化View
	 */
	private void initViews() {
		emptyLayout = (LinearLayout) findViewById(R.id.emptyLayout);
		// Taken as sent; CookBookActivity only starts this screen with a trimmed, non-empty query.
		keyword = getIntent().getStringExtra("result");
		backButtonLayout = (LinearLayout) findViewById(R.id.topBackButtonLayout);
		backButtonLayout.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("搜索结果");
		searchEdit = (EditText) findViewById(R.id.edit_serach);
		searchEdit.setText(keyword);
		searchImage = (ImageView) findViewById(R.id.image_serach);
		searchImage.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.listView1);
		
		loadSampleData();
		// filterResults already shows emptyLayout when nothing matches, so this branch repeats
		// that step.
		if(!filterResults()){
			emptyLayout.setVisibility(View.VISIBLE);
		}
		
		
		adapter = new SerachResultAdapter(this,results ,keyword);
		listView.setAdapter(adapter);
	}
	
	/********************************** overrider methods ********************************/
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.topBackButtonLayout:
			finish();
			break;
		case R.id.image_serach:
			if(!textCleared){
				searchEdit.setText("");
				searchImage.setBackgroundResource(R.drawable.skg_serach);
				textCleared=true;
			}else{
				keyword=searchEdit.getText().toString().trim();
				if(StringUtils.isEmpty((Object) keyword)){
					Toast.makeText(SerachResultActivity.this,"请输入搜索内容", Toast.LENGTH_LONG).show();
				}else{
					// Clearing first matters because loadSampleData appends; without it the fresh
					// 15 entries would join the leftovers of the last search.
					results.clear();
					loadSampleData();
					if(filterResults()){
						// Both branches refresh the adapter with the new keyword and list; only
						// the empty view's visibility differs.
						adapter.refresh(keyword, results);
						emptyLayout.setVisibility(View.GONE);
					}else{
						adapter.refresh(keyword, results);
						emptyLayout.setVisibility(View.VISIBLE);
					}
				}
			}
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 过滤搜索结果
	 * @return
	 */
	public boolean filterResults(){
		// Non-matching entries are collected as copies instead of being removed inside the index
		// loop. removeAll then drops every map equal to a copy, since HashMap equality compares
		// contents.
		List<Map<String, String>> filterList = new ArrayList<Map<String, String>>();
		for(int i=0;i<results.size();i++){
			// Example with keyword "面包": entries 0–4 and 10–14 lack it in both fields and are
			// collected, leaving entries 5–9 as five results. An empty keyword is contained in
			// every string, so nothing is removed.
			if(!results.get(i).get("title").contains(keyword) && !results.get(i).get("comment").contains(keyword)){
				Map<String, String> map = new HashMap<String, String>();
				map.put("title", results.get(i).get("title"));
				map.put("comment", results.get(i).get("comment"));
				filterList.add(map);
			}
		}
		results.removeAll(filterList);
		// Returns false when nothing is left, after showing emptyLayout.
		if(results.size()==0){
			emptyLayout.setVisibility(View.VISIBLE);
			return false;
		}else{
			return true;
		}
		
	}
	
	/**
	 * 初始化模拟数据
	 */
	public void loadSampleData(){
		// Builds 15 maps in three blocks of five, with i 0–4, 5–9 and 10–14 each getting one
		// title/comment pair; the last condition i<15 always holds inside this loop.
		for (int i = 0; i<15; i++) {
			Map<String, String> map = new HashMap<String, String>();
			if (i<5) {
			map.put("title", "抹茶玛格丽特");			
			map.put("comment", "有人说抹茶的味道令人回味。但我认为抹茶的味道。。。");
			}else if(i<10){
			map.put("title", "面包玛格丽特");			
			map.put("comment", "有人说面包的味道令人回味。但我认为面包的味道。。。");
			}else if(i<15){
			map.put("title", "牛奶玛格丽特");			
			map.put("comment", "有人说牛奶的味道令人回味。但我认为牛奶的味道。。。");			
			}
			results.add(map);
		}
	}

}
