/*
 * Shows an event's hashtags as one comma-separated line of "#tag" text in a white vertical block,
 * hidden unless the event has hashtags and the HASHTAGS pluggable feature is enabled. The
 * constructor and updateView run the same sequence: set visibility, fetch the tag list, then
 * rebuild the text in setData. setData wraps the text in a spannable, hands it to a TagHelper when
 * the feature is on, applies search highlighting, and writes the spannable back to the TextView.
 */
package com.belrirex.android.items.mobile.events;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrirex.android.R;
import com.belrirex.android.api.objects.wall.Event;
import com.belrirex.android.configuration.PluggableFeatures;
import com.belrirex.android.configuration.TargetConfiguration;
import com.belrirex.android.definitions.EventContextTypes;
import com.belrirex.android.helpers.TagHelper;
import com.belrirex.android.items.listeners.OnUpdateHashtagsListener;
import com.belrirex.android.utils.AndroidUtils;
import com.belrirex.android.utils.ui.UIUtils;

import java.util.List;

/**
 * This class represents the view of a tag of an event when is mobile (handheld devices)
 * 
 *
 */
public class MobileHashtagEventView extends LinearLayout {

	//Views
	private TextView contentTextView;
	//Variables
	private Event event;
	/**
	 * Assigned only by getData, and only when the event reports hashtags.
	 */
	private List<String> hashtags;
	private Context context;
	private SpannableString myTextSpannable;
	private TagHelper tagHelper;
	private EventContextTypes eventContextType;

	/**
	 * Takes effect only once setData has created a TagHelper, which happens only with the HASHTAGS
	 * feature enabled.
	 */
	public void setHashtagsListener(OnUpdateHashtagsListener hashtagsListener) {
		if(tagHelper != null) {
			tagHelper.setHashtagsListener(hashtagsListener);
		}
	}

	public MobileHashtagEventView(Context context, Event event, EventContextTypes eventContextType) {
		super(context);
		this.context = context;
		this.event = event;
		this.eventContextType = eventContextType;
		// Visibility and data come first; getViews must run before setData because setData writes
		// to contentTextView.
		setViewVisibility();
		getData();
		inflateView();
		getViews();
		setData();
	}

	/*****************************************************************/
	/**************************** INIT VIEW ***************************/
	/*****************************************************************/

	private void inflateView(){
		int diezDips = (int) AndroidUtils.dipToPixels(context, 10);
		int cincoDips = (int) AndroidUtils.dipToPixels(context, 5);
		int marginLeftPixelsDetail = AndroidUtils.dpToPixels(context, 86);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// The detail-comment context indents 86dp on the left and 20dp on the right; every other
		// context uses 10dp on both sides.
		params.setMargins(eventContextType.equals(EventContextTypes.DETAIL_COMMENT) ? marginLeftPixelsDetail : diezDips, 0,
				eventContextType.equals(EventContextTypes.DETAIL_COMMENT) ? (diezDips * 2) : diezDips, 0);
		setLayoutParams(params);
		requestLayout();
		setOrientation(LinearLayout.VERTICAL);
		inflate(context, R.layout.hashtag_event_layout, this);
		setBackgroundColor(Color.WHITE);
		// Top padding of 5dp applies only in the detail-comment context.
		setPadding(diezDips, eventContextType.equals(EventContextTypes.DETAIL_COMMENT) ? cincoDips : 0, diezDips, 0);
	}

	/*****************************************************************/
	/*************************** UPDATE VIEW *************************/
	/*****************************************************************/
	public void updateView(Event event, EventContextTypes eventContextType) {
		this.event = event;
		this.eventContextType = eventContextType;
		setViewVisibility();
		getData();
		// Clears the previous event's text so it does not stay visible when the new event yields
		// no hashtags.
		resetView();
		setData();
	}

	private void resetView () {
		contentTextView.setText("");
	}

	private void getViews() {
		contentTextView = (TextView) findViewById(R.id.textViewHashtags);
	}

	private void setData() {
		if (hashtags != null) {
			String allHashtags = "";
			// Each tag except the last gets a trailing comma, so ["a","b"] becomes "#a, #b".
			for (int i =0; i<hashtags.size(); i++){
				if (i!=hashtags.size()-1){
					allHashtags += "#" + hashtags.get(i) + ", ";
				} else {
					allHashtags += "#" + hashtags.get(i);
				}
			}
			contentTextView.setText(allHashtags, TextView.BufferType.SPANNABLE);
		}
		// Lets clickable spans in the text respond to taps.
		contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
		// Copies whatever text is current, which stays empty after a reset when hashtags is null.
		myTextSpannable = new SpannableString(contentTextView.getText());
		if(TargetConfiguration.getConfiguration().isPluggableFeatureEnabled(PluggableFeatures.HASHTAGS)) {
			// Each call builds a new helper on the fresh spannable, replacing the one from the
			// previous bind.
			tagHelper = new TagHelper(getContext(), contentTextView, myTextSpannable);
		}
		setSearchRemark();
		// Written back last so that changes the helper or the search highlight made to the
		// spannable are shown.
		contentTextView.setText(myTextSpannable);
	}

	/***************************************************************/
	/********************************* UTILS **************************/
	/**************************************************************/

	private void setViewVisibility() {
		if (event != null && event.hasHashtags() && TargetConfiguration.getConfiguration().isPluggableFeatureEnabled(PluggableFeatures.HASHTAGS)){
			this.setVisibility(View.VISIBLE);
		} else {
			this.setVisibility(View.GONE);
		}
	}

	private void getData() {
		if (event != null && 
				event.hasHashtags()) {
			hashtags = event.getHashtags();
		}
	}
	
	/**
	 * This method set the yellow color to a searched term
	 */
	private void setSearchRemark () {
		if (eventContextType.equals(EventContextTypes.SEARCH)) {
			UIUtils.setYellowBackgroundToSearchText(contentTextView, myTextSpannable);
		}
	}

	/**
	 * This method passes an updated hashtag to the tag helper
	 * @param hashtag
	 */
	public void updateHashtags(String hashtag) {
		// Ignored when no TagHelper exists.
		if(tagHelper != null) {
			tagHelper.updateHashtags(hashtag);
		}
	}

}
