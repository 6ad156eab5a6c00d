/*
 * A Volley GET request that works out its final URL and headers once, in the constructor,
 * according to the request type. API requests are built as scribe OAuth requests with the
 * parameters as query string entries, and are signed with the access token and secret. The signed
 * URL and headers are then kept. EXTENSION_API requests put the access token first and then append
 * each parameter, while EXTERNAL requests only append the parameters. getUrl and getHeaders hand
 * Volley these stored values instead of the URL passed to the superclass.
 */
package com.belrirex.android.api.wrappers;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

import org.scribe.model.OAuthRequest;
import org.scribe.model.Token;
import org.scribe.model.Verb;

public class ApiGetRequest extends ApiRequest {

	private String requestUrl = null;
	private Map<String, String> requestHeaders = null;

    public ApiGetRequest(ApiRequestTypes apiRequestType, 
    					 String url, 
    					 Map<String, String> parameters, 
    					 String accessToken, 
    					 String accessSecret, 
    					 Response.Listener<String> listener,
    			         Response.ErrorListener errorListener) {
		
        // The superclass constructor stores the request type and, for API requests, the endpoint
        // provider that getOauthService needs. It must therefore run before the URL is built.
        super(apiRequestType, Method.GET, url, accessToken, accessSecret, listener, errorListener);
        
        buildRequestUrl(url, parameters);
    }
    
    private void buildRequestUrl(String url, Map<String, String> parameters) {
    	
    	if (this.getApiRequestType() == ApiRequestTypes.API) {

    		//If it is a main API endpoint, sign the request.
    		
        	//Build OAuth request.
        	OAuthRequest request = new OAuthRequest (Verb.GET, url);
            request.setConnectionKeepAlive(true);
            
            //Add arguments.
            if (parameters != null) {
            	
                Iterator<String> keys = parameters.keySet().iterator();
                String key = null;
                
                while (keys.hasNext()) {
                    key = keys.next();
                    request.addQuerystringParameter(key, parameters.get(key));
                }
            }

            //Sign the request.
            this.getOauthService().signRequest(new Token (this.getAccessToken(), this.getAccessSecret()), request);
        	
            // The URL and headers are read only after signRequest, so they include the OAuth data
            // added by signing.
            this.requestUrl = request.getCompleteUrl();
            this.requestHeaders = request.getHeaders();
        	
        } else if (this.getApiRequestType() == ApiRequestTypes.EXTENSION_API) {
        	
        	//If it is an extension API, add the access_token as a parameter.
        	
        	try {
        	
	        	StringBuilder argumentsQuery = new StringBuilder();
	        	// The token is appended without encoding.
	        	argumentsQuery.append("?access_token=");
	        	argumentsQuery.append(this.getAccessToken());
	        	
	        	if (parameters != null) {
	        		
	                Iterator<String> keys = parameters.keySet().iterator();
	                String key = null;
	                
					while (keys.hasNext()) {
	                    key = keys.next();
	                    // Keys are appended as given, while values are URL-encoded with
	                    // getParamsEncoding, in the map's iteration order. For example, token t
	                    // and {q: "a b"} give url + "?access_token=t&q=a+b".
	                    argumentsQuery.append("&" + key + "=" + URLEncoder.encode(parameters.get(key), this.getParamsEncoding()));
	                }
	            }
	        	
	        	this.requestUrl = url + argumentsQuery.toString();
	        	this.requestHeaders = null;
        	
        	} catch (UnsupportedEncodingException uee) {
                // Turns the checked encoding exception into an unchecked one, so the constructor
                // needs no throws clause.
                throw new RuntimeException("Encoding not supported: " + this.getParamsEncoding(), uee);
            }

        } else {
        	
        	//Append the args to the URL.
        	
        	try {
            	
	        	StringBuilder argumentsQuery = new StringBuilder();
	        	// The first parameter gets "?" and each later one "&". For example, {a: "1", b: "x
	        	// y"} in iteration order gives url + "?a=1&b=x+y", while null or empty parameters
	        	// leave the URL unchanged.
	        	String keyHeader    = "?";
	        	
	        	if (parameters != null) {
	        		
	                Iterator<String> keys = parameters.keySet().iterator();
	                String key = null;
	                
					while (keys.hasNext()) {
	                    key = keys.next();
	                    argumentsQuery.append(keyHeader + key + "=" + URLEncoder.encode(parameters.get(key), this.getParamsEncoding()));
	                    keyHeader = "&";
	                }
	            }
	        	
	        	this.requestUrl = url + argumentsQuery.toString();
	        	this.requestHeaders = null;
	        	
	        	
	        	
				
        	} catch (UnsupportedEncodingException uee) {
                throw new RuntimeException("Encoding not supported: " + this.getParamsEncoding(), uee);
            }
        	
        }
    	
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
    	
    	// Extension and external requests store null headers, so Volley is given an empty map
    	// instead.
    	return (this.requestHeaders != null ? this.requestHeaders : Collections.<String, String>emptyMap());
    	
    }
    
    @Override
    public String getUrl(){
    	
    	// Volley reads the URL through this method, so the built URL with its query string
    	// replaces the one given to the superclass.
    	return this.requestUrl;
    	
    }
}
