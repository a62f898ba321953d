/*
 * Shows a confirmation dialog with a title, a row of square thumbnails for the given image paths
 * and two buttons, and forwards the button taps to a ConfirmCallback. Each thumbnail comes either
 * from a stored tagged image file or from Glide loading the raw path.
 */
package com.landanex.headline.ui.photo;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.landanex.headline.R;
import com.landanex.headline.bean.tag.TagImages;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.ImageUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ContinueEditDialog extends Dialog implements android.view.View.OnClickListener {
	
	/**
	 * Set through setConfirmListener; onClick calls it directly for both double buttons, so it has
	 * to be set before the dialog can be tapped.
	 */
	ConfirmCallback confirmListener;
	SingleListener singleListener;

	public ContinueEditDialog(Context context, String title, ArrayList<String> imagePaths, HashMap<String, TagImages> imageInfoMap) {
		super(context, R.style.custom_dialog);
		setContentView(R.layout.dialog_topic_continue_edit);
		findViewById(R.id.dialogLeftBtn).setOnClickListener(this);
		findViewById(R.id.dialogRightBtn).setOnClickListener(this);
		// Each thumbnail side is a third of 300dp minus 20dp. At density 2 that is 600/3 - 40 =
		// 160px, with a further 10dp (20px) left margin.
		int width = DensityUtils.dpToPx(context, 300)/3 - DensityUtils.dpToPx(context, 20);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
		layoutParams.leftMargin = DensityUtils.dpToPx(context, 10);
		LinearLayout imageLayout = (LinearLayout) findViewById(R.id.imageContainer);
		imageLayout.removeAllViews();
		for (int i = 0; i < imagePaths.size(); i++) {
			ImageView imageView = new ImageView(context);
			imageLayout.addView(imageView, layoutParams);
			// imageInfoMap is keyed by the same path strings as imagePaths.
			TagImages image = imageInfoMap.get(imagePaths.get(i));
			// Images with at least one tag show their stored tag image, scaled to the square size.
			// All others, including paths missing from the map, are loaded from the original path.
			if (image != null && image.getTagList().size() != 0) {
				imageView.setImageBitmap(ImageUtil.decodeScaledBitmap(image.getTagImagePath(), width, width));
			}
			else {
				Glide.with(context).load(imagePaths.get(i)).override(width, width).into(imageView);
			}
		}
		this.setTitle(title);
		showDoubleButtons();
		setButtonTexts(context.getString(R.string.cancle), context.getString(R.string.continue_edit));
	}
	
	public void showDoubleButtons() {
		findViewById(R.id.btnLayout).setVisibility(View.VISIBLE);
		findViewById(R.id.singleBtnLayout).setVisibility(View.GONE);
		
		findViewById(R.id.dialogLeftBtn).setOnClickListener(this);
		findViewById(R.id.dialogRightBtn).setOnClickListener(this);
	}
	
	public void setConfirmListener(ConfirmCallback co) {
		confirmListener = co;
	}
	
	@Override
	public void setTitle(CharSequence title) {
		((TextView)findViewById(R.id.dialogTitle)).setText(title);
	}
	
	public void setButtonTexts(CharSequence left, CharSequence right){
		((TextView)findViewById(R.id.dialogLeftBtn)).setText(left);
		((TextView)findViewById(R.id.dialogRightBtn)).setText(right);
		
	}

	@Override
	public void onClick(View v) {
		// The left and right buttons leave dismissing to the callback. Only the single-button
		// branch dismisses the dialog itself.
		switch (v.getId()) {
		case R.id.dialogLeftBtn:
			confirmListener.onCancel(ContinueEditDialog.this);
			break;
		case R.id.dialogRightBtn:
			confirmListener.onConfirm(ContinueEditDialog.this);
			break;
		case R.id.singBtn:
			if(singleListener != null) {
				singleListener.onConfirm(ContinueEditDialog.this);
			}
			this.dismiss();
			break;
		}
	
	}

	/**
	 * Callback for the two-button mode. Both methods receive this dialog, so the caller can
	 * dismiss it.
	 */
	public interface ConfirmCallback {
		public void onConfirm(Dialog dialog);
		
		public void onCancel(Dialog dialog);
	}
	
	public interface SingleListener {
		public void onConfirm(Dialog dialog);
	}
}
