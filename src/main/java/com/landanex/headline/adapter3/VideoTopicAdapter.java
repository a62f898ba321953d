/*
 * Feeds an AdapterView with video topics. Each row shows a title and a cover and opens
 * VideoDetailActivity when tapped. setVideoList replaces the items and asks the view to redraw,
 * and getView reuses recycled rows through a holder kept in the view's tag.
 */
package com.landanex.headline.adapter3;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.landanex.headline.R;
import com.landanex.headline.bean.personalcenter.VideoTopicBean;
import com.landanex.headline.ui.video.VideoDetailActivity;
import com.landanex.headline.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoTopicAdapter extends BaseAdapter {
    /**
     * Never null, so setVideoList always clears and refills this same list.
     */
    private List<VideoTopicBean.VideoTopicViewsBean> videoList = new ArrayList<VideoTopicBean.VideoTopicViewsBean>();
    private Context context;

    public VideoTopicAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return videoList.size();
    }

    @Override
    public Object getItem(int position) {
        return videoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        VideoTopicViewHolder holder;
        // A new row inflates the layout and stores its child views in the tag; a recycled row
        // reads them back. The cast therefore needs convertView to have come from this adapter.
        if (convertView == null) {
            holder = new VideoTopicViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_myvideo_adapter, parent, false);
            holder.titleView = (TextView) convertView.findViewById(R.id.text_video);
            holder.coverView = (ImageView) convertView.findViewById(R.id.image_video);
            holder.gifView = (ImageView) convertView.findViewById(R.id.image_gif);
            convertView.setTag(holder);
        } else {
            holder = (VideoTopicViewHolder) convertView.getTag();
        }
        holder.titleView.setText(videoList.get(position).getSubject());
        // Glide loads the raw url without resizing or a placeholder.
        Glide.with(context).load(videoList.get(position).getImg()).into(holder.coverView);
        // Each getView sets a fresh listener. It adds the "image" extra only for a non-empty url,
        // sends the id as "topicId", and sets logKey to "userinfo".
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                if (position == 0) {
                    intent = new Intent(context, VideoDetailActivity.class);
                } else {
                    intent = new Intent(context, VideoDetailActivity.class);
                }
                if (StringUtils.isNotEmpty(videoList.get(position).getImg())) {
                    intent.putExtra("image", videoList.get(position).getImg());
                }
                intent.putExtra("topicId", videoList.get(position).getId());
                intent.putExtra("title", videoList.get(position).getSubject());
                intent.putExtra("headLine", true);
                intent.putExtra("theme", true);
                intent.putExtra(
                        "logKey",
                        "userinfo");
                context.startActivity(intent);

            }
        });

        return convertView;
    }

    public void setVideoList(List<VideoTopicBean.VideoTopicViewsBean> videoList) {
        if (this.videoList != null) {
            this.videoList.clear();
        }
        // addAll copies the element references into this adapter's own list, so later changes to
        // the caller's list do not show here.
        this.videoList.addAll(videoList);
        notifyDataSetChanged();
    }

    /**
     * Holds a row's looked-up views so a recycled row skips findViewById.
     */
    class VideoTopicViewHolder {
        private TextView titleView;
        private ImageView coverView;
        private ImageView gifView;
    }


}
