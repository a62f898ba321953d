package com.landanex.headline.adapter.community;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.landanex.headline.bean.commnuity.AppadEntityViews;
import com.landanex.headline.component.WebImageView;
import com.landanex.headline.ui.SpokerActivity;
import com.landanex.headline.ui.daren.NoteDetailActivity;
import com.landanex.headline.ui.video.VideoDetailActivity;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.analytics.Analytics;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Pages of the banner (BannerView): one image per ad. A tap opens the ad's target the way the
 * single-image banner does: for the "stagery" source by the kind in the title ("0" note detail,
 * "1" web page, "2" external view, "3" video detail), otherwise the note detail of targetUrl.
 */
public class BannerPagerAdapter extends PagerAdapter {
    private Context context;
    private List<AppadEntityViews> items;
    private String source;
    private boolean infiniteLoop;

    public BannerPagerAdapter(Context context, List<AppadEntityViews> items, String source) {
        this.context = context;
        this.items = items;
        this.source = source;
    }

    public void setInfiniteLoop(boolean infiniteLoop) {
        this.infiniteLoop = infiniteLoop;
    }

    public List<AppadEntityViews> getItems() {
        return items;
    }

    public void setData(List<AppadEntityViews> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (items == null || items.isEmpty()) {
            return 0;
        }
        return infiniteLoop ? Integer.MAX_VALUE : items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final int index = position % items.size();
        final AppadEntityViews item = items.get(index);
        WebImageView imageView = new WebImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageUrl(item.getCloudPath());
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openItem(item, index);
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private void openItem(AppadEntityViews item, int index) {
        if ("stagery".equals(source)) {
            if (StringUtils.isEmpty(item.getTargetType()) || StringUtils.isEmpty(item.getTargetUrl())
                    || StringUtils.isEmpty(item.getTitle())) {
                return;
            }
            MobclickAgent.onEvent(context, "strategy_banner_page" + index);
            Analytics.reportEvent(context, "strategy_banner_page" + index);
            Intent intent = null;
            switch (item.getTitle()) {
                case "0":
                    intent = new Intent(context, NoteDetailActivity.class);
                    intent.putExtra("topicId", item.getTargetUrl());
                    intent.putExtra("headLine", false);
                    intent.putExtra("theme", true);
                    break;
                case "1":
                    intent = new Intent(context, SpokerActivity.class);
                    intent.putExtra("url", item.getTargetUrl());
                    break;
                case "2":
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getTargetUrl()));
                    break;
                case "3":
                    intent = new Intent(context, VideoDetailActivity.class);
                    intent.putExtra("topicId", item.getTargetUrl());
                    intent.putExtra("headLine", false);
                    intent.putExtra("theme", true);
                    intent.putExtra("logKey", "recommend");
                    break;
            }
            if (intent != null) {
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                }
            }
        } else {
            MobclickAgent.onEvent(context, "community_banner_click");
            Analytics.reportEvent(context, "community_banner_click");
            if (StringUtils.isNotEmpty(item.getTargetUrl())) {
                Intent intent = new Intent(context, NoteDetailActivity.class);
                intent.putExtra("topicId", item.getTargetUrl());
                intent.putExtra("headLine", false);
                context.startActivity(intent);
            }
        }
    }
}
