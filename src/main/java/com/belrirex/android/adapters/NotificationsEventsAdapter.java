/*
 * Builds a notification list with group invitations first and inbox events after them. Both are
 * fetched side by side: invitations through an API listener, and inbox events through a background
 * AsyncTask. Each completion path sets its own downloaded flag. Inbox events are appended only
 * once invitations are done, so invitations come before them in the items list. Once both flags
 * are set, the code updates the paging state and the header flag and ends the load.
 * notificationsTextViewPosition records the list row of the notifications header, which the base
 * adapter uses to offset item indexes.
 */
package com.belrirex.android.adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrirex.android.api.objects.inbox.InboxEvent;
import com.belrirex.android.api.objects.inbox.Invitation;
import com.belrirex.android.api.wrappers.ApiListener;
import com.belrirex.android.api.wrappers.events.EventsWrapper;
import com.belrirex.android.api.wrappers.invitations.InvitationsWrapper;
import com.belrirex.android.api.wrappers.invitations.NotificationEvent;
import com.belrirex.android.debug.Debugger;
import com.belrirex.android.definitions.NotificationsEventViewTypes;
import com.belrirex.android.items.mobile.events.NotificationEventView;
import com.belrirex.android.session.Session;
import com.belrirex.android.utils.AndroidUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * List adapter showing group invitations followed by inbox notifications.
 */
