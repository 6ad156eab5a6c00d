/*
 * Builds and drives one wall-feed row for a single event. fillLayout fills an inflated view with a
 * title, icon or image, relative time, generated comment text, file previews and a like button.
 * Feed events (Facebook or RSS) take their text from the payload and show a fixed icon, while
 * other events show a share-group or author name with a downloaded image. Liking changes the
 * event's like data and the button at once, before LikeEventTask runs. A long press opens an
 * options dialog whose delete and like callbacks come back into doRemoveEvent and doLikeEvent.
 */
package com.belrirex.android.items;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrirex.android.R;
import com.belrirex.android.activities.tablet.MainActivityTablet;
import com.belrirex.android.api.Constants;
import com.belrirex.android.api.objects.definitions.EventTypes;
import com.belrirex.android.api.objects.wall.Event;
import com.belrirex.android.api.wrappers.BaseWrapper;
import com.belrirex.android.api.wrappers.events.EventsWrapper;
import com.belrirex.android.debug.Debugger;
import com.belrirex.android.dialogs.WallMainOptionsDialogFragment;
import com.belrirex.android.dialogs.WallMainOptionsDialogFragmentListener;
import com.belrirex.android.items.listeners.OnEventDeleteListener;
import com.belrirex.android.items.listeners.OnEventLikeListener;
import com.belrirex.android.tasks.DeleteEventTask;
import com.belrirex.android.tasks.LikeEventTask;
import com.belrirex.android.tasks.TaskListener;
import com.belrirex.android.utils.AndroidUtils;
import com.belrirex.android.utils.ImageDownloader;

/**
 * Implements the options-dialog listener so the dialog opened on long press can hand delete, like
 * and comment choices back to this item.
 */
public class FeedChildEvent extends ItemLayout implements WallMainOptionsDialogFragmentListener {
	
	protected Event event;
	protected boolean isDetail;
	protected String imageUrl;
	
	/**
	 * Limit used only outside detail mode; longer comments are cut to this many characters plus an
	 * ellipsis.
	 */
	private static final int COMMMENT_MAX_LENGTH = 200;
	private Context context;
	private FragmentManager fragmentManager;
	protected Fragment fragment;
	private OnEventDeleteListener onEventDeleteListener;
	private OnEventLikeListener onEventLikeListener;
	
	public FeedChildEvent(Context context, Event event, boolean isDetail, String imageUrl, Fragment fragment) {
		super(context);
		this.event = event;
		this.isDetail = isDetail;
		this.imageUrl = imageUrl;
		this.fragment = fragment;
		this.context = context;
		// The cast requires the context to be a FragmentActivity, otherwise construction throws
		// ClassCastException; the same manager is then passed to MainActivityTablet.
		this.fragmentManager = ((FragmentActivity)getContext()).getSupportFragmentManager();
		MainActivityTablet.setMyFragmentManager(fragmentManager);
 	}
	
	public OnEventLikeListener getOnEventLikeListener() {
		return onEventLikeListener;
	}

	public void setOnEventLikeListener(OnEventLikeListener onEventLikeListener) {
		this.onEventLikeListener = onEventLikeListener;
	}

	public OnEventDeleteListener getOnEventDeleteListener() {
		return onEventDeleteListener;
	}

	public void setOnEventDeleteListener(OnEventDeleteListener onEventDeleteListener) {
		this.onEventDeleteListener = onEventDeleteListener;
	}

	public Event getEvent() {
		return event;
	}

