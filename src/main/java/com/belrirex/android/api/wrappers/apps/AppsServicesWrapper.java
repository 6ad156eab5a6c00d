/*
 * Fetches the user's apps and services asynchronously and delivers them to a caller's listener as
 * a list of AppsService. getApps checks network availability first, then issues a GET through the
 * inherited request helper with a fixed page size. An inner listener parses the returned JSON
 * string into an ApiResponse wrapper and forwards its elements. Every failure path, whether no
 * network, a null body, a parse error or a transport failure, ends in the caller's onFailed.
 */
package com.belrirex.android.api.wrappers.apps;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.belrirex.android.api.objects.ApiResponse;
import com.belrirex.android.api.wrappers.ApiListener;
import com.belrirex.android.api.wrappers.ApiRequestTypes;
import com.belrirex.android.api.wrappers.BaseWrapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class to call AppServices Endpoints
 */
public class AppsServicesWrapper extends BaseWrapper
{
	   
	/**
	 * Initialize a new instance of the AppsServicesWrapper
	 * @param context
	 * 			Context of Application
	 */
    public AppsServicesWrapper(Context context)
    {
    	super(context);
    }
    
	/**
	 * Get User Apps and Services
	 * @param listener
	 * 			Response callback
	 */
    public void getApps(final ApiListener<List<AppsService>> listener)
    {
        if (isNetworkAvailable(context))
        {
        		Map<String,String> parameters = new HashMap<String,String>();
        		// Only itemsPerPage is sent, with no page number, so this call asks for a single
        		// page of up to 50 entries.
        		parameters.put("itemsPerPage", "50");
        		
        		makeGetRequest(ApiRequestTypes.API, buildEndopoint("/api/v1/rest/users/apps"), parameters, new ApiListener<String>()
                {
                    @Override
                    public void onResponse(String result) 
                    {
                        try
                        {
                            // A null body is reported as a failure with its own message instead of
                            // being passed to the parser.
                            if(result != null)
                            {
                            	ApiResponse<AppsService> apiResp = getMapper().readValue(result, new TypeReference<ApiResponse<AppsService>>(){});
                                listener.onResponse(apiResp.getElements());
                            }
                            else listener.onFailed("No response received", new Exception("No response received"));
                        }
                        catch(Exception ex)
                        {
                            // Parse errors, and any exception thrown by the caller's onResponse,
                            // land here and are reported through onFailed.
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
