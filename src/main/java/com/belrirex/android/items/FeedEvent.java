/*
 * Abstract base for wall event rows whose long click opens WallMainOptionsDialogFragment for the
 * event, with the row registered as its listener. The dialog's delete, like and comment callbacks
 * go to doRemoveEvent, doLikeEvent and doCommentEvent, which subclasses may override. Delete and
 * like run background tasks behind a progress dialog and, once finished, notify the matching
 * listener.
 */
package com.belrirex.android.items;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.belrirex.android.R;
import com.belrirex.android.api.objects.wall.Event;
import com.belrirex.android.dialogs.WallMainOptionsDialogFragment;
import com.belrirex.android.dialogs.WallMainOptionsDialogFragmentListener;
import com.belrirex.android.items.listeners.OnEventCommentListener;
import com.belrirex.android.items.listeners.OnEventDeleteListener;
import com.belrirex.android.items.listeners.OnEventLikeListener;
import com.belrirex.android.tasks.DeleteEventTask;
import com.belrirex.android.tasks.LikeEventTask;
import com.belrirex.android.tasks.TaskListener;

/**
 * The activity item layout
 * 
 */
public abstract class FeedEvent extends ItemLayout implements WallMainOptionsDialogFragmentListener {
	private OnEventDeleteListener onEventDeleteListener;
	protected OnEventLikeListener onEventLikeListener;
	private OnEventCommentListener onEventCommentListener;
	/**
	 * Set only when the context is a FragmentActivity; the options dialog is shown with it.
	 */
	private FragmentManager fragmentManager;
	private Fragment fragment;
    protected Event event;
    public static int save;
	
	public FeedEvent(Context context, Event event, Fragment fragment) {
		super(context);
		this.event=event;
		this.fragment = fragment;
		if (context instanceof FragmentActivity) 
			this.fragmentManager = ((FragmentActivity)context).getSupportFragmentManager();
	}
	
	public OnEventLikeListener getOnEventLikeListener() {
		return this.onEventLikeListener;
	}

	public void setOnEventLikeListener(OnEventLikeListener onEventLikeListener) {
		this.onEventLikeListener = onEventLikeListener;
	}
	
	public OnEventDeleteListener getOnEventDeleteListener() {
		return this.onEventDeleteListener;
	}

	public void setOnEventDeleteListener(OnEventDeleteListener onEventDeleteListener) {
		this.onEventDeleteListener = onEventDeleteListener;
	}

	public OnEventCommentListener getOnEventCommentListener() {
		return onEventCommentListener;
	}

	public void setOnEventCommentListener(
									OnEventCommentListener onEventCommentListener) {
		this.onEventCommentListener = onEventCommentListener;
	}
	
	public Event getEvent() {
		return event;
	}

	@SuppressLint("InlinedApi")
	@Override
	public void onLongClickAction() {
		// Passes the event with is_detail set to false and uses the Holo dialog theme from API
		// level 14, the older theme below that. The wrapping fragment is set as target with
		// request code 98765.
		WallMainOptionsDialogFragment wmodf = new WallMainOptionsDialogFragment();
        
		Bundle b = new Bundle();
		b.putSerializable("event", this.event);
		b.putBoolean("is_detail", false);
		
		wmodf.setArguments(b);
		
        wmodf.setStyle( DialogFragment.STYLE_NO_TITLE, 
        				 Build.VERSION.SDK_INT < 14 ? android.R.style.Theme_Dialog : android.R.style.Theme_Holo_Dialog
        			  );
        wmodf.setTargetFragment(this.fragment, 98765);
        wmodf.setListener(this);
		
        wmodf.show(this.fragmentManager, "");
	}
	
	@Override
	public int getResource() {
		return R.layout.feed_item_layout;
	}

	protected void doLikeEvent(Event event) {
		final ProgressDialog actionProgress = ProgressDialog.show(getContext(), getContext().getResources().getString(R.string.dialog_loading), 
				   getContext().getResources().getString(R.string.loading_message));
		
		// The mode follows the current state: an event already liked is sent as UNLIKE, any other
		// as LIKE. When the task finishes, the like listener is called and the progress dialog
		// closed.
		new LikeEventTask(getContext(),event,(event.getLikeData().getLike())?LikeEventTask.LikeEventTaskMode.UNLIKE:LikeEventTask.LikeEventTaskMode.LIKE,true,new TaskListener<Boolean>(){			    	
			public void onCompleted(Boolean result) {
				onEventLikeListener.onEventLikePostExecute();
				actionProgress.dismiss();
			}
	    }).execute();
	}
	
	protected void doRemoveEvent(Event event) {
		final ProgressDialog actionProgress = ProgressDialog.show(getContext(), getContext().getResources().getString(R.string.dialog_loading), 
						   getContext().getResources().getString(R.string.loading_message));
				
		DeleteEventTask det = new DeleteEventTask(getContext(), event, 
				new TaskListener<Boolean>(){			    	
					public void onCompleted(Boolean result) {
						// The delete listener may be unset, so it is checked before use; the
						// progress dialog is closed either way.
						if (onEventDeleteListener != null) onEventDeleteListener.onEventDeletePostExecute();
						actionProgress.dismiss();
					}
			    });
			    				
		det.execute();
	}
	
	/**
	 * Empty hook, so comment presses from the options dialog do nothing unless a subclass
	 * overrides it.
	 */
	protected void doCommentEvent(Event event) {
		// Nothing
	}
	
	@Override
	public void wallMainOptionsDialogOnDeletePressed(Event event) {
		doRemoveEvent(event);
	}

	@Override
	public void wallMainOptionsDialogOnLikePressed(Event event) {
		doLikeEvent(event);
	}

	@Override
	public void wallMainOptionsDialogOnCommentPressed(Event event) {
		doCommentEvent(event);
	}
}
