/*
 * A list adapter where each row is one category: a title, a more button, and a nested four-column
 * grid showing at most the first eight entries through SubscribeItemAdapter wrapped in
 * LoadMoreAdapter. Pressing more reports the category id and name and opens SelectMoreActivity
 * with them as extras. The fields subItems, limitedItems, itemAdapter, classifyId and classifyName
 * are overwritten on every getView or click, so they only hold the latest row's values.
 */
package com.landanex.headline.adapter.video;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.bean.serach.SubscribeClassify.SubscribeClassifyViewsBean;
import com.landanex.headline.ui.view.SpanGridLayoutManager;
import com.landanex.headline.ui.common.recycler.LoadMoreAdapter;
import com.landanex.headline.ui.common.recycler.SectionSpanSizeLookup;
import com.landanex.headline.ui.find.SelectMoreActivity;
import com.landanex.headline.utils.analytics.Analytics;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SubscribeClassifyAdapter extends BaseAdapter {
    /**
     * The empty initial list is replaced by the constructor's argument and by setData.
     */
    private List<SubscribeClassifyViewsBean> classifyList = new ArrayList<>();
    private String classifyId;
    private String classifyName;
    private List<SubscribeClassifyViewsBean.BbsSubscribeViewsBean> subItems;
    private SubscribeItemAdapter itemAdapter;
    private List<SubscribeClassifyViewsBean.BbsSubscribeViewsBean > limitedItems;
    private Context context;


    public SubscribeClassifyAdapter(Context context, List<SubscribeClassifyViewsBean> classifyList){
        this.classifyList = classifyList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return classifyList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return classifyList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The row position doubles as its id.
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh row and fills a new holder from it before binding.
        ClassifyViewHolder holder = new ClassifyViewHolder();
        View view = LayoutInflater.from(context).inflate(R.layout.item_subscribe_fragment,parent,false);
        holder.title = (TextView) view.findViewById(R.id.tv_subscribe_title);
        holder.moreButton = (TextView) view.findViewById(R.id.tv_more);
        holder.subscribeList = (RecyclerView) view.findViewById(R.id.subcribe_recyclerView);


        holder.title.setText(classifyList.get(position).getName());
        // The category's entries; the size check below expects this to be non-null.
        subItems = classifyList.get(position).getBbsSubscribeViews();
            limitedItems = new ArrayList<>();
           // With eight or more entries, indices 0 to 7 are copied and null ones skipped. For
           // example, 12 entries with one null among the first eight give seven tiles. With fewer
           // than eight, the category's own list is used directly.
           if (subItems.size()>=8){
               for (int i = 0; i < 8; i++) {
                   if (subItems.get(i)!= null){
                       limitedItems.add(subItems.get(i));
                   }
               }
           }else {
               limitedItems = subItems;
           }

        Log.e("limitData","         ======="+limitedItems);

        // Nested scrolling is off so the inner grid does not scroll on its own inside the outer
        // list.
        holder.subscribeList.setNestedScrollingEnabled(false);
        itemAdapter = new SubscribeItemAdapter(limitedItems,context);
        LoadMoreAdapter loadMoreAdapter = new LoadMoreAdapter(itemAdapter);
        holder.subscribeList.setAdapter(loadMoreAdapter);
        SpanGridLayoutManager layoutManager = new SpanGridLayoutManager(context, 4);
        // The span lookup receives the LoadMoreAdapter just set on the list and the span count of
        // 4, matching the grid built above.
        layoutManager.setSpanSizeLookup(new SectionSpanSizeLookup((LoadMoreAdapter) holder.subscribeList.getAdapter(), layoutManager.getSpanCount()));
        holder.subscribeList.setLayoutManager(layoutManager);

        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到更多
                classifyId = classifyList.get(position).getId();
                classifyName = classifyList.get(position).getName();

                // The tapped category's id and name are sent both as the event's attributes and as
                // the intent extras below.
                final HashMap<String, String> citySelectMap = new HashMap<>();
                citySelectMap.put("id", classifyId);
                citySelectMap.put("name", classifyName);
                MobclickAgent.onEvent(context, "select_more_click",citySelectMap);
                Analytics.reportEvent(context, "select_more_click",citySelectMap);


                // SelectMoreActivity receives the category under the keys "classifyId" and "name".
                Intent intent = new Intent();
                intent.putExtra("classifyId",classifyId);
                intent.putExtra("name",classifyName);
                intent.setClass(context, SelectMoreActivity.class);
                context.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Replaces the category list and redraws all rows; each row then rebuilds its nested grid.
     */
    public void setData(List<SubscribeClassifyViewsBean> data) {
        this.classifyList = data;
        notifyDataSetChanged();
    }

    class ClassifyViewHolder {
        private TextView title;
        private TextView moreButton;
        private RecyclerView subscribeList;
    }
}
