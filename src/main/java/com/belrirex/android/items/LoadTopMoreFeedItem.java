/*
 * Renders a tappable "more feeds" row that asks a model to load more items. The click handler
 * swaps the text for the progress bar and calls loadMore when a network is available, and
 * otherwise shows a short no-connection toast.
 */
package com.belrirex.android.items;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belrirex.android.R;
import com.belrirex.android.activities.BaseActivity;
import com.belrirex.android.api.wrappers.BaseWrapper;
import com.belrirex.android.model.Model;

public class LoadTopMoreFeedItem extends ItemLayout {

	/**
	 * May be null; the click handler then fills it once from the hosting activity and keeps it for
	 * later clicks.
	 */
	private Model model;

	public LoadTopMoreFeedItem(Context context, Model model) {
		super(context);
		this.model = model;
	}

	@Override
	public void onClickAction() {
	}

	@Override
	public void onLongClickAction() {
	}

	@Override
	public void onNotClickAction() {
	}

	@Override
	public View fillLayout(View view) {
		// Only the first call binds the passed view and stores it; later calls ignore the argument
		// and return the stored view.
		if (!hasView()) {
			final TextView txt_more_feeds_top = (TextView) view
					.findViewById(R.id.txt_more_feeds_top);

			final ProgressBar progress_more_feed = (ProgressBar) view
					.findViewById(R.id.progress_more_feed);

			txt_more_feeds_top.setVisibility(View.VISIBLE);
			txt_more_feeds_top.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (BaseWrapper.isNetworkAvailable(getContext())) {
						txt_more_feeds_top.setVisibility(View.GONE);
						progress_more_feed.setVisibility(View.VISIBLE);
						// Fall back to the hosting activity's model
						if (model == null) {
							model = ((BaseActivity) getContext()).getModel();
						}
						model.loadMore();
					} else {
						Toast.makeText(getContext(),
								R.string.no_connection_text,
								Toast.LENGTH_SHORT).show();
					}
				}
			});
			setView(view);
		} else {
			view = getView();
		}
		return view;
	}

	@Override
	public int getResource() {
		return R.layout.top_more_feed_item_layout;
	}

}
