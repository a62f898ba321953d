/*
 * Lists video topics as cards with a cover image, title, view count, forum name and author, and
 * opens the video detail screen when a card is tapped. The caller supplies the list, and setData
 * swaps in a new list reference and redraws. Sizes are computed once in the constructor from the
 * screen width, so the context must be an Activity. A tap records the topic as viewed in the local
 * database, reports an analytics event named after the module, starts the detail screen, greys the
 * title and raises the shown view count in memory before rebinding that row.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.landanex.headline.R;
import com.landanex.headline.bean.strategy.TopicViewed;
import com.landanex.headline.bean.video.VideoTopic;
import com.landanex.headline.db.dao.TopicViewedDao;
import com.landanex.headline.ui.strategy.BbsImageUrls;
import com.landanex.headline.ui.video.VideoDetailActivity;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.DateUtils;
import com.landanex.headline.utils.ImageUtil;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.analytics.Analytics;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class VideoInterestAdapter extends RecyclerView.Adapter {

    Context context;
    /**
     * Held by reference, not copied, so the click handler's view-count update writes into the
     * caller's list.
     */
    ArrayList<VideoTopic> videoTopics;
    LayoutInflater inflater;
    boolean firstBind = true;
    boolean loading = false;
    String moduleName;
    int screenWidth, itemWidth, halfItemWidth, coverHeight, cellCoverHeight;
    String logKey;

    public VideoInterestAdapter(Context context, ArrayList<VideoTopic> videoTopics, String moduleName,String logKey) {
        this.context = context;
        this.moduleName = moduleName;
        this.videoTopics = videoTopics;
        inflater = LayoutInflater.from(context);
        screenWidth = DensityUtils.getScreenWidth((Activity) context);
        // For a 1080-pixel screen where 20 dp is 60 pixels, itemWidth is 1020 and coverHeight is
        // 1020*340/600 = 578; multiplying before the integer division keeps the 600:340 ratio
        // without losing precision early.
        itemWidth = screenWidth - DensityUtils.dip2px(context, 20.0F);
        halfItemWidth = (screenWidth - DensityUtils.dip2px(context, 25.0F)) / 2;
        coverHeight = itemWidth * 340 / 600;
        cellCoverHeight = halfItemWidth - DensityUtils.dip2px(context, 40.0F);
        this.logKey=logKey;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindItem((VideoViewHolder) holder,  position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }



    public VideoViewHolder inflateViewHolder(final ViewGroup parent, int viewType) {
        return new VideoViewHolder(inflater.inflate(R.layout.item_video_interest, parent, false));
    }


    /**
     * Each optional field is hidden when empty and shown otherwise; because holders are recycled,
     * the shown branch must set VISIBLE again in case an earlier item left the view GONE.
     */
    public void bindItem(final VideoViewHolder holder,  final int position) {

        if (StringUtils.isNotEmpty((Object) videoTopics.get(position).getImg())) {
            loadCover(holder, videoTopics.get(position).getImg());
        } else {
            holder.bigContainer.setVisibility(View.GONE);
        }
        bindText(holder.title, videoTopics.get(position).getSubject(), videoTopics.get(position).getId());
        if (StringUtils.isEmpty((Object) videoTopics.get(position).getFakeBrowse())) {
            holder.viewCount.setVisibility(View.GONE);
        } else {
            holder.viewCount.setVisibility(View.VISIBLE);
            // Concatenating with an empty string turns the Integer count into text; passing an int
            // to setText would be read as a string resource id.
            holder.viewCount.setText("" + videoTopics.get(position).getFakeBrowse());

        }
        if (StringUtils.isEmpty((Object) videoTopics.get(position).getForumName())) {
            holder.forumName.setVisibility(View.GONE);
        } else {
            holder.forumName.setVisibility(View.VISIBLE);
            holder.forumName.setText(videoTopics.get(position).getForumName());
        }

        // Prefers the public name and falls back to the nickname when it is empty.
        if (StringUtils.isEmpty((Object) videoTopics.get(position).getPublicName())) {
            holder.nickname.setText(videoTopics.get(position).getNickname());
        } else {
            holder.nickname.setText(videoTopics.get(position).getPublicName());
        }

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //友盟添加打点
                MobclickAgent.onEvent(context, moduleName + "_module_click");
                Analytics.reportEvent(context, moduleName + "_module_click");
                // Saves the topic id, subject and current time as viewed before navigating.
                new TopicViewedDao(context).insert(new TopicViewed(videoTopics.get(position).getId(), videoTopics.get(position).getSubject(), DateUtils.getCurrentTime()));
                Intent intent;
                if (position == 0) {
                    intent = new Intent(context, VideoDetailActivity.class);
                } else {
                    intent = new Intent(context, VideoDetailActivity.class);
                }
                // The image extra is only added when the topic has a cover string.
                if (StringUtils.isNotEmpty((Object) videoTopics.get(position).getImg())) {
                    intent.putExtra("image", videoTopics.get(position).getImg());
                }
                intent.putExtra("topicId", videoTopics.get(position).getId());
                intent.putExtra("title", videoTopics.get(position).getSubject());
                intent.putExtra("headLine",true);
                intent.putExtra("theme",true);
                intent.putExtra("logKey", logKey);
                context.startActivity(intent);
                // Greys the title at once to mark the topic as visited.
                holder.title.setTextColor(context.getResources().getColor(R.color.gray_88));

                // a topic without a browse count starts at one
                Integer fakeBrowse = videoTopics.get(position).getFakeBrowse();
                videoTopics.get(position).setFakeBrowse(fakeBrowse == null ? 1 : fakeBrowse.intValue() + 1);
                // Rebinds only this row so the new count shows; bindItem then sets the title
                // colour again through bindText, based on the pending set.
                notifyItemChanged(position);
            }
        });
    }


    /**
     * Only the first of the comma-separated URLs is shown, passed through normalizeImageUrl with
     * the screen width and coverHeight; the cover's params are set to full width and coverHeight.
     */
    private void loadCover(VideoViewHolder holder, String coverUrls) {
        holder.bigContainer.setVisibility(View.VISIBLE);
        String[] urls = coverUrls.split(",");
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.cover.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = coverHeight;
        Glide.with(context).load(ImageUtil.normalizeImageUrl(urls.length > 0 ? urls[0] : "", screenWidth, coverHeight)).into(holder.cover);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the item id.
        return position;
    }

    @Override
    public int getItemCount() {
        return videoTopics.size();
    }

    /**
     * Replaces the reference instead of copying, so later changes the caller makes to this list
     * show up on the next redraw.
     */
    public void setData(ArrayList<VideoTopic> videoTopics) {
        this.videoTopics=videoTopics;
        notifyDataSetChanged();
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {

        TextView title, viewCount, forumName, nickname;
        ImageView cover;
        RelativeLayout bigContainer;
        View rootView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.text_ob_title);
            forumName = (TextView) itemView.findViewById(R.id.text_belong);
            nickname = (TextView) itemView.findViewById(R.id.text_subscibe);
            viewCount = (TextView) itemView.findViewById(R.id.text_ob_view);
            cover = (ImageView) itemView.findViewById(R.id.image_ob_photo);
            bigContainer = (RelativeLayout) itemView.findViewById(R.id.re_one_big);
            rootView = itemView;
        }
    }


    /**
     * Hides the view for an empty string; otherwise shows the trimmed text in gray_88 when the id
     * is in BbsImageUrls.pendingUrls and gray_6c otherwise, with a null set treated as not
     * containing it.
     */
    public void bindText(TextView textView, String str, String id) {
        if (StringUtils.isEmpty((Object) str)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(str.trim());
            if (BbsImageUrls.pendingUrls!=null&&BbsImageUrls.pendingUrls.contains(id)) {
                textView.setTextColor(context.getResources().getColor(R.color.gray_88));
            } else {
                textView.setTextColor(context.getResources().getColor(R.color.gray_6c));
            }
        }
    }

}
