package com.belrirex.android.model;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.belrirex.android.R;
import com.belrirex.android.api.Constants;
import com.belrirex.android.api.objects.definitions.GroupTypes;
import com.belrirex.android.api.objects.wall.Event;
import com.belrirex.android.api.objects.wall.WallUser;
import com.belrirex.android.api.wrappers.events.EventsWrapper;
import com.belrirex.android.items.ItemLayout;
import com.belrirex.android.items.PeopleItem;
import com.belrirex.android.items.tablet.TabletPeopleItem;

import java.util.ArrayList;
import java.util.List;

public class FeedLikesManagerListModel extends ListModelNew <WallUser>{
	
	private static final long serialVersionUID = -6198803338327963871L;

	/* Controller layer through which all requests are handled */
	private EventsWrapper eventsWrapper;
	/**
	 * Pages are 1-based, and this starts at the first page; twenty likers are requested per page.
	 */
	private Integer pageNumber;
	private Event event;
		
	public FeedLikesManagerListModel(Context context, Event event, boolean isDialog, View view) {
		super(context, false,view,isDialog,false, false, false);
		
		this.event = event;
		
		try{			
			this.eventsWrapper = new EventsWrapper(context);			
			this.pageNumber = 1;
			
			// The first load starts from the constructor; a failure while setting up shows a
			// connection error instead of throwing.
			update(true);
		}
		catch (Exception e) {			
			Toast.makeText(getContext(), R.string.error_connection, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected int getNotFoundResultResource() {
		return R.string.list_no_files;
	}

   	/**
     * This method parses the list of like users received from the back end and it creates the list of users associated with the event.
  	 * @param likers The list of users that has received from the back end.
  	 * @return True, if the list has been parsed correctly, false otherwise
     */
	@Override
	protected boolean parseResult(List<WallUser> likers) {
		boolean success = false;
		try{
							
			if(likers != null){
				PeopleItem pi;
				String fullName;
				List<ItemLayout> auxItems = new ArrayList<ItemLayout>();
				String urlImage;
				/* It generates a list with the elements that will be shown with this Adapter */
				for(WallUser liker : likers){										
					fullName = liker.getFullName();					
					urlImage = Constants.getImageUrl(liker.getAppID(), liker.getImageProfileUrn(), 150, 150, eventsWrapper);
					
					// Every liker uses the tablet item layout with no click listener, so rows do
					// not respond to taps.
					pi = new TabletPeopleItem(getContext(), fullName, urlImage, GroupTypes.GroupTypeUnknown, false,null);
					
					pi.setOnUserClickListener(null);
					auxItems.add(pi);
				}
    			// An update replaces the whole list. Loading more first drops the last item, which
    			// is expected to be the trailing load-more row, and then appends the new page.
    			if(this.requestType.equals(RequestType.UPDATE)){
					this.items = auxItems;
                } else if(this.requestType.equals(RequestType.LOAD_MORE)){
            		items.remove(items.size() - 1);
            		items.addAll(auxItems);
                }
    			    			
    			success = true; 
			}
    	}catch(Exception e) {
			e.printStackTrace();
		}
    	return success;			
	}

	/**
     * This method loads the users which have liked the current event.
     * 
     * @return The list of likers of the current event.
     */
	@Override
	protected List<WallUser> sendRequest() {
		int page = this.requestType.equals(RequestType.LOAD_MORE) ? this.pageNumber + 1 : 1;
		List<WallUser> likes = eventsWrapper.getEventLikes(this.event, page, 20);
		if(likes != null){
			this.pageNumber = page;
		}
		
		return likes;
	}
}
