/*
 * Lets the user build a list of hashtags as removable chips in a flow layout, typing each one into
 * an edit field that is moved to sit after the last chip. The list lives in the static
 * TabletPublishDialogFragment.hashtagsExtendedList, so chips are rebuilt from it on open and every
 * add or delete writes back to it. onCreateView reads the arguments and sets the publish button
 * state before wiring listeners, because the publish listener depends on that state. Publishing
 * appends any leftover typed text, dismisses, then notifies the registered
 * HashtagExtendedPublishClick.
 */
package com.belrirex.android.dialogs;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrirex.android.R;
import com.belrirex.android.activities.LoginActivity;
import com.belrirex.android.api.objects.users.User;
import com.belrirex.android.configuration.TeamFragmentStructure;
import com.belrirex.android.dialogs.tablet.TabletPublishDialogFragment;
import com.belrirex.android.views.FlowLayout;
import com.belrirex.android.views.HashtagCommentView;

public class HashtagExtendedDialogFragment extends DialogFragment implements TeamFragmentStructure
{
	private View view;
	private TextView publishButton, tvTitle;
	private String postText;
	private Bundle bundle;
	private HashtagExtendedPublishClick hashtagExtendedPublishClick;
	private FlowLayout flowLayout;
	/**
	 * Set when the edit field wraps to a second line and cleared when a chip is added or deleted;
	 * it picks the placement used by the flow layout callback.
	 */
	private boolean newline = false;
	private EditText etHashtag;
	private LinearLayout ll_arrow_back;
	
	@Override
	public void onStart()
	{
	    super.onStart();
	    if (getDialog() != null && !LoginActivity.isTablet(getActivity()))
	    {
	    	getDialog().getWindow().setWindowAnimations(R.style.dialog_animation_fade); 
	    }
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		view = inflater.inflate(R.layout.new_comment_hashtag_box, container, false);
		bundle = getArguments();
		initializeVariables();
		getViews();
		getInfoFromBundle();
		setListenersToViews();
		populateHahstagsExtendedList();
		return view;
	}
	
	private void populateHahstagsExtendedList()
	{
		// Existing entries are shown with addToList false so they are not added to the shared list
		// twice.
		if(TabletPublishDialogFragment.hashtagsExtendedList != null && TabletPublishDialogFragment.hashtagsExtendedList.size() > 0)
		{
			for(String text:TabletPublishDialogFragment.hashtagsExtendedList)
			{
				addHastagView(text, false);
			}
		}
	}
	
	/**
	 * addToList is true for newly typed tags and false when rebuilding chips from the shared list.
	 */
	public void addHastagView(String text, boolean addToList)
	{
		final HashtagCommentView hcv = new HashtagCommentView(getActivity(), text);
		hcv.setListener(new HashtagCommentView.HashtagCommentListener()
		{
			@Override
			public void onDeteleHashtag(String text)
			{
				// Removes the view and the matching string from the shared list, and resets
				// newline so the field returns to the same-line placement.
				newline = false;
				flowLayout.removeView(hcv);
				TabletPublishDialogFragment.hashtagsExtendedList.remove(text);
			}
			
			@Override
			public void onDeteleUser(User user)
			{
			}
		});
		flowLayout.addView(hcv);
		if(addToList)
			TabletPublishDialogFragment.hashtagsExtendedList.add(text);
	}

	@Override
	public void initializeVariables()
	{
		
	}

	/*
	 * Method in charge of setting every view getting from the layout. 
	 */
	@Override
	public void getViews()
	{	
		flowLayout = (FlowLayout) view.findViewById(R.id.flow_layout);
		ll_arrow_back = (LinearLayout) view.findViewById(R.id.ll_arrow_back);
		etHashtag = (EditText) view.findViewById(R.id.etHashtag);
		publishButton = (TextView) view.findViewById(R.id.publish_button);
		tvTitle = (TextView) view.findViewById(R.id.tvTitle);
	}

	@Override
	public void setListenersToViews()
	{
		setFlowLayoutListener();
		setArrowbackListener();
		setEtHashtagListener();
		setPublishButtonListener();
		setTvTitleListener();
	}

	@Override
	public void getInfoFromBundle()
	{
		
		// bundle is used without a null check, so arguments must be set before showing; a missing
		// post_text leaves postText null, which disables publishing.
		if(bundle.containsKey("post_text"))
			postText = bundle.getString("post_text");
		
		enableDisablePublishButton();
	}
	
