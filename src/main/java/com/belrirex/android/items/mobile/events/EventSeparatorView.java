/*
 * Builds a white horizontal row of up to three images: an open-quote icon, a stretched dotted
 * strip and a close-quote icon. The constructor stores the event and the three type values,
 * converts the dip sizes, decides whether the whole row shows, then creates and adds the images
 * and picks which of them are visible. updateView reuses the instance for another event by
 * replacing those fields and running both visibility steps again; the images are created only
 * once. The separator type decides which images show, while the position type, together with the
 * event's images, previews, quote, hashtags and context, decides whether the row shows at all.
 */
package com.belrirex.android.items.mobile.events;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.belrirex.android.R;
import com.belrirex.android.api.objects.wall.Event;
import com.belrirex.android.configuration.PluggableFeatures;
import com.belrirex.android.configuration.TargetConfiguration;
import com.belrirex.android.definitions.EventContextTypes;
import com.belrirex.android.utils.AndroidUtils;

/**
 * This view is an phone events row separator view generator.
 * 
 *
 */
public class EventSeparatorView extends LinearLayout {

	/**
	 * Read by setImageViewsVisibility: DOTS shows only the strip, QUOTE_TOP adds the open quote on
	 * the left, and QUOTE_BOTTOM adds the close quote on the right. In the QUOTE position, DOTS
	 * also hides the whole row when the event has a quote.
	 */
	public enum EventSeparatorTypes {
		/** The Constant DOTS. */
		DOTS,
		/** The Constant QUOTE_TOP. */
		QUOTE_TOP,
		/** The Constant QUOTE_BOTTOM. */
		QUOTE_BOTTOM
	}

	/**
	 * Selects which branch of setViewVisibility decides whether the whole row is shown.
	 */
	public enum EventSeparatorPositionTypes {
		/** The Constant IMAGES. */
		IMAGES, 
		/** The Constant QUOTE. */
		QUOTE, 
		/** The Constant HASHTAG. */
		HASHTAG
	}

	// Dimension references
	private int diezDIPS;
	/**
	 * Fixed pixel width given to each quote icon.
	 */
	private int cuarentaDIPS;

	// Data reference
	private Event event;
	private Context context;

	private ImageView openQuoteImageView;
	private ImageView dotsImageView;
	private ImageView closeQuoteImageView;

	/**
	 * Must not be null, because switching on a null enum throws NullPointerException in
	 * setImageViewsVisibility.
	 */
	private EventSeparatorTypes separatorType;
	private EventContextTypes eventContextType;
	/**
	 * Must not be null whenever the event is non-null, for the same reason in setViewVisibility.
	 */
	private EventSeparatorPositionTypes positionTypes;


	/**
	 * Instantiates a new event separator row.
	 * 
	 * @param context
	 * @param event
	 * @param separatorType 
	 * @param eventContextType 
	 */
	public EventSeparatorView(Context context, Event event, EventSeparatorPositionTypes type, EventSeparatorTypes separatorType, EventContextTypes eventContextType) {

		super(context);

		this.context = context;
		this.event = event;
		this.separatorType = separatorType;
		this.eventContextType = eventContextType;
		this.positionTypes = type;

		// Must run before the margins and inflateImageViews, because both read these pixel fields;
		// while they are still zero, the margins and the quote icon widths would be zero.
		setDips();

		// Set visibility
		setViewVisibility();

		// Configuration row
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// 10dp side margins and no vertical margins.
		params.setMargins(diezDIPS, 0, diezDIPS, 0);
		params.gravity=Gravity.CENTER;
		this.setLayoutParams(params);
		this.setOrientation(LinearLayout.HORIZONTAL);

		//Inflate images layer
		inflateImageViews();

		// Show the ImageViews
		setImageViewsVisibility();

		this.setBackgroundColor(Color.WHITE);
		
		// 5dp padding on the left, right and bottom, and 7dp on the top.
		this.setPadding((int) AndroidUtils.dipToPixels(context, 5.0f), (int) AndroidUtils.dipToPixels(context, 7.0f), (int) AndroidUtils.dipToPixels(context, 5.0f) , (int) AndroidUtils.dipToPixels(context, 5.0f));
		
	}

	/**
	 * Instantiates the dip values.
	 *
	 */
	private void setDips()
	{
		diezDIPS = (int) AndroidUtils.dipToPixels(context, 10.0f);
		cuarentaDIPS = (int) AndroidUtils.dipToPixels(context, 40.0f);
	}

