package com.landanex.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.shop.bean.MePointHiViews;

import java.util.List;

/**
 * Point changes, one row each: why, when and how many.
 */
public class PointListAdapter extends BaseListAdapter<MePointHiViews> {

    public PointListAdapter(Context context, List<MePointHiViews> points) {
        super(context, points);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent, int position) {
        return inflater.inflate(R.layout.layout_point_item, parent, false);
    }

    @Override
    protected void bindView(View view, int position) {
        MePointHiViews point = getItem(position);
        ((TextView) findView(view, R.id.point_item_reason)).setText(point.getReason());
        ((TextView) findView(view, R.id.point_item_time)).setText(point.getCreateTime());
        Integer count = point.getPointCount();
        ((TextView) findView(view, R.id.point_item_count)).setText(count == null ? "" : (count > 0 ? "+" : "") + count);
    }
}
