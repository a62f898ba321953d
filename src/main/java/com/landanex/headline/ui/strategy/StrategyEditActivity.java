/*
 * Lets the user compose a strategy post as a title plus paragraphs, each paragraph an editable
 * text and a row of photos picked through PhotoBrowserActivity. buildStrategyView turns the
 * current views into a StrategyView. That object is either sent on to the preview or post screen,
 * or saved as JSON in a cache file. On creation the saved draft is read back and, if one exists, a
 * dialog offers to resume it; pressing back with content that differs from the draft asks whether
 * to save. Photo picks return through onActivityResult, which either starts a new paragraph or
 * replaces the images of photoContainer.
 */
package com.landanex.headline.ui.strategy;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.landanex.headline.R;
import com.landanex.headline.bean.strategy.StrategyItemView;
import com.landanex.headline.bean.strategy.StrategyView;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.ui.photo.PhotoBrowserActivity;
import com.landanex.shop.bean.me.MemberView;
import com.landanex.shop.storage.account.AccountHelper;
import com.landanex.headline.utils.ToastUtils;
import com.landanex.shop.ui.base.BaseActivity;
import com.landanex.shop.ui.common.ConfirmDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * 类描述： 编辑攻略
 */
public class StrategyEditActivity extends BaseActivity {
	
