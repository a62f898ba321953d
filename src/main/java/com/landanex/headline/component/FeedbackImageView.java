/*
 * Shows one attached feedback image as a thumbnail with a delete badge and a percentage label. The
 * constructor gives the view 5dp side margins, inflates the item layout into itself and binds the
 * bitmap. Callers then push upload progress through updateProgress, which passes the number to a
 * Handler that repaints the label. A tap on the badge reports imageUrl to the DeleteListener.
 */
package com.landanex.headline.component;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.utils.DensityUtils;

public class FeedbackImageView extends LinearLayout implements View.OnClickListener {
	/**
	 * Receives the imageUrl of the item whose delete badge was tapped.
	 */
	public static interface DeleteListener {
		public void onDelete(String imageUrl);
	}

	/**
	 * Public and never assigned in this class; whatever it holds at tap time is what onDelete
	 * receives.
	 */
	public String imageUrl;
	private DeleteListener listener;

	Activity activity;
	View contentView;
	public ImageView imageView;
	public ImageView deleteView;
	public int progress = 0;
	TextView processView;

	public FeedbackImageView(Activity activity, DeleteListener listener, AttributeSet attrs, Bitmap bitmap) {
		super(activity, attrs);
		this.activity = activity;
		this.listener = listener;
		LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.rightMargin = DensityUtils.dpToPx(activity, 5);
		params.leftMargin = DensityUtils.dpToPx(activity, 5);
		this.setLayoutParams(params);
		// Inflating with this as root attaches the layout's views to this LinearLayout and returns
		// it, so bindBitmap's lookups search this view's own children.
		contentView = activity.getLayoutInflater().inflate(R.layout.layout_feedback_imageview, this);
		bindBitmap(bitmap);
	}

	public void bindBitmap(Bitmap bitmap) {

		processView = (TextView) contentView.findViewById(R.id.process);
		imageView = (ImageView) contentView.findViewById(R.id.image);
		deleteView = (ImageView) contentView.findViewById(R.id.delete);
		imageView.setImageBitmap(bitmap);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setOnClickListener(this);
		deleteView.setOnClickListener(this);
	}

	/**
	 * The progress value travels in Message.what, so each update is one empty message; handling it
	 * dims the image to alpha 200 and shows, for example, 42 as "42%".
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			imageView.setAlpha(200);
			processView.setText(msg.what + "%");
		}

	};

	public void updateProgress(int progress) {
		handler.sendEmptyMessage(progress);
	}

	@Override
	public void onClick(View v) {
		// Taps on the image also arrive here but fall to default and do nothing.
		switch (v.getId()) {
		case R.id.delete:
			if (listener != null) {
				listener.onDelete(imageUrl);
			}
			break;
		default:
			break;
		}
	}

}
