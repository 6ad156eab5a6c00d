/*
 * Sends blocking HTTP GET and form-encoded POST requests with the Apache HttpClient. It packs the
 * status code, the headers and, for status 200 only, the body text into a NetResponseData. Each
 * call creates its own client, and only the POST client gets the thirty-second connection and
 * socket timeouts from getRequestParameters. Any exception during a request is logged and the
 * method returns null. Callers must therefore tell a failed call (null) apart from a non-200
 * reply, which is a result with no body set.
 */
package com.belrirex.android.api.utils.network;

import com.belrirex.android.api.configuration.ApiConfiguration;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class NetworkUtils
{
    public NetworkUtils()
    {
        
    }
    
    public NetResponseData sendGetRequest(String urlStr)
    {
        // Built with default parameters, so unlike the POST path no timeouts are set here.
        HttpClient httpclient = new DefaultHttpClient();
        HttpGet httppost = new HttpGet(urlStr);
        
        NetResponseData callResponse = null;
        
        try
        {
            //Execute HTTP GET Request
            HttpResponse response = httpclient.execute(httppost);
            
            callResponse = new NetResponseData();
            callResponse.setStatusCode(response.getStatusLine().getStatusCode());
            callResponse.setHeaders(response.getAllHeaders());
            
            // Other status codes still report the status and headers, but the entity is not read,
            // so the response text stays unset.
            if (response.getStatusLine().getStatusCode() == 200)
            {
                //Read response
                callResponse.setResponse(EntityUtils.toString(response.getEntity()));
            }
        }
        catch (Exception ex)
        {
            ApiConfiguration.error("com.belrirex.android.api", "Error sending GET request", ex);
        }
        
        return callResponse;
    }
    
    public NetResponseData sendPostRequest(String urlStr, List<NameValuePair> nameValuePairs)
    {   
        HttpClient httpclient = new DefaultHttpClient(getRequestParameters());
        HttpPost httppost = new HttpPost(urlStr);
        
        NetResponseData callResponse = null;
        
        try
        {
            // Parameters go into an application/x-www-form-urlencoded body in UTF-8. Any exception
            // from building the entity or executing the call reaches the catch below and leaves
            // the result null.
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf-8"));
            
            //Execute HTTP Post Request
            HttpResponse response = httpclient.execute(httppost);
            
            callResponse = new NetResponseData();
            callResponse.setStatusCode(response.getStatusLine().getStatusCode());
            callResponse.setHeaders(response.getAllHeaders());
            
            if (response.getStatusLine().getStatusCode() == 200)
            {
                //Read response
                callResponse.setResponse(EntityUtils.toString(response.getEntity()));
            }
        }
        catch (Exception ex)
        {
        	ApiConfiguration.error("com.belrirex.android.api", "Error sending POST request", ex);
        }
        
        return callResponse;
    }
    
    /**
     * Builds the POST client's parameters: 30000 ms to establish a connection and 30000 ms of
     * socket inactivity while waiting for data.
     */
    private HttpParams getRequestParameters()
    {
        HttpParams httpParameters = new BasicHttpParams();
        // Set the timeout in milliseconds until a connection is established.
        // The default value is zero, that means the timeout is not used. 
        int timeoutConnection = 30000; //30 seconds
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        // Set the default socket timeout (SO_TIMEOUT) 
        // in milliseconds which is the timeout for waiting for data.
        int timeoutSocket = 30000; //30 seconds
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
        
        return httpParameters;
    }
}
