/*
 * Shows one trial report: the product, the reporter, a score and the report text plus any attached
 * images. onCreate reads the reportId extra. When it is present, onCreate wires the back and
 * want-buy clicks and loads the report detail, and ReportDetailRequest and ReportDetailResponse
 * are given this activity. bindData fills the layout from the reportView field. When reportId is
 * empty, the activity finishes without making a request.
 */
package com.landanex.shop.ui.homepage.trial;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.shop.config.ApiUrls;
import com.landanex.shop.bean.trial.ActImgView;
import com.landanex.shop.bean.trial.ActReportAPIResult;
import com.landanex.shop.bean.trial.ActReportView;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.StringUtils;
import com.landanex.shop.util.image.ImageLoader;
import com.landanex.shop.network.volley.VolleyService;
import com.landanex.shop.ui.base.BaseActivity;
import com.landanex.shop.ui.common.WebImageView;

public class TrialReportDetailActivity extends BaseActivity {
    /**
     * Session id read from preferences under "sid" in readIntent.
     */
    String sid;
    private String reportId;
    /**
     * Read by bindData. It must be set before bindData runs, since every bound field is taken from
     * it.
     */
    ActReportView reportView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trail_report_detail);
        readIntent();
        // The layout is already set, so an empty id still shows the bare screen briefly while
        // finish takes effect.
        if (TextUtils.isEmpty(reportId)) {
            return;
        }
        initView();
        loadReport();
    }

    private void initView() {
        TextView titleTextView = (TextView) findViewById(R.id.title);
        titleTextView.setText(R.string.trial_report);

        findViewById(R.id.topBackButtonLayout).setOnClickListener(this);
        // Clicks on the want-buy text go to WantBuyClickListener, and the back button goes to this
        // activity's own onClick.
        findViewById(R.id.want_buy_text_view).setOnClickListener(new WantBuyClickListener(this));

    }

    private void readIntent() {
        sid = PrefsHelper.getInstance(this).getString("sid");
        reportId = getIntent().getStringExtra("reportId");
        // finish only schedules closing; onCreate checks reportId itself and returns before initView and loadReport.
        if (TextUtils.isEmpty(reportId)) {
            finish();
        }
    }

    private void loadReport() {
    	
    	// A null reportId would make replace throw here, so onCreate returns before calling this without one.
    	String url = ApiUrls.TRIAL_REPORT_DETAIL.replace("{reportId}", reportId);
    	
    	// The progress dialog is shown before the request starts.
    	showProgressDialog(getString(R.string.loading));
    	
    	VolleyService.newInstance(url)
    				 .setTypeClass(ActReportAPIResult.class)
					 .setRequest(new ReportDetailRequest(this))
					 .setResponse(new ReportDetailResponse(this))
					 .doGet();
    }

    /**
     * Each view is looked up by id on every call. Attached images are added to
     * trial_pro_exp_layout without clearing it, so they accumulate on repeated calls.
     */
    final void bindData() {
        ImageView goodsImageView = (ImageView) findViewById(R.id.goods_image_view);
        ImageLoader.getInstance().displayImage(this.reportView.getProdImgUrl(), goodsImageView);

        TextView goodsNameTextView = (TextView) findViewById(R.id.goods_name_text_view);
        goodsNameTextView.setText(this.reportView.getProdName());

        TextView goodsPriceTextView = (TextView) findViewById(R.id.goods_price_text_view);
        // The price is formatted into the skg_live_price string resource.
        goodsPriceTextView.setText(getString(R.string.skg_live_price, this.reportView.getPrice()));

        WebImageView headImageView = (WebImageView) findViewById(R.id.head_image_view);
        headImageView.displayImage(this.reportView.getJoinImgUrl(), R.drawable.head_default_big);

        TextView nameTextView = (TextView) findViewById(R.id.name_text_view);
        nameTextView.setText(this.reportView.getJoinName());

        TextView reportNameTextView = (TextView) findViewById(R.id.trial_report_name_text_view);
        // nullToEmpty is applied to the product name here but not where the name is set on its own
        // above.
        reportNameTextView.setText(getString(R.string.trial_report_title, StringUtils.nullToEmpty(this.reportView.getProdName())));

        RatingBar trialScoreRatingBar = (RatingBar) findViewById(R.id.trial_score_rating_bar);
        // The same score feeds the rating bar, the number shown before "分" and the description
        // text.
        trialScoreRatingBar.setRating(this.reportView.getScore());

        TextView scoreTextView = (TextView) findViewById(R.id.scrore_value_text_view);
        scoreTextView.setText(String.format("%s分", this.reportView.getScore()));

        TextView scoreDesTextView = (TextView) findViewById(R.id.scrore_des_text_view);
        scoreDesTextView.setText(DensityUtils.getScoreDescription(this.reportView.getScore()));

        TextView contentTextView = (TextView) findViewById(R.id.report_content_text_view);
        contentTextView.setText(this.reportView.getContent());

        // With no image list, the image section stays as the layout defines it.
        if (this.reportView.getActImgViews() != null)
        {
            LinearLayout trialProExpLayout = (LinearLayout) findViewById(R.id.trial_pro_exp_layout);
            // Each image is a square as wide as the screen minus the dipToPx value for 20. For
            // example, a getScreenWidth of 1080 and a dipToPx of 60 give 1020 by 1020.
            int imageWidth = DensityUtils.getScreenWidth(this) - DensityUtils.dipToPx(this, 20);
            LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(imageWidth, imageWidth);
            // The 5 top and bottom margins are raw pixels, not dips.
            imageLayoutParams.setMargins(0, 5, 0, 5);
            // One LayoutParams object is shared by all the images, so they all take the same size
            // and margins.
            for (ActImgView item : this.reportView.getActImgViews())
            {
                ImageView imageView = new ImageView(this);
                imageView.setLayoutParams(imageLayoutParams);
                trialProExpLayout.addView(imageView);
                ImageLoader.getInstance().displayImage(item.getImgUrl(), imageView);
                // Each image gets its own listener, built with the ActImgView item it shows.
                imageView.setOnClickListener(new ImageClickListener(this, item));
            }
        }
    }

    @Override
    protected boolean isAutoRequest() {
        return true;
    }
}
