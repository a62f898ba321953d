/*
 * Lets a signed-in user write a community post with a title, text, emoji, GIFs and inline images,
 * pick a target board and tag, and hand the result to PostTopicPublisher. Images from the album
 * screen or the camera are scaled into the clip directory and placed in the text as tags such as
 * [img03]. imageMap links each tag to its scaled file, and imagePaths lists those files in text
 * order. syncImageTags, buildImagesJson, buildParams and saveDraft all re-read the tags from the
 * text, so the map, the list and the text stay in step. onPause stores a draft unless savingDraft
 * has been cleared, and loadDraft restores that draft when the screen is launched with
 * action=draft.
 */
package com.landanex.headline.ui.community;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.landanex.headline.R;
import com.landanex.headline.adapter.community.ForumPopupAdapter;
import com.landanex.headline.bean.commnuity.AppbbsForumViews;
import com.landanex.headline.bean.commnuity.CommunityLocalTopic;
import com.landanex.headline.bean.me.MemberView;
import com.landanex.headline.bean.topic.BbsPostsImgPo;
import com.landanex.headline.callback.ActionCallback;
import com.landanex.headline.callback.TopButtonListener;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.component.EmotionEditorView;
import com.landanex.headline.databinding.ActivityCommunityPublishBinding;
import com.landanex.headline.db.dao.CommunityTopicDao;
import com.landanex.headline.db.dao.MemberViewDao;
import com.landanex.headline.dialog.ChoiceDialog;
import com.landanex.headline.dialog.PhotoTypeDialog;
import com.landanex.headline.network.JsonUtils;
import com.landanex.headline.ui.base.BaseActivity;
import com.landanex.headline.ui.common.CommonTitleView;
import com.landanex.headline.ui.common.ForumSelectPopup;
import com.landanex.headline.ui.photo.PostTopicPublisher;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.EmotionUtils;
import com.landanex.headline.utils.ImageUtil;
import com.landanex.headline.utils.PrefsHelper;
import com.landanex.headline.utils.ResultCallback;
import com.landanex.headline.utils.StoragePaths;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.ToastUtils;
import com.landanex.headline.utils.analytics.Analytics;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;

public class PublishActivity extends BaseActivity implements TopButtonListener {

	/**
	 * Upper bound on images per post, compared against imageMap.size(); it also sets how many
	 * slots the album picker is offered.
	 */
	public static int maxImageCount = 10;

	ActivityCommunityPublishBinding binding;
	//贴字典弹窗
	ForumSelectPopup forumPopup;
	/**
	 * forumKey is the chosen child board key sent as "key"; parentForumKey is one of the two
	 * board-group keys, and publishing is refused while it is empty.
	 */
	String forumKey,//板块id
			parentForumKey,//父板块id
			signKey, forumName, signName, photoFileName;
			
	/**
	 * pendingUploads counts image inserts still running from one album result; the progress dialog
	 * is hidden when it reaches zero.
	 */
	int imageWidth, pendingUploads;
	
	String cityForumName;

