/*
 * Lets the user place up to five tags on one photo picked from a path list passed in the intent,
 * then sends the photo, its tags and a snapshot of the tagged photo to PostActivity. onCreate
 * reads the extras, builds the top bar and then the views, because the views need the path list
 * and index. Tapping a blank spot on the tag area stores the touch point and toggles three entry
 * buttons. An entry button opens TagInputActivity, and its result becomes a tag at the stored
 * point. The isAnimating flag is shared by the finger-hint animation and the entry-button
 * animation, so only one of them starts at a time.
 */
package com.landanex.headline.ui.photo;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.landanex.headline.R;
import com.landanex.headline.bean.tag.TagImages;
import com.landanex.headline.bean.tag.TagItem;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.component.NiceTagParent;
import com.landanex.headline.component.NiceTagView;
import com.landanex.headline.dialog.ChoiceDialog;
import com.landanex.headline.ui.base.BaseActivity;
import com.landanex.headline.utils.AnimationUtils2;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.ImageUtil;
import com.landanex.headline.utils.StoragePaths;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.analytics.Analytics;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 照片编辑类
 */
public class PhotoEditActivity extends BaseActivity implements NiceTagParent.OnTagClickListener {
	/**
	 * Filled from the "path" extra; only the entry at showIndex is shown, tagged and saved, and a
	 * null list makes initViews finish the activity.
	 */
	private ArrayList<String> photoPaths;

	/**
	 * Index into photoPaths, checked by readArguments; a nonzero value also lets "next" proceed
	 * with no tags and keeps the finger hint hidden.
	 */
	private int showIndex = 0;
	private View photoLayout;
	private ImageView photoImageView;
	private NiceTagParent tagParent;
	private LinearLayout tagEntryLayout;
	private LinearLayout geoEntryLayout;
	private LinearLayout brandEntryLayout;
	/**
	 * The three decelerate factors, 4, 3.2 and 2.6, differ so the tag, geo and brand entries slow
	 * at different rates and look staggered, though all run for 1000 ms.
	 */
	private Interpolator fastInterpolator;
	private Interpolator midInterpolator;
	private Interpolator slowInterpolator;

	/** 是否正在播放动画 **/
	private boolean isAnimating;
	/** 入口图标的平移量 **/
	private int entryOffset;
	/** 是否正在显示入口图标 **/
	private boolean isEntryShowing;

	/** 触摸点坐标 **/
	private float touchX;
	/**
	 * Set only by onBlankClick; onActivityResult places the new tag at this point, so a blank tap
	 * must come before openTagInput.
	 */
	private float touchY;

	/** 手指布局 **/
	private LinearLayout fingerLayout;

	private ImageView fingerImage;

