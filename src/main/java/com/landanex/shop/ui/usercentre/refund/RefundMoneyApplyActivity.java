package com.landanex.shop.ui.usercentre.refund;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.shop.bean.order.SoEntityView;
import com.landanex.shop.bean.refund.RefundTempOrder;
import com.landanex.shop.config.ApiUrls;
import com.landanex.shop.network.volley.AbstractResponse;
import com.landanex.shop.network.volley.RequestBean;
import com.landanex.shop.network.volley.ResponseBean;
import com.landanex.shop.network.volley.VolleyService;
import com.landanex.shop.ui.base.BaseActivity;

/**
 * The order whose money the member asks back ("so_id"): its number, goods and amount; the apply
 * button opens the application for the whole order.
 */
public class RefundMoneyApplyActivity extends BaseActivity {

    private String soId;
    private SoEntityView order;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_money_apply);
        soId = getIntent().getStringExtra("so_id");
        ((TextView) findViewById(R.id.title)).setText(R.string.apply_refund_money);
        findViewById(R.id.topBackButtonLayout).setOnClickListener(this);
        findViewById(R.id.money_apply_button).setOnClickListener(this);
        loadOrder();
    }

    private void loadOrder() {
        VolleyService.newInstance(ApiUrls.REFUND_ORDER_DETAIL.replace("{soId}", soId)).setJsonKey("soEntityView")
                .setTypeClass(SoEntityView.class)
                .setRequest(new RequestBean() {
                    @Override
                    public void config(RequestBean requestBean) {
                    }
                })
                .setResponse(new AbstractResponse<SoEntityView>() {
                    @Override
                    public void onSuccess(ResponseBean<SoEntityView> responseBean) {
                        order = responseBean.getData();
                        ((TextView) findViewById(R.id.order_so_num)).setText(getString(R.string.order_number_show, order.getSoNo()));
                        ((TextView) findViewById(R.id.goods_name_text_view)).setText(order.getSoItemView().get(0).getName());
                        ((TextView) findViewById(R.id.order_account_text_view)).setText(getString(R.string.goods_price_show,
                                String.format("%.2f", order.getTotal())));
                    }

                    @Override
                    public void onError(ResponseBean<SoEntityView> responseBean) {
                        showToast(responseBean.getMessage().getAlertMsg());
                    }
                }).doGet();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.money_apply_button) {
            if (order == null) {
                return;
            }
            RefundTempOrder tempOrder = new RefundTempOrder();
            tempOrder.setRefundMoney(true);
            tempOrder.setSoId(soId);
            tempOrder.setSoNo(order.getSoNo());
            tempOrder.setSkuName(order.getSoItemView().get(0).getName());
            tempOrder.setCount(order.getSoItemView().size());
            tempOrder.setTotalAmount(String.format("%.2f", order.getTotal()));
            tempOrder.setPayName(order.getPayTypeName());
            tempOrder.setMainCloudUrl(order.getSoItemView().get(0).getMainCloudPath());
            startActivity(new Intent(this, RefundApplyActivity.class).putExtra("RefundTempOrder", tempOrder)
                    .addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
            finish();
        } else {
            super.onClick(v);
        }
    }
}
