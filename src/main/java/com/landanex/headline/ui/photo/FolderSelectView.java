/*
 * Shows a grid of image files from one folder and exposes the adapter's selection and clip state.
 * The constructor starts an AsyncTask that lists the folder's image files and sorts them with
 * FileTimeComparator. When the task finishes, the list goes to the adapter, and the first file's
 * absolute path is reported through pathCallback. Until then the grid is empty, and a null folder
 * leaves it empty.
 */
package com.landanex.headline.ui.photo;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.landanex.headline.R;
import com.landanex.headline.photo.browser.PhotoBrowserAdapter;
import com.landanex.headline.bean.PhotoFolder;
import com.landanex.headline.component.NoScrollGridView;
import com.landanex.headline.utils.DensityUtils;
import com.landanex.headline.utils.FileUtils2;
import com.landanex.headline.utils.ResultCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 图片选择布局
 */
public class FolderSelectView extends LinearLayout {

	PhotoBrowserAdapter adapter;
	NoScrollGridView gridView;
	int clickState = 0;
	
	ResultCallback selectListener;
	ResultCallback pathCallback;
	
	
	public FolderSelectView(Context context, final ResultCallback selectListener, ItemSelectListener itemSelectListener, PhotoFolder folder, ResultCallback pathCallback) {
		super(context);
		this.selectListener = selectListener;
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.fragment_photo_select, this);
		// The context must be an Activity, because it is cast here to read the screen height.
		setMinimumHeight(DensityUtils.getScreenHeight((Activity) context));
		this.pathCallback = pathCallback;
		
		// File GridView
		
		ArrayList<File> folderFiles = new ArrayList<File>();
		if(folder != null) {
			FolderLoadTask task = new FolderLoadTask();
			// Runs on the shared thread-pool executor, so this load does not queue behind other
			// AsyncTasks on the default serial executor.
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, folder);
		}
		gridView = (NoScrollGridView)view.findViewById(R.id.gridView);
		adapter = new PhotoBrowserAdapter(context, selectListener, itemSelectListener, folderFiles);
		gridView.setAdapter(adapter);
		
	}
	
	/**
	 * config max select num
	 */
	public void setLimitNum(int num){
		adapter.setMaxSelect(num);
	}
	
	public interface ItemSelectListener {
		public void onItemSelected(Object object, int num);
	}
	
	 /**
	  * Compares lastModified millisecond values as decimal strings, with the second file's string
	  * first, so the larger string sorts earlier.
	  */
	 class FileTimeComparator implements Comparator {
		@Override
		public int compare(Object fileA, Object fileB) {
			return compareModified((File)fileA, (File)fileB);
		}

		public int compareModified(File  file1,File  file2){  
	       String data1 = file1.lastModified()+"";  
	       String data2 = file2.lastModified()+"";
	              return data2.compareTo(data1);  
	    }
	}
	
	class FolderLoadTask extends AsyncTask<PhotoFolder,Integer,ArrayList<File>> {
		
		@Override
		protected ArrayList<File> doInBackground(PhotoFolder... paths) {
			return loadImageFiles(paths);
		}
		
		@Override
		protected void onPostExecute(ArrayList<File> files) {
			onImagesLoaded(files);
		}
		
		protected ArrayList<File> loadImageFiles(PhotoFolder... paths) {
			ArrayList<File> files = new ArrayList<File>();
			
			// Only the first folder passed in is read.
			File f = new File(paths[0].getPath());
			if(f.isDirectory()) {
				File[] images = f.listFiles();
				// listFiles returns null when the folder cannot be listed, which yields an empty
				// result.
				for(int i=0; images != null && i<images.length; i++) {
					File image = images[i];
					if(!image.isDirectory() && image.isFile() && FileUtils2.isImageFile(image.getName())) {
						files.add(image);
					}
				}
				Collections.sort(files, new FileTimeComparator());
			}
			return files;
		}
		
		protected void onImagesLoaded(ArrayList<File> files) {
			// pathCallback is called only when at least one image was found. The adapter is
			// updated even with an empty list.
			if(files != null && !files.isEmpty()){
				pathCallback.onResult(files.get(0).getAbsolutePath());
			}
			FolderSelectView.this.setPhotoFolder(files);
			super.onPostExecute(files);
		}
	}
	
	/**
	 * 获得返回图片地址
	 */
	public ArrayList<String> getSelect() {
		if(adapter != null){
			return adapter.getSelectedPaths();	
		}
		return null;
	}
	
	public ArrayList<String> getClipSelect() {
		if(adapter != null){
			return adapter.getClippedPaths();	
		}
		return null;
	}
	
	public String getClipPath() {
		return adapter.getClipPath();
	}
	
	public void setPhotoFolder(ArrayList<File> files) {
		adapter.setFiles(files);
	}
	
	/**
	 * Reports the adapter's clip-idle flag.
	 */
	public boolean isFullScreen() {
		return adapter.isClipIdle();
	}
}
