package com.landanex.shop.ui.usercentre.refund;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.landanex.shop.adapter.BaseListAdapter;
import com.landanex.shop.bean.refund.ReturnEntityView;

/**
 * Opens the progress of a return; the list reloads when the progress screen sends the parcel's
 * details (request code 100).
 */
class GoodsProgressClickListener implements View.OnClickListener {

    private final ReturnEntityView returnEntityView;

    GoodsProgressClickListener(BaseListAdapter<ReturnEntityView> adapter, ReturnEntityView returnEntityView) {
        this.returnEntityView = returnEntityView;
    }

    @Override
    public void onClick(View v) {
        Activity activity = (Activity) v.getContext();
        Intent intent = new Intent(activity, RefundProgressActivity.class);
        intent.putExtra("refundId", returnEntityView.getId());
        intent.putExtra("refundMoney", false);
        activity.startActivityForResult(intent, 100);
    }
}
