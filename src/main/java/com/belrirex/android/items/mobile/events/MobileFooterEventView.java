package com.belrirex.android.items.mobile.events;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrirex.android.R;
import com.belrirex.android.activities.LoginActivity;
import com.belrirex.android.activities.tablet.MainActivityTablet;
import com.belrirex.android.api.objects.definitions.EventTypes;
import com.belrirex.android.api.objects.groups.Group;
import com.belrirex.android.api.objects.wall.Event;
import com.belrirex.android.definitions.EventContextTypes;
import com.belrirex.android.utils.AndroidUtils;
import com.belrirex.android.utils.HelperFavorites;

/**
 * This class represents the view of the footer of an event when is a handheld device (mobile)
 *
 */
public class MobileFooterEventView extends RelativeLayout implements
		HelperFavorites.OnFavoriteAddedRemoved {

    // View
    private TextView likesTextView, commentsTextView, docsTextView;
    // Variables
    private Group group;
    private Event event;
    private EventContextTypes eventContextType;
    private Context context;
    private int viewHeight, cincoDips, diezDips, marginLeftPixelsDetail;
    private boolean hasImages = false;
    private Boolean isSpecialHeaderForEventDetailsScreen = false;
    private HelperFavorites helperFavorites;
    private UpdateAdapterListener updateListener;
    private View whiteLineView;
    private LinearLayout.LayoutParams params;
    // Stop to open more than one publish dialog
    public static boolean isOpeningPublishDialog = false;

    /**
     * Fields must be set before inflateView, which reads eventContextType and the dip sizes;
     * getViews must follow inflation so the text views exist.
     */
    public MobileFooterEventView(Context context, Event event, Group group, EventContextTypes eventContextType) {
        super(context);
        this.context = context;
        this.group = group;
        this.event = event;
        this.eventContextType = eventContextType;
        this.cincoDips = (int) AndroidUtils.dipToPixels(context, 5);
        this.diezDips = (int) AndroidUtils.dipToPixels(context, 10);
        // Footer height of 38dp, reused as the negative top margin when the event has images so
        // the footer overlaps exactly its own height.
        viewHeight = (int) AndroidUtils.dipToPixels(context, 38);
        inflateView();
        getViews();
        setView();
    }

    public void setUpdateAdapterListener(UpdateAdapterListener updateListener) {
        this.updateListener = updateListener;
    }

    /***************************************** INITIALIZE *****************************************/

    @SuppressWarnings("deprecation")
    private void inflateView() {
        inflate(context, R.layout.footer_event_layout, this);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, viewHeight);
        marginLeftPixelsDetail = AndroidUtils.dpToPixels(context, 86);
        // DETAIL_COMMENT indents by 86dp on the left and 20dp on the right; every other context
        // uses 10dp on both sides.
        params.setMargins(eventContextType.equals(EventContextTypes.DETAIL_COMMENT) ? marginLeftPixelsDetail : diezDips, 0, eventContextType.equals(EventContextTypes.DETAIL_COMMENT) ? (diezDips * 2) : diezDips, 0);
        setLayoutParams(params);
        setPadding(diezDips, diezDips, diezDips, diezDips);
        setBackgroundColor(Color.WHITE);
        requestLayout();
    }

    /***************************************** VIEW *****************************************/

    private void getViews() {
        // TextView's
        likesTextView = (TextView) findViewById(R.id.footer_event_likes_text);
        commentsTextView = (TextView) findViewById(R.id.footer_event_comment_text);
        docsTextView = (TextView) findViewById(R.id.footer_event_docs_text);
    }

    private void setView() {
        if (event != null) {
            // If Search, we set the context to Wall to run below algorithm as Wall
            if (eventContextType.equals(EventContextTypes.SEARCH)) {
                // SEARCH is turned into WALL for the rest of the object's life, so later resets
                // and the favorite callback also see WALL.
                eventContextType = EventContextTypes.WALL;
            }
            // We check if the event is a shared quoted event and if this last one has images
            checkQuotes();
            // We check if the event has images
            checkHasImages();
            setLikesCount();
            setDocsCount();
            // We check the context because in case we are in the detail screen we do not set the
            // comments count
            if (!eventContextType.equals(EventContextTypes.DETAIL_COMMENT)) {
                commentsTextView.setVisibility(View.VISIBLE);
                setCommentsCount();
            } else {
                // The detail screen shows the comments elsewhere, so the count is hidden here; it
                // is made visible again when the view is rebound with another context.
                commentsTextView.setVisibility(View.GONE);
            }
        }
    }

    // We check if the event is a shared quoted event and if this last one has images
    private void checkQuotes() {
        if (event.hasQuote()) {
            // The quoted event's image flag overwrites this event's own flag, so a share shows
            // images only when the quoted event has them.
            event.setHasImagesAttached(event.getQuote().getEvent().hasImagesAttached());
        }
    }

    // We check if the event has images
    private void checkHasImages() {
        // Must run after checkQuotes, since the WALL branch reads the flag that checkQuotes may
        // have just overwritten.
        isHasImages();
        if (hasImages) {
            // If the event has images, we change the background color
            setBackgroundColor(getColor(R.color.footer_event_with_previews_background_color));
            // Negative top margin so the footer overlaps the view above it
            params.setMargins(eventContextType.equals(EventContextTypes.DETAIL_COMMENT) ? marginLeftPixelsDetail : cincoDips,
                    -viewHeight,
                    eventContextType.equals(EventContextTypes.DETAIL_COMMENT) ? (diezDips * 2) : cincoDips,
                    0);
            setLayoutParams(params);
            // The texts of the footer should be white
            likesTextView.setTextColor(Color.WHITE);
            commentsTextView.setTextColor(Color.WHITE);
            docsTextView.setTextColor(Color.WHITE);
        } else {
            setPadding(diezDips, diezDips, diezDips, diezDips);
        }
    }

    // We check if the event has images
    private void isHasImages() {
        // On the wall we use the variable event.hasImagesAttached
        if (((event.hasImagesAttached()) && (eventContextType.equals(EventContextTypes.WALL)))) {
            if (event.getEventType().equals(EventTypes.EventTypeDocumentsRemoves)) {
                hasImages = false;
            } else {
                hasImages = true;
            }
        }
        // Outside the wall, we check the previews list instead
        else if (!eventContextType.equals(EventContextTypes.WALL)) {
            // A null or empty previews list leaves hasImages unchanged, so resetView must clear it
            // to false before each rebind.
            if ((event.getPropertiesPreview() != null) && (event.getPropertiesPreview().size() > 0)) {
                if (event.getEventType().equals(EventTypes.EventTypeDocumentsRemoves)) {
                    hasImages = false;
                } else {
                    hasImages = true;
                }
            }
        } else {
            hasImages = false;
        }
    }

    private void setDocsCount() {
        // With no previews list the docs text stays empty, as resetView left it.
        if (event.getPropertiesPreview() != null) {
            docsTextView.setText(AndroidUtils.generateDocsText(getContext(),
                    event.getEventType().equals(EventTypes.EventTypeDocumentsRemoves) ? 0 : event.getPropertiesPreview().size()));
        }
    }

    private void setCommentsCount() {
        commentsTextView.setText(AndroidUtils.generateChildsText(getContext(), event.getChildsCount()) + " "
                + context.getString(R.string.midpoint) + " ");
    }

    private void setLikesCount() {
        if (event.getLikeData() != null) {
            likesTextView.setText(AndroidUtils.generateLikesText(getContext(),
                    event.getLikeData().getLikeEventCount()) + " " + context.getString(R.string.midpoint) + " ");
        }
    }

    /***************************************** UPDATE VIEW *****************************************/

    // Reset footer view
    private void resetView() {
        // Reusing the view for another event must undo the image styling: colour, negative margin
        // and white text.
        hasImages = false;
        setBackgroundColor(Color.WHITE);
        params.setMargins(eventContextType.equals(EventContextTypes.DETAIL_COMMENT) ? marginLeftPixelsDetail : diezDips,
                0,
                eventContextType.equals(EventContextTypes.DETAIL_COMMENT) ? (diezDips * 2) : diezDips,
                0);
        setLayoutParams(params);
        requestLayout();
        likesTextView.setText("");
        likesTextView.setTextColor(getColor(R.color.footer_event_text_color));
        commentsTextView.setText("");
        commentsTextView.setTextColor(getColor(R.color.footer_event_text_color));
        docsTextView.setText("");
        docsTextView.setTextColor(getColor(R.color.footer_event_text_color));
        if (whiteLineView != null) {
            ((ViewGroup) getParent()).removeView(whiteLineView);
        }
    }

    // Update footer view
    public void updateView(Event event, Group group, EventContextTypes eventContextType) {
        this.group = group;
        this.event = event;
        this.eventContextType = eventContextType;
        resetView();
        setView();
        // Rebinding marks any pending publish dialog as done, so a new one may open.
        isOpeningPublishDialog = false;
    }

    public void updateView(Event event) {
        this.event = event;
        resetView();
        setView();
        // To stop to open more than one publish dialog
        isOpeningPublishDialog = false;
    }

    /***************************************** UTILS *****************************************/

    private Activity getActivity(){
        // Assumes the view was built with an Activity context; any other Context throws
        // ClassCastException here and in getColor.
        return (Activity)context;
    }

    private int getColor(int resID){
        return getActivity().getResources().getColor(resID);
    }

    /***************************************** FAVORITE ADDED/REMOVED *****************************************/

    @Override
    public void favoriteAddedRemove() {
        if (LoginActivity.isTablet(context)) {
            // On tablets, the main activity handles the event
            ((MainActivityTablet) getActivity()).onEventHandled(event, eventContextType);
        }
    }

}
