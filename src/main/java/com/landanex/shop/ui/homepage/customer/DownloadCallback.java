package com.landanex.shop.ui.homepage.customer;

import android.util.DisplayMetrics;

import com.easemob.cloud.CloudOperationCallback;
import com.easemob.util.ImageUtils;
import com.landanex.headline.R;
import com.landanex.shop.msg.im.ImageCache;

import java.io.File;

/**
 * The end of ShowBigImage's download: the picture fitted to the screen, or the default picture when it could not be
 * fetched; the progress in the dialog meanwhile.
 */
public class DownloadCallback implements CloudOperationCallback {
	private final ShowBigImage activity;

	public DownloadCallback(ShowBigImage activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String result) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DisplayMetrics metrics = new DisplayMetrics();
				activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
				activity.bitmap = ImageUtils.decodeScaleImage(activity.localFilePath, metrics.widthPixels,
						metrics.heightPixels);
				if (activity.bitmap == null) {
					activity.photoView.setImageResource(activity.default_res);
				} else {
					activity.photoView.setImageBitmap(activity.bitmap);
					ImageCache.getInstance().put(activity.localFilePath, activity.bitmap);
				}
				activity.pd.dismiss();
			}
		});
	}

	@Override
	public void onError(String message) {
		File file = new File(activity.localFilePath);
		if (file.exists() && file.isFile()) {
			file.delete();
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.pd.dismiss();
				activity.photoView.setImageResource(activity.default_res);
			}
		});
	}

	@Override
	public void onProgress(final int progress) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.pd.setMessage(activity.getString(R.string.download_image) + progress + "%");
			}
		});
	}
}
