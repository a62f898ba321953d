package com.landanex.shop.ui.usercentre.refund;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.shop.bean.order.SoEntityView;
import com.landanex.shop.bean.order.SoItemView;
import com.landanex.shop.bean.refund.RefundTempOrder;
import com.landanex.shop.bean.status.SoEntityDetAPIResult;
import com.landanex.shop.config.ApiUrls;
import com.landanex.shop.network.volley.AbstractResponse;
import com.landanex.shop.network.volley.RequestBean;
import com.landanex.shop.network.volley.ResponseBean;
import com.landanex.shop.network.volley.VolleyService;
import com.landanex.shop.ui.base.BaseActivity;
import com.landanex.shop.ui.common.WebImageView;

/**
 * The return and exchange policy for one line of an order ("SO_NO", "SO_ITEM_ID", "MAIN_PATH");
 * the apply button opens the application for that line.
 */
public class RefundGoodsPoliceActivity extends BaseActivity {

    private String soNo;
    private String soItemId;
    private String mainPath;
    private SoEntityView order;
    private SoItemView item;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_goods_police);
        soNo = getIntent().getStringExtra("SO_NO");
        soItemId = getIntent().getStringExtra("SO_ITEM_ID");
        mainPath = getIntent().getStringExtra("MAIN_PATH");
        ((TextView) findViewById(R.id.title)).setText(R.string.skg_sale_policy);
        findViewById(R.id.topBackButtonLayout).setOnClickListener(this);
        findViewById(R.id.police_apply_button).setOnClickListener(this);
        ((WebImageView) findViewById(R.id.goods_image_view)).displayDefault(mainPath);
        loadOrder();
    }

    private void loadOrder() {
        VolleyService.newInstance(ApiUrls.ORDER_DETAIL.replace("{soNo}", soNo)).setTypeClass(SoEntityDetAPIResult.class)
                .setRequest(new RequestBean() {
                    @Override
                    public void config(RequestBean requestBean) {
                    }
                })
                .setResponse(new AbstractResponse<SoEntityDetAPIResult>() {
                    @Override
                    public void onSuccess(ResponseBean<SoEntityDetAPIResult> responseBean) {
                        order = responseBean.getData().getSoEntityView();
                        for (SoItemView line : order.getSoItemView()) {
                            if (soItemId.equals(line.getId())) {
                                item = line;
                                ((TextView) findViewById(R.id.goods_name_text_view)).setText(line.getName());
                            }
                        }
                    }

                    @Override
                    public void onError(ResponseBean<SoEntityDetAPIResult> responseBean) {
                        showToast(responseBean.getMessage().getAlertMsg());
                    }
                }).doGet();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.police_apply_button) {
            if (item == null) {
                return;
            }
            RefundTempOrder tempOrder = new RefundTempOrder();
            tempOrder.setRefundMoney(false);
            tempOrder.setSoId(order.getId());
            tempOrder.setSoNo(soNo);
            tempOrder.setSoItemId(soItemId);
            tempOrder.setSkuName(item.getName());
            tempOrder.setCount(item.getCount());
            tempOrder.setApplyCount(item.getCount());
            tempOrder.setSinglePrice(String.format("%.2f", item.getSalesPrice()));
            tempOrder.setTotalAmount(String.format("%.2f", item.getAmount()));
            tempOrder.setPayName(order.getPayTypeName());
            tempOrder.setMainCloudUrl(mainPath);
            startActivity(new Intent(this, RefundApplyActivity.class).putExtra("RefundTempOrder", tempOrder)
                    .addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
            finish();
        } else {
            super.onClick(v);
        }
    }
}