	/**
	 * Set whice ImageViews are visible now
	 */
	private void setImageViewsVisibility()
	{
		// The default branch changes nothing, so the images keep whatever visibility they had
		// before.
		switch (separatorType)
		{
		case DOTS:
			openQuoteImageView.setVisibility(View.GONE);
			dotsImageView.setVisibility(View.VISIBLE);
			closeQuoteImageView.setVisibility(View.GONE);
			break;
		case QUOTE_TOP:
			openQuoteImageView.setVisibility(View.VISIBLE);
			dotsImageView.setVisibility(View.VISIBLE);
			closeQuoteImageView.setVisibility(View.GONE);
			break;
		case QUOTE_BOTTOM:
			openQuoteImageView.setVisibility(View.GONE);
			dotsImageView.setVisibility(View.VISIBLE);
			closeQuoteImageView.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the dots and quote image views of the separator
	 */
	private void inflateImageViews()
	{
		// The strip is given weight 1, so it takes the width left over after any visible 40dp
		// quote icon, and FIT_XY stretches the repeat drawable to fill that space.
		dotsImageView = new ImageView(context);	
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		params.gravity=Gravity.CENTER;
		dotsImageView.setLayoutParams(params);
		dotsImageView.setScaleType(ScaleType.FIT_XY);
		dotsImageView.setContentDescription(context.getString(R.string.app_name));
		dotsImageView.setImageResource(R.drawable.points_separator_repeat);

		// A single params object is shared by both quote icons, so any change to it affects both.
		params = new LinearLayout.LayoutParams(cuarentaDIPS, 
				LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f);
		params.gravity=Gravity.CENTER;
		openQuoteImageView = new ImageView(context);
		openQuoteImageView.setLayoutParams(params);
		openQuoteImageView.setScaleType(ScaleType.CENTER_INSIDE);
		openQuoteImageView.setContentDescription(context.getString(R.string.app_name));
		openQuoteImageView.setImageResource(R.drawable.open_quote_mobile_icon);


		closeQuoteImageView = new ImageView(context);
		closeQuoteImageView.setLayoutParams(params);
		closeQuoteImageView.setScaleType(ScaleType.CENTER_INSIDE);
		closeQuoteImageView.setContentDescription(context.getString(R.string.app_name));
		closeQuoteImageView.setImageResource(R.drawable.close_quote_mobile_icon);
		
		// Add the ImageViews inside the separator
		this.addView(openQuoteImageView);
		// The order of addView fixes the left-to-right order: open quote, strip, close quote.
		this.addView(dotsImageView);
		
		this.addView(closeQuoteImageView);
	}

	/**
	 * Update view data.
	 * 
	 * @param event - the new event
	 */
	public void updateView(Event event, EventSeparatorPositionTypes type, EventSeparatorTypes separatorType, EventContextTypes eventContextType) {
		this.event = event;
		this.separatorType = separatorType;
		this.eventContextType = eventContextType;
		this.positionTypes = type;
		setImageViewsVisibility();
		setViewVisibility();
	}

	/**
	 * Establishes the visibility of the whole view.
	 * 
	 * It displays the separator view on different positions and considering a set of conditions.
	 */
	private void setViewVisibility()
	{
		// With a null event, the row keeps the visibility it already had, including one left from
		// a previous event on a reused row.
		if (this.event != null)
		{
			switch (positionTypes) {
			// A null preview list hides the row. Without attached images, the row is also hidden
			// when the preview list is empty, the context is null or the context is WALL. For
			// example, with no images, two previews and the DETAIL context the row shows, but the
			// same event in WALL is hidden.
			case IMAGES:
				// Explicited visibility cases
				if (event.getPropertiesPreview() == null)
					EventSeparatorView.this.setVisibility(View.GONE);
				else if (!event.hasImagesAttached() && (event.getPropertiesPreview() == null || event.getPropertiesPreview().size() <= 0 || eventContextType == null || eventContextType.equals(EventContextTypes.WALL)))
					EventSeparatorView.this.setVisibility(View.GONE);
				else
					EventSeparatorView.this.setVisibility(View.VISIBLE);
				break;

			// Hidden when images are attached or when non-empty previews are shown in a non-null
			// context other than WALL, so this row gives way to the image separator in those
			// cases.
			case QUOTE:
				// Hidden when images or previews are shown
				if (event.hasImagesAttached() ||  (event.getPropertiesPreview() != null && event.getPropertiesPreview().size() > 0 && eventContextType != null && !eventContextType.equals(EventContextTypes.WALL))) {
					EventSeparatorView.this.setVisibility(View.GONE);
				} else {
					EventSeparatorView.this.setVisibility(View.VISIBLE);
				}

				// Quotes override the previous visibility
				if (event.hasQuote())
				{				
					// A quoted event overrides the result above: DOTS hides the row, and any other
					// separator type, including null, shows it.
					if (separatorType != null && separatorType.equals(EventSeparatorTypes.DOTS))
						EventSeparatorView.this.setVisibility(View.GONE);
					else
						EventSeparatorView.this.setVisibility(View.VISIBLE);
				}
				break;
				
			case HASHTAG:
				// Shown only when the event has hashtags and the configuration enables the hashtag
				// feature.
				if (!event.hasHashtags() || !TargetConfiguration.getConfiguration().isPluggableFeatureEnabled(PluggableFeatures.HASHTAGS))
					EventSeparatorView.this.setVisibility(View.GONE);
				else
					EventSeparatorView.this.setVisibility(View.VISIBLE);
				break;
			}
		}
	}
}
