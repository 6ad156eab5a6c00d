package com.belrirex.android.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belrirex.android.activities.LoginActivity;
import com.belrirex.android.adapters.EventsListViewAdapter;
import com.belrirex.android.adapters.PageableListViewAdapterListener;
import com.belrirex.android.api.objects.groups.Group;
import com.belrirex.android.api.objects.wall.Event;
import com.belrirex.android.definitions.EventsListViewTypes;
import com.belrirex.android.items.mobile.events.MobileEventView;
import com.belrirex.android.utils.AndroidUtils;

/**
 * EventsListView class
 */
public class EventsListView extends PageableListView<Event> {

    private EventsListViewTypes eventType = null;
    private EventsListViewAdapter eventAdapter = null;
    private Group group = null;
    private Event event = null;

    private EventsListViewAdapter.EventsViewListener viewListener;

    private LinearLayout events_loading_view;
    private boolean isWritePostButtonGone = false;

    private Context context;

    /**
     * Constructor
     *
     * @param context
     */
    public EventsListView(Context context) {
        super(context);
        this.context = context;
        configureListView();
    }

    /**
     * Constructor
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public EventsListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        this.context = context;
        loadInflatedAttributes(attrs);
        configureListView();
    }

    /**
     * Constructor
     *
     * @param context
     * @param attrs
     */
    public EventsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        loadInflatedAttributes(attrs);
        configureListView();
    }

    @Override
    public void onLastItemVisible() {
        // Comment lists never page. Reaching the bottom loads the next page only for the other
        // event types. This needs eventType to be non-null.
        if (!eventType.equals(EventsListViewTypes.COMMENTS)) {
            super.onLastItemVisible();
        }
    }

    /**
     * Load the inflated attributes
     *
     * @param attrs
     */
    private void loadInflatedAttributes(AttributeSet attrs) {

        // The inflation constructors default the type to NONE. The one-argument constructor skips
        // this step, so eventType stays null until it is set.
        if (this.eventType == null) {
            this.eventType = EventsListViewTypes.NONE;
        }
    }

    /**
     * Configure the list view and it's components
     */
    private void configureListView() {

        configureListAdapter();
    }

    /**
     * Configure the list adapter
     */
    private void configureListAdapter() {
        // When the adapter is built from a constructor, group and event are still null and the
        // type is NONE or null. The real values arrive later through updateAdapter.
        eventAdapter = new EventsListViewAdapter(getContext(), getEventsType(), this.group, this.event);

        setListAdapter(eventAdapter);
        eventAdapter.setPageableListViewAdapterListener(new PageableListViewAdapterListener() {
            @Override
            public void onLoadingDataCompleted(boolean hasItems) {

                onRefreshComplete();

                // An empty comments list never shows the no-items view. Other event types show it
                // when the load returns nothing.
                if (!hasItems && !eventType.equals(EventsListViewTypes.COMMENTS)) {
                    getNoItemsView().setVisibility(VISIBLE);
                } else {
                    getNoItemsView().setVisibility(GONE);
                }
                // events_loading_view must be set before the first load completes, because this
                // line does not check it for null.
                events_loading_view.setVisibility(GONE);
            }
        });
    }

    /**
     * Sets a view as the header of the list view.
     *
     * @param headerView View to be set in ListView
     */
    public void configureListWithHeaderItem(MobileEventView headerView) {

        if (getWallAdapter() != null) {
            getWallAdapter().configureListWithHeaderItem(headerView);
        }
    }

    /**
     * Updates the adapter
     */
    public void updateAdapter() {

        if (this.eventAdapter != null) {

            // The adapter is given every setting before the reload, so the new page request uses
            // the current source.
            this.eventAdapter.setGroup(this.group);
            this.eventAdapter.setEvent(this.event);
            this.eventAdapter.setEventType(this.eventType);

            this.eventAdapter.setViewListener(this.viewListener);

            //reset list position
            getRefreshableView().setSelection(0);

            /**
             * Reloads all items
             */
            this.eventAdapter.reloadItems();
        }
    }

    /**
     * Gets the EventsListViewAdapter adapter instance
     *
     * @return EventsListViewAdapter The EventsListViewAdapter instance
     */
    public EventsListViewAdapter getWallAdapter() {
        return eventAdapter;
    }

    /**
     * Gets the group.
     *
     * @return the group
     */
    public Group getGroupUrn() {
        return group;
    }

    /**
     * Sets the source of the events and reloads the list.
     *
     * @param group     First argument to set the group for the group request
     * @param eventType Type of events to show
     */
    public void setEventsSource(Group group, Event event, EventsListViewTypes eventType, EventsListViewAdapter.EventsViewListener viewListener) {

        this.group = group;
        this.event = event;
        this.eventType = eventType;

        this.viewListener = viewListener;
        // Margins are fixed before the reload, while eventType is already the new value that
        // checkPermissions reads.
        configureLayout();
        updateAdapter();
    }

    /**
     * Configures the list margins
     */
    private void configureLayout() {

        // This is 43 dp turned into pixels, used as the margin next to the write-post button.
        int cuarentaYTresDPS = (int) AndroidUtils.dipToPixels(context, 43);

        RelativeLayout.LayoutParams layoutParams = null;

        if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        }

        // The view gets new relative-layout params when it has none, or when its current params
        // are not RelativeLayout ones.
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        checkPermissions(layoutParams, cuarentaYTresDPS);
    }

    /**
     * Instance to set the 'write a Post' button Gone
     */
    public void setWritePostButtonGone() {
        this.isWritePostButtonGone = true;
    }

    /**
     * Set parameters depending on the user permissions
     *
     * @param layoutParams
     * @param cuarentaYTresDPS
     */
    private void checkPermissions(RelativeLayout.LayoutParams layoutParams, int cuarentaYTresDPS) {

        // With the write-post button hidden, no room is kept for it on either side.
        if (isWritePostButtonGone) {
            layoutParams.setMargins(0, 0, 0, 0);
        } else {
            if (event == null) {
                // Phone group walls keep the space at the bottom. Tablets and other types keep it
                // at the top. When an event is set, the space is always at the bottom.
                if (eventType.equals(EventsListViewTypes.GROUP) && !LoginActivity.isTablet(context)) {
                    layoutParams.setMargins(0, 0, 0, cuarentaYTresDPS);
                } else {
                    layoutParams.setMargins(0, cuarentaYTresDPS, 0, 0);
                }
            } else {
                layoutParams.setMargins(0, 0, 0, cuarentaYTresDPS);
            }
        }
        setLayoutParams(layoutParams);
    }

    /**
     * Gets the events type that points at the type of event we want.
     *
     * @return EventsListViewTypes the event type
     */
    public EventsListViewTypes getEventsType() {
        return eventType;
    }

    /**
     * Sets the events type that points at the type of event we want.
     *
     * @param eventType the event type
     */
    public void setEventsType(EventsListViewTypes eventType) {
        this.eventType = eventType;
    }

    public void setEvents_loading_view(LinearLayout events_loading_view) {
        this.events_loading_view = events_loading_view;
    }
}
