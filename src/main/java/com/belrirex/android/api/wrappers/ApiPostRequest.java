/*
 * A Volley POST request that prepares its URL, headers and body arguments in the constructor
 * according to the request type. API requests are signed as scribe OAuth requests whose parameters
 * go into the body. For these, the signed URL, the headers and scribe's encoded body string are
 * kept, and getBody sends that string as bytes. Other request types keep the given URL, send two
 * fixed headers, and have getBody form-encode the raw parameter map itself with its keys sorted.
 * Both paths produce UTF-8 bytes.
 */
package com.belrirex.android.api.wrappers;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.scribe.model.OAuthRequest;
import org.scribe.model.Token;
import org.scribe.model.Verb;

public class ApiPostRequest extends ApiRequest {
	
	/**
	 * Same charset as the superclass default; it is used for the body bytes and returned by
	 * getParamsEncoding.
	 */
	private static final String PARAMS_ENCODING = "utf-8"; 
	
	private String requestUrl = null;
	private Map<String, String> requestHeaders = null;
	/**
	 * The map as passed to the constructor, returned by getParams and encoded by getBody for
	 * non-API requests.
	 */
	private Map<String, String> requestArguments = null;
	
	/**
	 * Set only in the API branch, after signing; getBody turns it into bytes for API requests.
	 */
	private String requestEncodedArguments = null;

    public ApiPostRequest(ApiRequestTypes apiRequestType,
    					  String url, 
    					  Map<String, String> parameters,
    			          String accessToken, 
    			          String accessSecret, 
    			          Response.Listener<String> listener,
    			          Response.ErrorListener errorListener) {
        
        super(apiRequestType, Method.POST, url, accessToken, accessSecret, listener, errorListener);
        
        this.requestArguments = parameters;
        
        buildRequestUrl(url, parameters);
    }
    
    private void buildRequestUrl(String url, Map<String, String> parameters) {
    	
    	if (this.getApiRequestType() == ApiRequestTypes.API) {
    	
    		//If it is a main API endpoint, sign the request.
    		
        	//Build OAuth request.
        	OAuthRequest request = new OAuthRequest (Verb.POST, url);
            request.setConnectionKeepAlive(true);
            
            //Add arguments.
            if (parameters != null) {
            	
                Iterator<String> keys = parameters.keySet().iterator();
                String key = null;
                
                while (keys.hasNext()) {
                    key = keys.next();
                    // Added as body parameters, not query parameters, so they are part of the
                    // signed request and of the body string read below.
                    request.addBodyParameter(key, parameters.get(key));
                }
            }

            //Sign the request.
            this.getOauthService().signRequest(new Token (this.getAccessToken(), this.getAccessSecret()), request);
        	
            this.requestUrl = request.getCompleteUrl();
            this.requestHeaders = request.getHeaders();
            this.requestEncodedArguments = request.getBodyContents();
        	
        } else {
        	
        	//Unsigned request (extension or external API): only
        	//add the necessary HTTP headers.
        	
        	this.requestUrl = url;
    		this.requestHeaders = new HashMap<String, String>();
    		this.requestHeaders.put("Accept", "*/*");
    		// Unsigned requests keep the constructor URL and carry only these two headers; their
    		// parameters travel in the body built by customEncodeBodyParameters.
    		this.requestHeaders.put("X-Belrirex-Params-Encoded-API", "true");
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
    	
    	return (this.requestHeaders != null ? this.requestHeaders : Collections.<String, String>emptyMap());
    	
    }
    
    @Override
    public String getUrl(){
    	
    	return this.requestUrl;
    	
    }
    
    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        
    	return this.requestArguments;
    }

    @Override
    protected String getParamsEncoding() {
        return PARAMS_ENCODING;
    }

    @Override
    public String getBodyContentType() {
    	
    	// Volley's default here is the form-urlencoded type with the charset from
    	// getParamsEncoding, which is utf-8 in this class.
    	return super.getBodyContentType();
    }

    @Override
    public byte[] getBody() throws AuthFailureError 
    {
    	byte[] body = null;
    	
    	if (this.getApiRequestType() == ApiRequestTypes.API) {
    		
    		try 
        	{
        		//If it is a main API endpoint, the body is encoded as a string
        		//by the scribe library, so use that argument.
        		
    			body = this.requestEncodedArguments.getBytes(this.getParamsEncoding());
        		
        	} 
        	
        	catch (UnsupportedEncodingException uee) 
        	{
                throw new RuntimeException("Encoding not supported: " + this.getParamsEncoding(), uee);
            }
        	
    	} else {
    		
    		//For the other cases, encode the parameters with the custom encoder.
    		
    		Map<String, String> params = this.getParams();
            
    		// A null or empty parameter map leaves the body null, so the POST goes out without a
    		// body.
    		if ((params != null) && (params.size() > 0)) {
                
            	body = this.customEncodeBodyParameters(params, PARAMS_ENCODING);
            }
    	}
    	
    	return body;
    }
    
    /**
     * Encodes the map as key=value pairs joined by "&", with both keys and values URL-encoded; for
     * example {b: "2", a: "x y"} becomes "a=x+y&b=2". Each value is passed to URLEncoder.encode,
     * so values must be non-null.
     */
    private byte[] customEncodeBodyParameters(Map<String, String> params, String paramsEncoding) {
    	
    	StringBuilder encodedParams = new StringBuilder();
    	
        try 
        {
        	//Gather key-value pairs and sort them by the 
        	//string representation of the key.
        	
        	String keyHeader = "";
            // A TreeSet orders the keys in natural String order, so the same map always gives the
            // same body whatever its iteration order.
            SortedSet<String> keys = new TreeSet<String>(params.keySet());
            
            for (String key : keys) {
            	
            	String value = params.get(key);
            	
                encodedParams.append(keyHeader);
                encodedParams.append(URLEncoder.encode(key, paramsEncoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(value, paramsEncoding));
                
                keyHeader = "&";
            }
            
            return encodedParams.toString().getBytes(paramsEncoding);
        } 
        
        catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }
}
