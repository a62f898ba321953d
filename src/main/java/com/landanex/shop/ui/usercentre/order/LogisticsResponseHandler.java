package com.landanex.shop.ui.usercentre.order;

import com.landanex.shop.bean.order.BillDetailResult;
import com.landanex.shop.bean.order.SoShipBillView;
import com.landanex.shop.bean.order.SoShipBillViews;
import com.landanex.shop.network.volley.IResponse;

import java.util.ArrayList;

/**
 * Shows the order's first shipment: its carrier, its tracking number and the carrier's events
 * (parsed from its returnData); an order not yet shipped shows the empty view.
 */
public class LogisticsResponseHandler implements IResponse<SoShipBillViews> {
    private final LogisticsActivity activity;

    public LogisticsResponseHandler(LogisticsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String url, String msg, SoShipBillViews result) {
        activity.hideProgressDialog();
        if (result == null || result.getSoShipBillViews() == null || result.getSoShipBillViews().isEmpty()) {
            LogisticsActivity.updateContentVisibility(activity, false);
            return;
        }
        SoShipBillView bill = result.getSoShipBillViews().get(0);
        activity.nameText.setText(bill.getShipName());
        activity.orderText.setText(bill.getTrackingNo());
        bill.setBillDetailResult(bill.getReturnData());
        BillDetailResult detail = bill.getBillDetailResult();
        activity.adapter.setData(detail == null || detail.getData() == null
                ? new ArrayList<BillDetailResult.BillDetail>() : detail.getData());
        LogisticsActivity.updateContentVisibility(activity, true);
    }

    @Override
    public void onFailure(String url, int code, String msg) {
        activity.hideProgressDialog();
        LogisticsActivity.updateContentVisibility(activity, false);
    }
}
