/*
 * Shows the image-text detail of a trial activity as a vertical list of product images sized to
 * the screen width, and reports join and advise state back to the page that opened it. onCreate
 * binds the views, requests the product's media list with a cache keyed by URL and parameters, and
 * then sets up join state. Both requestImages and loadJoinState read the inherited actDefView
 * during creation. showImages puts a media list into a fresh MediaAdapter. Leaving by back press
 * goes through finishWithResult, which returns RESULT_OK with the advise checkbox, join flag and
 * join id.
 */
package com.landanex.shop.ui.homepage.trial;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.shop.adapter.BaseListAdapter;
import com.landanex.shop.config.ApiUrls.ActivityApis;
import com.landanex.shop.bean.mall.IntroduceUrls.Medias;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.shop.util.image.ImageLoader;
import com.landanex.headline.network.VolleyDataCache;
import com.landanex.shop.network.volley.VolleyService;

import java.util.HashMap;
import java.util.List;

/**
 * 图文详情
 * <p/>
 * 显示图文详情结果
 */
public class ActImageDetailActivity extends BirthdayPickCallback {

    private ListView listView;
    private MediaAdapter adapter;
    /**
     * Screen width in pixels, used as the width of every image row.
     */
    private int imageWidth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_image_detail);
        initViews();
        requestImages();
        loadJoinState();
    }

    private void initViews() {
        imageWidth = DensityUtils.getScreenWidth(this);
        TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.image_text_detail);
        findViewById(R.id.topBackButtonLayout).setOnClickListener(new BackClickListener(this));
        listView = (ListView) findViewById(R.id.act_image_listview);
        viewStub = (ViewStub) findViewById(R.id.trial_viewstub);
    }

    private void loadJoinState() {
        // When logged out, join state is queried only for an unexpired activity. When logged in,
        // the is_join and join_id extras from the caller are used first; if not joined, the query
        // uses the activity id for an expired activity and the no-argument form otherwise.
        if (TextUtils.isEmpty(PrefsHelper.getInstance(this).getString("sid"))) {
            if (!actDefView.isExpire()) {
                requestJoinState();
            }
        } else {
            isJoin = getIntent().getBooleanExtra("is_join", false);
            joinId = getIntent().getStringExtra("join_id");
            if (isJoin) {
                joinActivity(joinId);
            } else if (actDefView.isExpire()) {
                requestJoinState(actDefView.getId());
            } else {
                requestJoinState();
            }
        }
    }

    private void requestImages() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("callType", "app");
        params.put("picType", "big");
        // The URL is the product base URL, then the product id, then "/productMedias.htm", with
        // callType=app and picType=big; setDataParse(false) is set on the builder.
        String url = ActivityApis.PRODUCT_BASE_URL + actDefView.getProdId() + "/productMedias.htm";
        VolleyService.newInstance(url).setDataParse(false).setRequest(new ImageListRequest(this, params))
                .setResponse(new ImageListResponse(this))
                .setCache(new VolleyDataCache(url, params))
                .doGet();
    }

    final void showImages(List<Medias> medias) {
        adapter = new MediaAdapter(this);
        listView.setAdapter(adapter);
        adapter.setData(medias);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Back goes through finishWithResult so that the caller always receives the current state.
        finishWithResult();
    }

    // 退出当前页面
    final void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("advise_checkbox", isAdviseChecked());
        intent.putExtra("is_join", isJoin);
        intent.putExtra("join_id", joinId);
        setResult(RESULT_OK, intent);
        finish();
    }

    class MediaAdapter extends BaseListAdapter<Medias> {

        public MediaAdapter(Context context) {
            super(context);
        }

        @Override
        protected View createView(LayoutInflater inflater, ViewGroup parent, int position) {
            ImageView imageView = new ImageView(context);
            return imageView;
        }

        @Override
        protected void bindView(View convertView, int position) {
            ImageView imageView = (ImageView) convertView;
            Medias medias = getItem(position);
            // Height keeps the media's aspect ratio at full width. For example, width 1080 with a
            // 800x1200 image gives 1080*1200/800 = 1620. A width of 0 avoids dividing by zero by
            // making the row square.
            int height;
            if (medias.getWidth() == 0)
                height = imageWidth;
            else
                height = imageWidth * medias.getHeight() / medias.getWidth();
            // AbsListView.LayoutParams is used because the view becomes a ListView child.
            imageView.setLayoutParams(new AbsListView.LayoutParams(imageWidth, height));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageLoader.getInstance(true).display(medias.getUrl(), imageView);
            // The click handler is given this adapter and the media item shown in the row.
            imageView.setOnClickListener(new RegionPickCallback(this, medias));
        }

    }

}
