/*
 * Shows the sub-forums of one video forum as a RecyclerView of category labels and highlights one
 * selected entry. A tap on a label logs an analytics event named from that forum's key. It then
 * passes the forum to the ResultCallback, records it as selected and redraws all rows so only that
 * label stays highlighted. The host can also move the highlight through setSelectedPosition.
 */
package com.landanex.headline.adapter2;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.landanex.headline.R;
import com.landanex.headline.bean.video.VideoForum;
import com.landanex.headline.databinding.ItemCategoryBinding;
import com.landanex.headline.utils.ResultCallback;
import com.landanex.headline.utils.analytics.Analytics;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class VideoChannelAdapter extends RecyclerView.Adapter<VideoChannelAdapter.ViewHolder> {
    Context context;
    LayoutInflater inflater;
    ArrayList<VideoForum> forums;
    ResultCallback selectListener;
    /**
     * Index of the highlighted entry, starting at the first sub-forum.
     */
    int selectedPosition = 0;

    public VideoChannelAdapter(Context context, VideoForum forum, ResultCallback selectListener){
        this.context = context;
        // Keeps the forum's own sub-forum list by reference, and the list must be non-null for
        // getItemCount.
        this.forums = forum.getSubs();
        inflater = LayoutInflater.from(context);

        this.selectListener = selectListener;
    }

    public void setSelectedPosition(int position){
        this.selectedPosition = position;
        super.notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindChannel(holder, position);
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        ItemCategoryBinding binding;

        public ViewHolder(View itemView) {
            super(itemView);
            // Binds the generated binding class to the already inflated row view, giving typed
            // access to content and rootLayout.
            binding = (ItemCategoryBinding) DataBindingUtil.bind(itemView);
        }
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_category, parent, false));
    }

    public void bindChannel(ViewHolder holder, final int position) {
        // Every bind sets one of the two colours, so recycled rows never keep an old highlight.
        if(selectedPosition == position) {
            holder.binding.content.setTextColor(context.getResources().getColor(R.color.red_f2));
        }else{
            holder.binding.content.setTextColor(context.getResources().getColor(R.color.gray_6c));
        }

        holder.binding.content.setText(forums.get(position).getName());

        holder.binding.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For example, a sub-forum with key k logs the event k_channel_click through both
                // analytics calls before the callback runs.
                MobclickAgent.onEvent(context,forums.get(position).getKey()+ "_channel_click");
                Analytics.reportEvent(context,forums.get(position).getKey()+ "_channel_click");

                selectListener.onResult(forums.get(position));
                // Uses the position captured at bind time, then refreshes every row so the
                // previously highlighted label turns back to gray.
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id.
        return position;
    }

    @Override
    public int getItemCount() {
        return forums.size();
    }
}
