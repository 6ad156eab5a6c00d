/*
 * Hands out one shared instance of each wrapper kind, keeping it in a static field. Each getter
 * builds its wrapper on first use and returns the same object on every later call. The Context
 * from that first call is used, and later contexts are ignored. The getters take no lock.
 */
package com.belrirex.android.application;

import android.content.Context;

import com.belrirex.android.api.wrappers.authentication.AuthenticationWrapper;
import com.belrirex.android.api.wrappers.ooyala.OoyalaWrapper;
import com.belrirex.android.api.wrappers.users.UserWrapper;
import com.belrirex.android.configuration.TargetConfiguration;

/**
 * The utility class Wrappers Manager.
 *
 * This class controls the access to the wrappers.
 */

public class WrappersManager {

	private static AuthenticationWrapper authenticationWrapper = null;
	private static UserWrapper userWrapper = null;
	private static OoyalaWrapper ooyalaWrapper = null;
	
	/**
     * Gets the Authentication Wrapper.
     */
	public static AuthenticationWrapper getAuthenticationWrapper(Context context) {
		if ( authenticationWrapper == null ) {
			authenticationWrapper = new AuthenticationWrapper(context);
		}
		
		return authenticationWrapper;
	}
	
	/**
     * Gets Ooyala wrapper.
     */
	public static OoyalaWrapper getOoyalaWrapper(Context context) {
		if ( ooyalaWrapper == null ) {
			// Reads three values from the target configuration, so this first call must come after
			// the application's onCreate has set it.
			ooyalaWrapper = new OoyalaWrapper(context, 
				TargetConfiguration.getConfiguration().getOoyalaConfigurationUrl(), 
				TargetConfiguration.getConfiguration().getOoyalaDetectionSuffix(), 
				TargetConfiguration.getConfiguration().getBelrirexThumbnailsUrl());
			// The wrapper loads its configuration only here, once, when it is created; later calls
			// reuse that result.
			ooyalaWrapper.loadOoyalaConfiguration();
		}
		
		return ooyalaWrapper;
	}
	
	/**
     * Gets the User Wrapper.
     */
	public static UserWrapper getUserWrapper(Context context) {
		if ( userWrapper == null ) {
			userWrapper = new UserWrapper(context);
		}
		
		return userWrapper;
	}
	
}
