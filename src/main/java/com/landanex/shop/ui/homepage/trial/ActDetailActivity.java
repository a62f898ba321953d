/*
 * Shows the detail page of one trial activity, identified by the "act_id" intent extra. onCreate
 * reads that id and closes the page if it is missing, binds the views, then sends a GET for the
 * activity definition and hands it to separate request and response handler objects. refreshState,
 * setupImages, bindData, showCountdown and showHotSellGoods all read the inherited actDefView
 * field, so they can only run after that response has set it. Join state, the advise checkbox and
 * the view stub are fields shared with the base class. The image-text page is opened for result
 * with request code 100, and the join and advise state it returns are applied here.
 */
package com.landanex.shop.ui.homepage.trial;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.shop.adapter.BannerPagerAdapter;
import com.landanex.shop.bean.mall.IntroduceUrls.Medias;
import com.landanex.shop.bean.trial.ActDefView;
import com.landanex.shop.bean.trial.ProdRecView;
import com.landanex.shop.config.ApiUrls;
import com.landanex.shop.component.CirclePageIndicator;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.ToastUtils;
import com.landanex.shop.util.date.DateUtil;
import com.landanex.shop.network.volley.VolleyService;
import com.landanex.shop.ui.common.WebImageView;
import com.landanex.shop.ui.homepage.goodsdetial.MyViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 试用
 * 活动详情
 */
public class ActDetailActivity extends BirthdayPickCallback {

    private CirclePageIndicator pageIndicator;
    private MyViewPager viewPager;
    private BannerPagerAdapter imageAdapter;
    /**
     * Screen width in pixels, set in readActId and used as both width and height of the banner
     * pager, so the banner is square.
     */
    private int imageSize;
    private LinearLayout hotSellLayout;

    private TextView goodsNameView;
    private TextView goodsPriceView;
    private TextView applyCountView;
    private TextView freeCountView;

