/*
 * Logs a user in through an OAuth-style token exchange and keeps the resulting session.
 * authenticateCredentials runs the steps in a fixed order. It fetches a request token, posts the
 * username, password and request token to a no-browser authorization endpoint whose success
 * response carries the user id in a header, and then exchanges the request token for an access
 * token. Only when every step succeeds are the access token, secret, user id and login time stored
 * on the wrapper and the session saved. Each failing step maps to its own
 * AuthenticationResponseErrors value, and the method returns a response object instead of
 * throwing.
 */
package com.belrirex.android.api.wrappers.authentication;

import android.content.Context;

import com.belrirex.android.api.configuration.ApiConfiguration;
import com.belrirex.android.api.objects.authentication.AuthenticationResponse;
import com.belrirex.android.api.objects.authentication.AuthenticationResponseErrors;
import com.belrirex.android.api.utils.network.NetResponseData;
import com.belrirex.android.api.wrappers.BaseWrapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.scribe.model.Token;

/**
 * Api wrapper to do the authentication to the service
 */
public class AuthenticationWrapper extends BaseWrapper
{   
    
    /**
     * Initialize a new instance of the AuthenticationWrapper class
     * @param context
     * 				Context of Application
     */
    public AuthenticationWrapper(Context context)
    {
    	super(context);
    }
        
    /**
     * Authenticate to user credentials
     * @param userName
     * 			Name of User
     * @param password
     * 			User Password
     * @return Object with Authentication Response
     */
    public AuthenticationResponse authenticateCredentials(String userName, String password)
    {
        // The response object is filled in on every path and returned at the end, so callers
        // inspect its state rather than catching exceptions.
        AuthenticationResponse response = new AuthenticationResponse();
        
        try    
    	{    
            Token requestToken = getRequestToken();
     	    
            if (requestToken != null)
            {       
                try
                {
                    // A null or empty user id from checkCredentials means the login was rejected,
                    // and both cases are reported as INVALID_CREDENTIALS below.
                    String userID = checkCredentials(userName, password, requestToken);
                    
                    if (userID != null && userID.length() > 0)
                    {
                    	// The access token is requested with the same request token that was just
                    	// sent along with the credentials, so these two calls must stay in this
                    	// order.
                    	Token accessToken = getAccessToken(requestToken);
                    	
    	                if (accessToken != null)
    	                {    	
                            setAccessToken(accessToken.getToken());
                            setAccessSecret(accessToken.getSecret());
                            setUserAppId(userID);
                            setLastLoginTime(new Date().getTime());
                            
                            // This runs only after all four setters, so the session it saves sees
                            // this login's token, secret, user id and time.
                            super.saveSession();

        	                response.setSucceed();
    	                }
    	                else response.setFailed(AuthenticationResponseErrors.ERROR_GET_ACCESS_TOKEN, "");
                    }
                    else response.setFailed(AuthenticationResponseErrors.INVALID_CREDENTIALS, "");
    	        }    	        
    			catch(Exception ex)
    			{
    			    // Any exception after a request token was obtained, whether from
    			    // checkCredentials, getAccessToken or saveSession, is reported as
    			    // ERROR_NO_BROWSER_AUTHORIZATION; the cause is logged separately when present.
    			    ApiConfiguration.error("com.belrirex.android.api", "Authentication error", ex);
    			    if (ex.getCause() != null) ApiConfiguration.error("com.belrirex.android.api", "Authentication error", ex.getCause());
    			    
    				response.setFailed(AuthenticationResponseErrors.ERROR_NO_BROWSER_AUTHORIZATION, ex.getMessage());
    			}
            }
            else response.setFailed(AuthenticationResponseErrors.ERROR_GET_REQUEST_TOKEN, "");
    	}        
    	catch (Exception ex)
    	{   	       
    	    // The later steps have their own catch, so this is reached when getRequestToken
    	    // throws, and it maps to UNHANDLED_EXCEPTION.
    	    ApiConfiguration.error("com.belrirex.android.api", "Authentication error", ex);
    	    if (ex.getCause() != null) ApiConfiguration.error("com.belrirex.android.api", "Authentication error", ex.getCause());
    	    
    		response.setFailed(AuthenticationResponseErrors.UNHANDLED_EXCEPTION, ex.getMessage());
    	}

    	return response;
    }
        
    /**
     * Get request token from API
     * @return Request token
     */
    public Token getRequestToken()
    {
    	// Delegates to the OAuth service from the base class; authenticateCredentials treats a
    	// null return as ERROR_GET_REQUEST_TOKEN.
    	return getOauthService().getRequestToken();
    }
        
    /**
     * Verify if the user credentials are valid or not 
     * @param userName
     * 			Name of User
     * @param password
     * 			User Password
     * @param requestToken
     * 				Request Token
     * @return User identifier if the credentials are valid, null in other case
     */
    public String checkCredentials(String userName, String password, Token requestToken)
    {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("username", userName));
        nameValuePairs.add(new BasicNameValuePair("password", password));
        nameValuePairs.add(new BasicNameValuePair("request_token", requestToken.getToken()));

        // The credentials go as form fields in a POST, and the user id comes back in a response
        // header rather than in the body.
        NetResponseData response = networkUtils.sendPostRequest(buildEndopoint("/tokenservice/oauth/v1/NoBrowserAuthorization"), nameValuePairs);
        
        if (response != null && response.isSuccessStatusCode())
        {
            Header[] headers = response.getHeaders();

            // Returns the value of the first header whose name equals oauth_userid exactly, with
            // case-sensitive matching. Null is returned when there is no response, the status is
            // not a success, or the header is absent.
            for (Header header : headers)
            {
                if(header.getName().equals("oauth_userid")) return header.getValue();
            }
        }      
        
        return null;
    }
}
