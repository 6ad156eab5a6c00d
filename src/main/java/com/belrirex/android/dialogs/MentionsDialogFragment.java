/*
 * Lets the user pick a person to mention from an autocomplete field filled with local contacts. A
 * pick builds a Mention, taking the user id from the chosen row's tag and the name from the
 * field's text. It hands the Mention to the target fragment through onActivityResult and to the
 * MentionsFinished listener, then dismisses.
 */
package com.belrirex.android.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.RelativeLayout;

import com.belrirex.android.R;
import com.belrirex.android.adapters.MentionPeopleAdapter;
import com.belrirex.android.api.objects.users.User;
import com.belrirex.android.api.objects.wall.Mention;
import com.belrirex.android.api.wrappers.users.UserWrapper;
import com.belrirex.android.interfaces.MentionsFinished;

import java.util.ArrayList;
import java.util.List;

public class MentionsDialogFragment extends DialogFragment
{
	private View view;
	private AutoCompleteTextView name_user;
	private RelativeLayout rl_loading;
	private UserWrapper userWrapper;
	private MentionsFinished mentionsFinished;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// The title feature is requested right after the dialog is built, since window features
		// must be requested before content is set.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		setRetainInstance(true);
		view = inflater.inflate(R.layout.simple_list, container, false);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		if (getDialog() != null)
		{
			// Outside touches are blocked until setAdapterToEdittext turns them back on.
			getDialog().setCanceledOnTouchOutside(false);
		}
			
		userWrapper = new UserWrapper(getActivity());
		name_user = (AutoCompleteTextView) view.findViewById(R.id.edit_search_people);
		rl_loading = (RelativeLayout) view.findViewById(R.id.rl_loading);
		setAdapterToEdittext(userWrapper.getLocalContacts(0, 0));
	}

	public void setAdapterToEdittext(List<User> list_users)
	{
		if (getDialog() != null)
			getDialog().setCanceledOnTouchOutside(true);
		
		name_user.setAdapter(new MentionPeopleAdapter(getActivity(), R.layout.row_multicomplete_list,
				new ArrayList<User>(list_users), rl_loading));
		name_user.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				Mention m = new Mention();
				// The adapter must tag each row with its user id; calling toString on an untagged
				// row's null tag throws here.
				m.setUserId(v.getTag().toString());
				m.setName(name_user.getText().toString());
				
				Bundle b = new Bundle();
				b.putSerializable("Mention_Key", m);
				// The target fragment may not be set; failures here are ignored.
				try
				{
					// The bundle is put on the host activity's own intent, which is passed along
					// with result code 123456.
					getTargetFragment().onActivityResult(getTargetRequestCode(), 123456, getActivity().getIntent().putExtra("Mention_Key",b));
				}
				catch(Exception e) {}
						
				// The listener is optional and runs after the target fragment has been called.
				if(mentionsFinished != null)
					mentionsFinished.mentionsfinishedSelecting(m);
				dismiss();
			}
		});
	}
	
	public void setMentionsFinishedListener(MentionsFinished object)
	{
		mentionsFinished = object;
	}
}
