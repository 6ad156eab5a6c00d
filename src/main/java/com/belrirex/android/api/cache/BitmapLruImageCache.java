/*
 * Lets Volley's ImageLoader keep decoded bitmaps in memory, keyed by URL, evicting the least
 * recently used ones once their total bytes pass the limit.
 */
package com.belrirex.android.api.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader.ImageCache;

/**
 * Memory cache of bitmaps, bounded by their size in bytes.
 */
public class BitmapLruImageCache extends LruCache<String, Bitmap> implements ImageCache {

	/**
	 * maxSize is in bytes, because sizeOf measures each entry in bytes.
	 */
	public BitmapLruImageCache(int maxSize) {
		super(maxSize);
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		// Bytes of pixel data: a 100-pixel-wide ARGB_8888 bitmap has 400 row bytes, so 50 rows
		// weigh 20,000 toward maxSize.
		return value.getRowBytes() * value.getHeight();
	}

	@Override
	public Bitmap getBitmap(String url) {
		return get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		put(url, bitmap);
	}

	public void clear() {
		evictAll();
	}
}
