/*
 * A LinearLayout row that shows one notification either as a normal inbox notification or as a
 * group or follow invitation, depending on the view type it is given. The constructor and
 * updateView both store the event, the type and the parent callback, then setView fills the title,
 * date, text, image and read or unread styling through configureNotificationEvent. A normal row
 * opens the event detail when touched: an activity on phones or a dialog fragment on tablets. It
 * also restyles itself as read and posts a read mark in the background. An invitation row wires
 * its accept and refuse buttons to the invitations wrapper and reports confirmed answers to the
 * parent callback.
 */
package com.belrirex.android.items.mobile.events;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrirex.android.R;
import com.belrirex.android.activities.BaseActivity;
import com.belrirex.android.activities.LoginActivity;
import com.belrirex.android.activities.mobile.MobileFeedDetailActivity;
import com.belrirex.android.api.Constants;
import com.belrirex.android.api.objects.definitions.GroupTypes;
import com.belrirex.android.api.objects.definitions.InvitationTypes;
import com.belrirex.android.api.objects.groups.Group;
import com.belrirex.android.api.objects.inbox.InboxEvent;
import com.belrirex.android.api.objects.inbox.Invitation;
import com.belrirex.android.api.objects.wall.Event;
import com.belrirex.android.api.objects.wall.WallUser;
import com.belrirex.android.api.wrappers.ApiListener;
import com.belrirex.android.api.wrappers.BaseWrapper;
import com.belrirex.android.api.wrappers.events.EventsWrapper;
import com.belrirex.android.api.wrappers.invitations.InvitationsWrapper;
import com.belrirex.android.api.wrappers.invitations.NotificationEvent;
import com.belrirex.android.application.WrappersManager;
import com.belrirex.android.application.BelrirexApplication;
import com.belrirex.android.definitions.EventsListViewTypes;
import com.belrirex.android.definitions.NotificationsEventViewTypes;
import com.belrirex.android.fragments.BaseMenuFragment;
import com.belrirex.android.fragments.mobile.MobileEventsFragment;
import com.belrirex.android.helpers.NormalNotificationHelper;
import com.belrirex.android.session.Session;
import com.belrirex.android.utils.AndroidUtils;
import com.belrirex.android.utils.ImageDownloader;
import com.belrirex.android.utils.ga.GoogleAnalyticsHelper;

public class NotificationEventView extends LinearLayout {

    /**
     * Parent callback, invoked only after the server returns true for an accept or refuse, with
     * the invitation as argument.
     */
    public interface OnInvitationAcceptedRefused {
        public void invitationAcceptedRefused(NotificationEvent event);
    }

    private Context context;
    private ImageView item_profile_image;
    private ImageView notification_circle;
    private TextView item_title;
    private TextView item_date;
    private TextView item_text;
    private TextView tv_invitation_accept;
    private TextView tv_invitation_refuse;
    private ViewGroup l_invitation;
    private ViewGroup l_normal_notification;
    /**
     * These four fields are set by setTitleAndImage and read by setTitleText and
     * setProfileImageOldAPI. They are only reassigned when the inner event and its thread are
     * non-null, so a row reused through updateView can keep values from a previous event.
     */
    private boolean isDepartmentFollowed = false;
    private boolean isDepartment = false;
    private Event eventAux;
    private Group eventGroup;

    /**
     * Notification event bean
     */
    private NotificationEvent event;
    /**
     * Notification event type
     */
    private NotificationsEventViewTypes notification_event_view_type;

    /**
     * Communication with parent ui
     */
    private OnInvitationAcceptedRefused onInvitationAcceptedRefused;

    /**
     * Wrapper for invitations
     */
    private InvitationsWrapper invitationsWrapper;

    /**
     * Builds the view for a notification or an invitation
     *
     * @param context
     * @param notification_event
     * @param notification_event_view_type
     */
    public NotificationEventView(Context context, NotificationEvent notification_event,
            NotificationsEventViewTypes notification_event_view_type,
            OnInvitationAcceptedRefused onInvitationAcceptedRefused) {
        // Order matters: inflate attaches the layout to this view, getViews looks up its children,
        // setView needs those children, and the touch listener is installed last.
        super(context);

        this.context = context;
        this.event = notification_event;
        this.notification_event_view_type = notification_event_view_type;
        this.onInvitationAcceptedRefused = onInvitationAcceptedRefused;

        inflate(context, R.layout.notifications_event_layout, this);
        getViews();
        setView();
        setOnTouchListener();
    }