	/**
	 * Scaled image file paths in the order their tags appear in the text, without duplicates; it
	 * is rebuilt from the text before each use.
	 */
	ArrayList<String> imagePaths = new ArrayList<String>();
	/**
	 * Maps each tag string in the text, e.g. "[img00]", to the path of its scaled copy.
	 */
	HashMap<String, String> imageMap = new HashMap<String, String>();
	/**
	 * Guards against starting a second publish while one is in flight.
	 */
	boolean publishing;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = DataBindingUtil.setContentView(this,R.layout.activity_community_publish);
		binding.moduleText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onSelectModule();
			}
		});
		// setupViews must run before setupPopup, because setupPopup reads the forumKey taken from
		// the intent, and setupPopup must run before loadDraft, which calls forumPopup.selectTab.
		setupViews();
		setupPopup();
		loadDraft();
		
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		// savingDraft is cleared on discard, empty exit and publish, so those paths leave no draft
		// behind.
		if(savingDraft){
			saveDraft();
		}
		DensityUtils.hideKeyboard(this, binding.inputImageLayout);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	/**
	 * Starts true, so leaving the screen in any other way stores the current text as a draft.
	 */
	boolean savingDraft = true;
	
	private void setupViews() {
		binding.header.setTitleStyle(CommonTitleView.STYLE_ALL);
		binding.header.setTitle(getString(R.string.post));
		binding.header.setLeftButtonOnClick(this);
		binding.header.setRightButtonColor(R.color.red_f2);
		binding.header.setRightButtonText(getString(R.string.publish));
		binding.header.setRightButtonOnClick(this);
	
		DensityUtils.addKeyboardVisibilityListener(this, new DensityUtils.KeyboardVisibilityListener() {
			
			@Override
			public void onVisibilityChanged(int keyHeight, boolean visible) {
				// While the keyboard is up, the image toolbar above it replaces the add-image row
				// and the emotion panel is hidden.
				if(visible){
					binding.inputImageLayout.setVisibility(View.VISIBLE);
					binding.emotionEditor.setVisibility(View.GONE);	
					binding.addImageLayout.setVisibility(View.GONE);
				} else {
					binding.inputImageLayout.setVisibility(View.GONE);
					binding.addImageLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		// Touching the content area closes the keyboard and the emotion panel and resets the
		// toggle icons; returning false lets the scroll view still handle the touch.
		binding.scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                DensityUtils.hideKeyboard(PublishActivity.this, binding.inputImageLayout);
                binding.emotionEditor.hidePanelWithKeyboard(false);
                binding.keyboard2.setVisibility(View.GONE);
                binding.iconEmoji2.setVisibility(View.VISIBLE);
                return false;
            }
        });
		String siteKey = getIntent().getStringExtra("key");
		String siteName = getIntent().getStringExtra("keyName");
		// A board passed in by the caller is preselected; "type" 0 picks the forum group and any
		// other value the city group.
		if(StringUtils.isNotEmpty(siteKey) && StringUtils.isNotEmpty(siteName)){
			binding.moduleText.setText(siteName);
			binding.moduleText.setTextColor(getResources().getColor(R.color.gray_6c));
			forumKey = siteKey;
			forumName = siteName;
			if(getIntent().getIntExtra("type", 0) == 0){
				parentForumKey = "allBbsWeiXinForums";
			}else{
				parentForumKey = "allBbsWeiXinCityForums";
			}
		}
		// Images are scaled to the screen width minus 32dp of margins, e.g. 1080px - 96px = 984px
		// on a 3x-density screen.
		imageWidth = SKGHeadlineApplication.getScreenWidth() - DensityUtils.dpToPx(this, 32.0F);
	
		
		binding.contentEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// A removal of 6 or 7 characters with nothing typed in may have been a whole image
				// tag, so the remaining tags are renumbered once the edit is applied.
				if((before == 6 || before == 7) && count == 0){
					syncImageTags();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Before such a removal, the removed span is trimmed and looked up as a tag; if it
				// matches, its path is dropped from both imageMap and imagePaths.
				if((count == 6 || count == 7) && after == 0){
					String tag = s.toString().substring(start, start + count).trim();
					if(imageMap.containsKey(tag)){
						imagePaths.remove(imageMap.get(tag));
						imageMap.remove(tag);
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		binding.emotionEditor.setOnKeyBoardBackListener(new EmotionEditorView.KeyboardBackListener() {
		}); 
	
		binding.emotionEditor.setOnItemGifListener(new EmotionEditorView.GifItemListener() {
			
			@Override
			public void onGifSelected(EditText editText, String gifCode, int position) {
				binding.contentEdit.insertGif(gifCode,position);
			}
		});
		
	    binding.emotionEditor.setEmotionEditText(binding.contentEdit);
	    binding.emotionEditor.setEmotionToogleButton(binding.iconEmoji);
		binding.emotionEditor.hidePanelWithKeyboard(false);
	    binding.iconEmoji.setOnClickListener(new HideEmotionClickListener());
	    binding.iconEmoji2.setOnClickListener(new HideEmotionClickListener());
	
	 binding.keyboard.setOnClickListener(new ShowEmotionClickListener());
	 binding.keyboard2.setOnClickListener(new ShowEmotionClickListener());
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		binding.contentEdit.stop();
	}
	
	/**
	 * 从草稿箱中加载草稿
	 */
	private void loadDraft() { 
		// Drafts are loaded only when the caller passes action=draft and a user id is known.
		String localTpoic = getIntent().getStringExtra("action");
		if (!StringUtils.isNotEmpty(localTpoic)) {
			return;
		}
		if (!localTpoic.equals("draft")) {
			return;
		}
		String userId = getCurrentUserId();
		if (!StringUtils.isNotEmpty(userId)) {
			return;
		}
		CommunityLocalTopic topic = new CommunityTopicDao(this).findByUserId(userId);
		if (topic != null) {
			if(topic.getContent() != null){
				// The stored text is turned back into emoji spans, and the caret is placed at the
				// end.
				binding.contentEdit.setText(EmotionUtils.buildEmojiSpannable(this,topic.getContent()));
				binding.contentEdit.setSelection(topic.getContent().length());
				if(StringUtils.isNotEmpty(topic.getImgs())){
					imageMap = (HashMap<String, String>) JsonUtils.parseJson(topic.getImgs());
					if(imageMap != null && !imageMap.isEmpty()){
						// syncImageTags is called here on the UI thread, so runOnUiThread runs its
						// body at once and the tags are renumbered before restoreImages reads the
						// text.
						syncImageTags();
						restoreImages(binding.contentEdit.getText().toString());
					}
				}
				
				binding.contentEdit.replaceEmojiCodes();
			}
			
			if(StringUtils.isNotEmpty(topic.getForumType()) && StringUtils.isNotEmpty(topic.getForumId())){//如果有板块选择信息
				// Tab 0 (forum group) also restores the tag; any other type is the city group,
				// which has no tag.
				if(topic.getType() == 0){
					forumName = topic.getForumType();
					signName = topic.getSignName();
					binding.moduleText.setText(forumName + StringUtils.nullToEmpty(signName));
					parentForumKey = topic.getForumId();
					signKey = topic.getSignKey();
				}else{//同城
					forumName = topic.getForumType();
					parentForumKey = topic.getForumId();
					binding.moduleText.setText(StringUtils.nullToEmpty(forumName));
				}
				forumPopup.selectTab(topic.getType(), StringUtils.isNotEmpty(signKey));
				forumKey = topic.getTags();
				binding.moduleText.setTextColor(getResources().getColor(R.color.gray_6c));
			}
			
			if(StringUtils.isNotEmpty(topic.getSubject() != null)){
				binding.titleEdit.setText(topic.getSubject());
			}
		  // The draft row is deleted once it is loaded; onPause writes a fresh one if the user
		  // leaves without publishing or discarding.
		  new CommunityTopicDao(this).deleteById(topic.getId());
		}
	}
	
	public void setupPopup() {
		if (forumPopup == null) {
			forumPopup = new ForumSelectPopup(this,
					LayoutInflater.from(this).inflate(R.layout.layout_photo_fileselect_popwindow_view, null),
					DensityUtils.getScreenWidth(this), DensityUtils.getScreenHeight(this), 
					new ForumPopupAdapter.OnForumClickListener() {
						
						@Override
						public void onForumClick(View v, AppbbsForumViews children) {
							// Tab 0 stores the board name and shows it followed by the current tag
							// name; the city tab keeps its name separately in cityForumName, so
							// switching tabs does not overwrite the other tab's choice.
							if(children != null){
								forumKey = children.getKey();
								binding.moduleText.setTextColor(getResources().getColor(R.color.gray_6c));
								if(forumPopup.getCurrentTab()==0){
									forumName = children.getName();
									binding.moduleText.setText(forumName + " " + StringUtils.nullToEmpty(signName));
									parentForumKey = "allBbsWeiXinForums";
									forumPopup.selectTab(0, true);
								}else{
									cityForumName = children.getName();
									binding.moduleText.setText(cityForumName);
									parentForumKey = "allBbsWeiXinCityForums";
								}
								
							}
							
							
						}
					},0);

			forumPopup.setTabListener(new ResultCallback() {
				
				@Override
				public void onResult(Object data) {
					// Maps tag tabs 1 to 3 onto the sign key and label sent with the post; any
					// other value leaves the previous tag unchanged.
					switch ((Integer)data) {
						case 1:
							signKey = "help";
							signName = "#讨论求助#";
							break;
						case 2:
							signKey = "share";
							signName = "#晒机评测#";
							break;
						case 3:
							signKey = "course";
							signName = "#使用教程#";
							break;
					}
					binding.moduleText.setText(forumName + " " + signName);
					
				}
			});
			// The popup opens on the group chosen by the caller's "type" extra, 0 by default.
			int type = getIntent().getIntExtra("type", 0);
			forumPopup.selectTab(type, false);
			
			// If a board came in through the intent, the popup is told to show it as the current
			// choice.
			if(StringUtils.isNotEmpty(forumKey)){
				forumPopup.showSignText(forumKey);
			}
		}
	}
	
	public void onSelectModule(){
		DensityUtils.hideKeyboard(this, binding.inputImageLayout);
		// Tapping the board row toggles the popup below the module line.
		if(forumPopup.isShowing()){
			forumPopup.dismiss();
		}else{
			forumPopup.showAsDropDown(binding.moduleLine);
		}
	}
	

	public void showPhotoTypeDialog(View v) {
		DensityUtils.hideKeyboard(this, binding.inputImageLayout);
		// A null view and a real view report different analytics events; the rest of the flow is
		// the same for both.
		if (v == null) {
			MobclickAgent.onEvent(this, "wemedia_post_photo_click");
			Analytics.reportEvent(this, "wemedia_post_photo_click");
		} else {
			MobclickAgent.onEvent(this, "community_post_picture_click");
			Analytics.reportEvent(this, "community_post_picture_click");
		}
		// When the limit is already reached, a one-button notice is shown instead of the
		// album/camera choice.
		if (imageMap.size() == maxImageCount) {
			ChoiceDialog d = new ChoiceDialog(this, 1, "",
					getString(R.string.onlySelectPicturesAtMost , ""+ maxImageCount),null,new ChoiceDialog.SingleButtonListener() {
						
						@Override
						public void onConfirmClick(Dialog dialog) {
							dialog.dismiss();
						}
					});
			d.setSingleButtonText(getString(R.string.sure));
			d.show();
			return;
		}
		PhotoTypeDialog.create(this,
				new PhotoTypeDialog.AlbumListener() {
					@Override
					public void onChoose() {
						openPhotoSelector();
					}
				},
				new PhotoTypeDialog.CameraListener() {
					@Override
					public void onChoose() {
						takePhoto();
					}
				}).show();
	}

	private void takePhoto() {
		if (imageMap.size() < maxImageCount) {
			// The capture needs mounted external storage for its temp file; if it is not mounted,
			// the tap does nothing.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				try {
					// The file name comes from the current time in milliseconds; onActivityResult
					// rebuilds the same path from photoFileName.
					photoFileName = String.valueOf(new Date().getTime()) + ".png";
					File tempDir = StoragePaths.getTempDirectory();
					if (!tempDir.exists())
						tempDir.mkdirs();
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					Uri uri = Uri.fromFile(new File(tempDir, photoFileName));
					intent.putExtra("orientation", 0);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					// If no camera app can handle the intent, the exception is caught and nothing
					// happens.
					startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
				} catch (ActivityNotFoundException e) {
				}
			}
		} else {
			ToastUtils.showToast(getString(R.string.onlySelect9PicturesAtMost));
		}
	}

	public void openPhotoSelector() {
		Intent i = new Intent(this, PhotoSelectActivity.class);
		// Only the free slots are offered, e.g. with 3 images already placed the picker allows 7
		// more.
		i.putExtra("num", maxImageCount - imageMap.size());
		i.putExtra("type", 0);
		startActivityForResult(i, PHOTO_REQUEST);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Marks the state as saved so that a restored instance reloads the draft; loadDraft still
		// requires the action=draft extra.
		outState.putBoolean("save", true);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if(savedInstanceState.getBoolean("save")){
			loadDraft();
		}
	}

	protected static final int PHOTO_REQUEST_TAKEPHOTO = 1;
	protected static final int PHOTO_REQUEST = 2;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PHOTO_REQUEST_TAKEPHOTO:
				// The camera writes to the temp file; insertImage makes a scaled copy in the clip
				// directory, and then the full-size temp file is deleted.
				String path = StoragePaths.getTempDirectory().getAbsolutePath() + File.separator + photoFileName;
				insertImage(path);
				try {
					FileUtils.forceDelete(new File(path));
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			case PHOTO_REQUEST:
				if (data != null) {
					final ArrayList<String> select = data.getStringArrayListExtra("select");
					if (select != null && !select.isEmpty()) {
						pendingUploads = select.size();
						// Several selections are decoded on a worker thread behind a progress
						// dialog; each insert's callback counts pendingUploads down.
						if (select.size() > 1) {
							showProgressDialog(getString(R.string.image_loading_wait));
							new Thread(new Runnable() {
								@Override
								public void run() {
									for (String path : select) {
										insertImage(path);
									}
								}
							}).start();
						} else {
							insertImage(select.get(0));
						}
					}
				}
				break;
			}
		}
		DensityUtils.hideKeyboard(this, binding.inputImageLayout);
		super.onActivityResult(requestCode, resultCode, data);
	}
 
	
	/**
	 * Returns a tag not yet in imageMap and binds it to path; on a clash it retries with index+1.
	 * Example: with {[img00],[img02]} and two paths, the first try is [img02]; the index goes 1→2,
	 * which gives [img02] again, then 3, which gives [img03].
	 */
	public String addImageTag(String tag,int index,String path) {
		if(imageMap.containsKey(tag)){
            index++;
				tag = addImageTag(index < 10 ? "[img0" + index + "]" : "[img" + index + "]", index, path);
		}else{
			imageMap.put(tag, path);
		}
		return tag;
	}

	private void insertImage(String path) {
		//这里需要缩放图片
		String target = StoragePaths.getClipDirectory() + File.separator + UUID.randomUUID() + path.substring(path.lastIndexOf("."), path.length());
		Bitmap b = ImageUtil.decodeAndSaveScaled(path, target,imageWidth);
		// If decoding fails, this image still counts as finished for the progress count, and a
		// memory message is shown on the UI thread.
		if (b == null) {
			pendingUploads--;
			if (pendingUploads == 0) {
				hideProgressDialog();
				syncImageTags();
			}
			runOnUiThread(new Runnable() {
				public void run() {
					ToastUtils.showToast(PublishActivity.this.getString(R.string.creatBitmapOOM));
				}
			});
			return;
		}
		// The first attempt is numbered by the current map size, e.g. 3 images give [img03].
		String tag = addImageTag(imageMap.size() < 10 ? "[img0" + imageMap.size() + "]" : "[img" + imageMap.size() + "]", imagePaths.size()-1, target);
		binding.contentEdit.insertImageAsync(b, tag, new ResultCallback() {
			
			@Override
			public void onResult(Object data) {
				pendingUploads--;
				if (pendingUploads == 0) {
					hideProgressDialog();
					syncImageTags();
				}
				
			}
		});
	}

	/**
	 * Renumbers the image tags in the text by their order and rebuilds the tag map.
	 */
	public void syncImageTags() {
		// Finds tags case-insensitively; a match is renumbered only when it is a key in imageMap.
		Pattern p = Pattern.compile("\\[img[0-9]+\\]", Pattern.CASE_INSENSITIVE);
		final Matcher matcher = p.matcher(binding.contentEdit.getText());
		final HashMap<String, String> newImageMap = new HashMap<String, String>();
		// imagePaths is cleared here and refilled in text order inside the posted block.
		imagePaths.clear();
		final Editable editable = binding.contentEdit.getText();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				int sel = binding.contentEdit.getSelectionStart();
				int index = 0;
				// The index advances for every match, mapped or not, so the new numbers follow
				// each tag's position among all tags. Example: mapped [img00] and [img02] become
				// [img00] and [img01].
				while (matcher.find()) {
					String src = matcher.group();
					if (imageMap.containsKey(src)) {
						String tag = index < 10 ? "[img0" + index + "]" : "[img" + index + "]";
						// Each new tag has the same seven-character width as the tags insertImage
						// creates, so the offsets of later matches stay valid.
						editable.replace(matcher.start(), matcher.end(), tag);
						newImageMap.put(tag, imageMap.get(src));
						if (!imagePaths.contains(imageMap.get(src))) {
							imagePaths.add(imageMap.get(src));
						}
					}
					index++;
				}
				binding.contentEdit.setText(editable);
				binding.contentEdit.setSelection(sel);
				// The rebuilt map replaces the old one, which drops entries whose tags are no
				// longer in the text.
				imageMap = newImageMap;
			}
		});
	}
	/**
	 * Decodes each drafted image whose tag is still in the text and draws it over that tag;
	 * entries whose tag is gone are removed from imageMap through the iterator.
	 */
	private void restoreImages(String text) {
		if(imageMap == null || imageMap.isEmpty()){
			return;
		}
		Iterator<Map.Entry<String, String>> it = imageMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> entry = it.next();
			String tag = entry.getKey();
			if (text.contains(tag)) {
				Bitmap bitmap = ImageUtil.decodeSampledBitmap(entry.getValue().toString(), imageWidth);
				binding.contentEdit.insertImage(text, bitmap, tag.toString());
				if (!imagePaths.contains(imageMap.get(tag))) {
					imagePaths.add(imageMap.get(tag));
				}
			} else {
				it.remove();
			}
		}
	}

	private HashMap<String, String> buildParams() {
		// Builds the form fields of the add request; the session id comes from shared preferences.
		String sid = PrefsHelper.getInstance(this).getString("sid");
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("doType", "add");
		params.put("sid", sid);
		params.put("imgs", buildImagesJson());
		params.put("key", forumKey);
		params.put("pforumKey", parentForumKey);
		// The tag type is sent only for the forum group; city posts omit it.
		if(StringUtils.isNotEmpty(parentForumKey) && "allBbsWeiXinForums".equals(parentForumKey)){
		  params.put("tagType", signKey);
		}
		params.put("subject", binding.titleEdit.getText().toString().trim());
		// Tags drop their leading zero for the server, e.g. "[img03]" becomes "[img3]", while
		// "[img12]" is left as it is.
		params.put("content", binding.contentEdit.getText().toString().trim().replace("[img0", "[img"));
		return params;
	}

	/**
	 * Produces one image record per mapped tag, in text order, with sort numbers 0, 1, 2 and so
	 * on; only the first record is marked main "Y". It also refills imagePaths in the same order
	 * as a side effect.
	 */
	private String buildImagesJson() {
		ArrayList<BbsPostsImgPo> images = new ArrayList<BbsPostsImgPo>();
		Pattern p = Pattern.compile("\\[img[0-9]+\\]", Pattern.CASE_INSENSITIVE);
		Matcher matcher = p.matcher(binding.contentEdit.getText());
		HashMap<String, String> tmpMap = new HashMap<String, String>();
		tmpMap.putAll(imageMap);
		imagePaths.clear();
		int index = 0;
		while (matcher.find()) {
			String src = matcher.group();
			if (imageMap.containsKey(src)) {
				BbsPostsImgPo i = new BbsPostsImgPo();
				images.add(i);
				i.setBbsImgTabPos(new ArrayList<>());
				i.setMember("");
				i.setSort(index);
				i.setIsMain(index++ == 0 ? "Y" : "N");
				if(!imagePaths.contains(imageMap.get(src))){
					imagePaths.add(imageMap.get(src));
				}
			}
		}
		return new Gson().toJson(images);
	}

	@Override
	public void OnTopLeftButtonClick(View v) {
		handleBack();
	}

	private void handleBack() {
		// With no board, no title and no text there is nothing worth keeping, so the screen closes
		// without a draft.
		if(!StringUtils.isNotEmpty(parentForumKey) && !StringUtils.isNotEmpty(binding.titleEdit.getText().toString().trim()) && !StringUtils.isNotEmpty(binding.contentEdit.getText().toString())){
			savingDraft = false;
			finish();
			return;
		}
		// The left button runs deleteAll on the stored drafts and turns off the draft save; the
		// right button keeps savingDraft true, so the onPause that follows finish stores the
		// draft.
		ChoiceDialog d = new ChoiceDialog(this, 2, getString(R.string.exitClear), "", new ChoiceDialog.TwoButtonListener() {
			@Override
			public void onRightClick(Dialog dialog) {
				dialog.dismiss();
				PublishActivity.this.finish();
				savingDraft = true;
				MobclickAgent.onEvent(PublishActivity.this, "community_post_back");
				Analytics.reportEvent(PublishActivity.this, "community_post_back");
			}

			@Override
			public void onLeftClick(Dialog dialog) {
				CommunityTopicDao topicDao = new CommunityTopicDao(SKGHeadlineApplication.getInstance());
				topicDao.deleteAll();
				dialog.dismiss();
				savingDraft = false;
				finish();
			}
		},null);
		d.setTwoButtonTexts(getString(R.string.cancle), getString(R.string.save));
		d.show();
	}
	
	protected void saveDraft() {
    	// Collects the image paths in text order; duplicate paths are added only once.
    	final Pattern p = Pattern.compile("\\[img[0-9]+\\]", Pattern.CASE_INSENSITIVE);
        final Matcher matcher = p.matcher(binding.contentEdit.getText());
        imagePaths.clear();
        while (matcher.find()) {
            String src = matcher.group();
            if (imageMap.containsKey(src)) { 
            	if(!imagePaths.contains(imageMap.get(src))){
				     imagePaths.add(imageMap.get(src));
			    }
            }
        }
		CommunityLocalTopic communityLocalTopic = new CommunityLocalTopic();
		communityLocalTopic.setContent(binding.contentEdit.getText().toString().trim());
		// Each save gets a new random id; deleteAll is called just before the insert, so the
		// latest draft is the one loadDraft reads back.
		communityLocalTopic.setId(UUID.randomUUID().toString());
		if(!imageMap.isEmpty()){
			communityLocalTopic.setImgs(JsonUtils.toJson2(imageMap));
		}
		communityLocalTopic.setUserId(getCurrentUserId());
		communityLocalTopic.setType(forumPopup.getCurrentTab());
		communityLocalTopic.setSubject(binding.titleEdit.getText().toString().trim());
		communityLocalTopic.setTags(forumKey);
		communityLocalTopic.setTagImgs(binding.moduleText.getText().toString().trim());
		communityLocalTopic.setForumId(parentForumKey);
		// The draft records the name for the active tab only: the forum name plus its tag on tab
		// 0, the city name otherwise.
		if(forumPopup.getCurrentTab()==0){
			communityLocalTopic.setForumType(forumName);
			communityLocalTopic.setSignKey(signKey);
			communityLocalTopic.setSignName(signName);
		}else{
			communityLocalTopic.setForumType(cityForumName);
		}
		CommunityTopicDao topicDao = new CommunityTopicDao(SKGHeadlineApplication.getInstance());
		topicDao.deleteAll();
		topicDao.insert(communityLocalTopic);
		
	}

	private String getCurrentUserId() {

		MemberViewDao dao = new MemberViewDao(this);
		MemberView member = dao.find();
		if (member != null && StringUtils.isNotEmpty(member.getUserId())) {
			return member.getUserId();
		}
		// Returns an empty string when no member is stored, which makes loadDraft skip loading.
		return "";
	}
	@Override
	public void OnTopRightButtonClick(View v) {
		// Checks run in order and the first failure shows a toast and stops: board, tag (forum tab
		// only), title length, text length, at least one image, then at most five GIFs.
		if(StringUtils.isEmpty(parentForumKey)){
			ToastUtils.showToast(getString(R.string.communitykeyEmpty));
			return;
		}
		if(StringUtils.isEmpty(signKey) && forumPopup.getCurrentTab() ==0){
			ToastUtils.showToast(getString(R.string.communitysignEmpty));
			return;
		}
		String title = binding.titleEdit.getText().toString().trim();
		// The title must be 4 to 30 characters after trimming.
		if (StringUtils.isEmpty(title) || title.length() < 4 || title.length() > 30) {
			ToastUtils.showToast(getString(R.string.subJectTooLong));
			return;
		}
		String content = binding.contentEdit.getText().toString().trim();
		// Image tags do not count toward the 15 to 10000 character text limit, e.g. "[img00]" plus
		// 14 letters is rejected.
		content = stripImageTags(content).trim();
		if (StringUtils.isEmpty(content) || content.length() < 15 || content.length() > 10000) {
			ToastUtils.showToast(getString(R.string.contentTooLong));
			return;
		}
		if (imageMap.isEmpty()) {
			ToastUtils.showToast(getString(R.string.pictureEmpty));
			return;
		}
		if(EmotionUtils.countGifTags(binding.contentEdit.getText().toString())>5){
			ToastUtils.showToast(R.string.gif_max_count);
			return;
		}
		if (!publishing) {
			publish();
		}
	}
	
	/**
	 * Removes every tag that matches this case-sensitive pattern and returns the rest, e.g.
	 * "a[img01]b" gives "ab".
	 */
	public static String stripImageTags(String content) {
        Pattern p = Pattern.compile("\\[img[0-9]+\\]");
        Matcher matcher = p.matcher(content);
        StringBuffer sb = new StringBuffer();
        boolean result = matcher.find();
        while (result) {
            matcher.appendReplacement(sb, "");
            result = matcher.find();
        }
        matcher.appendTail(sb);
        return sb.toString();
    }
	
	private void publish() {
		if(!publishing){
			publishing = true;
			PostTopicPublisher ptp = new PostTopicPublisher(this);
			String name ;
			if(forumPopup.getCurrentTab()==0){
				name = forumName;
			}else{
				name = cityForumName;
			}
			// The callback controls what happens next: onSearch closes the screen without a draft,
			// onRefresh allows another attempt and turns draft saving back on, onClear keeps the
			// publish guard set, and onDone only hides the progress dialog.
			ptp.setPostInfo(binding.contentEdit.getText().toString().trim(),
					binding.titleEdit.getText().toString().trim(),name,
					parentForumKey,signKey,signName,imageMap, new ActionCallback() {
						@Override
						public void onSearch(String word) {
							publishing = false;
							hideProgressDialog();
							savingDraft = false;
							finish();
						}
						@Override
						public void onRefresh() {
							publishing = false;
							savingDraft = true;
						}
						@Override
						public void onClear() {
							publishing = true;
						}
						@Override
						public void onDone() {
							hideProgressDialog();
						}
					});
			// Arguments are evaluated left to right, so buildParams refills this same imagePaths
			// list in text order before setPublishData is called.
			ptp.setPublishData(imagePaths, buildParams(), false, false,
					getIntent().getStringExtra("key"),forumKey,binding.moduleText.getText().toString());
			// loading框
			showProgressDialog(getString(R.string.topic_publishing_hint));
			DensityUtils.hideKeyboard(this, binding.inputImageLayout);
			// Draft saving stays off while the publish runs; the onRefresh callback turns it back
			// on.
			savingDraft = false;
			MobclickAgent.onEvent(this, "publish_topic_click");
			Analytics.reportEvent(this, "publish_topic_click");
		}
		
	}

	/**
	 * Opens the emotion panel and swaps the secondary toggle to show the keyboard icon.
	 */
	class HideEmotionClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			binding.emotionEditor.showPanel(false);
			 binding.keyboard2.setVisibility(View.VISIBLE);
		     binding.iconEmoji2.setVisibility(View.GONE);
		}
	}

    /**
     * Hides the emotion panel and brings the keyboard back, and restores the secondary emoji icon.
     */
    class ShowEmotionClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			binding.emotionEditor.hidePanelWithKeyboard(true);
			 binding.keyboard2.setVisibility(View.GONE);
		     binding.iconEmoji2.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes an open board popup; otherwise it goes through the same exit check
			// as the title-bar button. Either way the key is consumed.
			if(forumPopup!=null && forumPopup.isShowing()){
				forumPopup.dismiss();
			}else{
				handleBack();
			}
		}else
			return super.onKeyDown(keyCode, event);

		return true;
	}
	
}
