/*
 * Registers and unregisters this device for push notifications by posting the device identifier
 * and a fixed phone type to two REST endpoints through the inherited POST helper. Both methods
 * follow the same path: check connectivity, build form parameters, post, then report the outcome
 * as a boolean, keeping no state between calls.
 */
package com.belrirex.android.api.wrappers.pushnotifications;

import android.content.Context;

import com.belrirex.android.api.configuration.ApiConfiguration;
import com.belrirex.android.api.utils.network.NetResponseData;
import com.belrirex.android.api.wrappers.BaseWrapper;

import java.util.HashMap;

public class PushNotificationsWrapper extends BaseWrapper {

  /**
   * Sent as the phoneType parameter in both register and unregister requests.
   */
  public static final String PHONE_TYPE = "3";

  public PushNotificationsWrapper(Context context) {
    super(context);
  }

  
  /**
   * Returns false without sending anything when the network is unavailable, and true only when the
   * server answers with a success status code.
   */
  public boolean registerDevice(String deviceId) {
    boolean result = false;
    try {

      if (isNetworkAvailable(this.context)) {
        // Prepare request parameters
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneType", PushNotificationsWrapper.PHONE_TYPE);
        params.put("deviceId", deviceId);

        NetResponseData responseData =
            this.doPostRequest(this.buildEndopoint("/api/v1/rest/pushservice/register"), params);

        ApiConfiguration.debug("REGISTERDEVICE: " + responseData.isSuccessStatusCode() + "\n"
            + responseData.getResponse());

        if (responseData != null && responseData.isSuccessStatusCode()) {
          result = true;
        }
        else {
          result = false;
        }
      }

    } catch (Exception ex) {
      // Any exception during the request is logged and turned into a false result instead of
      // reaching the caller.
      result = false;

      ApiConfiguration.error(this.getClass().getName(), ex.getMessage(), ex);
    }

    return result;
  }

  /**
   * Sends the same parameters as registerDevice and differs only in the unregister endpoint, so a
   * change to one usually belongs in both.
   */
  public boolean unregisterDevice(String deviceId) {
    boolean result = false;
    try {

      if (isNetworkAvailable(this.context)) {
        // Prepare request parameters
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneType", PushNotificationsWrapper.PHONE_TYPE);
        params.put("deviceId", deviceId);
        
        NetResponseData responseData =
            this.doPostRequest(this.buildEndopoint("/api/v1/rest/pushservice/unregister"), params);

        ApiConfiguration.debug("UNREGISTERDEVICE: " + responseData.isSuccessStatusCode() + "\n"
            + responseData.getResponse());

        if (responseData != null && responseData.isSuccessStatusCode()) {
          result = true;
        }
        else {
          result = false;
        }
      }

    } catch (Exception ex) {
      result = false;

      ApiConfiguration.error(this.getClass().getName(), ex.getMessage(), ex);
    }

    return result;
  }

}