public class NotificationsEventsAdapter	extends PageableListViewAdapter<NotificationEvent>
										implements NotificationEventView.OnInvitationAcceptedRefused {

	// invitations algo
	private InvitationsWrapper invitationsWrapper;
	/**
	 * Set to null by reloadItems and recreated by configureSuccesfullDownload before use.
	 */
	private List<Invitation> listInvitations = new ArrayList<Invitation>();
	/**
	 * Holds the last inbox page so the invitations callback can add it if it arrived first. When
	 * it is non-null, the next inbox request pages from the last item's date.
	 */
	private List<InboxEvent> listInboxEvents = null;
	private boolean isInvitationsDownloaded = false;
	private boolean isNotificationsNormalDownloaded = false;
	/**
	 * Stays true after the request ends. Together with isInvitationsDownloaded, it stops
	 * refreshData from requesting invitations again until reloadItems resets it.
	 */
	private boolean isInvitationLoading = false;

	public NotificationsEventsAdapter(Context context) {
		super(context);
	}

	@Override
	public void reloadItems() {

		 if (!isLoading()) {
			 setIsLoading(true);

			 // Download state is reset and rows are cleared only when there are rows to clear.
			 if (getItems() != null && !getItems().isEmpty()) {
				listInvitations = null;
				listInboxEvents = null;
				isInvitationsDownloaded = false;
				isNotificationsNormalDownloaded = false;
				isInvitationLoading = false;
				getItems().clear();
				notifyDataSetChanged();
			}

			// Hides the invitation and notification header rows until handleServiceResults sees
			// both downloads done.
			setHasInvitations(false);

			refreshData();
		 }
	}

	@Override
	public void loadNextPage() {
		if (!isLoading()) {
			setIsLoading(true);

			refreshData();
		}
	}

	private void refreshData() {

		// Invitations are requested once per reload; later pages only reach the inbox task below.
		if (!isInvitationsDownloaded && !isInvitationLoading) {

			isInvitationLoading = true;
			Debugger.debug("DEBUG", "EXECUTING NOTIFICATIONS INVITATIONS!");
			getInvitationsWrapper().getInvitations(new ApiListener<List<Invitation>>() {

				@Override
				public void onResponse(List<Invitation> response) {
					if (response != null) {
						configureSuccesfullDownload(response);

					} else {
						Log.w(getClass().getName(), "No Invitations received");

						// treat invitations as done and show notifications if already loaded
						isInvitationsDownloaded = true;
						// With no invitations kept, the notifications header sits at row 1, right
						// after the invitations header.
						notificationsTextViewPosition = 1;
						if (isNotificationsNormalDownloaded) {
							handleServiceResults(NotificationsEventViewTypes.NORMAL, false, listInboxEvents);
						}
					}
				}

				@Override
				public void onFailed(String exceptionMessage, Throwable reason) {
					Debugger.warning(getClass().getName(), "getInvitations failed, exception: " + exceptionMessage);
					Debugger.warning(getClass().getName(), "getInvitations failed, reason: " + reason);

                    // treat invitations as done and show notifications if already loaded
                    isInvitationsDownloaded = true;
                    notificationsTextViewPosition = 1;
                    if (isNotificationsNormalDownloaded) {
                        handleServiceResults(NotificationsEventViewTypes.NORMAL, false, listInboxEvents);
                    }
				}
			});
		}
		launchTaskNotificationsFromOldApi();
	}

	private void configureSuccesfullDownload(List<Invitation> response) {

		if (listInvitations == null) {
			listInvitations = new ArrayList<Invitation>();
		}
		listInvitations.clear();
		Log.w(getClass().getName(), "Invitations received: " + response.size());

		// add invitation to list, but avoid autoinvitations
		for (Invitation invitation : response) {
			Debugger.debug(getClass().getName(), "INVITATOR: " + invitation.getInvitator().getFullName() + " - INVITATION TO GROUP: " + invitation.getGroupName());

			// Drops invitations whose invitator has the same app id as the session user.
			if (!invitation.getInvitator().getAppId()
					.equals(Session.sharedInstance().getUser().getAppId())) {
				listInvitations.add(invitation);
			}

		}

		isInvitationsDownloaded = true;
		// For example, with 3 invitations kept, the invitations header is row 0, the invitations
		// are rows 1 to 3, and the notifications header is row 4.
		notificationsTextViewPosition = listInvitations.size() + 1;
		handleServiceResults(NotificationsEventViewTypes.GROUP_INVITATION, false, listInvitations);
		if (isNotificationsNormalDownloaded) {
			handleServiceResults(NotificationsEventViewTypes.NORMAL, false, listInboxEvents);
		}
	}

	@Override
	public View getCustomView(NotificationEvent item, View convertView, ViewGroup parent) {

		// Reuses convertView only if it is already a NotificationEventView. Invitations get the
		// GROUP_INVITATION layout and everything else gets NORMAL.
		if (convertView instanceof NotificationEventView) {
			((NotificationEventView) convertView).updateView(item, item instanceof Invitation ? NotificationsEventViewTypes.GROUP_INVITATION : NotificationsEventViewTypes.NORMAL, this);
		} else {
			convertView = new NotificationEventView(context, item, item instanceof Invitation ? NotificationsEventViewTypes.GROUP_INVITATION : NotificationsEventViewTypes.NORMAL, this);
		}
		return convertView;
	}

	private InvitationsWrapper getInvitationsWrapper() {
		if (invitationsWrapper == null) {
			invitationsWrapper = new InvitationsWrapper(this.context);
		}
		return invitationsWrapper;
	}

	/**
	 * Appends events to items unless the list is null. When both downloads are done, it derives
	 * hasMoreItems from this batch, ends loading and shows the headers.
	 */
	private <T> void handleServiceResults(NotificationsEventViewTypes eventType, Boolean doFullRefresh, List<T> events) {

		if (events != null) {

			if (doFullRefresh) {
				getItems().clear();
			}

			try {
				getItems().addAll((Collection<? extends NotificationEvent>) events);
			} catch (ClassCastException c) {
				Debugger.error("DEBUG", "NOTIFICATIONS adding items error: " + c.getMessage());
			}
		}

		if (isInvitationsDownloaded && isNotificationsNormalDownloaded) {
			// For example, 20 events against 20 per request sets hasMoreItems, which adds the
			// loading row and lets loadNextPage run. 7 events ends paging.
			setHasMoreItems(events != null && events.size() >= getNumberOfItemsPerRequest());
			finishedRetrievingItems();
		}

		this.setHasInvitations(isInvitationsDownloaded && isNotificationsNormalDownloaded);

	}

	/**
	 * TextView for the invitation list
	 * 
	 * @param layout_tv_invitations
	 */
	public void configureListWithHeaderItem(TextView layout_tv_invitations) {
		this.layout_tv_invitations = layout_tv_invitations;
	}

	/**
	 * TextView for the notifications list
	 * 
	 * @param layout_tv_notifications
	 */
	public void configureListWithNotificationsTextView(TextView layout_tv_notifications) {
		this.layout_tv_notifications = layout_tv_notifications;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void launchTaskNotificationsFromOldApi() {

		// On newer API levels the thread pool executor lets this task run alongside other
		// AsyncTasks instead of waiting in the serial queue.
		if (AndroidUtils.isApiLevelHigherThan11()) {

            new TaskNotificationsFromOldApi().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } else {
            new TaskNotificationsFromOldApi().execute();
        }
	}

	private class TaskNotificationsFromOldApi extends AsyncTask<Void, Void, List<InboxEvent>> {

		private EventsWrapper eventsWrapper;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			eventsWrapper = new EventsWrapper(context);
		}

		@Override
		protected List<InboxEvent> doInBackground(Void... params) {

			// The first load starts from 0. Later pages start from the date of the last row's
			// event, which is expected to be an InboxEvent because inbox events are appended after
			// invitations.
			return listInboxEvents != null && items.size() != 0 ?
					eventsWrapper.getInbox(((InboxEvent) items.get(items.size() - 1)).getEvent().getDate(), getNumberOfItemsPerRequest(), false) :
					eventsWrapper.getInbox(0L, getNumberOfItemsPerRequest(), false);
		}

		@Override
		protected void onPostExecute(List<InboxEvent> listInboxEventsServer) {
			// Runs on the UI thread. If invitations are still pending, the stored listInboxEvents
			// is added by the invitations callback instead.
			isNotificationsNormalDownloaded = true;
			listInboxEvents = listInboxEventsServer;

			// show notifications once invitations are done
			if (isInvitationsDownloaded) {
				handleServiceResults(NotificationsEventViewTypes.NORMAL, false, listInboxEventsServer);
            }
		}
	}

	@Override
	public void invitationAcceptedRefused(NotificationEvent notificationEvent) {
        if (notificationEvent != null) {
            // Each removed invitation moves the notifications header up one row so getView keeps
            // placing it between the two groups.
            notificationsTextViewPosition--;
            items.remove(notificationEvent);
            notifyDataSetChanged();
        }
	}
}
