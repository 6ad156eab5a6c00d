/*
 * Shows the likes of a wall event in a dialog that closes on an outside touch. onViewCreated reads
 * the Event from the arguments and passes it, with the inflated view, to
 * FeedLikesManagerListModel, which fills that view.
 */
package com.belrirex.android.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrirex.android.R;
import com.belrirex.android.api.objects.wall.Event;
import com.belrirex.android.model.FeedLikesManagerListModel;

public class FeedLikesDialogFragment extends DialogFragment {

    private View mLikesView;
 	
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    
        setRetainInstance(true);
        mLikesView = inflater.inflate(R.layout.default_fragment_layout, container, false);
        
    	return mLikesView;
	}

    @Override
    public void onViewCreated (View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
    	
    	if (getDialog() != null) {
    		getDialog().setCanceledOnTouchOutside(true);
    	}

    	// Callers must supply arguments holding a serializable "event"; getArguments() returning
    	// null would throw here.
    	Event event = (Event) getArguments().getSerializable("event");
		new FeedLikesManagerListModel(getActivity(), event, false, mLikesView);
    }
    
}
