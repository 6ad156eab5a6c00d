/*
 * Checks whether a newer build of the running app is listed by the app store service and, if the
 * user agrees, downloads and opens it. checkUpdate reads the installed versionCode and starts an
 * asynchronous getApps request. The response handler picks the entry whose code equals the
 * configured app store code. When that entry's internal version is higher, it stores the entry's
 * URL, name and version in fields and shows a confirmation dialog. Accepting calls downloadAPK,
 * which registers this object with the shared download manager, starts the download and has a
 * timer copy its progress into a dialog. The manager's completion or error callback, matched
 * against the stored download id, closes the dialog and stops the timer, and on completion the
 * file is opened. The context must be an Activity, because it is cast to one for UI-thread work
 * and for opening the file.
 */
package com.belrirex.android.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import com.belrirex.android.R;
import com.belrirex.android.api.downloads.BelrirexDownloadManager;
import com.belrirex.android.api.objects.apps.AppStoreApp;
import com.belrirex.android.api.objects.downloads.BelrirexDownload;
import com.belrirex.android.api.wrappers.ApiListener;
import com.belrirex.android.api.wrappers.BaseWrapper;
import com.belrirex.android.api.wrappers.appstore.AppStoreWrapper;
import com.belrirex.android.configuration.TargetConfiguration;
import com.belrirex.android.debug.Debugger;


