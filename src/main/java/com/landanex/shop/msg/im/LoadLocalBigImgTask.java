/*
 * Loads a local image file as a scaled bitmap on a background thread and shows it in a PhotoView,
 * switching a progress bar around the load. onPreExecute picks which of the two views is visible,
 * doInBackground decodes the file to the requested width and height, and onPostExecute shows the
 * result, caching a decoded bitmap under its path or falling back to a bundled default picture.
 */
package com.landanex.shop.msg.im;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.easemob.util.ImageUtils;
import com.landanex.headline.R;
import uk.co.senab.photoview.PhotoView;

public class LoadLocalBigImgTask extends
		AsyncTask<Void, Void, Bitmap> {
	private Context context;
	private String path;
	private PhotoView photoView;
	private ProgressBar pb;
	private int width;
	private int height;

	public LoadLocalBigImgTask(Context context, String path,
                               PhotoView photoView, ProgressBar pb, int width,
                               int height) {
		this.context = context;
		this.path = path;
		this.photoView = photoView;
		this.pb = pb;
		this.width = width;
		this.height = height;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// A nonzero rotation degree read for the path hides the view and shows the spinner until
		// decoding ends; a zero degree keeps the view visible throughout.
		if (ImageUtils.readPictureDegree(this.path) != 0) {
			pb.setVisibility(View.VISIBLE);
			photoView.setVisibility(View.INVISIBLE);
		} else {
			pb.setVisibility(View.INVISIBLE);
			photoView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		return ImageUtils.decodeScaleImage(this.path, this.width,
				this.height);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		super.onPostExecute(bitmap);
		pb.setVisibility(View.INVISIBLE);
		photoView.setVisibility(View.VISIBLE);
		// Only a decoded bitmap goes into ImageCache, keyed by path; the default drawable is
		// displayed but not cached, so a later load tries the file again.
		if (bitmap != null) {
			ImageCache.getInstance().put(path, bitmap);
		} else {
			bitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.default_pic_bg);
		}
		photoView.setImageBitmap(bitmap);

	}
}