	/** 是否从保存状态恢复 **/
	private boolean isRestoring;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_photo_edit);
		// When a saved bundle exists, onRestoreInstanceState rebuilds the tags, so initViews skips
		// the intent's "tags" to avoid adding them twice.
		isRestoring = bundle != null;
		readArguments();
		initTopBar();
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("submit_topic_tag_edit_enter");
		Analytics.reportPageStart("submit_topic_tag_edit_enter");
		MobclickAgent.onResume(this); // 友盟分析
		Analytics.reportPageEnter(this);
	};

	/** 调度完成后操作 **/
	private void scheduleFingerHint() {
		// The 500 ms delay outlasts the 100 ms delay in addTagView, so tags queued just before
		// this are children by the time the count is checked.
		tagParent.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (showIndex == 0 && tagParent.getChildCount() == 0) {
					showFingerHint();
				} else {
					hideFingerHint();
				}
			}
		}, 500);
	}

	private void initViews() {
		if (photoPaths == null) {
			finish();
		} else {
			int size = SKGHeadlineApplication.getScreenWidth();
			photoLayout = findViewById(R.id.photo_layout);
			// The photo area is made square, with its height set to the screen width.
			photoLayout.getLayoutParams().height = size;

			photoImageView = (ImageView) findViewById(R.id.photo_image_view);
			Glide.with(this).load(photoPaths.get(showIndex)).override(size, size).into(photoImageView);

			fingerLayout = (LinearLayout) findViewById(R.id.ly_finger);
			tagParent = (NiceTagParent) findViewById(R.id.nice_tag_parent);
			tagParent.setMove(true);
			tagParent.setTagToogle(true);
			tagParent.setOnViewClickListener(this);
			tagEntryLayout = (LinearLayout) findViewById(R.id.layout_tag_entry);
			geoEntryLayout = (LinearLayout) findViewById(R.id.layout_geo_entry);
			brandEntryLayout = (LinearLayout) findViewById(R.id.layout_brand_entry);

			fingerImage = (ImageView) findViewById(R.id.iv_finger);
			startFingerAnimation();

			findViewById(R.id.btn_tag_entry).setOnClickListener(this);
			findViewById(R.id.btn_geo_entry).setOnClickListener(this);
			findViewById(R.id.btn_brand_entry).setOnClickListener(this);
			// Measuring with unspecified specs gives a height before layout; e.g. a 1080 px screen
			// width and a 200 px entry height give entryOffset (1080 - 200) / 2 = 440.
			tagEntryLayout.measure(0, 0);
			entryOffset = (SKGHeadlineApplication.getScreenWidth() - tagEntryLayout.getMeasuredHeight()) / 2;
			// 显示已添加的标签
			List<TagItem> tags = (List<TagItem>) getIntent().getSerializableExtra("tags");
			// Tags from the intent hide the hint right away, before the delayed check in
			// scheduleFingerHint runs.
			if (!isRestoring && tags != null && tags.size() > 0) {
				hideFingerHint();

				for (TagItem tagItem : tags) {
					addTagView(tagItem);
				}
			}

			scheduleFingerHint();
		}
	}

	/** 显示手指 **/
	private void showFingerHint() {
		fingerLayout.setVisibility(View.VISIBLE);
		photoImageView.setAlpha(0.5f);
	}

	/** 隐藏手指 **/
	private void hideFingerHint() {
		fingerLayout.setVisibility(View.GONE);
		photoImageView.setAlpha(1f);
	}

	private void initTopBar() {
		((TextView) findViewById(R.id.title)).setText(R.string.mark_tag);
		View btnBack = findViewById(R.id.topBackButtonLayout);
		findViewById(R.id.back).setBackgroundResource(R.drawable.skg_backblack);
		btnBack.setOnClickListener(this);

		TextView rightBtn = (TextView) findViewById(R.id.topRightButton);
		rightBtn.setBackgroundResource(R.drawable.selector_pink_click_bg);
		rightBtn.setTextColor(Color.WHITE);
		rightBtn.setText(R.string.next_step);
		rightBtn.setTextSize(18);
		int pv = DensityUtils.dp2px(this, 2f);
		int ph = DensityUtils.dp2px(this, 5f);
		rightBtn.setPadding(ph, pv, ph, pv);
		rightBtn.setOnClickListener(this);
	}

	/**
	 * 读取启动参数
	 */
	private void readArguments() {
		fastInterpolator = new DecelerateInterpolator(4f);
		midInterpolator = new DecelerateInterpolator(3.2f);
		slowInterpolator = new DecelerateInterpolator(2.6f);

		Intent intent = getIntent();
		photoPaths = intent.getStringArrayListExtra("path");
		showIndex = intent.getIntExtra("showIndex", 0);
		// An index past the end throws; a null list is left to initViews, which finishes the
		// activity.
		if (photoPaths != null && showIndex >= photoPaths.size()) {
			throw new IllegalArgumentException("---showIndex太大,photoSelList越界---");
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		for (int i = 0; i < tagParent.getChildCount(); ++i) {
			// 启动脉冲光特效
			((NiceTagView) tagParent.getChildAt(i)).startPulse();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// 停止脉冲光特效
		for (int i = 0; i < tagParent.getChildCount(); ++i) {
			((NiceTagView) tagParent.getChildAt(i)).stopPulse();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.topRightButton:
			Intent intent = getIntent();
			// Without action "add", the user may go on only with at least one tag or a nonzero
			// index; with "add", the activity always goes on.
			if (StringUtils.isEmpty((Object) intent.getStringExtra("action")) || !intent.getStringExtra("action").equals("add")) {
				if (showIndex != 0 || tagParent.getChildCount() != 0) {
					// The incoming intent is reused, so all its extras, such as "path" and
					// "showIndex", go to PostActivity along with "data".
					intent.setClass(this, PostActivity.class);
					intent.putExtra("data", buildTagImages());
					// The reused intent already holds "action", so this writes the same value
					// again.
					if (StringUtils.isNotEmpty((Object) getIntent().getStringExtra("action")))
						intent.putExtra("action", getIntent().getStringExtra("action"));
					startActivity(intent);
					finish();
				} else {
					// With nothing to post, the hint is shown again and the finger animates,
					// unless an animation is already running.
					showFingerHint();
					startFingerAnimation();
					hideEntryButtons();
				}
			} else {
				intent.setClass(this, PostActivity.class);
				intent.putExtra("data", buildTagImages());
				if (StringUtils.isNotEmpty((Object) getIntent().getStringExtra("action")))
					intent.putExtra("action", getIntent().getStringExtra("action"));
				startActivity(intent);
				finish();
			}
			break;

		case R.id.btn_tag_entry:
			MobclickAgent.onEvent(this, "submit_topic_tag_click");
			Analytics.reportEvent(this, "submit_topic_tag_click");
			// The type codes are 3 for tag, 1 for geo and 2 for brand, sent as the "type" extra.
			openTagInput(3);
			break;
		case R.id.btn_geo_entry:
			MobclickAgent.onEvent(this, "submit_topic_geo_click");
			Analytics.reportEvent(this, "submit_topic_geo_click");
			openTagInput(1);
			break;
		case R.id.btn_brand_entry:
			MobclickAgent.onEvent(this, "submit_topic_brand_click");
			Analytics.reportEvent(this, "submit_topic_brand_click");
			openTagInput(2);
			break;
		}
	}

	/**
	 * 启动动画
	 */
	private void startFingerAnimation() {
		// While the entry buttons animate this does nothing, and while it runs showEntryButtons
		// does nothing, since both check isAnimating.
		if (!isAnimating) {
			isAnimating = true;
			AnimatorSet animatorSet = new AnimatorSet();
			ObjectAnimator animatior_1 = ObjectAnimator.ofFloat(fingerImage, "rotation", new float[] { 0f, -45f });
			animatior_1.setDuration(300);
			ObjectAnimator animatior_t = ObjectAnimator.ofFloat(fingerImage, "rotation", new float[] { -45f, 0f });
			animatior_t.setDuration(300);
			ObjectAnimator animatior_2 = ObjectAnimator.ofFloat(fingerImage, "rotation", new float[] { 0f, -45f });
			animatior_2.setDuration(300);
			ObjectAnimator animatior_3 = ObjectAnimator.ofFloat(fingerImage, "rotation", new float[] { -45f, 0f });
			animatior_3.setDuration(300);
			// Four 300 ms steps tilt the finger to -45 degrees and back twice, 1200 ms in all, and
			// then the listener clears isAnimating.
			animatorSet.playSequentially(animatior_1, animatior_t, animatior_2, animatior_3);
			animatorSet.start();
			animatorSet.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					isAnimating = false;
				}
			});
		}
	}

	/**
	 * 打开标签编辑界面
	 * 
	 * @param tagType
	 */
	private void openTagInput(int tagType) {
		Intent intent = new Intent(this, TagInputActivity.class);
		intent.putExtra("type", tagType);
		// Request code 100 is the one onActivityResult accepts.
		startActivityForResult(intent, 100);
		hideEntryButtons();
	}

	/**
	 * 显示标签入口
	 */
	private void showEntryButtons() {
		if (!isAnimating) {
			isEntryShowing = true;
			isAnimating = true;
			tagEntryLayout.setVisibility(View.VISIBLE);
			geoEntryLayout.setVisibility(View.VISIBLE);
			brandEntryLayout.setVisibility(View.VISIBLE);
			// Each entry slides from 0 to entryOffset and fades from 0 to 1 over 1000 ms.
			AnimationUtils2.animateTranslateY(tagEntryLayout, 0, entryOffset, 1000, fastInterpolator);
			AnimationUtils2.animateAlpha(tagEntryLayout, 0f, 1f, 1000, fastInterpolator);

			AnimationUtils2.animateTranslateY(geoEntryLayout, 0, entryOffset, 1000, midInterpolator);
			AnimationUtils2.animateAlpha(geoEntryLayout, 0f, 1f, 1000, midInterpolator);

			AnimationUtils2.animateTranslateY(brandEntryLayout, 0, entryOffset, 1000, slowInterpolator);
			AnimationUtils2.animateAlpha(brandEntryLayout, 0f, 1f, 1000, slowInterpolator);
			// isAnimating is cleared by a timer matching the 1000 ms duration instead of by an
			// animation listener.
			tagEntryLayout.postDelayed(new Runnable() {
				@Override
				public void run() {
					isAnimating = false;
				}
			}, 1000);
		}
	}

	/**
	 * 隐藏标签入口图标
	 */
	private void hideEntryButtons() {
		// The entries are hidden at once without animation, so this can run while isAnimating is
		// set.
		isEntryShowing = false;
		tagEntryLayout.setVisibility(View.GONE);
		geoEntryLayout.setVisibility(View.GONE);
		brandEntryLayout.setVisibility(View.GONE);
		AnimationUtils2.translateY(tagEntryLayout, 0, entryOffset, 0);
		AnimationUtils2.translateY(geoEntryLayout, 0, entryOffset, 0);
		AnimationUtils2.translateY(brandEntryLayout, 0, entryOffset, 0);
	}

	/**
	 * Writes each tag view's center and its share of the tag area's size into that view's own
	 * TagItem and returns those items; e.g. center x 540 in a 1080 px wide area gives radioX 0.5.
	 */
	private List<TagItem> collectTags() {
		List<TagItem> tags = new ArrayList<TagItem>();
		for (int i = 0; i < tagParent.getChildCount(); ++i) {
			NiceTagView tagView = (NiceTagView) tagParent.getChildAt(i);
			int[] centerPoint = tagView.getCenterPoint();
			TagItem tag = tagView.getTagItem();
			tag.setCenterX(centerPoint[0]);
			tag.setCenterY(centerPoint[1]);
			float radioX = (float) centerPoint[0] / tagParent.getWidth();
			float radioY = (float) centerPoint[1] / tagParent.getHeight();
			tag.setRadioX(radioX);
			tag.setRadioY(radioY);
			tags.add(tag);
		}
		return tags;
	}

	private TagImages buildTagImages() {
		TagImages tagImages = new TagImages();
		tagImages.setSrcImagePath(photoPaths.get(showIndex));
		List<TagItem> tags = collectTags();
		tagImages.setTagList(tags);
		// A snapshot is written only when tags exist; with no tags the tag image path stays unset.
		if (tags.size() > 0) {
			tagImages.setTagImagePath(saveTagImage());
		}
		return tagImages;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The tags are saved under "data" with their current positions; onRestoreInstanceState
		// reads them back.
		outState.putSerializable("data", (Serializable) collectTags());
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			// Existing tag views are removed first so the restored list is not added on top of
			// them.
			tagParent.removeAllViews();
			List<TagItem> tags = (List<TagItem>) savedInstanceState.getSerializable("data");
			for (TagItem tagItem : tags) {
				addTagView(tagItem);
			}
			scheduleFingerHint();
		}
	}

	private void addTagView(final TagItem tagItem) {
		// Each tag is added 100 ms later, so a child count read right after this call does not
		// include it yet.
		tagParent.postDelayed(new Runnable() {
			@Override
			public void run() {
				NiceTagView tagView = new NiceTagView(PhotoEditActivity.this, tagItem);
				tagParent.addTag(tagView);
			}
		}, 100);
	}

	/**
	 * 保存标签图片
	 */
	private String saveTagImage() {
		// The name is "tag_" plus the part after the last '/', e.g. ".../IMG_1.jpg" gives
		// tagCacheDir + "/tag_IMG_1.jpg", so tagging the same file again overwrites the earlier
		// snapshot.
		String tagPicPath = StoragePaths.tagCacheDir + "/tag_"
				+ photoPaths.get(showIndex).substring(photoPaths.get(showIndex).lastIndexOf("/") + 1);
		File dir = new File(tagPicPath).getParentFile();
		if (!dir.exists()) {
			// mkdir creates only the last directory, not missing parents.
			dir.mkdir();
		}
		// 保存图片
		photoLayout.setDrawingCacheEnabled(true);
		// The drawing cache is copied before caching is turned off, because turning it off
		// destroys the cached bitmap.
		Bitmap imageBmp = Bitmap.createBitmap(photoLayout.getDrawingCache());
		photoLayout.setDrawingCacheEnabled(false);
		ImageUtil.saveAsJpeg(imageBmp, tagPicPath);
		return tagPicPath;
	}

	/** 空白事件 **/
	@Override
	public void onBlankClick(NiceTagParent parent, float x, float y) {
		touchX = x;
		touchY = y;
		// A tap while the hint shows also clears isAnimating, so the entry buttons can open even
		// if the finger is still moving.
		if (fingerLayout.getVisibility() == View.VISIBLE) {
			hideFingerHint();
			isAnimating = false;
		}

		// At five tags or more, a one-button dialog replaces the entry buttons.
		if (tagParent.getChildCount() < 5) {
			if (isEntryShowing) {
				hideEntryButtons();
			} else {
				showEntryButtons();
			}
		} else {
			ChoiceDialog dlg = new ChoiceDialog(this, 1, "提示", getString(R.string.tag_max_count_hint),
					null, null);
			dlg.setSingleButtonText("确定");
			dlg.show();
		}
	}

	/** 长按事件 **/
	@Override
	public boolean onTagLongClick(final NiceTagView tagView) {
		// The right button removes the long-pressed tag; returning true consumes the long press.
		ChoiceDialog dlg = new ChoiceDialog(this, 2, "提示", getString(R.string.delete_current_tag_hint),
				new ChoiceDialog.TwoButtonListener() {
					@Override
					public void onRightClick(Dialog dialog) {
						tagParent.removeView(tagView);
						dialog.dismiss();
					}

					@Override
					public void onLeftClick(Dialog dialog) {
						dialog.dismiss();
					}
				}, null);
		dlg.setTwoButtonTexts("取消", "确定");
		dlg.show();
		return true;
	}

	/** 点击事件 **/
	@Override
	public void onTagClick(NiceTagView tagView) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result for request code 100 adds a tag; a missing "tagType" defaults to 0.
		if (resultCode == RESULT_OK && requestCode == 100) {
			int tagType = data.getIntExtra("tagType", 0);
			String tagName = data.getStringExtra("tagName");
			Random random = new Random();
			// The tag is placed at the last blank-tap point, truncated to whole pixels, with a
			// random boolean as the TagItem's last argument.
			NiceTagView tagView = new NiceTagView(this, new TagItem(tagType, tagName, (int) touchX, (int) touchY,
					random.nextBoolean()));
			tagParent.addTag(tagView);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// This ends the page started in onResume under the same name.
		MobclickAgent.onPageEnd("submit_topic_tag_edit_enter");
		MobclickAgent.onPause(this); // 友盟分析
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The list and views are cleared on destroy; both checks cover the case where initViews
		// finished the activity early.
		if (photoPaths != null) {
			photoPaths.clear();
			photoPaths = null;
		}
		if (tagParent != null) {
			tagParent.removeAllViews();
		}
	}
}
