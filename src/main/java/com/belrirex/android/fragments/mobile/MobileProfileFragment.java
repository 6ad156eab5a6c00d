/*
 * Shows one person's profile, usually as a borderless dialog. Each `newInstance` factory stores
 * either a `User` or a `WallUser` in the arguments. `onViewCreated` reads both keys and builds a
 * `MobileProfileListModel` over the view. When only the wall user is known, it first fetches the
 * full `User` through `UserWrapper` on a worker thread. `onBackPressed` undoes the screen's setup:
 * it re-enables sliding, refreshes the activity's model and switches the action bar button back to
 * "TOGGLE".
 */
package com.belrirex.android.fragments.mobile;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belrirex.android.R;
import com.belrirex.android.activities.BaseActivity;
import com.belrirex.android.api.objects.users.User;
import com.belrirex.android.api.objects.wall.WallUser;
import com.belrirex.android.api.utils.LocalBroadcast.LocalBroadcastHelper;
import com.belrirex.android.api.wrappers.users.UserWrapper;
import com.belrirex.android.fragments.BaseMenuFragment;
import com.belrirex.android.model.mobile.MobileProfileListModel;
import com.belrirex.android.utils.ga.GoogleAnalyticsHelper;

public class MobileProfileFragment extends DialogFragment {
    
    /**
     * Set from the "user" argument, or replaced on the worker thread by the user fetched with the
     * wall user's app ID.
     */
    private User user = null;
    
    private WallUser wallUser = null;
    
    /**
     * Captured in `onViewCreated` so that `onBackPressed` can reach the host activity.
     */
    private Activity baseActivity;
    
    private LinearLayout commentButtonLinearLayout;
    
    private View mProfileView;
    
    /**
     * Created in `onCreateView`, which runs before `onViewCreated`, so the worker thread always
     * finds it set.
     */
    private UserWrapper userWrapper;
    
    /**
     * Each factory stores only one of the two keys, so in `onViewCreated` the other key reads back
     * as null.
     */
    public static MobileProfileFragment newInstance(User user) {
        MobileProfileFragment frag = new MobileProfileFragment();
        frag.setStyle(STYLE_NO_TITLE, android.R.style.Theme_Dialog);
        Bundle args = new Bundle();
        args.putSerializable("user", user);
        frag.setArguments(args);
        return frag;
    }
    
    public static MobileProfileFragment newInstance(WallUser user) {
        MobileProfileFragment frag = new MobileProfileFragment();
        frag.setStyle(STYLE_NO_TITLE, android.R.style.Theme_Dialog);
        Bundle args = new Bundle();
        args.putSerializable("walluser", user);
        frag.setArguments(args);
        return frag;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps this instance, and its fields, across activity recreation.
        setRetainInstance(true);
        
        mProfileView = inflater.inflate(R.layout.default_right_fragment_layout, container, false);
        
        userWrapper = new UserWrapper(getActivity());
        
        GoogleAnalyticsHelper.getInstance().trackView(getActivity(), "ProfilePeople");
        return mProfileView;
        
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        user = (User) getArguments().getSerializable("user");
        wallUser = (WallUser) getArguments().getSerializable("walluser");
        // Neither factory puts these two flags, so both stay false unless a caller adds them to
        // the arguments.
        boolean is_main_profile = getArguments().getBoolean("isFromDashboard", false);
        boolean isFromPeople = getArguments().getBoolean("is_from_people", false);
        
        // The transparent background and the tap-outside dismissal apply only when the fragment is
        // shown as a dialog and was not opened from the people list.
        if (getDialog() != null && !isFromPeople) {
            RelativeLayout ll_default_right_fragment = (RelativeLayout) mProfileView
                .findViewById(R.id.ll_default_right_fragment);
            ll_default_right_fragment.setBackgroundResource(android.R.color.transparent);
            
            getDialog().setCanceledOnTouchOutside(true);
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        
        if (user == null && wallUser != null) {
            // Only a wall user is known: load the full user off the UI thread
            new Thread(new Runnable() {
                
                @Override
                public void run() {
                    // The fragment can detach while the fetch runs, so the activity is checked
                    // before the fetch and again before the model is built.
                    if (getActivity() != null) {
                        user = userWrapper.getUser(wallUser.getAppID());
                    }
                    if (getActivity() != null) {
                        new MobileProfileListModel(getActivity(), view, false, is_main_profile, user);
                    }
                }
            }).start();
        } else {
            // This branch also runs when both arguments are null, and the model then receives a
            // null user.
            new MobileProfileListModel(getActivity(), view, false, is_main_profile, user);
        }
        baseActivity = getActivity();
        commentButtonLinearLayout = (LinearLayout) view.findViewById(R.id.top_comment_button);
        // Not every layout has this button, so a missing view is tolerated.
        if (commentButtonLinearLayout != null) {
            commentButtonLinearLayout.setVisibility(View.GONE);
        }
        
        if (isFromPeople == true) {
            LocalBroadcastHelper.getInstance().sendMessage(getActivity(),
                "LOCAL_BROADCAST_SET_ACTION_BAR_BUTTON_ACTION",
                "LOCAL_BROADCAST_ARGUMENTS_ACTION_BAR_BUTTON_ACTION",
                "BACK");
        }
        
    }
    
    public void onBackPressed() {
        BaseMenuFragment.removeFragmentMobile(MobileProfileFragment.this);
        if (baseActivity != null && baseActivity instanceof BaseActivity) {
            ((BaseActivity) baseActivity).setSlidingEnabled(true);
            if (((BaseActivity) baseActivity).getModel() != null) {
                ((BaseActivity) baseActivity).getModel().update(true);
            }
            LocalBroadcastHelper.getInstance().sendMessage(getActivity(),
                "LOCAL_BROADCAST_SET_ACTION_BAR_BUTTON_ACTION",
                "LOCAL_BROADCAST_ARGUMENTS_ACTION_BAR_BUTTON_ACTION",
                "TOGGLE");
        }
    }
}
