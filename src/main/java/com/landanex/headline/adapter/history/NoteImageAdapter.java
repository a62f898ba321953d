/*
 * Shows note images in a two-column grid, each loaded and resized to a square whose size comes
 * from the screen width. A row shows a GIF badge when the image's category key is gif and a topic
 * title when one exists. Tapping the image opens the note detail screen with the topic id. The
 * adapter keeps its own list: setImages replaces its contents and addImages appends to it.
 */
package com.landanex.headline.adapter.history;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.bean.personalcenter.AppBbsPostsImgView;
import com.landanex.headline.ui.daren.NoteDetailActivity;
import com.landanex.headline.ui.personalcenter.ImageLoader;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.ImageUtil;
import com.landanex.headline.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片笔记Adapter
 */
public class NoteImageAdapter extends RecyclerView.Adapter {

    List<AppBbsPostsImgView> images;
    Context context;
    LayoutInflater inflater;
    /**
     * Side length in pixels of each square cell, fixed at construction.
     */
    int imageSize = 0;

    public NoteImageAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.images = new ArrayList<>();
        // Half of the screen width less 20 dp. For instance, a 1080 px wide screen where dpToPx
        // gives 60 yields (1080 - 60) / 2 = 510. The cast means the context passed in must be an
        // Activity.
        this.imageSize = (DensityUtils
                .getScreenWidth((Activity) context) - DensityUtils
                .dpToPx(context, 20.0F)) / 2;
    }

    public void setImages(List<AppBbsPostsImgView> images) {
        // Copies into the adapter's own list, so later changes to the caller's list do not reach
        // the adapter.
        this.images.clear();
        this.images.addAll(images);
        notifyDataSetChanged();
    }

    public void addImages(List<AppBbsPostsImgView> newImages) {
        // Appends after the existing images, while the whole set is still refreshed.
        this.images.addAll(newImages);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_tag_3_grid, parent, false);
        return new NoteImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        NoteImageViewHolder nih = (NoteImageViewHolder)holder;
        final AppBbsPostsImgView image = images.get(position);
        // The URL is normalized for the cell size, and the same size is passed to the loader along
        // with a placeholder drawable.
        ImageLoader.loadImageResized(context, ImageUtil.normalizeImageUrl(image.getUrl(),
                imageSize, imageSize), nih.imageView, imageSize, imageSize,
                R.drawable.waterfall_deflaut_goods);
        // The comparison ignores case, and a null key is handled because the literal is the
        // receiver.
        if("gif".equalsIgnoreCase(image.getCateKey())){
            nih.gifBadge.setVisibility(View.VISIBLE);
        }else{
            nih.gifBadge.setVisibility(View.GONE);
        }
        // A null or empty title hides the caption; visibility is set on both branches because
        // holders are reused.
        if(TextUtils.isEmpty((image.getTopicTitle()))){
            nih.descText.setVisibility(View.GONE);
        }else {
            nih.descText.setVisibility(View.VISIBLE);
            nih.descText.setText(StringUtils.nullToEmpty(image.getTopicTitle()));
        }
        nih.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NoteDetailActivity.class);
                // Only the topic id is passed to the detail screen.
                intent.putExtra("topicId",image.getTopicId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    private class NoteImageViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        ImageView gifBadge;
        TextView descText;

        public NoteImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image_label);
            gifBadge = (ImageView) itemView.findViewById(R.id.iv_gif);
            descText = (TextView) itemView.findViewById(R.id.tv_tag_desc);
        }
    }
}
