/*
 * Shows one image full screen from one of three sources read from the launching intent: a local
 * file given by the "uri" extra, a remote path downloaded on a background thread, or a fallback
 * drawable. A local file is taken from ImageCache when it is cached there, and otherwise is loaded
 * into the PhotoView by LoadLocalBigImgTask. A remote download runs through HttpFileManager
 * against the chat storage URL, sending an optional share secret in a header map, and its target
 * is a file of the same name under PathUtil's image directory. Tapping the image closes the
 * screen.
 */
package com.landanex.shop.ui.homepage.customer;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ProgressBar;

import com.easemob.chat.EMChatConfig;
import com.easemob.cloud.HttpFileManager;
import com.easemob.util.PathUtil;
import com.landanex.headline.R;
import com.landanex.shop.msg.im.ImageCache;
import com.landanex.shop.msg.im.LoadLocalBigImgTask;
import com.landanex.shop.ui.base.BaseActivity;

import uk.co.senab.photoview.PhotoView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 下载显示大图
 *
 */
public class ShowBigImage extends BaseActivity {
	ProgressDialog pd;
	PhotoView photoView;
	private ProgressBar loadLocalPb;
	int default_res = R.drawable.default_image;
	Bitmap bitmap;

	String localFilePath;

	boolean returnResult;

	@Override
	@SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_show_big_image);
		super.onCreate(savedInstanceState);
		photoView = (PhotoView) findViewById(R.id.image);
		loadLocalPb = (ProgressBar) findViewById(R.id.pb_load_local);

		// Falls back to the default avatar drawable when the caller passes no "default_image"
		// extra; the value is used only when neither a local file nor a remote path is available.
		default_res = getIntent().getIntExtra("default_image", R.drawable.default_avatar);
		Uri uri = (Uri) getIntent().getParcelableExtra("uri");
		// getExtras() is dereferenced directly, so the launching intent must carry an extras
		// bundle.
		String remotePath = getIntent().getExtras().getString("remotepath");
		String secret = getIntent().getExtras().getString("secret");
		// The local branch below wins whenever the file at the URI's path exists, even if a remote
		// path is also given.
		System.err.println("show big image uri:" + uri + " remotepath:" + remotePath);

		// 本地存在，直接显示本地的图片
		if (uri != null && new File(uri.getPath()).exists()) {
		    System.err.println("showbigimage file exists. directly show it");
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);

			bitmap = ImageCache.getInstance().get(uri.getPath());
			if (bitmap == null) {
			    LoadLocalBigImgTask task = new LoadLocalBigImgTask(this, uri.getPath(), photoView, loadLocalPb, 640,
			            960);
			    // From API 11 on, execute() runs tasks one at a time, so newer devices hand the
			    // task to the thread pool executor to load alongside other AsyncTasks.
			    if (android.os.Build.VERSION.SDK_INT > 10) {
			        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
			    } else {
			        task.execute();
			    }
			}else{
			    photoView.setImageBitmap(bitmap);
			}

		} else if (remotePath != null) {
		    System.err.println("download remote image");
		    Map<String, String> maps = new HashMap<String, String>();
            // When the secret is null or "" the header map stays empty and no share-secret entry
            // is sent.
            if(!TextUtils.isEmpty(secret)){
                maps.put("share-secret", secret);
            }
		    downloadRemoteImage(remotePath, maps);
		} else {
		    photoView.setImageResource(default_res);
		}

		photoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Maps a remote path or a bare file name to a file of the same name in the image directory.
	 * For example "chat/files/abc.jpg" becomes "<imageDir>/abc.jpg", and "abc.jpg" gives the same
	 * result.
	 */
	public String getLocalImagePath(String filename) {
	    return filename.contains("/") ?  //如果filename中含有绝对路径，分离出文件名
	            PathUtil.getInstance().getImagePath().getAbsolutePath() + "/"
	            + filename.substring(filename.lastIndexOf("/") + 1)
	                    : PathUtil.getInstance().getImagePath().getAbsolutePath() + "/" + filename;
	}

	/**
	 * 下载远程大图
	 */
	private void downloadRemoteImage(String remotePath,Map<String, String> maps) {
		// The spinner cannot be dismissed by a touch outside it.
		pd = new ProgressDialog(ShowBigImage.this);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage(getResources().getString(R.string.download_image));
		pd.show();
		// The target path is stored in the field before the download thread starts, so it is
		// already set when that thread runs.
		localFilePath = getLocalImagePath(remotePath);
		HttpFileManager httpFileMgr = new HttpFileManager(this, EMChatConfig.getInstance().getStorageUrl());
		DownloadCallback callback = new DownloadCallback(this);
		new Thread(new DownloadImageRunnable(this, httpFileMgr, remotePath,
		        maps, callback)).start();
	}

	@Override
	public void onBackPressed() {
		// RESULT_OK is reported only when returnResult is true; otherwise the caller gets the
		// default result.
		if (returnResult)
			setResult(RESULT_OK);
		finish();
	}

}
