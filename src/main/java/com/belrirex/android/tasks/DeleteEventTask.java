/*
 * Deletes one event on a background thread and hands the outcome to a listener. The delete call
 * depends on the share group type of the event's thread. An unknown type maps to the
 * private-comment delete, and personal or personal feed to the personal-feed delete. Group or
 * department maps to the group wall delete keyed by the share group urn, and company feed to the
 * company-feed delete.
 */
package com.belrirex.android.tasks;

import android.content.Context;

import com.belrirex.android.api.objects.definitions.GroupTypes;
import com.belrirex.android.api.objects.wall.Event;
import com.belrirex.android.api.wrappers.events.EventsWrapper;
import com.belrirex.android.debug.Debugger;

public class DeleteEventTask extends ParallelAsyncTask<Void, Boolean, Boolean> {
	private Context context = null;
	private Event event = null;
	private TaskListener<Boolean> listener = null;
	private EventsWrapper eventsWrapper = null;
	
	public DeleteEventTask(Context context, Event event, TaskListener<Boolean> listener) {
		this.context = context;
		this.event = event;
		this.listener = listener;
	}
	
	/**
	 * Creates the wrapper on first use and reuses it for the rest of the task.
	 */
	private EventsWrapper getEventsWrapper() {
		if (eventsWrapper == null) {
			eventsWrapper = new EventsWrapper(context);
		}	
		
		return eventsWrapper;
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			// Types are compared by numeric value. A type that matches no branch returns false,
			// and so does any exception, such as one from a null thread; exceptions are logged.
			if(event.getThread().getShareGroupType().getNumVal()==GroupTypes.GroupTypeUnknown.getNumVal()){
				return getEventsWrapper().deletePrivateComment(event.getUrnEvent());
			} else if(event.getThread().getShareGroupType().getNumVal()==GroupTypes.GroupTypePersonal.getNumVal()){
				return getEventsWrapper().deletePersonalFeed(event.getUrnEvent());
			} else if(event.getThread().getShareGroupType().getNumVal()==GroupTypes.GroupTypeGroup.getNumVal() ||
					  event.getThread().getShareGroupType().getNumVal()==GroupTypes.GroupTypeDepartement.getNumVal()){
				return getEventsWrapper().deleteGroupWallEvent(event.getThread().getShareGroupURN(), event.getUrnEvent());
			} else if (event.getThread().getShareGroupType().getNumVal()==GroupTypes.GroupTypePersonalFeed.getNumVal()) {
				return getEventsWrapper().deletePersonalFeed(event.getUrnEvent());
			} else if (event.getThread().getShareGroupType().getNumVal()==GroupTypes.GroupTypeCompanyFeed.getNumVal()) {
				return getEventsWrapper().deleteCompanyFeed(event.getUrnEvent());
			}
		} catch (Exception ex) {
			Debugger.error(getClass().getName(),"Error while performing a background task", ex);
		}
		
		return false;
	}

	@Override 
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// Called with false on every failure, so the listener must not be null.
		listener.onCompleted(result);
	}	
}
