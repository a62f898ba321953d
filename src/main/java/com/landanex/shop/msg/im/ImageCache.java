/*
 * Holds decoded bitmaps keyed by path in one process-wide LRU cache whose capacity is counted in
 * bytes.
 */
package com.landanex.shop.msg.im;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public class ImageCache {
	
	private LruCache<String, Bitmap> cache = null;
	private static ImageCache imageCache = null;
	
	private ImageCache(){
		// One eighth of the heap limit in bytes; a 256 MB limit gives about 32 MB.
		int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		cache = new LruCache<String, Bitmap>(maxSize){
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Counts each bitmap by its pixel bytes, the same unit as maxSize, so large images
				// evict more entries.
				return value.getRowBytes() * value.getHeight();
			}
		};
	}
	
	public synchronized static ImageCache getInstance(){
		if(imageCache == null){
			imageCache = new ImageCache();
		}
		return imageCache;
	}
	public Bitmap put(String path, Bitmap bmp) {
		return cache.put(path, bmp);
	}
	public Bitmap get(String path) {
		return cache.get(path);
	}
}
