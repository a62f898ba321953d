package com.landanex.shop.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.landanex.headline.R;
import com.landanex.shop.util.image.ImageLoader;

import java.util.List;

/**
 * Pages of pictures by their addresses; when infinite, the pages repeat without end.
 */
public class BannerPagerAdapter extends PagerAdapter {

    private static final int INFINITE_COUNT = 10000;

    private final Context context;
    private final List<String> urls;
    private boolean infinite;

    public BannerPagerAdapter(Context context, List<String> urls) {
        this.context = context;
        this.urls = urls;
    }

    public void setInfinite(boolean infinite) {
        this.infinite = infinite;
    }

    public void setLoopEnabled(boolean loop) {
        setInfinite(loop);
    }

    @Override
    public int getCount() {
        return infinite && !urls.isEmpty() ? INFINITE_COUNT : urls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageResource(R.drawable.waterfall_deflaut_goods);
        ImageLoader.getInstance().displayImage(urls.get(position % urls.size()), image);
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
