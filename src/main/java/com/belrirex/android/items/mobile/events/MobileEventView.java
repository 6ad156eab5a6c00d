/*
 * Assembles one wall event as a vertical stack of child views: header, hashtags, quotes,
 * attachments, embed, two footers, dot separators and a closing white line. Each constructor runs
 * the same four steps in order: set layout params and orientation, build the children, register
 * this view as their listener, then add them in display order. updateViews later rebinds every
 * existing child to another event without recreating them. Children report adapter updates and
 * hashtag filters back here. Updates are relayed to the listener set from outside, and hashtag
 * filters are fanned out to the header and hashtag children.
 */
package com.belrirex.android.items.mobile.events;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.belrirex.android.api.objects.groups.Group;
import com.belrirex.android.api.objects.wall.Event;
import com.belrirex.android.definitions.EventContextTypes;
import com.belrirex.android.items.listeners.OnUpdateHashtagsListener;

public class MobileEventView extends LinearLayout implements UpdateAdapterListener, OnUpdateHashtagsListener {

    private MobileHeaderEventView headerEventView;
    private MobileEmbedEventView embedEventView;
    private MobileAttachmentsEventView attachmentsEventView;
    private MobileFooterEventView footerEventView;
    private MobileFooter2EventView footer2EventView;
    private EventWhiteView footerWhiteLineEventView;
	/**
	 * The three dot separators are only created outside DETAIL_COMMENT; there they stay null and
	 * every later step skips them.
	 */
	private EventSeparatorView firstSeparatorEventView;
    private EventSeparatorView secondSeparatorEventView;
    private EventSeparatorView thirdSeparatorEventView;
    private MobileHashtagEventView hashtagEventView;
    private MobileQuotesEventView quotesEventView;

    private Event event;
    private EventContextTypes eventContextType;
    private Group group;
    private Context context;

    /**
     * Receives adapter updates relayed from the children; while null, those updates are dropped.
     */
    private UpdateAdapterListener updateListener;

    private Boolean isSpecialHeaderForEventDetailsScreen = false;

    public  void setUpdateAdapterListener(UpdateAdapterListener updateListener) {
        this.updateListener = updateListener;
    }

    /**
     * Event and group can be replaced later through updateViews, but the context type is fixed for
     * the life of this view and passed unchanged to every child.
     */
    public MobileEventView(Context context, Event event, Group group, EventContextTypes eventContextType) {
        super(context);
        this.context = context;
        this.group = group;
        this.event = event;
        this.eventContextType = eventContextType;

        inflateView();
        createViews();
        setListeners();
        addViews();
    }

    /**
     * Layout-inflation path: no event or group is known yet, so the children are built with null
     * ones and the context type defaults to WALL until updateViews supplies an event.
     */
    public MobileEventView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        eventContextType = EventContextTypes.WALL;

