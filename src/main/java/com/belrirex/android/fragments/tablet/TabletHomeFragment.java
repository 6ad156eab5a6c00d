/*
 * Builds the tablet home screen out of four panes. Three `MobileEventsFragment` instances show the
 * private, corporate and personal event lists, and one `MobileFilesFragment` shows files. Each
 * gets "is_home_tablet" set to true. Every pane is placed with its own transaction on the manager
 * returned by `getFragmentManager`, into container IDs inflated from this fragment's layout.
 */
package com.belrirex.android.fragments.tablet;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrirex.android.R;
import com.belrirex.android.definitions.EventsListViewTypes;
import com.belrirex.android.fragments.mobile.MobileEventsFragment;
import com.belrirex.android.fragments.mobile.MobileFilesFragment;

/**
 * Fragment that hosts the private, corporate, personal and files fragments at
 * the tablet home screen.
 * 
 */
public class TabletHomeFragment extends Fragment {
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The instance is retained across recreation, but `onViewCreated` still builds new pane
        // fragments each time the view is created.
        setRetainInstance(true);
        return inflater.inflate(R.layout.home_layout, container, false);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        configurePrivateCorporatePersonalFragments(EventsListViewTypes.PRIVATE.getNumber(),
            R.id.home_private_messages_fragment);
        configurePrivateCorporatePersonalFragments(EventsListViewTypes.CORPORATE.getNumber(),
            R.id.home_corporate_feed_fragment);
        configurePrivateCorporatePersonalFragments(EventsListViewTypes.PERSONAL.getNumber(),
            R.id.home_personal_feed_fragment);
        configureFilesFragment();
    }
    
    /**
     * Passes the list type's number as "EXTRA_EVENT_TYPE" so that one fragment class can serve all
     * three lists.
     */
    private void configurePrivateCorporatePersonalFragments(int eventsListViewType, int idInLayout) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_home_tablet", true);
        bundle.putInt("EXTRA_EVENT_TYPE", eventsListViewType);
        MobileEventsFragment mobileEventsFragment = new MobileEventsFragment();
        mobileEventsFragment.setArguments(bundle);
        // `replace` first removes any fragment already in that container, so re-running this swaps
        // in a new pane rather than stacking a second one.
        getFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            .replace(idInLayout, mobileEventsFragment).commit();
    }
    
    /**
     * Unlike the event panes, the files pane gets no type argument, only the home flag.
     */
    private void configureFilesFragment() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_home_tablet", true);
        MobileFilesFragment mobileFilesFragment = new MobileFilesFragment();
        mobileFilesFragment.setArguments(bundle);
        getFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            .replace(R.id.home_files_fragment, mobileFilesFragment).commit();
    }
    
}
