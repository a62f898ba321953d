/*
 * Loads a URL into this image view through Universal Image Loader, starting from the
 * application-wide display options, with a given drawable shown while loading and on failure.
 * After a real bitmap loads it records the URL, becomes clickable through an empty click listener
 * and switches to FIT_CENTER. It also keeps the last bitmap passed to setImageBitmap in a field.
 */
package com.landanex.shop.ui.homepage.goodsdetial;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.landanex.headline.R;
import com.landanex.headline.common.SKGHeadlineApplication;

public class IntroduceImageView extends ImageView implements ImageLoadingListener {
	Context context;
	int defaultRes;
	DisplayImageOptions displayOptions;
	public IntroduceImageView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		this.context = context;
		initOptions();
	}
	
	public IntroduceImageView(Context context,int defaultRes) {
		super(context);
		this.context = context;
		this.defaultRes = defaultRes;
		initOptions();
	}
	

    public void initOptions()
    {
    	// The application's options object is only read here; loadImageWithDefault builds a clone
    	// instead of changing it.
    	displayOptions = SKGHeadlineApplication.getInstance().getDisplayOptions();
    }
	 
    
    
    
	Bitmap bitmap;
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	// 默认占位图加载完成时不处理
	if(loadedImage!=null && imageUri.equals("drawable://2130838331")==false){
	// Reached only for a non-null bitmap from a URI other than that one drawable URI, so
	// placeholder loads leave imageUrl and the listener as they were.
	this.imageUrl = imageUri;
	// An empty listener still makes the view clickable, so it consumes taps without acting on
	// them.
	setOnClickListener(new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
		}
	});
	this.setScaleType(ScaleType.FIT_CENTER);
	}
	}

	String imageUrl;
	public String getImageUrl(){
		return imageUrl;
	}

	
	
	public void loadImageWithDefault(String url,int resourceID ) {
		displayOptions = new DisplayImageOptions.Builder().cloneFrom(displayOptions)
				.showImageOnLoading(resourceID).showImageOnFail(resourceID).build();
		this.setImageResource(resourceID);
		// Set before the load starts, so getImageUrl returns the requested URL even if the load
		// fails.
		this.imageUrl = url;
		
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
		this.loadImageWithDefault(url, R.drawable.waterfall_deflaut_goods);
	}
	
	@Override
	public void setImageBitmap(Bitmap bm) {
		this.bitmap = bm;
		super.setImageBitmap(bitmap);
		
	}
}
