/*
 * Shows a read-only list of the groups an event was multicast to. newInstance stores the event in
 * the arguments and adds the dialog right away. Once the view exists, each multicast id of the
 * event is matched by urn against the session's groups and the matches are listed, with an error
 * text shown when there are none.
 */
package com.belrirex.android.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrirex.android.R;
import com.belrirex.android.adapters.GroupsCanPublishAdapter;
import com.belrirex.android.api.objects.groups.Group;
import com.belrirex.android.api.objects.wall.Event;
import com.belrirex.android.session.Session;

import java.util.ArrayList;
import java.util.List;

public class MulticastListDialogFragment extends DialogFragment {
	private ListView groupList;
	private ProgressBar progressBar;
	private TextView tvError;
	private List<Group> groups;

	public static void newInstance(final Activity activity, final Event event) {

		final MulticastListDialogFragment multicastList = new MulticastListDialogFragment();
		final Bundle args = new Bundle();
		args.putSerializable("extra_event", event);
		multicastList.setArguments(args);
		multicastList.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Dialog);
		final FragmentManager ft = ((FragmentActivity) activity).getSupportFragmentManager();
		// The fragment is added with an empty tag and commitAllowingStateLoss, which still commits
		// after state is saved; executePendingTransactions runs the commit now, so the fragment is
		// added before newInstance returns.
		ft.beginTransaction().add(multicastList, "").commitAllowingStateLoss();
		ft.executePendingTransactions();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setRetainInstance(true);
		final View view = inflater.inflate(R.layout.multicast_list_dialog, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		if (getDialog() != null) {
			getDialog().setCanceledOnTouchOutside(true);
		}
		getViews(view);
		// getViews must run first because initializeVariables hides progressBar.
		initializeVariables();
		setViews();
	}

	@SuppressWarnings("unchecked")
	private void initializeVariables() {
		Event event = (Event) getArguments().getSerializable("extra_event");
		groups = new ArrayList<Group>();

		if (Session.sharedInstance().getAll_groups_items() != null) {
			// Ids are taken in event order, and each one adds the first session group with an
			// equal urn; unmatched ids add nothing, so ids a and b with only b in the session give
			// one row.
			for (String groupUrn : event.getMulticastIds()) {
				for (Group group : Session.sharedInstance().getAll_groups_items()) {
					if (group.geturn().equals(groupUrn)) {
						groups.add(group);
						break;
					}
				}
			}
		}

		progressBar.setVisibility(View.GONE);
	}

	private void getViews(View view) {
		groupList = (ListView) view.findViewById(R.id.listView);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		tvError = (TextView) view.findViewById(R.id.tvError);
	}

	private void setViews() {
		// With no session groups or no matches, the error text shows above an empty list.
		if (groups.isEmpty()) {
			tvError.setVisibility(View.VISIBLE);
		}
		groupList.setAdapter(new GroupsCanPublishAdapter(getActivity(), groups, false));
	}
}
