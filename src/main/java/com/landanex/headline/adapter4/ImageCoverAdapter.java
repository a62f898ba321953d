/*
 * Supplies cover-flow pages built from an array of image URLs. Each page is a fixed-size
 * RelativeLayout holding a center-cropped image and a badge icon that shows only at the selected
 * position. The count is Integer.MAX_VALUE and positions are reduced modulo the URL count, so the
 * pages repeat in a cycle. CoverFlowAdapter.getView wraps each page in a reflection view and
 * copies the page's CoverFlowLayoutParams onto it.
 */
package com.landanex.headline.adapter4;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.landanex.headline.R;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.ui.video.qupai.RecordCoverFlow;
import com.landanex.headline.utils.DensityUtils;

/**
 * The simplest implementation of {@link CoverFlowAdapter}. Specify images as an array of URLs.
 * If you want to do your own recycling or use another type of image, use {@link CoverFlowAdapter}
 */
public class ImageCoverAdapter extends CoverFlowAdapter {

    private String[] urls;
    protected int selectedPosition;


    /**
     * The item size is the screen width less 50 dp, by 182 dp. It is fixed at construction and
     * used for both the layout params and the Glide override. urls must be non-empty, because
     * positions are later reduced with % urls.length.
     */
    public ImageCoverAdapter(String[] urls) {
        super();
        this.urls = urls;
        itemWidth = SKGHeadlineApplication.getScreenWidth() - DensityUtils.dp2px(SKGHeadlineApplication.getInstance(), 50.0F);
        itemHeight = DensityUtils.dp2px(SKGHeadlineApplication.getInstance(), 182.0F);
    }

    public int getCount() {
        return Integer.MAX_VALUE;
    }

    public Object getItem(int position) {
        return getUrl(position % urls.length);
    }

    /**
     * Indexes the array directly, so callers must pass an index already below urls.length, as
     * getItem and getCoverFlowItem2 do.
     */
    public String getUrl(int position) {
        return urls[position];
    }

    public long getItemId(int position) {
        return position;
    }

    int itemWidth;
    int itemHeight;

    /**
     * Builds the views and holder once for a null reuse view and stores the holder in its tag. A
     * reused view must be one this method made, since its tag is cast back to ItemHolder.
     */
    @Override
    public View getCoverFlowItem2(int i, View reuseableImage, ViewGroup parent) {
        ItemHolder holder = null;
        if (reuseableImage == null) {
            holder = new ItemHolder();
            reuseableImage = new RelativeLayout(parent.getContext());
            holder.container = (RelativeLayout) reuseableImage;
            holder.container.setLayoutParams(new RecordCoverFlow.CoverFlowLayoutParams(
                    itemWidth, itemHeight));
            holder.image = new ImageView(parent.getContext());
            holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.image.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, itemHeight));
            holder.image.setAdjustViewBounds(true);
            holder.badge = new ImageView(parent.getContext());
            holder.badge.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            holder.container.addView(holder.image);
            holder.container.addView(holder.badge);
            holder.badge.setImageResource(R.drawable.icon_fengmian);
            reuseableImage.setTag(holder);
        } else {
            holder = (ItemHolder) reuseableImage.getTag();
        }
        // The badge check compares the raw position, not the wrapped one. With 3 URLs and
        // selectedPosition 1, position 1 shows the badge, but position 4, which shows the same
        // image, does not.
        if (selectedPosition == i) {
            holder.badge.setVisibility(View.VISIBLE);
        } else {
            holder.badge.setVisibility(View.GONE);
        }
        Glide.with(SKGHeadlineApplication.getInstance()).load(getUrl(i % urls.length)).override(itemWidth, itemHeight).centerCrop().into(holder.image);
        return reuseableImage;
    }

    class ItemHolder {
        RelativeLayout container;
        ImageView image;
        ImageView badge;
    }

    /**
     * Redraws all pages so the badge moves to the new position.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }
}
