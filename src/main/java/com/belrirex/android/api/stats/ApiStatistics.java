/*
 * Keeps a rolling record of the most recent API calls and, when statistics are enabled in the
 * configuration, logs them once a minute from a background thread. The static traceApiCall entry
 * point checks the flag first. It then lazily creates the single shared instance, whose
 * constructor allocates the bounded queue and starts the printing thread, and appends the call.
 * The queue holds at most fifty entries, and the oldest one is dropped to make room when it is
 * full.
 */
package com.belrirex.android.api.stats;

import com.belrirex.android.api.configuration.ApiConfiguration;

import java.util.concurrent.ArrayBlockingQueue;

public class ApiStatistics {
	
	private static final int MAX_API_CALLS = 50;
	
	/**
	 * Sixty seconds; multiplied by 1000 at the sleep to get milliseconds.
	 */
	private static final int TIME_BETWEEN_PRINTING_STATS = 1 * 60;
	
	private static ApiStatistics sharedInstance = null;
	
	private ArrayBlockingQueue<ApiCall> lastCalls = null;
	private Thread statsTracingThread = null;
	
	private ApiStatistics()
	{
		if (ApiConfiguration.getConfiguration().getEnableApiStatistics())
		{
			this.lastCalls = new ArrayBlockingQueue<ApiCall>(MAX_API_CALLS);
			
			startDebuggingThread();
		}
	}
	
	private static ApiStatistics getInstance()
	{
		if (sharedInstance == null)
		{
			sharedInstance = new ApiStatistics();
		}
		
		return sharedInstance;
	}
	
	public static void traceApiCall(String serviceString, long time)
	{
		if (ApiConfiguration.getConfiguration().getEnableApiStatistics())
		{
			getInstance().trace(serviceString, time);
		}
	}
	
	private void startDebuggingThread()
    {
    	this.statsTracingThread = new Thread(new Runnable() {
            
    		@Override
            public void run() {
                
    			// Loops forever. Exceptions from printing or from an interrupted sleep are ignored
    			// so the loop goes on, and sleeping in finally keeps the one-minute pace even
    			// after a failed print.
    			do
				{
    				try
    				{
	        			printLastCalls();
    				}
    				catch (Exception ex)
    				{
    					
    				}
    				finally
    				{
    					try
    					{
    						Thread.sleep(TIME_BETWEEN_PRINTING_STATS * 1000);
    					}
    					catch (Exception ex)
    					{
    						
    					}
    				}
				}
    			while (true);
            }
    	});
    	
    	this.statsTracingThread.start();
    }
    
    private void printLastCalls()
    {
    	if (this.lastCalls != null && this.lastCalls.size() > 0)
    	{
    		ApiConfiguration.debug(getClass().getName(), "Printing API stats:");
    		
    		for (ApiCall call : lastCalls)
        	{
        		ApiConfiguration.debug(getClass().getName(), call.toString());
        	}
    	}
    }
	
	private void trace(String serviceString, long time)
	{
		try
		{
			// Removing the head first keeps put from blocking when the queue is at its fifty-entry
			// capacity.
			if (this.lastCalls.size() == MAX_API_CALLS)
			{
				this.lastCalls.poll();
			}
			
			this.lastCalls.put(new ApiCall(serviceString, time));
		}
		catch (Exception ex)
		{
			ApiConfiguration.error(getClass().getName(), "Errar saving API call stats", ex);
		}
	}
}
