/*
 * Starts its work in the constructor: a new thread resolves the chosen image to a file path and
 * reports that path, or an error message, to the listener. The path comes from the media store
 * first, then from a file URI itself, and only when both fail from a copy in the cache directory.
 * Both listener calls arrive on that background thread, so UI updates must be posted back.
 */
package com.belrirex.android.utils.imagechooser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.belrirex.android.utils.AndroidUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a picker's or camera's result into a local file, on a thread of its own, and gives the
 * file's path to the listener.
 */
public class ImageChooserManager {

	public ImageChooserManager(final Activity activity, final Intent data, final ImageProcessorListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// A cancelled picker may return no Intent or no URI, and both cases end as an
					// error.
					Uri uri = data == null ? null : data.getData();
					if (uri == null) {
						listener.onError("No file was chosen");
						return;
					}
					String path = AndroidUtils.getFilePathFromImageInExternalMediaStore(activity, data);
					if (path == null && "file".equals(uri.getScheme())) {
						path = uri.getPath();
					}
					if (path == null) {
						path = copy(activity, uri).getAbsolutePath();
					}
					// The second argument is always null here; the MIME type is asked of the
					// content resolver and may be null when it knows none.
					listener.onProcessedImage(path, null, activity.getContentResolver().getType(uri));
				} catch (Exception e) {
					// Any failure, including a failed copy, gives this one message.
					listener.onError("The file could not be read");
				}
			}
		}).start();
	}

	private static File copy(Activity activity, Uri uri) throws Exception {
		// getName drops any directory parts of the segment, and a URI without a last segment gets
		// "chosen".
		String name = uri.getLastPathSegment() == null ? "chosen" : new File(uri.getLastPathSegment()).getName();
		// The millisecond prefix keeps two copies with the same name apart; a count t and
		// IMG_1.jpg give t_IMG_1.jpg.
		File file = new File(activity.getCacheDir(), System.currentTimeMillis() + "_" + name);
		InputStream in = activity.getContentResolver().openInputStream(uri);
		OutputStream out = new FileOutputStream(file);
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		out.close();
		in.close();
		return file;
	}
}