import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class UpdateApk implements
		BelrirexDownloadManager.BelrirexDownloadCompleteListener,
		BelrirexDownloadManager.BelrirexDownloadErrorListener {

	/**
	 * Taken from the matching app's current_version and used only to build the downloaded file
	 * name.
	 */
	protected String currentVersion;

	private String apkURL;

	private String appName;

	/**
	 * Set by checkUpdate before the request is sent. Until then it is 0, so any positive server
	 * version would count as newer.
	 */
	private int versionCodeDevice;

	private Context context;

	/**
	 * The request runs asynchronously, so all follow-up work happens in the listener. A null
	 * response does nothing. Every matching entry with a newer version overwrites the fields and
	 * opens its own dialog.
	 */
	private void getAppsFromWrapper() {
		final AppStoreWrapper appStoreWrapper = new AppStoreWrapper(context);
		appStoreWrapper
				.getApps(new ApiListener<List<AppStoreApp>>() {
					@Override
					public void onResponse(List<AppStoreApp> response) {
						if (response != null) {
							Debugger.info(getClass().getName(),
									response.size() + " application received");
							for (AppStoreApp appStoreApp : response) {
								Debugger.info(getClass().getName(),
										"Checking update for: '"
												+ appStoreApp.getCode() + "' ("
												+ appStoreApp.getInternal_version() + ")");
								// Only the app matching the configured app store code is considered
								if (appStoreApp
										.getCode()
										.equals(TargetConfiguration.getConfiguration().getAppStoreApplicationCode())) {
									// Example: the device has 41 and the server has 42, so
									// isLastVersion returns false and the update dialog is shown.
									if (!isLastVersion(appStoreApp
											.getInternal_version())) {
										Debugger.warning(getClass().getName(), 
												"There is an update available: " + appStoreApp.getInternal_version());

										apkURL = appStoreApp.getInstall_url();
										appName = appStoreApp.getName();
										currentVersion = appStoreApp
												.getCurrent_version();
										updateApp();
									}
								}
							}
						}
					}

					// A failed request is dropped silently: no retry and no message, so the user
					// simply sees no update prompt.
					@Override
					public void onFailed(String exceptionMessage,
							Throwable reason) {

					}
				});
	}

	/**
	 * An equal version counts as up to date (42 against 42 gives true); only a strictly higher
	 * server number triggers an update.
	 */
	private boolean isLastVersion(int serverVersion) {
		if (versionCodeDevice >= serverVersion) {
			return true;
		} else {
			return false;
		}
	}

	public UpdateApk(Context context) {
		this.context = context;
	}

	public void checkUpdate() {
		try {			
			// Without network nothing happens at all, not even a log line.
			if(BaseWrapper.isNetworkAvailable(context)) {
				PackageManager manager = context.getPackageManager();
				PackageInfo info = manager.getPackageInfo(
						context.getPackageName(), 0);
				this.versionCodeDevice = info.versionCode;
	
				Debugger.info(getClass().getName(), 
						"Checking for application updates. Current version is: " + this.versionCodeDevice + 
						" and app update code is: '" + TargetConfiguration.getConfiguration().getAppStoreApplicationCode() + "'");
				
				this.getAppsFromWrapper();
			}
		} catch (PackageManager.NameNotFoundException e) {
			Debugger.error(getClass().getName(),
					"Error getting android version code from device", e);
		}
	}

	/**
	 * Cancelling only closes the dialog and nothing is remembered, so the next checkUpdate call
	 * asks again.
	 */
	private void updateApp() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setMessage(R.string.updateAPK_update_available)
				.setPositiveButton(R.string.btn_accept,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();								
								downloadAPK();
							}
						})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});
		
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	private Timer timer;
	private TimerTask doAsynchronousTask;
	
	private ProgressDialog pDialog;

	/**
	 * -1 means no update download has been started. Both callbacks compare against this id because
	 * the download manager is shared and reports every download to its listeners.
	 */
	private long updateDownloadID = -1;

	@SuppressLint("NewApi")
	private void downloadAPK() {
		BaseWrapper.getBelrirexDownloadManager().addDownloadCompleteListener(this);
		BaseWrapper.getBelrirexDownloadManager().addErrorCompleteListener(this);
		
		// The file name is built as "<appName> <currentVersion>.apk", for example "Foo 2.1.apk".
		final long downloadID = BaseWrapper.getBelrirexDownloadManager().downloadFile(this.apkURL,
				this.appName + " " + this.currentVersion + ".apk", "");
		updateDownloadID = downloadID;
		
		pDialog = new ProgressDialog(context);
		pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// A maximum of 1000 gives the progress bar tenths of a percent; the timer scales the
		// manager's value by 1000 to match, so 0.375 becomes 375.
		pDialog.setMax (1000);
		pDialog.setTitle(R.string.dialog_downloading);
		
		// setProgressNumberFormat exists only from API 11; an empty format blanks the "n/1000"
		// text under the bar.
		if(Build.VERSION.SDK_INT >= 11) {
			pDialog.setProgressNumberFormat("");
		}
		
		// Because the dialog cannot be cancelled, only onDownloadComplete or onDownloadError close
		// it.
		pDialog.setCancelable(false);
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
	
				
		pDialog.show();
		
		// Periodically refresh the progress bar with the download progress
		timer = new Timer();
		// TimerTask runs on the timer's own thread, so the dialog update is posted to the UI
		// thread through the Activity.
		doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            	if(pDialog != null) {
                            		// The bar is full once the manager's returned value reaches
                            		// 1.0.
                            		pDialog.setProgress((int)(BaseWrapper.getBelrirexDownloadManager().getDownloadProgressPercentage(downloadID) * 1000));
                            	} else {
                            		timer.cancel();
                            	}
                            }
                        });
            }
        };
        // The first refresh comes after 250 ms and later ones every 50 ms, until a callback
        // cancels the timer.
        timer.schedule(doAsynchronousTask, 250, 50);
	}

	@Override
	public void onDownloadComplete(long downloadID) {
		if(downloadID != updateDownloadID) {
			return;
		}
		if(pDialog != null) {
			pDialog.dismiss();
		}
		if(timer != null) {
			timer.cancel();
		}
		
		BelrirexDownload download = BaseWrapper.getBelrirexDownloadManager().getDownload(downloadID);
		
		if(download != null) {
			// The file is opened through LauncherGeneric with the context cast to Activity.
			LauncherGeneric.open(download.getFileName(), (Activity)context);
		}	
	}

	@Override
	public void onDownloadError(long downloadID, int reason) {
		if(downloadID != updateDownloadID) {
			return;
		}
		// The same connection message is shown whatever reason code the manager reports.
		Toast.makeText(context, R.string.error_connection, Toast.LENGTH_SHORT).show();
		
		if(pDialog != null) {
			pDialog.dismiss();
		}
		if(timer != null) {
			timer.cancel();
		}
	}

}
