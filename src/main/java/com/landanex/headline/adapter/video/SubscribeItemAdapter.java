/*
 * A RecyclerView adapter that shows one category's subscribe entries as tiles with a name and a
 * rounded thumbnail, using the same row layout as SelectSubscribeAdapter. onCreateViewHolder and
 * onBindViewHolder delegate to createHolder and bindHolder. Tapping a tile reports "select_click"
 * and opens SubscribeDetailActivity with the entry's subscribe flag, image, text and id. Unlike
 * SelectSubscribeAdapter, it sets no check icon and handles no tap on the check area.
 */
package com.landanex.headline.adapter.video;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.landanex.headline.R;
import com.landanex.headline.bean.serach.SubscribeClassify.SubscribeClassifyViewsBean;
import com.landanex.headline.ui.common.RoundedCornersTransform;
import com.landanex.headline.ui.serach.SubscribeDetailActivity;
import com.landanex.headline.utils.analytics.Analytics;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class SubscribeItemAdapter extends RecyclerView.Adapter {
    private List<SubscribeClassifyViewsBean.BbsSubscribeViewsBean> items;
    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only returns holders built by createHolder.
        bindHolder((ItemViewHolder) holder, position);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemViewHolder holder = createHolder(parent, viewType);
        return holder;
    }
    /**
     * The list is kept by reference; SubscribeClassifyAdapter may pass a category's own entry list
     * here.
     */
    public SubscribeItemAdapter(List<SubscribeClassifyViewsBean.BbsSubscribeViewsBean> items,Context context){
        this.items = items;
        this.context = context;
    }

    public ItemViewHolder createHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_select_list2,parent,false);
        return new ItemViewHolder(view);
    }

    public void bindHolder(final ItemViewHolder holder, final int position) {

        holder.nameText.setText(items.get(position).getText());

        // No fixed size is requested here, unlike the 60dp square in SelectSubscribeAdapter; only
        // the rounded corner transform is applied.
        Glide.with(context).load(items.get(position).getImage())
                .transform(new RoundedCornersTransform(context, 10)).into(holder.photo);
        // The listener captures this bind's position and reads the entry from the list when
        // tapped.
        holder.frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//跳转到详情
                MobclickAgent.onEvent(context, "select_click");
                Analytics.reportEvent(context, "select_click");
                Intent intent = new Intent(context, SubscribeDetailActivity.class);
                // These extra keys match those sent by SelectSubscribeAdapter, so the detail
                // screen reads either source the same way.
                intent.putExtra("isbscribe",items.get(position).getIsSubscribe());
                intent.putExtra("url",items.get(position).getImage());
                intent.putExtra("content",items.get(position).getText());
                intent.putExtra("id",items.get(position).getId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return  items.size();
    }

   /**
    * All six views of layout_select_list2 are looked up, though binding here uses only the frame,
    * photo and name.
    */
   class ItemViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout frame;
        private ImageView photo;
        private TextView nameText;
        private RelativeLayout clickArea;
        private ImageView checkIcon;
        private ProgressBar progressBar;

       public ItemViewHolder(View itemView) {
            super(itemView);
            frame = (LinearLayout) itemView.findViewById(R.id.frame_layout);
            photo = (ImageView) itemView.findViewById(R.id.image_photo);
            nameText = (TextView) itemView.findViewById(R.id.text_name);
            clickArea = (RelativeLayout) itemView.findViewById(R.id.re_click);
            checkIcon = (ImageView) itemView.findViewById(R.id.select_check);
            progressBar = (ProgressBar) itemView.findViewById(R.id.select_bar);
        }
    }
}
