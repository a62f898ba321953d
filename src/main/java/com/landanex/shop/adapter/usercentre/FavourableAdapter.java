package com.landanex.shop.adapter.usercentre;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.shop.adapter.BaseListAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * Coupons and cash vouchers, one row each: name, code and last day.
 */
public class FavourableAdapter extends BaseListAdapter<HashMap<String, Object>> {

    public FavourableAdapter(Context context, List<HashMap<String, Object>> items) {
        super(context, items);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent, int position) {
        return inflater.inflate(R.layout.layout_favourable_item, parent, false);
    }

    @Override
    protected void bindView(View view, int position) {
        HashMap<String, Object> item = getItem(position);
        ((TextView) findView(view, R.id.favourable_name)).setText(String.valueOf(item.get("name")));
        ((TextView) findView(view, R.id.favourable_code)).setText(String.valueOf(item.get("code")));
        ((TextView) findView(view, R.id.favourable_end)).setText(String.valueOf(item.get("end")));
    }
}
