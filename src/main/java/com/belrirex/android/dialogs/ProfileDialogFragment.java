/*
 * Shows a user's profile in a transparent dialog that closes on an outside tap. It can be opened
 * with a full User or just an id; either way only the id is used, and a background task fetches
 * the user again. The task then builds the profile view into the scroll view, or dismisses the
 * dialog if no user came back.
 */
package com.belrirex.android.dialogs;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import com.belrirex.android.R;
import com.belrirex.android.api.objects.users.User;
import com.belrirex.android.api.wrappers.users.UserWrapper;
import com.belrirex.android.items.mobile.MobileProfileItem;

public class ProfileDialogFragment extends DialogFragment {

	private View mProfileView;
	private User user;
	private String userId;

	public static ProfileDialogFragment newInstance(User user) {
		ProfileDialogFragment frag = new ProfileDialogFragment();
		frag.setStyle(DialogFragment.STYLE_NO_TITLE,
				android.R.style.Theme_Dialog);

		Bundle args = new Bundle();
		args.putSerializable("user", user);
		frag.setArguments(args);
		return frag;
	}

	public static ProfileDialogFragment newInstance(String userID) {
		ProfileDialogFragment frag = new ProfileDialogFragment();
		frag.setStyle(DialogFragment.STYLE_NO_TITLE,
				android.R.style.Theme_Dialog);

		Bundle args = new Bundle();
		args.putString("userId", userID);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setRetainInstance(true);
		mProfileView = inflater.inflate(R.layout.profile_layout, container,
				false);
		return mProfileView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		if (getDialog() != null) {
			getDialog().setCanceledOnTouchOutside(true);
			getDialog().getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
		}

		// When a User was passed, its app id replaces the userId argument; when only an id was
		// passed, user is null and the userId argument is used.
		user = (User) getArguments().getSerializable("user");
		userId = getArguments().getString("userId");

		if (user != null) {
			userId = user.getAppId();
		}

		// The task reads the userId field rather than its parameter; here both hold the same
		// value.
		new GetProfileUser(view).execute(userId);
	}

	private void setView(User user, View view) {
		ProgressBar bar = (ProgressBar) view
				.findViewById(R.id.profile_progress_bar);
		// The progress bar is hidden whether or not a user was loaded.
		bar.setVisibility(View.GONE);

		// If the fetch returned null, or the fragment is no longer attached to an activity, the
		// dialog is dismissed instead of showing an empty profile.
		if (user != null && getActivity() != null) {
			MobileProfileItem profileView = new MobileProfileItem(
					getActivity(), user);
			ScrollView scroll = (ScrollView) view
					.findViewById(R.id.profileScrollView);
			scroll.addView(profileView);
		} else {
			this.dismiss();
		}
	}

	private class GetProfileUser extends AsyncTask<String, Boolean, User> {

		/**
		 * Captured at construction so that onPostExecute fills the view the task was started for.
		 */
		private View view;

		public GetProfileUser(View view) {
			this.view = view;
		}

		@Override
		protected User doInBackground(String... params) {
			return new UserWrapper(getActivity()).getUser(userId);
			
		}

		protected void onPostExecute(User usr) {
			setView(usr, view);
		}
	}

}
