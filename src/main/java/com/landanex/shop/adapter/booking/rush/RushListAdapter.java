package com.landanex.shop.adapter.booking.rush;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.shop.adapter.BaseListAdapter;
import com.landanex.shop.bean.booking.RushCollectView;

import java.util.ArrayList;
import java.util.List;

/**
 * The booking rushes: name and how many booked.
 */
public class RushListAdapter extends BaseListAdapter<RushCollectView> {

    public RushListAdapter(Context context, List<RushCollectView> rushes) {
        super(context, rushes == null ? new ArrayList<RushCollectView>() : rushes);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent, int position) {
        return inflater.inflate(R.layout.layout_order_line_item, parent, false);
    }

    @Override
    protected void bindView(View view, int position) {
        RushCollectView rush = getItem(position);
        ((TextView) findView(view, R.id.cart_line_name)).setText(rush.getName());
        ((TextView) findView(view, R.id.cart_line_qty)).setText(rush.getCount() == null ? "" : String.valueOf(rush.getCount()));
        ((TextView) findView(view, R.id.cart_line_amount)).setText("");
    }
}
