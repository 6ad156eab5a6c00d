package com.belrirex.android.items.mobile.events;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.belrirex.android.R;
import com.belrirex.android.api.objects.definitions.DocumentTypes;
import com.belrirex.android.api.objects.definitions.EventTypes;
import com.belrirex.android.api.objects.groups.Group;
import com.belrirex.android.api.objects.wall.Event;
import com.belrirex.android.api.objects.wall.PropertyPreview;
import com.belrirex.android.definitions.EventContextTypes;
import com.belrirex.android.utils.AndroidUtils;

/**
 * This view is an phone events row view.
 * 
 *
 */
public class EventWhiteView extends View {

	// Data reference
	private Event event;

	// Dimension references
	private int ochoDips;
	private int diezDips;
	private int marginLeftPixelsDetail;
	private EventContextTypes eventContextType;

	/**
	 * Instantiates a new event row view.
	 * 
	 * @param context
	 * @param event
	 * @param group 
	 * @param eventContextType
	 */
	public EventWhiteView(Context context, Event event, Group group, EventContextTypes eventContextType) {

		super(context);

		this.event = event;
		this.eventContextType = eventContextType;

		ochoDips = (int) AndroidUtils.dipToPixels(context, 8.0f);
		diezDips = (int) AndroidUtils.dipToPixels(context, 10.0f);
		
		// Set visibility
		setViewVisibility();

		// Configuration row
		LinearLayout.LayoutParams paramsWhiteLine = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				ochoDips);
		// The 80 dp left margin lines the white strip up with indented detail comments; in that
		// context the right margin doubles to 20 dip.
		marginLeftPixelsDetail = AndroidUtils.dpToPixels(context, 80);
		// eventContextType must not be null here, or equals throws during construction.
		paramsWhiteLine.setMargins(eventContextType.equals(EventContextTypes.DETAIL_COMMENT) ? marginLeftPixelsDetail : diezDips, 0, eventContextType.equals(EventContextTypes.DETAIL_COMMENT) ? diezDips * 2 : diezDips, 0);
		this.setLayoutParams(paramsWhiteLine);

		this.setBackgroundResource(R.drawable.wall_bottom_item_background_shadow);
	}

	/**
	 * Update view data.
	 * 
	 * @param event - the new event
	 */
	public void updateView(Event event, Group group, EventContextTypes eventContextType) {
		this.event = event;
		this.eventContextType = eventContextType;
		setViewVisibility();
	}

	/**
	 * Establishes the visibility of the whole view.
	 * 
	 * It displays the view considering a set of conditions.
	 */
	private void setViewVisibility()
	{
		// A null event keeps the previous visibility.
		if (this.event != null)
		{
			// Shown only when images are attached, previews exist, the context is not WALL, the
			// event is not a documents removal and the first preview is not an external link. The
			// size check comes before iterator().next(), so an empty collection never reaches it;
			// the documents removal test appears twice.
			if (!event.hasImagesAttached() || event.getEventType().equals(EventTypes.EventTypeDocumentsRemoves) || event.getPropertiesPreview() == null || event.getPropertiesPreview().size() <= 0 || eventContextType.equals(EventContextTypes.WALL) || event.getEventType().equals(EventTypes.EventTypeDocumentsRemoves) || ((PropertyPreview) event.getPropertiesPreview().iterator().next()).getType().equals(DocumentTypes.DocumentTypeExternalLink)) {
				EventWhiteView.this.setVisibility(View.GONE);
			} else {
				EventWhiteView.this.setVisibility(View.VISIBLE);
			}
		}
	}
}
