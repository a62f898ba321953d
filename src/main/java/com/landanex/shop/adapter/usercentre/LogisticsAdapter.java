package com.landanex.shop.adapter.usercentre;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.shop.adapter.BaseListAdapter;
import com.landanex.shop.bean.order.BillDetailResult;

import java.util.List;

/**
 * The tracking events of a shipment, one row each: what happened and when.
 */
public class LogisticsAdapter extends BaseListAdapter<BillDetailResult.BillDetail> {

    public LogisticsAdapter(Context context, List<BillDetailResult.BillDetail> details) {
        super(context, details);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent, int position) {
        return inflater.inflate(R.layout.layout_logistics_item, parent, false);
    }

    @Override
    protected void bindView(View view, int position) {
        BillDetailResult.BillDetail detail = getItem(position);
        ((TextView) findView(view, R.id.logistics_context_text)).setText(detail.getContext());
        ((TextView) findView(view, R.id.logistics_time_text)).setText(detail.getTime());
    }
}
