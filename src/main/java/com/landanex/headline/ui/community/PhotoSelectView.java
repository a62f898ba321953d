/*
 * A LinearLayout that shows image paths in a four-column grid, leaving selection mode, limit and
 * selected paths to PhotoSelectAdapter. When a default folder is given, a background task lists
 * that folder's image files, sorts them by modification time, and hands a non-empty result to the
 * adapter on the main thread.
 */
package com.landanex.headline.ui.community;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.landanex.headline.R;
import com.landanex.headline.adapter.community.PhotoSelectAdapter;
import com.landanex.headline.bean.PhotoFolder;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.FileUtils2;
import com.landanex.headline.utils.ResultCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 本地的相册和图片选择界面
 */
public class PhotoSelectView extends LinearLayout {

    // 列表数据
    PhotoSelectAdapter photoAdapter;
    RecyclerView photoList;
    int selectType;
    ResultCallback folderCallback;

    public void setType(int type) {
        selectType = type;
        photoAdapter.setPickMode(type);
    }

    public void setLimitNum(int limit) {
        photoAdapter.setRemainingSlots(limit);
    }

    public int getLimitNum() {
        return photoAdapter.getRemainingSlots();
    }

    public PhotoSelectView(Context context, ResultCallback callback , OnSelectCountChangeListener listener,PhotoFolder defFolder ) {
        super(context);

        // 加载界面布局
        folderCallback = callback;
        View view  = LayoutInflater.from(context).inflate(R.layout.community_photo_select,this);
        // The context must be an Activity, because of this cast.
        setMinimumHeight(DensityUtils.getScreenHeight((Activity) context));
        ArrayList<String> photosList = new ArrayList<>();

        // 如果存在默认文件夹，则先加载其内部的图片
        if( defFolder != null ){
            // The result arrives through onPostExecute on the main thread. When the constructor
            // runs on that thread, this can only happen after it returns, so photoAdapter is
            // assigned by then.
            PhotoScanTask task = new PhotoScanTask();
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new PhotoFolder[]{defFolder});
        }

        photoList = (RecyclerView) view.findViewById(R.id.recyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);

        photoList.setLayoutManager(gridLayoutManager);
        photoList.setItemAnimator(new DefaultItemAnimator());
        photoList.setPadding(
                DensityUtils.dipToPx(context,3.0F),
                DensityUtils.dipToPx(context,3.0F),
                DensityUtils.dipToPx(context,3.0F),
                DensityUtils.dipToPx(context,3.0F)
        );
        // The adapter starts with an empty list until the scan or setPhotoFolder supplies paths.
        photoAdapter = new PhotoSelectAdapter(context,callback,listener,photosList);
        photoList.setAdapter(photoAdapter);
    }

    public ArrayList<String> getSelect(){
        return photoAdapter != null ? photoAdapter.getSelectedPaths() : null ;
    }

    public  ArrayList<String> getAll(){
        return photoAdapter != null ? photoAdapter.getPaths() : null ;
    }

    public void setPhotoFolder( ArrayList<String> pathList ){
        photoAdapter.setPaths(pathList);
    }

    public void clearSelection() {
        photoAdapter.clearSelected();
    }

    public void loadPhotos( ArrayList<String> paths) {
        photoAdapter.addSelected(paths);
    }

    // 图片选择回调
    public interface OnSelectCountChangeListener {
        public void onSelectCountChange( Object photo , int count);
    }

    class PhotoScanTask extends AsyncTask {

        /**
         * Collects only regular files directly inside the folder whose names
         * FileUtils2.isImageFile accepts; subfolders are not entered. An unreadable folder, where
         * listFiles returns null, yields an empty list.
         */
        protected ArrayList<String> scanImages(PhotoFolder... folder) {
            ArrayList<String> imgs = new ArrayList<>();

            File dir = new File(folder[0].getPath());
            if (dir.isDirectory()) {
                File[] subFiles = dir.listFiles();
                for (int i = 0; subFiles != null && i < subFiles.length; i++) {
                    File f = subFiles[i];
                    if (!f.isDirectory() && f.isFile() && FileUtils2.isImageFile(f.getName())) {
                        imgs.add(f.getAbsolutePath());
                    }
                }
                Collections.sort(imgs, new ModifiedTimeComparator());
            }
            return imgs;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return scanImages((PhotoFolder[]) params);
        }

        protected void onPhotosLoaded(ArrayList<String> photos) {
            // An empty or null result leaves the adapter's current paths untouched.
            if ((photos != null) && (photos.isEmpty() == false)) {
                setPhotoFolder(photos);
            }
            super.onPostExecute(photos);
        }

        @Override
        protected void onPostExecute( Object photos ) {
            onPhotosLoaded((ArrayList<String>) photos);
        }
    }

    class ModifiedTimeComparator implements Comparator {
        public int compare(Object a, Object b) {
            return compareByModified((String) a, (String) b);
        }

        /**
         * Compares the two lastModified values as decimal strings in reverse argument order. For
         * timestamps with the same number of digits, the later-modified file sorts first.
         */
        public int compareByModified(String a, String b) {
            return ("" + new File(b).lastModified()).compareTo("" + new File(a).lastModified());
        }
    }
}
