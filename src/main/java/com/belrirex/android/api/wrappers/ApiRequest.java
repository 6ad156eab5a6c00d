/*
 * The base Volley request, which returns the response body as a string and holds the settings
 * shared by ApiGetRequest and ApiPostRequest. These settings are the request type, the access
 * token and secret, and, for API requests only, the endpoint provider used to build a scribe OAuth
 * service. The subclasses build their URLs and headers in their own constructors, after this
 * constructor has set these fields. Responses are decoded as UTF-8 text and passed to the listener
 * given at construction.
 */
package com.belrirex.android.api.wrappers;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.belrirex.android.api.endpoints.EndpointProvider;
import com.belrirex.android.api.endpoints.EndpointProviderFactory;
import com.belrirex.android.api.oauth.OauthEndpoint;

import java.io.UnsupportedEncodingException;

import org.scribe.builder.ServiceBuilder;
import org.scribe.oauth.OAuthService;

public class ApiRequest extends Request<String> {
    
    /** Default charset for the requests. */
	protected static final String PROTOCOL_CHARSET = "utf-8";
	
	private String accessToken = null;
	private String accessSecret = null;

    /** Content type for the string body **/
    private static final String PROTOCOL_CONTENT_TYPE =
            String.format("application/x-www-form-urlencoded; charset=%s", PROTOCOL_CHARSET);
    
    protected EndpointProvider endpointProvider = null;
    
    private ApiRequestTypes apiRequestType = ApiRequestTypes.API;
    
    private final Response.Listener<String> listener;

    
    protected ApiRequest(ApiRequestTypes apiRequestType, int method,
    		
    					 String url, 
              			 String accessToken, 
    					 String accessSecret,
              	         Response.Listener<String> listener, 
              	         Response.ErrorListener errorListener) {
    	
        super(method, url, errorListener);
        
        this.apiRequestType = apiRequestType;
        
        if (this.getApiRequestType() == ApiRequestTypes.API) {
        	
        	// Only API requests get a provider. getOauthService reads its consumer key and secret,
        	// so it can be used only for that type.
        	this.endpointProvider = EndpointProviderFactory.getSharedInstance();
        }

        this.listener = listener;
        this.accessToken = accessToken;
        this.accessSecret = accessSecret;
    }

   /**
    * API and EXTENSION_API requests get the token as it was passed in, which may be null.
    */
   protected String getAccessToken() {
    	
    	// External requests get an empty token.
    	return (this.apiRequestType != ApiRequestTypes.EXTERNAL ? this.accessToken : "");
    }
    
    protected String getAccessSecret() {
    	
    	return this.accessSecret;
    }
    
    public Response.Listener<String> getListener() {
    	
        return listener;
    }

    @Override
    protected void deliverResponse(String response) {
        getListener().onResponse(response);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) 
    {
    	Response<String> parsedResponse = null;
    	
        try
        {
            // The bytes are always decoded as UTF-8, regardless of any charset in the response
            // headers, while the cache entry still comes from the headers through
            // HttpHeaderParser.
            String jsonString =
                new String(response.data, "utf-8");
            
            parsedResponse = Response.success(jsonString, HttpHeaderParser.parseCacheHeaders(response));
        } 
        catch (UnsupportedEncodingException e) 
        {
        	// Java requires UTF-8 to be supported, so this branch is not expected to run; it wraps
        	// the failure in a Volley ParseError.
        	parsedResponse = Response.error(new ParseError(e));
        } 
         
        return parsedResponse;
    }
    
    protected OAuthService getOauthService() {
    	
    	// A new scribe service is built on each call, with OauthEndpoint as the provider class and
    	// the consumer key and secret from the endpoint provider.
    	ServiceBuilder builder = new ServiceBuilder()
        .provider(OauthEndpoint.class)
        .apiKey(this.endpointProvider.getConsumerKey())
        .apiSecret(this.endpointProvider.getConsumerSecret());
    	
    	return builder.build();
    }
    
    @Override
    protected String getParamsEncoding() {
        return PROTOCOL_CHARSET;
    }
    
    protected ApiRequestTypes getApiRequestType() {
    	
    	return this.apiRequestType;
    }
}
