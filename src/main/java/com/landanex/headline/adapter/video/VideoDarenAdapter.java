/*
 * Lists video topics in a RecyclerView as cards with an optional large image, a title, view count,
 * forum name, author and tag chips. The constructor works out image and text sizes once from the
 * screen width, so the context must be an Activity. bindItem fills each card from its topic and
 * sets a click handler. The handler records analytics under the given prefix, stores the topic in
 * the viewed-topics table and opens the video detail screen, then greys the title and raises the
 * view count before rebinding the row. setTopics swaps the whole list.
 */
package com.landanex.headline.adapter.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.landanex.headline.R;
import com.landanex.headline.bean.strategy.TopicViewed;
import com.landanex.headline.bean.video.VideoTopic;
import com.landanex.headline.db.dao.TopicViewedDao;
import com.landanex.headline.ui.daren.TagView;
import com.landanex.headline.ui.strategy.BbsImageUrls;
import com.landanex.headline.ui.video.VideoDetailActivity;
import com.landanex.headline.utils.DateUtils;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.ImageUtil;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.analytics.Analytics;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class VideoDarenAdapter extends RecyclerView.Adapter {

    ArrayList<VideoTopic> topics;
    Context context;
    LayoutInflater inflater;

    int screenWidth;
    int itemWidth; //单项主题展示宽度
    int columnWidth; //一列主题展示宽度
    int imageHeight; //图片高度
    int textWidth; //文字可显示宽度
    /**
     * Joined with "_module_click" to form the event name sent to both analytics services on a card
     * tap.
     */
    String eventPrefix;


    /**
     * Passed unchanged to the detail screen as the logKey extra.
     */
    String logKey;
    boolean showCover = true;
    boolean showLabel = false;



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((VideoHolder) holder, position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public VideoDarenAdapter(Context context, ArrayList<VideoTopic> topics, String eventPrefix, String logKey) {
        this.context = context;
        this.eventPrefix = eventPrefix;
        this.topics = topics;
        this.inflater = LayoutInflater.from(context);
        // The cast throws ClassCastException if the adapter is built with a context that is not an
        // Activity.
        screenWidth = DensityUtils.getScreenWidth((Activity) this.context);
        // Example with 3 px per dp on a 1080 px screen: itemWidth 1080-60=1020, columnWidth
        // (1080-75)/2=502 by integer division, imageHeight 1020*340/600=578, textWidth
        // 502-120=382.
        itemWidth = screenWidth - DensityUtils.dpToPx(this.context, 20.0F);
        columnWidth = (screenWidth - DensityUtils.dpToPx(this.context, 25.0F)) / 2;
        imageHeight = (itemWidth * 340) / 600;
        textWidth = columnWidth - DensityUtils.dpToPx(this.context, 40.0F);
        this.logKey = logKey;
    }

    public VideoHolder createHolder(ViewGroup parent, int viewType) {
        return new VideoHolder(inflater.inflate(R.layout.item_video_daren,
                parent, false));
    }

    public void bindItem(final VideoHolder holder, final int position) {

        // Rows are recycled, so the photo layout is hidden when a topic has no image and made
        // visible again inside loadImage when one is present.
        if (StringUtils.isNotEmpty((Object) topics.get(position).getImg())) {
            loadImage(holder, topics.get(position).getImg());
        } else {
            holder.photoLayout.setVisibility(View.GONE);
        }
        applyTitleStyle(holder.titleView, topics.get(position).getSubject(), topics.get(position).getId());

        // The count view shows only when the topic has a fake browse value, hiding on recycled
        // rows that had one before.
        if (StringUtils.isEmpty((Object) topics.get(position).getFakeBrowse())) {
            holder.viewCountView.setVisibility(View.GONE);
        } else {
            holder.viewCountView.setVisibility(View.VISIBLE);
            holder.viewCountView.setText("" + topics.get(position).getFakeBrowse());
        }


        if (StringUtils.isEmpty((Object) topics.get(position).getForumName())) {
            holder.belongView.setVisibility(View.GONE);
        } else {
            holder.belongView.setVisibility(View.VISIBLE);
            holder.belongView.setText(topics.get(position).getForumName());
        }

        // Prefers the public name and falls back to the nickname when the public name is empty.
        if (StringUtils.isEmpty((Object) topics.get(position).getPublicName())) {
            holder.subscribeView.setText(topics.get(position).getNickname());
        } else {
            holder.subscribeView.setText(topics.get(position).getPublicName());
        }

        // Clearing first is needed because a recycled row still holds the chips of its previous
        // topic; without it chips would pile up.
        holder.tagContainer.removeAllViews();
        // The "精" chip for perfect topics always comes before the member tabs, which follow in
        // list order.
        if (topics.get(position).isPerfect()) {
            TagView tagView = new TagView(context,null);
            tagView.setText("精");
            holder.tagContainer.addView(tagView);
        }

        List<String> memberTabs = topics.get(position).getMemberTabs();

        if(memberTabs!=null&&memberTabs.size()>0){
            for (int i=0;i<memberTabs.size();i++){

                TagView tagView = new TagView(context,null);
                tagView.setText(memberTabs.get(i));
                holder.tagContainer.addView(tagView);
            }
        }

        (holder.rootView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, eventPrefix + "_module_click");
                Analytics.reportEvent(context, eventPrefix + "_module_click");
                TopicViewedDao topicViewedDao = new TopicViewedDao(context);
                // Records the topic id, subject and current time in the local viewed-topics table
                // before leaving the screen.
                topicViewedDao.insert(new TopicViewed(topics.get(position).getId(), topics.get(position).getSubject(), DateUtils.getCurrentTime()));
                Intent intent;
                if (position== 0) {
                    intent = new Intent(context, VideoDetailActivity.class);
                } else {
                    intent = new Intent(context, VideoDetailActivity.class);
                }

                if (StringUtils.isNotEmpty((Object) topics.get(position).getImg()))
                    intent.putExtra("image", topics.get(position).getImg());

                intent.putExtra("topicId", topics.get(position).getId());
                intent.putExtra("title", topics.get(position).getSubject());
                intent.putExtra("headLine", true);
                intent.putExtra("theme", true);
                intent.putExtra("logKey", logKey);
                context.startActivity(intent);
                // Greys the title at once; the rebind from notifyItemChanged then sets the colour
                // again through applyTitleStyle.
                holder.titleView.setTextColor(context.getResources().getColor(R.color.gray_88));
                // Raises the count held in the list so the rebound row shows the new value without
                // a reload.
                topics.get(position).setFakeBrowse(topics.get(position).getFakeBrowse() + 1);
                notifyItemChanged(position);
            }
        });
    }

    /**
     * Only the first comma-separated URL is loaded, e.g. "a.jpg,b.jpg" loads a.jpg. The photo is
     * given full width and the precomputed imageHeight, and the URL is normalized for screenWidth
     * by imageHeight.
     */
    private void loadImage(VideoHolder holder, String imageUrls) {


        holder.photoLayout.setVisibility(View.VISIBLE);
        String[] urls = imageUrls.split(",");

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.photoView.getLayoutParams();
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.height = imageHeight;

        Glide.with(context)
                .load(ImageUtil.normalizeImageUrl(urls.length > 0 ? urls[0] : "", screenWidth, imageHeight))
                .into(holder.photoView);
    }

    /**
     * Hides the title when it is empty; otherwise trims it and picks gray_88 when topicId is in
     * BbsImageUrls.pendingUrls and gray_6c when it is not, so that shared set decides which titles
     * look like tapped ones.
     */
    public void applyTitleStyle(TextView titleView, String title, String topicId) {
        if (StringUtils.isEmpty((Object) title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title.trim());
            if (BbsImageUrls.pendingUrls != null && BbsImageUrls.pendingUrls.contains(topicId)) {
                titleView.setTextColor(context.getResources().getColor(R.color.gray_88));
            } else {
                titleView.setTextColor(context.getResources().getColor(R.color.gray_6c));
            }
        }
    }


    /**
     * Returns the position as the id, so ids follow list order rather than topic identity.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }

    /**
     * Keeps the new list by reference and redraws every card.
     */
    public void setTopics(ArrayList<VideoTopic> topics) {
        this.topics = topics;
        notifyDataSetChanged();
    }

    class VideoHolder extends RecyclerView.ViewHolder {

        View rootView;
        TextView titleView;
        TextView viewCountView;
        TextView belongView;
        TextView subscribeView;
        ImageView photoView;
        RelativeLayout photoLayout;
        LinearLayout tagContainer;


        public VideoHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.text_ob_title);
            belongView = (TextView) itemView.findViewById(R.id.text_belong);
            subscribeView = (TextView) itemView.findViewById(R.id.text_subscibe);
            viewCountView = (TextView) itemView.findViewById(R.id.text_ob_view);
            // Holds the tag chips that bindItem clears and refills on each bind.
            tagContainer = (LinearLayout) itemView.findViewById(R.id.ll_container_tv);
            photoView = (ImageView) itemView.findViewById(R.id.image_ob_photo);
            photoLayout = (RelativeLayout) itemView.findViewById(R.id.re_one_big);
            rootView = itemView;
        }


    }

}
