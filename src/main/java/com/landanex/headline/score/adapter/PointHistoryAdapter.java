package com.landanex.headline.score.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.bean.point.AppBbsPointHiView;

import java.util.List;

/**
 * Points history rows: what the points were for, when, and how many.
 */
public class PointHistoryAdapter extends RecyclerView.Adapter<PointHistoryAdapter.HistoryViewHolder> {

    private final LayoutInflater inflater;
    private List<AppBbsPointHiView> items;

    public PointHistoryAdapter(Context context, List<AppBbsPointHiView> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public void setItems(List<AppBbsPointHiView> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HistoryViewHolder(inflater.inflate(R.layout.item_point_history, parent, false));
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int position) {
        AppBbsPointHiView item = items.get(position);
        holder.commentText.setText(item.getComment());
        holder.timeText.setText(item.getCreateTime());
        holder.pointText.setText(item.getPointCount() == null ? "" : "+" + item.getPointCount());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class HistoryViewHolder extends RecyclerView.ViewHolder {
        TextView commentText;
        TextView timeText;
        TextView pointText;

        HistoryViewHolder(View view) {
            super(view);
            commentText = (TextView) view.findViewById(R.id.tv_point_comment);
            timeText = (TextView) view.findViewById(R.id.tv_point_time);
            pointText = (TextView) view.findViewById(R.id.tv_point_count);
        }
    }
}
