/*
 * Shows review images as a grid of square thumbnails and opens a BigImage viewer at the tapped
 * position. setReviews takes the review list, adds "http:" where neither http: nor https: appears,
 * and builds imageUrls in the same order, so a grid position maps to the same URL in the viewer.
 * Each cell loads with this view as listener, which collects every distinct loaded bitmap and cell
 * view.
 */
package com.landanex.shop.ui.homepage.goodsdetial;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.landanex.headline.R;
import com.landanex.shop.bean.goodsdetial.SaleReviewImgView;
import com.landanex.shop.ui.common.NoScrollGridView;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class ShareImageView extends LinearLayout implements ImageLoadingListener {
	String logTag = "ShareImageView";

	Context context;
	DisplayImageOptions displayOptions;
	List<SaleReviewImgView> reviews;
	View rootView;
	ShareImageAdapter adapter;
	int itemSize;
	/**
	 * Filled by onLoadingComplete; nothing in this class removes entries, so both lists grow with
	 * each new bitmap or view.
	 */
	List<Bitmap> loadedBitmaps = new ArrayList<Bitmap>();
	List<ImageView> loadedViews = new ArrayList<ImageView>();

	public ShareImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
		// The context must be an Activity or the cast throws. Example: a 1080px screen with 70dp
		// as 210px gives 870 / 6 = 145px per thumbnail.
		int width = DensityUtils.getScreenWidth((Activity) context) - DensityUtils.dip2px(context, 70);
		itemSize = width / 6;
	}

	public void initView() {
		// Inflated with this LinearLayout as root and attached to it, so rootView is this view
		// itself.
		rootView = View.inflate(context, R.layout.layout_goods_detial_shareorder_imageview, this);
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageOnLoading(R.drawable.waterfall_deflaut_goods);
		builder.showImageForEmptyUri(R.drawable.waterfall_deflaut_goods);
		builder.cacheInMemory(true);
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		builder.displayer(new FadeInBitmapDisplayer(100));
		builder.considerExifParams(true);
		displayOptions = builder.build();
		NoScrollGridView gridView = (NoScrollGridView) rootView.findViewById(R.id.gridView);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				// imageUrls is read when the tap happens, so the viewer gets the list from the
				// latest setReviews call.
				BigImage bigImage=new BigImage(context,imageUrls,position);
				bigImage.show();
			}});
		// Starts empty, so the adapter reports zero cells until setReviews is called.
		reviews = new ArrayList<SaleReviewImgView>();
		adapter = new ShareImageAdapter();
		gridView.setAdapter(adapter);
	}
	ArrayList<String> imageUrls=new ArrayList<String>();
	public void setReviews(List<SaleReviewImgView> reviews) {
		// The given list is kept as it is and read directly by the adapter.
		this.reviews = reviews;
		imageUrls.clear();
		// A URL without "http:" or "https:" is prefixed, which changes the review object as well as imageUrls;
		// a URL that is null throws here.
		for (SaleReviewImgView s : reviews) {
			String url=s.getImgUrl();
			// 没有协议头的地址补上http:
			if(url.contains("http:")==false && url.contains("https:")==false){
				Logger.debug(logTag, "url "+url);
				url="http:"+url;
				s.setImgUrl(url);
			}
			imageUrls.add(url);
		}
		adapter.notifyDataSetChanged();
	}

	public void loadImageWithDefault(ImageView view, String url, int resourceID) {
		// The options are replaced by a clone with the given placeholder, so each call starts from
		// the last one's options.
		displayOptions = new DisplayImageOptions.Builder().cloneFrom(displayOptions)
				.showImageOnLoading(resourceID).showImageForEmptyUri(resourceID).build();
		view.setImageResource(resourceID);

		ImageLoader.getInstance().displayImage(url, view, displayOptions, this);
	}

	public void loadImage(ImageView view, String url) {
		this.loadImageWithDefault(view, url, R.drawable.waterfall_deflaut_goods);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}

	@Override
	public void onLoadingStarted(String imageUri, View view) {

	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {

	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// contains compares with equals across the whole list; a null bitmap is skipped but its
		// view is still recorded.
		if (!loadedBitmaps.contains(loadedImage)) {
			if(loadedImage != null)
				loadedBitmaps.add(loadedImage);
		}
		if (!loadedViews.contains(view)) {
			loadedViews.add((ImageView) view);
		}
	}

	class ShareImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return reviews.size();
		}

		@Override
		public Object getItem(int position) {
			return reviews.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is not reused: every call builds a new cell of itemSize square and
			// starts a new load.
			ImageView item = new ImageView(context);
			item.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
			item.setScaleType(ImageView.ScaleType.CENTER_CROP);
			String url = reviews.get(position).getImgUrl();
			// Repeats the prefix step for entries changed after setReviews; URLs already fixed
			// there pass unchanged.
			if(url.contains("http:")==false && url.contains("https:")==false){
				Logger.debug(logTag, "url "+url);
				url="http:"+url;
			}
			loadImage(item, url);
			return item;
		}
	}
}
