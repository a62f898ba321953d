/*
 * Shows a paged, pull-to-refresh list of site extension services for the stored sid. loadServices
 * sends a GET whose parameters, parsing and reply are handled by helper objects given this
 * activity, and showServices adds each returned page to the adapter. Scrolling to the end of the
 * list fetches the next page while no request is in flight and more pages may exist. A note view
 * shows when the list is empty.
 */
package com.landanex.shop.ui.usercentre;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.shop.adapter.ServiceAdapter;
import com.landanex.shop.config.ApiUrls;
import com.landanex.shop.bean.SiteExtSrvView;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.StringUtils;
import com.landanex.shop.network.volley.VolleyService;
import com.landanex.shop.ui.base.BaseActivity;
import com.landanex.headline.ui.common.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class MyServiceActivity extends BaseActivity implements AbsListView.OnScrollListener
{
	String sid;
	int lastVisibleIndex;

	PullToRefreshListView listView;
	ServiceAdapter adapter;
	TextView noteView;
	TextView titleView;

	int page = 1;
	int pageSize = 10;
	/**
	 * True when no request is in flight: set to false when a request starts and it must be set back
	 * to true (by ServiceResponse) before onScrollStateChanged will fetch again, which keeps one
	 * request in flight at a time.
	 */
	boolean idle = true;
	/**
	 * Cleared once a page comes back shorter than pageSize; nothing in this class sets it back, so
	 * loading at the end of the list then stops.
	 */
	boolean hasMore = true;

	boolean scrolledToEnd = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_list);
		initViews();
	}

	private void initViews()
	{
		sid = PrefsHelper.getInstance(this).getString("sid");
		
		findViewById(R.id.topBackButtonLayout).setOnClickListener(this);
		
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		// A transparent selector hides the press highlight on rows.
		listView.getRefreshableView().setSelector(getResources().getDrawable(R.color.transparent));
		
		noteView = (TextView) findViewById(R.id.note);
		
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(getString(R.string.service_title));
		
		
		adapter = new ServiceAdapter(this, new ArrayList<SiteExtSrvView>());
		listView.setAdapter(adapter);

		listView.setOnScrollListener(this);
		listView.setOnRefreshListener(new ServiceRefreshListener(this));

		showProgressDialog(getString(R.string.loading));
		loadServices();
	}
	
	@Override
	protected boolean isAutoRequest() {
		return true;
	}

	final void loadServices()
	{
		idle = false;
		// With no stored sid nothing is requested, so idle stays false and scrolling never
		// loads more.
		if (StringUtils.isNotEmpty(sid))
		{
			VolleyService.<SiteExtSrvView> newInstance(ApiUrls.SITE_EXT_SERVICES).setJsonKey("siteExtSrvViews").setTypeToken(new ServiceTypeToken(this))
					.setRequest(new ServiceRequest(this)).setResponse(new ServiceResponse(this)).doGet();
		}
	}

	final void showServices(ArrayList<SiteExtSrvView> services)
	{
		// Page 1 replaces the adapter contents, so reloading the first page doesn't append to old
		// rows.
		if (page == 1)
			adapter.clear();
		if (services != null && !services.isEmpty())
		{

			// A full page means more may follow. Example: with pageSize 10, ten items move page to
			// 2, while seven items leave page as it is and end further loading.
			if (services.size() == pageSize)
				page++;
			else
				hasMore = false;
			adapter.addData(services);
		}
		// This is decided on the adapter's total, not on this batch, so an empty later page keeps
		// the note hidden.
		if (adapter.getCount() == 0)
			noteView.setVisibility(View.VISIBLE);
		else
			noteView.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.topBackButtonLayout:
			finish();
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && scrolledToEnd && idle && hasMore)
			loadServices();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		// Example: a first visible index of 5, with 6 items visible and 11 in total, means the
		// last item is on screen.
		if (firstVisibleItem + visibleItemCount == totalItemCount)
			scrolledToEnd = true;
		lastVisibleIndex = firstVisibleItem + visibleItemCount;
	}
}
