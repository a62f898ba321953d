/*
 * Shows the user's return and exchange requests as a paged list. onCreate sets up the list view,
 * its adapter and a GoodsPagingListener, then asks for page 1. loadOrders sends a GET to the
 * return-entity list endpoint and reads the array under the "returnEntityViews" JSON key. It hands
 * the parsed result to ReturnEntityListResponse. The adapter is built over the returnEntityViews
 * field. A result with request code 100 clears that list and reloads from the first page.
 */
package com.landanex.shop.ui.usercentre.refund;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.shop.adapter.BaseListAdapter;
import com.landanex.shop.config.ApiUrls;
import com.landanex.shop.config.helper.ReturnStatusUtil;
import com.landanex.shop.bean.refund.ReturnEntityView;
import com.landanex.shop.component.PagingListViewLayout;
import com.landanex.shop.network.volley.VolleyService;
import com.landanex.shop.ui.base.BaseActivity;
import com.landanex.shop.ui.common.WebImageView;

import java.util.ArrayList;
import java.util.List;

public class MyRefundGoodsOrderListActivity extends BaseActivity {

	PagingListViewLayout pagingListView;
    RefundGoodsOrderAdapter adapter;
    
    /**
     * Item list given to the adapter when it is built; it is emptied before a reload and again in
     * onDestroy.
     */
    List<ReturnEntityView> returnEntityViews = new ArrayList<ReturnEntityView>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refund_order_list);
		initViews();
		loadOrders(1);
	}
	
    /**
     * Both callers shown here pass 1 for the first page. The token, request and response objects
     * each receive this activity, so every page goes through the same parsing and response
     * handling.
     */
    final void loadOrders(int pageNo){
    	VolleyService.newInstance(ApiUrls.RETURN_ENTITY_LIST)
		.setJsonKey("returnEntityViews")
		.setTypeToken(new ReturnEntityListToken(MyRefundGoodsOrderListActivity.this))
		.setRequest(new ReturnEntityListRequest(MyRefundGoodsOrderListActivity.this, pageNo))
		.setResponse(new ReturnEntityListResponse(MyRefundGoodsOrderListActivity.this))
		.doGet();
    }

	private void initViews() {
		((TextView) findViewById(R.id.title)).setText(R.string.my_refund_goods_order);
		findViewById(R.id.topBackButtonLayout).setOnClickListener(this);
		
		pagingListView = (PagingListViewLayout) findViewById(R.id.my_list_view);
	    adapter = new RefundGoodsOrderAdapter(this);
	    pagingListView.setAdapter(adapter);
	    // Page loads after the first are driven by this listener rather than by onCreate.
	    pagingListView.setPageListener(new GoodsPagingListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 100 with RESULT_OK reloads. Paging state is reset and the list emptied
		// and redrawn before page 1 is requested, so rows from before the change are not shown
		// next to the fresh ones.
		if(requestCode == 100 && resultCode == RESULT_OK){
			pagingListView.reset();
			returnEntityViews.clear();
			adapter.notifyDataSetChanged();
			loadOrders(1);
		}
	}
	
	class RefundGoodsOrderAdapter extends BaseListAdapter<ReturnEntityView>{

		public RefundGoodsOrderAdapter(Context context) {
			super(context, returnEntityViews);
		}

		@Override
		protected View createView(LayoutInflater inflater, ViewGroup parent, int position) {
			return inflater.inflate(R.layout.layout_refund_progress_item, parent, false);
		}

		@Override
		protected void bindView(View view, int position) {
			// A return entity exposes a single SKU (name, image, count), so each row gets exactly
			// one goods entry.
			ReturnEntityView returnEntityView = getItem(position);
			((TextView)findView(view, R.id.order_so_num)).setText(getString(R.string.service_so_no, returnEntityView.getId()));
			((TextView)findView(view, R.id.order_status_text_view)).setText(ReturnStatusUtil.getStatusText(returnEntityView.getStatus()));
			((Button)view.findViewById(R.id.view_progress_button)).setOnClickListener(new GoodsProgressClickListener(this,returnEntityView));
			
			LinearLayout goodsInfoLayout = (LinearLayout) findView(view, R.id.good_info_layout);
			// Drops any goods entries left by an earlier bind of this row view, so they do not
			// pile up.
			goodsInfoLayout.removeAllViews();
			// Inflated without a parent and then attached to goodsInfoLayout below.
			View inflate = inflater.inflate(R.layout.layout_my_refund_goods_item, null);
			((WebImageView)findView(inflate, R.id.goods_image_view)).displayDefault(returnEntityView.getSkuCloudPath());
			((TextView)findView(inflate, R.id.goods_name_text_view)).setText(returnEntityView.getSkuName());
			((TextView)findView(inflate, R.id.num_text_view)).setText(getString(R.string.goods_count_show, returnEntityView.getSkuCount()));
			goodsInfoLayout.addView(inflate);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Empties the shared item list when the screen is torn down.
		returnEntityViews.clear();
	}
}
