/*
 * Feeds a RecyclerView grid of tag cards. Each card shows "#" plus the tag value, a photo count
 * and the first post image scaled to a square cell. The cell width is computed once in the
 * constructor and shared by every holder through one LayoutParams object. setItems replaces the
 * whole list, while appendItems first drops a trailing "other" entry and then adds the next page.
 * Tapping a card opens TagAggregationActivity for that tag and the member passed in.
 */
package com.landanex.headline.adapter3;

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

import com.landanex.headline.R;
import com.landanex.headline.bean.personalcenter.AppBbsPostsImgView;
import com.landanex.headline.bean.personalcenter.AppBbsTabValueView;
import com.landanex.headline.ui.personalcenter.ImageLoader;
import com.landanex.headline.ui.serach.TagAggregationActivity;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.ImageUtil;
import com.landanex.headline.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TagAdapter2 extends RecyclerView.Adapter {

    Context context;
    int imageSize,padding;
    LinearLayout.LayoutParams itemParams;
    LayoutInflater inflater;
    ArrayList<AppBbsTabValueView> items;
    String memberId;

    public TagAdapter2(Context context,String memberId)
    {
        this.context = context;
        this.memberId = memberId;
        padding = DensityUtils.dip2px(context, 10.0F);
        // Two columns: the screen width less 30dp, halved. For example, 1080px at density 3 gives
        // (1080 - 90) / 2 = 495px. The cast requires context to be an Activity.
        imageSize = (DensityUtils.getScreenWidth((Activity) context) - DensityUtils.dip2px(context, 30.0F)) / 2;
        // A single LayoutParams with fixed width and wrap-content height is assigned to every
        // holder's image.
        itemParams = new LinearLayout.LayoutParams(imageSize, LinearLayout.LayoutParams.WRAP_CONTENT);
        inflater = LayoutInflater.from(context);
        items = new ArrayList<AppBbsTabValueView>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_mylabel_grid,parent,false);
        return new TagHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TagHolder tagHolder = (TagHolder)holder;
        final AppBbsTabValueView tabValue = items.get(position);
        tagHolder.photoText.setText(context.getString(R.string.suipai_count, StringUtils
                .integerToString(tabValue.getImgCount())));
        List<AppBbsPostsImgView> appBbsPostsImgViews = tabValue.getAppBbsPostsImgViews();
        tagHolder.nameText.setText("#"+tabValue.getValue());
        // The first image is used only when the list is non-empty and its URL is non-empty, and
        // the list itself must not be null. Otherwise the placeholder is set, which also replaces
        // any image left on a recycled holder.
        if(appBbsPostsImgViews.size() > 0 && StringUtils.isNotEmpty((Object) appBbsPostsImgViews.get(0).getUrl()))
        {
            // Both the URL normalization and the loader get imageSize for width and height, with
            // the placeholder as the fallback.
            ImageLoader.loadImageResized(context,
                    ImageUtil.normalizeImageUrl(appBbsPostsImgViews.get(0).getUrl(), imageSize,
                            imageSize), tagHolder.labelImage, imageSize, imageSize, R.drawable.waterfall_deflaut_goods);
        }else{
            tagHolder.labelImage.setImageResource(R.drawable.waterfall_deflaut_goods);
        }
        tagHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Along with the tag value and id, passes the constructor's member id and type
                // "2".
                Intent intent = new Intent(context, TagAggregationActivity.class);
                intent.putExtra("value", tabValue.getValue());
                intent.putExtra("valueId", tabValue.getId());
                intent.putExtra("fromMemberId", memberId);
                intent.putExtra("type", "2");
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Removes the last item only when it is marked other, so an appended page does not leave that
     * entry in the middle of the list.
     */
    void removeOtherTab(){
        if(items.size() > 0){
            AppBbsTabValueView tabValue = items.get(items.size() - 1);
            if(tabValue.isOther()){
                items.remove(tabValue);
            }
        }

    }

    /**
     * Replaces the contents without calling removeOtherTab, so a trailing other entry in the new
     * list is kept.
     */
    public void setItems(ArrayList<AppBbsTabValueView> items)
    {
        this.items.clear();
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    public void appendItems(ArrayList<AppBbsTabValueView> items)
    {
        removeOtherTab();
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    /**
     * Finds the card's views once when the holder is created.
     */
    private class TagHolder extends RecyclerView.ViewHolder
    {
        RelativeLayout rootLayout;
        ImageView labelImage;
        TextView nameText,photoText;
        public TagHolder(View itemView) {
            super(itemView);
            rootLayout = (RelativeLayout)itemView.findViewById(R.id.re_grid_pac);
            nameText = (TextView)itemView.findViewById(R.id.text_name);
            photoText = (TextView)itemView.findViewById(R.id.text_photo);
            labelImage = (ImageView)itemView.findViewById(R.id.image_label);
            // Gives every card image the shared square-width params, so all cells match imageSize.
            labelImage.setLayoutParams(itemParams);
        }
    }

}
