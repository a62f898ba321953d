/*
 * Lists the user's orders for requesting a money refund. It fetches pages with a POST to the order
 * list endpoint and appends them to orderList, which is given to the adapter when the adapter is
 * built. onCreate loads page 1, and the paging list layout requests further pages through its
 * listener. Each order row lists its items, and a refund button appears only on the last item. The
 * button is enabled when the order status allows a refund and opens the refund apply screen with
 * request code 100. A RESULT_OK return clears the list and reloads page 1.
 */
package com.landanex.shop.ui.usercentre.refund;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.shop.adapter.BaseListAdapter;
import com.landanex.shop.config.ApiUrls;
import com.landanex.shop.config.helper.StatusUtils;
import com.landanex.shop.bean.order.OrderListBean;
import com.landanex.shop.bean.order.SoEntityView;
import com.landanex.shop.bean.order.SoItemView;
import com.landanex.shop.component.PagingListViewLayout;
import com.landanex.shop.network.volley.AbstractResponse;
import com.landanex.shop.network.volley.RequestBean;
import com.landanex.shop.network.volley.ResponseBean;
import com.landanex.shop.network.volley.VolleyService;
import com.landanex.shop.ui.base.BaseActivity;
import com.landanex.shop.ui.common.WebImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RefundMoneyOrderListActivity extends BaseActivity {

    PagingListViewLayout pagingListView;
    RefundMoneyOrderAdapter adapter;
    /**
     * Accumulates orders across loaded pages in arrival order; it is emptied on reload and on
     * destroy.
     */
    List<SoEntityView> orderList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_list);
        // The order matters: setListeners uses pagingListView, which initViews assigns.
        initViews();
        setListeners();

        loadOrders(1);
    }

    private void setListeners() {
        findViewById(R.id.topBackButtonLayout).setOnClickListener(this);
        pagingListView.setPageListener(new PagingListViewLayout.OnLoadPageListener() {
            @Override
            public void onLoadPage(int pageNo) {
                loadOrders(pageNo);
            }
        });
    }

    /**
     * pageNo goes out as a string, so page 2 becomes pageNo=2. Results are appended, so reloading
     * page 1 requires clearing orderList first, as onActivityResult does.
     */
    final void loadOrders(final int pageNo) {

        VolleyService.newInstance(ApiUrls.ORDER_LIST_URL).setTypeClass(OrderListBean.class)
                .setRequest(new RequestBean() {
                    @Override
                    public void config(RequestBean requestBean) {
                        // Creates the parameter map if the request has none before adding pageNo.
                        if (requestBean.getParamsHolder() == null) {
                            requestBean.setParamsHolder(new HashMap<String, String>());
                        }
                        requestBean.getParamsHolder().put("pageNo", "" + pageNo);
                    }
                })

                .setResponse(new AbstractResponse<OrderListBean>() {
                    @Override
                    public void onSuccess(ResponseBean<OrderListBean> responseBean) {

                        // The total count of orders lets the paging list stop requesting once the last
                        // page has loaded.
                        pagingListView.setTotalCount(responseBean.getPageList().getTotalCount());

                        // Appends the page's orders after those already shown, then redraws.
                        orderList.addAll(responseBean.getResultSet().getSoEntityViews());
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(ResponseBean<OrderListBean> responseBean) {
                        // A failed page adds nothing, and rows already loaded stay on screen.
                        showToast(responseBean.getMessage().getAlertMsg());
                    }
                })

                .doPost();
    }

    private void initViews() {
        ((TextView) findViewById(R.id.title)).setText(R.string.sale_order_list);

        pagingListView = findViewById(R.id.my_list_view);
        adapter = new RefundMoneyOrderAdapter(this);
        pagingListView.setAdapter(adapter);
    }

    public void onViewClick(View v) {
        if (v.getId() == R.id.progress_query_button) {
            startActivity(new Intent(this, MyRefundMoneyOrderListActivity.class));
        } else if (v.getId() == R.id.sale_help_button) {
            startActivity(new Intent(this, SaleHelpActivity.class));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 is the one the refund button uses. Paging is reset, rows are cleared
        // and the list is redrawn before page 1 is fetched, so the fresh first page does not land
        // after stale rows.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            pagingListView.reset();
            orderList.clear();
            adapter.notifyDataSetChanged();
            loadOrders(1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        orderList.clear();
    }

    class RefundMoneyOrderAdapter extends BaseListAdapter<SoEntityView> {

        public RefundMoneyOrderAdapter(Context context) {
            super(context, orderList);
        }

        @Override
        protected View createView(LayoutInflater inflater, ViewGroup parent, int viewType) {
            return inflater.inflate(R.layout.layout_refund_order_item, parent, false);
        }

        @Override
        protected void bindView(View itemView, int position) {
            final SoEntityView order = getItem(position);

            TextView orderNumTextView = (TextView) findView(itemView, R.id.order_so_num);
            orderNumTextView.setText(getString(R.string.order_number_show, order.getSoNo()));

            TextView orderDateTextView = (TextView) findView(itemView, R.id.place_order_datetime);
            // A missing creation time is replaced by "", so the formatted line is blank rather
            // than showing null.
            orderDateTextView.setText(getString(R.string.order_datetime_show,
                    TextUtils.isEmpty(order.getCreateTime()) ? "" : order.getCreateTime()));

            TextView statusTextView = (TextView) findView(itemView, R.id.order_status_text_view);
            statusTextView.setText(StatusUtils.SaleOrderStatus.getStatusText(order.getSoStatus()));

            LinearLayout goodInfoLayout = (LinearLayout) findView(itemView, R.id.good_info_layout);
            // Clears item views left by a previous bind of this row view, so items are not
            // duplicated.
            goodInfoLayout.removeAllViews();

            List<SoItemView> skuViewList = order.getSoItemView();
            // Without an item list, the row shows no items and no refund button at all.
            if (skuViewList == null) {
                return;
            }
            for (int i = 0; i < skuViewList.size(); i++) {
                final SoItemView skuItem = skuViewList.get(i);

                // No parent is given at inflation, so the item layout's root parameters are
                // dropped and addView uses defaults.
                View goodsInfoView = inflater.inflate(R.layout.layout_refund_goods_info_item, null);
                WebImageView imageView = (WebImageView) findView(goodsInfoView, R.id.goods_image_view);
                imageView.displayDefault(skuItem.getMainCloudPath());

                TextView nameTextView = (TextView) findView(goodsInfoView, R.id.goods_name_text_view);
                // Each item must carry a sale SKU view, since the name is read through it.
                nameTextView.setText(skuItem.getSaleSkuView().getSkuName());

                TextView countTextView = (TextView) findView(goodsInfoView, R.id.num_text_view);
                countTextView.setText(getString(R.string.goods_count_show, skuItem.getCount()));

                goodInfoLayout.addView(goodsInfoView);

                Button saleServiceBtn = goodsInfoView.findViewById(R.id.sale_service_button);
                // The label is set to the refund text on every item, overriding whatever the item
                // layout declares.
                saleServiceBtn.setText(R.string.apply_refund_money);

                // The result depends only on the order's status, so every item of one order gets
                // the same answer.
                boolean canApply = StatusUtils.SaleOrderStatus.canApplyRefund(order.getSoStatus());

                saleServiceBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(RefundMoneyOrderListActivity.this, RefundMoneyApplyActivity.class);
                        // Only the order id is passed, so the apply screen receives no item-level
                        // information.
                        intent.putExtra("so_id", order.getId());
                        startActivityForResult(intent, 100);
                    }
                });

                // Example: with three items, indices 0 and 1 get GONE buttons and only index 2
                // shows one. The click listener set above is still attached to the hidden buttons,
                // but they cannot be tapped.
                if (i == skuViewList.size() - 1) { // 只在最后一个商品上显示按钮
                    if (canApply) {
                        saleServiceBtn.setEnabled(true);
                        saleServiceBtn.setVisibility(View.VISIBLE);
                        saleServiceBtn.setBackgroundResource(R.drawable.selector_gray_stroke_rect_btn);
                    } else {
                        // The disabled button stays visible but light gray, so the user can see
                        // that a refund is not available for this status.
                        saleServiceBtn.setEnabled(false);
                        saleServiceBtn.setVisibility(View.VISIBLE);
                        saleServiceBtn.setBackgroundColor(Color.LTGRAY);
                    }
                } else {
                    saleServiceBtn.setVisibility(View.GONE);
                }
            }
        }
    }

}
