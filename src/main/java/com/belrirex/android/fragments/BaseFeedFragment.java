package com.belrirex.android.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrirex.android.R;

public abstract class BaseFeedFragment extends Fragment {

	public final static String TAG_RIGHT_FRAGMENT = "right_fragment";
	
	private View mFeedView;

	public static int CODE_DISMISS_DIALOG = 55556;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// The layout is inflated on a fresh start; after recreation the retained instance keeps
		// mFeedView and returns it, while a non-retained recreation inflates it again here.
		if(savedInstanceState == null || mFeedView == null){
			
			setRetainInstance(true);
			
			mFeedView = inflater.inflate(R.layout.default_right_fragment_layout, container, false);
		}
		
		return mFeedView;
		
	}
	
}
