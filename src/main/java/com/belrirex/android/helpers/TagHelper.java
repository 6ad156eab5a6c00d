/*
 * Scans a TextView's text for hashtags and, on the given SpannableString, marks each match with a
 * bold clickable span whose color depends on whether the session's followed-hashtag list holds the
 * tag without its leading '#'. Offsets found in the view's text are applied to the spannable, so
 * both must hold the same text. The constructor reads the followed list, then scans and creates
 * one shared options dialog, whose state changes go to the listener set later. Clicking a span
 * opens that dialog through the context, which must be a FragmentActivity.
 */
package com.belrirex.android.helpers;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.belrirex.android.R;
import com.belrirex.android.configuration.PluggableFeatures;
import com.belrirex.android.configuration.TargetConfiguration;
import com.belrirex.android.dialogs.HashtagOptionsDialogFragment;
import com.belrirex.android.items.listeners.OnUpdateHashtagsListener;
import com.belrirex.android.session.Session;
import com.belrirex.android.views.ClickPreventableTextView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TagHelper{

	/**
	 * Matches one or more '#' followed by a run of the listed word characters, ending at a word
	 * boundary; in "see #news now" it finds "#news".
	 */
	public static String TAG_PATTERN =  "[#]+[A-Za-z0-9-_]+\\b";

	private TextView contentTextView;
	private SpannableString myTextSpannable;
	private HashtagOptionsDialogFragment options;
	private Context mContext;
	/**
	 * Followed names without the '#', so "#news" is looked up as "news".
	 */
	private List<String> hashtagsIFollow;
	
	private OnUpdateHashtagsListener hashtagsListener;
		
	public void setHashtagsListener(OnUpdateHashtagsListener hashtagsListener) {
		this.hashtagsListener = hashtagsListener;
	}

	public TagHelper( Context context, TextView textView, SpannableString mySpannable ){
		this.contentTextView = textView;
		this.mContext = context;
		this.myTextSpannable = mySpannable;
		// Must be read before searchHashTags, which checks every match against it.
		this.hashtagsIFollow = Session.sharedInstance().getFollowHashtags();
		searchHashTags();
	}
	
	private Context getContext(){
		return this.mContext;
	}

	public void updateHashtags( String followEvent ){
		if(TargetConfiguration.getConfiguration().isPluggableFeatureEnabled(PluggableFeatures.HASHTAGS)) {
				
			this.hashtagsIFollow = Session.sharedInstance().getFollowHashtags();
			// The argument is compiled as a regular expression, so any regex syntax in it takes
			// effect.
			Pattern aux=Pattern.compile(followEvent);
			Matcher mat=aux.matcher( this.contentTextView.getText().toString() );
			String mTag;
	
			while(mat.find()) {
				mTag = mat.group();
				// New spans are added over the same range as earlier ones rather than replacing
				// them.
				setHashtagSpan( mTag, mat.start(), mat.end(), hashtagsIFollow.contains( mTag.substring( 1 ) ) );
			}
	
			// Setting the spannable again makes the view draw the new spans.
			this.contentTextView.setText(this.myTextSpannable);
			
		}
	}

	private void searchHashTags(){	
			
		// A single dialog instance is shared by every hashtag in this text; showDialog only swaps
		// its tag.
		options = new HashtagOptionsDialogFragment();				
		options.setListener(new HashtagOptionsDialogFragment.HashtagOptionsDialogFragmentListener() {
			
			@Override
			public void updateHashTags(String hashtagState) {
				
				// No listener set means dialog updates are dropped.
				if(hashtagsListener != null)
					hashtagsListener.onUpdateHashtag(hashtagState);
				
			}
		});
				
		Pattern aux=Pattern.compile(TAG_PATTERN);
		Matcher mat=aux.matcher( this.contentTextView.getText().toString() );
		String mTag;

		while(mat.find())
		{
			mTag = mat.group();
			setHashtagSpan( mTag, mat.start(), mat.end(), hashtagsIFollow.contains( mTag.substring( 1 ) ) );
		}
	}
	
	/**
	 * Both spans are exclusive at each end, so text inserted right before or after the tag is not
	 * styled.
	 */
	private void setHashtagSpan ( final String hashtagName, int start, int end, final boolean isFollow ){

		this.myTextSpannable.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				
				// The widget may veto this span click; otherwise it is told to prevent its next
				// click before the dialog opens.
				if(widget instanceof ClickPreventableTextView){
					if (((ClickPreventableTextView) widget).ignoreSpannableClick())
						return;
					((ClickPreventableTextView) widget).preventNextClick();
				}
				
				showDialog(hashtagName);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				// isFollow is fixed when the span is created; a later follow change needs new
				// spans to recolor.
				ds.setUnderlineText(false);
				if(!isFollow)
					ds.setColor(getContext().getResources().getColor(R.color.hashtah_title_color));
				else
					ds.setColor(getContext().getResources().getColor(R.color.hashtah_title_color_follow));
			}

		}, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		this.myTextSpannable.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	private void showDialog(String hashtagName) {
		this.options.setHashtag(hashtagName);
		this.options.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Dialog);
		FragmentManager fm = getActivity().getSupportFragmentManager();
		// Committing with state loss avoids an exception if the activity has saved its state;
		// executePendingTransactions shows the dialog at once.
		fm.beginTransaction().add(this.options, "").commitAllowingStateLoss();
		fm.executePendingTransactions();
	}
	
	private FragmentActivity getActivity(){
		// Throws ClassCastException if the context is not a FragmentActivity.
		return (FragmentActivity)this.mContext;
	}
}