        inflateView();
        createViews();
        setListeners();
        addViews();
    }

    /**
     * The params are AbsListView ones, so this view is meant to be a list row; it fills its parent
     * in both directions.
     */
    public void inflateView() {
        AbsListView.LayoutParams mParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
        this.setLayoutParams(mParams);

        this.setOrientation(VERTICAL);
    }

    /**
     * Every child except the separators is always created, so header and footer2 are non-null
     * after construction, which setIsSpecialHeaderForEventDetailsScreen relies on.
     */
    private void createViews() {
        headerEventView = new MobileHeaderEventView(context, event, group, eventContextType);

        if (!eventContextType.equals(EventContextTypes.DETAIL_COMMENT)){
            firstSeparatorEventView = new EventSeparatorView(context, event,
                    EventSeparatorView.EventSeparatorPositionTypes.IMAGES, EventSeparatorView.EventSeparatorTypes.DOTS, eventContextType);
            secondSeparatorEventView = new EventSeparatorView(context, event,
                    EventSeparatorView.EventSeparatorPositionTypes.QUOTE, EventSeparatorView.EventSeparatorTypes.DOTS, eventContextType);
            thirdSeparatorEventView = new EventSeparatorView(context, event,
                    EventSeparatorView.EventSeparatorPositionTypes.HASHTAG, EventSeparatorView.EventSeparatorTypes.DOTS, eventContextType);
        }

        embedEventView = new MobileEmbedEventView(context, event, group, eventContextType);
        quotesEventView = new MobileQuotesEventView(context, event, group, eventContextType);
        attachmentsEventView = new MobileAttachmentsEventView(context, event, group, eventContextType);
        footerEventView = new MobileFooterEventView(context, event, group, eventContextType);
        footer2EventView = new MobileFooter2EventView(context, event, group, eventContextType);
        footerWhiteLineEventView = new EventWhiteView(context, event, group, eventContextType);
        hashtagEventView = new MobileHashtagEventView(context, event, eventContextType);
    }

    /**
     * Must run after createViews. Only the header and hashtag children report hashtag filters, and
     * only the header and the two footers report adapter updates.
     */
    private void setListeners() {

        if (headerEventView != null) {
            headerEventView.setUpdateAdapterListener(this);
            headerEventView.setHashtagsListener(this);
        }
        
        if (hashtagEventView != null) {
        	hashtagEventView.setHashtagsListener(this);
        }
        
        if (footerEventView != null) {
            footerEventView.setUpdateAdapterListener(this);
        }
        if (footer2EventView != null) {
            footer2EventView.setUpdateAdapterListener(this);
        }
    }

    /**
     * The order of addView calls is the on-screen order, which differs from the field names:
     * header, HASHTAG separator, hashtags, quotes, IMAGES separator, attachments, embed, footer,
     * QUOTE separator, footer2, white line. In DETAIL_COMMENT the separators are absent, so
     * hashtags follow the header directly and footer2 follows the footer.
     */
    private void addViews() {

        if (headerEventView != null) {
            this.addView(headerEventView);
        }

        if (thirdSeparatorEventView != null) {
            this.addView(thirdSeparatorEventView);
        }

        if (hashtagEventView != null) {
        	this.addView(hashtagEventView);
        }

        if (quotesEventView != null) {
            this.addView(quotesEventView);
        }

        if (firstSeparatorEventView != null) {
            this.addView(firstSeparatorEventView);
        }

        if (attachmentsEventView != null) {
            this.addView(attachmentsEventView);
        }

        if (embedEventView != null) {
            this.addView(embedEventView);
        }

        if (footerEventView != null) {
            this.addView(footerEventView);
        }

        if (secondSeparatorEventView != null) {
            this.addView(secondSeparatorEventView);
        }

        if (footer2EventView != null) {
            this.addView(footer2EventView);
        }
        if (footerWhiteLineEventView != null) {
            this.addView(footerWhiteLineEventView);
        }
    }

    /**
     * Keeps the currently held group, which after the XML constructor is still null.
     */
    public void updateViews(Event event) {
        updateViews(event, group);
    }

        /**
         * Rebinds every child in place; the context type stays the one given at construction. When
         * an event is already held, the new event must be non-null because its URN is read.
         */
        public void updateViews(Event event, Group group) {
            // this.event is null after the XML constructor until an event has been set; that
            // counts as a different event.
            boolean isUpdatingFollowedEvent = this.event == null || this.event.getUrnEvent() != event.getUrnEvent();
            // The comparison above must happen before these assignments, or the held event would
            // be compared with itself and attachments would never be refreshed.
            this.group = group;
            this.event = event;

        // Attachments are only rebuilt when a different event arrives; rebinding the same event,
        // for example after a like, leaves them as they are. All other children are rebound every
        // time.
        if (attachmentsEventView != null && isUpdatingFollowedEvent) {
            attachmentsEventView.updateView(event, group, eventContextType);
        }

        if (headerEventView != null) {
            headerEventView.updateView(event, group, eventContextType);
        }

        if (firstSeparatorEventView != null) {
            firstSeparatorEventView.updateView(event, EventSeparatorView.EventSeparatorPositionTypes.IMAGES,
                    EventSeparatorView.EventSeparatorTypes.DOTS, eventContextType);
        }

        if (embedEventView != null) {
            embedEventView.updateView(event, group, eventContextType);
        }

        if (quotesEventView != null) {
            quotesEventView.updateView(event, group, eventContextType);
        }

        if (secondSeparatorEventView != null) {
            secondSeparatorEventView.updateView(event, EventSeparatorView.EventSeparatorPositionTypes.QUOTE,
                    EventSeparatorView.EventSeparatorTypes.DOTS, eventContextType);
        }

        if (footerEventView != null) {
            footerEventView.updateView(event, group, eventContextType);
        }

        if (footer2EventView != null) {
            footer2EventView.updateView(event, group, eventContextType);
        }

        if (footerWhiteLineEventView != null) {
            footerWhiteLineEventView.updateView(event, group, eventContextType);
        }

        if (thirdSeparatorEventView != null) {
            thirdSeparatorEventView.updateView(event, EventSeparatorView.EventSeparatorPositionTypes.HASHTAG,
                    EventSeparatorView.EventSeparatorTypes.DOTS, eventContextType);
        }

        if (hashtagEventView != null) {
            hashtagEventView.updateView(event, eventContextType);
        }
    }

    public MobileFooterEventView getMobileFooterEventView() {
        return footerEventView;
    }

    public MobileFooter2EventView getMobileFooter2EventView() {
        return footer2EventView;
    }

    /**
     * Called by the header and footers; the event and type go upward unchanged.
     */
    @Override
    public void onUpdateNeeded(Event event, UpdateAdapterType type) {
        if (updateListener != null) {
            updateListener.onUpdateNeeded(event, type);
        }
    }

    /**
     * Casts the construction context, so it throws ClassCastException when that context is not an
     * Activity.
     */
    private Activity getActivity() {
        return (Activity) context;
    }

    public Boolean getIsSpecialHeaderForEventDetailsScreen() {
        return isSpecialHeaderForEventDetailsScreen;
    }

    /**
     * Pushes the flag to header and footer2; in footer2 it decides whether the quote button can be
     * shown for the current event.
     */
    public void setIsSpecialHeaderForEventDetailsScreen(Boolean isSpecialHeaderForEventDetailsScreen) {
        this.isSpecialHeaderForEventDetailsScreen = isSpecialHeaderForEventDetailsScreen;
        headerEventView.setIsSpecialHeaderForEventDetailsScreen(this.isSpecialHeaderForEventDetailsScreen);
        footer2EventView.setIsSpecialHeaderForEventDetailsScreen(this.isSpecialHeaderForEventDetailsScreen);
    }
    
	/**
	 * A hashtag chosen in either the header or the hashtag child is applied to both, keeping their
	 * filters in step.
	 */
	@Override
	public void onUpdateHashtag(String hashtagToFilterWith) {
		if (headerEventView != null) {
			headerEventView.updateHashtags(hashtagToFilterWith);
		}
		if (hashtagEventView != null) { 
			hashtagEventView.updateHashtags(hashtagToFilterWith);
		}
	}

}
