package com.landanex.shop.adapter.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.shop.adapter.BaseListAdapter;
import com.landanex.shop.bean.order.SoEntityView;
import com.landanex.shop.bean.order.SoItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * The lines of an order: name, count and price.
 */
public class OrderItemAdapter extends BaseListAdapter<SoItemView> {

    private SoEntityView soEntityView;
    private final boolean fromCart;

    public OrderItemAdapter(Context context, List<SoItemView> items, SoEntityView soEntityView, boolean fromCart) {
        super(context, items);
        this.soEntityView = soEntityView;
        this.fromCart = fromCart;
    }

    public void setSoEntityView(SoEntityView soEntityView) {
        this.soEntityView = soEntityView;
        setData(soEntityView.getSoItemView() == null ? new ArrayList<SoItemView>() : soEntityView.getSoItemView());
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent, int position) {
        return inflater.inflate(R.layout.layout_order_line_item, parent, false);
    }

    @Override
    protected void bindView(View view, int position) {
        SoItemView item = getItem(position);
        ((TextView) findView(view, R.id.cart_line_name)).setText(item.getName());
        ((TextView) findView(view, R.id.cart_line_qty)).setText("×" + item.getCount());
        ((TextView) findView(view, R.id.cart_line_amount)).setText(context.getString(R.string.goods_price, item.getSalesPrice()));
    }
}