	private void setFlowLayoutListener()
	{
		if(flowLayout!=null)
		{
			flowLayout.setListener(new FlowLayout.FlowLayoutListener()
			{				
				@Override
				public void onChange(int positionX, int positionY)
				{
					// The params cast requires a RelativeLayout parent. With newline false,
					// positionX 120 and positionY 40 give a top margin of 65 and left padding of
					// 130, and the text is cleared; with newline true the top margin is 141 and
					// the padding is 10, and the text is kept.
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) etHashtag.getLayoutParams();
					if(!newline)
					{
						params.setMargins(10, positionY + 25, 10, 10);
						etHashtag.setLayoutParams(params);
						etHashtag.setPadding(positionX+10, 0, 0, 5);
						etHashtag.setText("");
					}
					else
					{
						params.setMargins(10, positionY + 101, 10, 10);
						etHashtag.setLayoutParams(params);
						etHashtag.setPadding(10, 0, 0, 5);
					}
				}
			});
		}
	}
	
	private void setEtHashtagListener()
	{
		if(etHashtag!=null)
		{
			etHashtag.addTextChangedListener(new TextWatcher()
			{				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after)
				{
					
				}
				
				@Override
				public void afterTextChanged(Editable s)
				{
					// newline is set only at exactly two lines and never cleared here.
					if(etHashtag.getLineCount() == 2)
						newline = true;
					
					// A tag is committed when the text has more than one character and ends in a
					// space or newline, so a lone space is ignored; "#fun " is added with its
					// trailing space, and the field is emptied only by the flow layout callback.
					if(s.length()>1)
					{
						Character lastChar;
						lastChar = s.toString().charAt(s.length()-1);
						if(lastChar == ' ' || lastChar == '\n')
						{
							addHastagView(s.toString(),true);
							newline = false;
						}
					}
				}
			});
		}
	}
	
	private void setArrowbackListener()
	{
		if(ll_arrow_back!=null)
		{
			ll_arrow_back.setOnClickListener(new View.OnClickListener()
			{				
				@Override
				public void onClick(View v)
				{
					finish();
				}
			});
		}
	}
	
	private void setTvTitleListener()
	{
		if(tvTitle!=null)
		{
			tvTitle.setOnClickListener(new View.OnClickListener()
			{				
				@Override
				public void onClick(View v)
				{
					finish();
				}
			});
		}
	}
	
	public void finish()
	{
		dismiss();
		getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}
	
	private void setPublishButtonListener()
	{
		// isEnabled is read once, after getInfoFromBundle has set the state, so a disabled button
		// gets no click listener.
		if(publishButton != null && publishButton.isEnabled())
		{
			publishButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// With no callback the click does nothing; leftover text is added before
					// notifying so the callback sees it.
					if(hashtagExtendedPublishClick != null)
					{
						String restOfText = etHashtag.getText().toString();
						if(restOfText.length()>0)
							TabletPublishDialogFragment.hashtagsExtendedList.add(restOfText);
						
						finish();
						hashtagExtendedPublishClick.onHashtagExtendedPublishClick();
					}
				}
			});
		}
	}
	
	private void enableDisablePublishButton()
	{
		if(publishButton != null)
		{
			// Enabled only for non-null, non-empty postText; colour and right-hand icon follow the
			// state.
			if(postText != null && !postText.equals(""))
			{
				publishButton.setEnabled(true);
				publishButton.setTextColor(getResources().getColor(R.color.white));
				@SuppressWarnings("deprecation")
				final Drawable icon_publish = getResources().getDrawable(R.drawable.send_icon_publish);
				publishButton.setCompoundDrawablesWithIntrinsicBounds(null, null, icon_publish, null);
			}
			else
			{
				publishButton.setEnabled(false);
				publishButton.setTextColor(getResources().getColor(R.color.text_publish_post));
				@SuppressWarnings("deprecation")
				final Drawable icon_publish_disabled= getResources().getDrawable(R.drawable.send_icon_publish_disabled);
				publishButton.setCompoundDrawablesWithIntrinsicBounds(null, null, icon_publish_disabled, null);
			}
		}
	}
	
	public interface HashtagExtendedPublishClick
	{
		void onHashtagExtendedPublishClick();
	}
	
	public void setHashtagClickListener(HashtagExtendedPublishClick hashtagExtendedPublishClick)
	{
		this.hashtagExtendedPublishClick = hashtagExtendedPublishClick;
	}
}
