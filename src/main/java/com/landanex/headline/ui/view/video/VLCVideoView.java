/*
 * Plays a media URI through a libVLC MediaPlayer drawn onto this SurfaceView, and exposes the
 * control methods a VideoControllerBase calls. The constructor builds the player from the
 * provider's LibVLC and binds its video output to this view. setVideoURI then runs openVideo,
 * which loads a Media, calls play and marks the view as preparing. Player events drive the rest:
 * Playing runs preparedHandler, which applies a pending seek, re-lays out the view and calls
 * start2, while EndReached clears the media and runs completionHandler. mPlayerState and
 * mTargetState are shared by all these paths, the vout callback feeds the video size into
 * setVideoLayout, and once the destroyed flag is set no open or play is started.
 */
package com.landanex.headline.ui.view.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.landanex.headline.component.player.AudioSettings;
import com.landanex.headline.component.player.LibVlcProvider;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.Logger;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.Strings;

import java.util.List;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.VLCEvent;

public class VLCVideoView extends SurfaceView implements VideoControllerBase.MediaPlayerControl {
	private static final String TAG = VLCVideoView.class.getName();
	// all possible internal states
	private static final int PlayerError = -1;
	/**
	 * isInPlaybackState rejects only PlayerError, PlayerUninitialized and PlayerPreparing, so
	 * Prepared, IsPlaying, Paused and Stoped all allow seeking and position queries.
	 */
	private static final int PlayerUninitialized = 0;
	private static final int PlayerPreparing = 1;
	private static final int PlayerPrepared = 2;
	private static final int PlayerIsPlaying = 3;
	private static final int PlayerPaused = 4;
	private static final int PlayerStateStoped = 5;

	// target states
	private static final int TargetPause = 4;
	/**
	 * Target values reuse the numbers of the matching player states (3, 4, 5), so start2 comparing
	 * mPlayerState with TargetStoped matches PlayerStateStoped.
	 */
	private static final int TargetStart = 3;
	private static final int TargetStoped = 5;

	private int mVideoWidth;//视图宽度，请勿手动设置该字段
	private int mVideoHeight;//视图高度，请勿手动设置该字段

	private int mLayoutWidth;
	private int mLayoutHeight;
	/**
	 * -1 means unknown; getDuration stores the player's length here once it is positive.
	 */
	private long mCachedDuration;
	private int mBufferPercentage;
	private Uri mUri;
	private int mPlayerState = PlayerUninitialized;
	/**
	 * preparedHandler sets this to TargetStart and starts playback only when it holds that value;
	 * pause sets TargetPause and errors set PlayerError.
	 */
	private int mTargetState = PlayerUninitialized;
	private Context mContext;
	/**
	 * Milliseconds to seek to once playback is possible; seekTo stores it while not in a playback
	 * state, openVideo passes it to setTime, preparedHandler replays it and setVideoURI resets it
	 * to 0.
	 */
	private long mPendingSeek;

	/**
	 * Starts as SURFACE_FIT_SCREEN; setVideoLayout stores the last mode so each new vout layout
	 * reapplies it.
	 */
	private int mVideoLayoutMode = 1;

	private String mUserAgent;
	protected VideoControllerBase mediaController;

	private MediaPlayer mMediaPlayer = null;
    /**
     * Sample aspect ratio; setVideoLayout scales the aspect by sarNum/sarDen only when both are
     * positive, and init sets both to 0.
     */
    private int sarNum;
    private int sarDen;

	static final int SURFACE_BEST_FIT = 0;//视频小于屏幕时按原始大小显示，否则同SURFACE_FIT_SCREEN
    static final int SURFACE_FIT_SCREEN = 1;//保持视频比例，完整显示在窗口内
    static final int SURFACE_FILL = 2;//充满窗口，不保持视频比例
    static final int SURFACE_16_9 = 3;//保持视频比例充满窗口，超出部分被裁减
    static final int SURFACE_4_3 = 4;//固定大小 500x350

	private OnCompletionListener completionListener;
	private OnPreparedListener preparedListener;
	private OnErrorListener errorListener;
	private SeekCompleteListener seekCompleteListener;
	private OnInfoListener infoListener;
	private BufferingUpdateListener bufferingUpdateListener;
	private OnProgressChangeListener progressChangeListener;
	private OnOpeningListener openingListener;
	private OnVoutListener voutListener;
	private OnPauseListener pauseListener;
	private boolean canSeek = true;
	private boolean canSeekBackward = true;
	private boolean canSeekForward = true;

