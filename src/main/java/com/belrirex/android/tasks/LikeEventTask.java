/*
 * Likes or unlikes an event in the background and reports success to a listener. If the call
 * succeeds and updateEventIfSucceed is true, the event's like flag and count are changed in place.
 */
package com.belrirex.android.tasks;

import android.content.Context;

import com.belrirex.android.api.objects.wall.Event;
import com.belrirex.android.api.wrappers.events.EventsWrapper;
import com.belrirex.android.debug.Debugger;

public class LikeEventTask extends ParallelAsyncTask<Void, Boolean, Boolean> {
	public enum LikeEventTaskMode { LIKE, UNLIKE } 
	private Context context = null;
	private Event event = null;
	private LikeEventTaskMode mode = null;
	private TaskListener<Boolean> listener = null;
	private EventsWrapper eventsWrapper = null;
	private Boolean updateEventIfSucceed = false; 
	
	public LikeEventTask(Context context, Event event, LikeEventTaskMode mode, Boolean updateEventIfSucceed, TaskListener<Boolean> listener) {
		this.context = context;
		this.event = event;
		this.mode = mode;
		this.updateEventIfSucceed = updateEventIfSucceed;
		this.listener = listener;
	}

	/**
	 * Toggle constructor: an event that is already liked gets UNLIKE, and an unliked one gets
	 * LIKE. With no like data, mode stays null, so the switch in doInBackground throws and the
	 * task reports false.
	 */
	public LikeEventTask(Context context, Event event, Boolean updateEventIfSucceed, TaskListener<Boolean> listener) {
		this.context = context;
		this.event = event;
		this.updateEventIfSucceed = updateEventIfSucceed;
		this.listener = listener;
		
		if (event.getLikeData() != null) {
			if (event.getLikeData().Like) {
				mode = LikeEventTaskMode.UNLIKE;
			}
			else {
				mode = LikeEventTaskMode.LIKE;
			}
			
		}
	}
	
	private EventsWrapper getEventsWrapper() {
		if (eventsWrapper == null) {
			eventsWrapper = new EventsWrapper(context);
		}	
		
		return eventsWrapper;
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			switch (mode) {
			case LIKE:
				if (getEventsWrapper().likeEvent(event)) {
					if (updateEventIfSucceed) {
						// Local update only; no fresh count is fetched. A count of 4 becomes 5 and
						// the event reads as liked. This path needs non-null like data, or the
						// exception turns the result into false.
						this.event.getLikeData().setLike(true);
						this.event.getLikeData().setLikeEventCount((this.event.getLikeData().getLikeEventCount()+1));
					}
					
					return true;
				}
				else {
					return false;
				}
								
			case UNLIKE:
				if (getEventsWrapper().unlikeEvent(event)) {
					if (updateEventIfSucceed) {
						this.event.getLikeData().setLike(false);
						// The reverse step: a count of 5 drops back to 4 and the event reads as
						// not liked.
						this.event.getLikeData().setLikeEventCount((this.event.getLikeData().getLikeEventCount()-1));					
					}
					
					return true;
				}
				else {
					return false;
				}
				
			default:
				break;
			}
		} catch (Exception ex) {
			Debugger.error(getClass().getName(),"Error while performing a background task", ex);
		}
		
		return false;
	}

	@Override 
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// The listener gets false for a failed call, a null mode or any exception alike.
		listener.onCompleted(result);
	}
}
