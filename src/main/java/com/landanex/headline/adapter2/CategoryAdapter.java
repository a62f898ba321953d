/*
 * Binds a list of VideoForum categories to fixed-width tiles, each showing the category name and
 * an icon loaded by Glide, and opens one of two category screens when a tile is tapped. The tile
 * width depends on how many categories there are. updateItemSize works it out from the screen
 * width, both at construction and again in setCategories, and bindItem applies it to each tile's
 * root layout. Every click first reports an event named after the category's key. It then opens
 * CategaryFirstStageActivity when the category's hasVideoTopic flag is exactly "Y", and
 * CategaryActivity otherwise, passing the category as the "categary" extra.
 */
package com.landanex.headline.adapter2;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.landanex.headline.R;
import com.landanex.headline.bean.video.VideoForum;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.databinding.ItemNewhotCategoryBinding;
import com.landanex.headline.ui.strategy.CategaryActivity;
import com.landanex.headline.ui.strategy.CategaryFirstStageActivity;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.analytics.Analytics;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter {
    /**
     * The list being shown. setCategories replaces this reference, and every count and lookup
     * reads it at the time of the call.
     */
    ArrayList<VideoForum> categories;
    /**
     * Pixel width given to each tile's root layout. It is recomputed whenever a new list is set.
     */
    int itemWidth;
    int itemHeight;
    /**
     * Top and bottom padding of each tile in pixels, taken from 15 dp.
     */
    int itemPadding;
    Context context;
    LayoutInflater inflater;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder v, int position) {
        // The cast holds because onCreateViewHolder only ever returns a CategoryHolder.
        this.bindItem((CategoryHolder) v, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createHolder(parent, viewType);
    }

    public CategoryAdapter(Context context, ArrayList<VideoForum> categories) {
        this.context = context;
        this.categories = categories;
        this.inflater = LayoutInflater.from(context);
        // Sizes are computed before any bind, because bindItem reads itemWidth.
        this.updateItemSize(categories.size());
    }

    /**
     * Chooses the tile width from the item count: more than four items gives 2/9 of the usable
     * width, and four or fewer gives a quarter of it. The usable width is the screen width minus 5
     * dp. For example, on a 1080 px screen where 5 dp comes to 15 px, five items give 1065 / 9 =
     * 118 (integer division comes first), times 2 = 236 px, while four items give 1065 / 4 = 266
     * px.
     */
    public void updateItemSize(int size) {
        if (size > 4) {
            this.itemWidth = (SKGHeadlineApplication.getScreenWidth() - DensityUtils.dpToPx
                    (context, 5.0F)) / 9 * 2;
        } else {
            this.itemWidth = (SKGHeadlineApplication.getScreenWidth() - DensityUtils.dpToPx
                    (context, 5.0F)) / 4;
        }
        this.itemHeight = DensityUtils.dpToPx(context, 37.0F);
        this.itemPadding = DensityUtils.dpToPx(context, 15.0F);
    }

    public CategoryHolder createHolder(ViewGroup parent, int viewType) {
        return new CategoryHolder(inflater.inflate(R.layout.item_newhot_category, parent, false));
    }

    public void bindItem(CategoryHolder holder, final int position) {
        // A new LayoutParams is set on every bind, so a recycled tile always takes the current
        // itemWidth, even after setCategories has changed it.
        RecyclerView.LayoutParams rootLayoutParams = new RecyclerView.LayoutParams(itemWidth, ViewGroup
                .LayoutParams
                .WRAP_CONTENT);
        holder.binding.rootLayout.setLayoutParams(rootLayoutParams);
        holder.binding.rootLayout.setPadding(0, itemPadding, 0, itemPadding);

        holder.binding.content.setText(this.categories.get(position).getName());
        Glide.with(context)
                .load(this.categories.get(position).getIcon())
                .placeholder(R.drawable.default_pic_bg)
                .into(holder.binding.background);

        // The listener captures the bound position and reads the list again at click time.
        holder.binding.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both analytics calls send the same event name, built as the category key plus
                // "_channel_click".
                MobclickAgent.onEvent(context,
                        categories.get(position).getKey() + "_channel_click");
                Analytics.reportEvent(context, categories.get(position).getKey() + "_channel_click");
                // Only the exact string "Y" opens the first-stage screen. A null, empty or any
                // other value falls through to CategaryActivity.
                if (StringUtils.isNotEmpty((Object) categories.get(position).getHasVideoTopic()) &&
                        categories.get(position).getHasVideoTopic().equals("Y")) {
                    Intent intent = new Intent(context, CategaryFirstStageActivity.class);
                    intent.putExtra("categary", categories.get(position));
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, CategaryActivity.class);
                    intent.putExtra("categary", categories.get(position));
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // Item ids are simply the positions.
        return position;
    }

    @Override
    public int getItemCount() {
        return this.categories.size();
    }

    public void setCategories(ArrayList<VideoForum> categories) {
        // The size is recomputed from the new list before the refresh, so rebound tiles pick up
        // the new width.
        this.updateItemSize(categories.size());
        this.categories = categories;
        notifyDataSetChanged();
    }

    class CategoryHolder extends RecyclerView.ViewHolder {
        ItemNewhotCategoryBinding binding;

        public CategoryHolder(View itemView) {
            super(itemView);
            // DataBindingUtil.bind attaches the generated binding to the inflated
            // item_newhot_category view, giving typed access to rootLayout, content and
            // background.
            binding = DataBindingUtil.bind(itemView);
        }
    }
}
