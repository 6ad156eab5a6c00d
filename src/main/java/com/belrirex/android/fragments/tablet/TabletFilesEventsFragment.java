/*
 * Shows a horizontally scrolling strip of file columns on tablets, either as a dialog or embedded.
 * `onViewCreated` reads the group and optional document, finds the views and asks
 * `LauncherGeneric` to open the first folder at position -1. Later columns arrive as
 * `MobileFilesFragment` children or as a single reused `TabletFileDetailView`. Before each column
 * is added, every column from a given index rightwards is removed, so the strip behaves like a
 * stack cut back to the column being opened. `getViews` must have run before any add method,
 * because those methods use its views.
 */
package com.belrirex.android.fragments.tablet;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.belrirex.android.R;
import com.belrirex.android.api.objects.documents.Document;
import com.belrirex.android.api.objects.groups.Group;
import com.belrirex.android.debug.Debugger;
import com.belrirex.android.fragments.mobile.MobileFilesFragment;
import com.belrirex.android.utils.AndroidUtils;
import com.belrirex.android.utils.LauncherGeneric;
import com.belrirex.android.utils.ga.GoogleAnalyticsHelper;
import com.belrirex.android.views.TabletFileDetailView;

import java.util.List;

public class TabletFilesEventsFragment extends DialogFragment {
    
    private HorizontalScrollView files_events_scroll_view;
    
    private LinearLayout ll_container;
    
    private Group group;
    
    private Document document;
    
    public static String FRAGMENT_SCROLL_POSITION = "fragment_scroll_position";
    
    /**
     * One instance is reused for every document detail; it is updated rather than recreated.
     */
    private TabletFileDetailView fileDetailView;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setRetainInstance(true);
        // The dialog is null when the fragment is embedded, so window styling happens only in
        // dialog mode.
        if (getDialog() != null) {
            // A colour value of 0 has zero alpha, so the window background is transparent.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
            getDialog().getWindow().setSoftInputMode(256);
        }
        return inflater.inflate(R.layout.layout_files_events, container, false);
    }
    
    @Override
    public void onDestroyView() {
        // The detail view belongs to the destroyed hierarchy; a new one is created on demand.
        fileDetailView = null;
        super.onDestroyView();
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstance) {
        GoogleAnalyticsHelper.getInstance().trackView(getActivity(), "Files");
        
        getInfoFromBundle();
        getViews(view);
        LauncherGeneric.addFolderFiles(getActivity(), document, group, -1);
    }
    
    public void addFragmentToScrollView(MobileFilesFragment mobileFilesFragment) {
        // Clears from the new fragment's own index onward so that it takes that slot. With
        // children 0, 1 and 2 and position 1, children 2 and 1 are removed and the fragment
        // becomes child 1.
        deleteRightFragmentsFromScrollView(mobileFilesFragment.getFragmentScrollPosition());
        files_events_scroll_view.fullScroll(View.FOCUS_RIGHT);
        files_events_scroll_view.bringToFront();
        // `commit` schedules the transaction, so the fragment's view joins the container once the
        // transaction runs.
        getChildFragmentManager().beginTransaction().add(R.id.ll_container, mobileFilesFragment).commit();
        
    }
    
    public void animateScrollViewPosition() {
        
        // 300 dp is converted to pixels for the current screen density.
        files_events_scroll_view.smoothScrollBy(AndroidUtils.dpToPixels(getActivity(), 300), 0);
    }
    
    public void addTabletFileDetailViewToScrollView(Document document, int viewPosition) {
        if (fileDetailView == null) {
            fileDetailView = new TabletFileDetailView(getActivity(), document);
        } else {
            fileDetailView.update(document);
        }
        // The detail view goes just right of `viewPosition`. With three children and
        // `viewPosition` 0, children 2 and 1 are removed and the detail becomes child 1. This also
        // detaches a reused detail view that sat in that range, and `addView` needs a view with no
        // parent.
        deleteRightFragmentsFromScrollView(viewPosition + 1);
        files_events_scroll_view.fullScroll(View.FOCUS_RIGHT);
        files_events_scroll_view.bringToFront();
        ll_container.addView(fileDetailView);
        
    }
    
    public void getViews(View view) {
        files_events_scroll_view = (HorizontalScrollView) view.findViewById(R.id.files_events_scroll_view);
        ll_container = (LinearLayout) view.findViewById(R.id.ll_container);
        
        customDialogSize();
    }
    
    private void customDialogSize() {
        if (getDialog() != null) {
            // In dialog mode the container height is fixed at 500 dp and the width wraps the
            // columns.
            FrameLayout.LayoutParams ll = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                AndroidUtils.dpToPixels(getActivity(), 500));
            ll_container.setLayoutParams(ll);
        }
    }
    
    public void getInfoFromBundle() {
        group = (Group) getArguments().getSerializable("group");
        // "group" is always read, but "document" only when present; otherwise the field keeps its
        // current value.
        if (getArguments().containsKey("document")) {
            document = (Document) getArguments().getSerializable("document");
        }
    }
    
    public void deleteRightFragmentsFromScrollView(int fragmentScrollPosition) {
        Debugger.debug("TABLET_FILES", " ll_container.getChildCount() = " + ll_container.getChildCount());
        Debugger.debug("TABLET_FILES", " fragmentScrollPosition = " + fragmentScrollPosition);
        // Walking from the last index down keeps the lower indexes valid while views are removed.
        // Any child fragment whose root is the removed view is removed too, and plain views such
        // as the detail view are only detached.
        for (int i = ll_container.getChildCount() - 1; i >= fragmentScrollPosition; i--) {
            View child = ll_container.getChildAt(i);
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            if (fragments != null) {
                for (Fragment f : fragments) {
                    if (f != null && f.getView() == child) {
                        getChildFragmentManager().beginTransaction().remove(f).commit();
                    }
                }
            }
            // The view is removed at once rather than left to the fragment transaction, which runs
            // later.
            ll_container.removeViewAt(i);
        }
    }
    
}
