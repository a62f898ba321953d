/*
 * Loads animated images into GifProgressLoadingView instances through a memory cache, a disk cache
 * and HTTP downloads, showing progress as they arrive. display registers a view for its URL,
 * showCached tries memory, loadFromDiskOrNetwork probes disk, and startDownload hands a
 * DownloadRunnable to a two-thread pool. Workers read the disk entry or stream the body, post
 * numbered state messages to a main-looper Handler, and pass finished bytes to the UI thread
 * through DisplayRunnable. The static stateCodes map carries each URL's state between threads and
 * gates each step. URLs may carry a gif_ or aif_ prefix, which is stripped for cache keys.
 */
package com.landanex.headline.ui.strategy;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.LruCache;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.landanex.headline.R;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.jakewharton.disklrucache.DiskLruCache;
import com.landanex.headline.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GifImageLoader {
	public static final String TAG = GifImageLoader.class.getName();
	
	/**
	 * Maps each displayed URL, prefix included, to its view. Entries are added in display and
	 * removed only by cancel, and both the handler and the workers look views up here.
	 */
	public static Map<String, GifProgressLoadingView> pendingViews = Collections
			.synchronizedMap(new HashMap<String, GifProgressLoadingView>());
	/**
	 * Views whose bottom edge lies above this value are played, and the others are paused or only
	 * show their state.
	 */
	public static int visibleBottomLimit;
	/**
	 * Holds the last three URLs registered by display, and cancel leaves those URLs running. The
	 * capacity of 3 matches the size check in display.
	 */
	public static BlockingQueue<String> recentUrls = new ArrayBlockingQueue<String>(
			3);
	/**
	 * When false, a download needs the view's R.id.tag flag to be true, and a running read that is
	 * not forced stops with state 5.
	 */
	public static boolean downloadAllowed;
	public static HashMap<String, Integer> loadingStates = new HashMap<String, Integer>();
	// Per-url state: 3 idle, 6 queued, 0 reading, 7 progress, 200 loaded,
	// 1 cancelled, 4 failed, 5 stopped
	private static Map<String, Integer> stateCodes = Collections.synchronizedMap(new HashMap<String, Integer>());
	/**
	 * Bound to the main looper, so state messages sent from worker threads update views on the UI
	 * thread.
	 */
	Handler handler;
	/**
	 * Two worker threads, so at most two disk reads or downloads run at once, and further tasks
	 * wait in the pool's queue.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(2);
	private static boolean diskInitialized = false;
	/**
	 * 25 MiB, which is 26,214,400 bytes. sizeOf counts each entry by its array length, so this is
	 * a byte budget.
	 */
	private static int memCacheSize = 25 * 1024 * 1024;
	/**
	 * Passed to DiskLruCache.open. A different version makes the library discard the entries
	 * already on disk.
	 */
	private static int diskAppVersion = 1;
	/**
	 * 100 MiB, which is 104,857,600 bytes, is the total size the disk cache may hold.
	 */
	private static int diskCacheSize = 100 * 1024 * 1024;
	private static DiskLruCache diskCache;
	private static LruCache<String, byte[]> memCache;
	private static GifImageLoader instance = null;
	static HashCodeFileNameGenerator keyGenerator = new HashCodeFileNameGenerator();
	Context context;

	/**
	 * Sets up the caches before the handler, and both must exist before display or any worker
	 * runs.
	 */
	public GifImageLoader(Context context) {
		super();
		initCache(context);
		initHandler();
	}

	/**
	 * Builds the handler once. Each message carries the URL in obj and a state code in what.
	 */
	private void initHandler() {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					
					String url = msg.obj.toString();
					
					// Progress messages leave the stored state alone, so a worker's 0 survives and
					// its read loop and final == 0 check keep working.
					if(msg.what != 7){
						
						//改变stateCodes的值
						stateCodes.put(url, msg.what);
					}
					
					GifProgressLoadingView view = pendingViews.get(url);
					
					switch (msg.what) {
					// Cancelled or failed: the view is reset and redrawn, and both cache entries
					// for the unprefixed URL are dropped, so a later attempt starts from the
					// network.
					case 1:
					case 4:
						
						if(view != null){
							view.reset();
							view.showCachedOrLoad();
						}
						
						evictCache(stripPrefix(url));
						break;
						
					// Stopped because downloading was turned off: only the view is reset, and the
					// caches are kept.
					case 5:
						if(view != null){
							view.reset();
						}
						break;
					case 7:
						// Progress for a view no longer registered in pendingViews is ignored.
						if (view == null) {
							break;
						}
						view.progressBar.setIsDownload(false);
						long downloadedSize = msg.getData().getLong("downloadSize");
						long size = msg.getData().getLong("size");
						
						// For example, 524,288 bytes read of 2,097,152 gives p = 0.25 and progress
						// 25. The int cast truncates, so 99.9% shows as 99.
						float p = (float) downloadedSize / size;
						int progress = (int)(p * 100);
						
				         view.updateProgress(url, progress);
						break;
					// Loaded: the bytes are read back from memory under the unprefixed key. If
					// decoding throws, both caches drop the entry.
					case 200:
						if( view != null ){
							try {
								byte[] data = memCache.get(stripPrefix(url));	
								view.setImageDrawable(data);
							} catch (IOException e) {
								evictCache(stripPrefix(url));
								e.printStackTrace();
							}
						}
						break;
					}
				}
			};
		}
	}

	/**
	 * 清除缓存
	 * @param memKey
	 */
	public void evictCache(String memKey )  {
		// The memory entry goes first. The disk entry is removed only when the hash key is
		// non-empty, the cache is open and an entry exists, and I/O errors are printed rather than
		// thrown.
		memCache.remove(memKey);
		String diskKey = toCacheKey(memKey);
		try {
			if ( StringUtils.isNotEmpty(diskKey) ){
				if(!diskCache.isClosed()){  
					if (diskCache.get(diskKey)  != null) {  
						diskCache.remove(diskKey);  
					}  
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Synchronized, so that two threads cannot build two loaders. The context is used only by the
	 * first call.
	 */
	public static synchronized GifImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new GifImageLoader(context);
		}
		return instance;
	}

	/**
	 * Tags the view with its URL and its list position, registers it, then shows it from a local
	 * file or from the caches. which is that position, and showCached pauses an off-screen view
	 * only when it is above 0.
	 */
	public void display(GifProgressLoadingView gifProgressLoadingView, String url,
			int which) {
		gifProgressLoadingView.setTag(R.id.url, url);// 区分view的
		gifProgressLoadingView.setTag(R.id.position, which);
		gifProgressLoadingView.showCachedOrLoad();
		
		// Only the first view registered for a URL is kept. A later view with the same URL is
		// tagged but not stored, so updates go to the first one.
		if (!pendingViews.containsKey(url)) {
			// A full queue drops its oldest URL before the new one goes in, so [a, b, c] plus d
			// becomes [b, c, d].
			if (recentUrls.size() == 3) {
				recentUrls.peek();
				recentUrls.poll();
			}
			
			recentUrls.offer(url);
			pendingViews.put(url, gifProgressLoadingView);
		}

		// A new URL starts idle (3), a state that retryLoad and startDownload accept. An existing
		// state such as 200 or 0 is kept.
		if (!stateCodes.containsKey(url)) {
			stateCodes.put(url, 3);
		}
		
		//判定是否为本地路径
		try {
			File f = new File(url);
			// A URL that names an existing file is shown directly and skips the caches and
			// downloads. Any exception from the check falls through to the cache path.
			if(f.exists()){
				gifProgressLoadingView.setImageDrawable(url);
				return;
			}
		} catch (Exception e) {
		}
		
		showCached(url, which);
	}

	/**
	 * Needs diskCache to be set, since only syncDiskCache checks it for null.
	 */
	public void flushDiskCache() {
		try {
			if(!diskCache.isClosed()){  
				diskCache.flush();
			}
		} catch (IOException e) {
			e.printStackTrace();  
		}
	}

	/**
	 * After a close, loadFromDiskOrNetwork reopens the cache through initCache, which also
	 * replaces the memory cache.
	 */
	public void closeDiskCache() {
		try {
			if(!diskCache.isClosed()){  
				diskCache.close();
			}
		} catch (IOException e) {
			e.printStackTrace();  
		}
	}

	public void syncDiskCache() {
		try {
			if(diskCache != null && !diskCache.isClosed()){  
				diskCache.flush();
			}
		} catch (IOException e) {
			e.printStackTrace();  
		}
	}


	/**
	 * Acts only on a URL registered in pendingViews. Memory data is decoded once, only if the view
	 * has no drawable yet, and then played or paused by position. A memory miss goes to
	 * loadFromDiskOrNetwork.
	 */
	public void showCached(String url, int position) {
		GifProgressLoadingView gifProgressLoadingView = pendingViews.get(url);
		if (gifProgressLoadingView != null) {
			byte[] data = memCache.get(stripPrefix(url));
			if (data != null) {
				if(gifProgressLoadingView.getTag(R.id.id) != null && data!= null){
					long filesize = (Long) gifProgressLoadingView.getTag(R.id.id);
					// If the R.id.id tag says 1,048,576 bytes but only 524,288 are cached, the
					// partial entry is removed and the image is loaded again.
					if(data.length != filesize){
						memCache.remove(stripPrefix(url));
						data = null;
					}
				}
				if( data != null ) {
					
	
					if (gifProgressLoadingView.gifDrawable == null) {
						try {
							gifProgressLoadingView.setImageDrawable(data);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
	
					// Views above visibleBottomLimit play unless already running. Views below it
					// pause only when the position is above 0, so the first item is left as it is.
					if (gifProgressLoadingView.getBottom() < visibleBottomLimit) {
						if (!gifProgressLoadingView.playing
								|| !gifProgressLoadingView.gifDrawable.isRunning()) {
							gifProgressLoadingView.play();
						}
					} else if (position > 0)
						gifProgressLoadingView.pause();
				} else {
					loadFromDiskOrNetwork(url, gifProgressLoadingView);
				}
				
			} else {
				
				loadFromDiskOrNetwork(url, gifProgressLoadingView);
			}
		}
	}

	/**
	 * The disk probe here only picks the route. A miss goes through retryLoad, which checks the
	 * state, and a hit goes straight to startDownload, whose worker reads the entry.
	 */
	private void loadFromDiskOrNetwork(String url,
			GifProgressLoadingView gifProgressLoadingView) {
		DiskLruCache.Snapshot snapShot = null;
		String key = toCacheKey(stripPrefix(url));
		try {
			if ( diskCache == null || diskCache.isClosed() ){
				initCache(context);
			}
			if ( StringUtils.isNotEmpty(key) ){
				snapShot = diskCache.get(key);
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		if (snapShot == null) {
			// On a miss, a download starts only if downloading is allowed or the view's R.id.tag
			// flag is true. When downloadAllowed is false, that tag must be set, since it is
			// unboxed.
			if (downloadAllowed
					|| (Boolean) gifProgressLoadingView.getTag(R.id.tag)) {
				// A leftover 200 is reset to idle, because retryLoad refuses to start a URL in
				// state 200 even when its memory copy is gone.
				if (stateCodes.containsKey(url)
						&& stateCodes.get(url) == 200)
					stateCodes.put(url, 3);

				// A view state of 0 lets the worker pass its view.state > 0 check and download.
				gifProgressLoadingView.state = 0;
				retryLoad(url, gifProgressLoadingView);
			} else {
				gifProgressLoadingView.reset();
			}
			gifProgressLoadingView.showCachedOrLoad();
		} else {
			// The snapshot is only a probe and is closed at once. The size defaults to 2 MiB,
			// 2,097,152 bytes, when the view has no R.id.id tag.
			snapShot.close();
			long fileSize = 2 * 1024 * 1024;
			if( gifProgressLoadingView.getTag(R.id.id) != null ){
				fileSize = (Long) gifProgressLoadingView.getTag(R.id.id);
			}
			startDownload(url, fileSize, gifProgressLoadingView);
		}
	}

	/**
	 * Starts only for a URL with a recorded state other than 0 (reading) or 200 (loaded), so a
	 * second request cannot start while a read is running.
	 */
	public void retryLoad(String url,
			GifProgressLoadingView gifProgressLoadingView) {
		if (stateCodes.containsKey(url)
				&& stateCodes.get(url) != 0
				&& stateCodes.get(url) != 200){
			
			long fileSize = 2 * 1024 * 1024;
			if(gifProgressLoadingView.getTag(R.id.id) != null){
				fileSize = (Long) gifProgressLoadingView.getTag(R.id.id);
			}
			startDownload(url, fileSize, gifProgressLoadingView);
		}
	}


	/**
	 * Skips empty URLs, playing views and URLs already reading, and the URL must already have a
	 * state. Otherwise it marks the URL queued (6), which DownloadRunnable needs before it does
	 * anything.
	 */
	private void startDownload(String url, long filesize, GifProgressLoadingView gifProgressLoadingView) {
		if (!StringUtils.isEmpty(url) && !gifProgressLoadingView.playing
				&& stateCodes.get(url) != 0) {

			stateCodes.put(url, 6);
			gifProgressLoadingView.showCachedOrLoad();
			DownloadTask task = new DownloadTask(url,filesize,
					gifProgressLoadingView);
			
			executor.submit(new DownloadRunnable(task));
		}
	}

	public String toCacheKey(String url){
		return keyGenerator.generate(url);
	}

	/**
	 * Strips the prefix from its local copy and keeps the type, so the request uses the bare URL
	 * while states and messages use the prefixed key. For a gif_ URL the type is 0, and
	 * prefixForType(0) rebuilds the key. Any exception marks the prefixed URL failed (4) and tells
	 * the handler.
	 */
	private byte[] downloadToDisk(String url, String key, boolean forceDownload) {
		boolean isChoice = false;
		MobclickAgent.onEvent(SKGHeadlineApplication.getInstance(),
				"gif_module_loading");
		int type = -1;
		byte[] b = null;
		try {
			if (url.startsWith("gif_")) {
				url = url.substring(4, url.length());
				isChoice = true;
				type = 0;
			}
			if (url.startsWith("aif_")) {
				url = url.substring(4, url.length());
				isChoice = true;
				type = 1;
			}
			URL urlConn = new URL(url);
			HttpURLConnection conn;
			InputStream input;
			conn = (HttpURLConnection) urlConn.openConnection();
			// Connect and read timeouts of 30 seconds. A timeout throws into the catch below.
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setInstanceFollowRedirects(true);
			input = conn.getInputStream();

			b = readStream(input, url, conn.getContentLength(),
					forceDownload, type, isChoice);
			
			// readStream returns null when the URL was not queued or its bar already shows
			// progress, and nothing is cached then.
			if( b == null ){
				return b;
			}
			
			
			// A stopped or cancelled read has a different length and is not written, and neither
			// is a response without Content-Length (-1). edit returns null while another edit of
			// the key is open, and then the write is skipped.
			if (b.length == conn.getContentLength()) {

				DiskLruCache.Editor editor = diskCache.edit(key);
				if (editor != null) {
					if (writeAndClose(b, editor.newOutputStream(0)))
						editor.commit();
					else
						editor.abort();
				}
				diskCache.flush();
			}

			return b;
		} catch (Exception e) {
			stateCodes.put(isChoice ? prefixForType(type) + url : url,
					4);
			sendStateMessage(isChoice ? prefixForType(type) + url : url,
					4);
			e.printStackTrace();
		}
		return b;
	}

	/**
	 * Returns true only if the whole array was written. The stream is closed either way, and the
	 * caller commits or aborts the edit based on the result.
	 */
	private boolean writeAndClose(byte[] b, OutputStream outputStream) {
		try {
			outputStream.write(b);

			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (outputStream != null)
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}

		return false;
	}


	/**
	 * A task is stale when the view registered for its URL has since been tagged with another URL
	 * or with none, as happens when a view is rebound. With no registered view, the task is not
	 * stale.
	 */
	boolean isStale(DownloadTask task) {
		GifProgressLoadingView view = pendingViews.get(task.url);
		if (view != null
				&& (view.getTag(R.id.url) == null || !view.getTag(R.id.url)
						.toString().equals(task.url)))
			return true;

		return false;
	}

	/**
	 * obtainMessage targets this handler, so the state is handled on the main thread.
	 */
	private void sendStateMessage(String url, int state) {
		Message msg = handler.obtainMessage();
		msg.obj = url;
		msg.what = state;
		msg.sendToTarget();
	}

	/**
	 * Rebuilds both caches on first use or when the disk cache is missing or closed, so a reopen
	 * also empties memory. If the open fails, the error is swallowed, diskCache keeps its old
	 * value, and diskInitialized is still set.
	 */
	private void initCache(Context context) {
		if ( !diskInitialized || diskCache == null || diskCache.isClosed() ) {
			// Ten 3 MiB GIFs, 31,457,280 bytes in all, exceed the budget, so the least recently
			// used ones are evicted.
			memCache = new LruCache<String, byte[]>(memCacheSize) {
				@Override
				protected int sizeOf(String url, byte[] data) {
					return sizeOfBytes(url, data);
				}

				protected int sizeOfBytes(String url, byte[] data) {
					return data.length;
				}
			};

			File src = new File(SKGHeadlineApplication.cacheDir);
			try {
				diskCache = DiskLruCache.open(src, diskAppVersion, 1,
						diskCacheSize);
			} catch (IOException e) {
				
			}
			
			diskInitialized = true;
		}
	}

	/**
	 * Type 0 gives gif_, 1 gives aif_, and any other value gives an empty string, undoing the
	 * strip in downloadToDisk.
	 */
	public String prefixForType(int type) {
		return type == 0 ? "gif_" : (type == 1 ? "aif_" : "");
	}

	/**
	 * Removes a leading gif_ and then a leading aif_, so gif_aif_x becomes x. Cache keys always
	 * use the result.
	 */
	public String stripPrefix(String url) {
		
		if (url.startsWith("gif_"))
			url = url.substring(4, url.length());
		if (url.startsWith("aif_"))
			url = url.substring(4, url.length());
		return url;
	}

	/**
	 * Reads only when the URL is queued (6), has a registered view, and that view's bar shows no
	 * progress. It then sets the state to 0 and reads in 1 MiB chunks, posting one progress
	 * message per chunk. Stop sets 5, a cancel state of 1 ends the loop, and an I/O error sets 4.
	 * The bytes are always returned, but only a read still at 0 goes into memory under the
	 * unprefixed URL and is marked 200.
	 */
	private byte[] readStream(InputStream stream, String url,
			long size, boolean forceDownload, int type, boolean isChoice) {
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024 * 1024];// 1M 大小
		long currentSize = 0;
		int len = 0;

		if (stateCodes
				.get(isChoice ? prefixForType(type) + url : url) == 6) {
			if ((pendingViews
					.get(isChoice ? prefixForType(type) + url : url).progressBar
					.getProgress() <= 0)) {
				stateCodes
						.put(isChoice ? prefixForType(type) + url : url,
								0);
				try {
					Message msg = new Message();
					while ((len = stream.read(buffer)) != -1) {
						if (!downloadAllowed && !forceDownload) {
							sendStateMessage(isChoice ? prefixForType(type)
									+ url : url,
									5);
							stateCodes.put(isChoice ? prefixForType(type)
									+ url : url,
									5);
							break;
						}
						// cancel can set 1 from the UI thread while this loop runs, and the check
						// happens before each chunk is kept.
						if(stateCodes
								.get(isChoice ? prefixForType(type) + url : url) == 1){
							sendStateMessage(isChoice ? prefixForType(type)
									+ url : url,
									1);
							break;
						}
						baos.write(buffer, 0, len);
						currentSize += len;// 下载的进度
						msg.obj = isChoice ? prefixForType(type) + url
								: url;
						msg.what = 7;
						
						
						Bundle data = new Bundle();
						data.putLong("size", size);
						data.putLong("downloadSize", currentSize);
						msg.setData(data);
						
						// A copy of the message is posted through the handler, so the progress
						// update runs on the UI thread.
						handler.sendMessage(Message.obtain(msg));
					}
					
				} catch (IOException e) {
					stateCodes.put(isChoice ? prefixForType(type) + url
							: url, 4);
					sendStateMessage(isChoice ? prefixForType(type) + url
							: url, 4);
					e.printStackTrace();
				}
				byte[] data = baos.toByteArray();

				// Only a read that was not stopped, cancelled or failed is cached in memory and
				// marked loaded.
				if (stateCodes.get(isChoice ? prefixForType(type) + url
						: url) == 0) {
					memCache.put(url, data);
					stateCodes.put(
							isChoice ? prefixForType(type) + url : url,
							200);
				}
				return data;
			}
		}
		return null;
	}

	/**
	 * An I/O error returns the bytes read so far, which the caller's length check can reject.
	 */
	private byte[] readAll(InputStream stream, long size) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		byte[] buffer = new byte[1024 * 1024];// 1M 大小
		int len = 0;
		try {
			while ((len = stream.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return baos.toByteArray();
	}

	/**
	 * Leaves the three most recent URLs running. An older URL has its view stopped and
	 * unregistered, and a known state becomes 1, which the read loop checks to end the download.
	 */
	public void cancel(String url) {
		if (!recentUrls.contains(url)) {
			if (pendingViews.containsKey(url)) {
				GifProgressLoadingView gifView = pendingViews.get(url);
				gifView.stop();
				pendingViews.remove(url);
			}
			if (stateCodes.containsKey(url))
				stateCodes.put(url, 1);
		}
	}

	/**
	 * Runs on the UI thread after a worker finishes. It decodes the bytes into the view and plays
	 * it if the view is above visibleBottomLimit. A decode error reports failure (4), and the
	 * handler then drops both cache entries.
	 */
	private class DisplayRunnable implements Runnable {

		private byte[] data;
		private DownloadTask task;

		public DisplayRunnable(byte[] data, DownloadTask task) {
			this.data = data;
			this.task = task;
		}

		@Override
		public void run() {
			if (data != null) {
				try {
					task.view.setImageDrawable(data);
					if (task.view.getBottom() < visibleBottomLimit)
						task.view.play();
					else
						task.view.showCachedOrLoad();
				} catch (Exception e) {
					e.printStackTrace();
					task.view.showCachedOrLoad();
					sendStateMessage(task.url,
							4);
				}
			} else {
				task.view.showCachedOrLoad();
			}
		}
	}

	/**
	 * Carries the prefixed URL, the target view and the expected byte size, which is the R.id.id
	 * tag or the 2 MiB default.
	 */
	private class DownloadTask {
		public String url;
		public GifProgressLoadingView view;
		public long size;

		public DownloadTask(String url, long size ,GifProgressLoadingView view) {
			super();
			this.url = url;
			this.size = size;
			this.view = view;
		}

	}

	private class DownloadRunnable implements Runnable {

		private DownloadTask task;

		public DownloadRunnable(DownloadTask task) {
			this.task = task;
		}

		/**
		 * Gives up if the view was rebound or the URL is no longer queued. A disk hit is checked
		 * against the expected size and loaded into memory. Otherwise the caller's gates are
		 * checked again before downloading, and a result is shown only if the view is still bound
		 * to the URL.
		 */
		public void run() {
			if (isStale(task))
				return;

			if ( stateCodes.get(task.url) != 6 )
				return;

			DiskLruCache.Snapshot snapshot = null;
			byte[] data = null;
			String key = toCacheKey(stripPrefix(task.url));
			try {
			if( StringUtils.isNotEmpty(key) ){
					snapshot = diskCache.get(key);
				}	
				
			} catch (IOException e) {
				e.printStackTrace();
				snapshot = null;
			} 

			if (snapshot != null) {
				data = readAll(snapshot.getInputStream(0), task.size);
				snapshot.close();
				// When the view has a size tag, a disk entry shorter or longer than the expected
				// size is removed and the image is downloaded again.
				if(task.view.getTag(R.id.id) != null && data.length != task.size){
					task.view.state = 0;
					try {
						diskCache.remove(key);
					} catch (IOException e) {
						e.printStackTrace();
					}
					data = null;
				} else {
					memCache.put(stripPrefix(task.url), data);
					// A view state of 2 marks a disk hit. Any positive state makes a later attempt
					// stop at the state check below.
					task.view.state = 2;
				}
			}

			if (data == null) {
				boolean forceDownload = (Boolean) task.view
						.getTag(R.id.tag);
				if (!downloadAllowed && !forceDownload)
					return;

				// A URL already reading (0) is left to the task doing that read.
				if (stateCodes.get(task.url) == 0)
					return;

				if (task.view.state > 0)
					return;
				
				
				task.view.prepare();
				data = downloadToDisk(task.url, key, forceDownload);
				MobclickAgent.onEvent(SKGHeadlineApplication.getInstance(),
						"gif_module_loading_ok");

			} else 
				stateCodes.put(task.url, 200);

			if (isStale(task)) {
				return;
			}
			// With the default size of 2,097,152 and a 1,500,000-byte result, nothing is shown
			// unless the view has no size tag and the read reached 200.
			if(data != null){
				// Data shorter than a tagged expected size is not shown; without a size tag only a
				// completed read is shown.
				if( data.length >= task.size || (task.view.getTag(R.id.id) == null
						&& Integer.valueOf(200).equals(stateCodes.get(task.url))) ){
					// The view's context is cast to Activity, so the view must belong to an
					// Activity.
					DisplayRunnable display = new DisplayRunnable(data, task);
					((Activity)task.view.getContext()).runOnUiThread(display);
				}
			}
		}
	}

}
