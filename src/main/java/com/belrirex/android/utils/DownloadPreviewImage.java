/*
 * Loads one preview image for a wall event in the background and shows it in an ImageView.
 * doInBackground first checks a shared in-memory cache keyed by the event URN plus img_num. On a
 * miss it picks a preview entry, downloads its image stream, decodes it, caches the result and
 * rounds its corners if asked. onPostExecute then runs on the main thread, hides the progress bar
 * and fades in either the bitmap or the no_image drawable.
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

public class DownloadPreviewImage extends AsyncTask<String, Void, Bitmap> {

	private ImageView img;
	private Event event;
	private ProgressBar progress;
	private int img_num;
	private int width;
	private int height;
	private boolean is_detail;
	private Context context;
	private boolean is_roundedCorner;
	private boolean is_mobile;
	private static final int MODE_IMAGES = 2;
	private PropertyPreview prop;

	public DownloadPreviewImage(ImageView img, Event event,
			ProgressBar progress, int img_num, int width, int height,
			boolean is_detail, Context context, boolean is_roundedCorner,
			boolean is_mobile, PropertyPreview prop) {
		super();
		this.img = img;
		this.event = event;
		this.progress = progress;
		this.img_num = img_num;
		this.width = width;
		this.height = height;
		this.is_detail = is_detail;
		this.context = context;
		this.is_roundedCorner = is_roundedCorner;
		this.is_mobile = is_mobile;
		this.prop = prop;
	}

	@Override
	protected Bitmap doInBackground(String... params) {

		InputStream data = null;
		Bitmap bitmap = null;
		// The key is the URN string with img_num appended, for example the URN text followed by 3
		// for the third image.
		bitmap = ImageCacheManager.getInstance().getBitmap(
				event.getUrnEvent().toString() + img_num);
		// A hit returns straight away, skipping both the download and the corner rounding further
		// down.
		if (bitmap != null) {
			return bitmap;
		}
		// There are three ways to choose the preview. The mobile path uses the prop given to the
		// constructor; the detail path takes the entry at position img_num; otherwise the loop
		// below scans the entries.
		if (!is_mobile) {
			if (event.getPropertiesPreview().size() > 0
					&& img_num <= event.getPropertiesPreview().size()) {
				if (is_detail) {
					// img_num counts from 1, so img_num 1 takes index 0; the order is the
					// collection's toArray order.
					prop = (PropertyPreview) event.getPropertiesPreview()
							.toArray()[img_num - 1];
					try {
						data = com.belrirex.android.api.Constants
								.getPreviewImage(event.getThread()
										.getShareGroupURN(), prop.getUrn(),
										MODE_IMAGES, height, width,
										WrappersManager
												.getUserWrapper(BelrirexApplication
														.getContext()));
						bitmap = decodeBitmapFromStream(prop.getName(), data);
					} catch (Exception e) {
						Debugger.error(this.getClass().getName(),
								e.getMessage(), e);
					} finally {
						// Closed in finally so the stream is released whether decoding succeeded
						// or threw; a failing close is ignored.
						if (data != null) {
							try {
								data.close();
							} catch (IOException e) {
							}
						}
					}
				} else {
					// The counter rises for every entry, image or not, so the img_num-th entry
					// overall is downloaded only if its name passes isImage_old. With entries
					// [document, picture], img_num 2 loads the picture and img_num 1 loads
					// nothing.
					int images_founded = 0;
					for (int i = 0; i < event.getPropertiesPreview().size(); i++) {
						prop = (PropertyPreview) event.getPropertiesPreview()
								.toArray()[i];
						images_founded++;
						if (com.belrirex.android.api.Constants.isImage_old(prop
								.getName())) {
							if (img_num == images_founded) {
								try {
									data = com.belrirex.android.api.Constants
											.getPreviewImage(
													event.getThread()
															.getShareGroupURN(),
													prop.getUrn(), MODE_IMAGES,
													height, width,
													WrappersManager
															.getUserWrapper(BelrirexApplication
																	.getContext()));
									bitmap = decodeBitmapFromStream(
											prop.getName(), data);
								} catch (Exception e) {
									Debugger.error(this.getClass().getName(),
											e.getMessage(), e);
								} finally {
									if (data != null) {
										try {
											data.close();
										} catch (IOException e) {
										}
									}
								}
							}
						}
					}
				}
			}
		} else {
			try {
				// Relies on the constructor's prop being non-null, since this path does not
				// consult the event's preview list.
				data = com.belrirex.android.api.Constants.getPreviewImage(event
						.getThread().getShareGroupURN(), prop.getUrn(),
						MODE_IMAGES, height, width, WrappersManager
								.getUserWrapper(BelrirexApplication.getContext()));
				if (data != null) {
					bitmap = decodeBitmapFromStream(prop.getName(), data);
				} else {
					Debugger.warning(getClass().getName(),
							"Downloaded stream is null for image URN: "
									+ prop.getUrn());
				}
			} catch (Exception e) {
				Debugger.error(this.getClass().getName(), e.getMessage(), e);
			} finally {
				if (data != null) {
					try {
						data.close();
					} catch (IOException e) {
					}
				}
			}
		}
		if (bitmap != null) {
			// The cache receives the bitmap before rounding, so the cached copy keeps square
			// corners and only the returned one is rounded.
			ImageCacheManager.getInstance().putBitmap(
					event.getUrnEvent().toString() + img_num, bitmap);
			if (is_roundedCorner) {
				bitmap = ImagePreviewSizes.getRoundedCornerImage(bitmap);
			}
		} else {
			Debugger.warning(getClass().getName(),
					"Downloaded bitmap is null for image URN: "
							+ prop.getUrn());
		}
		return bitmap;
	}

	/**
	 * This method try to decode an stream of image data to a <code>Bitmap</code>
	 * 
	 * @param fileName
	 *            A string identifier used for logging and debugging.
	 * @param data
	 *            Data to be used to be read and be used to decode the bitmap.
	 * @return A non null value will be returned if data could be successfully
	 *         read and decoded to a bitmap.
	 */
	private Bitmap decodeBitmapFromStream(String fileName, InputStream data) {
		// Tries a full-size decode first. If that throws, for instance with an OutOfMemoryError,
		// it retries with inSampleSize 2, which halves width and height. The result is null for a
		// null stream or when both attempts fail; BitmapFactory returning null without throwing
		// does not trigger the retry.
		Bitmap bitmap = null;
		try {
			bitmap = data == null ? null : BitmapFactory.decodeStream(data);
		} catch (Throwable e) {
			Debugger.error(this.getClass().getName(), e.getMessage(), e);
			try {
				Debugger.info(
						getClass().getName(),
						"Trying secondary decode method (inSampleSize = 2) for: "
								+ fileName);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 2;
				bitmap = BitmapFactory.decodeStream(data, null, options);
			} catch (Throwable e1) {
				Debugger.error(this.getClass().getName(), e1.getMessage(), e1);
			}
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// Runs on the main thread; the progress bar is hidden in both outcomes.
		if (bitmap != null) {
			if (progress != null) {
				progress.setVisibility(View.GONE);
			}
			if (img != null && bitmap != null) {
				setImageViewAppearAnimation(img);
				img.setImageBitmap(bitmap);
			}
		} else {
			if (progress != null) {
				progress.setVisibility(View.GONE);
			}
			if (img != null) {
				// The fallback image is decoded from resources on each call and rounded the same
				// way as a downloaded one.
				Bitmap img_bitmap = BitmapFactory.decodeResource(
						context.getResources(), R.drawable.no_image);
				setImageViewAppearAnimation(img);
				if (is_roundedCorner) {
					img.setImageBitmap(ImagePreviewSizes
							.getRoundedCornerImage(img_bitmap));
				} else {
					img.setImageBitmap(img_bitmap);
				}
			}
		}
	}

	private void setImageViewAppearAnimation(ImageView imageview) {
		// Fades from fully transparent to opaque over 1000 milliseconds.
		AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(1000);
		imageview.startAnimation(animation);
	}

}
