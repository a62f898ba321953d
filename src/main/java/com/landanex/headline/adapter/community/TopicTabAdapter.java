package com.landanex.headline.adapter.community;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.bean.commnuity.TopicTabBean;
import com.landanex.headline.utils.DensityUtils;

import java.util.List;

/**
 * Grid of topic tags in the forum selection popup.
 */
public class TopicTabAdapter extends BaseAdapter {
    private Context context;
    private List<TopicTabBean.TabsBean> tabs;
    private OnTabClickListener listener;

    public interface OnTabClickListener {
        void onTabClick(View view, TopicTabBean.TabsBean tab);
    }

    /**
     * @param style display style of the popup; callers use 0
     */
    public TopicTabAdapter(Context context, List<TopicTabBean.TabsBean> tabs, int style) {
        this.context = context;
        this.tabs = tabs;
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    public void setTabs(List<TopicTabBean.TabsBean> tabs) {
        this.tabs = tabs;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tabs == null ? 0 : tabs.size();
    }

    @Override
    public TopicTabBean.TabsBean getItem(int position) {
        return tabs.get(position);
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
            textView.setTextColor(context.getResources().getColor(R.color.black));
            textView.setBackgroundResource(R.drawable.circle_gray_stroke_rounded);
        }
        final TopicTabBean.TabsBean tab = tabs.get(position);
        textView.setText(tab.getName());
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTabClick(v, tab);
                }
            }
        });
        return textView;
    }
}
