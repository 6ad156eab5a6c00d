/*
 * Plain holder, filled by the code that runs the request and read by its caller.
 */
package com.belrirex.android.api.utils.network;

import org.apache.http.Header;

/**
 * Result of a blocking HTTP call: status code, body text and response headers.
 */
public class NetResponseData
{
    private int statusCode;
    private String response;
    /**
     * Starts as an empty array, so callers can loop over the headers of a response that set none.
     */
    private Header[] headers = new Header[0];

    public int getStatusCode()
    {
        return statusCode;
    }

    public void setStatusCode(int statusCode)
    {
        this.statusCode = statusCode;
    }

    /**
     * Any 2xx status counts as success.
     */
    public boolean isSuccessStatusCode()
    {
        // 200 and 204 count as success, while 304 and 404 do not; the default of 0 means failure
        // until a code is set.
        return statusCode >= 200 && statusCode < 300;
    }

    public String getResponse()
    {
        return response;
    }

    public void setResponse(String response)
    {
        this.response = response;
    }

    public Header[] getHeaders()
    {
        return headers;
    }

    public void setHeaders(Header[] headers)
    {
        this.headers = headers;
    }
}
