/*
 * Builds one wall event row, in list or detail form, from an Event. fillLayout picks the icon and
 * title by event type, then adds the group label, time and recipients. It then shows either a
 * quoted event card or the event's own text with a link embed and file previews, and last the like
 * and quote controls. The like button and count views found in fillLayout are kept in fields, so
 * the click handler set by showLikeButton and the LikeEventTask callback in doLikeEvent act on
 * them later. The constructor captures the activity's support fragment manager, and the people,
 * likes and quotes dialogs are shown with it.
 */
package com.belrirex.android.items;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrirex.android.R;
import com.belrirex.android.activities.tablet.MainActivityTablet;
import com.belrirex.android.api.Constants;
import com.belrirex.android.api.objects.definitions.EventTypes;
import com.belrirex.android.api.objects.definitions.GroupTypes;
import com.belrirex.android.api.objects.groups.Group;
import com.belrirex.android.api.objects.wall.Event;
import com.belrirex.android.api.objects.wall.Quote;
import com.belrirex.android.api.objects.wall.WallUser;
import com.belrirex.android.api.wrappers.BaseWrapper;
import com.belrirex.android.api.wrappers.events.EventsWrapper;
import com.belrirex.android.application.WrappersManager;
import com.belrirex.android.application.BelrirexApplication;
import com.belrirex.android.debug.Debugger;
import com.belrirex.android.dialogs.FeedLikesDialogFragment;
import com.belrirex.android.dialogs.QuotesDialogFragment;
import com.belrirex.android.fragments.tablet.TabletMenuFragment;
import com.belrirex.android.items.listeners.OnEventLikeListener;
import com.belrirex.android.session.Session;
import com.belrirex.android.tasks.LikeEventTask;
import com.belrirex.android.tasks.TaskListener;
import com.belrirex.android.utils.AndroidUtils;
import com.belrirex.android.utils.ImageDownloader;

import java.util.List;

/**
 * The activity item layout
 * 
 */
public class FeedDetailEvent extends ItemLayout {
	/**
	 * Default icon URL for the row; the member-added or member-removed case overwrites it with the
	 * target user's profile image URL.
	 */
	private String imageUrl;
	private Event event;
	private Context context;
	/**
	 * Passed to Constants.showDepartmentImageUrl and to the linkable comment text, so the same
	 * event can render differently in detail and list form.
	 */
	private boolean isDetail;
	/**
	 * Filled in by fillLayout; the like click handler and the task callback read it afterwards, so
	 * they rely on fillLayout having run first.
	 */
	protected ImageView likeButton = null;
	protected TextView like_number = null;
	private FragmentManager fragmentManager;
	/**
	 * Used only to load the file preview images in the non-quote branch.
	 */
	private EventsWrapper wrapper;
	private ImageView item_quotes_button;
	/**
	 * doLikeEvent calls it when the like task finishes, so it is expected to be set before the
	 * like button is pressed.
	 */
	public OnEventLikeListener onEventLikeListener;
	
	public FeedDetailEvent(Context context, Event event, boolean isDetail, String imageUrl) {
		super(context);
		this.event=event;
		this.isDetail = isDetail;
		this.imageUrl = imageUrl;
		this.context = context;
		
		// Only a FragmentActivity context yields a fragment manager, which is also handed to
		// MainActivityTablet; with any other context the field stays null.
		if (this.getContext() instanceof FragmentActivity) {
			this.fragmentManager = ((FragmentActivity)this.getContext()).getSupportFragmentManager();
			MainActivityTablet.setMyFragmentManager(fragmentManager);
		}
		
        wrapper = new EventsWrapper(this.getContext());
	}
	
	public OnEventLikeListener getOnEventLikeListener() {
		return this.onEventLikeListener;
	}

	public void setOnEventLikeListener(OnEventLikeListener onEventLikeListener) {
		this.onEventLikeListener = onEventLikeListener;
	}
	
	public Event getEvent() {
		return event;
	}

	@Override
	public void onLongClickAction() {
		
	}

