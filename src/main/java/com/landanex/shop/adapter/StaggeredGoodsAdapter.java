package com.landanex.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.shop.bean.goodsdetial.GoodsSummary;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Goods in a staggered grid: image, name and price.
 */
public class StaggeredGoodsAdapter extends BaseListAdapter<GoodsSummary> {

    public StaggeredGoodsAdapter(Context context, List<GoodsSummary> goods) {
        super(context, goods);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent, int position) {
        return inflater.inflate(R.layout.layout_shop_goods_item, parent, false);
    }

    @Override
    protected void bindView(View view, int position) {
        GoodsSummary goods = getItem(position);
        ImageView image = findView(view, R.id.goods_item_image);
        ImageLoader.getInstance().displayImage(goods.getMainCloudPath(), image);
        TextView name = findView(view, R.id.goods_item_name);
        name.setText(goods.getName());
        TextView price = findView(view, R.id.goods_item_price);
        price.setText(goods.getPrice() == null ? "" : context.getString(R.string.goods_price, goods.getPrice()));
    }
}
