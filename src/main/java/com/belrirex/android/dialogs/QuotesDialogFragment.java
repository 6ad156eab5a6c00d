/*
 * Shows a dialog for sharing (quoting) a wall event into a chosen publishing target, with an
 * optional comment. After the views are bound, a background task builds the list of targets the
 * user may post to and feeds it to a spinner. Each spinner change goes through onGroupSelected,
 * which stores the group and enables the publish button only when a real target is picked.
 * Publishing sends the quote on a worker thread, reports the outcome in a toast, and closes the
 * dialog right away.
 */
package com.belrirex.android.dialogs;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.belrirex.android.R;
import com.belrirex.android.activities.LoginActivity;
import com.belrirex.android.adapters.GroupsCanPublishAdapter;
import com.belrirex.android.api.objects.groups.Group;
import com.belrirex.android.api.objects.wall.Event;
import com.belrirex.android.api.wrappers.events.EventsWrapper;
import com.belrirex.android.debug.Debugger;
import com.belrirex.android.session.Session;
import com.belrirex.android.session.SessionInformation;
import com.belrirex.android.utils.ga.GoogleAnalyticsHelper;

import java.util.ArrayList;

public class QuotesDialogFragment extends DialogFragment {

    // CONTROLS
    private EditText edit_comment;
    /**
     * Enabled or disabled by enableDisablePublishButton from the spinner position, not from the
     * stored group.
     */
    private TextView publishButton;
    private ViewGroup ll_arrow_back;
    /**
     * Position 0 holds the "share with" placeholder entry, so a real target is always at position
     * 1 or higher.
     */
    private Spinner spinner;
    // Share info
    private Event event;
    // MEMBERS
    private EventsWrapper eventsWrapper;
    /**
     * The target last reported by the spinner, or null when nothing is selected; the publish click
     * reads it through getGroup.
     */
    private Group group;
    /**
     * Filled by LoadGroupsCanPublish and handed to the spinner adapter, so each spinner position
     * is the same index in this list.
     */
    private ArrayList<Group> groups;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Keeps this fragment instance across configuration changes, so fields such as the
        // selected group and the event survive a rotation.
        this.setRetainInstance(true);

        View view = inflater.inflate(R.layout.quotes_dialog_layout, container, false);
        return view;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getDialog() is null when the fragment is embedded rather than shown as a dialog, so the
        // touch-outside rule applies only in dialog mode.
        if (this.getDialog() != null) {
            this.getDialog().setCanceledOnTouchOutside(true);
        }

