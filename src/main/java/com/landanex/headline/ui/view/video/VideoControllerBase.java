package com.landanex.headline.ui.view.video;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.landanex.headline.R;

/**
 * Playback controls laid over a player. The controls are built by createView once the view is
 * inflated (or when it is first anchored); show(timeout) hides them again after timeout ms through
 * message 1 of handler, and 0 keeps them shown.
 */
public abstract class VideoControllerBase extends FrameLayout {

	private static final int DEFAULT_TIMEOUT = 3000;

	protected View rootView;
	protected ImageButton playPauseButton;
	protected MediaPlayerControl player;
	protected String videoTitle, videoId, sourceTag;

	private boolean showing;
	private ControllerVisibilityListener shownListener;
	private ControllerVisibilityListener hiddenListener;

	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				hide();
			}
		}
	};

	/** The player the controls act on. */
	public interface MediaPlayerControl {
		void start2();

		void pause();

		void resume();

		long getDuration();

		long getCurrentPosition();

		void seekTo(long position);

		boolean isPlaying();

		int getBufferPercentage();

		boolean canPause();
	}

	public interface ControllerVisibilityListener {
		void onControllerShown();

		void onControllerHidden();
	}

	/** Actions the host of the controls takes for the network state. */
	public interface ControllerActionListener {
		void pauseWithDataWarning();

		void onIdle();
	}

	public VideoControllerBase(Context context) {
		super(context);
	}

	public VideoControllerBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Builds the control views inside this layout and returns their root. */
	protected abstract View createView();

	public abstract void updatePlayPauseButton();

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initControls();
	}

	private void initControls() {
		if (rootView != null) {
			return;
		}
		rootView = createView();
		playPauseButton = (ImageButton) rootView.findViewById(R.id.mediacontroller_play_pause);
		if (playPauseButton != null) {
			playPauseButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					togglePlayPause();
				}
			});
		}
	}

	public void setMediaPlayer(MediaPlayerControl player) {
		this.player = player;
		updatePlayPauseButton();
	}

	public void setAnchorView(View view) {
		initControls();
	}

	public void bindVideoInfo(String title, String id, String sourceTag) {
		this.videoTitle = title;
		this.videoId = id;
		this.sourceTag = sourceTag;
	}

	public void setOnShownListener(ControllerVisibilityListener listener) {
		shownListener = listener;
	}

	public void setOnHiddenListener(ControllerVisibilityListener listener) {
		hiddenListener = listener;
	}

	public boolean isShowing() {
		return showing;
	}

	public void show() {
		show(DEFAULT_TIMEOUT);
	}

	public void show(int timeout) {
		if (!showing) {
			showing = true;
			showControls();
			if (shownListener != null) {
				shownListener.onControllerShown();
			}
		}
		updatePlayPauseButton();
		handler.removeMessages(1);
		if (timeout != 0) {
			handler.sendMessageDelayed(handler.obtainMessage(1), timeout);
		}
	}

	public void hide() {
		handler.removeMessages(1);
		if (showing) {
			showing = false;
			hideControls();
			if (hiddenListener != null) {
				hiddenListener.onControllerHidden();
			}
		}
	}

	public void showControls() {
		setVisibility(View.VISIBLE);
	}

	public void hideControls() {
		setVisibility(View.GONE);
	}

	public boolean canPause() {
		return player != null && player.canPause();
	}

	public void pause() {
		if (player != null) {
			player.pause();
			updatePlayPauseButton();
		}
	}

	/** Plays when paused and pauses when playing, then shows the controls. */
	public void togglePlayPause() {
		if (player == null) {
			return;
		}
		if (player.isPlaying()) {
			player.pause();
		} else {
			player.start2();
		}
		show();
	}

	/** True once the position has reached a known duration. */
	public boolean isPlaybackFinished(long position) {
		if (player == null) {
			return false;
		}
		long duration = player.getDuration();
		return duration > 0 && position >= duration;
	}
}
