/*
 * Logs the user out. A non-cancelable progress dialog is shown while the background step clears
 * session data, the notification counter, user-sync preferences and the image cache. Then the
 * current activity finishes and the login screen opens. The context must be an Activity, because
 * it is cast to one for the application, finish and startActivity.
 */
package com.belrirex.android.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.belrirex.android.R;
import com.belrirex.android.activities.LoginActivity;
import com.belrirex.android.activities.mobile.MainActivityMobile;
import com.belrirex.android.api.cache.ImageCacheManager;
import com.belrirex.android.application.BelrirexApplication;
import com.belrirex.android.configuration.AppPreferences;
import com.belrirex.android.debug.Debugger;
import com.belrirex.android.session.Session;

public class LogoutTask extends AsyncTask<Void, Boolean, Boolean>  {
	
	Context context;
    private ProgressDialog progressDlg;
	BelrirexApplication app;
	
	public LogoutTask(Context context){
		this.context = context;
	}
	
	@Override 
    protected void onPreExecute() {
		progressDlg = new ProgressDialog(context);
		progressDlg.setMessage(context.getString(R.string.loading_logout));
		progressDlg.setCancelable(false);
		progressDlg.show();
		app = (BelrirexApplication) ((Activity)context).getApplication();
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		boolean succeed = false;

		try {
			
			// This also unregisters push notifications and may reset the database, all on this
			// background thread.
			Session.sharedInstance().restartSessionInformation();
			
			// Restart the notification number
			MainActivityMobile.notificationsNum = 0;
			
			AppPreferences prefs = new AppPreferences(context);
		    prefs.setisAllUsersUpdated(false);
		    // Puts the stored user-list paging and last-update date back to their starting values.
		    prefs.setLastPageUsers(0);
		    prefs.setLastDayUsersUpdated("2000-01-01");
			
			ImageCacheManager.getInstance().clearCache();
			succeed = true;
						
		} catch (Exception e) {
			// Failures are only logged. onPostExecute ignores the result and goes to the login
			// screen either way.
			Debugger.debug(context.getResources().getString(R.string.error_connection));
			succeed = false;
		}
		
		return succeed;
	}

	@Override 
	protected void onPostExecute(Boolean result) 
	{
        if (progressDlg != null)
            progressDlg.dismiss();

        ((Activity)context).finish();

        // Go to Login
        Intent intent = new Intent();
		intent.setComponent(new ComponentName(context,LoginActivity.class));
	    ((Activity)context).startActivity(intent);

	}
}
