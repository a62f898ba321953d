/*
 * Shows the user's coupons and cash vouchers together in one pull-to-refresh list. loadData
 * empties the shared row list and sends two GET requests, one for coupons and one for cash. For
 * both requests this activity supplies the parameters through getParams and receives the replies
 * in onSuccess. Each reply keeps only entries whose status is neither "expiration" nor "deleted",
 * turns them into maps with the keys name, code, end and status, appends them to the rows and
 * hands the rows to the adapter. No cached JSON is read or stored.
 */
package com.landanex.shop.ui.usercentre;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.shop.adapter.usercentre.FavourableAdapter;
import com.landanex.shop.config.ApiUrls;
import com.landanex.shop.bean.CashEntityListAPIinfo;
import com.landanex.shop.bean.CashEntityView;
import com.landanex.shop.bean.CouponEntityView;
import com.landanex.shop.bean.FavourableInfo;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.StringUtils;
import com.landanex.shop.network.volley.IDataCache;
import com.landanex.shop.network.volley.IRequest;
import com.landanex.shop.network.volley.IResponse;
import com.landanex.shop.network.volley.VolleyService;
import com.landanex.shop.ui.base.BaseActivity;
import com.landanex.headline.ui.common.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FavourableActivity extends BaseActivity implements View.OnClickListener,IDataCache,IRequest,IResponse<Object>{
    Handler handler =new FavourableHandler(this);
    LinearLayout backButtonLayout;
    TextView titleView;
    PullToRefreshListView refreshList;
	ListView listView;
	FavourableAdapter adapter;
	LinearLayout emptyLayout;

	/**
	 * Sent as pageSize only with the coupon request; the cash request sends an empty page and an
	 * empty pageSize.
	 */
	int pageSize = 20;// 分页数量
	/**
	 * Nothing in this class changes it, so every load and every pull-to-refresh asks for page 1.
	 */
	int currentPage = 1;
	TextView noteView;
	boolean firstLoad = true;
	/**
	 * Hold the raw lists from the latest coupon and cash replies; besides building rows, they
	 * decide whether the empty view shows.
	 */
	List<CouponEntityView> couponList = new ArrayList<CouponEntityView>();
	List<CashEntityView> cashList = new ArrayList<CashEntityView>();
	/**
	 * Rows shared with the adapter; both replies of one load append to this list.
	 */
	List<HashMap<String , Object>> dataList = new ArrayList<HashMap<String,Object>>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	 super.onCreate(savedInstanceState);
 		 setContentView(R.layout.activity_favourable);
 		 initViews();
    }
    private void initViews(){
    	 emptyLayout = (LinearLayout) findViewById(R.id.ll_favourable);
    	 backButtonLayout = (LinearLayout) findViewById(R.id.topBackButtonLayout);
 		 backButtonLayout.setOnClickListener(this);
 		 titleView = (TextView) findViewById(R.id.title);
 		 titleView.setText("我的优惠券");
    	 refreshList = (PullToRefreshListView) findViewById(R.id.favourable_list);
    	 refreshList.setMode(com.landanex.headline.ui.common.pulltorefresh.PullToRefreshBase.Mode.PULL_FROM_START);
    	 listView = refreshList.getRefreshableView();
    	 LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	     View layout = inflater.inflate(R.layout.item_favourable_list, null);
		 // The footer is added before setAdapter, which older ListView versions require for footer
		 // views to show.
		 listView.addFooterView(layout);
		 adapter =new FavourableAdapter(this, dataList);
		 listView.setAdapter(adapter);
		 loadData(currentPage);
		 refreshList.setOnRefreshListener(new FavourableRefreshListener(this));
    }
    public void loadData(int page) {
		// Clearing the rows and pushing the empty list first removes the previous rows while the
		// two requests run, so the replies of a new load don't stack onto old rows.
		dataList.clear();
		adapter.setData(dataList);
		VolleyService.<FavourableInfo> newInstance(ApiUrls.COUPON_LIST).setTypeClass(FavourableInfo.class)
					.setRequest(this).setResponse(this)
					.doGet();
		VolleyService.<CashEntityListAPIinfo> newInstance(ApiUrls.CASH_LIST).setTypeClass(CashEntityListAPIinfo.class)
					.setRequest(this).setResponse(this)
					.doGet();
	}
	@Override
	protected boolean autoReload() {
		loadData(currentPage);
		return true;
	}
	@Override
	protected boolean isAutoRequest() {
		return true;
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		   case R.id.topBackButtonLayout:
			  finish();
			  break;
		   default:
		}
	}
	@Override
	public String queryCacheData(String key) {
		return null;
	}
	@Override
	public void onSaveCacheData(String key, String json) {
		
	}
	/**
	 * Called once per endpoint, so it runs twice per load; each call appends to dataList, which
	 * loadData clears before a new load.
	 */
	@Override
	public void onSuccess(String url, String tag, Object object) {
		refreshList.onRefreshComplete();
		refreshList.onRefreshComplete();
		// The URL tells which of the two requests this reply answers, and therefore which bean
		// type the object holds.
		if(url.equals(ApiUrls.COUPON_LIST)){
			if(StringUtils.isNotEmpty(object)){
				couponList = ((FavourableInfo)object).getCouponEntityViews();
				if(StringUtils.isNotEmpty(couponList)){
					for(int i=0;i<couponList.size();i++){
					// Entries marked "expiration" or "deleted" are dropped and every other status
					// is kept; for example, the statuses unuse, expiration and used give two rows.
					if(!couponList.get(i).getStatus().equals("expiration")&&!couponList.get(i).getStatus().equals("deleted")){
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("name", couponList.get(i).getName());
						map.put("code", couponList.get(i).getCode());
						map.put("end", couponList.get(i).getUsefulEndStr());
						map.put("status", couponList.get(i).getStatus());
						dataList.add(map);
					  }
				   }
				}
			}
		}else if(url.equals(ApiUrls.CASH_LIST)){
			if(StringUtils.isNotEmpty(object)){
				cashList = ((CashEntityListAPIinfo)object).getCashEntityViews();
				if(StringUtils.isNotEmpty(cashList)){
					for(int i=0;i<cashList.size();i++){
						if(!cashList.get(i).getStatus().equals("expiration")&&!cashList.get(i).getStatus().equals("deleted")){
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("name", cashList.get(i).getName());
						map.put("code", cashList.get(i).getCode());
						// Cash entries fill the "end" key from getDeadline where coupons use
						// getUsefulEndStr, so the adapter reads one key for both kinds.
						map.put("end", cashList.get(i).getDeadline());
						map.put("status", cashList.get(i).getStatus());
						dataList.add(map);
						}
				   }
				}
			}
		}
		// The empty view shows only when both raw lists are empty, and is hidden otherwise;
		// if every item was filtered out, the list is blank and no empty view shows.
		if(StringUtils.isEmpty(cashList) && StringUtils.isEmpty(couponList)){
			emptyLayout.setVisibility(View.VISIBLE);
		}else{
			emptyLayout.setVisibility(View.GONE);
		}
		// This runs after each reply, so coupon rows can show before the cash rows arrive, or the
		// reverse, depending on which reply comes first.
		adapter.setData(dataList);
	}
	@Override
	public void onFailure(String tag, int requestCode, String msg) {
		// A failure only stops the refresh indicator; rows cleared by loadData stay cleared and
		// the empty view is left as it was.
		refreshList.onRefreshComplete();
	}
	@Override
	public HashMap<String, String> getParams(String url) {
		// Parameters are chosen by URL; both requests use the stored sid, and any other URL gets
		// null.
		if (url.equals(ApiUrls.COUPON_LIST)) {
			final String sid = PrefsHelper.getInstance(this).getString("sid");
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("sid", sid);
			params.put("page", currentPage + "");
			params.put("pageSize", pageSize + "");
			params.put("status", null);
			params.put("isAvailable", "true");// true:可以使用
			return params;
		} else if(url.equals(ApiUrls.CASH_LIST)){
			final String sid = PrefsHelper.getInstance(this).getString("sid");
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("sid", sid);
			params.put("page", "");
			params.put("pageSize", "");
			// The cash list is asked for with status "unuse", while coupons are asked for with
			// isAvailable "true".
			params.put("status", "unuse");  //未使用
			params.put("key", null);
			return params;
			
		}
		return null;
	}
}
