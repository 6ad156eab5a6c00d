/*
 * Builds, in code, a centered vertical strip holding a "load more comments" text button above a
 * hidden progress bar. Clicking the button hides it, shows the spinner and calls the registered
 * listener so older comments can be loaded. The listener has to be set before the first click, and
 * nothing here shows the button again; the getters expose both views so their visibility can be
 * changed from outside.
 */
package com.belrirex.android.items.mobile.events;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrirex.android.R;
import com.belrirex.android.items.listeners.OnUpdateCommentsAdapterListener;
import com.belrirex.android.utils.AndroidUtils;

public class MobileLoadPreviousCommentsView extends LinearLayout{

		private Context	context;
		
		private TextView buttonLoadPreviousComments;
		private ProgressBar progressBar;
		
		
		/**
		 * Set through setOnUpdateCommentsAdapterListener and invoked once on every button click.
		 */
		private OnUpdateCommentsAdapterListener	onUpdateCommentsAdapterListener;
		 
		

		public MobileLoadPreviousCommentsView(Context context) {
			super(context);
			
			this.context = context;		
			
			setGravity(Gravity.CENTER_HORIZONTAL);
			setOrientation(LinearLayout.VERTICAL);
			
			// Must run before setClickListener, because the listener is attached only when the
			// button already exists.
			inflateImageViews();
			setClickListener();
		}

		
		private void setClickListener() {

			if(buttonLoadPreviousComments != null)
			{
				buttonLoadPreviousComments.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						//hide button
						buttonLoadPreviousComments.setVisibility(View.GONE);
						// The button is GONE rather than INVISIBLE, so it gives up its space and
						// the spinner moves up into its place.
						progressBar.setVisibility(View.VISIBLE);
						
						//load more comments
						onUpdateCommentsAdapterListener.OnUpdateCommentsAdapter();
						
					}
				});
			}
			
		}
		
		
		public void setOnUpdateCommentsAdapterListener(OnUpdateCommentsAdapterListener onUpdateCommentsAdapterListener)
		{
			this.onUpdateCommentsAdapterListener = onUpdateCommentsAdapterListener;
		}	
		
			

		/**
		 * Create the "load more comments" button and the progress bar.
		 */
		private void inflateImageViews()
		{
			//load-more-comments-text
			buttonLoadPreviousComments = new TextView(context);
			// Width wraps the text; height is a fixed 40 dp converted to pixels so it scales with
			// screen density.
			LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, AndroidUtils.dpToPixels(context, 40));
			buttonParams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
			buttonParams.setMargins(0, AndroidUtils.dpToPixels(context, 10), 0, 0);
			buttonLoadPreviousComments.setLayoutParams(buttonParams);

			buttonLoadPreviousComments.setBackgroundResource(R.drawable.button_login);
			buttonLoadPreviousComments.setPadding(AndroidUtils.dpToPixels(context, 20), 0, AndroidUtils.dpToPixels(context, 20), 0);
			buttonLoadPreviousComments.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
			buttonLoadPreviousComments.setText(R.string.load_more_comments);
			buttonLoadPreviousComments.setTextColor(getResources().getColor(android.R.color.white));
			
			addView(buttonLoadPreviousComments);
			
			progressBar = new ProgressBar(context);
			// Starts GONE so only the button shows until a click.
			progressBar.setVisibility(View.GONE);
			addView(progressBar);			
			
		}


		public ProgressBar getProgressBar() {
			return progressBar;
		}


		public TextView getButtonLoadPreviousComments() {
			return buttonLoadPreviousComments;
		}
	
}
