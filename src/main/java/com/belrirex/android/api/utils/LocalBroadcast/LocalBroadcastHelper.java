package com.belrirex.android.api.utils.LocalBroadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.belrirex.android.api.configuration.ApiConfiguration;

import java.io.Serializable;

/**
 * Singleton wrapper around LocalBroadcastManager that turns exceptions into a false return and a
 * logged error.
 */
public class LocalBroadcastHelper
{
    private static LocalBroadcastHelper sharedInstance = null;
    
    private LocalBroadcastHelper()
    {
        
    }
    
    /**
     * Registers to a local notification.
     *  
     * @param context                    Context used to get the local broadcast manager.
     * @param notificationFilterIntent   Filter that describes the notification(s)
     *                                   that we want to be notified about.
     * @param notificationListener       Receiver to send the notification to.
     * @return                           True if registered successfully.
     */
    public Boolean register(Context context, //Context used to get the local broadcast manager
                            IntentFilter notificationFilterIntent, //Filter that describes the notification we want to be notified about
                            BroadcastReceiver notificationListener)
    {
    	Boolean response = false;
    	
    	try
    	{
    		LocalBroadcastManager.getInstance(context).registerReceiver(notificationListener, notificationFilterIntent);
    		
    		response = true;
    	}
    	catch (Exception ex)
    	{
    		ApiConfiguration.error(getClass().getName(), "An error occurred while registering for a local broadcast", ex);
    	}
    	
    	return response;
    }
    
    /**
     * Unregisters a notification listener.
     *  
     * @param context                    Context used to get the local broadcast manager.
     * @param notificationListener       Receiver to unregister.
     * @return                           True if unregistered successfully.
     */
    public Boolean unregister(Context context, //Context used to get the local broadcast manager
    		BroadcastReceiver notificationListener)
    {
    	Boolean response = false;
    	
    	try
    	{
    		LocalBroadcastManager.getInstance(context).unregisterReceiver(notificationListener);
    		
    		response = true;
    	}
    	catch (Exception ex)
    	{
    		ApiConfiguration.error(getClass().getName(), "An error occurred while registering for a local broadcast", ex);
    	}
    	
    	return response;
    }
    
    /**
     * Sends a local broadcast message without any additional data.
     * 
     * @param context            Context used to get the local broadcast manager.
     * @param notificationName   Name of the notification.
     * @return                   True if the message was sent successfully.
     */
    public Boolean sendMessage(Context context, String notificationName)
    {
    	return sendMessage(context, notificationName, null, null);
    }
    
    /**
     * Sends a local broadcast message with some additional data (key-value pair).
     * 
     * @param context            Context used to get the local broadcast manager.
     * @param notificationName   Name of the notification.
     * @param key                Key of the data to send.
     * @param value              Value of the data to send.
     * @return                   True if the message was sent successfully.
     */
    public Boolean sendMessage(Context context, String notificationName, String key, Serializable value)
    {
    	Boolean response = false;
    	
    	try
    	{
    		// The notification name becomes the intent action, which is what a receiver's
    		// IntentFilter matches.
    		Intent intent = new Intent(notificationName);
    		
    		if (key != null && value != null)
    		{
    			intent.putExtra(key, value);
    		}

        	LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        	response = true;
    	}
    	catch (Exception ex)
    	{
    		ApiConfiguration.error(getClass().getName(), "An error occurred while sending a local broadcast: " + notificationName, ex);
    	}
    	
    	return response;
    }
    
    /**
     * Lazily created without synchronization, so it is meant to be called from a single thread.
     */
    public static LocalBroadcastHelper getInstance()
    {
        if (sharedInstance == null)
        {
            sharedInstance = new LocalBroadcastHelper();
        }
        
        return sharedInstance;
    }
    
    
}
