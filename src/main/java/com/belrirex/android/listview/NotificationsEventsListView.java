package com.belrirex.android.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belrirex.android.adapters.NotificationsEventsAdapter;
import com.belrirex.android.adapters.PageableListViewAdapterListener;
import com.belrirex.android.api.wrappers.invitations.NotificationEvent;
import com.belrirex.android.debug.Debugger;
import com.belrirex.android.definitions.NotificationsEventViewTypes;

/**
 * NotificationEvents ListView
 */
public class NotificationsEventsListView extends PageableListView<NotificationEvent> {

    private NotificationsEventViewTypes eventType = null;
    private NotificationsEventsAdapter eventAdapter = null;

    /**
     * Constructor
     *
     * @param context
     */
    public NotificationsEventsListView(Context context) {
        super(context);

        configureListView();
    }

    /**
     * Constructor
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public NotificationsEventsListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);

        configureListView();
    }

    /**
     * Constructor
     *
     * @param context
     * @param attrs
     */
    public NotificationsEventsListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        configureListView();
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
        eventAdapter = new NotificationsEventsAdapter(getContext());
        setListAdapter(eventAdapter);
        eventAdapter.setPageableListViewAdapterListener(new PageableListViewAdapterListener() {
            @Override
            public void onLoadingDataCompleted(boolean hasItems) {

                // If the UI update fails after load completion, the error is logged and swallowed,
                // so the callback never throws back into the adapter.
                try {
                    onRefreshComplete();

                    if (!hasItems) {

                        getNoItemsView().setVisibility(VISIBLE);
                    } else {

                        getNoItemsView().setVisibility(GONE);
                    }
                } catch (Exception ex) {
                    Debugger.error(this.getClass().getName(), "Error handling load complete", ex);
                }
            }
        });
    }

    /**
     * Updates the adapter
     */
    public void updateAdapter() {

        // This view has no source of its own, so a reload here only scrolls back to the top and
        // fetches again.
        if (this.eventAdapter != null) {

            //reset list position
            getRefreshableView().setSelection(0);

            /**
             * Reloads all items
             */
            this.eventAdapter.reloadItems();
        }
    }

    /**
     * Gets the event type that points at the type of event we want.
     *
     * @return NotificationsEventViewTypes the event type
     */
    public NotificationsEventViewTypes getEventsType() {
        return eventType;
    }

    /**
     * Sets the events type that points at the type of event we want.
     *
     * @param eventType the event type
     */
    public void setEventsType(NotificationsEventViewTypes eventType) {
        // The type is only stored. It is not passed to the adapter here.
        this.eventType = eventType;
    }

    /**
     * Sets a view as the header of the list view.
     *
     * @param headerView View to be set in ListView
     */
    public void configureListWithHeaderItem(TextView headerView) {

        if (eventAdapter != null) {

            eventAdapter.configureListWithHeaderItem(headerView);
        }
    }

    /**
     * Passes the notifications TextView to the adapter
     * @param layout_tv_notifications
     */
    public void configureListWithNotificationsTextView(TextView layout_tv_notifications) {

        // Both configure methods do nothing if the adapter is missing, which cannot happen once
        // construction has finished.
        if (eventAdapter != null) {

            eventAdapter.configureListWithNotificationsTextView(layout_tv_notifications);
        }
    }

}
