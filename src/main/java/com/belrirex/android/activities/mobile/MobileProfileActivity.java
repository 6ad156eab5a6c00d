/*
 * Shows another person's profile on a full screen. It inflates the profile layout into the main
 * content area and reads a User or WallUser passed in the intent extras. It then fetches the full
 * user by app id on a background task and adds a MobileProfileItem to the scroll view when the
 * fetch returns a user. The top bar shows only a back button, and tapping the profile bar opens
 * the people dialog for the signed-in session user, whose picture fills the bar. The created item
 * is kept in a field so onActivityResult can refresh its buttons.
 */
package com.belrirex.android.activities.mobile;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.belrirex.android.R;
import com.belrirex.android.api.objects.users.User;
import com.belrirex.android.api.objects.wall.WallUser;
import com.belrirex.android.api.wrappers.users.UserWrapper;
import com.belrirex.android.debug.Debugger;
import com.belrirex.android.fragments.BaseMenuFragment;
import com.belrirex.android.items.mobile.MobileProfileItem;
import com.belrirex.android.session.Session;
import com.belrirex.android.utils.ImageDownloader;
import com.belrirex.android.utils.ga.GoogleAnalyticsHelper;

public class MobileProfileActivity extends FragmentActivity {

    private MobileProfileItem view;
    private UserWrapper userWrapper;
    private ImageView backButton;
    private ImageView menuButton;

    private User user;
    private WallUser wallUser;

    private RelativeLayout rl_profile_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super
                .onCreate(savedInstanceState);

        /*STATS*/
        GoogleAnalyticsHelper.getInstance().trackView(this, "ProfilePeople");

        setContentView(R.layout.main_view_layout);
        LayoutInflater inflater = getLayoutInflater();
        // The profile layout is attached inside rl_main_content, because a non-null root is passed
        // with no attach flag.
        inflater.inflate(R.layout.profile_layout, (ViewGroup) findViewById(R.id.rl_main_content));

        // Hiding all_content_frame and showing rl_main_content makes the inflated profile the
        // visible content.
        findViewById(R.id.all_content_frame).setVisibility(View.GONE);
        findViewById(R.id.rl_main_content).setVisibility(View.VISIBLE);

        this.userWrapper = new UserWrapper(this);
        // The intent must carry extras, because getExtras() is dereferenced directly here and on
        // the next line.
        this.user = (User) getIntent().getExtras().getSerializable("user");
        this.wallUser = (WallUser) getIntent().getExtras().getSerializable("walluser");

        // The wall user's app id is used only when no "user" extra was given; otherwise the User's
        // own app id is fetched.
        if (this.user == null && this.wallUser != null)
            new GenerateProfile(this.wallUser.getAppID()).execute();
        else
            new GenerateProfile(this.user.getAppId()).execute();

        backButton = (ImageView) findViewById(R.id.icon_back_bar);
        menuButton = (ImageView) findViewById(R.id.icon_action_bar);

        backButton.setVisibility(View.VISIBLE);
        menuButton.setVisibility(View.GONE);

        backButton.setImageResource(R.drawable.back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });


        rl_profile_bar = (RelativeLayout) findViewById(R.id.rl_profile_bar);
        rl_profile_bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseMenuFragment.showPeopleDialogFragment(Session.sharedInstance().getUser(), MobileProfileActivity.this);
            }
        });


        // This loads the session user's picture at size 150 into the bar, not the picture of the
        // profile being viewed.
        loadCurrentUserImage(Session.sharedInstance().getUser());

    }

    @Override
    public void onBackPressed() {
        finish();
        // Calling this right after finish() swaps the default exit animation for a slide to the
        // right.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    private void loadCurrentUserImage(User user) {
        ImageView profileImageView = (ImageView) findViewById(R.id.profile_img);
        ImageDownloader.getSharedInstance().downloadUser(this, user, 150, profileImageView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The profile item only exists once the user was loaded successfully
        if (view != null) {
            view.updateButtons();
        }
    }

    /**
     * The app id comes through the constructor, so execute() is called with no arguments and
     * params goes unused.
     */
    private class GenerateProfile extends AsyncTask<String, Boolean, User> {
        private ProgressBar progressBar;
        private String userUrn;

        public GenerateProfile(String userUrn) {
            this.userUrn = userUrn;
            // The progress bar is looked up here on the UI thread, so onPostExecute can hide it
            // without a second lookup.
            this.progressBar = (ProgressBar) findViewById(R.id.profile_progress_bar);
        }

        @Override
        protected User doInBackground(String... params) {
            User user;

            try {
                // This call runs off the main thread, and any exception is logged and turned into
                // a null result.
                user = MobileProfileActivity.this.userWrapper.getUser(userUrn);
            } catch (Exception ex) {
                Debugger.error(this.getClass().getName(), "An error ocurred while getting user information", ex);
                user = null;
            }

            return user;
        }

        @Override
        protected void onPostExecute(User user) {
            // The spinner is hidden on failure too, and then the scroll view stays empty because
            // no item is added.
            this.progressBar.setVisibility(View.GONE);
            if (user != null) {
                // Storing the item in the activity field is what lets onActivityResult refresh its
                // buttons later.
                MobileProfileActivity.this.view = new MobileProfileItem(MobileProfileActivity.this, user);
                ((ScrollView) findViewById(R.id.profileScrollView)).addView((View) MobileProfileActivity.this.view);
            }

        }
    }
}
