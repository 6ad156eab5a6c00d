/*
 * Loads the app store catalogue from an external URL taken from the global configuration and
 * delivers it asynchronously as a list of AppStoreApp. The request is marked EXTERNAL and sends no
 * query parameters. The inner listener parses the whole body into an AppStoreResponse and forwards
 * its apps. Failures from the network check, the transport or parsing all reach the caller's
 * onFailed.
 */
package com.belrirex.android.api.wrappers.appstore;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.belrirex.android.api.configuration.ApiConfiguration;
import com.belrirex.android.api.objects.apps.AppStoreApp;
import com.belrirex.android.api.objects.apps.AppStoreResponse;
import com.belrirex.android.api.wrappers.ApiListener;
import com.belrirex.android.api.wrappers.ApiRequestTypes;
import com.belrirex.android.api.wrappers.BaseWrapper;

import java.util.List;

/**
 * Wrapper to use the AppStore Services
 */
public class AppStoreWrapper extends BaseWrapper
{
    
	/**
	 * Initialize a new instance of AppStoreWrapper
	 * @param context
	 * 			Context of Application
	 */
    public AppStoreWrapper(Context context)
    {
    	super(context);
    }
    
	/**
	 * Get Data
	 * @param listener
	 * 				Response callback
	 */
    public void getApps(final ApiListener<List<AppStoreApp>> listener)
    {
        if (isNetworkAvailable(context))
        {
        	makeGetRequest(ApiRequestTypes.EXTERNAL, ApiConfiguration.getConfiguration().getAppStoreCheckURL(), null, new ApiListener<String>()
            {
                @Override
                public void onResponse(String result) 
                {
                    try
                    {	                    	
                    	// The body goes straight to the parser, and any exception from it or from
                    	// the caller's onResponse is caught below.
                    	AppStoreResponse apps = getMapper().readValue(result, new TypeReference<AppStoreResponse>(){});
                        listener.onResponse(apps.getApps());
                    }
                    catch(Exception ex)
                    {   
                    	// Because this refers to the anonymous inner listener here, the error is
                    	// logged under that listener's class name before the caller is told.
                    	ApiConfiguration.error(this.getClass().getName(), ex.getMessage(), ex);
                        listener.onFailed(ex.getMessage(), ex);
                    }                        
                }
                @Override
                public void onFailed(String error, Throwable ex)
                {
                    listener.onFailed(error, ex);
                }
            });
        }
        else listener.onFailed("No network available", new Exception("No network available")); 
    }
}
