/*
 * Entry screen that shows the splash, starts crash reporting and records the application context,
 * then routes the user onward at once. If a stored session exists and, when periodic rechecks are
 * enabled, its last login is not older than the configured minutes, the main application starts.
 * Otherwise LoginActivity opens, carrying a VIEW intent's data URI as EXTRA_AUTOLOGIN.
 * onActivityResult runs the same session check again.
 */
package com.belrirex.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;
import com.belrirex.android.R;
import com.belrirex.android.application.WrappersManager;
import com.belrirex.android.application.BelrirexApplication;
import com.belrirex.android.configuration.PluggableFeatures;
import com.belrirex.android.configuration.TargetConfiguration;
import com.belrirex.android.debug.Debugger;

import java.util.Date;

public class InitActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		try
		{
			// A failure to start crash reporting is only logged, so startup continues.
			Crashlytics.start(this);
		}
		catch(Exception e)
		{
			Debugger.error(InitActivity.class.getName(), e.getMessage());
		}
		
		// Set before anything reads BelrirexApplication.getContext.
		BelrirexApplication.setContext(this);
		
		this.setContentView(R.layout.splash);
			
		// Establecemos el tamaño de la pantalla LAYOUT principal según el de disposit.
		if(!LoginActivity.isTablet(InitActivity.this))
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			
		checkSession();
	}
	
	@Override
	public void onBackPressed()
	{
		// The back button is ignored on this screen
	}
	
	/**
	 * Unlike onSessionUnavailable, this does not call finish.
	 */
	private void onSessionAvailable()
	{
		// If we have a valid session we jump to the baseactivity for this session
		LoginActivity.startApplication(InitActivity.this, null);
	}

	private void onSessionUnavailable()
	{
		// We extract the auto-login path (in case we received it in the intent)
		Uri autoLoginPath = extractAutologinPath();
		
		Intent loginActivityIntent = new Intent(this, LoginActivity.class);
		
		if (autoLoginPath != null)
			loginActivityIntent.putExtra("EXTRA_AUTOLOGIN", autoLoginPath.toString());
		
		this.startActivity(loginActivityIntent);
		// Finishing removes the splash, so going back from the login screen does not return here.
		this.finish();
	}
	
	private Uri extractAutologinPath()
	{
		Uri autoLoginPath = null;
	
		Intent intent = this.getIntent();
		
		// Only a VIEW intent with data counts as an auto-login link; any other launch yields null
		// and no extra is added.
		if (intent != null && intent.getAction() != null && intent.getAction().equals(Intent.ACTION_VIEW) && intent.getData() != null)
			autoLoginPath = intent.getData();
			
		return(autoLoginPath);
	}
	
	private void checkSession()
	{
		boolean isSessionValid = false;
		
		if(WrappersManager.getAuthenticationWrapper(this).existsCurrentSession())
			isSessionValid = true;
		
		if(isSessionValid)
		{
			Boolean shouldRecheckCredentials = false;
			
			//If the strategy is to recheck credentials in a periodic way
			if(TargetConfiguration.getConfiguration().isPluggableFeatureEnabled(PluggableFeatures.AUTHENTICATION_RECHECK_CREDENTIALS))
			{
				// Same minute conversion as in the resume check: 150000 ms gives 2 minutes. A
				// recheck is due only when that strictly exceeds the limit, and then the session
				// is treated as unavailable.
				long timeSinceLastLogin = (new Date()).getTime() - WrappersManager.getAuthenticationWrapper(this).getLastLoginTime();
				
				if (timeSinceLastLogin != 0)
					timeSinceLastLogin = (long) ((timeSinceLastLogin) / 1000.0) / 60;
				
				if(timeSinceLastLogin>TargetConfiguration.getConfiguration().getAuthenticationRecheckTimeInMinutes())
				{
					shouldRecheckCredentials = true;
				}
			}
			
			if(shouldRecheckCredentials)
			{
				this.onSessionUnavailable();
			}
			else
			{
				this.onSessionAvailable();
			}
		}
		else
		{
			this.onSessionUnavailable();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Debugger.debug("DEBUG","On Activity Result en " + this.getClass().toString());
		
		// Returning from any launched activity checks the session again and routes accordingly.
		checkSession();
		
	}
}