    /**
     * Kept so onDestroy can cancel the countdown still running when the page goes away.
     */
    private CountDownTimer countDownTimer;
    TextView remainTimeView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_detail);
        // readActId must run before initViews, because initViews sizes the pager from imageSize,
        // which readActId sets.
        readActId();
        initViews();
        requestDetail();
    }

    private void readActId() {
        imageSize = DensityUtils.getScreenWidth(this);
        actId = getIntent().getStringExtra("act_id");
        if (TextUtils.isEmpty(actId)) {
            ToastUtils.show("获取活动详情失败");
            // finish() does not stop onCreate from continuing, so requestDetail checks the id
            // again before it sends anything.
            finish();
        }
    }

    private void requestDetail() {
        // 没有活动编号时页面已关闭，不再请求
        if (TextUtils.isEmpty(actId)) {
            return;
        }
        //获取活动详情
        VolleyService.newInstance(ApiUrls.ACT_DEF_DETAIL_URL.replace("{actDefId}", actId))
                .setTypeClass(ActDefView.class).setJsonKey("actDefView")
                .setRequest(new RegionPickerDialog(ActDetailActivity.this))
                .setResponse(new ActDetailResponse(ActDetailActivity.this))
                .doGet();
    }

    /**
     * 执行刷新试用申请状态
     */
    final void refreshState() {
        // The user counts as logged in when the "sid" preference is non-empty.
        boolean isLogin = false;
        if (!TextUtils.isEmpty(PrefsHelper.getInstance(this).getString("sid")))
            isLogin = true;
        // When logged out, join state is only queried for an unexpired activity, using the
        // no-argument overload. When logged in, it is queried by activity id before the expiry
        // branch, whether or not the activity has expired.
        if (!isLogin) {
            if (actDefView.isExpire()) {
                showEnded();
            } else {
                showCountdown();
                requestJoinState();
            }
        } else {
            // 首先检测试用申请状态
            requestJoinState(actDefView.getId());
            if (actDefView.isExpire()) {
                showEnded();
            } else {
                showCountdown();
            }
        }
    }

    @Override
    protected boolean isAutoRequest() {
        return true;
    }

    /**
     * Needs both initViews and a loaded actDefView; the count texts come from buildFreeText and
     * buildAppliedText.
     */
    protected void bindData() {
        //设置基本信息
        goodsNameView.setText(actDefView.getName());
        goodsPriceView.setText("￥" + actDefView.getSkuPrice());
        freeCountView.setText(buildFreeText(actDefView.getCount()));
        applyCountView.setText(buildAppliedText(actDefView.getTotalJoins()));
        TextView priceTextView = (TextView)findViewById(R.id.skg_price_text_view);
        priceTextView.setText(R.string.skg_live_price1);
    }

    private void initViews() {
        TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.act_detail);
        findViewById(R.id.topBackButtonLayout).setOnClickListener(this);
        pageIndicator = (CirclePageIndicator) findViewById(R.id.circle_page_indicator);
        viewPager = (MyViewPager) findViewById(R.id.viewPager);
        viewPager.setLayoutParams(new FrameLayout.LayoutParams(imageSize, imageSize));
        remainTimeView = (TextView) findViewById(R.id.remain_act_time_text_view);
        hotSellLayout = (LinearLayout) findViewById(R.id.hot_sell_goods_layout);

        goodsNameView = (TextView) findViewById(R.id.goods_name_text_view);
        goodsPriceView = (TextView) findViewById(R.id.goods_price_text_view);
        // setFlags replaces every paint flag, so anti-aliasing is set again together with
        // strike-through on the crossed-out price.
        goodsPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        applyCountView = (TextView) findViewById(R.id.trial_apply_count_text_view);
        freeCountView = (TextView) findViewById(R.id.trial_free_count_text_view);

        // Stored in the inherited viewStub field for the base class to use.
        viewStub = (ViewStub) findViewById(R.id.trial_viewstub);
    }

    private List<String> collectImageUrls(List<Medias> medias) {
        List<String> imageUrls = new ArrayList<String>();
        // At most the first 10 media URLs are kept; a list of 14 gives 10, and an empty list gives
        // an empty result.
        for (int i = 0; i < medias.size(); i++) {
            if (i >= 10) {
                break;
            }
            imageUrls.add(medias.get(i).getUrl());
        }
        return imageUrls;
    }

    final void setupImages() {
        List<String> imageUrls = collectImageUrls(actDefView.getProductMediaViews());
        imageAdapter = new BannerPagerAdapter(this, imageUrls);
        // With two or more images, looping is enabled and the indicator is given the real image
        // count.
        if (imageUrls.size() > 1) {
            imageAdapter.setLoopEnabled(true);
            viewPager.setAdapter(imageAdapter);
            pageIndicator.setViewPager(viewPager, imageUrls.size());
        } else {
            // With no media, the SKU image URL is added to imageUrls, the list the adapter was
            // built with above.
            if (imageUrls.size() == 0)
                imageUrls.add(actDefView.getSkuImgUrl());
            viewPager.setAdapter(imageAdapter);
            pageIndicator.setViewPager(viewPager);
        }
    }

    private void showCountdown() {
        // 设置活动倒计时
        remainTimeView.setVisibility(View.VISIBLE);
        // Remaining time is the end date, parsed as "yyyy-MM-dd HH:mm:ss", minus the current time.
        // For example, an end of 10:00:00 checked at 09:59:00 gives 60000 ms.
        long regionTime = DateUtil.parseToMillis(
                actDefView.getEndDate(), "yyyy-MM-dd HH:mm:ss")
                - System.currentTimeMillis();
        startCountdown(regionTime);
    }

    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.image_text_detail_layout:
                if (actDefView != null) {
                    //跳转到图文详情
                    Intent intent = new Intent(ActDetailActivity.this, ActImageDetailActivity.class);
                    // The current advise, join and activity state go to the image-text page;
                    // request code 100 is matched in onActivityResult.
                    intent.putExtra("advise_checkbox", isAdviseChecked());
                    intent.putExtra("act_def_view", actDefView);
                    intent.putExtra("act_id", actId);
                    intent.putExtra("is_join", isJoin);
                    intent.putExtra("join_id", joinId);
                    startActivityForResult(intent, 100);
                } else {
                    ToastUtils.show("无法查看图文详情");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to request 100 is handled; ActImageDetailActivity sets RESULT_OK
        // when it finishes.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            if (!actDefView.isExpire()) {
                // Join state is applied only while the activity has not expired. The advise
                // checkbox is always updated, and it defaults to true when the extra is missing.
                if (data.getBooleanExtra("is_join", false)) {
                    joinActivity(data.getStringExtra("join_id"));
                } else {
                    requestJoinState();
                }
            }
            updateAdvise(data.getBooleanExtra("advise_checkbox", true));
        }
    }

    private void startCountdown(long time) {
        // Counts down the given milliseconds in 1000 ms ticks, with the activity passed to
        // ActCountdownTimer.
        countDownTimer = new ActCountdownTimer(ActDetailActivity.this, time, 1000);
        countDownTimer.start();
    }

    final void showEnded() {
        remainTimeView.setVisibility(View.VISIBLE);
        remainTimeView.setText("已结束");
        // 设置按钮状态
        updateJoinState();
    }

    // 设置活动免费提供数量
    private SpannableString buildFreeText(int freeCount) {
        // With Locale.CHINA the number is written in ASCII digits. The span colours only the
        // number: 5 gives "免费提供5份", with the span covering index 4 to 5.
        String text = String.format(Locale.CHINA, "免费提供%d份", freeCount);
        SpannableString spannableString = new SpannableString(text);
        int startIndex = text.indexOf(String.valueOf(freeCount));
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.pink_red)),
                startIndex,
                startIndex + String.valueOf(freeCount).length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    // 设置已申请人数
    private SpannableString buildAppliedText(int applyCount) {
        // The count comes first, so the span starts at 0. For example, 120 gives "120人已申请", with
        // the span covering index 0 to 3.
        String text = String.format(Locale.CHINA, "%d人已申请", applyCount);
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.pink_red)),
                0,
                String.valueOf(applyCount).length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    // 显示热卖商品
    final void showHotSellGoods() {
        // With no recommended products the section title is hidden; otherwise the title is shown
        // and one row is added per product.
        if (actDefView.getProdRecViews().size() == 0) {
            findViewById(R.id.hot_sell_title_view).setVisibility(View.GONE);
        } else {
            findViewById(R.id.hot_sell_title_view).setVisibility(View.VISIBLE);
            LayoutInflater inflater = getLayoutInflater();
            for (ProdRecView prodRecView : actDefView.getProdRecViews()) {
                // Inflating with attachToRoot false gives the row layout params from
                // hotSellLayout, and the row is then added explicitly.
                View contentView = inflater.inflate(R.layout.layout_hot_sell_goods_item,
                        hotSellLayout, false);
                hotSellLayout.addView(contentView);
                WebImageView imageView = (WebImageView) contentView.findViewById(R.id.goods_image_view);
                imageView.displayDefault(prodRecView.getMainCloudPath());
                TextView nameView = (TextView) contentView.findViewById(R.id.goods_name_text_view);
                nameView.setText(prodRecView.getName());
                TextView priceView = (TextView) contentView.findViewById(R.id.goods_price_text_view);
                priceView.setText(String.valueOf(prodRecView.getPrice()));
                // Each row's click handler is given this activity and that row's product.
                contentView.setOnClickListener(new GoodsClickListener(ActDetailActivity.this, prodRecView));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

}
