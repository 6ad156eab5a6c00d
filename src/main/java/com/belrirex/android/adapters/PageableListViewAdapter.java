package com.belrirex.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrirex.android.R;
import com.belrirex.android.items.mobile.events.MobileEventView;
import com.belrirex.android.items.mobile.events.MobileLoadPreviousCommentsView;

import java.util.ArrayList;
import java.util.List;

public abstract class PageableListViewAdapter<T> extends BaseAdapter {
	
	private boolean has_invitations;

	protected Context context	= null;
		
	private Boolean		isLoading 			= false;
	protected final List<T> items 			= new ArrayList<T>();
	protected Boolean	hasMoreItems		= false;
	private Boolean 	hasHeader			= false;	
	private ViewGroup	loadingView			= null;
	
	protected MobileEventView simulatedHeaderView;
	protected MobileLoadPreviousCommentsView mobileLoadPreviousCommentsView;
	protected TextView layout_tv_invitations;
	protected TextView layout_tv_notifications;
	
	private Boolean hasLoadMoreCommentsButton = false;
	
	private PageableListViewAdapterListener pageableListViewAdapterListener;

	protected int notificationsTextViewPosition;
	
	public PageableListViewAdapter(Context context) {
		this.context = context;
		setHasMoreItems(true);
	}
	
	public abstract void reloadItems();
	public abstract void loadNextPage();
	
	@Override
	public int getCount() {
		
		// One extra row for the loading view while more items may follow.
		int count = getItems().size() + ( getHasMoreItems() ? 1 : 0 ); 
		count += (getHasHeader()? 1 : 0); 
		/*
		 * this method get the items plus extras, like headers or "loading view"
		 * we have 3 views working as HEADER
		 * 1) "simulatedHeaderView" (headers of normal screens)
		 * 2) "mobileLoadPreviousCommentsView" (to load more comments)
		 * 3) "layout_tv_invitations" (TextView to informe about invitations)
		 * But 3) works only when we have Invitations and 2) vice-versa,
		 * so we will consider:
		 * we have 2 headers, Invitation and More comments AND
		 * we have 1 Header, "simulatedHeaderView".
		 * We increase a maximum number of three. One more is "loading view"
		 */
		if ( !getHasLoadMoreCommentsButton() ) {		//more comments
			// Invitations add two rows: the invitations header and the notifications header.
			count += getHasInvitations() ? 2 : 0;
		} else {
			// The more-comments button takes one row and replaces the invitation headers in the
			// count.
			count += 1; //more comments
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// First item = Header's item;
		if (position == 0 && getHasHeader() )
		{
			// ... return the header.
			return simulatedHeaderView;
		}
		else if (position == 0 && getHasInvitations())
		{
			 //when first news page is loading and we have invitations
			return layout_tv_invitations;
		}
		else if (position == 1 && getHasLoadMoreCommentsButton())
		{
			// ... return the header.
			return mobileLoadPreviousCommentsView;
		}
		else if (position == notificationsTextViewPosition 
				&& layout_tv_notifications != null 
				&& getHasInvitations()) 
		{
			//when first notifications page is loading and we have invitations
			return layout_tv_notifications;
		}
		else
		{
			// If we have a header use the indexes relative
			// to the items (position 1 is items[0]).
			if (getHasHeader()) {
				// The order matters. The header offset comes off first, then the invitation
				// headers, then the more-comments row.
				position -= 1;
			}
			
			position = handleNotificationsPosition(position);

			if (getHasLoadMoreCommentsButton()) {
				position -= 1;
			}
			
			// Get the item.
			if (position < getItems().size()) {
				return this.getCustomView(
						getItems().get(position),
						convertView == loadingView ? null : convertView, parent);
				
			} else {				
				
				// it's the last element (out of items list)
				// return the "loading" view.
				if (loadingView == null) {
					// Inflated once and reused for every trailing loading row.
					loadingView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.loading_row, null);
				}
									
				return loadingView;
			}
		}		
	
	}
	
	/**
	 * Converts a list position into an item index when invitations are shown,
	 * skipping the invitations header and, past its position,
	 * the notifications header as well.
	 */
	private int handleNotificationsPosition(int position) {

		if (getHasInvitations()) {
			// position <= 1 is already covered by the second test unless
			// notificationsTextViewPosition is below 1.
			if (position <= 1 || position <= notificationsTextViewPosition) {
				// only the invitations header precedes this position
				position--;

			} else {
				// both the invitations and the notifications headers precede this position
				position = position - 2;
			}
		}

		return position;
	}


	public abstract View getCustomView(T item, View convertView, ViewGroup parent);
	
	public Boolean	isLoading() {
		return isLoading;
	}

	protected void setIsLoading(Boolean isLoading) {
		this.isLoading = isLoading;
	}

	public Boolean getHasMoreItems() {
		return hasMoreItems;
	}

	public void setHasMoreItems(Boolean hasMoreItems) {
		this.hasMoreItems = hasMoreItems;
	}

	/**
	 * Gets a boolean indicating whether this list has a header.
	 * If false return, normal rows are rendered in position zero.
	 * Otherwise they are rendered in position 1.
	 */
	public Boolean getHasHeader() {
		return hasHeader;
	}

	/**
	 * Sets whether this list has a header.
	 * If false, normal rows are rendered in position zero.
	 * Otherwise they are rendered in position 1.
	 */
	public void setHasHeader(Boolean hasHeader) {
		this.hasHeader = hasHeader;
	}

	/**
	 * Gets the number of items per request.
	 * 
	 * @return the number of items per request.
	 */
	protected int getNumberOfItemsPerRequest() {
		// Page size, used both for requests and for deciding whether more pages exist.
		return 20;
		
	}
	
	/**
	 * Must be called when paginated data requested with reloadItems or loadNextPage is completed.
	 */
	protected void finishedRetrievingItems() {

		// Listeners are told before isLoading clears, so a callback that starts a new load is
		// still ignored by the isLoading guard.
		notifyDataSetChanged();

		if (getPageableListViewAdapterListener() != null) {
			getPageableListViewAdapterListener().onLoadingDataCompleted(!getItems().isEmpty());
		}

		setIsLoading(false);
	}

	/**
	 * Gets the listener
	 * 
	 * @return {@link PageableListViewAdapterListener}
	 */
	public PageableListViewAdapterListener getPageableListViewAdapterListener() {
		return pageableListViewAdapterListener;
	}

	/**
	 * Sets the listener
	 */
	public void setPageableListViewAdapterListener(PageableListViewAdapterListener pageableListViewAdapterListener) {
		this.pageableListViewAdapterListener = pageableListViewAdapterListener;
	}

	public List<T> getItems() {
		return items;
	}

	public Boolean getHasLoadMoreCommentsButton() {
		return hasLoadMoreCommentsButton;
	}

	public void setHasLoadMoreCommentsButton(Boolean hasLoadMoreCommentsButton) {
		this.hasLoadMoreCommentsButton = hasLoadMoreCommentsButton;
	}
	
	/**
	 * Sets invitations to true or false -- if false, 
	 * doesn't show the textview irrespective
	 */
	public void setHasInvitations(boolean has_invitations) {
		this.has_invitations = has_invitations;
	}

	public boolean getHasInvitations() {
		return has_invitations;
	}
	
	public MobileEventView getSimulatedHeaderView() {
		return simulatedHeaderView;
	}
	
}