    /**
     * Listener for click event on notification. Opens the detail of the notified item.
     */
    private void setOnTouchListener() {
        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the finger-up of a touch on a NORMAL row opens the detail; invitation rows
                // ignore touches on the row itself.
                if (event.getAction() == MotionEvent.ACTION_UP
                        && notification_event_view_type.equals(NotificationsEventViewTypes.NORMAL)) {
                    fireNotificationDetail();
                }
                // Returning true for every action, including ACTION_DOWN, keeps the rest of the
                // gesture coming to this listener; returning false on down would mean ACTION_UP is
                // never delivered.
                return true;
            }
        });
    }

    private void getViews() {
        item_profile_image = (ImageView) findViewById(R.id.iv_profile_image);
        notification_circle = (ImageView) findViewById(R.id.iv_notification_circle);
        item_title = (TextView) findViewById(R.id.tv_title);
        item_date = (TextView) findViewById(R.id.tv_date);
        item_text = (TextView) findViewById(R.id.tv_notification_text);
        tv_invitation_accept = (TextView) findViewById(R.id.tv_invitation_accept);
        tv_invitation_refuse = (TextView) findViewById(R.id.tv_invitation_refuse);
        l_normal_notification = (ViewGroup) findViewById(R.id.l_normal_notification);
        l_invitation = (ViewGroup) findViewById(R.id.l_invitation);
    }

    /**
     * Rebinds this row to another event, for example when a list reuses the row for a different
     * item.
     */
    public void updateView(NotificationEvent notification_event,
            NotificationsEventViewTypes notification_event_view_type,
            OnInvitationAcceptedRefused onInvitationAcceptedRefused) {

        this.event = notification_event;
        this.notification_event_view_type = notification_event_view_type;
        this.onInvitationAcceptedRefused = onInvitationAcceptedRefused;

        // Clearing first stops the previous event's text and image from showing where the new
        // event sets nothing, such as an invitation with no invitator, which leaves the title
        // empty.
        resetView();
        setView();
        // Text lengths and visibility may change, so the row is both redrawn and remeasured.
        invalidate();
        requestLayout();
    }

    public void setView() {
        // With a null event the row stays as reset. Only NORMAL rows are made clickable.
        if (event != null) {
            setClickable(notification_event_view_type.equals(NotificationsEventViewTypes.NORMAL));
            configureNotificationEvent();
        }
    }

    /**
     * Resets only the image and the three texts. Background, text color, unread circle and
     * invitation panel are set again by each branch of configureNotificationEvent.
     */
    public void resetView() {
        item_profile_image.setImageResource(R.drawable.default_profile_img);
        item_title.setText("");
        item_date.setText("");
        item_text.setText("");

        requestLayout();
    }

    private void configureNotificationEvent() {
        // A type that matches neither case leaves the row as reset.
        switch (notification_event_view_type) {
            case NORMAL:
                setTitleAndImage();
                // Date shown as two-digit day, two-digit month and four-digit year, separated by
                // slashes.
                item_date.setText(DateFormat.format("dd/MM/yyyy", event.getDate()));
                item_text.setText(getNotificationContentText());
                setCircleNotificationVisibility();
                // Hides the accept and refuse panel so a row that last showed an invitation loses
                // its buttons.
                l_invitation.setVisibility(View.GONE);
                break;
            case GROUP_INVITATION:
                configureInvitation();
                break;
        }
    }

    private void configureInvitation() {
        // GROUP_INVITATION rows must carry an Invitation; any other NotificationEvent subtype
        // makes this cast throw.
        Invitation invitation = (Invitation) event;
        // Invitation types other than GROUP and FOLLOW_USER leave the text empty.
        switch (invitation.getInvitationType()) {
            case GROUP:
                // The group name is put into the localized format string.
                item_text.setText(String.format(context
                        .getString(R.string.invitations_wants_to_share), invitation.getGroupName()));
                break;
            case FOLLOW_USER:
                item_text.setText(R.string.invitations_follow_user);
                break;
        }
        setProfileImage();
        if (event.getInvitator() != null) {
            item_title.setText(event.getInvitator().getFullName());
        }
        item_date.setText(DateFormat.format("dd/MM/yyyy", event.getDate()));
        // Invitations always get a white background and no unread circle, whatever their read
        // state.
        l_normal_notification.setBackgroundColor(getContext().getResources().getColor(
                android.R.color.white));
        findViewById(R.id.iv_notification_circle).setVisibility(View.GONE);
        l_invitation.setVisibility(View.VISIBLE);
        // The button listeners are replaced on every bind, and they read the event field when
        // clicked, so they always act on the event bound at that moment.
        setListenersInvitationsButtons();
    }

    private void setTitleAndImage() {
        // Normal rows must carry an InboxEvent. If its inner event or that event's thread is null,
        // title and image stay at the reset defaults.
        eventAux = ((InboxEvent) event).getEvent();
        if (eventAux != null && eventAux.getThread() != null) {
            // Looks up the group the event was shared in by its URN; the result can be null and is
            // only used for the department checks and icon.
            eventGroup =
                    Session.sharedInstance().getDepartmentWithUrn(eventAux.getThread().getShareGroupURN());
            // The share group is a department when its numeric type value equals that of
            // GroupTypeDepartement.
            isDepartment =
                    eventAux.getThread().getShareGroupType().getNumVal() == GroupTypes.GroupTypeDepartement
                            .getNumVal();
            isDepartmentFollowed = isDepartmentFollowed();
            setTitleText();
            setProfileImageOldAPI();
        }
    }

    /**
     * Scans the followed-departments list for an entry equal to eventGroup; the last matching
     * entry's follow flag decides. A null or empty list, or no match, gives false.
     */
    private boolean isDepartmentFollowed() {
        boolean isDept = false;
        if (Session.sharedInstance().getFollow_departments_items() != null && Session.sharedInstance()
                .getFollow_departments_items().size() > 0) {
            for (Group groupItem : Session.sharedInstance().getFollow_departments_items()) {
                if (groupItem.equals(eventGroup)) {
                    if (groupItem.getmember().IsFollowingDepartment) {
                        isDept = true;
                    } else {
                        isDept = false;
                    }
                }
            }
        }
        return isDept;
    }

    /**
     * Title priority: the liking user's name, else the group name when the event is in a
     * department not followed, else the author's name. Example: no like data, department event,
     * not followed, so the row shows the group name.
     */
    private void setTitleText() {
        if (eventAux.getLikeData() != null && eventAux.getLikeData().getUser() != null) {
            item_title.setText(eventAux.getLikeData().getUser().getFullName());
        } else {
            if (isDepartment && !isDepartmentFollowed) {
                item_title.setText(eventAux.getShareGroupName());
            } else {
                item_title.setText(eventAux.getAuthor().getFullName());
            }
        }
    }

    /**
     * Unread rows get a gray background, black text and the unread circle; read rows get a white
     * background and no circle.
     */
    private void setCircleNotificationVisibility() {
        if (!((InboxEvent) event).isReaded()) {
            l_normal_notification.setBackgroundColor(getContext().getResources().getColor(
                    R.color.notifications_background_gray));
            item_text.setTextColor(Color.BLACK);
            findViewById(R.id.iv_notification_circle).setVisibility(View.VISIBLE);
        } else {
            l_normal_notification.setBackgroundColor(getContext().getResources().getColor(
                    android.R.color.white));
            findViewById(R.id.iv_notification_circle).setVisibility(View.GONE);
        }
    }

    /**
     * The null checks skip any button the inflated layout does not contain.
     */
    private void setListenersInvitationsButtons() {
        if (tv_invitation_accept != null) {
            setAcceptInvitationListener();
        }
        if (tv_invitation_refuse != null) {
            setRefuseInvitationListener();
        }
    }

    /**
     * Set the accept invitation listener on the accept button
     */
    private void setAcceptInvitationListener() {
        tv_invitation_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog is shown before the request and dismissed in both the
                // response and the failure callbacks.
                AndroidUtils.showProgressDialog(context);
                // Sends the URN of the event bound at click time, not at listener creation.
                getInvitationsWrapper().acceptInvitation(event.getUrn(), new ApiListener<Boolean>() {
                    @Override
                    public void onResponse(Boolean result) {
                        AndroidUtils.dismissProgressDialog();
                        // A null or false result is treated like a failure: a toast is shown and
                        // the parent callback is not called.
                        if (result != null && result) {
                            onInvitationAcceptedRefused.invitationAcceptedRefused(event);
                        } else {
                            Toast.makeText(context, "Accepted invitation failed!", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }

                    @Override
                    public void onFailed(String exceptionMessage, Throwable reason) {
                        AndroidUtils.dismissProgressDialog();
                        Toast.makeText(context, "Accepted invitation failed!", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Set the refuse invitation listener on the refuse button
     */
    private void setRefuseInvitationListener() {
        tv_invitation_refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtils.showProgressDialog(context);
                // Same flow as accepting: progress dialog, request with the current URN, parent
                // callback only on a true result, toast otherwise.
                getInvitationsWrapper().refuseInvitation(event.getUrn(), new ApiListener<Boolean>() {
                    @Override
                    public void onResponse(Boolean result) {
                        AndroidUtils.dismissProgressDialog();
                        if (result != null && result) {
                            onInvitationAcceptedRefused.invitationAcceptedRefused(event);
                        } else {
                            Toast.makeText(context, "Refuse invitation failed!", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailed(String exceptionMessage, Throwable reason) {
                        AndroidUtils.dismissProgressDialog();
                        Toast.makeText(context, "Refuse invitation failed!", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Lazily creates the invitations wrapper
     */
    private InvitationsWrapper getInvitationsWrapper() {
        // One wrapper per row, created on the first accept or refuse click and then reused.
        if (invitationsWrapper == null) {
            invitationsWrapper = new InvitationsWrapper(context);
        }
        return invitationsWrapper;
    }

    /**
     * Set the profile picture of the invitator
     */
    private void setProfileImage() {
        // Without an invitator the image stays the default profile drawable. The URL asks for a
        // 150 by 150 image.
        if (event.getInvitator() != null) {
            String imageUrl = null;
            imageUrl =
                    Constants.getImageUrl(event.getInvitator().getAppId(), event.getInvitator()
                            .getImageProfileUrn(), 150, 150,
                            WrappersManager.getUserWrapper(getContext()));
            ImageDownloader.getSharedInstance().download(context, imageUrl, item_profile_image, null, false);
        }
    }

    /**
     * Set the profile picture for an old inbox notification
     */
    private void setProfileImageOldAPI() {
        // The image source follows the same priority as setTitleText: liking user, department
        // icon, then event author. The department icon is used only when the group was found;
        // otherwise the author image is loaded.
        String imageUrl = "";
        if (eventAux.getLikeData() != null && eventAux.getLikeData().getUser() != null) {
            WallUser user = eventAux.getLikeData().getUser();

            imageUrl =
                    Constants.getImageUrl(user.getAppID(), user.getImageProfileUrn(), 150, 150,
                            WrappersManager.getUserWrapper(context));
        } else if (isDepartment && !isDepartmentFollowed && eventGroup != null) {
            imageUrl =
                    new EventsWrapper(BelrirexApplication.getContext()).buildEndopoint(eventGroup
                            .buildGroupIconAddingImageUrn());
        } else {
            InboxEvent inboxEvent = (InboxEvent) event;
            if (inboxEvent.getEvent() != null) {
                imageUrl =
                        Constants.getImageUrl(inboxEvent.getEvent().getAuthor().getAppID(), inboxEvent
                                .getEvent().getAuthor().getImageProfileUrn(), 150, 150,
                                WrappersManager.getUserWrapper(getContext()));
            }
        }
        ImageDownloader.getSharedInstance().download(context, imageUrl, item_profile_image, null, false);
    }

    /**
     * Get the text of the notification
     *
     * @return Returns a string concatenating the data
     */
    private String getNotificationContentText() {
        // Returns an empty string when there is no inner event. A non-empty comment is used as is;
        // otherwise generateComment builds text from the link, file and folder counts and the
        // group, document and old names. Either result is then wrapped by
        // NormalNotificationHelper.
        String auxComment = "";
        InboxEvent inboxEvent = (InboxEvent) event;
        if (inboxEvent.getEvent() == null) {
            return auxComment;
        }
        if (inboxEvent.getEvent().getComment() != null && !"".equals(inboxEvent.getEvent().getComment())) {
            auxComment = inboxEvent.getEvent().getComment();
        } else {
            auxComment =
                    AndroidUtils.generateComment(getContext(), inboxEvent.getEvent(), auxComment,
                            inboxEvent.getEvent().getLinksCount(), inboxEvent.getEvent().getFilesCount(),
                            inboxEvent.getEvent().getFoldersCount(), GroupTypes.fromValue(1), inboxEvent
                                    .getEvent().getShareGroupName(), inboxEvent.getEvent()
                                    .getShareDocumentName(), inboxEvent.getEvent().getOldName());
        }

        NormalNotificationHelper helper = new NormalNotificationHelper(context);
        return helper.generateAddedCommentText(inboxEvent, auxComment);
    }

    /**
     * Load comments related with an event. Open the comments detail.
     */
    private void fireNotificationDetail() {
        // The click is tracked before any navigation.
        GoogleAnalyticsHelper.getInstance().trackEvent(getContext(), "MobileNotification", "click",
                "notification");
        InboxEvent inboxEvent = ((InboxEvent) event);

        // Must run before the launch methods call setReaded(true), because it only restyles events
        // that are still unread.
        setNotificationColorStatus(inboxEvent);

        // Phones get a full activity; tablets get a dialog fragment.
        if (!LoginActivity.isTablet(context)) {
            launchMobileDetailActivity(inboxEvent);
        } else {
            launchMobileEventsFragmentDialog(inboxEvent);
        }
    }

    private void launchMobileDetailActivity(InboxEvent inboxEvent) {
        Intent intent = new Intent(getContext(), MobileFeedDetailActivity.class);
        // When the event has a parent, the detail opens the parent event instead. The event bean
        // is added only with network available; offline the detail gets just the URN.
        if (inboxEvent.getEvent().getParentEvent() != null) {
            intent.putExtra("feed_urn", inboxEvent.getEvent().getParentEventUrn());
            if (BaseWrapper.isNetworkAvailable(getContext())) {
                intent.putExtra("feed_bean", inboxEvent.getEvent().getParentEvent());
            }
        } else {
            intent.putExtra("feed_urn", inboxEvent.getEvent().getUrnEvent());
            if (BaseWrapper.isNetworkAvailable(getContext())) {
                intent.putExtra("feed_bean", inboxEvent.getEvent());
            }
        }
        intent.putExtra("is_child_comment", true);
        intent.putExtra("is_private", false);
        intent.putExtra("fromNotifications", true);
        ((Activity) getContext()).startActivityForResult(intent, 234);
        ((Activity) getContext()).overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_left);
        // Marks the model read so later binds of this event show read styling; the server is
        // updated by the background task.
        inboxEvent.setReaded(true);

        // The server answer is not used: onPostExecute does nothing and the row already shows as
        // read.
        new MarkEventAsRead().execute(event.getUrn());
    }

    private void launchMobileEventsFragmentDialog(InboxEvent inboxEvent) {
        /**
         * Tablet
         */
        MobileEventsFragment mobileEventsFragment = new MobileEventsFragment();
        // Registers the dialog as the current fragment before it is shown.
        BaseMenuFragment.setCurrentFragment(mobileEventsFragment);

        Bundle b = new Bundle();
        // Unlike the phone path, the bean is always passed here, whether or not a network is
        // available.
        if (inboxEvent.getEvent().getParentEvent() != null) {
            b.putSerializable("feed_urn", inboxEvent.getEvent().getParentEventUrn());
            b.putSerializable("extra_event", inboxEvent.getEvent().getParentEvent());
        } else {
            b.putSerializable("feed_urn", inboxEvent.getEvent().getUrnEvent());
            b.putSerializable("extra_event", inboxEvent.getEvent());
        }
        b.putBoolean("is_child_comment", true);
        b.putBoolean("is_private", false);
        b.putBoolean("fromNotifications", true);
        // Tells the fragment to show the comments list for the event.
        b.putInt("EXTRA_EVENT_TYPE", EventsListViewTypes.COMMENTS.getNumber());
        mobileEventsFragment.setArguments(b);
        // style 1: dialog without title
        mobileEventsFragment.setStyle(1, android.R.style.Theme_Holo_Dialog);
        // Shown with the fragment manager held by BaseActivity and an empty tag.
        mobileEventsFragment.show(BaseActivity.getMyFragmentManager(), "");

        inboxEvent.setReaded(true);

        new MarkEventAsRead().execute(event.getUrn());
    }

    /**
     * Sets the read appearance on a notification that had not been read yet
     */
    private void setNotificationColorStatus(InboxEvent inboxEvent) {
        // Already-read rows are left unchanged.
        if (!inboxEvent.isReaded()) {
            l_normal_notification.setBackgroundColor(getContext().getResources()
                    .getColor(R.color.white));
            item_text
                    .setTextColor(context.getResources().getColor(R.color.notifications_text_gray));
            findViewById(R.id.iv_notification_circle).setVisibility(View.GONE);
        }
    }

    /**
     * Mark event as read
     */
    private class MarkEventAsRead extends AsyncTask<String, Float, Boolean> {

        @Override
        protected Boolean doInBackground(String... eventsID) {
            // Runs on a worker thread and uses only the first URN passed to execute.
            return new EventsWrapper(getContext()).postMarkInboxAsRead(eventsID[0]);
        }

        @Override
        protected void onPostExecute(Boolean result) {

        }
    }
}
