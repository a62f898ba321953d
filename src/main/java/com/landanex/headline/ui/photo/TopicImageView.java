/*
 * Shows one square post thumbnail with a hidden close button. A tap reports the image path through
 * clickCallback. A long press sets clickState to 1 and reveals the close button, and the next tap
 * on the image returns it to 0. A tap on the close button reports the path through closeCallback.
 */
package com.landanex.headline.ui.photo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.landanex.headline.R;
import com.landanex.headline.bean.tag.TagImages;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.ImageUtil;
import com.landanex.headline.utils.ResultCallback;

/**
 * 小图
 */
public class TopicImageView extends LinearLayout {
	
	View closeButton;
	int clickState = 0;

	public TopicImageView(Context context, AttributeSet attrs, 
			TagImages image, final String imagePath, final ResultCallback clickCallback, final ResultCallback closeCallback) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.layout_topic_post_image, this);
		closeButton = view.findViewById(R.id.close);
		closeButton.setVisibility(View.GONE);
		ImageView imageView = (ImageView) view.findViewById(R.id.postImage);
		// The side is a third of the screen width plus 20dp; 1080px at density 3 gives 360 + 60 =
		// 420px.
		int imageWidth = SKGHeadlineApplication.getScreenWidth()/3 + DensityUtils.dpToPx(context, 20);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageWidth, imageWidth);
		layoutParams.leftMargin = DensityUtils.dpToPx(context, 10);
		this.setLayoutParams(layoutParams);
		
		// Images with at least one tag show their stored tag image. Any other image loads its path
		// through Glide.
		if (image != null && image.getTagList().size() != 0) {
			imageView.setImageBitmap(ImageUtil.decodeScaledBitmap(image.getTagImagePath(), imageWidth, imageWidth));
		}
		else {
			Glide.with(context).load(imagePath).override(imageWidth, imageWidth).into(imageView);
		}
		
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While the close button is showing, a tap hides it instead of reporting the
				// image.
				if (clickState == 0) {
					clickCallback.onResult(imagePath);
				}
				else {
					clickState = 0;
					refreshCloseVisibility();
				}
			}
		});
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeCallback.onResult(imagePath);
			}
		});
		imageView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (clickState == 0) {
					clickState = 1;
					refreshCloseVisibility();
				}
				// Returns true so the long press is consumed and no click follows it.
				return true;
			}
		});
	}
	
	public void refreshCloseVisibility(){
		if (clickState == 0) {
			closeButton.setVisibility(View.GONE);
		}
		else closeButton.setVisibility(View.VISIBLE);
	}

}
