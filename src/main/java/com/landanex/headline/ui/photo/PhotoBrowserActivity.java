/*
 * A full-screen picker that lists image folders from the media store and shows a clip preview
 * (PhotoClipView) above a thumbnail grid (FolderSelectView) inside a HoverScrollView. It passes
 * the chosen and clipped paths on to the post or edit screen. onCreate builds the views, then
 * offers to continue a saved "suishoupai" draft, then registers a receiver that closes the
 * activity; onDestroy unregisters it. Callbacks wired in initViews send folder, thumbnail and
 * clip-path picks to previewView.setImagePath and scroll the container. The grid's selection limit
 * is 9 minus the images already held, taken from the intent's "num" or from a draft.
 */
package com.landanex.headline.ui.photo;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.landanex.headline.R;
import com.landanex.headline.bean.PhotoFolder;
import com.landanex.headline.bean.me.MemberView;
import com.landanex.headline.bean.tag.TagImages;
import com.landanex.headline.bean.topic.LocalTopic;
import com.landanex.headline.component.HoverScrollView;
import com.landanex.headline.db.dao.MemberViewDao;
import com.landanex.headline.db.dao.TopicDao;
import com.landanex.headline.network.JsonUtils;
import com.landanex.headline.ui.base.BaseFragmentActivity;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.FileUtils2;
import com.landanex.headline.utils.ResultCallback;
import com.landanex.headline.utils.StringUtils;
import com.landanex.headline.utils.analytics.Analytics;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class PhotoBrowserActivity extends BaseFragmentActivity
{
	private LinearLayout container;
	PhotoClipView previewView;
	FolderSelectView photoSelector;

	private Context context = this;
	boolean firstLayout = true;
	int spanCount = 2;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_filebrowser);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		initViews();
		showDraftDialog();
		registerCloseReceiver();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("photo_brower_enter");
		Analytics.reportPageStart("photo_brower_enter");
		MobclickAgent.onResume(this);
		Analytics.reportPageEnter(this);
	}

	/**
	 * Runs after initViews, so photoSelector exists unless initViews returned early. When the user
	 * has a "suishoupai" draft, this limit replaces any limit set from the "num" extra: a draft
	 * with 3 images leaves 9 - 3 = 6 more picks.
	 */
	public void showDraftDialog()
	{
		String userId = getCurrentUserId();
		if (StringUtils.isNotEmpty(userId))
		{
			TopicDao topicDao = new TopicDao(context);
			LocalTopic topic = topicDao.findByUserAndType(userId, "suishoupai");
			if (topic != null)
			{
				final ArrayList<String> images = (ArrayList<String>) JsonUtils.parseJson(topic.getImgs());
				if(images!=null && photoSelector != null)
				{
					photoSelector.setLimitNum(9 - images.size());
				}

				// Each value is itself a JSON string decoded with Gson, and entries that decode to
				// null are dropped, so tagImgs can hold fewer keys than jsonTagImgs.
				HashMap<String, String> jsonTagImgs = (HashMap<String, String>)JsonUtils.parseJson(topic.getTagImgs());
				final HashMap<String, TagImages> tagImgs =  new HashMap<String, TagImages>();
				Gson gson = new Gson();
				//解析jsonTagImgs
				if(jsonTagImgs != null)
				{
					for (String key : jsonTagImgs.keySet())
					{
						TagImages tagImages = gson.fromJson(jsonTagImgs.get(key), TagImages.class);
						if (tagImages != null)
						{
							tagImgs.put(key, tagImages);
						}
					}
				}

				// Without an image list there is no draft to continue, so no dialog is shown.
				if (images == null)
				{
					return;
				}
				final ContinueEditDialog continueDialog = new ContinueEditDialog(context,
						getString(R.string.continue_edit_or_no, images.size() + ""), images,
						tagImgs);
				continueDialog.setConfirmListener(new ContinueEditDialog.ConfirmCallback() {

					@Override
					public void onConfirm(Dialog dialog)
					{
						// Confirming reopens the draft's images in PostActivity with action
						// "draft" and closes this picker; cancelling only dismisses the dialog and
						// leaves the picker open.
						Intent intent = new Intent(context, PostActivity.class);
						intent.putExtra("action", "draft");
						intent.putExtra("path", images);
						startActivity(intent);
						finish();
						dialog.dismiss();
					}

					@Override
					public void onCancel(Dialog dialog)
					{
						dialog.dismiss();
					}
				});
				continueDialog.show();
			}
		}
	}

	CloseReceiver closeReceiver;

	/**
	 * Paired with the unregister in onDestroy; any broadcast with action
	 * "action_close_photobrowser" finishes this activity.
	 */
	private void registerCloseReceiver()
	{
		closeReceiver = new CloseReceiver();
		IntentFilter filter = new IntentFilter();

		filter.addAction("action_close_photobrowser");
		registerReceiver(closeReceiver, filter);
	}

	class CloseReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equals("action_close_photobrowser"))
				finish();
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("photo_brower_enter");
		Analytics.reportPageEnd("photo_brower_enter");
		MobclickAgent.onPause(this);
		Analytics.reportPageOut(this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		unregisterReceiver(closeReceiver);
	}

	/**
	 * Returns an empty string when no member is stored or the member's user id is empty, and
	 * showDraftDialog then skips the draft lookup.
	 */
	private String getCurrentUserId()
	{
		MemberViewDao memberViewDao = new MemberViewDao(context);
		MemberView member = memberViewDao.find();
		if (member != null && StringUtils.isNotEmpty(member.getUserId()))
		{
			return member.getUserId();
		}
		return "";
	}

	/**
	 * Lists the image folders of the media store, one entry per bucket.
	 */
	private ArrayList<PhotoFolder> loadPhotoFolders()
	{
		ArrayList<PhotoFolder> photoFolders = new ArrayList<PhotoFolder>();
		ContentResolver resolver = this.getContentResolver();
		Cursor cursor = null;
		String[] projection = { "_id", "bucket_id", "bucket_display_name", "_display_name",
				"_data",
				"count(" + MediaStore.Images.Media._ID + ")" };
		// The selection closes the WHERE clause early to group the rows by bucket
		String selection = " 0==0" + ") group by " + ("bucket_display_name") + " --(";
		cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
				selection, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");

		PhotoFolder photoFolder = null;
		// Rows whose parent directory is missing or is not a directory are skipped, while rows
		// with an empty path are kept with an empty pname and the media-store count.
		while (cursor.moveToNext())
		{
			String id = cursor.getString(cursor.getColumnIndex(Media.BUCKET_ID));
			String name = cursor
					.getString(cursor.getColumnIndex(Media.BUCKET_DISPLAY_NAME));
			long pid = cursor.getLong(cursor.getColumnIndex(Media._ID));
			String pname = "";
			String path = cursor.getString(cursor.getColumnIndex(Media.DATA));
			// Index 5 is the count(_id) column of the projection.
			int counts = cursor.getInt(5);
			//存在路径就可以
			if (StringUtils.isNotEmpty(path))
			{
				// Splits at the last slash: "/sdcard/DCIM/a.jpg" gives pname "a.jpg" and path
				// "/sdcard/DCIM", so each folder entry stores the directory, not the image.
				pname = path.substring(path.lastIndexOf("/") + 1, path.length());
				path = path.substring(0, path.lastIndexOf("/"));
				File file = new File(path);
				if (!file.exists() || !file.isDirectory())
				{
					continue;
				}
				else
				{
					// For a row with a listable path, the count is replaced by the number of entries
					// in the parent directory, subdirectories and non-images included.
					File[] entries = new File(path).listFiles();
					if (entries != null)
						counts = entries.length;
				}
			}

			photoFolder = new PhotoFolder(id, name, pid, pname, path, counts);
			photoFolders.add(photoFolder);
		}

		if (cursor != null && !cursor.isClosed())
		{
			cursor.close();
		}

		return photoFolders;
	}

	/**
	 * Without a "type" extra it returns before creating previewView and photoSelector, which
	 * leaves both null and adds nothing to the container.
	 */
	public void initViews()
	{
		final ArrayList<PhotoFolder> folders = loadPhotoFolders();
		container = (LinearLayout) findViewById(R.id.viewPagerContainer);

		final HoverScrollView scrollView = (HoverScrollView) findViewById(R.id.scrollView);

		final String action = getIntent().getStringExtra("type");

		if (StringUtils.isEmpty(action))
		{
			return;
		}

		previewView = new PhotoClipView(
				context,
				action,
				folders,
				new ResultCallback() {

					@Override
					public void onResult(Object file)
					{
						// Keeps only plain image files from the folder, sorts them newest first,
						// previews the first one and hands the whole list to the grid.
						PhotoFolder folder = (PhotoFolder) file;

						File fileFloder = new File(folder.getPath());
						if (fileFloder.isDirectory())
						{
							File[] files = fileFloder.listFiles();
							ArrayList<File> fileArraylist = new ArrayList<File>();

							// 判断是否存在
							if (fileFloder.isDirectory())
							{
								for (int i = 0; files != null && i < files.length; i++)
								{
									File file1 = files[i];
									// 文件夹则不显示
									if (!file1.isDirectory() && file1.isFile()
											&& FileUtils2.isImageFile(file1.getName()))
									{
										fileArraylist.add(file1);
									}
								}

								Collections.sort(fileArraylist, new FileTimeComparator());

							}
							if (!fileArraylist.isEmpty())
							{
								previewView.setImagePath(fileArraylist.get(0).getAbsolutePath());
							}
							photoSelector.setPhotoFolder(fileArraylist);
						}
					}
				}, new ResultCallback() {

					@Override
					public void onResult(Object obj)
					{
						// A value of true scrolls back to the preview at the top. A value of false
						// scrolls down by one screen height plus 50 dp, which brings the grid into
						// view.
						boolean isReplaceScala = (Boolean) obj;
						if (isReplaceScala)
							scrollView.smoothScrollTo(0, 0);
						else
							scrollView.smoothScrollTo(
									0,
									DensityUtils.getScreenHeight(PhotoBrowserActivity.this)
											+ DensityUtils.dpToPx(context, 50));

					}
				}, new ResultCallback() {
					@Override
					public void onResult(Object object)
					{

						// For "xiegonglue", the selected paths go back to the caller as the
						// "photos" result; any other value, null included, goes through
						// finishSelection.
						if (object != null && object.toString().equals("xiegonglue"))
						{
							ArrayList<String> f = photoSelector.getSelect();

							Intent intent = new Intent();
							intent.putStringArrayListExtra("photos", f);
							setResult(RESULT_OK, intent);
							finish();
						}
						else
						{
							finishSelection();
						}

					}
				});
		previewView.setFobidenListener(new ClipImageView.ForbidListener() {
			@Override
			public void onForbid()
			{
				// Keeps the scroll view from intercepting touches while the clip view handles the
				// gesture.
				scrollView.requestDisallowInterceptTouchEvent(true);
			}
		});

		PhotoFolder folder = null;

		// folder stays null when the media store returns no folders.
		if (!folders.isEmpty())
		{
			folder = folders.get(0);
		}

		photoSelector = new FolderSelectView(
				context,
				new ResultCallback() {
					@Override
					public void onResult(Object file)
					{
						if (previewView != null)
						{
							File fil = (File) file;
							previewView.setImagePath(fil.getAbsolutePath());
							scrollView.smoothScrollTo(0, 0);
						}
					}
				},
				new FolderSelectView.ItemSelectListener() {
					@Override
					public void onItemSelected(Object file, int num)
					{
						if (previewView != null)
						{
							if (file != null)
							{
								File f = (File) file;
								previewView.setImagePath(f.getAbsolutePath());
							}

							previewView.setNum(num);
						}
					}
				}, folder, new ResultCallback() {
					@Override
					public void onResult(Object object)
					{
						// Paths that no longer exist on disk are ignored.
						if (!new File(object.toString()).exists())
							return;

						previewView.setImagePath(object.toString());
					}
				});
		// A "num" of 4 allows 9 - 4 = 5 more picks; a missing or non-positive "num" leaves the
		// selector's own limit.
		if (getIntent().getIntExtra("num", -1) > 0)
		{
			photoSelector.setLimitNum(9 - getIntent().getIntExtra("num", 0));
		}

		container.addView(previewView);

		container.addView(photoSelector);

		// The hover bar is bound only for "suishoupai". The rotate and fullscreen buttons hide
		// while the bar shows and come back when it hides, and the collect button scrolls to the
		// top and sets hideMain.
		if (action.equals("suishoupai"))
		{
			RelativeLayout flowView = (RelativeLayout) findViewById(R.id.flowView);
			final View rotateFlow = findViewById(R.id.rotateFlow);
			final View quanpingFlow = findViewById(R.id.quanpingFlow);
			final View collectFlow = findViewById(R.id.collectFlow);
			collectFlow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					MobclickAgent.onEvent(PhotoBrowserActivity.this, "photo_hide_main");
					Analytics.reportEvent(PhotoBrowserActivity.this, "photo_hide_main");
					scrollView.smoothScrollTo(0, 0);
					previewView.hideMain = true;
				}
			});

			scrollView.bindViews(previewView, flowView, new HoverScrollView.ScrollListener() {
				@Override
				public void onHoverShown()
				{
					rotateFlow.setVisibility(View.GONE);
					quanpingFlow.setVisibility(View.GONE);
				}

				@Override
				public void onHoverHidden()
				{
					rotateFlow.setVisibility(View.VISIBLE);
					quanpingFlow.setVisibility(View.VISIBLE);
				}
			});
		}

		container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout()
			{
				// The listener stays registered, and the flag limits the scroll to the top to the
				// first layout pass.
				if (firstLayout)
				{
					firstLayout = false;
					scrollView.smoothScrollTo(0, 0);
				}
			}
		});
	}

	/**
	 * Orders files newest first by comparing the decimal strings of lastModified, b before a. For
	 * example, "2000" compared with "1000" gives a positive result, so the file modified at 2000
	 * sorts first.
	 */
	class FileTimeComparator implements Comparator
	{
		public int compare(Object a, Object b)
		{
			return compareByModified((File) a, (File) b);
		}

		public int compareByModified(File a, File b)
		{
			String amodify = "" + a.lastModified();
			String bmodify = "" + b.lastModified();

			return bmodify.compareTo(amodify);
		}
	}

	/**
	 * Shows a toast and stops until the preview is scaled and the grid is full screen. With no
	 * selection, the current preview path counts as the single pick. The clip list is then matched
	 * to the selection: with 2 selected and 1 clipped, the new clip result is appended; with 2 and
	 * 2, the last clip is replaced; with more clips than selections, the list is left as it is.
	 */
	public void finishSelection()
	{
		if (!previewView.isScaled())
		{
			Toast.makeText(context, getString(R.string.photo_noready), Toast.LENGTH_SHORT)
					.show();
			return;
		}

		if (!photoSelector.isFullScreen())
		{
			Toast.makeText(context, getString(R.string.photo_noready), Toast.LENGTH_SHORT)
					.show();
			return;
		}

		ArrayList<String> clipSelect = photoSelector.getClipSelect();
		ArrayList<String> select = photoSelector.getSelect();

		String path = previewView.getCurrentPath();

		if (select.isEmpty())
		{
			select.add(path);
		}

		String tmpPath = previewView.getClipResult();

		if (clipSelect.size() < select.size())
		{
			clipSelect.add(tmpPath);
		}
		else if (clipSelect.size() == select.size() && !clipSelect.isEmpty())
		{
			clipSelect.remove(clipSelect.size() - 1);
			clipSelect.add(tmpPath);
		}

		previewView.setNum(clipSelect.size());

		Intent intent = new Intent();
		intent.putExtra("path", clipSelect);

		// An "action" of "add" opens PostActivity. Any other non-empty action, or none at all,
		// opens PhotoEditActivity. Only a non-empty action is forwarded, and this activity stays
		// open.
		if (StringUtils.isNotEmpty(getIntent().getStringExtra("action")))
		{
			if (getIntent().getStringExtra("action").equals("add"))
			{
				intent.setClass(context, PostActivity.class);
			}
			else
			{
				intent.setClass(context, PhotoEditActivity.class);
			}
			intent.putExtra("action", getIntent().getStringExtra("action"));
		}
		else
		{
			intent.setClass(context, PhotoEditActivity.class);
		}

		context.startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back first closes the preview's open popup and leaves the activity only when no popup is
		// showing.
		if (keyCode == KeyEvent.KEYCODE_BACK && previewView != null
				&& previewView.isPopupShowing())
		{
			previewView.dismissPopup();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.topBackButtonLayout:
			finish();

			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request code 1 reloads the preview from the grid's clip path, if there is one, and sets
		// the count to the selection size. Other codes, and results that are not OK, only reach
		// the superclass.
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
			case 1:
				String imagePath = photoSelector.getClipPath();
				if (StringUtils.isNotEmpty(imagePath))
				{
					previewView.setImagePath(imagePath);
				}
				previewView.setNum(photoSelector.getSelect().size());

				break;

			default:
				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
}
