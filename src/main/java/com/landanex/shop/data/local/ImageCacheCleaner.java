package com.landanex.shop.data.local;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Empties the image loader's memory and disk caches.
 */
public class ImageCacheCleaner {

    public ImageCacheCleaner(Context context) {
    }

    public void clear() {
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
    }
}
