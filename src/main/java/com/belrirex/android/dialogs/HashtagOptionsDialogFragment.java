/*
 * Shows options for one hashtag: a row that follows or unfollows it and, on phones outside the
 * feed detail activity, a row that opens a search for it. setHashtag, and setListener for the
 * follow row, must be called before the dialog is shown. The first character is stripped before
 * use, so "#news" is looked up and searched as "news". onViewCreated reads the follow state from
 * the session, fills the views, then wires both clicks.
 */
package com.belrirex.android.dialogs;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrirex.android.R;
import com.belrirex.android.activities.LoginActivity;
import com.belrirex.android.activities.mobile.MainActivityMobile;
import com.belrirex.android.activities.mobile.MobileFeedDetailActivity;
import com.belrirex.android.activities.tablet.MainActivityTablet;
import com.belrirex.android.api.utils.LocalBroadcast.LocalBroadcastHelper;
import com.belrirex.android.api.wrappers.ApiListener;
import com.belrirex.android.fragments.BaseMenuFragment;
import com.belrirex.android.fragments.mobile.MobileSearchFragment;
import com.belrirex.android.session.Session;
import com.belrirex.android.utils.HashtagsHelper;
import com.belrirex.android.utils.ui.SearchTextSingleton;

@SuppressLint("ValidFragment")
public class HashtagOptionsDialogFragment extends DialogFragment
{
	private LinearLayout ll_hashtag;
	private LinearLayout ll_see_all;
	private TextView tvHashtag;
	
	private String hashtag;
	private boolean isFollow;
	
	private HashtagOptionsDialogFragmentListener listener;
	
	public void setHashtag(String hashtag)
	{
		this.hashtag = hashtag;
	}

	public void setListener(HashtagOptionsDialogFragmentListener listener)
	{
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Retaining the instance keeps hashtag and listener, which come from setters rather than
		// arguments, across configuration changes.
		setRetainInstance(true);
		final View view = inflater.inflate(R.layout.hashtag_dialog, container, false);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		if (getDialog() != null)
			getDialog().setCanceledOnTouchOutside(true);
		initializeVariables();
		getViews(view);
		setViews();
		setListenersToViews();
	}
	
	public void onSeeAllClick()
	{
		// The menu selection is cleared only on tablets or on the mobile main activity; any other
		// host skips that step before the search fragment is switched in.
		SearchTextSingleton.getInstance().setSearchText(hashtag.substring(1));
		if(LoginActivity.isTablet(getActivity()))
			((MainActivityTablet) getActivity()).getMenu_fragment().getMenuManager().setAllUnselected();
		else
		{
			if(getActivity() instanceof MainActivityMobile)
				((MainActivityMobile)getActivity()).getMenu_fragment().getMenuManager().setAllUnselected();
		}
		
		LocalBroadcastHelper.getInstance().sendMessage(getActivity(),"LOCAL_BROADCAST_MENU_OPTION_SELECTED");
		LocalBroadcastHelper.getInstance().sendMessage(getActivity(),"LOCAL_BROADCAST_SET_ACTION_BAR_BUTTON_ACTION","LOCAL_BROADCAST_ARGUMENTS_ACTION_BAR_BUTTON_ACTION","TOGGLE");
		
		final Fragment newContent = new MobileSearchFragment();
		final Bundle bundle = new Bundle();
		bundle.putBoolean("extra_last_tab", true);
		newContent.setArguments(bundle);
		
		BaseMenuFragment.setCurrentFragment(newContent);
		BaseMenuFragment.switchFragment(newContent, false, 0);
		
		dismiss();
	}
	
	public void initializeVariables()
	{
		// setViews and the follow click both rely on this flag, taken from the session's followed
		// list using the tag without its first character.
		isFollow = Session.sharedInstance().getFollowHashtags().contains(hashtag.substring(1));
	}
	
	public void getViews(View view)
	{
		tvHashtag = (TextView) view.findViewById(R.id.tvHashtag);
		ll_see_all = (LinearLayout) view.findViewById(R.id.options_ll_see_all);
		ll_hashtag = (LinearLayout) view.findViewById(R.id.options_ll_hashtag);
	}
	
	public void setViews()
	{		
		if(!isFollow)
			tvHashtag.setText(getString(R.string.dialog_hashtag_follow) + " " + hashtag);
		else
			tvHashtag.setText(getString(R.string.dialog_hashtag_unfollow) + " " + hashtag);
		
		// Because this row is hidden on tablets and in the feed detail activity, its click only
		// comes from other hosts.
		if(LoginActivity.isTablet(getActivity()) || getActivity() instanceof MobileFeedDetailActivity)
			ll_see_all.setVisibility(View.GONE);
	}
	
	public void setListenersToViews()
	{
		setLlHashtagListener();
		setLlSeeAllListener();
	}
	
	public void setLlSeeAllListener()
	{
		ll_see_all.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onSeeAllClick();
			}
		});
	}
	
	public void setLlHashtagListener()
	{
		ll_hashtag.setOnClickListener(new LinearLayout.OnClickListener()
		{	
			@Override
			public void onClick(View v)
			{
				// The dialog closes before the request is made. The listener gets the full hashtag
				// only on a successful response, and failures are ignored.
				dismiss();
				if(isFollow)
				{
					HashtagsHelper.unsubscribe(getActivity(), hashtag.substring(1), new ApiListener<Boolean>()
					{
						@Override
						public void onFailed(String operationId, Throwable error){}
						
						@Override
						public void onResponse(Boolean response)
						{
							listener.updateHashTags(hashtag);
						}
					});
				}
				else
				{
					HashtagsHelper.subscribe(getActivity(), hashtag.substring(1), new ApiListener<Boolean>()
					{
						@Override
						public void onResponse(Boolean response)
						{
							listener.updateHashTags(hashtag);
						}
						
						@Override
						public void onFailed(String operationId, Throwable error){}
					});
				}
			}
		});
	}
	
	public interface HashtagOptionsDialogFragmentListener
	{
		/**
		 * Receives the hashtag with its prefix still on, after a subscribe or unsubscribe
		 * succeeds.
		 */
		public void updateHashTags(String mention);
	}
}
