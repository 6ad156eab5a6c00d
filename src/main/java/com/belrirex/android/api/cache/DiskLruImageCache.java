/*
 * Stores bitmaps as compressed files through DiskLruCache, so Volley's ImageLoader can find them
 * again after the process restarts. The constructor opens the cache; if that fails, the field
 * stays null and every method does nothing or returns null. Reads decode the single stored stream,
 * and writes compress into an editor and commit only when compression succeeded.
 */
package com.belrirex.android.api.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.toolbox.ImageLoader.ImageCache;
import com.belrirex.android.api.configuration.ApiConfiguration;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Disk cache of bitmaps in the application's cache folder. Any key is stored under its hash, as
 * DiskLruCache takes only lower case letters, digits, '_' and '-'.
 */
public class DiskLruImageCache implements ImageCache {

	/**
	 * Opening a directory written under a different app version discards its entries, so raising
	 * this empties the cache.
	 */
	private static final int APP_VERSION = 1;
	/**
	 * One value per entry, so stream index 0 is the only one read or written.
	 */
	private static final int VALUE_COUNT = 1;

	private DiskLruCache mDiskCache;
	private final Bitmap.CompressFormat mCompressFormat;
	private final int mCompressQuality;

	public DiskLruImageCache(Context context, String uniqueName, int diskCacheSize,
			Bitmap.CompressFormat compressFormat, int quality) {
		mCompressFormat = compressFormat;
		mCompressQuality = quality;
		try {
			// getName keeps only the last segment of uniqueName, so the folder always sits
			// directly inside the cache directory.
			File dir = new File(context.getCacheDir(), new File(uniqueName).getName());
			mDiskCache = DiskLruCache.open(dir, APP_VERSION, VALUE_COUNT, diskCacheSize);
		} catch (IOException e) {
			ApiConfiguration.error(getClass().getName(), "Disk cache not opened", e);
		}
	}

	@Override
	public Bitmap getBitmap(String key) {
		if (mDiskCache == null) return null;
		DiskLruCache.Snapshot snapshot = null;
		try {
			snapshot = mDiskCache.get(diskKey(key));
			// No entry for this key.
			if (snapshot == null) return null;
			InputStream in = snapshot.getInputStream(0);
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			ApiConfiguration.error(getClass().getName(), "Disk cache not read", e);
			return null;
		} finally {
			// The snapshot holds the entry's file open, and it is closed on every path, including
			// a failed decode.
			if (snapshot != null) snapshot.close();
		}
	}

	@Override
	public void putBitmap(String key, Bitmap data) {
		if (mDiskCache == null) return;
		DiskLruCache.Editor editor = null;
		try {
			editor = mDiskCache.edit(diskKey(key));
			// edit returns null while another edit of the same key is in progress; the bitmap is
			// then dropped.
			if (editor == null) return;
			OutputStream out = new BufferedOutputStream(editor.newOutputStream(0));
			boolean written = data.compress(mCompressFormat, mCompressQuality, out);
			// Closing before commit pushes the buffered bytes into the entry's file.
			out.close();
			if (written) {
				editor.commit();
			} else {
				editor.abort();
			}
			// Writes the journal so the entry is known after a restart.
			mDiskCache.flush();
		} catch (IOException e) {
			ApiConfiguration.error(getClass().getName(), "Disk cache not written", e);
		}
	}

	private static String diskKey(String key) {
		// For example "abc" hashes to 96354, giving "17862"; a negative hash gives eight
		// lower-case hex digits, which is still a legal key.
		return Integer.toHexString(key.hashCode());
	}

	public void clearCache() {
		if (mDiskCache == null) return;
		try {
			File dir = mDiskCache.getDirectory();
			long maxSize = mDiskCache.getMaxSize();
			// delete removes the directory and its files; the cache is then reopened empty, in the
			// same place and with the same size.
			mDiskCache.delete();
			mDiskCache = DiskLruCache.open(dir, APP_VERSION, VALUE_COUNT, maxSize);
		} catch (IOException e) {
			ApiConfiguration.error(getClass().getName(), "Disk cache not cleared", e);
		}
	}
}