	@Override
	public View fillLayout(View v) {
		final TextView title = (TextView) v.findViewById(R.id.item_title);
		final TextView content = (TextView) v.findViewById(R.id.item_text);
		ImageView imageView = (ImageView) v.findViewById(R.id.item_profile_image);
		// Clears the row background to fully transparent and turns off clicks on the row itself.
		v.setBackgroundColor(0x00000000);
		v.setClickable(false);
		if(event.getEventType() == EventTypes.EventTypeFacebookFeed || event.getEventType() == EventTypes.EventTypeRssFeed){
			// Set payload information
			if(event.getPayload() != null){
				title.setText(event.getPayload().getFeedChannelTitle());
				content.setText(event.getPayload().getFeedDescription());
			}
         
			// Set rss icon for rss events or facebook icon
			if(event.getEventType() == EventTypes.EventTypeFacebookFeed){
				imageView.setImageResource(R.drawable.facebook);
			}
			else{
				imageView.setImageResource(R.drawable.rssfit);
			}
			int padding_in_dp =  2;
			float scale = ((Context)this.getContext()).getResources().getDisplayMetrics().density;
			// Converts 2 dp to pixels, rounding to the nearest pixel: at density 1.5, 2 * 1.5 +
			// 0.5 = 3.5, which truncates to 3 px.
			int pad = (int) (padding_in_dp * scale + 0.5f);
			imageView.setPadding(pad, pad, pad, pad);
		}
		else{
			// Both branches download the same imageUrl with rounded corners; they differ only in
			// the title, which is the share-group name here and the author's name below.
			if(Constants.showDepartmentImageUrl(event.getThread().getShareGroupType(), event.getEventType(),isDetail)){
				title.setText(event.getShareGroupName());
				ImageDownloader.getSharedInstance().download(context,imageUrl, imageView, null,false,true,10,false);
				imageView.setBackgroundResource(R.drawable.round_corners);
			}
			else{
				// With no author the title is left unchanged.
				if(event.getAuthor() != null)
					title.setText(event.getAuthor().getFullName());
				ImageDownloader.getSharedInstance().download(context,imageUrl, imageView, null,false,true,10,false);
				imageView.setBackgroundResource(R.drawable.round_corners);
			}
		}
		
		String dateStr = AndroidUtils.getDiffTimeString(this.getContext(), event.getDate());
		setTextToTextView(v, R.id.item_time, dateStr,false);
		
		// Detail mode passes the full comment; the list row passes the truncated one.
		String auxComment = AndroidUtils.generateComment(getContext(), 
				event, 
				isDetail ? event.getComment() : truncateComment(event.getComment()), 
				event.getLinksCount(),			 	 
				event.getFilesCount(), 
				event.getFoldersCount(), 
				event.getThread().getShareGroupType(),
				event.getShareGroupName(),
				event.getShareDocumentName(),
				event.getOldName());
		
		// A null or empty generated comment leaves the content view as it was, so a feed event
		// keeps the payload description set above.
		if(auxComment!= null && !auxComment.equals(""))
			setLinkableTextToTextView(v, content.getId(), auxComment, true, event, false, fragmentManager);
		
		if(event.getPropertiesPreview()!= null ){
			int files = event.getPropertiesPreview().size();
			// Previews appear only when there is at least one preview property and the event is
			// not a document move, a document removal or a member removal.
			if(event.getEventType() != EventTypes.EventTypeDocumentMoved &&
					event.getEventType() != EventTypes.EventTypeDocumentsRemoves && 
					event.getEventType() != EventTypes.EventTypeMemberRemoved && files > 0)
				setImageDetailPreview(v, event, new EventsWrapper(getContext()));
		}
		
		// Stored in a field because doLikeEvent updates this button, so fillLayout must run before
		// any like is done.
		likeButton = (TextView) v.findViewById(R.id.item_like_button);
		if(event.getLikeData().getLike())
			likeButton.setBackgroundResource(R.drawable.like_icon_checked);
		else 
			likeButton.setBackgroundResource(R.drawable.like_icon);
		showLikeButton(v);
		
		setView(v);
		return v;
	}
	
	/**
	 * Returns null unchanged; a 250-character comment becomes its first 200 characters plus "..."
	 * (203 in total), while exactly 200 stays as is.
	 */
	private String truncateComment(String comment) {
		if (comment != null) {
			if (comment.length() > COMMMENT_MAX_LENGTH) {
				comment = comment.substring(0, COMMMENT_MAX_LENGTH) + "...";
			}
		}
		return comment;
	}

	@Override
	public int getResource() {
		return R.layout.feed_child_item_layout_old;
	}
	
	private TextView likeButton = null;
	
