/*
 * Shows tags in a RecyclerView as square tiles sized for two per row, each with an image or plain
 * background, its name and a follow button. The adapter owns the list: setTags replaces it, and
 * appendTags extends it after first dropping a trailing "other" tag. The follow button posts to
 * the server and, on success, flips the tag's isFollowed field in place and redraws the button
 * through updateFollowState. An isFollowed of -1 means not followed, and any other value means
 * followed. Tapping the tile opens TagAggregationActivity for a result, so the context must be a
 * FragmentActivity.
 */
package com.landanex.headline.adapter3;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.landanex.headline.R;
import com.landanex.headline.bean.personalcenter.AppBbsTabValueView;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.network.volley.IRequest;
import com.landanex.headline.network.volley.IResponse;
import com.landanex.headline.network.volley.VolleyService;
import com.landanex.headline.ui.serach.TagAggregationActivity;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.ImageUtil;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.analytics.Analytics;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TagAdapter extends RecyclerView.Adapter {
    /**
     * Owned list. setTags copies items into it, so later changes to the caller's list do not show
     * here.
     */
    List<AppBbsTabValueView> tags = new ArrayList<>();
    int itemWidth;
    int itemHeight;
    LayoutInflater inflater;
    String fromMemberId;
    public TagAdapter(Context context,String fromMemberId) {
        this.fromMemberId = fromMemberId;
        this.context = context;
        // Fits two tiles per row after 30dp of total margin. If dip2px gives 90 pixels for 30dp, a
        // 1080-pixel screen makes each tile (1080 - 90) / 2 = 495 pixels wide, and the height
        // matches for a square.
        itemWidth = (SKGHeadlineApplication.getScreenWidth() - DensityUtils.dip2px(this.context,30.0F)) / 2;
        itemHeight = itemWidth;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Assigned in the constructor before itemWidth is computed; also used for colours, Glide and
     * starting the aggregation activity.
     */
    Context context;

    private class TagViewHolder extends RecyclerView.ViewHolder {
        ImageView tagImage;
        View mask;
        TextView tagNameText;
        TextView followButton;
        LinearLayout followLayout;
        FrameLayout tagFrame;

        public TagViewHolder(View itemView) {
            super(itemView);
            tagImage = (ImageView) itemView.findViewById(R.id.iv_tag_img);
            mask = itemView.findViewById(R.id.view_meng);
            followButton = (TextView) itemView.findViewById(R.id.btn_attention);
            followLayout = (LinearLayout) itemView.findViewById(R.id.layout);
            tagNameText = (TextView) itemView.findViewById(R.id.tv_tag_name);
            tagFrame = (FrameLayout) itemView.findViewById(R.id.frame_tag);
        }
    }

    /**
     * Draws the button for the current isFollowed value and rebinds the click, so the tile stays
     * toggleable after each response. The drawing matches onBindViewHolder.
     */
    private void updateFollowState(final TextView followButton,final AppBbsTabValueView tag,final LinearLayout followLayout){
        if(tag.getIsFollowed() == -1) {
            followButton.setText(R.string.attention);
            followButton.setTextColor(Color.WHITE);
            followLayout.setBackgroundColor(context.getResources().getColor(R.color.red_f2));
            followButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_white,0,0,0);
        }else{
            followButton.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            followButton.setText(R.string.attentioned);
            followButton.setTextColor(context.getResources().getColor(R.color.gray_99));
            followLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        followLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFollow(followButton,tag,followLayout);
            }
        });
    }

    /**
     * Posts one request whose operate parameter is empty to follow or "delete" to unfollow, chosen
     * from isFollowed when the params are built. Success flips the value (-1 to 0, otherwise to
     * -1), logs unfollows to both analytics services and redraws. A failure leaves the tag and
     * view unchanged.
     */
    private void toggleFollow(final TextView followButton,final AppBbsTabValueView tag,final LinearLayout followLayout){
        String url = "https://api.newsapp.example/ec/tab/v1/bbsTabValues.htm";
        VolleyService.newInstance(url)
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String method) {
                        HashMap<String, String> params = new HashMap<>();
                        // The session id comes from stored preferences under "sid".
                        params.put("sid", PrefsHelper.getInstance(TagAdapter.this.context).getString("sid"));
                        params.put("tabValueId",tag.getId());
                        params.put("tabValue",tag.getValue());
                        if(tag.getIsFollowed() ==-1){
                            params.put("operate","");
                        }else{
                            params.put("operate","delete");
                        }
                        return params;
                    }
                })
                .setResponse(new IResponse<Object>() {
                    @Override
                    public void onSuccess(String s, String s1, Object o) {
                        if(tag.getIsFollowed() ==-1){
                            tag.setIsFollowed(0);
                        }else{
                            MobclickAgent.onEvent(context, "tag_cancel");
                            Analytics.reportEvent(context, "tag_cancel");
                            tag.setIsFollowed(-1);
                        }
                        updateFollowState(followButton,tag,followLayout);
                    }

                    @Override
                    public void onFailure(String s, int i, String s1) {

                    }
                }).doPost();
    }

    public void setTags(ArrayList<AppBbsTabValueView> tags) {
        this.tags.clear();
        this.tags.addAll(tags);
        notifyDataSetChanged();
    }

    /**
     * Drops a trailing "other" tag before appending, so the new tags follow the last regular one.
     */
    public void appendTags(ArrayList<AppBbsTabValueView> tags){
        this.removeOtherTag();
        notifyDataSetChanged();
        this.tags.addAll(tags);
    }

    /**
     * Only the last item is checked; an "other" tag elsewhere, or an empty list, is left alone.
     */
    void removeOtherTag(){
        if(tags.size() > 0){
            AppBbsTabValueView otherTabValue = tags.get(tags.size() -1);
            if(otherTabValue.isOther()){
                tags.remove(otherTabValue);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent but not attached, so the tile gets layout params from the
        // RecyclerView.
        View view = inflater.inflate(R.layout.layout_attention_tag_item, parent, false);
        return new TagViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final TagViewHolder viewHolder = (TagViewHolder) holder;
        final AppBbsTabValueView tag = getTagAt(position);
        // Same drawing as updateFollowState. The listener is reset on each bind so it always
        // refers to the tag at this position.
        if(tag.getIsFollowed() == -1) {
            viewHolder.followButton.setText(R.string.attention);
            viewHolder.followButton.setTextColor(Color.WHITE);
            viewHolder.followLayout.setBackgroundColor(context.getResources().getColor(R.color.red_f2));
            viewHolder.followButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_white,0,0,0);
        }else{
            viewHolder.followButton.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            viewHolder.followButton.setText(R.string.attentioned);
            viewHolder.followButton.setTextColor(context.getResources().getColor(R.color.gray_99));
            viewHolder.followLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        viewHolder.followLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFollow(viewHolder.followButton,tag,viewHolder.followLayout);
            }
        });
        // Without an image the tile shows a plain drawable at tile size and hides the mask. With
        // one, the mask is sized to the tile and Glide loads the URL normalized for the tile size
        // into a square of itemWidth.
        if (TextUtils.isEmpty(tag.getImg())) {
            viewHolder.tagImage.setImageResource(R.drawable.shape_yellow_bg);
            viewHolder.mask.setVisibility(View.GONE);
            viewHolder.tagImage.setLayoutParams(new FrameLayout.LayoutParams(itemWidth, itemHeight));
        } else {
            viewHolder.mask.setVisibility(View.VISIBLE);
            viewHolder.mask.setLayoutParams(new FrameLayout.LayoutParams(itemWidth, itemHeight));
            Glide.with(context)
                    .load(ImageUtil.normalizeImageUrl(tag.getImg(),itemWidth,itemHeight))
                    .override(itemWidth,itemWidth)
                    .placeholder(R.drawable.waterfall_deflaut_goods)
                    .into(viewHolder.tagImage);
        }
        // Tag names are shown with a leading "#".
        viewHolder.tagNameText.setText("#" + tag.getValue());
        viewHolder.tagFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TagAggregationActivity.class);
                intent.putExtra("value",tag.getValue());
                intent.putExtra("valueId",tag.getId());
                intent.putExtra("fromMemberId",fromMemberId);
                // Other tags open the aggregation view as type "2" and regular tags as "1". The
                // result returns to the activity under request code 100.
                if(tag.isOther()){
                    intent.putExtra("type","2");
                }else{
                    intent.putExtra("type","1");
                }
                ((FragmentActivity)context).startActivityForResult(intent,100) ;
            }
        });
    }

    /**
     * No bounds check; an out-of-range position throws from List.get.
     */
    public AppBbsTabValueView getTagAt(int postion) {
        return tags.get(postion);
    }


    @Override
    public int getItemCount() {
        return tags.size();
    }
}
