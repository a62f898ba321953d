/*
 * Shows subscription entries as square cover images with a caption, and opens a detail screen when
 * a cover is tapped. The owner fills it through setData, which refills the list and redraws every
 * row. onCreateViewHolder and onBindViewHolder hand off to inflateViewHolder and bindItem, which
 * read that list by adapter position. The context must be an Activity, because the cover size is
 * worked out from the screen width through a cast.
 */
package com.landanex.headline.adapter2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.landanex.headline.R;
import com.landanex.headline.bean.strategy.JingxuanBean;
import com.landanex.headline.ui.serach.SubscribeDetailActivity;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.analytics.Analytics;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SubscribeAdapter extends RecyclerView.Adapter{
    private Context context;
    /**
     * Starts empty and is only refilled in place by setData, so getItemCount reports zero until
     * data arrives.
     */
    private List<JingxuanBean.BbsSubscribeViewsBean> subscribeViews=new ArrayList<>();
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindItem((SubscribeViewHolder) holder,  position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public SubscribeAdapter(Context context) {
        this.context = context;
    }


    /**
     * Inflates without attaching to the parent, since RecyclerView attaches the row itself.
     */
    public SubscribeViewHolder inflateViewHolder(final ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.item_jinxuan_adapter,parent,false);
        return new SubscribeViewHolder(view) ;
    }


    public void  bindItem(final SubscribeViewHolder holder, final  int position) {
         ViewGroup.LayoutParams layoutParams=holder.cover.getLayoutParams();

         // Two cells share the screen width with a 6-pixel gap: on a 1080-pixel screen each side
         // is (1080-6)/2 = 537 pixels, and width equals height so the cover is square.
         layoutParams.width=(DensityUtils.getScreenWidth((Activity) context)-6)/2;
         layoutParams.height=(DensityUtils.getScreenWidth((Activity) context)-6)/2;

         holder.cover.setLayoutParams(layoutParams);
         // The same params object goes to the background, so it always matches the cover's size.
         holder.background.setLayoutParams(layoutParams);

        holder.title.setText(subscribeViews.get(position).getText());
        Glide.with(context).load(subscribeViews.get(position).getImage()).into(holder.cover);
        // The listener keeps the position from bind time; on a tap it reads that item again to
        // fill the extras for the detail screen and the analytics event, which is reported to both
        // analytics calls before the activity starts.
        holder.cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(context,SubscribeDetailActivity.class);
                intent.putExtra("isbscribe", subscribeViews.get(position).getIsSubscribe());
                intent.putExtra("url",subscribeViews.get(position).getImage());
                intent.putExtra("content",subscribeViews.get(position).getText());
                intent.putExtra("id",subscribeViews.get(position).getId());
                HashMap<String, String> eventMap = new HashMap<>();
                eventMap.put("title", subscribeViews.get(position).getText());
                eventMap.put("id", subscribeViews.get(position).getId());
                MobclickAgent.onEvent(context, "select_subscrible_click",eventMap);
                Analytics.reportEvent(context, "select_subscrible_click",eventMap);
                context.startActivity(intent);
            }
        });
    }


    @Override
    public int getItemCount() {
        return subscribeViews.size();
    }

    class SubscribeViewHolder extends RecyclerView.ViewHolder {
        private final ImageView background;
        private ImageView cover;
        private TextView title;



        public SubscribeViewHolder( View view) {
            super(view);
            cover= (ImageView) view.findViewById(R.id.img_jinxuan);
            title= (TextView) view.findViewById(R.id.tv_jinxuan);
            background= (ImageView) view.findViewById(R.id.image_bg);
        }


    }

    /**
     * Clears and refills the same list object rather than swapping the reference; a null argument
     * makes addAll throw.
     */
    public void setData(List<JingxuanBean.BbsSubscribeViewsBean> data){
        if (subscribeViews!=null){
            subscribeViews.clear();
        }
        subscribeViews.addAll(data);
        notifyDataSetChanged();
    }
}