	@Override
	@SuppressLint("InlinedApi")
	public void onLongClickAction(){
		// The dialog always gets is_detail set to true, whatever this item's isDetail is. Its
		// target is the owning fragment with request code 98765, and it reports back through this
		// item as listener.
		WallMainOptionsDialogFragment wmodf = new WallMainOptionsDialogFragment();   
        Bundle b = new Bundle();
        b.putSerializable("event",event);
        b.putBoolean("is_detail", true);
        wmodf.setArguments(b);
        wmodf.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Dialog);
        wmodf.setTargetFragment(fragment, 98765);
        wmodf.setListener(this);
        wmodf.show(fragmentManager, "");        
	}

	/**
	 * Show like button 
	 * @param v
	 */
	private void showLikeButton(View v){
		// The click handler checks the network first; offline it only shows a toast and leaves the
		// like state untouched.
		if(v != null){
			likeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(BaseWrapper.isNetworkAvailable(getContext())){
						doLikeEvent(event);		
					}
					else
						Toast.makeText(getContext(),  R.string.no_connection_text, Toast.LENGTH_LONG).show();
	            }

			});
		}
	}
	
	/**
	 * Like event
	 * @param event
	 */
	protected void doLikeEvent(Event event) {
		// Toggles against the current state: a liked event with count 5 becomes unliked with count
		// 4 and the plain icon; an unliked one gains 1 and the checked icon. The chosen mode is
		// then sent to the task.
		LikeEventTask.LikeEventTaskMode mode = LikeEventTask.LikeEventTaskMode.LIKE;
		if(event.getLikeData().getLike()){
			mode = LikeEventTask.LikeEventTaskMode.UNLIKE;
			// Simulates like event
			event.getLikeData().setLike(false);
			event.getLikeData().setLikeEventCount(event.getLikeData().getLikeEventCount() - 1);
			
			likeButton.setBackgroundResource(R.drawable.like_icon);
		}
		else{
			mode = LikeEventTask.LikeEventTaskMode.LIKE;
			// Simulates like event
			event.getLikeData().setLike(true);
			event.getLikeData().setLikeEventCount(event.getLikeData().getLikeEventCount() + 1);
			
			likeButton.setBackgroundResource(R.drawable.like_icon_checked);	
		}
		new LikeEventTask(this.getContext(), event, mode, false, new TaskListener<Boolean>() {

			@Override
			public void onCompleted(Boolean result) {
				// Only logs the failure; the button keeps its new state
				if(! result){
					Debugger.error(this.getClass().getName(), "An error ocurred while liking / unliking an event", new Exception());
				}
			}
		}).execute();
	}
	
	
	
	/**
	 * Do remove event
	 *  
	 * @param event
	 */
	protected void doRemoveEvent(Event event) {
		// Show progress
		final ProgressDialog actionProgress = ProgressDialog.show(
				context, 
				((Context)context).getResources().getString(R.string.dialog_loading),  
				((Context)context).getResources().getString(R.string.loading_message));
		
		// The progress dialog shown above stays up until the task completes. The delete listener
		// is then notified whatever the result is, before the dialog is dismissed.
		new DeleteEventTask(getContext(), event, new TaskListener<Boolean>() {

			@Override
			public void onCompleted(Boolean multitypeObject) {
				if(onEventDeleteListener != null)
					onEventDeleteListener.onEventDeletePostExecute();
				actionProgress.dismiss();
			}
			
		}).execute();
	}
	
	/**
	 * Plain clicks and non-click actions do nothing for this item.
	 */
	@Override
	public void onClickAction() {
	}

	@Override
	public void onNotClickAction() {
		
	}

	@Override
	public void wallMainOptionsDialogOnDeletePressed(Event event) {
		doRemoveEvent(event);
	}

	@Override
	public void wallMainOptionsDialogOnLikePressed(Event event) {
		doLikeEvent(event);
	}

	/**
	 * Choosing comment in the options dialog has no effect here.
	 */
	@Override
	public void wallMainOptionsDialogOnCommentPressed(Event event) {
	}	
}
