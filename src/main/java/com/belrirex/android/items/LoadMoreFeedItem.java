/*
 * Footer row that shows a progress bar and asks the model to load more items each time the list
 * fills it.
 */
package com.belrirex.android.items;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.belrirex.android.R;
import com.belrirex.android.activities.BaseActivity;
import com.belrirex.android.model.Model;

public class LoadMoreFeedItem extends ItemLayout {

	private Model model;
	
	public LoadMoreFeedItem(Context context, Model model) {
		super(context);
		this.model = model;
	}

	@Override
	public View fillLayout(View v) {
		// The first fill shows the progress bar and keeps the view; later fills reuse the kept
		// view instead of the one passed in.
		if(!this.hasView()) {
			LinearLayout progress_bar_ll = (LinearLayout)v.findViewById(R.id.progress_bar_linearLayout);
			progress_bar_ll.setVisibility(View.VISIBLE);
			this.setView(v);
		} else
			v = this.getView();
	    
		// Without a model from the constructor, the context is cast to BaseActivity and that
		// activity's model is used from then on.
		if (this.model == null) this.model = ((BaseActivity)this.getContext()).getModel();
		model.loadMore();
			
		return v;
	}

	@Override
	public void onClickAction() {
		
	}

	@Override
	public void onLongClickAction() {

	}

	@Override
	public int getResource() {
		return R.layout.progress_bar;
	}

	@Override
	public void onNotClickAction() {
		
	}

}
