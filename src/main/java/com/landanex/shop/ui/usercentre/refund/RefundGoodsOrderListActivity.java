/*
 * Lists the user's orders with items eligible for return. It fetches them page by page with a POST
 * to the refund order list endpoint and appends each page to orderList, which is handed to the
 * adapter when the adapter is built. onCreate requests page 1, and the paging list layout asks for
 * later pages through its page listener. Each order row shows its items. An item whose apply flag
 * is "Y" gets an enabled button that opens the return policy screen with request code 100. When
 * that screen returns RESULT_OK, the paging state and rows are cleared and page 1 is fetched
 * again.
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
import com.landanex.shop.bean.order.RefundOrder;
import com.landanex.shop.bean.order.RefundSoEntityView;
import com.landanex.shop.bean.order.RefundSoItemView;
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

public class RefundGoodsOrderListActivity extends BaseActivity {

    PagingListViewLayout pagingListView;
    RefundGoodsOrderAdapter adapter;
    /**
     * Holds the orders of every page loaded so far, in arrival order. It grows only on a
     * successful load and is emptied on reload and on destroy.
     */
    List<RefundSoEntityView> orderList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_list);
        // initViews must run before setListeners, because setListeners calls into pagingListView,
        // which stays null until initViews assigns it.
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
     * Sends the page number as a string parameter, so page 3 is posted as pageNo=3. The result is
     * appended, never replaced, so loading page 1 again without clearing orderList would show
     * every order twice.
     */
    final void loadOrders(final int pageNo) {

        VolleyService.newInstance(ApiUrls.REFUND_ORDER_LIST_URL).setTypeClass(RefundOrder.class)
                .setRequest(new RequestBean() {
                    @Override
                    public void config(RequestBean requestBean) {
                        // A fresh request may have no parameter map yet, so one is created before
                        // the first put.
                        if (requestBean.getParamsHolder() == null) {
                            requestBean.setParamsHolder(new HashMap<String, String>());
                        }
                        requestBean.getParamsHolder().put("pageNo", "" + pageNo);
                    }
                })

                .setResponse(new AbstractResponse<RefundOrder>() {
                    @Override
                    public void onSuccess(ResponseBean<RefundOrder> responseBean) {

                        // The total count of orders is passed on so the paging list can tell when there
                        // are no more pages to request.
                        pagingListView.setTotalCount(responseBean.getPageList().getTotalCount());

                        // Appending keeps earlier pages on screen. notifyDataSetChanged then makes
                        // the list redraw with the new rows.
                        orderList.addAll(responseBean.getResultSet().getRefundSoEntityView());
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(ResponseBean<RefundOrder> responseBean) {
                        // On failure nothing is appended, so the list keeps whatever pages had
                        // already loaded.
                        showToast(responseBean.getMessage().getAlertMsg());
                    }
                })

                .doPost();
    }

    private void initViews() {
        ((TextView) findViewById(R.id.title)).setText(R.string.sale_order_list);

        pagingListView = findViewById(R.id.my_list_view);
        adapter = new RefundGoodsOrderAdapter(this);
        pagingListView.setAdapter(adapter);
    }

    /**
     * Clicks on views other than these two buttons fall through and do nothing.
     */
    public void onViewClick(View v) {
        if (v.getId() == R.id.progress_query_button) {
            startActivity(new Intent(this, MyRefundGoodsOrderListActivity.class));
        } else if (v.getId() == R.id.sale_help_button) {
            startActivity(new Intent(this, SaleHelpActivity.class));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 100 matches the request code sent by the item button. The steps run in this order so the
        // paging counter restarts, stale rows disappear at once, and page 1 then fills an empty
        // list instead of being appended after old data. Cancelled or other results leave the list
        // untouched.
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

    class RefundGoodsOrderAdapter extends BaseListAdapter<RefundSoEntityView> {

        public RefundGoodsOrderAdapter(Context context) {
            super(context, orderList);
        }

        @Override
        protected View createView(LayoutInflater inflater, ViewGroup parent, int viewType) {
            return inflater.inflate(R.layout.layout_refund_order_item, parent, false);
        }

        @Override
        protected void bindView(View itemView, int position) {
            final RefundSoEntityView order = getItem(position);

            TextView orderNumTextView = (TextView) findView(itemView, R.id.order_so_num);
            orderNumTextView.setText(getString(R.string.order_number_show, order.getSoNo()));

            TextView orderDateTextView = (TextView) findView(itemView, R.id.place_order_datetime);
            // An empty or null creation time is swapped for "", so a missing time formats as blank
            // rather than as the word null.
            orderDateTextView.setText(getString(R.string.order_datetime_show,
                    TextUtils.isEmpty(order.getCreateTime()) ? "" : order.getCreateTime()));

            TextView statusTextView = (TextView) findView(itemView, R.id.order_status_text_view);
            statusTextView.setText(StatusUtils.SaleOrderStatus.getStatusText(order.getSoStatus()));

            LinearLayout goodInfoLayout = (LinearLayout) findView(itemView, R.id.good_info_layout);
            // Item views added by an earlier bind of this row view are removed first, so items
            // from another order never pile up on it.
            goodInfoLayout.removeAllViews();

            List<RefundSoItemView> skuViewList = order.getSoItemView();
            // An order with no item list shows only its number, date and status.
            if (skuViewList == null) {
                return;
            }
            for (int i = 0; i < skuViewList.size(); i++) {
                final RefundSoItemView skuItem = skuViewList.get(i);

                // Inflated with no parent, so the inflater does not apply the root layout
                // parameters of the item layout; addView then supplies default parameters.
                View goodsInfoView = inflater.inflate(R.layout.layout_refund_goods_info_item, null);
                WebImageView imageView = (WebImageView) findView(goodsInfoView, R.id.goods_image_view);
                imageView.displayDefault(skuItem.getMainCloudPath());

                TextView nameTextView = (TextView) findView(goodsInfoView, R.id.goods_name_text_view);
                nameTextView.setText(skuItem.getProdSkuName());

                TextView countTextView = (TextView) findView(goodsInfoView, R.id.num_text_view);
                countTextView.setText(getString(R.string.goods_count_show, skuItem.getCount()));

                goodInfoLayout.addView(goodsInfoView);

                Button saleServiceBtn = goodsInfoView.findViewById(R.id.sale_service_button);
                saleServiceBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is read again at click time; any value other than "Y", in any
                        // letter case, makes the click do nothing.
                        if ("Y".equalsIgnoreCase(skuItem.getIsApply())) {
                            Intent intent = new Intent(RefundGoodsOrderListActivity.this, RefundGoodsPoliceActivity.class);
                            intent.putExtra("SO_NO", order.getSoNo());
                            intent.putExtra("SO_ITEM_ID", skuItem.getSoItemId());
                            intent.putExtra("MAIN_PATH", skuItem.getMainPath());

                            // Request code 100 is what onActivityResult checks to decide whether
                            // to reload.
                            startActivityForResult(intent, 100);
                        }
                    }
                });
                // The comparison ignores case and returns false for null. So "y" enables the
                // button, while "N" or a null flag disables it and paints it light gray.
                if ("Y".equalsIgnoreCase(skuItem.getIsApply())) {
                    saleServiceBtn.setEnabled(true);
                    saleServiceBtn.setBackgroundResource(R.drawable.selector_gray_stroke_rect_btn);
                } else {
                    saleServiceBtn.setEnabled(false);
                    saleServiceBtn.setBackgroundColor(Color.LTGRAY);
                }
            }
        }
    }

}