	/**
	 * The "hdmi" output device is chosen in createMediaPlayer only when this and audioOutputHdmi
	 * are both true.
	 */
	private boolean useHdmiAudio = false;


	public interface OnPreparedListener {

		void onPrepared();
	}

	public interface OnCompletionListener {

		void onCompletion();
	}

	public interface OnErrorListener {


		/**
		 * errorHandler returns true whatever this returns.
		 */
		boolean onError(int what, int extra);
	}

	public interface BufferingUpdateListener {
	}

	public interface SeekCompleteListener {
	}

	public interface OnInfoListener {
	}

	/**
	 * 视图暂停/继续回调接口
	 *
	 * flag: true-暂停，false-继续
	 */
	public interface OnPauseListener {
		void onPause(boolean flag);
	}
	/**媒体开始打开时回调 */
	public interface OnOpeningListener{
		void onOpening();
	}

	/**
	 * vout状态监听。
	 */
	public interface OnVoutListener {
		void onVout();
	}
	public interface OnProgressChangeListener{
		/**
		 * Receives the player's TimeChanged value in milliseconds.
		 */
		void onProgressChanged(long time);
	}

	public VLCVideoView(Context context, AttributeSet attrs) {
		// Delegates to the three-argument constructor so init runs exactly once.
		this(context, attrs, 0);
	}

	public VLCVideoView(Context context) {
		super(context);
		init(context);
	}

	public VLCVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With an UNSPECIFIED spec getDefaultSize returns the video size (0 before any vout
		// layout); with AT_MOST or EXACTLY it returns the spec size.
		setMeasuredDimension(getDefaultSize(mVideoWidth, widthMeasureSpec), getDefaultSize(mVideoHeight, heightMeasureSpec));
	}

	/**
	 * Turns the decoded size and the screen size into LayoutParams for the chosen mode; it does
	 * nothing but store the mode while either video dimension is 0.
	 */
	public void setVideoLayout(int layout) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        int sw = DensityUtils.getScreenWidth(mContext);
        int sh = DensityUtils.getScreenHeight(mContext);
		float screenAspectRatio = (float)sw / sh;
        int sarNum = this.sarNum;
        int sarDen = this.sarDen;

