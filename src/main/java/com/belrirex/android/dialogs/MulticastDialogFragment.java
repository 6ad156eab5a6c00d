/*
 * Lets the user choose where a new comment is published: the followers feed, the organization feed
 * when the user may publish there, or one or more open groups in which the user is a publisher or
 * commenter. onCreateView starts a background task that builds the rows and then wires the back,
 * title and publish controls; the list's click handler is attached only when that task finishes.
 * Picking followers or organization reports that choice at once and closes. Tapping a group
 * toggles its selection, and closing through any control reports GROUPS when a session group is
 * selected.
 */
package com.belrirex.android.dialogs;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrirex.android.R;
import com.belrirex.android.activities.LoginActivity;
import com.belrirex.android.adapters.MulticastListAdapter;
import com.belrirex.android.api.objects.groups.Group;
import com.belrirex.android.definitions.EventsListViewTypes;
import com.belrirex.android.session.Session;
import com.belrirex.android.session.SessionInformation;

import java.util.ArrayList;
import java.util.List;

public class MulticastDialogFragment extends DialogFragment {

	/**
	 * Fixed rows: followers is always at index 0, and organization sits at index 1 only when that
	 * row was added, which the click handler checks through separator.
	 */
	private static final int POSITION_IN_LIST_FALLOWERS = 0;
	private static final int POSITION_IN_LIST_ORGANIZATION = 1;

	private SessionInformation session;
	private ProgressBar progressBar;
	private TextView publishButton;
	private View ll_arrow_back;
	private View tvTitle;
	private ListView lvMulticast;
	/**
	 * Must be set through setListener before the user picks a fixed row or closes with a group
	 * selected, because it is called directly in those cases.
	 */
	private MulticastClickListener listener;
	private ArrayList<Group> groups;
	private EventsListViewTypes eventTypes;

	public enum MulticastTypes {
		FOLLOWERS(0), ORGANIZATION(1), GROUPS(2);

		MulticastTypes(int numVal) {
		}
	};

	public interface MulticastClickListener {
		void onMulticastClick(MulticastTypes type);
	};

	public void setListener(MulticastClickListener mcListener) {
		this.listener = mcListener;
	}

