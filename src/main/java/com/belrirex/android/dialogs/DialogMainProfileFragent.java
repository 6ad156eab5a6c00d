/*
 * Small options dialog with a profile row and a logout row. The profile row opens
 * ProfileDialogFragment for the User passed under the "user" argument. The logout row starts a
 * LogoutTask. Both rows close this dialog afterwards.
 */
package com.belrirex.android.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belrirex.android.R;
import com.belrirex.android.api.objects.users.User;
import com.belrirex.android.tasks.LogoutTask;

/**
 * Dialog fragment with the profile and logout options
 */
public class DialogMainProfileFragent extends DialogFragment {

	private View mView;
	
	private LinearLayout ll_profile;
	private LinearLayout ll_logout;
	
	private User user;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setRetainInstance(true);
		
		mView = inflater.inflate(R.layout.options_profile_layout, container, false);
		
		return mView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		if (getDialog() != null) {
			getDialog().setCanceledOnTouchOutside(true);
		}
		
		if (getArguments() != null) {
			// Without arguments user stays null, and null is what gets passed to
			// ProfileDialogFragment.newInstance.
			user = (User) getArguments().getSerializable("user");
		}
		
		ll_profile = (LinearLayout) mView.findViewById(R.id.ll_profile);
		ll_logout = (LinearLayout) mView.findViewById(R.id.ll_logout);
		
		ll_profile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Paints the tapped row white as feedback before the dialog closes.
				v.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				// The profile dialog is shown through the activity's fragment manager before this
				// dialog dismisses itself, so it outlives this one.
				ProfileDialogFragment.newInstance(user).show(ft, "dialog");
				DialogMainProfileFragent.this.dismiss();
			}
		});
		
		ll_logout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
				// The task is bound to the activity, not to this fragment, so dismissing right
				// after does not stop it.
				new LogoutTask(getActivity()).execute();
				DialogMainProfileFragent.this.dismiss();
			}
		});
					
		
	}
}
