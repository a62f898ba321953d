/*
 * Builds an auto-scrolling banner of count ad slots. The constructor sizes the view from the
 * screen width at a 640:276 ratio. initView then inflates the layout, fills items with blank
 * placeholders, builds one indicator dot per slot and hands items to a BannerPagerAdapter on an
 * AutoScrollViewPager that starts near the middle of its range. DotPageListener keeps the dots in
 * step with the page. setCanSlideShow, called once the adapter's items hold real data, picks one
 * of three states: a single static image that opens a target screen on click, the scrolling pager
 * with dots, or an empty default image with scrolling stopped.
 */
package com.landanex.headline.ui.common.slideshow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.landanex.headline.R;
import com.landanex.headline.adapter.community.BannerPagerAdapter;
import com.landanex.headline.bean.commnuity.AppadEntityViews;
import com.landanex.headline.component.WebImageView;
import com.landanex.headline.ui.SpokerActivity;
import com.landanex.headline.ui.daren.NoteDetailActivity;
import com.landanex.headline.ui.video.VideoDetailActivity;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.analytics.Analytics;
import com.landanex.shop.ui.common.slideshow.AutoScrollViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class BannerView extends LinearLayout {

    public static final String TAG = BannerView.class.getName();

    /**
     * 小点的图片
     */
    private ImageView[] dots = null;
    LinearLayout dotContainer;
    private ImageView dot = null;

    /**
     * 装载图片的容器
     */
    private AutoScrollViewPager viewPager = null;

    /**
     * 默认图片
     */
    WebImageView defaultImage;

    /**
     * Number of banner slots. initView reads it to size dots and items, so calling setNum after
     * construction changes only what getNum returns.
     */
    private int count = 0;

    BannerPagerAdapter adapter;
    /**
     * Set by setCanSlideShow before it acts; startAutoScroll does nothing while it is false.
     */
    boolean canSlideShow;
    /**
     * The Activity passed to the constructor, used later to start screens and report click events.
     */
    Context context;

    public int getNum() {
        return count;
    }

    public void setNum(int num) {
        this.count = num;
    }

    ArrayList<AppadEntityViews> items;

    /**
     * Picks the click handling of the single-image banner: "stagery" routes by title, and any
     * other value opens a note.
     */
    String source;

    public BannerPagerAdapter getAdapter() {
        return adapter;
    }

    /**
     * Takes an Activity rather than a plain Context because it reads the window manager to measure
     * the display.
     */
    @SuppressLint("NewApi")
    public BannerView(Activity context, AttributeSet attrs, int num, String source) {
        super(context, attrs);
        this.count = num;
        this.context = context;
        int width = 0;
        // Display.getRealSize exists only from API 17, so older versions fall back to the
        // deprecated getWidth.
        if (DensityUtils.getSdkVersion() > 16) {
            Display display = context.getWindowManager().getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);
            int screenWidth = point.x;
            width = screenWidth;
        } else {
            width = context.getWindowManager().getDefaultDisplay().getWidth();
        }

        int offset = DensityUtils.px2dp(context, DensityUtils.getScreenWidth(context));

        // Keeps a 640:276 width-to-height ratio; for example an offset of 360 gives 360 * 276 /
        // 640 = 155 in integer math.
        int imageHeight = offset * 276 / 640;

        // 设置参数
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(width,
                DensityUtils.dp2px(context, imageHeight));

        // AbsListView.LayoutParams is the type a list's child views take, so the banner is sized
        // for placement in a list.
        setLayoutParams(params);

        initView(context, source);
    }

    public void initView(Context mContext, String source) {
        final View view = LayoutInflater.from(mContext).inflate(
                R.layout.layout_viewflow, null);
        defaultImage = (WebImageView) view.findViewById(R.id.defaultImageView);
        this.source = source;
        viewPager = (AutoScrollViewPager) view.findViewById(R.id.adv_pager);
        // Initial interval; setCanSlideShow changes it to 4000 when more than one slot scrolls.
        viewPager.setInterval(2000);
        // 小点的父容器
        dotContainer = (LinearLayout) view.findViewById(R.id.viewGroup);

        items = new ArrayList<AppadEntityViews>(count);


        int widthWap = 8;
        int widthParent = 4;
        // 小点的设置，初始化小点、小点的位置，设置小点的大小
        dots = new ImageView[count];
        DensityUtils.dp2px(mContext, widthWap);
        int margin = DensityUtils.dp2px(mContext, widthParent);
        // Each pass adds one empty placeholder entry and one dot. Only the first dot starts as
        // selected, matching slot 0, which the pager opens on.
        for (int i = 0; i < count; i++) {
            items.add(new AppadEntityViews());

            dot = new ImageView(mContext);
            LayoutParams vp = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            vp.leftMargin = margin;
            vp.rightMargin = margin;
            dot.setLayoutParams(vp);

            dots[i] = dot;
            if (i == 0) {
                dots[i].setBackgroundResource(R.drawable.icon_dot_selected);
            } else {
                dots[i].setBackgroundResource(R.drawable.icon_dot_unselected);
            }
            dotContainer.addView(dots[i]);
        }

        // With zero slots no adapter is created and the inflated layout is never added, so
        // getAdapter returns null and the banner shows nothing.
        if (count > 0) {
            // Starts near the middle of the int range on a multiple of count, so swiping works
            // both ways and the pager still lands on slot 0. With count 4, Integer.MAX_VALUE / 2
            // is 1073741823; its remainder 3 is subtracted to give 1073741820, and 1073741820 % 4
            // is 0.
            viewPager.setCurrentItem(Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2
                    % count);
            adapter = new BannerPagerAdapter(mContext, items, source);
            adapter.setInfiniteLoop(true);
            viewPager.setAdapter(adapter);

            viewPager.setOnPageChangeListener(new DotPageListener());
            addView(view);
        }

    }

    /**
     * Turns the pager's large absolute position back into a slot index and highlights that slot's
     * dot.
     */
    private final class DotPageListener extends
            ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            // For example, with 4 dots, position 1073741821 gives dot 1.
            int current = position % dots.length;

            // Leaves only the current dot highlighted and resets all the others to the unselected
            // image.
            for (int i = 0; i < dots.length; i++) {
                // 页面选中标记选中的点
                dots[current]
                        .setBackgroundResource(R.drawable.icon_dot_selected);
                // 其他的点不是选中的样式
                if (current != i) {
                    dots[i].setBackgroundResource(R.drawable.icon_dot_unselected);
                }
            }
        }
    }

    /**
     * Call this after the adapter's items hold real data, because the single-slot branch reads the
     * first item at call time. The field is stored first because startAutoScroll checks it.
     */
    public void setCanSlideShow(boolean canSlideShow) {
        this.canSlideShow = canSlideShow;
        if (canSlideShow) {
            // A single slot is shown as a static image instead of the pager. If the adapter has no
            // items, this branch changes nothing.
            if (dots.length == 1) {
                if (adapter.getItems() != null && !adapter.getItems().isEmpty()) {
                    AppadEntityViews view = adapter.getItems().get(0);
                    defaultImage.setImageUrl(view.getCloudPath());
                    defaultImage.setVisibility(View.VISIBLE);
                    viewPager.setVisibility(View.GONE);
                    dotContainer.setVisibility(View.GONE);
                    defaultImage.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The item is read when the image is clicked, not when the listener is
                            // set.
                            AppadEntityViews item = adapter.getItems().get(0);
                            if (source.equals("stagery")) {
                                // Clicks are reported and routed only when the item has both a
                                // target type and a target URL. The title, not the target type,
                                // selects the screen, and a title other than "0" to "3" does
                                // nothing.
                                if (item != null && StringUtils.isNotEmpty((Object) item.getTargetType()) && StringUtils.isNotEmpty((Object) item.getTargetUrl())) {
                                    //友盟统计
                                    MobclickAgent.onEvent(context, "strategy_banner_page0");
                                    Analytics.reportEvent(context, "strategy_banner_page0");
                                    if (StringUtils.isNotEmpty((Object) item.getTitle())) {
                                        switch (item.getTitle()) {
                                            case "0":
                                                Intent intentnfg = new Intent(context, NoteDetailActivity.class);
                                                intentnfg.putExtra("topicId", item.getTargetUrl());
                                                intentnfg.putExtra("headLine", false);
                                                intentnfg.putExtra("theme", true);
                                                context.startActivity(intentnfg);
                                                break;
                                            case "1":
                                                Intent intent = new Intent(context, SpokerActivity.class);
                                                intent.putExtra("url", item.getTargetUrl());
                                                context.startActivity(intent);
                                                break;
                                            case "2":
                                                // Opens the target URL with whatever app handles it.
                                                // Any exception from parsing or launching is caught,
                                                // and the click then has no effect.
                                                try {
                                                    Uri uri = Uri.parse(item.getTargetUrl());
                                                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                                    context.startActivity(it);
                                                } catch (Exception e) {

                                                }
                                                break;
                                            case "3":
                                                Intent intent2 = new Intent(context, VideoDetailActivity.class);
                                                intent2.putExtra("topicId", item.getTargetUrl());
                                                intent2.putExtra("headLine", false);
                                                intent2.putExtra("theme", true);
                                                intent2.putExtra("logKey", "recommend");
                                                context.startActivity(intent2);
                                                break;

                                        }

                                    }
                                }
                            } else {
                                //友盟统计
                                MobclickAgent.onEvent(context, "community_banner_click");
                                Analytics.reportEvent(context, "community_banner_click");
                                // Unlike the "stagery" path, the click is reported even when the
                                // item has no target URL; a note opens only when a target URL is
                                // present.
                                if (item != null && StringUtils.isNotEmpty((Object) item.getTargetUrl())) {
                                    Intent intent = new Intent(context, NoteDetailActivity.class);
                                    intent.putExtra("topicId", item.getTargetUrl());
                                    intent.putExtra("headLine", false);
                                    context.startActivity(intent);
                                }
                            }
                        }
                    });
                }
            } else {
                // Re-centres the pager on slot 0 each time slideshow mode is switched on, using
                // the same arithmetic as initView.
                if (dots.length > 0) {
                    viewPager.setCurrentItem(Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2
                            % dots.length);
                }
                viewPager.setInterval(4000);
                viewPager.setVisibility(View.VISIBLE);
                defaultImage.setVisibility(View.GONE);
                dotContainer.setVisibility(View.VISIBLE);
                startAutoScroll();
            }
        } else {
            // Turning the slideshow off hides the pager and shows the default image with an empty
            // URL, but leaves the dot row's visibility as it was.
            viewPager.setVisibility(View.GONE);
            defaultImage.setVisibility(View.VISIBLE);
            defaultImage.setImageUrl("");
            stopAutoScroll();
        }
    }

    private void stopAutoScroll() {
        viewPager.stopAutoScroll();
    }

    /**
     * Scrolls only while canSlideShow is true, so after setCanSlideShow(false) this call cannot
     * restart the pager.
     */
    private void startAutoScroll() {
        if (canSlideShow) {
            viewPager.startAutoScroll();
        }
    }
}
