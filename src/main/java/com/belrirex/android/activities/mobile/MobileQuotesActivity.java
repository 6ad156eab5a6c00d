/*
 * Shows the quotes screen by hosting a QuotesDialogFragment in content_frame. An optional "event"
 * extra is handed to the fragment through its arguments bundle. The fragment is also registered as
 * the current menu fragment. Back finishes the activity with a slide-out animation.
 */
package com.belrirex.android.activities.mobile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.belrirex.android.R;
import com.belrirex.android.api.objects.wall.Event;
import com.belrirex.android.dialogs.QuotesDialogFragment;
import com.belrirex.android.fragments.BaseMenuFragment;
import com.belrirex.android.utils.ga.GoogleAnalyticsHelper;

public class MobileQuotesActivity extends FragmentActivity {

    private Fragment fragment;
    private Event event;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super
                .onCreate(savedInstanceState);

        /*STATS*/
        GoogleAnalyticsHelper.getInstance().trackView(this, "ProfilePeople");


        setContentView(R.layout.mobile_new_publish_activity);

        // Without extras or the "event" key, the event stays null and a null value is still put
        // under "event" below.
        if(getIntent().getExtras() != null && getIntent().getExtras().containsKey("event")) {
            this.event = (Event) getIntent().getExtras().getSerializable("event");
        }

        fragment = new QuotesDialogFragment();
        BaseMenuFragment.setCurrentFragment(fragment);

        Bundle b = new Bundle();
        b.putSerializable("event", event);
        fragment.setArguments(b);

        // Using replace clears whatever fragment content_frame already holds before the quotes
        // fragment is shown.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();

    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }
}
