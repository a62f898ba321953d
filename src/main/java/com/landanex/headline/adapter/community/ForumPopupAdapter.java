package com.landanex.headline.adapter.community;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.bean.commnuity.AppbbsForumViews;
import com.landanex.headline.utils.DensityUtils;

import java.util.List;

/**
 * Grid of forum names in the forum selection popup; the chosen forum is drawn white on pink.
 */
public class ForumPopupAdapter extends BaseAdapter {
    private Context context;
    private List<AppbbsForumViews> forums;
    private String selectedKey;
    private OnForumClickListener listener;

    public interface OnForumClickListener {
        void onForumClick(View view, AppbbsForumViews forum);
    }

    /**
     * @param style display style of the popup; callers use 0
     */
    public ForumPopupAdapter(Context context, List<AppbbsForumViews> forums, int style) {
        this.context = context;
        this.forums = forums;
    }

    public void setOnForumClickListener(OnForumClickListener listener) {
        this.listener = listener;
    }

    public void setForums(List<AppbbsForumViews> forums) {
        this.forums = forums;
        notifyDataSetChanged();
    }

    public void selectByKey(String key) {
        selectedKey = key;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return forums == null ? 0 : forums.size();
    }

    @Override
    public AppbbsForumViews getItem(int position) {
        return forums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine(true);
            int padding = DensityUtils.dpToPx(context, 6);
            textView.setPadding(padding, padding, padding, padding);
        }
        final AppbbsForumViews forum = forums.get(position);
        boolean selected = forum.getKey() != null && forum.getKey().equals(selectedKey);
        textView.setText(forum.getName());
        textView.setTextColor(context.getResources().getColor(selected ? R.color.white : R.color.black));
        textView.setBackgroundResource(selected ? R.drawable.btn_pink_bg_normal : R.drawable.circle_gray_stroke_rounded);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectByKey(forum.getKey());
                if (listener != null) {
                    listener.onForumClick(v, forum);
                }
            }
        });
        return textView;
    }
}
