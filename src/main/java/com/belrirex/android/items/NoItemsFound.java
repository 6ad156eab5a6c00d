/*
 * Shows a fixed "no items" message by reusing the progress bar layout: the container is made
 * visible, the spinner hidden and the text set, and the view is stored for reuse.
 */
package com.belrirex.android.items;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belrirex.android.R;

public class NoItemsFound extends ItemLayout {

	public NoItemsFound(Context context) {
		super(context);
	}

	@Override
	public void onClickAction() {
		// DO NOTHING
	}

	@Override
	public void onLongClickAction() {
		// DO NOTHING

	}

	@Override
	public void onNotClickAction() {
		// DO NOTHING
	}

	@Override
	public View fillLayout(View view) {
		if (!hasView()) {
			// TEXT
			view.findViewById(R.id.progress_bar_linearLayout).setVisibility(
					View.VISIBLE);
			// GONE rather than INVISIBLE, so the spinner takes no space beside the text.
			view.findViewById(R.id.progress_bar_progressBar).setVisibility(
					View.GONE);
			TextView text = (TextView) view.findViewById(R.id.progress_bar_text);
			text.setText(R.string.no_items);

			setView(view); // Sets the base view
		} else {
			view = getView(); // Return the existing view
		}
		return view;
	}

	@Override
	public int getResource() {
		return R.layout.progress_bar;
	}

}