	@Override
	public View fillLayout(View v) {
		ImageView imageView = (ImageView)v.findViewById(R.id.item_profile_image);
		TextView title = (TextView)v.findViewById(R.id.item_title);
		TextView content  = (TextView)v.findViewById(R.id.item_text);
		
		
		// Tapping the profile image opens the people dialog for the event's author, except for RSS
		// items.
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (event.getEventType() != EventTypes.EventTypeRssFeed)
					TabletMenuFragment.showPeopleDialogFragment(event.getAuthor().AppID, getContext());
			}
		});
		
		// Four cases pick the icon and title. Facebook or RSS feeds use a fixed icon and the feed
		// payload. Events for which Constants.showDepartmentImageUrl returns true use the
		// department icon and group name. Member added or removed uses the target user, and all
		// others use the author.
		if (this.event.getEventType() == EventTypes.EventTypeFacebookFeed || this.event.getEventType() == EventTypes.EventTypeRssFeed) {
			//RSS or Facebook feed
			if (this.event.getEventType() == EventTypes.EventTypeFacebookFeed) {
				imageView.setImageResource(R.drawable.facebook);
			} else if (this.event.getEventType() == EventTypes.EventTypeRssFeed) {
				imageView.setImageResource(R.drawable.rssfit);
				// Converts 2 dp to pixels with rounding: at density 1.5, 2 * 1.5 + 0.5 = 3.5
				// truncates to 3 px; at density 2.0, 4.5 gives 4 px.
				int padding_in_dp = 2;  // 2 dps
			    final float scale = getContext().getResources().getDisplayMetrics().density;
			    int pad = (int) (padding_in_dp * scale + 0.5f);
				imageView.setPadding(pad, pad, pad, pad);
			}
				
			// Without a payload, the title, text and embed keep whatever the layout already holds.
			if (this.event.getPayload() != null) {
				title.setText(this.event.getPayload().getFeedChannelTitle());
				content.setText(this.event.getPayload().getFeedDescription());
				
				ViewGroup rl_embedly = (ViewGroup)v.findViewById(R.id.rl_embedly);
				configureAndAttachEmbed(rl_embedly, this.event.getPayload().getFeedLink());
			}
		} else if (Constants.showDepartmentImageUrl(this.event.getThread().getShareGroupType(),
												    this.event.getEventType(),
												    isDetail)) {
			// Looks up the share group's department in the session by URN. If found, its icon URL
			// is built from the group's icon URN through an EventsWrapper endpoint; otherwise the
			// row falls back to imageUrl.
			Group feedItemDepartment  = Session.sharedInstance().getDepartmentWithUrn(this.event.getThread().getShareGroupURN());
			if (feedItemDepartment != null) {
				String url = new EventsWrapper(BelrirexApplication.getContext())
								.buildEndopoint(feedItemDepartment.buildGroupIconAddingImageUrn());
				ImageDownloader.getSharedInstance().download(context, url, imageView ,null, false, true, 10, false);
			} else {
				ImageDownloader.getSharedInstance().download(context, this.imageUrl, imageView ,null, false, true, 10, false);
			}
			imageView.setBackgroundResource(R.drawable.round_corners);
			title.setText(this.event.getShareGroupName());
		} else if ((this.event.getEventType() == EventTypes.EventTypeMemberAdded) ||
				   (this.event.getEventType() == EventTypes.EventTypeMemberRemoved)) {
			//Member changes feed
			if (this.event.getTargetUser() != null) {
				// Requests a 150 by 150 profile image of the target user; when there is no target
				// user, this branch sets neither icon nor title.
				this.imageUrl = Constants.getImageUrl(this.event.getTargetUser().getAppID(), this.event.getTargetUser().getImageProfileUrn(), 150, 150,
						   								WrappersManager.getUserWrapper(getContext()));
				ImageDownloader.getSharedInstance().download(getContext(), this.imageUrl, imageView ,null, false, true, 10, false);
				title.setText(this.event.getTargetUser().getFullName());
			}
		} else {
			ImageDownloader.getSharedInstance().download(context, this.imageUrl, imageView ,null, false, true, 10, false);
			title.setText(this.event.getAuthor().getFullName());
		}
		
		// The label is chosen in this order: unknown group type gives the private message string,
		// company feed the corporate string, personal feed the personal string, else the share
		// group name. If that name is null too, the label stays empty.
		String groupNameText = "";
		if(this.event.getThread().getShareGroupType() == GroupTypes.GroupTypeUnknown){
			groupNameText = this.context.getResources().getString(R.string.private_message);			
		}
		else if(this.event.getThread().getShareGroupType() == GroupTypes.GroupTypeCompanyFeed){
			groupNameText = this.context.getResources().getString(R.string.corporate_message);			
		}
		else if(this.event.getThread().getShareGroupType() == GroupTypes.GroupTypePersonalFeed){
			groupNameText = this.context.getResources().getString(R.string.personal_message);			
		}
		else if(this.event.getShareGroupName() != null) {	
			groupNameText = this.event.getShareGroupName();
		}
		TextView group_view = (TextView)v.findViewById(R.id.item_group_name);
		group_view.setText(groupNameText);
		// Shows the event date as the difference string that AndroidUtils builds from it.
		String dateStr = AndroidUtils.getDiffTimeString(getContext(), event.getDate());
		setTextToTextView(v, R.id.item_time, dateStr,false);
		
		if(event.getTargetUsers() != null)
			Debugger.debug("test", "users --> "+ event.getTargetUsers().toString());
		
		
		// Recipients are joined as "> " plus comma-separated full names. For example, users A, B
		// and C give "> A, B, C" and one user gives "> A"; a non-null empty list still shows just
		// "> ".
		if(event.getTargetUsers() != null && !"".equals(event.getTargetUsers())) {
			
			String str_recipients = "> ";
			for (int i=0; i<event.getTargetUsers().size();i++) {
				WallUser user = event.getTargetUsers().get(i);
				if(i != event.getTargetUsers().size()-1) {
					str_recipients += user.getFullName()+", ";
				}
				else {
					str_recipients += user.getFullName();
				}
			}
			TextView recipients = (TextView)v.findViewById(R.id.item_recipients);
			recipients.setText(str_recipients);
			recipients.setVisibility(View.VISIBLE);
		}
		
		// A quoting event shows its quote comment in the content view and a card for the quoted
		// event below it; otherwise the event's own generated text, link embed and previews are
		// shown.
		if(event.hasQuote()) {
			
			Quote quote = event.getQuote();
			Event quote_event = quote.getEvent();
			
			
			TextView commentView = (TextView)v.findViewById(content.getId());
			commentView.setText(quote.getComment());
			
			RelativeLayout rl_quote = (RelativeLayout)v.findViewById(R.id.rl_quote);
			rl_quote.setVisibility(View.VISIBLE);
	
			String imageUrl = Constants.getImageUrl(quote_event.getAuthor().getAppID(), quote_event.getAuthor().getImageProfileUrn(), 150, 150,
					   WrappersManager.getUserWrapper(getContext()));
			
			LayoutInflater li = LayoutInflater.from(getContext()); 
			// With a non-null root, inflate attaches quotes_layout to rl_quote and returns
			// rl_quote itself, so the lookups below search inside that container.
			RelativeLayout ll_quotes = (RelativeLayout) li.inflate(R.layout.quotes_layout, rl_quote);

			ImageView img_quote_profile = (ImageView) ll_quotes.findViewById(R.id.img_quote_profile);
			TextView txt_quote_title = (TextView)ll_quotes.findViewById(R.id.txt_quote_title);
			TextView txt_quote_subtitle = (TextView)ll_quotes.findViewById(R.id.txt_quote_subtitle);
			TextView txt_quote_description = (TextView)ll_quotes.findViewById(R.id.txt_quote_description);

			
			// The subtitle is the quoted event's group label, built by Constants.getShareGroupname
			// from its group type and name.
			String group_quote = Constants.getShareGroupname(getContext(), quote_event.getThread().getShareGroupType(), quote_event.getShareGroupName());
			
			// Facebook and RSS quotes show a fixed icon and the feed channel title; other quotes
			// load the author's 150 by 150 profile image and show the author's name.
			if(quote_event.getEventType() == EventTypes.EventTypeFacebookFeed) {
				img_quote_profile.setImageResource(R.drawable.facebook);
				txt_quote_title.setText(getContext().getResources().getString(R.string.message_posted_by) + " " +quote_event.getPayload().getFeedChannelTitle());
			} else if(quote_event.getEventType() == EventTypes.EventTypeRssFeed) {
				img_quote_profile.setImageResource(R.drawable.rssfit);
				txt_quote_title.setText(getContext().getResources().getString(R.string.message_posted_by) + " " +quote_event.getPayload().getFeedChannelTitle());
			} else {
				txt_quote_title.setText(getContext().getResources().getString(R.string.message_posted_by) + " " +quote_event.getAuthor().getFullName());
				String imageUrl1 = Constants.getImageUrl(quote_event.getAuthor().getAppID(), quote_event.getAuthor().getImageProfileUrn(), 150, 150,
						   WrappersManager.getUserWrapper(getContext()));
				ImageDownloader.getSharedInstance().download(context, imageUrl1, img_quote_profile ,null, false, true, 10, false);
			}
			
			txt_quote_subtitle.setText(group_quote);
			
			// The quoted comment is truncated before the description is generated; the result is
			// rendered as HTML and set only when non-empty.
			String comment = AndroidUtils.generateComment(getContext(), quote_event, AndroidUtils.truncateComment(quote_event.getComment()), quote_event.getLinksCount(), quote_event.getFilesCount(), quote_event.getFoldersCount(),quote_event.getThread().getShareGroupType(),quote_event.getShareGroupName(),quote_event.getShareDocumentName(),quote_event.getOldName());
			if(comment != null && !comment.equals(""))
				txt_quote_description.setText(Html.fromHtml(comment));
			
		} else {

					
			// The generated text takes in link, file and folder counts plus group and document
			// names; it is set as linkable text only when non-empty.
			String auxComment = AndroidUtils.generateComment(getContext(), this.event, this.event.getComment(), this.event.getLinksCount(), this.event.getFilesCount(), this.event.getFoldersCount(), this.event.getThread().getShareGroupType(),this.event.getShareGroupName(),this.event.getShareDocumentName(),this.event.getOldName());
			
			if(auxComment != null && !auxComment.equals(""))
				setLinkableTextToTextView(v, content.getId(), auxComment,isDetail,this.event, false, fragmentManager);
			
			// Only the first extracted link gets an embed preview.
			List<String> urls = this.event.extractLinks();
			if (urls != null && urls.size() > 0) {
				String url = urls.get(0);
				ViewGroup rl_embedly = (ViewGroup)v.findViewById(R.id.rl_embedly);
				this.setEmbedLyUrl(rl_embedly, url);
			}
			
			//manage detail preview
			if(this.event.getPropertiesPreview()!=null){
				// File previews appear only when there is at least one preview entry and the event
				// is not a document move, a documents removal or a member removal.
				int files = this.event.getPropertiesPreview().size();		
				if(this.event.getEventType() != EventTypes.EventTypeDocumentMoved && this.event.getEventType() != EventTypes.EventTypeDocumentsRemoves && this.event.getEventType() != EventTypes.EventTypeMemberRemoved){
					if(files>0){
						this.setImageDetailPreview(v,this.event,wrapper);
					}
				}
			}
		}
		// The like icon mirrors the current state: the checked icon when getLike() is true, the
		// plain one otherwise.
		likeButton = (ImageView)v.findViewById(R.id.item_like_button);
        
		if(this.event.getLikeData().getLike()){            
            likeButton.setBackgroundResource(R.drawable.like_icon_checked);
        }else{            
            likeButton.setBackgroundResource(R.drawable.like_icon);
		}
		
		like_number = (TextView)v.findViewById(R.id.item_nlikes_text);
        setTextToTextView(v, R.id.item_nlikes_text, String.format(getContext().getString(R.string.likes), event.getLikeData().getLikeEventCount()), false);
		
		// The count opens the likes dialog, with the event serialized under "event", only when at
		// least one like exists; at zero it is made non-clickable.
		if(this.event.getLikeData().getLikeEventCount() > 0) {
			like_number.setOnClickListener(new View.OnClickListener(){
				
				public void onClick(View v){
					Bundle b = new Bundle();
					b.putSerializable("event", event);
					FeedLikesDialogFragment feedLikesDialogFragment = new FeedLikesDialogFragment();
			        feedLikesDialogFragment.setStyle( DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Dialog );
			        feedLikesDialogFragment.setArguments(b);
			        feedLikesDialogFragment.show(fragmentManager, "" );	
				}
				
			});
		} else {
			like_number.setClickable(false);
		}
		
		setTextToTextView(v, R.id.item_nlikes_text, String.format(getContext().getString(R.string.likes), event.getLikeData().getLikeEventCount()), false);
		showLikeButton(v);
		item_quotes_button = (ImageView)v.findViewById(R.id.item_quotes_button);
		// The quote button is offered only for events that are not themselves quotes and belong to
		// a known group type; INVISIBLE keeps its space in the row.
		if(!event.hasQuote() && event.getThread().getShareGroupType() != GroupTypes.GroupTypeUnknown){
			item_quotes_button.setVisibility(View.VISIBLE);
			item_quotes_button.setOnClickListener(new View.OnClickListener(){
				
				public void onClick(View v){
					Bundle b = new Bundle();
					b.putSerializable("event", event);
					QuotesDialogFragment quotesDialogFragment = new QuotesDialogFragment();
					quotesDialogFragment.setStyle( DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Dialog );
					quotesDialogFragment.setArguments(b);
					quotesDialogFragment.show(fragmentManager, "" );	
				}
			});
		} else {
			item_quotes_button.setVisibility(View.INVISIBLE);
		}
		
			
		// Stores the filled view so that updateEvent can reach it later through getView.
		setView(v);
		return v;
	}

	@Override
	public int getResource() {
		return R.layout.feed_detail_item_layout;
	}

	@Override
	public void onClickAction() {
		
		
	}
	
	@Override
	public void onNotClickAction() {
		
		
	}
	
	/**
	 * With a network connection, the tap flips the icon at once to the new state and starts
	 * doLikeEvent with the state from before the tap. Without a connection it shows a toast and
	 * changes nothing.
	 */
	private void showLikeButton(final View v){
		
		if(v != null) {
			likeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(BaseWrapper.isNetworkAvailable(getContext())){									
					boolean is_like_event = event.getLikeData().getLike();
                    if(is_like_event){
                    	likeButton.setBackgroundResource (R.drawable.like_icon);
                    }else{
                    	likeButton.setBackgroundResource (R.drawable.like_icon_checked);
                    }
                    doLikeEvent(event,is_like_event);
				}else{
					Toast.makeText(getContext(),R.string.no_connection_text,Toast.LENGTH_LONG).show();
				}											
			}
		});
		}
	}
	
	/**
	 * Runs a LikeEventTask behind a progress dialog, choosing UNLIKE when the event is currently
	 * liked and LIKE otherwise; is_like_event is the state from before the tap.
	 */
	protected void doLikeEvent(final Event event,final Boolean is_like_event) {
		final ProgressDialog actionProgress = ProgressDialog.show(getContext(), getContext().getResources().getString(R.string.dialog_loading), 
				   getContext().getResources().getString(R.string.loading_message));
		
		new LikeEventTask(getContext(),event,(event.getLikeData().getLike())?
	    		LikeEventTask.LikeEventTaskMode.UNLIKE:LikeEventTask.LikeEventTaskMode.LIKE,true,new TaskListener<Boolean>(){			    	
			// On completion the count text is rewritten and the icon set opposite to the old
			// state, so an event liked before gets the plain icon. Then the listener is told and
			// the progress dialog closed.
			public void onCompleted(Boolean result) {
				
				like_number.setText(Integer.toString(event.getLikeData().getLikeEventCount())+" "+ getContext().getString(R.string.like));
				
				if(is_like_event){
					likeButton.setBackgroundResource (R.drawable.like_icon);
				}else{
					likeButton.setBackgroundResource (R.drawable.like_icon_checked);
				}
				
				onEventLikeListener.onEventLikePostExecute();
				actionProgress.dismiss();
			}
	    }).execute();
	}
	
	/**
	 * Refreshes only the child count text of the stored view, using the given event's count rather
	 * than the field.
	 */
	public void updateEvent(Event event) {
        this.setTextToTextView(getView(), R.id.item_nchilds_text, AndroidUtils.generateChildsText(getContext(), event.getChildsCount()), false);
	}
}
