/*
 * Hosts one ClipImageView, as wide as the layout and one screen tall, and passes rotation,
 * padding, matrix-mode and forbid-listener calls straight to it. setImagePath starts a Glide load
 * into that view and records completion in loadFinished, which isLoadFinished reports. clipImage
 * writes the cropped result to a new file under the clip directory.
 */
package com.landanex.headline.ui.photo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.StoragePaths;

import java.io.File;

public class ClipImageLayout extends RelativeLayout
{

	private ClipImageView clipView;

	boolean loadFinished;
	String imagePath;

	/**
	 * Needs an Activity context, because the cast used to read the screen height throws
	 * ClassCastException for any other Context.
	 */
	public ClipImageLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		clipView = new ClipImageView(context);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				DensityUtils.getScreenHeight((Activity) context));
		addView(clipView, lp);

		// The field still holds its initial 0 here, so clipView always starts with zero padding; a
		// later setHorizontalPadding call updates both this field and clipView.
		clipView.setHorizontalPadding(horizontalPadding);
	}

	public void rotate()
	{
		clipView.rotateImage();
	}

	/**
	 * Clears loadFinished before the asynchronous load, and both listener callbacks set it back to
	 * true, so it turns true after a failure as well as after a success. Returning false from each
	 * callback lets Glide go on with its normal handling of the target.
	 */
	public void setImagePath(String path)
	{
		imagePath = path;
		loadFinished = false;
		clipView.setOnce(true);
		Glide.with(getContext()).load(path).listener(new RequestListener<String, GlideDrawable>() {
			@Override
			public boolean onException(Exception e, String model, Target<GlideDrawable> target,
					boolean isFirstResource)
			{
				Toast.makeText(getContext(), "图片加载失败", Toast.LENGTH_SHORT).show();
				loadFinished = true;
				return false;
			}

			@Override
			public boolean onResourceReady(GlideDrawable resource, String model,
					Target<GlideDrawable> target, boolean isFromMemoryCache,
					boolean isFirstResource)
			{
				loadFinished = true;
				return false;
			}
		}).into(clipView);

		clipView.postInvalidate();
	}

	/**
	 * Returns the flag's value after the flip, so callers learn the new mode without a second
	 * query.
	 */
	public boolean toggleReduceMatrix()
	{
		clipView.setReduceMatrix(!clipView.isReduceMatrix());
		return clipView.isReduceMatrix();
	}

	public void setFobidenListener(ClipImageView.ForbidListener forbidListener)
	{
		clipView.setFobidenListener(forbidListener);
	}

	private int horizontalPadding = 0;

	public void setHorizontalPadding(int horizontalPadding)
	{
		this.horizontalPadding = horizontalPadding;
		clipView.setHorizontalPadding(horizontalPadding);
	}

	/**
	 * Each call names the output after the current time in milliseconds, as in <clip
	 * dir>/<millis>forClip.png, and stores that path in imagePath in place of the loaded source
	 * path.
	 */
	public Bitmap clipImage()
	{
		imagePath = StoragePaths.getClipDirectory() + File.separator
				+ System.currentTimeMillis()
				+ "forClip.png";
		return clipView.clipTo(imagePath);
	}

	public boolean isLoadFinished()
	{
		return loadFinished;
	}
}