        if (mVideoHeight > 0 && mVideoWidth > 0) {
            float videoAspectRatio = (float) mVideoWidth / (float) mVideoHeight;

            if (sarNum > 0 && sarDen > 0)
                videoAspectRatio = videoAspectRatio * sarNum / sarDen;

            // The surface buffer always takes the decoded size; only the LayoutParams scale the
            // view on screen.
            mLayoutHeight = mVideoHeight;
            mLayoutWidth = mVideoWidth;

			// Example: 640x360 on a 1080x1920 screen fits both ways, so lp becomes
			// (int)(360*1.7777778)=640 by 360; a larger video falls through to the fit branch
			// below.
			if (layout == SURFACE_BEST_FIT && mLayoutWidth < sw && mLayoutHeight < sh) {
				lp.width = (int) (mLayoutHeight * videoAspectRatio);
				lp.height = mLayoutHeight;
			} else if (layout == SURFACE_16_9) {
				// Crops to fill: for 1280x720 (1.7777778) on 1080x1920 (0.5625) the screen is
				// narrower, so width=(int)(1920*1.7777778)=3413 and height=1920.
				lp.width = screenAspectRatio > videoAspectRatio ? sw : (int) (sh * videoAspectRatio);
				lp.height = screenAspectRatio < videoAspectRatio ? sh : (int) (sw / videoAspectRatio);
			} else if (layout == SURFACE_4_3) {
				lp.width = 500;
				lp.height = 350;
			} else {
				// SURFACE_FILL stretches to sw x sh; otherwise fit, e.g. 1280x720 on 1080x1920
				// gives width 1080 and height (int)(1080/1.7777778)=607.
				boolean fullscreen = layout == SURFACE_FILL;

                lp.width = fullscreen || screenAspectRatio < videoAspectRatio ? sw : (int) (sh * videoAspectRatio);
                lp.height = fullscreen || screenAspectRatio > videoAspectRatio ? sh : (int) (sw / videoAspectRatio);
			}

            setLayoutParams(lp);
			// setFixedSize keeps the buffer at the video's pixel size while the view itself is
			// sized by lp.
			getHolder().setFixedSize(mLayoutWidth, mLayoutHeight);
			VideoLogger.log(TAG, "VIDEO: %dx%dx%f[SAR:%d:%d], Surface: %dx%d, LP: %dx%d, Window: %dx%dx%f",
					mVideoWidth, mVideoHeight, videoAspectRatio, this.sarNum, this.sarDen,
					mLayoutWidth, mLayoutHeight,
					lp.width, lp.height,
					sw, sh, screenAspectRatio);
        }
        // Stored even when no size is known yet, so onNewLayout can apply it later.
        mVideoLayoutMode = layout;
    }

	/**
	 * Called from both constructor paths; creates the player immediately so every later method can
	 * assume one exists until release.
	 */
	private void init(Context context) {
        mContext = context;
		mVideoWidth = 0;
		mVideoHeight = 0;
		sarNum = 0;
		sarDen = 0;
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
        mPlayerState = PlayerUninitialized;
        mTargetState = PlayerUninitialized;
		// Makes the hardware volume keys adjust the music stream while this activity is in front.
		if (context instanceof Activity)
			((Activity) context).setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// 初始化mediaPlayer
		mMediaPlayer = createMediaPlayer();
		// Binds the vout to this view only if nothing is attached; the callback is removed before
		// it is added so it is never registered twice.
		if (!mMediaPlayer.getVLCVout().areViewsAttached()){
			mMediaPlayer.getVLCVout().detachViews();
			mMediaPlayer.getVLCVout().setVideoView(VLCVideoView.this);
			mMediaPlayer.getVLCVout().removeCallback(voutCallback);
			setKeepScreenOn(true);
			mMediaPlayer.getVLCVout().addCallback(voutCallback);
			mMediaPlayer.getVLCVout().attachViews();
		}
	}
	/**
	 * Builds the player on the provider's LibVLC and applies the audio output from the default
	 * shared preferences.
	 */
	private MediaPlayer createMediaPlayer() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
		LibVLC lib = createLibVLC();
        MediaPlayer mp = new MediaPlayer(lib);
        String aout = AudioSettings.getAudioOutput(pref);
        // True only when the preferred output was accepted by the player and is
        // "android_audiotrack".
        audioOutputHdmi = mp.setAudioOutput(aout) && aout.equals("android_audiotrack");
        if (audioOutputHdmi && useHdmiAudio) {
            mp.setAudioOutputDevice("hdmi");
        }
		return mp;
	}
	private boolean audioOutputHdmi = false;
	private static LibVLC createLibVLC()
            throws IllegalStateException {
        return LibVlcProvider.getLibVlc();
	}

    /**
     * Reports normal speed 1.0 when there is no player.
     */
    public float getRate() {
        return mMediaPlayer != null ? mMediaPlayer.getRate() : 1.0f;
    }

    public void setRate(float rate) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setRate(rate);
        }
    }

    public void setVideoPath(String path) {
		setVideoURI(Uri.parse(path));
	}

	/**
	 * Resets any pending seek, so a new URI always starts from 0; while destroyed it only stores
	 * the URI.
	 */
	public void setVideoURI(Uri uri) {
		mUri = uri;
		mPendingSeek = 0;
		if (!destroyed) {
			openVideo();
			if (!destroyed) {
				requestLayout();
				invalidate();
			}
		}
	}

	public void setUserAgent(String userAgent) {
		mUserAgent = userAgent;
	}

	/**
	 * Stops and clears the media first, then resets both states and frees the native player; the
	 * field is not cleared, and start2 checks isReleased to reopen.
	 */
	public void release() {
		stopPlayback();
		mPlayerState = PlayerUninitialized;
		mTargetState = PlayerUninitialized;
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			Logger.verbose("VLC/lic", "mMediaPlayer  release");
		}
	}

	/**
	 * Loads mUri into the existing player and starts it; the destroyed flag is rechecked before
	 * each step that starts work so a view torn down mid-call does not begin playback.
	 */
	private void openVideo() {
		if (mUri == null || mMediaPlayer == null || destroyed)
			return;

		//告诉音乐播放程序暂停播放  
		Intent	i = new Intent("com.android.music.musicservicecommand");
		i.putExtra("command", "pause");
		mContext.sendBroadcast(i);

		if(destroyed) {
			return;
		}
		// Passing false keeps mTargetState, so a target set before reopening survives.
		stopPlayer(false);

		try {
			mCachedDuration = -1;
			mBufferPercentage = 0;
			Media media;
			// URL strings are handed to Media as text; other URIs, such as local files or content
			// URIs, are handed over as a Uri.
			if (Strings.isUrl(mUri.toString())){
				media = new Media(LibVlcProvider.getLibVlc(),mUri.toString());
			}else{
				media = new Media(LibVlcProvider.getLibVlc(),mUri);
			}
			media.setEventListener(mediaEventListener);
			mMediaPlayer.setMedia(media);
			// Only this method's reference is released here; the player was given the media on the
			// line above.
			media.release();
			mMediaPlayer.setEqualizer(AudioSettings.getEqualizer(mContext));
			mMediaPlayer.setVideoTitleDisplay(MediaPlayer.Position.Disable, 0);
			mMediaPlayer.setEventListener(mediaPlayerEventListener);
			// Applies the pending seek before play so playback begins at that point.
			mMediaPlayer.setTime(mPendingSeek);

			if(!destroyed) {
				mMediaPlayer.play();
			}

			// Preparing until the Playing event reaches preparedHandler; when start2 called
			// openVideo, start2 overwrites this with PlayerIsPlaying straight away.
			mPlayerState = PlayerPreparing;
			if(!destroyed) {
				attachMediaController();
			}
		} catch (Exception ex) {
			VideoLogger.log(TAG, "Unable to open content: " + mUri, ex);
			// Any failure while building or starting the media moves both states to error and
			// reports (1, 0) through errorHandler to the user's error listener.
			mPlayerState = PlayerError;
			mTargetState = PlayerError;
			errorHandler.onError(1, 0);
		}
	}
	/**
	 * Only logs media events; no state changes happen here.
	 */
	private final Media.EventListener mediaEventListener = new Media.EventListener() {
		@Override
		public void onEvent(VLCEvent event) {
			onMediaEvent((Media.Event)event);
		}

		public void onMediaEvent(Media.Event event) {
			switch (event.type) {
				case Media.Event.MetaChanged:
					Log.i(TAG, "Media.Event.MetaChanged");
					break;
				case Media.Event.SubItemAdded:
					Log.i(TAG, "Media.Event.SubItemAdded");
					break;
				case Media.Event.DurationChanged:
					Log.i(TAG, "Media.Event.DurationChanged");
					break;
				case Media.Event.ParsedChanged:
					Log.i(TAG, "Media.Event.ParsedChanged");
					break;
				case Media.Event.StateChanged:
					Log.i(TAG, "Media.Event.StateChanged");
					break;
				case Media.Event.SubItemTreeAdded:
					Log.i(TAG, "Media.Event.SubItemTreeAdded");
					break;

				default:
					break;
			}
		}
	};
	/**
	 * Main driver of the view's state: maps player events to the internal handlers and user
	 * listeners.
	 */
	private final MediaPlayer.EventListener mediaPlayerEventListener = new MediaPlayer.EventListener() {
		@Override
		public void onEvent(VLCEvent event) {
			onPlayerEvent((MediaPlayer.Event)event);
		}

		public void onPlayerEvent(MediaPlayer.Event event) {
			switch (event.type) {
				case Media.Event.MetaChanged:
					Log.i(TAG, "MediaPlayer.Event.MetaChanged");
					break;
				case MediaPlayer.Event.ESAdded:
					Log.i(TAG, "MediaPlayer.Event.ESAdded");
					if (event.getEsChangedType() == Media.Track.Type.Video) {
					}
					break;
				case MediaPlayer.Event.ESDeleted:
					Log.i(TAG, "MediaPlayer.Event.ESDeleted");
					break;
				case MediaPlayer.Event.PausableChanged:
					Log.i(TAG, "MediaPlayer.Event.PausableChanged");
					break;
				case MediaPlayer.Event.SeekableChanged:
					Log.i(TAG, "MediaPlayer.Event.SeekableChanged");
					break;
				case MediaPlayer.Event.PositionChanged:
					Log.i(TAG, "MediaPlayer.Event.PositionChanged:"+event.getPositionChanged());
					break;
				case Media.Event.ParsedChanged:
					Log.i(TAG, "Media.Event.ParsedChanged");
					break;
				case MediaPlayer.Event.TimeChanged:
					Log.i(TAG, "MediaPlayer.Event.TimeChanged:"+event.getTimeChanged());
					// Forwards each time update to the progress listener, typically used to move a
					// seek bar.
					if (progressChangeListener != null){
						progressChangeListener.onProgressChanged(event.getTimeChanged());
					}
					break;
				case MediaPlayer.Event.Paused:
					Log.i(TAG, "MediaPlayer.Event.Paused");
					// If the player still reports playing, the vout is detached and the player
					// paused so the view ends up in PlayerPaused; the pause listener is told true
					// either way.
					if (mMediaPlayer.isPlaying()){
						mMediaPlayer.getVLCVout().detachViews();
						mMediaPlayer.getVLCVout().removeCallback(voutCallback);
						mMediaPlayer.pause();
						mPlayerState = PlayerPaused;
					}

					if (pauseListener!=null){
						pauseListener.onPause(true);
					}
					break;
				case MediaPlayer.Event.Playing:
					Log.i(TAG, "MediaPlayer.Event.Playing");
					// Runs on every Playing event, not only the first, so the user's prepared
					// listener fires again after each resume.
					if(preparedHandler != null) {
						preparedHandler.onPrepared();
					}
					if (pauseListener!=null){
						pauseListener.onPause(false);
					}
					break;
				case MediaPlayer.Event.Stopped:
					Log.i(TAG, "MediaPlayer.Event.Stopped");
					break;
				case MediaPlayer.Event.EndReached:
					Log.i(TAG, "MediaPlayer.Event.EndReached");
					// stopPlayback removes this listener and clears the media before
					// completionHandler sets the stopped states, so start2 afterwards takes the
					// openVideo path.
					stopPlayback();
					if(completionHandler != null) {
						completionHandler.onCompletion();
					}
					break;
				case MediaPlayer.Event.EncounteredError:
					Log.i(TAG, "MediaPlayer.Event.EncounteredError");
					// Goes straight to the user listener with (0, 0); errorHandler is not used
					// here, so mPlayerState stays as it was.
					if(errorListener != null) {
						errorListener.onError(0, 0);
					}
					break;
				case MediaPlayer.Event.Opening:
					if (openingListener!=null){
						openingListener.onOpening();
					}
					Log.i(TAG, "MediaPlayer.Event.Opening");
					break;
				case MediaPlayer.Event.Buffering:
					Log.i(TAG, "MediaPlayer.Event.Buffering");
					Log.e("缓冲值","缓冲值"+event.getPositionChanged());
					break;

				// Lets callers know the video output is ready, e.g. to hide a cover image.
				case MediaPlayer.Event.Vout:
					if (voutListener!=null){
						voutListener.onVout();
					}
					Log.i(TAG, "MediaPlayer.Event.Vout");
					break;

				default:
					break;
			}
		}
	};
	/**
	 * Returns early when nothing is loaded, which makes repeated calls harmless.
	 */
	public void stopPlayback() {
		if (mMediaPlayer == null || mMediaPlayer.getMedia() == null)
			return;

		Logger.verbose("VLC/lic", "mMediaPlayer stop");
		Media media = new Media(LibVlcProvider.getLibVlc(),"");
		media.setEventListener(null);
		// The player listener is cleared before stop so no further events reach the handlers;
		// openVideo sets it again.
		mMediaPlayer.setEventListener(null);
		mMediaPlayer.stop();
		media.release();
		Logger.verbose("VLC/lic", "media release");
		// With no media left, later stopPlayback calls return at the first check.
		mMediaPlayer.setMedia(null);
	}


	/**
	 * Hides the previous controller so two controllers are never visible at once.
	 */
	public void setMediaController(VideoControllerBase controller) {
		if (mediaController != null) {
			mediaController.hide();
		}
		mediaController = controller;
		attachMediaController();
	}

	/**
	 * Gives the controller this view as its player; without a player or controller it does
	 * nothing.
	 */
	private void attachMediaController() {

		if (mMediaPlayer == null || mediaController == null)
			return;

		mediaController.setMediaPlayer(this);
		// Anchors to the parent when it is a View so the controller covers the parent's area,
		// otherwise to this view.
		final View anchorView = this.getParent()instanceof View ?
				(View)this.getParent() : this;

		// Posted to the view's message queue, so enabling reflects the playback state when the
		// runnable runs rather than now.
		post(new Runnable() {
			@Override
			public void run() {
				mediaController.setAnchorView(anchorView);
				mediaController.setEnabled(isInPlaybackState());
			}
		});

		if (mUri != null) {
			List<String> paths = mUri.getPathSegments();
			if (paths != null && !paths.isEmpty()) {
				String name = paths.get(paths.size() - 1);
			}
		}
	}
	protected View mediaBufferingIndicator;

	/**
	 * Hides the previous indicator before replacing it.
	 */
	public void setMediaBufferingIndicator(View mediaBufferingIndicator) {
		if (this.mediaBufferingIndicator != null) {
			this.mediaBufferingIndicator.setVisibility(GONE);
		}

		this.mediaBufferingIndicator = mediaBufferingIndicator;
	}

	/**
	 * Register a callback to be invoked when the media file
	 * is loaded and ready to go.
	 *
	 * @param l The callback that will be run
	 */
	public void setOnPreparedListener(OnPreparedListener l) {
		preparedListener = l;
	}

	/**
	 * Register a callback to be invoked when the end of a media file
	 * has been reached during playback.
	 *
	 * @param l The callback that will be run
	 */
	public void setOnCompletionListener(OnCompletionListener l) {
		completionListener = l;
	}

	/**
	 * Register a callback to be invoked when an error occurs
	 * during playback or setup.
	 *
	 * @param l The callback that will be run
	 */
	public void setOnErrorListener(OnErrorListener l) {
		errorListener = l;
	}

	public void setOnBufferingUpdateListener(BufferingUpdateListener l) {
		bufferingUpdateListener = l;
	}

	public void setOnSeekCompleteListener(SeekCompleteListener l) {
		seekCompleteListener = l;
	}

	/**
	 * 监听视图加载过程
	 */
	public void setOnVoutListener(OnVoutListener l) {
		voutListener = l;
	}

	public void setOnInfoListener(OnInfoListener l) {
		infoListener = l;
	}

	/**
	 * 视图暂停/继续播放时回调
	 * @param l
	 */
	public void setOnPauseListener(OnPauseListener l) {
		pauseListener = l;
	}

	/**
	 * 监听视图播放时间
	 * @param l
     */
	public void setOnProgressChangeListener(OnProgressChangeListener l) {
		progressChangeListener = l;
	}
	
	/**
	 * 媒体开始打开时回调
	 * @param l
     */
	public void setOnOpeningListener(OnOpeningListener l) {
		openingListener = l;
	}


	/**
	 * Internal completion step: marks both states stopped, clears the player's playing flag, hides
	 * the controller, then calls the user's listener.
	 */
	private OnCompletionListener completionHandler = new OnCompletionListener() {
		@Override
		public void onCompletion() {
			VideoLogger.log(TAG, "onCompletion");
			mPlayerState = PlayerStateStoped;
			mTargetState = PlayerStateStoped;
			mMediaPlayer.mPlaying = false;
			if(mediaController != null) {
				mediaController.hide();
			}
			if(completionListener != null) {
				completionListener.onCompletion();
			}
		}
	};

	/**
	 * Runs on each Playing event; the user listener is called before the pending seek and layout
	 * are applied.
	 */
	OnPreparedListener preparedHandler = new OnPreparedListener() {
		@Override
		public void onPrepared() {
			VideoLogger.log(TAG, "onPrepared");
			mPlayerState = PlayerPrepared;
			mTargetState = TargetStart;
			if(preparedListener != null) {
				preparedListener.onPrepared();
			}
			if(mediaController != null) {
				mediaController.setEnabled(true);
			}
			long seekToPosition = mPendingSeek;
			if (seekToPosition != 0) {
				// The state is PlayerPrepared by now, so seekTo runs the seek on a background
				// thread instead of storing it again.
				seekTo(seekToPosition);
			}
			// 如果视图宽高为0,则纵横比例为0,不做处理。
			if(mVideoWidth != 0 && mVideoHeight != 0) {
				// Reapplies the current mode now that the size is known.
				setVideoLayout(mVideoLayoutMode);
				// setVideoLayout copies the video size into the layout fields, so this holds
				// whenever both sizes are positive.
				if(mLayoutWidth == mVideoWidth && mLayoutHeight == mVideoHeight) {
					// mTargetState was set to TargetStart at the top of this method, so start2
					// runs here and the controller is shown.
					if(mTargetState == TargetStart) {
						start2();
						if(mediaController != null) {
							if(!mediaController.isShowing()) {
								mediaController.show();
							}
						}
					}
					else if(!isPlaying() && (seekToPosition != 0 || getCurrentPosition() > 0)) {
						if(mediaController != null) {
							if(!mediaController.isShowing()) {
								mediaController.show(0);
							}
						}
					}
				}
			}
			else {
				// We don't know the video size yet, but should start anyway.
				// The video size might be reported to us later.
				if(mTargetState == TargetStart) {
					start2();
				}
			}
		}
	};
	/**
	 * Internal error step: marks both states as error and hides the controller before passing the
	 * codes on.
	 */
	private OnErrorListener errorHandler = new OnErrorListener() {
		@Override
		public boolean onError(int what, int extra) {
			VideoLogger.log(TAG, "Error: %d, %d", what, extra);
			mPlayerState = PlayerError;
			mTargetState = PlayerError;
			if(mediaController != null) {
				mediaController.hide();
			}
				/* If an error handler has been supplied, use it and finish. */
			if(errorListener != null) {
				if(errorListener.onError(what, extra)) {
					return true;
				}
			}
			return true;
		}
	};

    private BufferingUpdateListener bufferingHandler = new BufferingUpdateListener() {
	};

    private OnInfoListener infoHandler = new OnInfoListener() {
    };

    private SeekCompleteListener seekCompleteHandler = new SeekCompleteListener() {
	};

    /**
     * Receives the size the video output reports and re-runs layout with it.
     */
    IVLCVout.Callback voutCallback = new IVLCVout.Callback() {
        @Override
        public void onNewLayout(IVLCVout vout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {
			// Width and height become both the video and the layout size; the visible size and SAR
			// arguments are not stored.
			mLayoutWidth = width;
			mLayoutHeight = height;
			mVideoWidth = width;
			mVideoHeight = height;
			setVideoLayout(mVideoLayoutMode);
        }

        @Override
        public void onSurfacesCreated(IVLCVout vout) {

        }

        @Override
        public void onSurfacesDestroyed(IVLCVout vout) {

        }
    };

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
	 	// Returning false lets touches go to the parent; callers forward them through
	 	// handleTouchEvent.
	 	return false;
	}
	
	/**
	 * On a finger lift during playback, shows or hides the controller; other actions are ignored.
	 */
	public void handleTouchEvent(MotionEvent ev) {
		 switch (ev.getActionMasked()) {
	        case MotionEvent.ACTION_UP:
	            if (isInPlaybackState() && mediaController != null) 
	            	togglePlayPause();
	            break;
	        case MotionEvent.ACTION_CANCEL:
	        default:
	            break;
	        }
	}

	/**
	 * Implement this to handle trackball events.
	 */
	@Override
	public boolean onTrackballEvent(MotionEvent ev) {
		// Trackball motion toggles the controller but still reports the event as unhandled.
		if (isInPlaybackState() && mediaController != null) {
			togglePlayPause();
		}
		return false;
	}

	/**
	 * Implement this to handle key events.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back, volume, menu and call keys are left to the system; every other key is handled
		// below when playing and a controller is attached.
		boolean isKeyCodeSupported = keyCode != KeyEvent.KEYCODE_BACK &&
									 keyCode != KeyEvent.KEYCODE_VOLUME_DOWN &&
									 keyCode != KeyEvent.KEYCODE_VOLUME_UP &&
									 keyCode != KeyEvent.KEYCODE_MENU &&
									 keyCode != KeyEvent.KEYCODE_CALL &&
									 keyCode != KeyEvent.KEYCODE_ENDCALL;

		if(isInPlaybackState() && isKeyCodeSupported && mediaController != null) {
			// Headset hook, play/pause and space switch playback: pause shows the controller,
			// start hides it, and the key is consumed.
			if(keyCode == KeyEvent.KEYCODE_HEADSETHOOK ||
				keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE ||
				keyCode == KeyEvent.KEYCODE_SPACE) {
				if(mMediaPlayer.isPlaying()) {
					pause();
					mediaController.show();
				}
				else {
					start2();
					mediaController.hide();
				}
				return true;
			}
            else if(keyCode == KeyEvent.KEYCODE_MEDIA_STOP && mMediaPlayer.isPlaying()) {
                // Stop only pauses, and only while playing; the event still goes on to super.
                pause();
                mediaController.show();
            }
			else {
				// Any other supported key only toggles controller visibility.
				togglePlayPause();
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Changes only the controller's visibility; playback is not touched.
	 */
	protected void togglePlayPause(){
		if(mediaController.isShowing()) {
			mediaController.hide();
		} else {
			mediaController.show();
		}

	}

	@Override
	public void start2() {
		if (mMediaPlayer != null) {
			if (!mMediaPlayer.getVLCVout().areViewsAttached()) {
				try {
					mMediaPlayer.getVLCVout().detachViews();
					mMediaPlayer.getVLCVout().removeCallback(voutCallback);
					mMediaPlayer.getVLCVout().setVideoView(VLCVideoView.this);
					setKeepScreenOn(true);
					mMediaPlayer.getVLCVout().attachViews();
					mMediaPlayer.getVLCVout().addCallback(voutCallback);
				} catch (Exception e) {
					Logger.verbose(TAG, StringUtils.getStackTraceString(e));
				}
			}
			// A released player or a stopped one whose media was cleared needs openVideo, which
			// reloads mUri; otherwise play resumes the loaded media.
			if (mMediaPlayer.isReleased() && !destroyed) {
				openVideo();
			} else if (!mMediaPlayer.isPlaying() && mPlayerState == TargetStoped && !destroyed) {
				openVideo();
			} else {
				if (!destroyed) {
					mMediaPlayer.play();
				}
			}
			// Set whenever a player exists, even when destroyed blocked playback.
			mPlayerState = PlayerIsPlaying;
		}
		mTargetState = TargetStart;
	}

	@Override
	public void pause() {
		if (isInPlaybackState()) {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.getVLCVout().detachViews();
				mMediaPlayer.getVLCVout().removeCallback(voutCallback);
				mMediaPlayer.pause();
				mPlayerState = PlayerPaused;
			}
		}else {
			mMediaPlayer.stop();
		}
		mTargetState = TargetPause;
	}

	@Override
	public void resume() {
		if(mMediaPlayer != null)
			if(!mMediaPlayer.getVLCVout().areViewsAttached()) {
				mMediaPlayer.getVLCVout().setVideoView(VLCVideoView.this);
				setKeepScreenOn(true);
				mMediaPlayer.getVLCVout().attachViews();
				mMediaPlayer.getVLCVout().addCallback(voutCallback);
			}

	}

	@Override
	public long getDuration() {
		if(isInPlaybackState()) {
			if(mCachedDuration > 0) {
				return mCachedDuration;
			}
			mCachedDuration = mMediaPlayer.getLength();
			return mCachedDuration;
		} else {
			mCachedDuration = -1;
			return mCachedDuration;
		}
	}

	@Override
	public long getCurrentPosition() {
		if(isInPlaybackState()) {
			return mMediaPlayer.getTime();
		}
		return 0;
	}

	@Override
	public void seekTo(final long position) {
		if(isInPlaybackState()) {
			// setTime runs on a new background thread; if the player is not playing afterwards,
			// start2 is posted to the UI thread, so seeking while paused resumes playback.
			Thread seekThread = new Thread(new Runnable() {
				@Override
				public void run() {
					if (mMediaPlayer != null && !mMediaPlayer.isReleased()) {
						mMediaPlayer.setTime(position);
						if (!mMediaPlayer.isPlaying()) {
							post(new Runnable() {
								@Override
								public void run() {
									start2();
								}
							});
						}
					}
				}
			});
			seekThread.start();
			mPendingSeek = 0L;
		} else {
			// Not yet playable: openVideo and preparedHandler apply this position later.
			mPendingSeek = position;
		}
	}

	@Override
	public boolean isPlaying() {
		return isInPlaybackState() && mMediaPlayer.isPlaying();
	}

	@Override
	public int getBufferPercentage() {
		if(mMediaPlayer != null) {
			return mBufferPercentage;
		}
		return 0;
	}

	public int getVideoWidth() {
		return mVideoWidth;
	}

	public int getVideoHeight() {
		return mVideoHeight;
	}

	protected boolean isInPlaybackState() {
		return mMediaPlayer != null &&
			mPlayerState != PlayerError &&
			mPlayerState != PlayerUninitialized &&
			mPlayerState != PlayerPreparing;
	}

	@Override
	public boolean canPause() {
		return canSeek;
	}


	public Uri getmUri() {
		return mUri;
	}

	/**
	 * Stops the player and marks it uninitialized; mTargetState is reset only when reset is true.
	 */
	private void stopPlayer(boolean reset) {
		if(mMediaPlayer != null) {
			mMediaPlayer.stop();
			mPlayerState = PlayerUninitialized;
			if(reset) {
				mTargetState = PlayerUninitialized;
			}
		}
	}

	/**
	 * Set through setIsDestory; once true, openVideo returns early and start2 neither plays nor
	 * reopens.
	 */
	boolean destroyed;
	public void setIsDestory(boolean flag){
		destroyed = flag;
	}


}
