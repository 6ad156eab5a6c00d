/*
 * Turns a page of wall events into tablet list items and merges them into the inherited items
 * list, depending on requestType. In detail mode, the events are comment children shown after a
 * reverse, with a top "load more" item when more may exist. Otherwise they are feed events with a
 * bottom "load more" item when the page is full. Every item gets this model as its like and delete
 * listener, and the like callbacks here do nothing.
 */
package com.belrirex.android.model.tablet;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.belrirex.android.R;
import com.belrirex.android.api.Constants;
import com.belrirex.android.api.objects.definitions.GroupTypes;
import com.belrirex.android.api.objects.groups.Group;
import com.belrirex.android.api.objects.wall.Event;
import com.belrirex.android.application.WrappersManager;
import com.belrirex.android.items.FeedChildEvent;
import com.belrirex.android.items.ItemLayout;
import com.belrirex.android.items.LoadMoreFeedItem;
import com.belrirex.android.items.LoadTopMoreFeedItem;
import com.belrirex.android.items.NoItemsFound;
import com.belrirex.android.items.tablet.TabletFeedEvent;
import com.belrirex.android.model.Model;
import com.belrirex.android.model.WallModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TabletWallModel extends WallModel
{
	private static final long serialVersionUID = 4183981576903379063L;
	private Fragment fragment;
	
	public TabletWallModel( Context context, int[] SHOWN_EVENTS, boolean isDetail, int nChilds, View v, boolean is_updatable_list, boolean isPrivate, Fragment _fragment, boolean canComment, 
			Group group, GroupTypes group_type, Event event )
	{
		super( context, SHOWN_EVENTS, isDetail, nChilds, v, is_updatable_list, isPrivate, _fragment, canComment, group, group_type, event);
		// Kept so that each created item can be given the hosting fragment.
		fragment = _fragment;
		
		// 1: company feed, 0: any other wall
		if ( group == null && group_type != null)
			setMode_publish( group_type.equals( GroupTypes.GroupTypeCompanyFeed ) ? 1 : 0 );
	}

	@Override
	protected boolean parseResult(List<Event> list)
	{
		// Stays false when the list is null, which leaves items untouched, or when an exception is
		// caught.
		boolean success = false;
		
		try
		{
			// Publish result
			if( list != null )
			{
				List<ItemLayout> auxItems = new ArrayList<ItemLayout>();
				
				if ( isDetail ) // Feed de detalle - Load more comments
				{
					// Reverses the received list in place, so the caller's list is changed too.
					Collections.reverse( list );
					
					// The top load item is added only for a full page of 5 that is not the event's
					// whole child count. For example, 5 of 12 children adds it, but 5 of 5 does
					// not.
					if ( list.size() == 5 )
						if ( list.size() != this.event.getChildsCount() )
							auxItems.add( new LoadTopMoreFeedItem( getContext(), this ) );
					
					for( Event f : list )
					{
						// Each author avatar URL is requested at 150 by 150.
						String imageUrl = Constants.getImageUrl(f.getAuthor().getAppID(), f.getAuthor().getImageProfileUrn(),
								150, 150,
								WrappersManager.getUserWrapper(getContext()));

						FeedChildEvent item = new FeedChildEvent(context, f, isDetail, imageUrl, fragment ) ;
						item.setOnEventLikeListener( this );
						item.setOnEventDeleteListener( this );
						
						auxItems.add( item );
					}

					// UPDATE replaces the whole list with this page.
					if( requestType.equals( Model.RequestType.UPDATE  ) )
						items = auxItems;
					else if( requestType.equals( Model.RequestType.LOAD_MORE  ) )
					{
						// For LOAD_MORE, the earlier items are kept aside and their first entry is
						// dropped. That is the slot where the previous page put its top load item.
						List<ItemLayout> aux = items;
						
						aux.remove( 0 );
						
						// The new page goes in front and the older items follow. For example,
						// [top, c6..c10] plus [top, c1..c5] gives [top, c1..c5, c6..c10].
						items = auxItems;
						items.addAll( aux );
					}
					
				}
				else
				{
					for( Event f : list )
					{
						String imageUrl = Constants.getImageUrl(f.getAuthor().getAppID(), f.getAuthor().getImageProfileUrn(),
								150, 150,
								WrappersManager.getUserWrapper(getContext()));

						TabletFeedEvent item_child = new TabletFeedEvent(context, f, isDetail, imageUrl, fragment) ;
						item_child.setOnEventLikeListener( this );
						item_child.setOnEventDeleteListener( this );
						
						auxItems.add( item_child );
					}
					
					
					// An empty page shows a "no items" entry. Exactly 15 items means a full page
					// and appends a load-more footer, so 14 items add none.
					if ( list.size() == 0 )
						auxItems.add( new NoItemsFound( getContext() ) );
					else if ( auxItems.size() == 15 )
						auxItems.add( new LoadMoreFeedItem( getContext(), this ) );
					
					
					if( requestType.equals( Model.RequestType.UPDATE  ) )
						items = auxItems;
					else if( requestType.equals( Model.RequestType.LOAD_MORE  ) )
					{
						// Drops the previous footer (the last item) before appending the new page,
						// which may carry its own footer.
						items.remove( items.size()-1 );
						items.addAll( auxItems );
					}
				}
				success = true;
			}
		}
		catch( Exception e )
		{
			// Failures are printed and the method returns false.
			e.printStackTrace();
		}
		
		return success;
	}
	
	@Override
	protected int getNotFoundResultResource()
	{
		return R.string.list_no_feeds;
	}

    /**
     * Like results need no handling in this model.
     */
    @Override
    public void onEventLikeSuccess() {

    }

    @Override
    public void onEventLikeError() {

    }

    @Override
    public void onEventLikePostExecute() {

    }
}
