package com.landanex.shop.ui.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.landanex.headline.R;
import com.landanex.headline.utils.DensityUtils;

/**
 * Receives load callbacks from the image loader for itself; only the completion callback does
 * work.
 */
public class GoodsImageView extends ImageView implements
		com.f.a.b.f.a_2 {
	com.f.a.b.c_2 options;
	Bitmap bitmap;

	public GoodsImageView(Context context) {
		super(context);
		this.context = context;
		initOptions();
	}

	public GoodsImageView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		this.context = context;
		initOptions();
	}

	@Override
	public void a(String imageUri, View view, Bitmap loadedImage) {

		if (loadedImage != null) {
			// 让ImageView完整显示图片
			if (!imageUri.startsWith("http")) {
				this.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				return;
			}
			if (this.getLayoutParams() != null) {
				// The cast requires the view to be created with an Activity context.
				int measuredWidth = DensityUtils.getScreenWidth((Activity) context);
				// Divides by the layout width, so a zero width throws; MATCH_PARENT or
				// WRAP_CONTENT (negative) widths give a wrong height.
				this.getLayoutParams().height = this.getLayoutParams().height
						* measuredWidth / this.getLayoutParams().width;
				this.getLayoutParams().width = measuredWidth;
				// Landscape images are fitted, portrait and square ones are cropped to fill.
				if (loadedImage.getWidth() > loadedImage.getHeight()) {
					this.setScaleType(ImageView.ScaleType.FIT_CENTER);
				} else {
					this.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}

			}
		}
	}

	String tag = "GoodsImageView";

	public void initOptions() {
		com.f.a.b.c_2.a_2 builder = new com.f.a.b.c_2.a_2();
		builder.b(R.drawable.waterfall_deflaut_goods);
		builder.c(R.drawable.waterfall_deflaut_goods);
		builder.a(true);
		builder.b(true);
		builder.c(false);
		builder.a(Config.RGB_565);
		options = builder.a();
	}

	/**
	 * Sets the default as placeholder and failure image on the shared options before each load,
	 * then passes this view as listener.
	 */
	public void displayImage(String url, int defaultResourceId) {
		options.a(defaultResourceId);
		options.b(defaultResourceId);
		this.setImageResource(defaultResourceId);
		imageUrl = url;
		com.f.a.b.d_2.a().a(url, this, options, this);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		bitmap = bm;
		super.setImageBitmap(bitmap);
	}

	Context context;

	public void displayDefault(String url) {
		displayImage(url, R.drawable.waterfall_deflaut_goods);
	}

	@Override
	public void a(String imageUri, View view) {
	}

	@Override
	public void a(String imageUri, View view, com.f.a.b.a.b_2 failReason) {
	}

	@Override
	public void b(String imageUri, View view) {
	}

	private String imageUrl;
}
