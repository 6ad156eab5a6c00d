/*
 * Loads one preview image of a wall event off the main thread and shows it in an ImageView with a
 * short fade-in. doInBackground first checks ImageCacheManager under the event URN plus a colon
 * plus the preview index. On a miss it downloads and decodes the image, then caches the result if
 * it is not null. onPostExecute then hides the progress bar and shows the bitmap, or the no_image
 * placeholder.
 */
package com.belrirex.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.belrirex.android.R;
import com.belrirex.android.api.cache.ImageCacheManager;
import com.belrirex.android.api.objects.wall.Event;
import com.belrirex.android.api.objects.wall.PropertyPreview;
import com.belrirex.android.application.WrappersManager;
import com.belrirex.android.application.BelrirexApplication;
import com.belrirex.android.debug.Debugger;

import java.io.IOException;
import java.io.InputStream;

public class NewDownloadPreviewImage extends AsyncTask<Void, Void, Bitmap> {

	private int width;
	private int height;

	private ImageView imageView;
	private ProgressBar progressBar;
	private Context context;
	private Event event;
	private int propertyPreviewIndex;
	private PropertyPreview propertyPreview;

	/**
	 * Passed as the mode argument of the preview download request.
	 */
	public static final int MODE_IMAGES = 2;

	public NewDownloadPreviewImage(ImageView imageView, Event event, ProgressBar progressBar, int propertyPreviewIndex, int width, int height, Context context) {

		this.imageView = imageView;
		this.event = event;
		this.progressBar = progressBar;
		this.propertyPreviewIndex = propertyPreviewIndex;
		this.width = width;
		this.height = height;
		this.context = context;
		// The preview is picked by position from the event's preview collection. The index must be
		// below its size, or toArray()[index] throws here, before the task runs.
		this.propertyPreview = (PropertyPreview) this.event.getPropertiesPreview().toArray()[this.propertyPreviewIndex];
	}

	@Override
	protected Bitmap doInBackground(Void... params) {

		InputStream is = null;
		// Example key: preview index 2 gives the event URN followed by :2, so each preview of an
		// event is cached separately.
		Bitmap bm = ImageCacheManager.getInstance().getBitmap(this.event.getUrnEvent() + ":" + this.propertyPreviewIndex);

		if (bm == null) {

			if (this.event.getPropertiesPreview().size() > 0 && propertyPreviewIndex <= this.event.getPropertiesPreview().size()) {
				try {
					is = com.belrirex.android.api.Constants.getPreviewImage(this.event.getThread().getShareGroupURN(), this.propertyPreview.getUrn(), MODE_IMAGES, this.height, this.width,
							WrappersManager.getUserWrapper(BelrirexApplication.getContext()));
					bm = decodeBitmapFromStream(this.propertyPreview.getName(), is);
					
				} catch (Exception e) {
					Debugger.error(getClass().getName(), e.getMessage(), e);
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException ignore) {
						}
					}
				}
			}

			// A null result is not cached, so a later task tries the download again.
			if (bm != null) {
				ImageCacheManager.getInstance().putBitmap(this.event.getUrnEvent() + ":" + this.propertyPreviewIndex, bm);
			} else {
				Debugger.warning(getClass().getName(), "Downloaded bitmap is null for image URN: " + (this.propertyPreview != null ? this.propertyPreview.getUrn() : "NULL"));
			}
		}

		return bm;
	}
	
	/**
	 * Returns null for a null stream. If the plain decode throws anything, including out-of-memory
	 * errors, it retries once on the same stream with inSampleSize 2, which asks for half the
	 * width and half the height. A second failure also returns null.
	 */
	private Bitmap decodeBitmapFromStream(String filename, InputStream is) {
		
		Bitmap result = null;
		
		try {
			if (is == null) {
				result = null;
			} else {
				result = BitmapFactory.decodeStream(is);	
			}
		} catch (Throwable e) {
			Debugger.error(getClass().getName(), e.getMessage(), e);
			try {
				Debugger.info(getClass().getName(), "Trying secondary decode method (inSampleSize = 2) for: " + filename);
				BitmapFactory.Options bfo = new BitmapFactory.Options();
				bfo.inSampleSize = 2;
				result = BitmapFactory.decodeStream(is, null, bfo);
			} catch (Throwable t) {
				Debugger.error(getClass().getName(), t.getMessage(), t);
				result = null;
			}
		}
		
		return result;
	}

	@Override
	protected void onPostExecute(Bitmap result) {

		if (this.progressBar != null) {
			this.progressBar.setVisibility(View.GONE);
		}

		if (imageView != null) {

			setImageViewAppearAnimation(imageView);
			// Clears the view's background to transparent before the image or placeholder is set.
			imageView.setBackgroundColor(this.context.getResources().getColor(android.R.color.transparent));
			if (result != null)
				imageView.setImageBitmap(result);
			else
				imageView.setImageBitmap(BitmapFactory.decodeResource(this.context.getResources(), R.drawable.no_image));
		}
	}

	/**
	 * Fades the view from fully transparent to opaque over 100 ms.
	 */
	private void setImageViewAppearAnimation(ImageView imageview) {
		AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(100);
		imageview.startAnimation(animation);
	}
}
