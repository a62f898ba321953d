/*
 * Plays one video record in a fragment: VideoPlaybackController supplies the path, resume position
 * and rate, VLCVideoView renders the stream, and VLCMediaController draws the control bar.
 * setVideoInfo builds the controller and prepares it. Its callbacks then bind the title, mediaType
 * and sourceType, and for mediaType 1 they run onNetworkChecked, which either asks before using
 * mobile data or starts playback and restores the saved position. In landscape, drags passed to
 * handleTouchEvent become volume, brightness or seek gestures, and their delayed effects go
 * through a weak-reference handler into messageCallback. isNeedDelayExit is raised while a stream
 * is opening and lets the back button defer finishing the activity by two seconds.
 */
package com.landanex.headline.ui.video;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.model.FileRecord;
import com.landanex.headline.dialog.ChoiceDialog;
import com.landanex.headline.ui.base.BaseFragment;
import com.landanex.headline.ui.strategy.GifImageLoader;
import com.landanex.headline.ui.view.video.VLCMediaController;
import com.landanex.headline.ui.view.video.VLCVideoView;
import com.landanex.headline.ui.view.video.VideoControllerBase;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.Logger;
import com.landanex.headline.utils.ResultCallback;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.SystemUiHelper;
import com.landanex.headline.utils.WeakReferenceHandler;
import com.landanex.headline.utils.analytics.Analytics;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class VideoFragment extends BaseFragment
        implements VideoControllerBase.ControllerVisibilityListener, VideoControllerBase.ControllerActionListener {

    /**
     * Rebuilt on every setVideoInfo call and null before the first one, which is why
     * restorePlaybackPosition and the play-mask click test it.
     */
    VideoPlaybackController playback;
    FileRecord videoInfo;

    /**
     * Set only by markDestroyed, which also passes it to the video view.
     */
    boolean isDestroyed;

    private VLCVideoView videoView;
    private View bufferingIndicator;
    private VLCMediaController mediaController;

    private ImageView playMaskView;
    private ImageView defaultCover;
    private RelativeLayout titleLayout;

    /**
     * Becomes true once playback has been started or armed. tryStartPlayback in landscape needs it
     * already true to start, and the play-mask click uses it to choose between toggling and
     * first-time start.
     */
    private boolean hasStarted = false;

    /**
     * onNetworkChecked restores the position once and clears this; onResume restores only when it
     * is already false, so after the first network check each resume restores.
     */
    boolean needsRestore = true;
    /**
     * Cleared when the user chooses to continue on mobile data or when sourceType is 1; after
     * that, a non-Wi-Fi check starts playback without the dialog.
     */
    boolean showMobileWarning = true;

    /** 在播放中,点击退出键,是否需要延迟退出 */
    public boolean isNeedDelayExit;

    private ImageButton backButton;
    private TextView videoNameView;

    // for operation panel
    private View operationPanel;
    private View progressPanel;
    private ImageView operationBackground;
    private ImageView percentImage;
    private ImageView fullscreenIcon;
    private TextView operationText;
    private AudioManager audioManager;
    /** 最大音量 */
    private int maxVolume;
    private View fullOperationView;

    ResultCallback visibilityCallback;

    /**
     * Taken from FileRecord.getPosition(); only the value 1 makes wifiCheckCallback run the
     * network check automatically.
     */
    private int mediaType;

    /**
     * Taken from FileRecord.getStatus(). 1 keeps the control bar hidden and suppresses the data
     * warning, 0 allows the forced return to portrait on completion, and the value is passed to
     * the controller's setMode when a stream opens.
     */
    private int sourceType;

    /**
     * Created in onCreate; message 0 hides the gesture panel and message 1 seeks to the Long in
     * msg.obj.
     */
    private WeakReferenceHandler<ValueCallback<Message>> handler;

    /**
     * Registered as the playback controller's player holder; it receives the FileRecord and copies
     * its fields into the fragment and control bar.
     */
    private ResultCallback playerInfoCallback = new ResultCallback() {
        @Override
        public void onResult(Object data) {
            FileRecord info = (FileRecord) data;

            mediaType = info.getPosition();
            sourceType = info.getStatus();
            mediaController.bindVideoInfo(info.getTitle(), info.getFilePath(), sourceTag);
            if(!TextUtils.isEmpty(info.getTitle())) {
                videoNameView.setText(info.getTitle());
            }

            // sourceType may have just changed, so the control bar visibility is worked out again.
            updateControllerVisibility();

        }
    };

    /**
     * Registered as the controller's view callback; data is ignored, and only mediaType 1 marks
     * playback started and runs the network check with the current download permission.
     */
    private ResultCallback wifiCheckCallback = new ResultCallback() {
        @Override public void onResult(Object data) {
            if (1 == mediaType) {
                hasStarted = true;
                onNetworkChecked(GifImageLoader.getInstance(getActivity()).downloadAllowed);
            }
        }
    };

    /**
     * True while a landscape drag is changing volume, brightness or position; handler message 0
     * clears it one second after ACTION_UP, and while it is set, touch releases are not forwarded
     * to the video view.
     */
    private boolean isGestureActive = false;

    /** 1 音量    2 亮度    3 进度 ( -1 初始值 ) */
    int gestureType = -1;
    /**
     * Prefix for the analytics event name, giving for example "recommend_video_play", and passed
     * to the control bar with the video info.
     */
    String sourceTag = "recommend";

    /**
     * Must run before playback can start, because startPlayer and the click handlers read
     * playback. The callbacks are registered before prepare, so results that prepare delivers
     * reach them; a null record leaves the controller unprepared.
     */
    public void setVideoInfo(FileRecord videoInfo) {
        playback = new VideoPlaybackController();
        playback.initCache(SKGHeadlineApplication.getInstance());
        playback.setPlayerHolder(playerInfoCallback);
        playback.setViewController(wifiCheckCallback);

        this.videoInfo = videoInfo;

        if (null != this.videoInfo) {
            playback.prepare(this.videoInfo);
        }
    }

    /**
     * Portrait always starts. In landscape the first call only sets hasStarted and the second one
     * starts. wifiCheckCallback sets hasStarted beforehand, so its path starts at once.
     */
    private void tryStartPlayback() {
        if (isPortrait() || hasStarted) {
            startPlayer();
        }
        hasStarted = true;
    }

    /**
     * When true, landscape keeps the control bar hidden.
     */
    private boolean controlsLocked;

    /**
     * The URI is set first so the seek and rate apply to this media. The saved position and rate
     * come from playback, and the rate goes to both the bar and the view so they agree.
     */
    private void startPlayer() {

        videoView.setVideoURI(Uri.parse(playback.getPath()));

        long valid = playback.getValidPosition();
        videoView.seekTo(valid);

        float rate = playback.getRate();
        mediaController.setRate(rate);
        videoView.setRate(rate);

        // 开始播放
        videoView.start2();
        playMaskView.setImageResource(R.drawable.icon_videopause);
        mediaController.updatePlayPauseButton();
    }

    /**
     * Warns that continuing without Wi-Fi may incur carrier data charges. The left button only
     * closes the dialog. The right button clears the warning and calls startPlayer directly,
     * skipping the landscape check in tryStartPlayback.
     */
    private void showMobileDataDialog() {
        ChoiceDialog d = new ChoiceDialog(getActivity(), 2, "", "当前网络无Wi-Fi,继续播放可能会被运营商收取流量费用", new ChoiceDialog.TwoButtonListener() {
            @Override public void onLeftClick(Dialog dialog) {
                dialog.dismiss();
            }

            @Override public void onRightClick(Dialog dialog) {
                showMobileWarning = false;
                hasStarted = true;
                startPlayer();
                dialog.dismiss();
            }
        }, null);
        d.setTwoButtonTexts("停止播放", "继续播放");
        d.show();
    }

    /**
     * Does nothing unless the video is playing; it pauses through the controller, so the bar state
     * stays in step, then asks about mobile data.
     */
    public void pauseWithDataWarning() {
        if (videoView.isPlaying()) {
            if (mediaController != null) {
                mediaController.pausePlayback();
            }
            showMobileDataDialog();
        }
    }

    public void onIdle() {

    }

    @Override public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with no parent, so initViews can bind every child before the view is returned.
        View v = inflater.inflate(R.layout.fragment_video, null);

        initViews(v);
        return v;
    }

    /**
     * Rebuilds the screen for the new orientation. Landscape goes fullscreen, hides the system UI,
     * pins the bar to the parent's bottom, shows the title and makes back rotate to portrait.
     * Portrait reverses this, anchors the bar to R.id.video_set and makes back finish the
     * activity.
     */
    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            SystemUiHelper.hideSystemUi(getActivity().getWindow().getDecorView());

            // The bar keeps its current height; only its anchoring rule changes.
            RelativeLayout.LayoutParams playerControlParam =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            mediaController.getLayoutParams().height);
            playerControlParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mediaController.setLayoutParams(playerControlParam);
            videoView.setVideoLayout(2);

            videoNameView.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    VideoFragment.this.getActivity()
                            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                }
            });
            // The cover is sized to the fragment root, which fills the screen in landscape.
            resizeCoverTo(getView());
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            videoNameView.setVisibility(View.GONE);

            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            SystemUiHelper.showSystemUi(getActivity().getWindow().getDecorView());
            RelativeLayout.LayoutParams playerControlParam =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            mediaController.getLayoutParams().height);
            playerControlParam.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.video_set);
            mediaController.setLayoutParams(playerControlParam);

            videoView.setVideoLayout(1);

            backButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!isNeedDelayExit) {
                        VideoFragment.this.getActivity().finish();
                    } else {
                        // While a stream is still opening, exit is re-checked after two seconds;
                        // if the flag is still set then, nothing happens and the user must press
                        // again.
                        videoView.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (!isNeedDelayExit && null != getActivity()) {
                                    VideoFragment.this.getActivity().finish();
                                }
                            }
                        }, 2000L);
                    }
                }
            });

            // In portrait the cover matches the video view rather than the whole fragment.
            resizeCoverTo(videoView);
        }

        updateLayoutForOrientation();
        updateControllerVisibility();
    }

    /**
     * Sizes the fullscreen icon and time text in dp per orientation: landscape uses a 94 dp icon
     * with 22 dp margins, portrait a 64 dp icon with a 10 dp margin and a 5 dp text margin.
     */
    private void updateLayoutForOrientation() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    DensityUtils.dpToPx(SKGHeadlineApplication.getInstance(), 94),
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.bottomMargin =
                    DensityUtils.dpToPx(SKGHeadlineApplication.getInstance(), 22);
            fullscreenIcon.setLayoutParams(lp);
            FrameLayout.LayoutParams lp2 =
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lp2.bottomMargin =
                    DensityUtils.dpToPx(SKGHeadlineApplication.getInstance(), 22);
            lp2.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            operationText.setLayoutParams(lp2);
        } else {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    DensityUtils.dpToPx(SKGHeadlineApplication.getInstance(), 64),
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.bottomMargin =
                    DensityUtils.dpToPx(SKGHeadlineApplication.getInstance(), 10);
            fullscreenIcon.setLayoutParams(lp);
            FrameLayout.LayoutParams lp2 =
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lp2.bottomMargin =
                    DensityUtils.dpToPx(SKGHeadlineApplication.getInstance(), 5);
            lp2.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            operationText.setLayoutParams(lp2);
        }
    }

    /**
     * Copies the clip view's current measured size, so it gives 0 by 0 if the view has not been
     * laid out yet.
     */
    private void resizeCoverTo(View clip) {
        ViewGroup.LayoutParams param = defaultCover.getLayoutParams();
        param.width = clip.getWidth();
        param.height = clip.getHeight();
        defaultCover.setLayoutParams(param);
    }

    /**
     * Drops partial seconds and shows hours only when non-zero. For example, 3,725,000 ms gives
     * 3725 s, 62 min and 1 h, then 5 s and 2 min remain, so "01:02:05"; 125,000 ms gives "02:05".
     */
    private static String formatTime(long time_ms) {
        int second = (int) (time_ms / 1000);
        int minute = second / 60;
        int hour = minute / 60;
        second = second % 60;
        minute = minute % 60;
        if (hour > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hour, minute, second);
        }
        return String.format(Locale.US, "%02d:%02d", minute, second);
    }

    /**
     * Restores only after needsRestore has already been cleared by the first network check.
     */
    @Override public void onResume() {
        super.onResume();
        if (!needsRestore) {
            needsRestore = false;
            restorePlaybackPosition();
        }
    }

    /**
     * A saved position of 0 or less resumes wherever the view is; a positive one seeks first. The
     * layout refresh runs even when the controller or playback is missing.
     */
    public void restorePlaybackPosition() {
        if (null != mediaController && null != playback) {
            long curPosition = playback.getValidPosition();

            if(0 >= curPosition) {
                mediaController.resumePlayback();
            } else{
                videoView.seekTo(curPosition);
                mediaController.resumePlayback();
            }
        }

        updateLayoutForOrientation();
    }

    /**
     * sourceType 1 always hides the bar. Otherwise landscape shows it unless controls are locked,
     * and portrait hides it.
     */
    private void updateControllerVisibility() {
        if (1 == sourceType) {
            mediaController.setHiddenVisibility(View.GONE);
            showMobileWarning = false;
        } else if(!isPortrait()){
            if (controlsLocked) {
                mediaController.setHiddenVisibility(View.GONE);
            } else {
                mediaController.setHiddenVisibility(View.VISIBLE);
            }
        } else {
            mediaController.setHiddenVisibility(View.GONE);
        }
    }

    /**
     * With no Wi-Fi and the warning still enabled, the dialog decides; otherwise tryStartPlayback
     * runs. Both paths then perform the one-time position restore.
     */
    public void onNetworkChecked(Boolean isWifiNetwork) {
        if (!isWifiNetwork && showMobileWarning) {
            showMobileDataDialog();
        } else {
            tryStartPlayback();
        }

        if (needsRestore) {
            needsRestore = false;
            restorePlaybackPosition();
        }
    }

    /**
     * Pauses through the controller so the bar and play mask reflect the paused state on return.
     */
    @Override public void onPause() {
        super.onPause();
        if (null != mediaController) {
            mediaController.pausePlayback();
        }
    }

    /**
     * Binds views and wires player listeners. initOperationViews creates the gesture detector, and
     * playMaskView and defaultCover are bound after the listeners are registered, which works
     * because the listeners only read them when player events arrive.
     */
    public void initViews(View view) {
        bufferingIndicator = view.findViewById(R.id.buffering_indicator);
        mediaController = (VLCMediaController) view.findViewById(R.id.controller);
        mediaController.setOnShownListener(this);
        mediaController.setOnHiddenListener(this);

        videoView = (VLCVideoView) view.findViewById(R.id.video_view);
        videoView.setMediaController(mediaController);
        videoView.setMediaBufferingIndicator(bufferingIndicator);

        videoView.requestFocus();
        // On completion the play icon and cover come back.
        videoView.setOnCompletionListener(new VLCVideoView.OnCompletionListener() {
            @Override
            public void onCompletion() {
                playMaskView.setImageResource(R.drawable.icon_bofang);

                defaultCover.setVisibility(View.VISIBLE);

                // 播放完毕,横屏状态强制竖屏
                if (null != getActivity() &&
                        getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE &&
                        0 == sourceType) {
                    // Landscape playback of sourceType 0 is rotated back to portrait through the
                    // controller.
                    mediaController.toggleOrientation();
                }
            }
        });

        videoView.setOnInfoListener(new VLCVideoView.OnInfoListener() {

        });

        // Once prepared, the opening state ends, the overlays are removed, the duration is stored
        // in playback for later position checks, and the bar is shown for 3000 ms.
        videoView.setOnPreparedListener(new VLCVideoView.OnPreparedListener() {
            @Override public void onPrepared() {
                isNeedDelayExit = false;

                defaultCover.setVisibility(View.GONE);
                setBufferingVisibility(View.GONE);
                playMaskView.setVisibility(View.GONE);
                playback.setDuration(videoView.getDuration());
                mediaController.show(3000);
            }
        });

        videoView.setOnErrorListener(new VLCVideoView.OnErrorListener() {
            // Clears the delayed-exit flag so back works immediately, and returns false so the
            // error is not reported as handled.
            @Override public boolean onError(int what, int extra) {
                isNeedDelayExit = false;
                return false;
            }
        });

        // Each progress tick is saved so restorePlaybackPosition and the play mask can use the
        // latest position.
        videoView.setOnProgressChangeListener(new VLCVideoView.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(long progress) {
                isNeedDelayExit = false;

                playback.setPosition(progress);
            }
        });

        // isPaused true shows the play icon; false means playback resumed, which reports a play
        // event under sourceTag to both analytics services and shows the pause icon.
        videoView.setOnPauseListener(new VLCVideoView.OnPauseListener() {
            @Override public void onPause(boolean isPaused) {
                Logger.verbose("VLC/lib", "网卡终止了onPause");
                if (isPaused) {
                    playMaskView.setImageResource(R.drawable.icon_bofang);
                } else {
                    HashMap<String,String> map = new HashMap<>();
                    map.put("title", videoInfo.getTitle());
                    map.put("topicId", videoInfo.getFilePath());
                    MobclickAgent.onEvent(getActivity(), sourceTag + "_video_play", map);
                    Analytics.reportEvent(getActivity(), sourceTag + "_video_play", map);
                    playMaskView.setImageResource(R.drawable.icon_videopause);
                }

                mediaController.updatePlayPauseButton();
            }
        });

        // Opening raises isNeedDelayExit until prepare, video output, progress or error clears it,
        // and passes sourceType to the bar as its mode.
        videoView.setOnOpeningListener(new VLCVideoView.OnOpeningListener() {
            @Override public void onOpening() {
                setBufferingVisibility(View.VISIBLE);
                playMaskView.setVisibility(View.GONE);
                isNeedDelayExit = true;
                mediaController.setMode(sourceType);
            }
        });

        videoView.setOnVoutListener(new VLCVideoView.OnVoutListener() {
            @Override public void onVout() {
                isNeedDelayExit = false;
            }
        });

        initOperationViews(view);

        playMaskView = (ImageView) view.findViewById(R.id.iv_play_mask);
        defaultCover = (ImageView) view.findViewById(R.id.videoDefault);
        playMaskView.setVisibility(View.VISIBLE);
        playMaskView.setImageResource(R.drawable.icon_bofang);
        setBufferingVisibility(View.GONE);
        fullOperationView = view.findViewById(R.id.operation_full);
        // After start, a finished video resets its position to -1 and re-runs the network check.
        // Otherwise, with downloads allowed it toggles play and pause; without them a paused video
        // goes through the network check and a playing one is toggled. Before start, it needs a
        // non-empty path.
        playMaskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasStarted) {
                    Logger.verbose("VLC/lib", "是否可暂停:" + mediaController.canPause());
                    if (mediaController.isPlaybackFinished(playback.getValidPosition())) {
                        playback.setPosition(-1);
                        onNetworkChecked(GifImageLoader.getInstance(getActivity())
                                .downloadAllowed);
                        mediaController.setVisibility(View.VISIBLE);
                    } else {
                        if (GifImageLoader.getInstance(getActivity()).downloadAllowed) {
                            mediaController.togglePlayPause();
                        } else {
                            if (!videoView.isPlaying()) {
                                onNetworkChecked(GifImageLoader.getInstance(getActivity())
                                        .downloadAllowed);
                            } else {
                                mediaController.togglePlayPause();
                            }
                        }
                    }
                } else {
                    if (null != playback && StringUtils.isNotEmpty((Object) playback.getPath())) {
                        onNetworkChecked(GifImageLoader.getInstance(getActivity())
                                .downloadAllowed);
                    }
                }
            }
        });

        // The bar starts hidden until playback is prepared or the user interacts.
        mediaController.hideControls();
    }

    /**
     * Posted to the indicator's queue so the change runs on the UI thread whatever thread calls
     * it; with no indicator bound it is skipped.
     */
    private void setBufferingVisibility(final int visibility) {
        if (bufferingIndicator != null) {
            bufferingIndicator.post(new Runnable() {
                @Override public void run() {
                    bufferingIndicator.setVisibility(visibility);
                }
            });
        }
    }

    /**
     * Sets up the gesture panel views and reads the music stream's maximum volume, which
     * adjustVolume uses as its full scale.
     */
    private void initOperationViews(View v) {
        gestureDetector = new GestureDetector(getActivity(), new VideoGestureListener());

        operationPanel = v.findViewById(R.id.operation_volume_brightness);
        operationBackground = (ImageView) v.findViewById(R.id.operation_bg);
        progressPanel = v.findViewById(R.id.operation_progress);
        operationText = (TextView) v.findViewById(R.id.operation_text);
        percentImage = (ImageView) v.findViewById(R.id.operation_percent);
        fullscreenIcon = (ImageView) v.findViewById(R.id.operation_full);
        Context appContext = SKGHeadlineApplication.getInstance();
        audioManager = ((AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE));

        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        titleLayout = (RelativeLayout) v.findViewById(R.id.title_fl);
        videoNameView = (TextView) v.findViewById(R.id.video_name);
        videoNameView.setVisibility(View.GONE);
        backButton = (ImageButton) v.findViewById(R.id.video_back);
        // Default back behaviour before any orientation change replaces this listener.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v2) {
                if (!isNeedDelayExit) {
                    Logger.verbose("VLC/lib", "直接返回 isNeedDelayExit:" + isNeedDelayExit);
                    VideoFragment.this.getActivity().finish();
                } else {
                    videoView.postDelayed(new Runnable() {
                        @Override public void run() {
                            if (!isNeedDelayExit && null != getActivity()) {
                                Logger.verbose("VLC/lib", "20000后 isNeedDelayExit:"
                                        + isNeedDelayExit);

                                VideoFragment.this.getActivity().finish();
                            }
                        }
                    }, 2000L);
                }
            }
        });

    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    private GestureDetector gestureDetector;

    /**
     * When true, a release is forwarded to the video view only to close a tap already started.
     */
    private boolean isPaused;

    /**
     * Toggles on forwarded releases; a release during an active gesture is forwarded only when
     * this is set, and doing so clears it.
     */
    private boolean isTouchStarted;

    /**
     * Returns true when the detector consumed the event or on ACTION_DOWN, and false on ACTION_UP
     * and other actions. ACTION_DOWN cancels a pending panel hide so the panel stays visible
     * during a new drag.
     */
    public boolean handleTouchEvent(MotionEvent event) {
        Log.i("touch", "onTouchEvent=======FragmentVideo");
        boolean isHandleEvent = true;
        if (!gestureDetector.onTouchEvent(event)) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 取消隐藏操作面板的消息
                    handler.removeMessages(0);
                    break;

                case MotionEvent.ACTION_UP:

                    if (isPaused || isTouchStarted || isGestureActive) {
                        if (isTouchStarted && !isGestureActive) {
                            videoView.handleTouchEvent(event);
                            isTouchStarted = false;
                        }
                    } else {
                        videoView.handleTouchEvent(event);
                        isTouchStarted = true;
                    }

                    // Every release clears the gesture baselines and schedules the panel to hide
                    // one second later.
                    resetGestureState();

                    isHandleEvent = false;
                    break;
                default:
                    isHandleEvent = false;
                    break;
            }
        }
        return isHandleEvent;
    }

    /**
     * Turns scrolls into gestures only in landscape; portrait scrolls fall through to the default
     * handling.
     */
    private class VideoGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1,
                MotionEvent event,
                float distanceX,
                float distanceY) {
            boolean handled;

            if (isPortrait()) {
                handled = super.onScroll(e1, event, distanceX, distanceY);
            } else {
                // Distances are measured from the gesture's start point (e1), not from the
                // previous scroll event. This means each call applies the total drag so far to a
                // fixed baseline (savedVolume, savedBrightness or seekBasePosition) rather
                // than accumulating steps.
                float mOldX = e1.getX(), mOldY = e1.getY();
                int rawX = (int) event.getRawX();
                int rawY = (int) event.getRawY();
                final Display disp = getActivity().getWindowManager().getDefaultDisplay();
                final int screenWidth = disp.getWidth();
                final int screenHeight = disp.getHeight();

                float absY = Math.abs(rawY - mOldY);
                float absX = Math.abs(rawX - mOldX);
                float scaledTouchSlop =
                        ViewConfiguration.get(SKGHeadlineApplication.getInstance()).getScaledTouchSlop();
                // Both the volume and brightness branches below rely on isVertical being true, and
                // the progress branch on it being false.
                boolean isVertical = absY > absX;
                // A horizontal drag whose start X is at or beyond the screen width is not turned
                // into a seek, although it still counts as a gesture.
                boolean isTouchOnVideo =
                        isVertical ? false : mOldX >= screenWidth &&
                                !isPortrait();
                // The gesture kind is fixed by the first scroll that clears the touch slop. A
                // vertical drag starting in the right fifth means volume, one in the left fifth
                // means brightness, and a mostly horizontal drag means seeking. On a 1920 px wide
                // screen, a start X of 1600 is above 1536, so the drag means volume.
                if (gestureType == -1) {
                    if (absY > absX && absY > scaledTouchSlop && mOldX > screenWidth * 4.0 / 5) {
                        gestureType = 1;// 右边滑动
                    } else if (absY > absX && absY > scaledTouchSlop && mOldX < screenWidth * 0.2) {
                        gestureType = 2;// 左边滑动
                    } else if (absY <= absX && absX > scaledTouchSlop) {
                        gestureType = 3;// 进度
                    }
                }

                if (gestureType == 1
                        && isVertical
                        && absY > scaledTouchSlop
                        && mOldX > screenWidth * 4.0 / 5) {// 音量
                    // 右边滑动
                    adjustVolume((mOldY - rawY) / screenHeight);
                    isGestureActive = true;
                } else if (gestureType == 2
                        && isVertical
                        && absY > scaledTouchSlop
                        && mOldX < screenWidth * 0.2) {// 亮度
                    // 左边滑动
                    adjustBrightness((mOldY - rawY) / screenHeight);
                    isGestureActive = true;
                } else if (gestureType == 3 && !isVertical && absX > scaledTouchSlop) {// 进度

                    if (!isTouchOnVideo) {
                        seekBy((int) (rawX - mOldX));
                    }
                    isGestureActive = true;
                }
                // Both branches return the default listener's result, so handleTouchEvent still
                // runs its own switch for these events.
                handled = super.onScroll(e1, event, distanceX, distanceY);
            }

            return handled;
        }
    }

    /**
     * Baselines go back to -1 so the next drag samples fresh volume, brightness and position; the
     * panel hide is rescheduled from now.
     */
    private void resetGestureState() {
        savedVolume = -1;
        savedBrightness = -1;
        seekBasePosition = -1;

        gestureType = -1;
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * -1 means not yet sampled in the current drag; each adjust method reads its live value once
     * and applies the whole drag to it.
     */
    private int savedVolume = -1;
    private float savedBrightness = -1;
    private long seekBasePosition = -1;

    /**
     * The new volume is the drag ratio times maxVolume plus the starting volume, clamped to 0 to
     * max. With max 15, start 6 and ratio 0.25, (int) 3.75 gives 3, so the volume is 9 and the bar
     * is 9/15 of the full width.
     */
    private void adjustVolume(float distanceRatio) {
        if (savedVolume == -1) {
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (savedVolume <= 0) {
                savedVolume = 0;
            }
        }

        if (isPortrait()) {
            operationBackground.setImageResource(R.drawable.bg_play_volumn_small);
        } else {
            operationBackground.setImageResource(R.drawable.bg_play_volumn);
        }

        showOperationPanel();
        operationText.setVisibility(View.GONE);
        progressPanel.setVisibility(View.VISIBLE);

        int index = (int) (maxVolume * distanceRatio) + savedVolume;
        if (index > maxVolume) {
            index = maxVolume;
        } else if (index < 0) {
            index = 0;
        }

        // 变更声音
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
        // 变更进度条
        ViewGroup.LayoutParams lp = percentImage.getLayoutParams();
        // Integer arithmetic over the full-bar width; a zero width means muted, so the silent icon
        // replaces the volume one.
        lp.width =
                index * getView().findViewById(R.id.operation_full).getLayoutParams().width /
                        maxVolume;
        percentImage.setLayoutParams(lp);
        if (lp.width == 0) {
            if (isPortrait()) {
                operationBackground.setImageResource(R.drawable.ic_play_slient_small);
            } else {
                operationBackground.setImageResource(R.drawable.ic_play_slient);
            }
        }

    }

    /** 当前屏幕是否为竖屏 */
    private boolean isPortrait() {
        // Any orientation other than landscape, including undefined, counts as portrait.
        return getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Holds the callback only weakly and drops a message when get() returns null.
     */
    static class VideoMessageHandler extends WeakReferenceHandler<ValueCallback<Message>> {
        public VideoMessageHandler(ValueCallback<Message> callback) {
            super(callback);
        }

        @Override
        public void handleMessage(Message message) {
            if (null != get()) {
                get().accept(message);
            }
        }

    }

    private void seekBy(int offsetValue) {
        // Each pixel of horizontal drag moves playback by 50 ms, measured from the position
        // when the drag began. For example, a 200 px drag to the right adds 10,000 ms and a 200 px
        // drag to the left subtracts it. The result is clamped to the range 0 to the duration.
        if (seekBasePosition == -1) {
            seekBasePosition = videoView.getCurrentPosition();
        }
        long newPosition = seekBasePosition + 50 * offsetValue;
        if (newPosition >= videoView.getDuration()) {
            newPosition = videoView.getDuration();
        } else if (newPosition <= 0) {
            newPosition = 0;
        }

        if (offsetValue > 0) {
            if (isPortrait()) {
                operationBackground.setImageResource(R.drawable.ic_play_forward_small);
            } else {
                operationBackground.setImageResource(R.drawable.ic_play_forward);
            }
        } else {
            if (isPortrait()) {
                operationBackground.setImageResource(R.drawable.ic_play_rewind_small);
            } else {
                operationBackground.setImageResource(R.drawable.ic_play_rewind);
            }
        }

        showOperationPanel();

        operationText.setVisibility(View.VISIBLE);
        progressPanel.setVisibility(View.INVISIBLE);

        operationText.setText(formatTime(newPosition) + '/' + formatTime(videoView.getDuration()));

        // Only the latest seek stays queued and it fires 200 ms later, so a fast drag ends in one
        // seek to its final position instead of one per scroll event.
        handler.removeMessages(1);
        Message msg = handler.obtainMessage();
        msg.what = 1;
        msg.obj = newPosition;
        handler.sendMessageDelayed(msg, 200);
    }

    /**
     * Uses the small background in portrait and the large one in landscape before showing the
     * panel.
     */
    private void showOperationPanel() {
        if (isPortrait()) {
            operationPanel.setBackgroundResource(R.drawable.bg_play_small);
        } else {
            operationPanel.setBackgroundResource(R.drawable.bg_play);
        }

        operationPanel.setVisibility(View.VISIBLE);
    }

    /**
     * A window brightness of 0 or less, such as the default -1, starts from 0.5. The drag ratio is
     * added directly and clamped to 0.01 to 1.0, so a start of 0.5 with a ratio of 0.3 gives 0.8,
     * and the bar fills that fraction of the full width.
     */
    private void adjustBrightness(float distanceRatio) {

        if (savedBrightness < 0) {
            savedBrightness = getActivity().getWindow().getAttributes().screenBrightness;
            if (savedBrightness <= 0) {
                savedBrightness = 0.5f;
            }
            if (savedBrightness < 0.01f) {
                savedBrightness = 0.01f;
            }
        }

        if (isPortrait()) {
            operationBackground.setImageResource(R.drawable.bg_video_brightness_small);
        } else {
            operationBackground.setImageResource(R.drawable.bg_video_brightness);
        }

        showOperationPanel();

        operationText.setVisibility(View.GONE);
        progressPanel.setVisibility(View.VISIBLE);

        WindowManager.LayoutParams lpa = getActivity().getWindow().getAttributes();
        lpa.screenBrightness = savedBrightness + distanceRatio;
        if (lpa.screenBrightness > 1.0f) {
            lpa.screenBrightness = 1.0f;
        } else if (lpa.screenBrightness < 0.01f) {
            lpa.screenBrightness = 0.01f;
        }
        getActivity().getWindow().setAttributes(lpa);

        ViewGroup.LayoutParams lp = percentImage.getLayoutParams();
        float fullWidth = fullOperationView.getLayoutParams().width;
        lp.width = (int) (fullWidth * lpa.screenBrightness);
        percentImage.setLayoutParams(lp);
    }

    /**
     * Hides the play mask on the UI queue and reports false to the visibility callback while the
     * bar is showing.
     */
    @Override
    public void onControllerShown() {

        playMaskView.post(new Runnable() {
            @Override public void run() {
                playMaskView.setVisibility(View.GONE);
            }
        });
        if (null != visibilityCallback) {
            visibilityCallback.onResult(false);
        }
    }

    /**
     * Shows the play mask again and reports true to the visibility callback.
     */
    @Override
    public void onControllerHidden() {

        playMaskView.post(new Runnable() {
            @Override public void run() {
                playMaskView.setVisibility(View.VISIBLE);
            }
        });
        if (null != visibilityCallback) {
            visibilityCallback.onResult(true);
        }
    }

    /**
     * Runs the handler's messages: 0 ends the gesture state by hiding the panel, and 1 performs
     * the seek that seekBy posted.
     */
    private ValueCallback<Message> messageCallback =
            new ValueCallback<Message>() {
                @Override public void accept(Message msg) {
                    long newPosition;
                    switch (msg.what) {
                        case 0:
                            // 隐藏操作面板
                            operationPanel.setVisibility(View.GONE);
                            isGestureActive = false;
                            break;

                        case 1:
                            // 跳转到拖动后的进度
                            newPosition = (Long) msg.obj;

                            videoView.seekTo(newPosition);
                            break;
                    }
                }
            };

    /**
     * Stops the video view if one was bound; calling it before onCreateView does nothing.
     */
    public void releasePlayer() {
        if (null != videoView) {
            videoView.getCurrentPosition();
            videoView.stopPlayback();
        }
    }

    /**
     * The player is released before the base class tears down the fragment.
     */
    @Override
    public void onDestroy() {
        releasePlayer();
        messageCallback = null;
        super.onDestroy();
    }

    /**
     * Delegates to the controller's toggleOrientation.
     */
    public void hideMediaController() {
        mediaController.toggleOrientation();
    }

    public void markDestroyed() {
        isDestroyed = true;
        videoView.setIsDestory(isDestroyed);

    }

    /**
     * The handler must exist before any touch or seek, because handleTouchEvent and seekBy use it
     * without a null check.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handler = new VideoMessageHandler(messageCallback);
    }

    /**
     * Clears a still-raised delayed-exit flag after 3000 ms so a stalled opening stops blocking
     * the back button.
     */
    public void clearDelayExitFlag() {
        videoView.postDelayed(new Runnable() {
            @Override public void run() {
                if (isNeedDelayExit) {
                    isNeedDelayExit = false;
                }
            }
        }, 3000);
    }

    /**
     * The callback gets false when the control bar appears and true when it hides.
     */
    public void setVisibilityCallback(ResultCallback ResultCallback) {
        this.visibilityCallback = ResultCallback;
    }

    public void pauseMediaController() {
        mediaController.pause();
    }

    /**
     * true hides the back button and the bar's zoom button; false only updates the bar and leaves
     * the back button as it is.
     */
    public void updateZoomButtons(boolean isAuthGroup) {
        if (isAuthGroup) {
            backButton.setVisibility(View.GONE);
        }
        mediaController.setNoShowZoomButton(isAuthGroup);
    }
}
