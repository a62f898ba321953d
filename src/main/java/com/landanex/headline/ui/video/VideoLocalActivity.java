/*
 * Plays a local video file in its own screen: onCreate checks that the "url" extra names an
 * existing file, then adds a VideoFragment to the detail_video container. The activity forwards
 * touch events and back-key presses to that fragment. On every resume it hands the fragment a
 * FileRecord built from the intent extras. Orientation changes resize the container, full size in
 * landscape and 250 dp tall in portrait.
 */
package com.landanex.headline.ui.video;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.landanex.headline.R;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.model.FileRecord;
import com.landanex.headline.ui.base.BaseFragmentActivity;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.FileUtils2;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

public class VideoLocalActivity extends BaseFragmentActivity {

    private String title;
    /**
     * Declared as a plain Fragment but always created as a VideoFragment, so the casts below rely
     * on that.
     */
    Fragment fragment;
    private String url;
    private String from;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_local);

        url = getIntent().getStringExtra("url");

        // A missing file shows a toast and asks the activity to finish.
        if(FileUtils2.isFileExists(url) == false) {
            ToastUtils.showToast("播放文件不存在");
            finish();
        }

        title = getIntent().getStringExtra("title");
        from = getIntent().getStringExtra("from");
        fragment = new VideoFragment();

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.detail_video, fragment);
        fragmentTransaction.commit();

    }

    /**
     * Does nothing when url is null or empty; otherwise the record gets status 1 and position 1,
     * and nullToEmpty maps a null url to an empty string.
     */
    private void reportPlayStats() {
        if (StringUtils.isNotEmpty((Object) url)) {
            FileRecord file = new FileRecord();
            file.setStatus(1);
            file.setPosition(1);
            file.setUrl(StringUtils.nullToEmpty(url));
            file.setTitle(getIntent().getStringExtra("title"));
            file.setFilePath(title);
            // The fragment receives the source tag before the record.
            if (null != fragment) {
                ((VideoFragment) fragment).setSourceTag("userinfo");
                ((VideoFragment) fragment).setVideoInfo(file);
            }
        }
    }

    /**
     * Once the fragment exists, its handler's result replaces the default touch handling entirely.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (null != fragment) {
            return ((VideoFragment) fragment).handleTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        View videoContainer = this.findViewById(R.id.detail_video);
        // The size comes from the current resource configuration, not from newConfig; any other
        // orientation value leaves the layout params unchanged.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            videoContainer.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            videoContainer.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(SKGHeadlineApplication.getInstance(), 250.0F)));
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Runs on every resume, so the fragment gets the record again after each pause.
        reportPlayStats();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the fragment asks for a delayed exit, the first back press only clears that flag
        // and is consumed; a later press marks the fragment destroyed and falls through to the
        // default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(((VideoFragment)fragment).isNeedDelayExit){
                ((VideoFragment)fragment).clearDelayExitFlag();
                return true;
            }
            ((VideoFragment)fragment).markDestroyed();
        }
        // The menu key is always consumed.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sets the "title" and "url" extras that onCreate and reportPlayStats read.
     */
    public static void launch(Context c, String title, String url, String topicId) {
        Intent intent = new Intent(c, VideoLocalActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("topicId", topicId);
        c.startActivity(intent);
    }
}
