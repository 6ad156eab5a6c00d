/*
 * Shows one image in a zoomable view, taking it either from a file path passed in the intent or by
 * downloading a document through the shared download manager. For a document, onCreate starts the
 * download and shows a horizontal progress dialog that a timer refreshes on the UI thread. The
 * manager then calls back with completion or error, and only callbacks whose ID matches downloadID
 * are handled. On completion the timer and dialogs are stopped and the downloaded file is decoded.
 * On error a failure toast is shown and the activity leaves. Decoding runs in the ShowImage task,
 * which downsamples the bitmap to the screen size.
 */
package com.belrirex.android.activities.mobile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.opengl.GLES10;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.belrirex.android.R;
import com.belrirex.android.api.downloads.BelrirexDownloadManager;
import com.belrirex.android.api.objects.documents.Document;
import com.belrirex.android.api.wrappers.BaseWrapper;
import com.belrirex.android.application.BelrirexApplication;
import com.belrirex.android.debug.Debugger;
import com.belrirex.android.utils.AndroidUtils;
import com.belrirex.android.utils.ga.GoogleAnalyticsHelper;
import com.belrirex.android.views.TouchImageView;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class ImageViewerActivity extends FragmentActivity implements
		BelrirexDownloadManager.BelrirexDownloadCompleteListener,
		BelrirexDownloadManager.BelrirexDownloadErrorListener {

	private TouchImageView touchImageView;
	/**
	 * Holds the ID returned by AndroidUtils.downloadFile, where -1 means the download could not be
	 * started; the callbacks compare against it so other downloads are ignored.
	 */
	private long downloadID;
	private ProgressDialog pDialog;
	private AlertDialog alertDialog;
	/**
	 * Only one of imageURL and imageDocument is set from the intent, and which one is non-null
	 * decides the path taken by onCreate and by the open-with button.
	 */
	private String imageURL;
	private Document imageDocument;
	/**
	 * The timer exists only on the document path, so onDestroy checks it for null.
	 */
	private Timer timer;
	private TimerTask doAsynchronousTask;
	private ImageView openWithButton;
	private ImageView backButton;

	@Override
	public void onResume() {
		super.onResume();
		// Registers the shared download manager for download broadcasts on every resume;
		// onBackPressed unregisters it.
		IntentFilter iFilter = new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		iFilter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
		iFilter.addAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
		registerReceiver(BaseWrapper.getBelrirexDownloadManager(),
				iFilter);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BelrirexApplication.setContext(this);
		setContentView(R.layout.image_viewer_layout);

		// This activity receives the completion and error callbacks until onDestroy removes it as
		// a listener.
		BaseWrapper.getBelrirexDownloadManager()
				.addDownloadCompleteListener(this);
		BaseWrapper.getBelrirexDownloadManager()
				.addErrorCompleteListener(this);

		touchImageView = (TouchImageView) findViewById(R.id.image_viewer);
		// getExtras() must be non-null. An "image_url" extra wins; otherwise a serialized Document
		// is read from "document".
		if (getIntent().getExtras().containsKey("image_url")) {
			imageURL = getIntent().getExtras().getString("image_url");
		} else {
			imageDocument = (Document) getIntent().getExtras()
					.getSerializable("document");
		}
		if (imageDocument != null) {
			downloadID = AndroidUtils
					.downloadFile(imageDocument, false, getActivity());
			if (downloadID == -1) {
				Toast.makeText(this, R.string.download_failure,
						Toast.LENGTH_SHORT).show();
				finish();
				return;
			}

			pDialog = new ProgressDialog(this);
			pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			// The bar's value is the manager's progress figure times 1000, so a figure of 0.425
			// fills it to 425 of 1000.
			pDialog.setMax(1000);
			pDialog.setTitle(R.string.dialog_downloading);
			// Blanks the "n/max" text under the bar; this setter exists only from Honeycomb on,
			// hence the version check.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				pDialog.setProgressNumberFormat("");
			// Cancelling the dialog does not stop the download by itself; it opens the
			// confirmation in confirmCancel.
			pDialog.setCancelable(true);
			pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					confirmCancel();
				}
			});
			pDialog.show();

			timer = new Timer();
			doAsynchronousTask = new TimerTask() {

				@Override
				public void run() {
					// TimerTask runs on the timer's own thread, so the dialog update is posted to
					// the UI thread.
					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (pDialog != null) {
								pDialog.setProgress((int) (BaseWrapper.getBelrirexDownloadManager()
										.getDownloadProgressPercentage(downloadID) * 1000));
							} else {
								timer.cancel();
							}

						}
					});
				}
			};

			// The first update comes after 250 ms, then one every 50 ms.
			timer.schedule(doAsynchronousTask, 250, 50);

		} else {
			new ShowImage().execute(imageURL);
		}

		backButton = (ImageView) findViewById(R.id.icon_action_bar);
		backButton.setImageResource(R.drawable.back);
		// Hides the soft keyboard, then goes back through onBackPressed so the receiver is
		// unregistered.
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
				onBackPressed();
			}
		});

		openWithButton = (ImageView) findViewById(R.id.open_with_image);
		openWithButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the given path, or the file named after the document that AndroidUtils
				// finds in downloads.
				if (imageURL != null) {
					AndroidUtils.sendFile(imageURL, getActivity());
				} else {
					AndroidUtils.sendFile(AndroidUtils
							.getFileFromDownloads(imageDocument.getName()),
							getActivity());
				}
			}
		});
	}

	/**
	 * Asks whether to drop the download. The dialog cannot be dismissed without choosing: accept
	 * removes the download by downloadID, decline shows the progress dialog again.
	 */
	private void confirmCancel() {

		GoogleAnalyticsHelper.getInstance().trackView(getApplicationContext(),
				"ExitApp");

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setMessage(R.string.remove_download)
				.setPositiveButton(R.string.btn_accept,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								GoogleAnalyticsHelper.getInstance().trackEvent(
										getApplicationContext(), "ExitApp",
										"click", "confirmButton");
								BaseWrapper.getBelrirexDownloadManager()
										.removeDownload(downloadID);
							}
						})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								GoogleAnalyticsHelper.getInstance().trackEvent(
										getApplicationContext(), "ExitApp",
										"click", "cancelButton");
								pDialog.show();
							}
						});
		alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Returns 1 when the image already fits. Otherwise, for a 4000x3000 image and a 1080x1920
	 * screen, heightRatio is round(1.5625) = 2 and widthRatio is round(3.70) = 4, so 2 is
	 * returned.
	 */
	private int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			// Calculate ratios of height and width to requested height and
			// width
			final int heightRatio = Math.round((float) height
					/ (float) reqHeight);
			final int widthRatio = Math
					.round((float) width / (float) reqWidth);

			// Choose the smallest ratio as inSampleSize value, this will
			// guarantee
			// a final image with both dimensions larger than or equal to the
			// requested height and width.
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}

		return inSampleSize;
	}

	/**
	 * Decodes in two passes. The first reads only the dimensions, then the file is decoded again
	 * with the sample size worked out from those dimensions and the screen size.
	 */
	@SuppressLint("NewApi")
	private Bitmap loadImage(String path) {
		int[] maxSize = new int[1];
		// The GL texture limit is only logged and takes no part in the sizing.
		GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0);
		Debugger.debug("DOWNLOAD", "MAX OpenGL Texture Size: " + maxSize[0]);
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		bmOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bmOptions);
		int photoH = bmOptions.outHeight;
		int photoW = bmOptions.outWidth;

		Display display = this.getWindowManager().getDefaultDisplay();

		int width = 0;
		int height = 0;
		// Display.getSize is missing on older platforms, which raise NoSuchMethodError, so the
		// older getWidth and getHeight are used there.
		try {
			Point size = new Point();
			display.getSize(size);
			width = size.x;
			height = size.y;
		} catch (NoSuchMethodError e) {
			width = display.getWidth();
			height = display.getHeight();
		}

		bmOptions.inSampleSize = calculateInSampleSize(bmOptions, width, height);
		bmOptions.inJustDecodeBounds = false;
		// These flags let older Android versions reclaim the decoded pixel memory and share the
		// input.
		bmOptions.inPurgeable = true;
		bmOptions.inInputShareable = true;
		return BitmapFactory.decodeFile(path, bmOptions);
	}

	/**
	 * Lets anonymous listeners and tasks reach the activity, since inside them this is the inner
	 * object.
	 */
	public Activity getActivity() {
		return this;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onStart() {
		super.onStart();
		// Reports a screen view to analytics each time the activity starts.
		GoogleAnalyticsHelper.getInstance().trackView(this, "ComposeMessage");
	}

	@Override
	public void onBackPressed() {
		// Unregistering throws IllegalArgumentException when the receiver is not registered; that
		// case is ignored.
		try {
			unregisterReceiver(BaseWrapper.getBelrirexDownloadManager());
		} catch (IllegalArgumentException e) {
		}
		super.onBackPressed();
		// Plays the slide-out animation after the activity finishes.
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}

	@Override
	protected void onDestroy() {
		if (timer != null)
			timer.cancel();
		BaseWrapper.getBelrirexDownloadManager().removeListener(this);
		super.onDestroy();
	}

	/**
	 * Background Async Task to Load Image by taking path of the image
	 * */
	class ShowImage extends AsyncTask<String, Void, Bitmap> {

		/**
		 * The constructor shows the loading dialog at once, so it is visible before decoding
		 * begins.
		 */
		private ProgressDialog dialog = new ProgressDialog(
				ImageViewerActivity.this);

		public ShowImage() {
			dialog.setMessage(getString(R.string.loading_message));
			dialog.setCancelable(false);
			dialog.show();
		}

		/**
		 * getting Large Image
		 * */
		protected Bitmap doInBackground(String... fileName) {
			// Decoding runs off the UI thread; only the first argument is used.
			return loadImage(fileName[0]);
		}

		/**
		 * After completing background task Dismiss Progress Dialog and show the
		 * image in UI
		 * */
		@Override
		protected void onPostExecute(Bitmap bitmap) {
			touchImageView.setImageBitmap(bitmap);
			// Any exception from dismissing the dialog is swallowed, and the reference is always
			// cleared.
			try {
				if ((dialog != null) && dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (final IllegalArgumentException e) {

			} catch (final Exception e) {

			} finally {
				dialog = null;
			}
		}
	}

	@Override
	public void onDownloadComplete(long downloadID) {
		// Events for any other download ID are ignored.
		if (this.downloadID == downloadID) {

			Debugger.debug("DOWNLOAD", "File document: "
					+ imageDocument.getName());
			// The file is looked up in the public Downloads directory under the name produced by
			// BelrirexDownloadManager.parseFileName.
			File file = new File(Environment.getExternalStorageDirectory()
					+ "/" + Environment.DIRECTORY_DOWNLOADS, BelrirexDownloadManager
					.parseFileName(imageDocument.getName()));
			String fileName = file.getAbsolutePath();
			Debugger.debug("DOWNLOAD", "FileName downloaded: " + fileName
					+ "(" + file.exists() + ")");

			// Polling and both dialogs are closed first, including a pending cancel confirmation,
			// before the downloaded file is decoded and recorded in the database.
			timer.cancel();
			pDialog.dismiss();
			if (alertDialog != null)
				alertDialog.dismiss();
			new ShowImage().execute(fileName);
			AndroidUtils.saveDownloadedFileInfoToDataBase(getActivity(), imageDocument);
		}

	}

	@Override
	public void onDownloadError(long downloadID, int reason) {
		// Takes the same cleanup as on completion, shows a failure toast and leaves through
		// onBackPressed, which also unregisters the receiver.
		if (this.downloadID == downloadID) {
			Debugger.debug("DOWNLOAD", "Download error: " + downloadID);
			Debugger.debug("DOWNLOAD", "Download error reason: " + reason);
			timer.cancel();
			pDialog.dismiss();
			if (alertDialog != null)
				alertDialog.dismiss();
			Toast.makeText(this, R.string.download_failure,
					Toast.LENGTH_SHORT).show();
			onBackPressed();
		}

	}

}
