/*
 * Shows followed hashtags and the remaining hashtags in two flow layouts, moves a tag between them
 * when it is tapped, and tells the server about the change. onViewCreated runs its steps in order:
 * it loads the followed list from the session and all hashtags from the DAO, finds the views, sets
 * the back listener, then starts a background task. The task builds item views and posts their
 * insertion to the UI thread, and the progress bars are hidden when it ends. Both subscribe and
 * unsubscribe share one listener.
 */
package com.belrirex.android.dialogs.tablet;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.belrirex.android.R;
import com.belrirex.android.api.objects.hashtags.HashtagDB;
import com.belrirex.android.api.wrappers.ApiListener;
import com.belrirex.android.api.wrappers.BaseWrapper;
import com.belrirex.android.configuration.TeamFragmentStructure;
import com.belrirex.android.debug.Debugger;
import com.belrirex.android.session.Session;
import com.belrirex.android.utils.HashtagsHelper;
import com.belrirex.android.views.FlowLayout;
import com.belrirex.android.views.TabletHashtagItemView;

import java.util.List;

/**
 * TabletHashtagsDialogFragment.java
 * <p/>
 * Dialog fragment that shows the followed hashtags and all other hashtags for Tablets
 */
public class TabletHashtagsDialogFragment extends DialogFragment implements TeamFragmentStructure {

    /**
     * Holds tags that are not followed; tags arrive here at startup and when unfollowed.
     */
    private FlowLayout flow_layout_all;

    /**
     * Holds followed tags; tags arrive here at startup and when followed from the other section.
     */
    private FlowLayout flow_layout_follow;

    /**
     * Root view of the dialog
     */
    private View mView;

    private ProgressBar pbFollow;

    private ProgressBar pbAll;

    /**
     * List with the hashtags followed in the session
     */
    private List<String> myHashtags;

    /**
     * List with all hashtags from database
     */
    private List<HashtagDB> allHashtags;

    private LinearLayout ll_arrow_back;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setRetainInstance(true);
        mView = (View) inflater.inflate(R.layout.dialog_hashtags_layout,
                container, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(true);
        }

        // Variables must load before the task, which reads both lists, and getViews must run
        // before setListenersToViews, which uses ll_arrow_back.
        initializeVariables();
        getViews();
        setListenersToViews();
        getInfoFromBundle();
        new AllHashtagsToListString().execute();
    }

    @Override
    public void initializeVariables() {
        myHashtags = Session.sharedInstance().getFollowHashtags();
        allHashtags = BaseWrapper.getHelper().getHashtagsDao().queryForAll();
    }

    @Override
    public void getViews() {
        pbFollow = (ProgressBar) mView.findViewById(R.id.pbFollow);
        pbAll = (ProgressBar) mView.findViewById(R.id.pbAll);
        flow_layout_all = (FlowLayout) mView.findViewById(R.id.flow_layout_all);
        flow_layout_follow = (FlowLayout) mView.findViewById(R.id.flow_layout_follow);
        ll_arrow_back = (LinearLayout) mView.findViewById(R.id.ll_arrow_back);
    }

    @Override
    public void setListenersToViews() {
        ll_arrow_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });
    }

    /**
     * Intentionally empty; this dialog reads no arguments.
     */
    @Override
    public void getInfoFromBundle() {
    }


    /**
     * Item views are created in doInBackground, while their insertion is posted to the UI thread
     * inside the add methods. Followed tags come first, then every stored tag not in myHashtags,
     * so each tag lands in one section only; for followed [a] and stored [a, b], a goes to
     * followed and b to all.
     */
    private class AllHashtagsToListString extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {

            for (String s : myHashtags) {
                // Checked for each tag, so once the fragment detaches, the remaining tags are
                // skipped rather than built against a null activity.
                if (getActivity() != null) {
                    addFollowHastagView(s);
                }
            }

            for (HashtagDB hashtag : allHashtags) {
                String stHashtag = hashtag.getName();
                if (!myHashtags.contains(stHashtag)) {
                    if (getActivity() != null) {
                        addAllHastagView(stHashtag, false);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs after every insertion has been posted to the UI thread, so the bars go away
            // once the lists are queued.
            pbFollow.setVisibility(View.GONE);
            pbAll.setVisibility(View.GONE);
        }

    }

    /** The views have moved already; a follow the server refuses is only logged. */
    private final ApiListener<Boolean> followListener = new ApiListener<Boolean>() {
        @Override
        public void onResponse(Boolean followed) {
        }

        @Override
        public void onFailed(String problem, Throwable reason) {
            Debugger.error(getClass().getName(), problem, reason);
        }
    };

    /**
     * addAtFirst puts the view at index 0; unfollowing passes true so the tag reappears at the
     * front, and the initial fill passes false to keep the stored order.
     */
    private void addAllHastagView(String text, boolean addAtFirst) {

        final TabletHashtagItemView hcv = new TabletHashtagItemView(getActivity(), text, false);
        hcv.setListener(new TabletHashtagItemView.TabletHashtagItemListener() {

            @Override
            public void onDetele(String text) {
                flow_layout_all.removeView(hcv);
                // Tapping a tag in "all" follows it and moves it to the followed section.
                HashtagsHelper.subscribe(getActivity(), text, followListener);
                addFollowHastagView(text);
            }
        });
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (addAtFirst)
                        flow_layout_all.addView(hcv, 0);
                    else
                        flow_layout_all.addView(hcv);
                }
            });

        }
    }

    private void addFollowHastagView(String text) {

        final TabletHashtagItemView hcv = new TabletHashtagItemView(getActivity(), text, true);
        hcv.setListener(new TabletHashtagItemView.TabletHashtagItemListener() {

            @Override
            public void onDetele(String text) {
                // The views move at once without waiting for the server, and the unfollowed tag
                // goes to the front of the all section.
                flow_layout_follow.removeView(hcv);
                HashtagsHelper.unsubscribe(getActivity(), text, followListener);
                addAllHastagView(text, true);
            }
        });

        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    flow_layout_follow.addView(hcv);
                }
            });

        }
    }

}
