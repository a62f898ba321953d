/*
 * Shows the photo albums found in external image storage and returns the one the user taps to the
 * caller. initViews sets up the header and a vertical RecyclerView with an empty adapter, then
 * starts FolderLoadTask. That task runs queryFolders off the main thread and hands the resulting
 * list to the adapter on the main thread. Tapping an album puts its PhotoFolder in the result
 * under "photoFolder" with RESULT_OK and finishes. The right header button finishes without
 * setting a result, so the caller sees RESULT_CANCELED.
 */
package com.landanex.headline.ui.community;

import android.content.Intent;
import android.database.Cursor;
import android.databinding.DataBindingUtil;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.landanex.headline.R;
import com.landanex.headline.adapter.community.PhotoFolderAdapter;
import com.landanex.headline.bean.PhotoFolder;
import com.landanex.headline.callback.TopButtonListener;
import com.landanex.headline.databinding.ActivityRecycleviewBinding;
import com.landanex.headline.ui.base.BaseActivity;
import com.landanex.headline.ui.common.CommonTitleView;
import com.landanex.headline.utils.ResultCallback;
import com.landanex.headline.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;

public class PhotoFolderActivity extends BaseActivity implements TopButtonListener {


  ActivityRecycleviewBinding binding;
  PhotoFolderAdapter         adapter;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    binding = DataBindingUtil.setContentView(this, R.layout.activity_recycleview);
    initViews();
  }

  private void initViews() {
    binding.header.hideLeftButton();
    binding.header.setTitleStyle(CommonTitleView.STYLE_WITHOUT_LEFT_BUTTON);
    binding.header.setRightButtonColor(R.color.gray_6c);
    binding.header.setRightButtonText(getString(R.string.cancle));
    binding.header.setRightButtonOnClick(this);
    binding.header.setTitle(getString(R.string.common_album));

    // The adapter starts empty and is filled later by FolderLoadTask. Its callback receives the
    // tapped PhotoFolder, which must be Serializable to travel in the result Bundle.
    adapter = new PhotoFolderAdapter(this, new ArrayList<PhotoFolder>(), new ResultCallback() {
      @Override
      public void onResult(Object o) {
        Intent intent = new Intent();
        Bundle b = new Bundle();
        b.putSerializable("photoFolder", (PhotoFolder) o);
        intent.putExtras(b);
        setResult(RESULT_OK, intent);
        finish();
      }
    });

    LinearLayoutManager llm = new LinearLayoutManager(this);
    llm.setOrientation(LinearLayoutManager.VERTICAL);
    llm.setAutoMeasureEnabled(true);
    llm.scrollToPosition(0);
    binding.recyclerView.setLayoutManager(llm);
    binding.recyclerView.setAdapter(adapter);
    // Loading starts after the adapter is attached, so showFolders can push results straight into
    // it. The empty String array only satisfies the raw execute signature; queryFolders ignores
    // it.
    new FolderLoadTask().execute(new String[0]);
  }

  /**
   * Raw AsyncTask: doInBackground and onPostExecute cast between Object and the typed helpers, so
   * loadFolders must keep returning ArrayList<PhotoFolder>.
   */
  class FolderLoadTask extends AsyncTask {

    @Override
    protected Object doInBackground(Object[] params) {
      return loadFolders((String[]) params);
    }

    @Override
    protected void onPostExecute(Object o) {
      showFolders((ArrayList<PhotoFolder>) o);
    }

    protected ArrayList<PhotoFolder> loadFolders(String... params) {
      return queryFolders();
    }

    protected void showFolders(ArrayList<PhotoFolder> result) {
      adapter.setFolders(result);
      super.onPostExecute(result);
    }
  }

  /**
   * Builds one PhotoFolder per album row of a grouped MediaStore query, in DATE_MODIFIED
   * descending order. Each row's DATA path is one image in the album. It is split into the file
   * name and its parent directory: /sdcard/DCIM/Camera/a.jpg gives name a.jpg and path
   * /sdcard/DCIM/Camera.
   */
  private ArrayList<PhotoFolder> queryFolders() {
    ArrayList<PhotoFolder> list = new ArrayList<PhotoFolder>();

    // closes the WHERE clause early to group the images by album
    String selection = " 0==0) group by " + ImageColumns.BUCKET_DISPLAY_NAME + " --(";
    // The last projection is the per-album image count for the group. Because the expression has
    // no alias, it is read by position 5 below.
    String[] projections = new String[]{//
        ImageColumns._ID, ImageColumns.BUCKET_ID, ImageColumns.BUCKET_DISPLAY_NAME, ImageColumns.DISPLAY_NAME, ImageColumns.DATA, "count(" + ImageColumns._ID + ")"};

    Cursor cursor = getContentResolver().query(//
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projections, selection, null, ImageColumns.DATE_MODIFIED + " desc");

    while (cursor.moveToNext()) {
      String bucketId = cursor.getString(cursor.getColumnIndex(ImageColumns.BUCKET_ID));
      String folderName = cursor.getString(cursor.getColumnIndex(ImageColumns.BUCKET_DISPLAY_NAME));
      long albumId = cursor.getLong(cursor.getColumnIndex(ImageColumns._ID));
      String absolutePath = cursor.getString(cursor.getColumnIndex(ImageColumns.DATA));
      // Kept only when DATA is empty. Otherwise it is replaced by the number of entries in the
      // parent directory, which counts every file there, not only images.
      int imageCount = cursor.getInt(5);
      String name = "";
      if (StringUtils.isNotEmpty((Object) absolutePath)) {
        name = absolutePath.substring(absolutePath.lastIndexOf("/") + 1, absolutePath.length());
        absolutePath = absolutePath.substring(0, absolutePath.lastIndexOf("/"));
        File f = new File(absolutePath);
        // Albums whose directory no longer exists are skipped entirely. Rows with an empty DATA
        // path are still added, with an empty name.
        if (f.exists() && f.isDirectory()) {
          File[] files = f.listFiles();
          if (files != null) {
            imageCount = files.length;
          }
        } else {
          continue;
        }
      }
      PhotoFolder cpf = new PhotoFolder(bucketId, folderName, albumId, name, absolutePath, imageCount);
      list.add(cpf);
    }
    // The cursor is closed only after the loop has read every row.
    if (cursor != null && !cursor.isClosed())
      cursor.close();
    return list;
  }

  @Override
  public void OnTopLeftButtonClick(View v) {
  }

  @Override
  public void OnTopRightButtonClick(View v) {
    finish();
  }
}
