package com.landanex.shop.ui.usercentre.refund;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.landanex.shop.adapter.BaseListAdapter;
import com.landanex.shop.bean.refund.RefundEntityBriefView;

/**
 * Opens the progress of a money refund.
 */
class MoneyProgressClickListener implements View.OnClickListener {

    private final RefundEntityBriefView refundEntityBriefView;

    MoneyProgressClickListener(BaseListAdapter<RefundEntityBriefView> adapter, RefundEntityBriefView refundEntityBriefView) {
        this.refundEntityBriefView = refundEntityBriefView;
    }

    @Override
    public void onClick(View v) {
        Activity activity = (Activity) v.getContext();
        Intent intent = new Intent(activity, RefundProgressActivity.class);
        intent.putExtra("refundId", refundEntityBriefView.getId());
        intent.putExtra("refundMoney", true);
        activity.startActivity(intent);
    }
}
