/*
 * Text helpers for views: capping display length, and marking every occurrence of the current
 * search words with a yellow background span. Highlighting reads the words from
 * SearchTextSingleton, finds them in a lowercased, accent-stripped copy of the view's text, and
 * sets spans by offset on a SpannableString.
 */
package com.belrirex.android.utils.ui;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.widget.TextView;

import com.belrirex.android.R;
import com.belrirex.android.utils.AndroidUtils;

public class UIUtils {

	private static final String TRUNCATED_TEXT_MARK = "...";
	private static final int TRUNCATED_TEXT_MARK_LENGTH = TRUNCATED_TEXT_MARK.length();
	private static final int MAX_LENGTH_TO_DISPLAY = 300;

	public static String truncateText(String txt) {
		
		if (txt == null) {
			txt = "";
		} else if (txt.length() > MAX_LENGTH_TO_DISPLAY) {
			// Keeps the result at exactly MAX_LENGTH_TO_DISPLAY: a 350-character string becomes
			// its first 297 characters plus "...", 300 in all, while a 300-character string is
			// returned unchanged.
			txt = txt.substring(0, MAX_LENGTH_TO_DISPLAY - TRUNCATED_TEXT_MARK_LENGTH) + TRUNCATED_TEXT_MARK;
		}
		return txt;
	}
	
	public static void setYellowBackgroundToSearchText(TextView textview){
		
		textview.setText(textview.getText().toString(), TextView.BufferType.SPANNABLE);
		SpannableString myTextSpannable = new SpannableString((CharSequence)textview.getText());
		
		setYellowBackgroundToSearchText(textview, myTextSpannable);
		
		textview.setText(myTextSpannable);
	}

	public static void setYellowBackgroundToSearchText(TextView textView, SpannableString mySpannable) {
		// Leading whitespace yields an empty first word: " foo bar" splits into "", "foo" and
		// "bar", and searchText skips the empty one.
		String[] split = SearchTextSingleton.getInstance().getSearchText().toLowerCase().split("\\s+");
		
		for(int i=0; i<split.length; i++){
			// Offsets found in the stripped, lowercased copy are set on mySpannable, so they line
			// up only while that copy keeps the original text's character positions.
			searchText(textView, AndroidUtils.stripAccents(textView.getText().toString().toLowerCase()), split[i], mySpannable);
		}
		
	}

	private static void searchText(TextView textView, String wholeText, String findStr, SpannableString mySpannable){
	    // An empty word would match at the same index forever
	    if(findStr.length() == 0){
	        return;
	    }
	    int lastIndex = 0;
	    while(lastIndex != -1){

	        lastIndex = wholeText.indexOf(findStr, lastIndex);

	        if(lastIndex != -1){
	            setBackgroundSearchText(textView, findStr, lastIndex, mySpannable);
	            // Resumes after the match, so matches never overlap: "aa" in "aaaa" is marked at
	            // offsets 0 and 2.
	            lastIndex += findStr.length();
	        }
	    }
	}
	
	private static void setBackgroundSearchText(TextView textView, String findStr, int lastIndex, SpannableString mySpannable)
	{
		mySpannable.setSpan(new BackgroundColorSpan(textView.getContext().getResources().getColor(R.color.backgroundColorSpanYellow)), lastIndex, lastIndex + findStr.length(),
		        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

}
