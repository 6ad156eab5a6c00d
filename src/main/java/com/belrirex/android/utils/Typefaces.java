/*
 * Turns a raw font resource into a Typeface by copying it to a file in the cache directory and
 * loading that file, then keeps the result per resource id.
 */
package com.belrirex.android.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.SparseArray;

import com.belrirex.android.debug.Debugger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Fonts kept as raw resources, loaded once each: a raw resource is copied to a cache file,
 * which Typeface reads.
 */
public class Typefaces {

	private static final SparseArray<Typeface> cache = new SparseArray<Typeface>();

	/**
	 * Synchronized so that two threads asking for the same font don't write the same file at once.
	 */
	public static synchronized Typeface getFontFromRes(int rawResId, Context context) {
		Typeface typeface = cache.get(rawResId);
		if (typeface == null) {
			// One file per resource id, rewritten whenever the font isn't in the memory cache; for
			// example, id 42 gives font_42.ttf.
			File file = new File(context.getCacheDir(), "font_" + rawResId + ".ttf");
			try {
				InputStream in = context.getResources().openRawResource(rawResId);
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				// read returns -1 at the end of the resource, which stops the loop.
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
				out.close();
				in.close();
				typeface = Typeface.createFromFile(file);
				cache.put(rawResId, typeface);
			} catch (Exception e) {
				// Nothing is cached on failure, so null is returned and the next call tries again.
				Debugger.error(Typefaces.class.getName(), "Font not loaded", e);
			}
		}
		return typeface;
	}
}
