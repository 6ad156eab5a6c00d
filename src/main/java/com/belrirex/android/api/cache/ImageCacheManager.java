/*
 * Holds one shared image cache and a Volley ImageLoader built on it. Callers take the instance
 * from getInstance, call init once to pick a disk, memory or memory-then-disk cache, then read and
 * write through getBitmap and putBitmap, which hash each url into a key. Before init the fields
 * are null, and get and put turn the resulting NullPointerException into an IllegalStateException.
 */
package com.belrirex.android.api.cache;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.toolbox.ImageLoader;
import com.belrirex.android.api.RequestManager;

/**
 * <p/>
 * A manager for LruCache bitmap image caches.
 */
public class ImageCacheManager {

	private static ImageCacheManager mInstance;
	private ImageLoader mImageLoader;
	private ImageLoader.ImageCache mImageCache;

	public enum CacheType {
		DISK, MEMORY, COMBINED
	}

	/**
	 * Created on the first call and reused afterwards; it holds no cache until init runs.
	 */
	public static ImageCacheManager getInstance() {
		if (mInstance == null) {
			mInstance = new ImageCacheManager();
		}

		return mInstance;
	}

	public void init(Context context, String uniqueName, int memoryCacheSize,
					 int diskCacheSize, Bitmap.CompressFormat compressFormat, int quality, CacheType type) {
		// MEMORY and any other value take the default branch and build only the in-memory cache,
		// leaving the disk size, format and quality unused.
		switch (type) {
			case DISK:
				mImageCache = new DiskLruImageCache(context, uniqueName, diskCacheSize,
						compressFormat, quality);
				break;
			case COMBINED:
				mImageCache = new CombinedLruImageCache(new BitmapLruImageCache(memoryCacheSize), new DiskLruImageCache(context, uniqueName, diskCacheSize,
						compressFormat, quality));
				break;
			default:
				mImageCache = new BitmapLruImageCache(memoryCacheSize);
		}
		// A new loader is built on each init, so a loader fetched earlier keeps using the previous
		// cache.
		mImageLoader = new ImageLoader(RequestManager.getRequestQueue(), mImageCache);
	}

	public Bitmap getBitmap(String url) {
		try {
			return mImageCache.getBitmap(createKey(url));
		} catch (final NullPointerException e) {
			throw new IllegalStateException("An error ocurred while getting the bitmap", e);
		}
	}

	public void putBitmap(String url, Bitmap bitmap) {
		try {
			mImageCache.putBitmap(createKey(url), bitmap);
		} catch (final NullPointerException e) {
			throw new IllegalStateException("An error ocurred while putting the bitmap", e);
		}
	}

	/**
	 * Only a combined cache is cleared; with DISK or MEMORY this does nothing.
	 */
	public void clearCache() {
		try {
			if (mImageCache instanceof CombinedLruImageCache) ((CombinedLruImageCache) mImageCache).clear();
		} catch (final NullPointerException e) {
			throw new IllegalStateException("Disk Cache Not initialized", e);
		}
	}

	public void getImage(String url, final ImageLoader.ImageListener listener) {
		// The url goes to the loader as given, without createKey.
		mImageLoader.get(url, listener);
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	/**
	 * Creates a unique cache key based on a url value
	 *
	 * @param url url to be used in key creation
	 * @return cache key value
	 */
	private String createKey(String url) {
		// Decimal string of the url's hash, e.g. "a" gives "97"; different urls with equal hashes
		// share one entry, and a null url throws NullPointerException, which the callers rethrow
		// as IllegalStateException.
		return String.valueOf(url.hashCode());
	}
}
