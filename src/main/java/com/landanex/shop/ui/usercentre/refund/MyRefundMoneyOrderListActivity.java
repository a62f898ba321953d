/*
 * Shows the user's refund requests as a paged list, each with every order item it covers. onCreate
 * sets up the list view, adapter and MoneyPagingListener, then asks for page 1. loadOrders sends a
 * GET to the refund list endpoint and reads the array under the "refundEntityBriefViews" JSON key.
 * It passes the result to RefundMoneyListResponse. The adapter is built over the
 * refundEntityBriefViews field, and each row lists one goods entry per SoItemView with name,
 * image, count and price.
 */
package com.landanex.shop.ui.usercentre.refund;

import android.content.Context;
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
import com.landanex.shop.config.helper.RefundMoneyStatusUtil;
import com.landanex.shop.bean.order.SoItemView;
import com.landanex.shop.bean.refund.RefundEntityBriefView;
import com.landanex.shop.component.PagingListViewLayout;
import com.landanex.shop.network.volley.VolleyService;
import com.landanex.shop.ui.base.BaseActivity;
import com.landanex.shop.ui.common.WebImageView;

import java.util.ArrayList;
import java.util.List;

public class MyRefundMoneyOrderListActivity extends BaseActivity {

	PagingListViewLayout pagingListView;
	RefundMoneyOrderAdapter adapter;
    
	/**
	 * Item list handed to the adapter at construction and emptied in onDestroy.
	 */
	List<RefundEntityBriefView> refundEntityBriefViews = new ArrayList<RefundEntityBriefView>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refund_order_list);
		initViews();
		loadOrders(1);
	}
	
	/**
	 * Callers shown pass 1 for the first page. The token, request and response objects all receive
	 * this activity, so each page shares one parsing and response path.
	 */
	final void loadOrders(int pageNo){
		VolleyService.newInstance(ApiUrls.REFUND_MONEY_LIST)
		.setJsonKey("refundEntityBriefViews")
		.setTypeToken(new RefundMoneyListToken(MyRefundMoneyOrderListActivity.this))
		.setRequest(new RefundMoneyListRequest(MyRefundMoneyOrderListActivity.this, pageNo))
		.setResponse(new RefundMoneyListResponse(MyRefundMoneyOrderListActivity.this))
		.doGet();
	}

	private void initViews() {
		((TextView) findViewById(R.id.title)).setText(R.string.my_refund_money_order);
		findViewById(R.id.topBackButtonLayout).setOnClickListener(this);
		
		pagingListView = (PagingListViewLayout) findViewById(R.id.my_list_view);
		adapter = new RefundMoneyOrderAdapter(this);
		pagingListView.setAdapter(adapter);
		// Further pages are requested through this listener, not from onCreate.
		pagingListView.setPageListener(new MoneyPagingListener(this));

	}
	
	/**
	 * Shares the row layout with the return/exchange list but fills the goods area with a variable
	 * number of entries.
	 */
	class RefundMoneyOrderAdapter extends BaseListAdapter<RefundEntityBriefView>{

		public RefundMoneyOrderAdapter(Context context) {
			super(context, refundEntityBriefViews);
		}

		@Override
		protected View createView(LayoutInflater inflater, ViewGroup parent, int position) {
			return inflater.inflate(R.layout.layout_refund_progress_item, parent, false);
		}

		@Override
		protected void bindView(View view, int position) {
			RefundEntityBriefView refundEntityBriefView = getItem(position);
			((TextView)findView(view, R.id.order_so_num)).setText(getString(R.string.service_so_no, refundEntityBriefView.getId()));
			((TextView)findView(view, R.id.order_status_text_view)).setText(RefundMoneyStatusUtil.getStatusText(refundEntityBriefView.getStatus()));
			((Button)view.findViewById(R.id.view_progress_button)).setOnClickListener(new MoneyProgressClickListener(this,refundEntityBriefView));
			
			LinearLayout goodsInfoLayout = (LinearLayout) findView(view, R.id.good_info_layout);
			// Removes goods entries from any earlier bind of this row view before the new ones are
			// added.
			goodsInfoLayout.removeAllViews();
			List<SoItemView> soItemViews = refundEntityBriefView.getSoItemViews();
			// A null item list leaves the goods area empty; an empty list does the same, since the
			// loop never runs.
			if(soItemViews!= null){
				for (int i = 0; i < soItemViews.size(); i++) {
					SoItemView soItem = soItemViews.get(i);
					// Each entry is inflated without a parent and attached to goodsInfoLayout at
					// the end of the iteration. For example, a refund covering 3 order items gets
					// 3 entries in list order.
					View inflate = inflater.inflate(R.layout.layout_my_refund_goods_item, null);
					((WebImageView)findView(inflate, R.id.goods_image_view)).displayDefault(soItem.getMainCloudPath());
					((TextView)findView(inflate, R.id.goods_name_text_view)).setText(soItem.getSaleSkuView().getSkuName());
					((TextView)findView(inflate, R.id.num_text_view)).setText(getString(R.string.goods_count_show, soItem.getCount()));
					((TextView)findView(inflate, R.id.price_text_view)).setText(getString(R.string.goods_price_show, String.valueOf(soItem.getSalesPrice())));
					goodsInfoLayout.addView(inflate);
				}
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the shared item list when the screen is destroyed.
		refundEntityBriefViews.clear();
	}
}
