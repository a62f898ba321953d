/*
 * Lists trial reports in a pull-to-refresh staggered grid, paging through one list endpoint. The
 * activity is its own request and response handler. VolleyService asks getParams for the query,
 * which is built from pageNo and pageSize. It then hands the parsed ActReportListAPIResult to
 * onSuccess, which adds the rows to reportViews, the list the adapter was built on, and advances
 * pageNo. Refresh and scroll events go to ReportRefreshListener and ReportScrollListener. The
 * data-cache hooks neither return nor store anything.
 */
package com.landanex.shop.ui.homepage.trial;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.shop.adapter.homepage.trial.ReportAdapter;
import com.landanex.shop.config.ApiUrls;
import com.landanex.shop.bean.trial.ActReportListAPIResult;
import com.landanex.shop.bean.trial.ActReportView;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.StringUtils;
import com.landanex.shop.network.volley.IDataCache;
import com.landanex.shop.network.volley.IRequest;
import com.landanex.shop.network.volley.IResponse;
import com.landanex.shop.network.volley.VolleyService;
import com.landanex.shop.ui.base.BaseActivity;
import com.landanex.headline.ui.common.pulltorefresh.PullToRefreshBase;
import com.landanex.headline.ui.common.pulltorefresh.PullToRefreshStaggeredGridView;
import com.etsy.android.grid.StaggeredGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TrialReportActivity extends BaseActivity implements IDataCache, IRequest, IResponse<Object> {

	
	LinearLayout backLayout;
	TextView titleText;

	PullToRefreshStaggeredGridView refreshView; 

	StaggeredGridView gridView;
	
	ReportAdapter adapter;

	int totalCount;

	ActReportListAPIResult listResult;
	/**
	 * The same list object is handed to ReportAdapter, so onSuccess changes it in place and then
	 * notifies the adapter rather than replacing it.
	 */
	List<ActReportView> reportViews = new ArrayList<ActReportView>();

	/**
	 * Cleared in onSuccess when a page is short.
	 */
	boolean hasMore = true;

	/**
	 * The page to request next. getParams sends it as "page", and each successful response
	 * increments it.
	 */
	int pageNo = 1;
	int pageSize = 20;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usereport);
		initViews();
		loadReports();
	}

	@SuppressLint("NewApi")
	private void initViews() {

		backLayout = (LinearLayout) findViewById(R.id.topBackButtonLayout);
		titleText = (TextView) findViewById(R.id.title);
		titleText.setText("试用报告");
		backLayout.setOnClickListener(this);
		
		refreshView = (PullToRefreshStaggeredGridView) findViewById(R.id.user_report_gridView);
		gridView = (StaggeredGridView) refreshView.getRefreshableView();
		
		refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		refreshView.setOnRefreshListener(new ReportRefreshListener(this));
		gridView.setOnScrollListener(new ReportScrollListener(this));
		
		// listResult is still null here, because no response has arrived when the adapter is
		// built.
		adapter = new ReportAdapter(this, reportViews, listResult);
		gridView.setAdapter(adapter);
	}

	public void loadReports() {
		
		// The endpoint constant doubles as the request tag, which is how onSuccess and getParams
		// recognise this request.
		VolleyService.newInstance(ApiUrls.TRIAL_REPORT_LIST)
		.setTypeClass(ActReportListAPIResult.class)
		.setRequest(this)
		.setResponse(this)
		.doGet();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.topBackButtonLayout:
				finish();
				break;
	
			default:
				break;
		}
	}

	@Override
	protected boolean isAutoRequest() {
		
		return true;
	}

	@Override
	public String queryCacheData(String cacheKey) {
		
		return null;
	}

	@Override
	public void onSaveCacheData(String cacheKey, String data) {
		
		
	}

	@Override
	public void onSuccess(String tag, String response, Object rev) {
		
		// Stops the refresh indicator for every tag, before the response is checked.
		refreshView.onRefreshComplete();
		
		if (tag.equals(ApiUrls.TRIAL_REPORT_LIST)) {
			// Returns early when StringUtils.isNotEmpty rejects the parsed result. pageNo and the
			// list then stay as they were.
			if (!StringUtils.isNotEmpty(rev))
				return;
			listResult = (ActReportListAPIResult) rev;
			
			// Only page 1 replaces the existing rows. Later pages are appended.
			if(pageNo == 1) {
				reportViews.clear();
			}
			
			reportViews.addAll(listResult.getActReportViews());
			adapter.notifyDataSetChanged();
			pageNo++;
			
			// The cutoff is pageSize - 1, which is 19. An 18-row page ends paging, while a 19- or
			// 20-row page keeps hasMore true.
			if(listResult.getActReportViews().size() < pageSize -1) {
				hasMore = false;
			}
			
		} 
		
	}

	@Override
	public void onFailure(String tag, int errorNo, String strMsg) {
		
		refreshView.onRefreshComplete();
	}

	@Override
	public HashMap<String, String> getParams(String tag) {
		
		// Requests with any other tag get a null map.
		HashMap<String, String> map = null;

		if (tag.equals(ApiUrls.TRIAL_REPORT_LIST)) {

			String sid = PrefsHelper.getInstance(this).getString("sid");

			map = new HashMap<String, String>();
			map.put("page", pageNo + "");
			map.put("pageSize", pageSize + "");
			map.put("sid", sid);
			map.put("vid", PrefsHelper.getInstance(this).getString("vid"));
			map.put("callType", "app");
			// These two keys are sent with null values.
			map.put("actid", null);
			map.put("status", null);

		}

		return map;
	}

}
