/*
 * Fetches the inbox count in the background, logs it, and hands it to a listener on completion.
 */
package com.belrirex.android.tasks;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.belrirex.android.api.wrappers.events.EventsWrapper;
import com.belrirex.android.debug.Debugger;

public class GetInboxCountTask extends ParallelAsyncTask<Void, Integer, Integer> {
	
	private Context context = null;
	private TaskListener<Integer> listener = null;

	public GetInboxCountTask(Context context, TaskListener<Integer> listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		// Stays 0 when the wrapper throws, so the listener cannot tell a failure from an empty
		// inbox.
		Integer notificationsNumber = 0;
		
		try 
		{
			EventsWrapper eventsWrapper = new EventsWrapper(this.context);
			notificationsNumber = eventsWrapper.getInboxCount();
		} catch (Exception e) 
		{
			Debugger.error(getClass().getName(), e.getMessage(), e);
		}
		
		return notificationsNumber;
	}
	
	@Override 
	protected void onPostExecute(Integer notificationsNumber) 
	{
		// A count of zero or a negative count both log as no new notifications.
		if (notificationsNumber > 0) 
			Debugger.info(this.getClass().getName(), "Notifications number: " + notificationsNumber);
		else
			Debugger.info(this.getClass().getName(), "No new notifications");
		
		this.listener.onCompleted(notificationsNumber);
	}
	
	/**
	 * Creates and starts a task in one call. On Honeycomb and later it runs on the shared thread
	 * pool, as ParallelAsyncTask.run does; on older versions it runs through execute().
	 */
	@SuppressLint("NewApi")
	public static void executeTask(Context context, TaskListener<Integer> listener)
	{
		GetInboxCountTask task = new GetInboxCountTask(context, listener);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{null});
        else
            task.execute();
	}
	
}
