package com.belrirex.android.items.mobile.events;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.belrirex.android.api.objects.groups.Group;
import com.belrirex.android.api.objects.wall.Event;
import com.belrirex.android.api.objects.wall.Quote;
import com.belrirex.android.definitions.EventContextTypes;
import com.belrirex.android.items.mobile.events.EventSeparatorView.EventSeparatorPositionTypes;
import com.belrirex.android.items.mobile.events.EventSeparatorView.EventSeparatorTypes;
import com.belrirex.android.utils.AndroidUtils;

/**
 * Boxed view of the event an event quotes, drawn as top separator, quoted event header and bottom
 * separator; the whole view is GONE when the event has no quote.
 */
public class MobileQuotesEventView extends LinearLayout
{
	private Event event;
	private Group group;
	private EventContextTypes eventContextType;
	
	//Quote information
	private Quote quote;
	private Event quoteEvent;

	//Subviews
	private MobileHeaderEventView		quoteEventView;
	private EventSeparatorView			topSeparatorView;
	private EventSeparatorView			bottomSeparatorView;

	//Local
	private Context context;

	
	
	/**
	 * MobileQuotesEventView for quoted events
	 */
	public MobileQuotesEventView(Context context, Event event, Group group, EventContextTypes eventContextType) {
		super(context);

		this.context = context;
		this.group = group;
		this.event = event;
		this.eventContextType = eventContextType;

		//Set visibility
		setViewVisibility();
		
		//Acquire event data
		getData();			
		
		//Inflate container
		inflateView();

		
		
	}


	
	
	/**
	 * Get event data
	 */
	private void getData()
	{			
		// Without a quote, quote and quoteEvent keep their earlier values, so a recycled view
		// keeps old quote data while it is GONE.
		if(event != null && event.hasQuote())
		{
			//Get quote
			quote = event.getQuote();
			
			//Get quote event
			quoteEvent = quote.getEvent();
		}
	}
	
	
	
	

	
	
	
	/**
	 * Inflate container for event quote.
	 */
	private void inflateView()
	{
		
		
		// Gives 10dp side margins, while the MATCH_PARENT size fills the parent inside them.
		int margin = (int)AndroidUtils.dipToPixels(context, 10.0F);
		
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.setMargins(margin, 0, margin, 0);
		
		setLayoutParams(params);
		requestLayout();
		
		setOrientation(LinearLayout.VERTICAL);

		//Set top separator
		setTopSeparator();
		
		//Set event
		setEventView();

		//Set bottom separator
		setBottomSeparator();

		//Set background color
		setBackgroundColor(Color.WHITE);
	}




	/**
	 * Set bottom separator view
	 */
	private void setBottomSeparator()
	{
		//Inflate bottom separator
		bottomSeparatorView = new EventSeparatorView(context, event, EventSeparatorPositionTypes.QUOTE, EventSeparatorTypes.QUOTE_BOTTOM, eventContextType);
		addView(bottomSeparatorView);
	}
	


	/**
	 * Set top separator view
	 */
	private void setTopSeparator()
	{
		//Inflate top separator
		topSeparatorView = new EventSeparatorView(context, event, EventSeparatorPositionTypes.QUOTE, EventSeparatorTypes.QUOTE_TOP, eventContextType);
		addView(topSeparatorView);
	}
	



	/**
	 * Set event subview
	 */
	private void setEventView()
	{
		//Set quoted event view
		quoteEventView = new MobileHeaderEventView(context, quoteEvent, group, eventContextType);
		// The header gets the quoting event as well as the quoted one, so it can show both.
		quoteEventView.setHeaderEvent(event);
		addView(quoteEventView);
	}
	

	


	/**
	 * Set event data
	 */
	private void updateData()
	{
		//Update bottom separator
		bottomSeparatorView.updateView(event, EventSeparatorPositionTypes.QUOTE, EventSeparatorTypes.QUOTE_BOTTOM, eventContextType);

		//Set event subview
		quoteEventView.updateView(quoteEvent);

		//Update top separator
		topSeparatorView.updateView(event, EventSeparatorPositionTypes.QUOTE, EventSeparatorTypes.QUOTE_TOP, eventContextType);

	}





	/**
	 * Update view
	 */
	public void updateView(Event event, Group group, EventContextTypes eventContextType)
	{
		// eventContextType is not updated here, so separators keep the context type given at
		// construction.
		this.group = group;
		this.event = event;
		
		//Set current event to quoted event view
		quoteEventView.setHeaderEvent(event);

		//Set event visibility
		setViewVisibility();

		//Acquire event data
		getData();			

		//Set event data
		updateData();
	}


	

	
	
	/**
	 * Get activity
	 */
	private Activity getActivity()
	{
		// Only works when the view was built with an Activity context; any other Context throws
		// ClassCastException.
		return (Activity)context;
	}


	
	/**
	 * Set quote Visibility
	 */
	private void setViewVisibility() 
	{
		// Uses the same condition as getData, so the view is visible exactly when quote data was
		// read.
		if(event != null && event.hasQuote())
		{
			setVisibility(View.VISIBLE);
		}
		else
		{
			setVisibility(View.GONE);
		}
	}
}
