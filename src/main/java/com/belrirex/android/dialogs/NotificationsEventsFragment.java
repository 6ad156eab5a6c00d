/*
 * Shows notifications and invitations in a pull-to-refresh list inside a retained dialog. After
 * inflation, two header text views are built in code for the invitations and notifications titles
 * and handed to the list. The list is then set to refresh only by pulling from the top, given the
 * empty-state view, and asked to load its adapter. Creating the fragment also records an analytics
 * screen view named Notifications.
 */
package com.belrirex.android.dialogs;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.belrirex.android.R;
import com.belrirex.android.listview.NotificationsEventsListView;
import com.belrirex.android.utils.AndroidUtils;
import com.belrirex.android.utils.ga.GoogleAnalyticsHelper;

public class NotificationsEventsFragment extends DialogFragment {

    /* XML Layout Views */
    private NotificationsEventsListView notificationsEventsListView;
    private View noNotificationsView;
    private TextView layout_tv_invitations;
    private TextView layout_tv_notifications;

    public static NotificationsEventsFragment newInstance() {
        return new NotificationsEventsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because setRetainInstance(true) keeps the instance across configuration changes,
        // onCreate is not called again on rotation, so the view is tracked once per fragment.
        GoogleAnalyticsHelper.getInstance().trackView(getActivity(), "Notifications");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setRetainInstance(true);

        if (getDialog() != null) {
            // Color 0 is fully transparent, so only the inflated layout's own background shows.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_IS_FORWARD_NAVIGATION);
        }

        return inflater.inflate(R.layout.notifications_events_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getViews must run first because configureListView uses the list and noNotificationsView
        // that it assigns.
        getViews(view);
        configureListView();
    }

    /* XML Layout Views */
    public void getViews(View view) {
        notificationsEventsListView = (NotificationsEventsListView) view.findViewById(R.id
                .list_view_notifications_events);
        // Handed to the list as its empty-state view in configureListView.
        noNotificationsView = view.findViewById(R.id.default_list_no_items_layout);
        // Invitations title
        layout_tv_invitations = createTextView(R.string.invitations_title);
        notificationsEventsListView.configureListWithHeaderItem(layout_tv_invitations);
        // Notifications title
        layout_tv_notifications = createTextView(R.string.setting_notifications);
        notificationsEventsListView.configureListWithNotificationsTextView(layout_tv_notifications);
    }

    private void configureListView() {
		/* Set pull to refresh options */
        notificationsEventsListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        /* Set no items view */
        notificationsEventsListView.setNoItemsView(noNotificationsView);

        notificationsEventsListView.updateAdapter();
    }

    private TextView createTextView(final int stringID) {

        TextView textView = new TextView(getActivity());
        if (textView != null) {
            // Converts 5 dp to pixels at the screen's density; for example, density 2.0 gives 10
            // px on every side.
            final int padding = AndroidUtils.dpToPixels(getActivity(), 5);
            textView = new TextView(getActivity());
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                            AbsListView.LayoutParams.MATCH_PARENT, 19);
            textView.setText(stringID);
            // getDimension already returns pixels, so the PX unit stops the size from being scaled
            // a second time.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.invitation_row_text_size));
            textView.setTextColor(getActivity().getResources().getColor(R.color.text_hashtag_header));
            textView.setBackgroundResource(R.color.background_hashtag_header);
            textView.setPadding(padding, padding, padding, padding);
            textView.setLayoutParams(layoutParams);
            textView.setEnabled(false);
        }

        return textView;
    }

}
