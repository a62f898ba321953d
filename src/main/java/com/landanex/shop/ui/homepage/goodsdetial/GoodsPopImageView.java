/*
 * Loads a URL into this image view through Universal Image Loader with a placeholder drawable and
 * listens to its own loads. Once an image arrives it fixes its size to 100dp square with
 * FIT_CENTER scaling. loadImage uses default_pic_bg as placeholder, and loadImageWithDefault takes
 * any drawable.
 */
package com.landanex.shop.ui.homepage.goodsdetial;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.landanex.headline.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.landanex.headline.utils.DensityUtils;

public class GoodsPopImageView extends ImageView implements ImageLoadingListener {
	String logTag = "GoodsImageView";
	Context context;
	DisplayImageOptions displayOptions;

	public GoodsPopImageView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		this.context = context;
		initOptions();
	}

	public GoodsPopImageView(Context context) {
		super(context);
		this.context = context;
		initOptions();
	}
	/**
	 * Base options: placeholder while loading and for an empty URL, memory cache on, EXIF data
	 * ignored, RGB_565 bitmaps.
	 */
	public void initOptions() {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageOnLoading(R.drawable.default_pic_bg);
		builder.showImageForEmptyUri(R.drawable.default_pic_bg);
		builder.cacheInMemory(true);
		builder.considerExifParams(false);
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		displayOptions = builder.build();
	}

	private String currentUrl;

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// 加载完成后显示区域固定为100dp见方
		int screenWidth = DensityUtils.dip2px(context,100);
		int finalHeight = DensityUtils.dip2px(context,100);
		
		getLayoutParams().height = finalHeight;
		
			
	 getLayoutParams().width = screenWidth;
		setScaleType(ScaleType.FIT_CENTER);
	}

	public void loadImageWithDefault(String url,int resourceID ) {
		// The options are replaced by a clone with the given placeholder, so later calls start
		// from the last placeholder set here.
		displayOptions = new DisplayImageOptions.Builder().cloneFrom(displayOptions)
				.showImageOnLoading(resourceID).showImageForEmptyUri(resourceID).build();
		// Shown at once, so the previous image does not stay visible while the new one loads.
		this.setImageResource(resourceID);
		this.currentUrl = url;
		
		ImageLoader.getInstance().displayImage(url, this,displayOptions,this);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		
		
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		
		
	}
	
	public void loadImage(String url){
		this.loadImageWithDefault(url, R.drawable.default_pic_bg);
	}
	
}
