package com.landanex.shop.ui.homepage.trial;

import android.content.Intent;
import android.view.View;

import com.landanex.shop.ui.homepage.goodsdetial.GoodsDetailActivity;

/**
 * "Want to buy" on a trial report opens the goods' detail.
 */
public class WantBuyClickListener implements View.OnClickListener {
    private final TrialReportDetailActivity activity;

    public WantBuyClickListener(TrialReportDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.reportView == null) {
            return;
        }
        Intent intent = new Intent(activity, GoodsDetailActivity.class);
        intent.putExtra("skuId", activity.reportView.getSkuId());
        activity.startActivity(intent);
    }
}
