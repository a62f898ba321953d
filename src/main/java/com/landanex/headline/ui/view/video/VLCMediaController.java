/*
 * Video control bar that adds an orientation toggle to the base controller, slides itself in and
 * out with animations, and wraps pause and resume on the base player so the play/pause icon stays
 * in sync. createView must run before toggleOrientation or setMode touch zoomButton, and
 * setNoShowZoomButton only works if called before createView.
 */
package com.landanex.headline.ui.view.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;

import com.landanex.headline.R;
import com.landanex.headline.utils.Logger;

public class VLCMediaController extends VideoControllerBase {

	protected ImageButton zoomButton;
	private boolean zoomButtonHidden;
	private int mode;

	private OnClickListener zoomClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			toggleOrientation();
		}
	};

	public VLCMediaController(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VLCMediaController(Context context) {
		super(context);
	}

	/**
	 * Casts the context to Activity, so the controller must live inside an Activity. Any requested
	 * orientation other than landscape, including unspecified, switches to landscape with the
	 * zoom-in icon; landscape switches back to portrait with zoom-out.
	 */
	public void toggleOrientation()
	{
		if (((Activity) getContext()).getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) 
		{
			((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			zoomButton
					.setImageResource(R.drawable.ic_zoom_in);
		} else {
			((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			zoomButton
					.setImageResource(R.drawable.ic_zoom_out);
		}
	}

	public void setNoShowZoomButton(boolean hidden)
	{
		zoomButtonHidden = hidden;
	}

	@Override
	protected View createView() {
		View view = View.inflate(getContext(), R.layout.vlcmediacontroller,
				this);
		zoomButton = (ImageButton) view
				.findViewById(R.id.mediacontroller_play_large);
		zoomButton.setOnClickListener(zoomClickListener);
		if (zoomButtonHidden) {
			zoomButton.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * Other modes leave the button's current visibility as it is and never show it again.
	 */
	public void setMode(int mode) {
		this.mode = mode;
		// mode 1 hides the zoom button
		if (this.mode == 1) {
			zoomButton.setVisibility(View.GONE);
		} 
	}

	@Override
	public void updatePlayPauseButton() {
		// Returns early until the view is built.
		if (rootView == null || playPauseButton == null) {
			return;
		}

		if (player.isPlaying()) {
			playPauseButton.setImageResource(R.drawable.ic_video_pause);
		} else {
			playPauseButton.setImageResource(R.drawable.ic_video_play);
		}
	}

	int hiddenVisibility = View.GONE;

	public void setHiddenVisibility(int vis) {
		hiddenVisibility = vis;
	}

	public void pausePlayback() {
		if (null != player) {
			// Pauses when the player is playing or reports it can pause.
			if (player.isPlaying()
					|| player.canPause()) {
				Logger.verbose("VLC/lib", "mPlayer.pause()");
				player.pause();
			}
			updatePlayPauseButton();

		}
	}

	public void resumePlayback() {
		if (null != player) {

			if (!player.isPlaying()) {
				player.start2();
			}
			updatePlayPauseButton();
		}
	}

	public void setRate(float u) {

	}

	private boolean popShown = false;

	public void setPopShow(boolean okShowing) {
		popShown = okShowing;
		if (!popShown) {
			// reschedule the delayed message 1 on the base handler
			handler.removeMessages(1);
			// Removing first keeps a single pending message, so repeated calls push the deadline
			// back by 3000 ms instead of queueing several.
			handler.sendMessageDelayed(
					handler.obtainMessage(1), 3000);
		}
	}

	@Override
	public void showControls() {
		// Posting defers the slide-in to a later UI loop pass, after super.showControls has run.
		post(new Runnable() {
			public void run() {

				startAnimation(AnimationUtils.loadAnimation(getContext(),
						R.anim.video_bottom_slide_in));
			}
		});
		super.showControls();
	}

	@Override
	public void hideControls() {

		post(new Runnable() {
			public void run() {

				startAnimation(AnimationUtils.loadAnimation(getContext(),
						R.anim.video_bottom_slide_out));
			}
		});
		super.hideControls();
	}

}
