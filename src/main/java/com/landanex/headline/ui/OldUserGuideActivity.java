/*
 * Shows a full-screen swipeable gallery of four guide images with a row of indicator dots, and
 * ends by opening RoleSelectActivity. All images are decoded up front, and the adapter reads them
 * straight from the activity's arrays; the starting image comes from the click intent extra.
 * Selecting an image highlights its dot and shows the guide button only on the last image. The
 * user leaves by tapping the last image, by pressing Back, or by a second reverse-fling callback
 * on the last image, which lastPageArmed tracks between the fling callback and the adapter.
 */
package com.landanex.headline.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.landanex.headline.R;
import com.landanex.headline.ui.common.DetialGallery;
import com.landanex.headline.utils.ImageUtil;
import com.landanex.headline.utils.analytics.Analytics;
import com.umeng.analytics.MobclickAgent;

public class OldUserGuideActivity extends Activity implements ViewPager.OnPageChangeListener,
        AdapterView.OnItemSelectedListener {
    private GalleryAdapter guideAdapter;
    private DetialGallery gallery;
    ImageView guideButton;
    LinearLayout cycleLayout;
    /**
     * Set by the first reverse fling on the last image, or at startup when the guide opens on it.
     * Cleared whenever the adapter builds a view for any other position.
     */
    private boolean lastPageArmed = false;//是否已停在最后一页
    private int currentPosition = -1;
    /**
     * The number of entries sets the length of the bitmap and indicator arrays. initViews looks up
     * exactly four indicator ids and onPositionSelected treats position 3 as the last image, so
     * changing the image count means changing both.
     */
    private int[] guideImageIds = new int[]{R.drawable.guide_720_1280_1, R.drawable.guide_720_1280_2,
            R.drawable.guide_720_1280_3, R.drawable.guide_720_1280_4};
    /**
     * Filled once in initViews and kept for the activity's lifetime; getView reads it by position.
     */
    private Bitmap[] guideBitmaps = new Bitmap[guideImageIds.length];
    ImageView[] indicatorViews = new ImageView[guideImageIds.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must come before setContentView, as Android rejects feature requests once content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.navigation_page_old);
        initViews();
    }

    public void initViews() {
        guideButton = (ImageView) findViewById(R.id.guld_btn);
        cycleLayout = (LinearLayout) findViewById(R.id.ll_cyle);
        gallery = (DetialGallery) findViewById(R.id.gallery);
        for (int i = 0; i < guideImageIds.length; i++) {
            // Decoded before the adapter is attached, because getView indexes straight into this
            // array.
            guideBitmaps[i] = ImageUtil.decodeRawResource(this, guideImageIds[i]);
        }
        guideAdapter = new GalleryAdapter(OldUserGuideActivity.this);
        gallery.setCallBack(new DetialGallery.OnFlingCallback() {
            @Override
            public void onFlingReverse() {
                // On the last image, the first callback only arms the exit and the second opens
                // role selection; on other images it does nothing. Example: on image 4, two
                // successive callbacks open RoleSelectActivity.
                if (gallery.getSelectedItemPosition() == guideAdapter.getCount() - 1
                        && !lastPageArmed) {
                    lastPageArmed = true;
                } else if (gallery.getSelectedItemPosition() == guideAdapter.getCount() - 1
                        && lastPageArmed) {
                    openRoleSelect();
                }
            }
        });
        gallery.setAdapter(guideAdapter);
        gallery.setOnItemSelectedListener(this);
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a tap on the last image leaves the guide; taps on earlier images are
                // ignored.
                if (position == guideBitmaps.length - 1) {
                    openRoleSelect();
                }

            }

        });
        // The start position comes from the click extra and defaults to 0. Opening directly on the
        // last image arms the exit, so a single reverse-fling callback leaves.
        int clickid = getIntent().getIntExtra("click", 0);
        gallery.setSelection(clickid);
        if (gallery.getSelectedItemPosition() == guideAdapter.getCount() - 1
                && !lastPageArmed) {
            lastPageArmed = true;
        }
        // The order of these four lookups decides which dot belongs to which position in
        // updateIndicators.
        indicatorViews[0] = (ImageView) findViewById(R.id.guld_image1);
        indicatorViews[1] = (ImageView) findViewById(R.id.guld_image2);
        indicatorViews[2] = (ImageView) findViewById(R.id.guld_image3);
        indicatorViews[3] = (ImageView) findViewById(R.id.guld_image4);
    }


    /**
     * An inner class, so it can read guideBitmaps and reset lastPageArmed on the activity; items
     * and ids are simply the positions.
     */
    public class GalleryAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;

        public GalleryAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return guideBitmaps.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position != getCount() - 1) {
                lastPageArmed = false;
            }
            currentPosition = position;
            GalleryViewHolder holder;
            // Reuses the recycled view and its holder when the gallery passes one, and inflates
            // only when none is given.
            if (convertView == null) {
                holder = new GalleryViewHolder();
                convertView = inflater.inflate(R.layout.gallery_image, null);
                holder.imageView = (ImageView) convertView.findViewById(R.id.gallery_iv);
                convertView.setTag(holder);
            } else {
                holder = (GalleryViewHolder) convertView.getTag();
            }

            // FIT_XY stretches each bitmap to the view's bounds without keeping its aspect ratio.
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.imageView.setImageBitmap(guideBitmaps[position]);
            return convertView;
        }

        private class GalleryViewHolder {
            private ImageView imageView;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        onPositionSelected(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    public void onPositionSelected(int position) {

        // Positions 0 to 2 only move the highlight. Position 3 also shows the button, which has to
        // happen after updateIndicators because that call hides it. Any other position changes
        // nothing.
        switch (position) {
            case 0:
                updateIndicators(position);
                break;
            case 1:
                updateIndicators(position);
                break;
            case 2:
                updateIndicators(position);
                break;
            case 3:
                updateIndicators(position);
                guideButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void updateIndicators(int position){
        // Resets to the not-last state first, so only the last-image case in onPositionSelected
        // ends with the button shown.
        guideButton.setVisibility(View.INVISIBLE);
        cycleLayout.setVisibility(View.VISIBLE);
        for (int i = 0; i < indicatorViews.length; i++) {
            if (i == position) {
                indicatorViews[i].setBackgroundResource(R.drawable.icon_zan2x);
            } else {
                indicatorViews[i].setBackgroundResource(R.drawable.icon_jiaodian);
            }
        }
    }

    protected void openRoleSelect() {
        Intent intent = new Intent(this, RoleSelectActivity.class);
        startActivity(intent);
        // Finishing drops the guide from the back stack.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Back skips the rest of the guide and goes straight to role selection from any image;
        // Menu is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            openRoleSelect();
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            result = true;
        } else { //对于其他的按钮不做监听
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reported under the same page name GuideActivity uses, and closed with that name in
        // onPause.
        MobclickAgent.onPageStart("GuideActivity"); //统计页面
        MobclickAgent.onResume(this);       //统计时长
        Analytics.reportPageStart("GuideActivity");
        Analytics.reportPageEnter(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("GuideActivity");
        MobclickAgent.onPause(this);
        Analytics.reportPageEnd("GuideActivity");
        Analytics.reportPageOut(this);
    }
}