	@Override
	public void onStart() {
		super.onStart();

		// The fade animation is applied only on phones; on tablets the dialog keeps the window's
		// default animation.
		if ((getDialog() != null) && (LoginActivity.isTablet(getActivity()) == false)) {
			getDialog().getWindow().setWindowAnimations(R.style.dialog_animation_fade);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		View view = inflater.inflate(R.layout.new_comment_multicast_box, container, false);

		// The task's onPostExecute uses progressBar and lvMulticast, which getViews assigns on the
		// main thread before onPostExecute can run there.
		initializeVariables();
		getViews(view);
		getInfoFromBundle();
		setListenersToViews();
		return view;
	}

	public void initializeVariables() {

		session = Session.sharedInstance();
		new LoadGroupsCanPublish().execute();
	}

	public void getViews(View view) {

		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		lvMulticast = (ListView) view.findViewById(R.id.lvMulticast);
		ll_arrow_back = (LinearLayout) view.findViewById(R.id.ll_arrow_back);
		publishButton = (TextView) view.findViewById(R.id.publish_button);
		tvTitle = (TextView) view.findViewById(R.id.tvTitle);
	}

	public void setListenersToViews() {
		setArrowbackListener();
		setTvTitleListener();
		setPublishButtonListener();
	}

	public void getInfoFromBundle() {
		// Requires an arguments bundle holding an int under EXTRA_EVENT_TYPE.
		eventTypes = EventsListViewTypes.fromValue(getArguments().getInt("EXTRA_EVENT_TYPE"));
	}

	/**
	 * The followers row starts selected when no session group is selected and the feed is the wall
	 * or personal one; for example, WALL with nothing selected gives true.
	 */
	private boolean isPersonalGroup() {
		return !isSomeSelectedGroups()
				&& (eventTypes == EventsListViewTypes.WALL || eventTypes == EventsListViewTypes.PERSONAL);
	}

	/**
	 * Same rule for the organization row, which starts selected only for the CORPORATE feed.
	 */
	private boolean isCorporateGroup() {
		return !isSomeSelectedGroups() && eventTypes == EventsListViewTypes.CORPORATE;
	}

	private class LoadGroupsCanPublish extends AsyncTask<Void, Void, Void> {

		/**
		 * Number of fixed rows ahead of the groups: 1 without the organization row, 2 with it.
		 */
		int separator = 0;

		protected void onPreExecute() {
			super.onPreExecute();

			// Runs on the main thread before the background fill, so each run starts from an empty
			// list.
			groups = new ArrayList<Group>();
		};

		@Override
		protected Void doInBackground(Void... params) {

			Group group = new Group();
			group.seturn(session.getUser().getPersonalFeedUrn());
			group.setname(getResources().getString(R.string.multicast_share_followers));
			group.setMulticastSelected(isPersonalGroup());

			groups.add(group);

			if (session.getUser().getCanPublishCompanyFeed()) {
				Group aux2 = new Group();
				aux2.setname(getResources().getString(R.string.multicast_share_organization));
				aux2.seturn(session.getUser().getCompanyFeedUrn());
				aux2.setMulticastSelected(isCorporateGroup());
				groups.add(aux2);
			}

			// For example, a user who may publish to the company feed gets two fixed rows, so
			// separator is 2 and groups begin at index 2.
			separator = groups.size();

			List<Group> all_groups_items = session.getAll_groups_items();

			// With no session groups, only the fixed rows are listed.
			if (all_groups_items == null) {
				return null;
			}

			for (int i = 0; i < all_groups_items.size(); i++) {

				Group aux = all_groups_items.get(i);

				// The same Group objects as in the session list are added, so toggling one here is
				// seen by isSomeSelectedGroups, which scans the session list.
				if ((aux.getmember() != null)
						&& (aux.getmember().getIsPublisher() || aux.getmember().getIsCommenter()) && aux.is_isOpen()) {
					groups.add(aux);
				}
			}
			return null;
		}

		protected void onPostExecute(Void result) {

			super.onPostExecute(result);

			progressBar.setVisibility(View.GONE);
			setListListener(separator);
		}
	}

	private void setListListener(final int separator) {

		final MulticastListAdapter adapter = new MulticastListAdapter(getActivity(), groups, separator);
		lvMulticast.setAdapter(adapter);

		lvMulticast.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {

				if (position == POSITION_IN_LIST_FALLOWERS) {
					listener.onMulticastClick(MulticastTypes.FOLLOWERS);
					session.cleanMulticastAllGroupsItems();
					finish();
				} else if ((position == POSITION_IN_LIST_ORGANIZATION) && (separator != POSITION_IN_LIST_ORGANIZATION)) {
					listener.onMulticastClick(MulticastTypes.ORGANIZATION);
					session.cleanMulticastAllGroupsItems();
					finish();
				} else {
					// Selecting a group clears the fixed rows' highlight; then the tapped group's
					// selection is flipped and the list is redrawn.
					adapter.getItem(POSITION_IN_LIST_FALLOWERS).setMulticastSelected(false);
					if (separator != POSITION_IN_LIST_ORGANIZATION) {
						adapter.getItem(POSITION_IN_LIST_ORGANIZATION).setMulticastSelected(false);
					}
					Group group = adapter.getItem(position);
					group.setMulticastSelected(!group.isMulticastSelected());
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	private void setArrowbackListener() {
		ll_arrow_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				back();
			}
		});
	}

	private void setTvTitleListener() {
		tvTitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				back();
			}
		});
	}

	private void setPublishButtonListener() {
		publishButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				back();
			}
		});
	}

	private boolean isSomeSelectedGroups() {
		List<Group> all_groups_items = session.getAll_groups_items();

		if (all_groups_items != null) {
			for (int i = 0; i < all_groups_items.size(); i++) {
				Group aux = all_groups_items.get(i);
				if (aux.isMulticastSelected()) {
					return true;
				}
			}
		}
		return false;
	}

	public void back() {

		// GROUPS is reported only when at least one session group is selected; otherwise the
		// dialog just closes.
		if (isSomeSelectedGroups()) {
			listener.onMulticastClick(MulticastTypes.GROUPS);
		}

		finish();
	}

	public void finish() {

		dismiss();
		// Runs after dismiss to set the activity's slide-out transition.
		getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}
}
