/*
 * Lets the user pick photos from one album, up to an optional limit, and returns their paths to
 * the caller. The album comes from the "photoFolder" extra or, when absent, from
 * queryDefaultFolder. It is shown in a single PhotoSelectView added to contentLayout, and every
 * later lookup reads that view back as child 0. The left header button clears the selection and
 * opens PhotoFolderActivity; PhotoLoadTask rescans the chosen album from disk and hands it to the
 * same view. Completing returns the selected paths under "select" together with "type".
 */
package com.landanex.headline.ui.community;

import android.content.Intent;
import android.database.Cursor;
import android.databinding.DataBindingUtil;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.view.View;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.bean.PhotoFolder;
import com.landanex.headline.callback.ListCallback;
import com.landanex.headline.callback.PreviewClickListener;
import com.landanex.headline.databinding.ActivityCommunityPublishSelectBinding;
import com.landanex.headline.dialog.PhotoPreviewDialog;
import com.landanex.headline.ui.base.BaseActivity;
import com.landanex.headline.ui.common.CommonTitleView;
import com.landanex.headline.utils.FileUtils2;
import com.landanex.headline.utils.ResultCallback;
import com.landanex.headline.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PhotoSelectActivity extends BaseActivity implements PreviewClickListener, ListCallback {


  PhotoFolder                         selectedFolder;
  ActivityCommunityPublishSelectBinding binding;
  int                                 limitNum;
  int                                 type;
  String                              folderName;
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    binding = DataBindingUtil.setContentView(this, R.layout.activity_community_publish_select);
    binding.setListener(this);
    // type defaults to 3 when the caller passes none. It is forwarded to PhotoSelectView, to the
    // preview dialog and to the result Intent.
    type = getIntent().getIntExtra("type", 3);
    initViews();

  }

  private void initViews() {
    selectedFolder = (PhotoFolder) getIntent().getSerializableExtra("photoFolder");
    // -1 means no limit was passed. The limit is applied to the view only when positive, so
    // otherwise the view keeps its own default.
    limitNum = getIntent().getIntExtra("num", -1);

    if (selectedFolder == null) {
      selectedFolder = queryDefaultFolder();
    }

    binding.header.setTitleStyle(CommonTitleView.STYLE_ALL);
    binding.header.setTitle(getString(R.string.common_album));
    binding.completeText.setText(getString(R.string.complete, "0"));
    binding.header.setRightButtonColor(R.color.gray_6c);
    binding.header.setRightButtonText(getString(R.string.cancle));
    binding.header.setLeftButtonOnClick(this);
    binding.header.setRightButtonOnClick(this);

    // When neither the extra nor the query yields an album, no PhotoSelectView is added, and child
    // 0 lookups elsewhere return null.
    if (selectedFolder != null) {
      ((TextView) binding.header.findViewById(R.id.title)).setText(selectedFolder.getFolder());
      // The first callback receives a tapped photo path and opens the preview over the whole album
      // at that photo's position. The second keeps the complete button's count in step with the
      // selection.
      PhotoSelectView photoSelectView = new PhotoSelectView(this, new ResultCallback() {
        @Override
        public void onResult(Object o) {
          PhotoSelectView photoSelectView = (PhotoSelectView) binding.contentLayout.getChildAt(0);
          ArrayList<String> select = photoSelectView.getSelect();
          ArrayList<String> all = photoSelectView.getAll();
          if (all == null || all.isEmpty())
            return;
          int limitNum = photoSelectView.getLimitNum();
          showPreview(all, select, limitNum, indexOfPath(all, o.toString()));
        }
      }, new PhotoSelectView.OnSelectCountChangeListener() {
        @Override
        public void onSelectCountChange(Object sender, int count) {
          binding.completeText.setText(getString(R.string.complete, count + ""));
        }
      }, selectedFolder);
      if (limitNum > 0)
        photoSelectView.setLimitNum(limitNum);
      photoSelectView.setType(type);
      binding.contentLayout.addView(photoSelectView);
    }
  }

  /**
   * Runs the same grouped album query as PhotoFolderActivity and prefers the album named Camera.
   * Rows are collected in DATE_MODIFIED descending order until a Camera row is added, which stops
   * the scan. If the last built folder is Camera it is returned; otherwise the first collected
   * folder is. Rows Screenshots, Camera, Download give Camera; rows Screenshots, Download give
   * Screenshots. Returns null when no row yields a folder.
   */
  private PhotoFolder queryDefaultFolder() {
    ArrayList<PhotoFolder> list = new ArrayList<>();
    PhotoFolder cpf = null;
    // closes the WHERE clause early to group the images by album
    String selection = " 0==0) group by " + ImageColumns.BUCKET_DISPLAY_NAME + " --(";
    String[] projections = new String[]{ImageColumns._ID, ImageColumns.BUCKET_ID, ImageColumns.BUCKET_DISPLAY_NAME, ImageColumns.DISPLAY_NAME, ImageColumns.DATA, "count(" + ImageColumns._ID + ")"};
    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projections, selection, null, ImageColumns.DATE_MODIFIED + " desc");
    while (cursor.moveToNext()) {
      String bucketId = cursor.getString(cursor.getColumnIndex(ImageColumns.BUCKET_ID));
      String folder = cursor.getString(cursor.getColumnIndex(ImageColumns.BUCKET_DISPLAY_NAME));
      long albumId = cursor.getLong(cursor.getColumnIndex(ImageColumns._ID));
      String absolutePath = cursor.getString(cursor.getColumnIndex(ImageColumns.DATA));
      int imageCount = cursor.getInt(5);
      String name = "";
      if (StringUtils.isNotEmpty((Object) absolutePath)) {
        name = absolutePath.substring(absolutePath.lastIndexOf("/") + 1, absolutePath.length());
        absolutePath = absolutePath.substring(0, absolutePath.lastIndexOf("/"));
        File f = new File(absolutePath);
        if (f.exists() && f.isDirectory()) {
          File[] listing = f.listFiles();
          if (listing != null)
            imageCount = listing.length;
        } else {
          // Rows whose parent directory is gone never become cpf and never enter the list.
          continue;
        }
      }
      cpf = new PhotoFolder(bucketId, folder, albumId, name, absolutePath, imageCount);
      list.add(cpf);
      if (folder.equals("Camera"))
        break;
    }
    if (cursor != null && !cursor.isClosed())
      cursor.close();
    if (cpf == null || cpf.getFolder() == null || list.isEmpty() || cpf.getFolder().equals("Camera"))
      return cpf;
    return list.get(0);
  }

  /**
   * The request code is not checked. Any OK result carrying a photoFolder extra triggers a rescan
   * of that album's directory off the main thread.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == RESULT_OK && data != null) {
      PhotoFolder photoFolder = (PhotoFolder) data.getSerializableExtra("photoFolder");
      if (photoFolder != null) {
        folderName = photoFolder.getFolder();
        new PhotoLoadTask().execute(new PhotoFolder[]{photoFolder});
      }
    }
  }

  /**
   * Replaces both the stored limit and the view's limit with the value passed in. Assumes the
   * PhotoSelectView exists.
   */
  @Override
  public void onIndexSelected(int result) {
    this.limitNum = result;
    ((PhotoSelectView) binding.contentLayout.getChildAt(0)).setLimitNum(result);
  }

  @Override
  public void onListLoaded(ArrayList<String> result) {
    returnResult(result);
  }

  /**
   * Sets the count text from the list size, then reloads the view with exactly these paths.
   */
  @Override
  public void onListAppended(ArrayList<String> result) {
    binding.completeText.setText(getString(R.string.complete, result.size() + ""));
    ((PhotoSelectView) binding.contentLayout.getChildAt(0)).loadPhotos(result);
  }

  /**
   * Compares the decimal text of each file's lastModified, second argument against first. For
   * timestamps with the same number of digits, newer files come first. A missing file reads as 0.
   */
  class ModifiedTimeComparator implements Comparator<String> {
    @Override
    public int compare(String file1, String file2) {
      return compareModified(file1, file2);
    }

    public int compareModified(String f1, String f2) {
      return (new File(f2).lastModified() + "") //
          .compareTo(new File(f1).lastModified() + "");
    }
  }


  class PhotoLoadTask extends AsyncTask {


    @Override
    protected Object doInBackground(Object[] params) {
      return loadPhotos((PhotoFolder[]) params);
    }

    @Override
    protected void onPostExecute(Object o) {
      showPhotos((ArrayList<String>) o);
    }

    protected ArrayList<String> loadPhotos(PhotoFolder... params) {
      return scanFolderImages(params[0]);
    }

    /**
     * An empty scan result leaves the view's current photos in place.
     */
    protected void showPhotos(ArrayList<String> list) {
      if (!list.isEmpty() && binding.contentLayout.getChildAt(0) != null) {
        ((PhotoSelectView) binding.contentLayout.getChildAt(0)).setPhotoFolder(list);
      }
      super.onPostExecute(list);
    }

  }

  /**
   * Collects, as absolute paths, only the regular files directly inside the folder's path that
   * FileUtils2.isImage accepts; subdirectories are not descended into. A path that is not a
   * directory gives an empty list.
   */
  public ArrayList<String> scanFolderImages(PhotoFolder pf) {
    ArrayList<String> list = new ArrayList<String>();
    File f = new File(pf.getPath());
    if (f.isDirectory()) {
      File[] files = f.listFiles();
      if (files != null) {
        for (int i = 0; i < files.length; i++) {
          File file = files[i];
          if (file.isDirectory() || !file.isFile())
            continue;
          String name = file.getName();
          if (!FileUtils2.isImage(name))
            continue;
          list.add(file.getAbsolutePath());
        }
      }
      // sort
      Collections.sort(list, new ModifiedTimeComparator());

    }
    return list;
  }

  /**
   * Resets the limit from the original intent and clears the selection before another album is
   * picked. The selection does not carry over into the next album, and the complete text returns
   * to 0.
   */
  @Override
  public void OnTopLeftButtonClick(View v) {//切换目录
    limitNum = getIntent().getIntExtra("num", -1);
    PhotoSelectView photoSelectView = (PhotoSelectView) binding.contentLayout.getChildAt(0);
    binding.completeText.setText(getString(R.string.complete, "0"));
    if (photoSelectView != null) {
      photoSelectView.setLimitNum(limitNum);
      photoSelectView.clearSelection();
    }

    startActivityForResult(new Intent(this, PhotoFolderActivity.class), 200);

  }

  @Override
  public void OnTopRightButtonClick(View v) {
    finish();
  }

  /**
   * Previews only the selected photos, starting at the first. The copy keeps the dialog's photo
   * list separate from the live selection list passed alongside it.
   */
  @Override
  public void OnPreViewClick(View view) {//点击预览
    PhotoSelectView photoSelectView = (PhotoSelectView) binding.contentLayout.getChildAt(0);
    if (photoSelectView == null)
      return;
    ArrayList<String> select = photoSelectView.getSelect();
    ArrayList<String> photos = new ArrayList<>();
    photos.addAll(select);
    if (select == null || select.isEmpty())
      return;
    int limitNum = photoSelectView.getLimitNum();
    showPreview(photos, select, limitNum, 0);
  }

  public void showPreview(ArrayList<String> photos, ArrayList<String> selects, int limit, int index) {
    PhotoPreviewDialog photoPreviewDialog = new PhotoPreviewDialog(this, this, limit, type);
    photoPreviewDialog.setPhotos(photos, selects, index);
    photoPreviewDialog.show();
  }


  /**
   * Returns the first position equal to path, or 0 when it is absent, so the preview then opens at
   * the first photo.
   */
  private int indexOfPath(ArrayList<String> photos, String path) {
    for (int i = 0; i < photos.size(); i++) {
      String temp = photos.get(i);
      if (path.equals(temp))
        return i;
    }
    return 0;
  }


  /**
   * With no PhotoSelectView, an empty list is still returned with RESULT_OK.
   */
  @Override
  public void OnCompleteClick(View view) {
    PhotoSelectView photoSelectView = (PhotoSelectView) binding.contentLayout.getChildAt(0);
    ArrayList<String> select = photoSelectView == null ? new ArrayList<String>() : photoSelectView.getSelect();
    returnResult(select);
  }

  /**
   * Shared by completion and onListLoaded. The caller reads the paths from "select" and the mode
   * from "type".
   */
  private void returnResult(ArrayList<String> select) {
    Intent intent = new Intent();
    intent.putStringArrayListExtra("select", select);
    intent.putExtra("type", type);
    setResult(RESULT_OK, intent);
    finish();
  }


}
