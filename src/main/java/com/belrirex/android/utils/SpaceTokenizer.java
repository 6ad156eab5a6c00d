package com.belrirex.android.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.widget.MultiAutoCompleteTextView;

import com.belrirex.android.debug.Debugger;
import com.belrirex.android.dialogs.tablet.TabletPublishDialogFragment;

import java.util.List;

/**
 * Tokenizer for '#' tags, which also records each completed plain-text token as a clickable span
 * in the shared list.
 */
public class SpaceTokenizer implements MultiAutoCompleteTextView.Tokenizer {

	private List<TabletPublishDialogFragment.TextSpan> spans;
	private int textInitialPosition;
	private int charactersAdded = 0;
	private ClickableSpan clickableSpan;
	private Context context;
	
	public void setTextInitialPosition (int textInitialPosition) {
		this.textInitialPosition = textInitialPosition;
	}
	
	public int getTextInitialPosition () {
		return this.textInitialPosition;
	}

	public int getCharactersAdded() {
		return charactersAdded;
	}

	public void setCharactersAdded(int charactersAdded) {
		this.charactersAdded = charactersAdded;
	}
	
	public SpaceTokenizer(List<TabletPublishDialogFragment.TextSpan> spans, Context context) {
		this.spans = spans;
		this.context = context;
	}
	
	public void setListenerClickableSpan (ClickableSpan clickableSpan) {
		this.clickableSpan = clickableSpan;
	}

	 public CharSequence terminateToken(CharSequence text) {
		 
		 int i = text.length();
		 
		 // Skips trailing spaces, so after the loop the character before i is never a space; the
		 // first branch cannot return.
		 while (i > 0 && text.charAt(i - 1) == ' ') {
 			 i--;
	     }
		 
		 if (i > 0 && text.charAt(i - 1) == ' ') {
			 return text;
		 } else {
			 if (text instanceof Spanned) {
				 SpannableString sp = new SpannableString(text + " ");
	             TextUtils.copySpansFrom((Spanned) text, 0, text.length(), Object.class, sp, 0);
	             return sp;
			 } else {
				 
				 // Craft the span to put it in the list
				 addSpanToList(text.toString());
				 
				 // Drop the leading character and append a space
				 return (text.toString().substring(1) + " ");
			 }
		 }
    }
	 
	 private void addSpanToList(String text) {

		 // Craft the spanObject
		 TabletPublishDialogFragment.TextSpan span = new TabletPublishDialogFragment.TextSpan();
		 // Start is the initial position minus the characters added since the last span;
		 // charactersAdded is reset once the span is recorded.
		 span.start = this.textInitialPosition - this.charactersAdded;
		 span.end = span.start + text.length();
		 
		 Debugger.debug("FIND TOKEN START = " + span.start);
		 Debugger.debug("FIND TOKEN END = " + span.end);
		 Debugger.debug("Span text ADDED IS = " + text);
		 
		 // Move the initial position to the end of this span
		 this.textInitialPosition = span.end;
		 
		 // Add the clickable span
		 span.span = this.clickableSpan;
		 
		 // Add the spanObject to the list
		 this.spans.add(span);
		 
		 // Reset the charactersAdded value
		 this.charactersAdded = 0;
	 }

	 public int findTokenStart(CharSequence text, int cursor) {
		 
		 int i = cursor;
		 
		 // Find the # closest to the cursor
		 while (i > 0 && text.charAt(i - 1) != '#') {
			 i--;
		 }
		 
		 // With no '#' before the cursor, the token starts at the cursor, so it is empty.
		 if (i < 1 || text.charAt(i - 1) != '#') {
			 // If we don't find the #, end the search on the cursor
			 i = cursor;
		 }
         
		 return i;
	 }

	 /**
	  * The token ends at the first space at or after the cursor, or at the end of the text.
	  */
	 public int findTokenEnd(CharSequence text, int cursor) {
	        int i = cursor;
	        int len = text.length();

	        while (i < len) {
                if (text.charAt(i) == ' ') {
                	return i;
                } else {
	                i++;
	            }
	        }
	        
	        return len;
	}
}