        // Order matters: views must be bound before initializeVariables, because onGroupSelected
        // touches the spinner and the publish button.
        this.getViews(view);
        this.initializeVariables();
        this.getInfoFromBundle();
        this.setListenersToViews();
        // Started last because its onPostExecute installs the adapter on the spinner bound above.
        new LoadGroupsCanPublish().execute();
    }

    public Group getGroup() {
        return this.group;
    }

    private void getViews(View view) {
        this.edit_comment = (EditText) view.findViewById(R.id.commentEditText);
        this.publishButton = (TextView) view.findViewById(R.id.publish_button);
        this.ll_arrow_back = (ViewGroup) view.findViewById(R.id.ll_arrow_back);
        this.spinner = (Spinner) view.findViewById(R.id.spinner);
    }

    private void initializeVariables() {
        this.eventsWrapper = new EventsWrapper(this.getActivity());
        // Sets the initial button state before any targets are loaded.
        onGroupSelected(null);
    }

    private void getInfoFromBundle() {
        // Precondition: the caller must pass arguments holding the Event under the key "event";
        // the publish click dereferences it.
        event = (Event) getArguments().getSerializable("event");
    }

    private void setListenersToViews() {
        this.sendListener();
        this.backListener();
    }

    private void backListener() {
        this.ll_arrow_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                customBackPressed();
            }
        });
    }

    private void customBackPressed() {
        // On tablets only this dialog is dismissed; otherwise the activity's own back handling
        // closes the screen.
        if (LoginActivity.isTablet(getActivity())) {
            this.dismiss();
        } else {
            this.getActivity().onBackPressed();
        }
    }

    private void sendListener() {
        this.publishButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GoogleAnalyticsHelper.getInstance().trackEvent(getActivity(), "Quotes", "click", "sendQuote");
                // A null group means the spinner has not reported a selection yet, so nothing is
                // sent.
                if (QuotesDialogFragment.this.getGroup() != null) {
                    Debugger.debug("geturn", "geturn --> " + QuotesDialogFragment.this.getGroup().geturn());
                    Debugger.debug("geturn", "geturn --> " + QuotesDialogFragment.this.getGroup().getname());
                    // The quote request runs on a plain thread, and its result is toasted once the
                    // server replies. The comment text is read inside the thread, after the dialog
                    // may already be closing.
                    final Activity activity = QuotesDialogFragment.this.getActivity();
                    Thread t = new Thread(new Runnable() {

                        @Override
                        public void run() {
                            // quoteEvent returns null on failure, which selects the error toast
                            // below instead of the success message.
                            final String quoted = QuotesDialogFragment.this.eventsWrapper.quoteEvent(event.getUrnEvent(), getGroup().geturn(),
                                    edit_comment.getText().toString());
                            Debugger.debug("DEBUG", "Quote: " + quoted);
                            activity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    Toast.makeText(activity.getApplicationContext(), quoted != null ? R.string.message_sent : R.string.message_sent_error_group, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                    t.start();
                    // Closes the screen at once, without waiting for the worker thread; the
                    // outcome only shows up in the toast.
                    customBackPressed();
                } else {
                    Toast.makeText(QuotesDialogFragment.this.getActivity(), R.string.message_sent_error_group, Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Called by the spinner listener and once during setup; the button state depends on the
     * spinner position, not on the group passed in.
     */
    public void onGroupSelected(Group group) {
        this.group = group;
        this.enableDisablePublishButton();
    }

    private class LoadGroupsCanPublish extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A fresh list is created on the UI thread before the background step fills it, so a
            // repeated run never appends to old entries.
            groups = new ArrayList<Group>();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The first one is the option for "Share with...", not an actual group
            Group noGroupSelected = new Group();
            // The placeholder has a name but no urn; it is only the hint at position 0.
            noGroupSelected.setname(getResources().getString(R.string.share_with));
            groups.add(noGroupSelected);

            // Add the personal news entry
            Group personal_group = new Group();
            // Reads the shared session; its user is expected to be present, since the personal
            // feed urn is read from it without a check.
            SessionInformation si = Session.sharedInstance();
            // User has personal group by default
            personal_group.seturn(si.getUser().getPersonalFeedUrn());
            personal_group.setname(getResources().getString(R.string.main_personal_news));
            groups.add(personal_group);

            // Check if user has more things to add
            if (si.getUser().getCanPublishCompanyFeed()) {
                // Added only when the user may publish to the company feed, which shifts the
                // positions of all later entries by one.
                Group corporate_group = new Group();
                corporate_group.seturn(null);
                corporate_group.setname(getResources().getString(R.string.main_corporate_news));
                corporate_group.seturn(si.getUser().getCompanyFeedUrn());
                groups.add(corporate_group);
            }

            // Adds the session's groups in which the user is a publisher or commenter. Example:
            // with company rights and three session groups, two of which qualify, the list holds 5
            // entries: placeholder, personal, corporate and the two groups.
            if (si.getAll_groups_items() != null) {
                for (int i = 0; i < si.getAll_groups_items().size(); i++) {
                    Group aux = si.getAll_groups_items().get(i);
                    // Groups with no member record are skipped.
                    if (aux.getmember() != null && (aux.getmember().getIsPublisher() || aux.getmember().getIsCommenter())) {
                        groups.add(aux);
                    }
                }
            } else {
                return null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The adapter is given the same list, so spinner positions match indexes in groups.
            spinner.setAdapter(new GroupsCanPublishAdapter(getActivity(), groups, true));
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Maps the position straight to the list entry; position 0 passes the
                    // placeholder, and enableDisablePublishButton then disables the button.
                    onGroupSelected((Group) groups.get(position));
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // Clears the selection, so a publish click shows the error toast instead of
                    // sending.
                    onGroupSelected(null);
                }
            });
        }
    }

    private void enableDisablePublishButton() {
        // Check if groups spinner selection != "Share with" (Hint), disable/enable button
        if (spinner.getSelectedItemPosition() == 0) {
            publishButton.setEnabled(false);
            publishButton.setTextColor(getActivity().getResources().getColor(R.color.text_publish_post));
            publishButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.send_icon_publish_disabled), null);
        } else {
            // getActivity() is null once the fragment is detached; the colour and icon lookups
            // below need it.
            if (publishButton != null && getActivity() != null) {
                publishButton.setEnabled(true);
                publishButton.setTextColor(getActivity().getResources().getColor(R.color.white));
                publishButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.send_icon_publish), null);
            }
        }
    }

}
