/*
 * Shows a read-only rendering of a StrategyView passed in the intent: the title, the author
 * nickname and avatar, then each paragraph's text and photos. From here the user can go back to
 * editing or move on to StrategyPostActivity. If the intent carries no StrategyView, the screen
 * closes itself at once.
 */
package com.landanex.headline.ui.strategy;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.landanex.headline.R;
import com.landanex.headline.bean.strategy.StrategyItemView;
import com.landanex.headline.bean.strategy.StrategyView;
import com.landanex.shop.ui.base.BaseActivity;

public class StrategyPreviewActivity extends BaseActivity {
	private LinearLayout contentContainer;
	private TextView titleView;
	private ImageView profileImage;
	private TextView nickNameView;
	private TextView editBackView;
	private TextView nextStepView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_strategy_preview);
		initViews();
		bindListeners();
		loadFromIntent();
	}
	
	private void bindListeners() {
		editBackView.setOnClickListener(new EditBackListener(this));
		nextStepView.setOnClickListener(new PreviewNextStepListener(this));
		findViewById(R.id.topRightLayout).setOnClickListener(new PreviewBackListener(this));
	}

	/**
	 * Reuses the incoming intent and only changes its target, so the "StrategyView" extra reaches
	 * the post screen unchanged.
	 */
	final void goToPost() {
		Intent intent = getIntent();
		intent.setClass(this, StrategyPostActivity.class);
		startActivity(intent);
	}

	private void loadFromIntent() {
		// Reads the object the edit screen put under the same key.
		StrategyView view = (StrategyView)getIntent().getSerializableExtra("StrategyView");
		if (view != null) {
			showStrategy(view);
		} else {
			// Without a StrategyView there is nothing to show, so the screen finishes.
			finish();
		}
	}

	private void initViews() {
		TextView textView = (TextView)findViewById(R.id.title);
		textView.setText(R.string.write_strategy);
		findViewById(R.id.topBackButtonLayout).setOnClickListener(this);
		TextView label = (TextView)findViewById(R.id.topRightButton);
		label.setTextColor(Color.WHITE);
		label.setText(R.string.next_step);
		label.setTextSize(18);
		label.setPadding(10, 10, 10, 10);
		label.setBackgroundResource(R.color.purple);
		editBackView = (TextView)findViewById(R.id.tv_goback_edit);
		nextStepView = (TextView)findViewById(R.id.tv_next_step);
		// Both bottom actions use the same opaque ARGB colour.
		editBackView.setTextColor(0xFFF15467);
		nextStepView.setTextColor(0xFFF15467);
		titleView = (TextView)findViewById(R.id.tv_title);
		contentContainer = (LinearLayout)findViewById(R.id.ly_content);	
		nickNameView = (TextView)findViewById(R.id.tv_nick_name);
		profileImage = (ImageView)findViewById(R.id.img_profile);
	}

	private void showStrategy(StrategyView view) {
		titleView.setText(view.getTitle());
		nickNameView.setText(view.getNickName());
		// The placeholder shows until the avatar loads, and centerCrop scales the image to fill
		// the view, cropping the overflow.
		Glide.with(this).load(view.getProfile()).centerCrop().placeholder(R.drawable.default_pic_bg).into(profileImage);
		for (StrategyItemView v : view.getContents()) {
			// Each paragraph's comma separated photo string is split into URLs; a paragraph
			// without photos yields one empty entry, which addContentItem skips.
			addContentItem(v.getContent(), v.getPhotos().split(","));
		}
	}

	private void addContentItem(String content, String ...photos) {
		View view = getLayoutInflater().inflate(R.layout.layout_strategy_preview_item, null, false);
		TextView textView = (TextView)view.findViewById(R.id.tv_content);
		LinearLayout imageLayout = (LinearLayout)view.findViewById(R.id.ly_image);
		contentContainer.addView(view);
		// An empty text hides its view entirely, so photo-only paragraphs leave no blank gap.
		if (TextUtils.isEmpty(content)) textView.setVisibility(View.GONE);
		else textView.setText(content);
		for (String url : photos) {
			// 纯文字段落的图片串为空，split 后会得到一个空地址
			if (TextUtils.isEmpty(url)) continue;
			View v = createImageItem(url);
			imageLayout.addView(v);
		}
	}
	private View createImageItem(String url) {
		View view = getLayoutInflater().inflate(R.layout.layout_strategy_image_item, null, false);
		ImageView photoView = (ImageView)view.findViewById(R.id.iv_photo);
		photoView.setTag(R.id.tag, url);
		Glide.with(this).load(url).into(photoView);;
		ImageButton button = (ImageButton)view.findViewById(R.id.btn_del);
		// Uses the editor's image item layout but hides its delete button, so images cannot be
		// removed here.
		button.setVisibility(View.GONE);
		return view;
	}
	
}
