package com.belrirex.android.api.cache;

import android.graphics.Bitmap;

import com.android.volley.toolbox.ImageLoader;
import com.belrirex.android.api.configuration.ApiConfiguration;

/**
 * Memory-first, disk-second image cache. Both caches must be non-null, or every get and put ends
 * in the catch block and is only logged.
 */
public class CombinedLruImageCache implements ImageLoader.ImageCache {

	private BitmapLruImageCache memoryCache = null;
	private DiskLruImageCache diskCache = null;

	public CombinedLruImageCache(BitmapLruImageCache memoryCache, DiskLruImageCache diskCache) {
		this.memoryCache = memoryCache;
		this.diskCache = diskCache;
	}

	/**
	 * Returns a cached image, looking first in the memory cache and then in the disk cache.
	 *
	 * @param url unique identifier
	 * @return bitmap image if it exists on cache null otherwise
	 */
	@Override
	public Bitmap getBitmap(String url) {
        Bitmap bitmap = null;
		try {
			if (url != null) {
                bitmap = memoryCache.getBitmap(url);
                // A disk hit is not copied back into memory, so a disk-only entry is read from
                // disk on every lookup.
                if (bitmap == null) bitmap = diskCache.getBitmap(url);
			}
			return bitmap;
		} catch (Exception ex) {
			// Any exception from either cache is logged and reported as a miss.
			ApiConfiguration.error(getClass().getName(), "An error ocurred while loading a bitmap from the cache", ex);
			return null;
		}
	}

	/**
	 * Stores a bitmap into both the memory and the disk cache
	 *
	 * @param url unique identifier
	 * @param bitmap bitmap to be stored
	 */
	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		try {
			if(url != null && bitmap != null) {
				// Memory is written before disk, so if the disk write throws, the memory entry
				// stays.
				memoryCache.putBitmap(url, bitmap);
				diskCache.putBitmap(url, bitmap);
			}
		} catch (Exception ex) {
			ApiConfiguration.error(getClass().getName(), "An error ocurred while putting a bitmap on the cache", ex);
		}
	}

	/**
	 * Unlike get and put, exceptions from either cache propagate to the caller.
	 */
	public void clear() {
		ApiConfiguration.warning(getClass().getName(), "Clearing caches");
		// Logs the current call stack on every clear so the caller shows up among the warnings.
		for (final StackTraceElement ste : Thread.currentThread().getStackTrace()) {
			ApiConfiguration.warning(getClass().getName(), ste.toString());
		}
		memoryCache.clear();
		diskCache.clearCache();
	}

}
