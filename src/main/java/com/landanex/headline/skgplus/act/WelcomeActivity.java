/*
 * Welcome screen that shows a splash view for three seconds and then plays a bundled video. The
 * register and login buttons appear once the video is prepared. needsEventBus returns true, so
 * BaseActivity2 registers it and a posted CloseEvent finishes it. onPause stores the playback
 * position and onResume seeks back to just before it.
 */
package com.landanex.headline.skgplus.act;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.VideoView;

import com.landanex.headline.R;
import com.landanex.headline.skgplus.app.BaseApplication;
import com.landanex.headline.utils.ViewUtils;
import com.landanex.headline.skgplus.event.CloseEvent;
import com.landanex.headline.skgplus.event.TextEvent;
import com.landanex.headline.ui.personalcenter.LoginActivity;
import com.landanex.shop.ui.usercentre.LoginAndRegisterActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class WelcomeActivity extends BaseActivity2{
    private VideoView videoView;
    private int seekPosition = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_welcome);
        initVideo();
        // initVideo must run first because the delayed runnable starts videoView.
        showSplash();
    }

    private void showSplash() {
        final View splashView = ViewUtils.findView(this, R.id.splash_view);
        splashView.setVisibility(View.VISIBLE);
        // Posted to the application handler with a 3000 ms delay, after which the splash hides and
        // playback starts.
        BaseApplication.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                splashView.setVisibility(View.GONE);
                videoView.start();
            }
        }, 3000);
    }

    private void initVideo() {
        videoView = (VideoView) ViewUtils.findView(this, R.id.video_view);
        videoView.setVideoURI(Uri.parse((String) TextUtils.concat("android.resource://", getPackageName(), "/", String.valueOf(R.raw.video_splash))));
        videoView.requestFocus();
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                ViewUtils.findView(WelcomeActivity.this, R.id.layout_btn).setVisibility(View.VISIBLE);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.resume();
        // resume slightly before the position saved in onPause
        if (seekPosition > -1) {
            // E.g. paused at 12000 ms, playback resumes from 11950 ms.
            videoView.seekTo(seekPosition - 50);
            videoView.start();
            seekPosition = -1;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
        this.seekPosition = videoView.getCurrentPosition();
    }

    public void onViewClick(View view) {
        // Dispatches on the view id; clicks from any other view are ignored.
        if (view.getId() == R.id.btn_register){
            gotoRegister();
        }else if (view.getId()==R.id.btn_login){
            gotoLogin();
        }
    }

    private void gotoRegister() {
        startActivity(new Intent(this, LoginAndRegisterActivity.class).putExtra("loginORreg", "register"));
        // Posted sticky so a subscriber that registers after the register screen starts still
        // receives the label.
        EventBus.getDefault().postSticky(new TextEvent(getString(R.string.register)));
    }
    private void gotoLogin() {
        startActivity(new Intent(this,LoginActivity.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoView.stopPlayback();
    }

    @Subscribe
    public void onEventWelcomeClose(CloseEvent event) {
        finish();
    }
    @Override
    public boolean needsEventBus() {
        return true;
    }
}
