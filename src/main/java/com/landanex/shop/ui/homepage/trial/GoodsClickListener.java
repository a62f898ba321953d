package com.landanex.shop.ui.homepage.trial;

import android.content.Intent;
import android.view.View;

import com.landanex.shop.bean.trial.ProdRecView;
import com.landanex.shop.ui.homepage.goodsdetial.GoodsDetailActivity;

/**
 * A goods sold with the trial activity opens its detail.
 */
public class GoodsClickListener implements View.OnClickListener {
    private final ActDetailActivity activity;
    private final ProdRecView goods;

    public GoodsClickListener(ActDetailActivity activity, ProdRecView goods) {
        this.activity = activity;
        this.goods = goods;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, GoodsDetailActivity.class);
        intent.putExtra("skuId", goods.getSkuId());
        activity.startActivity(intent);
    }
}