	/**
	 * Holds one inflated paragraph view per child, and buildStrategyView reads them in this order.
	 */
	private LinearLayout contentLayout;
	private EditText titleEdit;
	private LinearLayout addImageLayout;
	EditText contentEdit;
	TextView nextStepView;
	TextView saveDraftView;
	ViewGroup photoContainer; 
	/**
	 * Single draft location under the cache directory, shared by readDraft, saveDraft and
	 * deleteDraft.
	 */
	private File draftFile;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_strategy_edit);
		// The draft file must be set before promptResumeDraft reads it, and views must be found
		// before listeners are bound to them.
		initDraftFile();
		initViews();
		bindListeners();
		promptResumeDraft();
	}
	private void initDraftFile() {
		draftFile = new File(getCacheDir() + "/draft/stragey_draft.dat");
	}
	private void bindListeners() {
		addImageLayout.setOnClickListener(new OpenPhotoBrowserListener(this));
		saveDraftView.setOnClickListener(new SaveDraftListener(this));
		nextStepView.setOnClickListener(new NextStepListener(this));
		findViewById(R.id.topRightLayout).setOnClickListener(new TopRightClickListener(this));
		titleEdit.addTextChangedListener(new TitleTextWatcher(this));
	}
	final void openPhotoBrowser() {
		Intent intent = new Intent(this, PhotoBrowserActivity.class);
		intent.putExtra("type", "xiegonglue");
		// Request code 100 is the one onActivityResult checks for.
		startActivityForResult(intent, 100);
	}
	void gotoPreviewOrPost(boolean preview) {
		// Blocked only when the title is empty and no paragraph holds text or photos, since
		// buildStrategyView drops empty paragraphs; a title alone is enough to continue.
		StrategyView view = buildStrategyView();
		if (TextUtils.isEmpty(view.getTitle()) &&
				(view.getContents() == null || view.getContents().size() <= 0))  {
			ToastUtils.show(R.string.strategy_content_empty);
		} else {
			Intent intent;
			if (preview)
				intent = new Intent(this, StrategyPreviewActivity.class);
			else
				intent = new Intent(this, StrategyPostActivity.class);
			// The whole StrategyView travels as a serializable extra under "StrategyView", the key
			// the preview screen reads.
			intent.putExtra("StrategyView", view);
			startActivity(intent);
		}
	}
	void loadView(StrategyView view) {
		if (view != null) {
			titleEdit.setText(view.getTitle());
			List<StrategyItemView> contents = view.getContents();
			if (contents != null) {
				// Photos are stored as one comma separated string; addContentItem skips the empty
				// entry that split gives for a paragraph without photos.
				for (StrategyItemView v : contents)
					addContentItem(v.getContent(), v.getPhotos().split(","));
			}
		}
	}
	final void deleteDraft() {
		// The boolean from File.delete is ignored, so a missing draft goes unreported.
		draftFile.delete(); 
	}
	private StrategyView readDraft() {
		StrategyView view = null;
		try {
			// A missing file throws IOException here, so readDraft returns null and no resume
			// prompt is shown.
			String text = FileUtils.readFileToString(draftFile, "UTF-8");
			view = new Gson().fromJson(text, StrategyView.class);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return view;
	}
	private void promptResumeDraft() {
		final StrategyView view = readDraft();
		if (view != null) {
			// Only the confirm button gets a callback; the cancel button passes null and leaves
			// the draft file in place.
			ConfirmDialog dialog = new ConfirmDialog(this, 2, "草稿箱", 
					getString(R.string.strategy_read_edit_hint), 
					new ResumeDraftListener(this, view), null);
			dialog.setButtonTexts("取消", "继续编辑");
			// Not cancelable, so the user must pick one of the two buttons.
			dialog.setCancelable(false);
			dialog.show();
		}
	}
	final boolean saveDraft() {
		boolean result = false;
		StrategyView view = buildStrategyView();
		String text = new Gson().toJsonTree(view).toString();
		try {
			// commons-io creates the draft directory if it does not yet exist; result becomes true
			// only after the write succeeds.
			FileUtils.writeStringToFile(draftFile, text, "UTF-8");
			result = true;
		} catch (IOException e) {
			e.printStackTrace();
		} 
		return result;
	}
	private StrategyView buildStrategyView() {
		// Author name and avatar come from the logged-in member; with no member they stay unset.
		MemberView user = new AccountHelper(SKGHeadlineApplication.getInstance()).getMember();
		StrategyView view = new StrategyView();
		if (user != null) {
			view.setNickName(user.getPartyName());
			view.setProfile(user.getProfile());
		}
		view.setTitle(titleEdit.getText().toString());
		ArrayList<StrategyItemView> items = new ArrayList<StrategyItemView>();
		view.setContents(items);
		for (int i = 0; i < contentLayout.getChildCount(); i++) {
			View v = contentLayout.getChildAt(i);
			StrategyItemView itemView = new StrategyItemView();
			String content = ((TextView)v.findViewById(R.id.edit_content)).getText().toString();
			LinearLayout imageLayout = (LinearLayout)v.findViewById(R.id.ly_image);
			int c = imageLayout.getChildCount();
			// A paragraph with no images and empty text is skipped, so it is neither saved nor
			// sent.
			if (c == 0 && "".equals(content)) continue;
			StringBuilder sb = new StringBuilder();
			// Each URL comes from the tag set in createImageItem; for tags a.jpg and b.jpg the
			// builder holds "a.jpg,b.jpg," and the last comma is then removed to give
			// "a.jpg,b.jpg".
			for (int j = 0; j < c; j++)
				sb.append(((ImageView)imageLayout.getChildAt(j).findViewById(R.id.iv_photo)).getTag(R.id.tag) + ",");
			if (sb.length() > 0)
				sb.deleteCharAt(sb.length()-1);
			itemView.setPhotos(sb.toString());
			itemView.setContent(content);
			items.add(itemView);
		}
		return view;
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
		saveDraftView = (TextView)findViewById(R.id.tv_save_draft);
		nextStepView = (TextView)findViewById(R.id.tv_next_step);
		titleEdit = (EditText)findViewById(R.id.edt_title);
		contentEdit = (EditText)findViewById(R.id.edit_content);
		addImageLayout = (LinearLayout)findViewById(R.id.ly_add_image);
		contentLayout = (LinearLayout)findViewById(R.id.ly_content);	
	}
	private void addContentItem(String content, String ...photos) {
		View view = getLayoutInflater().inflate(R.layout.layout_strategy_item, null, false);
		EditText editText = (EditText)view.findViewById(R.id.edit_content);
		LinearLayout imageLayout = (LinearLayout)view.findViewById(R.id.ly_image);
		LinearLayout addImageLayout = (LinearLayout)view.findViewById(R.id.ly_add_image);
		// The hierarchy listener below is attached before the image loop, so it is also notified
		// of the initial images.
		contentLayout.addView(view);
		editText.setText(content);
		imageLayout.setOnHierarchyChangeListener(
				new ImageListHierarchyListener(this, imageLayout, addImageLayout));
		// This paragraph's own add area is bound with its own imageLayout, separate from the
		// screen-wide addImageLayout field.
		addImageLayout.setOnClickListener(new AddItemImageListener(this, imageLayout));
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
		// The tag is the only place the URL is kept, and buildStrategyView reads it back from
		// here.
		photoView.setTag(R.id.tag, url);
		Glide.with(this).load(url).into(photoView);;
		ImageButton button = (ImageButton)view.findViewById(R.id.btn_del);
		button.setOnClickListener(new DeleteImageListener(this, view));
		return view;
	}
	@Override
	public void onBackPressed() {
		StrategyView view = buildStrategyView();
		// Leaves without asking when the current content equals the saved draft by
		// StrategyView.equals, or when there is no title and no non-empty paragraph; otherwise
		// asks whether to save.
		if (view.equals(readDraft()) ||
				(TextUtils.isEmpty(view.getTitle()) &&
						view.getContents().size() <= 0)) {
			super.onBackPressed();
		} else {
			ConfirmDialog dialog = new ConfirmDialog(this, 2, "提示", getString(R.string.strategy_save_hint), 
					new SaveHintDialogListener(this), null);
			dialog.setButtonTexts("不保存", "保存");
			dialog.show();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 100 && resultCode == RESULT_OK) {
			// "photos" carries the chosen paths as a string list.
			List<String> list = data.getStringArrayListExtra("photos");
			// With no target container the chosen photos start a new paragraph with empty
			// text; otherwise they replace the container's current images.
			if (photoContainer == null) 
				addContentItem("",list.toArray(new String[0]));
			else {
				// Old images are cleared first, so the pick replaces them rather than adding to
				// them.
				this.photoContainer.removeAllViews();
				for (String path : list) {
					View view = createImageItem(path);
					photoContainer.addView(view);
				}
			}
		}
	}
}
