/*
 * Builds the tablet home screen: a sliding side menu, a profile picture, and badges for active
 * downloads and notifications. onCreate first decides whether the cached user list needs a fresh
 * paged reload and starts that task, then wires the views and subscribes to the shared download
 * manager. About two seconds later it opens the menu with an animation. Download callbacks keep a
 * running badge count, and a finished download's stored record can open the file. When the session
 * holds no user, a background task loads the profile and organization first; a
 * NullPointerException during setup shows a connection error, logs out and closes the screen.
 */
package com.belrirex.android.activities.tablet;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.belrirex.android.R;
import com.belrirex.android.activities.BaseActivity;
import com.belrirex.android.api.downloads.BelrirexDownloadManager;
import com.belrirex.android.api.objects.downloads.BelrirexDownload;
import com.belrirex.android.api.objects.users.Organization;
import com.belrirex.android.api.objects.users.User;
import com.belrirex.android.api.objects.wall.Event;
import com.belrirex.android.api.wrappers.ApiListener;
import com.belrirex.android.api.wrappers.BaseWrapper;
import com.belrirex.android.api.wrappers.invitations.InvitationsWrapper;
import com.belrirex.android.api.wrappers.users.OrganizationWrapper;
import com.belrirex.android.api.wrappers.users.UserWrapper;
import com.belrirex.android.application.BelrirexApplication;
import com.belrirex.android.configuration.AppPreferences;
import com.belrirex.android.configuration.PluggableFeatures;
import com.belrirex.android.configuration.TargetConfiguration;
import com.belrirex.android.debug.Debugger;
import com.belrirex.android.definitions.EventContextTypes;
import com.belrirex.android.dialogs.DialogMainProfileFragent;
import com.belrirex.android.dialogs.NotificationsEventsFragment;
import com.belrirex.android.dialogs.tablet.TabletDownloadsDialogFragment;
import com.belrirex.android.dialogs.tablet.TabletHashtagsDialogFragment;
import com.belrirex.android.fragments.BaseMenuFragment;
import com.belrirex.android.fragments.tablet.TabletMenuFragment;
import com.belrirex.android.session.Session;
import com.belrirex.android.tasks.GetInboxCountTask;
import com.belrirex.android.tasks.LogoutTask;
import com.belrirex.android.tasks.TaskListener;
import com.belrirex.android.utils.AndroidUtils;
import com.belrirex.android.utils.ImageDownloader;
import com.belrirex.android.utils.SetUsersList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Serves as the click listener for the downloads badge and as the receiver of the download-manager
 * callbacks registered in onCreate.
 */
public class MainActivityTablet extends BaseActivity implements
        OnClickListener,
        BelrirexDownloadManager.BelrirexDownloadClickedListener,
        BelrirexDownloadManager.BelrirexDownloadStartedListener,
        BelrirexDownloadManager.BelrirexDownloadErrorListener,
        BelrirexDownloadManager.BelrirexDownloadCompleteListener,
        BelrirexDownloadManager.BelrirexAllDownloadsCompletedListener {
    private RelativeLayout rl_profile_bar;
    private FragmentManager fragmentManager;
    private Bundle savedInstanceState;
    private RelativeLayout downloads_layout;
    private TextView downloads_number;
    /**
     * Shared download manager taken from BaseWrapper in onCreate; the same instance is registered
     * as a broadcast receiver in onResume.
     */
    private BelrirexDownloadManager zDM;
    /**
     * Downloads started but not yet ended: start adds one, error or completion removes one, it is
     * clamped at zero, and it is reset when all downloads complete.
     */
    private int newDownloads = 0;
    private ImageView profile_img;
    /**
     * Set to this activity at the very start of onCreate, before the wrappers, toasts and image
     * loader use it.
     */
    private Context context;
    private SlidingMenu sm;
    private ImageView movistar_letters, telefonica_letters_open;
    private AppPreferences _appPrefs;
    private SetUsersList usersList;
    private RelativeLayout rl_notifications;
    private ImageView icon_notifications;
    private TextView txt_number_notifications;
    /**
     * Session user at creation time; when it is null, SetPersonalInformationTask fetches the
     * profile instead.
     */
    private User user = null;
    /**
     * Running total of the inbox count plus the invitation count; each of the two asynchronous
     * callbacks adds its value here.
     */
    private int notificationsNum = 0;
    private ImageView icon_action_bar;
    private TabletMenuFragment menu_fragment;


    /**
     * Returns the menu fragment created in onCreate, or null if called before that point.
     */
    public TabletMenuFragment getMenu_fragment() {
        return menu_fragment;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set context
        context = this;
        _appPrefs = new AppPreferences(this);
        /**
         * USERS LIST
         */
        try {

            // Deadline for a refresh is the stored day plus the configured number of days; for
            // example, a value of 7 moves the deadline to seven days after midnight of the stored
            // day.
            String last_day = _appPrefs.getLastDayUsersUpdated();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Calendar last_calendar = Calendar.getInstance();
            // When the stored day cannot be parsed as yyyy-MM-dd the stack trace is printed and the
            // calendar keeps the current time, so the setup below still runs.
            try {
                last_calendar.setTime(sdf.parse(last_day));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            last_calendar.add(Calendar.DAY_OF_MONTH, TargetConfiguration
                    .getConfiguration().getDaysToRefreshUsers());

            Calendar now_calendar = Calendar.getInstance();

            // A refresh is due only once the deadline has strictly passed, and the paging is reset
            // to page 1 only if the last full update was marked complete; the list task is started
            // either way.
            if (now_calendar.getTimeInMillis() > last_calendar.getTimeInMillis()) { // refresh user list
                if (_appPrefs.isAllUsersUpdated()) {
                    _appPrefs.setisAllUsersUpdated(false);
                    _appPrefs.setLastPageUsers(1);
                }

            }
            // The task is kept in a field so onDestroy can cancel it.
            usersList = new SetUsersList(this, _appPrefs);
            usersList.execute();

            // Set saved instance
            this.savedInstanceState = savedInstanceState;
            // Get fragment manager
            fragmentManager = getSupportFragmentManager();
            // Shares the support fragment manager through a static setter so other screens can use
            // it.
            BaseActivity.setMyFragmentManager(fragmentManager);
            // Restore mContent
            if (savedInstanceState != null) {
                // Restores the content fragment that onSaveInstanceState stored under "mContent".
                BaseActivity.setmContent(fragmentManager.getFragment(savedInstanceState, "mContent"));
            }
            // Get the Belrirex Download Manager reference
            zDM = BaseWrapper.getBelrirexDownloadManager();
            // The download manager is shared through BaseWrapper, so the listeners added here are
            // removed in onDestroy; the manager ignores the clicked listener that onResume adds again.
            zDM.addDownloadClickedListener(this);
            zDM.addDownloadStartedListener(this);
            zDM.addDownloadCompleteListener(this);
            zDM.addAllDownloadsCompletedListener(this);
            zDM.addErrorCompleteListener(this);
            // Set the sliding menu and its fragments
            menu_fragment = new TabletMenuFragment();
            // The menu fragment instance is saved in the application
            BelrirexApplication.setMenuFragment(menu_fragment);
            // Gives the sliding menu its behind layout; the menu fragment is placed in
            // R.id.menu_frame inside it.
            setBehindContentView(R.layout.menu_frame);

            // commitAllowingStateLoss does not throw if the state has already been saved.
            fragmentManager.beginTransaction().replace(R.id.menu_frame, menu_fragment).commitAllowingStateLoss();

            // Set the main view
            setContentView(R.layout.main_view_layout);
            // Hide the bottom bar while the soft keyboard is shown
            final View activityRootView = findViewById(R.id.content_frame);
            activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Difference between the root height and the content frame height; for
                            // example, a root of 1200 and a frame of 800 gives 400, which is above
                            // 100, so the bottom bar is hidden. The check runs on every layout
                            // pass.
                            int heightDiff = activityRootView.getRootView()
                                    .getHeight() - activityRootView.getHeight();
                            if (heightDiff > 100) {
                                // if more than 100 pixels, its probably a keyboard..
                                findViewById(R.id.rl_bottom).setVisibility(View.GONE);
                            } else {
                                findViewById(R.id.rl_bottom).setVisibility(View.VISIBLE);
                            }
                        }
                    });

            // Set the downloads number
            downloads_number = (TextView) findViewById(R.id.txt_downloads_number);
            downloads_layout = (RelativeLayout) findViewById(R.id.rl_downloads);
            downloads_layout.setOnClickListener(this);

            // set sliding menu icon
            icon_action_bar = (ImageView) findViewById(R.id.icon_action_bar);
            // The action-bar icon opens the menu when it is closed and closes it when it is open.
            icon_action_bar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle();
                }
            });

            // These two images swap visibility as the menu opens and closes.
            movistar_letters = (ImageView) findViewById(R.id.movistar_letters);
            telefonica_letters_open = (ImageView) findViewById(R.id.telefonica_letters_open);

            // sliding menu listener
            sm = getSlidingMenu();

            // Sets the menu width from the current orientation before the listeners are attached.
            setSlindingMenuWidth();
            // Returning false leaves every touch event unconsumed, so the menu's normal dragging
            // still works.
            sm.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            sm.setOnOpenListener(new SlidingMenu.OnOpenListener() {
                @Override
                public void onOpen() {
                    // Records in the application that the menu is open, then shows the open-state
                    // image.
                    BelrirexApplication.setMenu_is_open(true);
                    movistar_letters.setVisibility(View.GONE);
                    telefonica_letters_open.setVisibility(View.VISIBLE);
                }
            });
            sm.setOnCloseListener(new SlidingMenu.OnCloseListener() {
                @Override
                public void onClose() {
                    movistar_letters.setVisibility(View.VISIBLE);
                    telefonica_letters_open.setVisibility(View.GONE);
                }
            });

            rl_notifications = (RelativeLayout) findViewById(R.id.rl_notifications);
            txt_number_notifications = (TextView) findViewById(R.id.txt_notifications_number);
            icon_notifications = (ImageView) findViewById(R.id.icon_notifications);

            // The inbox count and the invitation count are requested at the same time; the badge
            // changes only after both have answered.
            updateNotificationsNumber();
            getInvitationNumber();
            setNotificationsClickListener();

            // With a session user, the profile picture loads right away and tapping it opens the
            // profile dialog; without one, the background task takes over.
            user = Session.sharedInstance().getUser();

            if (user != null) {

                profile_img = (ImageView) findViewById(R.id.profile_img);

                setUserData(user);

                profile_img.setOnClickListener(new OnClickListener() {

                    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                    @Override
                    public void onClick(View v) {

                        DialogMainProfileFragent dmp = new DialogMainProfileFragent();
                        Bundle args = new Bundle();
                        // The profile dialog reads the user from the "user" argument.
                        args.putSerializable("user", user);
                        dmp.setArguments(args);

                        dmp.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Dialog);
                        dmp.show(fragmentManager, "");
                    }
                });

            } else {
                new SetPersonalInformationTask().execute();
            }

            // Posting delays startMenuFragment to a later main-thread message, after onCreate has
            // returned.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (menu_fragment != null) {
                        menu_fragment.startMenuFragment();
                    }
                }
            });

            // THIS RUN CODE LINE TO SHOW SLIDING_MENU WITH A DELAY
            BelrirexApplication.setMenu_is_open(true);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    sm.showMenu(true);

                }
            }, 2000);
        } catch (NullPointerException e) {
            // Any NullPointerException in the setup above ends here: the user sees a connection
            // error, the session is logged out and the activity finishes.
            Toast.makeText(context, R.string.error_connection, Toast.LENGTH_SHORT)
                    .show();
            Debugger.error("ERROR", "Nullpointer expetion: ", e);
            new LogoutTask(this).execute();
            finish();
        }

        // This runs even after the catch blocks above; if setContentView was never reached, the
        // view lookup returns null and the rest is skipped.
        RelativeLayout rl_hashtags = (RelativeLayout) findViewById(R.id.rl_hashtags);
        if (rl_hashtags == null) {
            return;
        }
        rl_hashtags.setOnClickListener(new OnClickListener() {

            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onClick(View v) {
                TabletHashtagsDialogFragment tabletHashtagsDialogFragment = new TabletHashtagsDialogFragment();
                tabletHashtagsDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Dialog);
                tabletHashtagsDialogFragment.show(fragmentManager, "");
            }
        });

        // The click listener is still attached when the hashtags feature is disabled; the row is
        // only hidden.
        if (!TargetConfiguration.getConfiguration().isPluggableFeatureEnabled(PluggableFeatures.HASHTAGS)) {
            rl_hashtags.setVisibility(View.GONE);
        }
    }

    /**
     * Offset passed to SlidingMenu is 70% of the screen width in landscape and 55% in portrait;
     * for example, a 1280-pixel landscape width gives round(896.0) = 896. Orientation is read from
     * the application context, and this runs only from onCreate.
     */
    private void setSlindingMenuWidth() {

        if (BelrirexApplication.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            sm.setBehindOffset((int) Math.round(AndroidUtils.getScreenWidth() * 0.7));
        } else {
            sm.setBehindOffset((int) Math.round(AndroidUtils.getScreenWidth() * 0.55));
        }
    }

    /**
     * Requests the user profile; throws a NullPointerException when none is returned.
     */
    private User getUserData() throws PackageManager.NameNotFoundException, NullPointerException {

        // Called from SetPersonalInformationTask.doInBackground, so the profile request runs off
        // the main thread.
        UserWrapper userWrapper = new UserWrapper(context);

        User user = userWrapper.getProfile();

        // Turning a missing profile into an exception makes the task's catch report failure.
        if (user == null)
            throw new NullPointerException();

        return user;
    }

    /**
     * Whatever the wrapper returns is stored in the session unchanged by the task.
     */
    private Organization getOrganizationData() {

        OrganizationWrapper orgWrapper = new OrganizationWrapper(context);

        Organization org = orgWrapper.getOrganization();

        return org;
    }

    /**
     * Loads the user's picture into profile_img at size 150; profile_img must already be found or
     * the image has no target.
     */
    private void setUserData(User user) {


        ImageDownloader.getSharedInstance().downloadUser(
                context,
                user,
                150,
                profile_img);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes a fixed key/value pair first, so outState always holds at least one entry before
        // the superclass saves.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY",
                "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);

        // Store the current fragment
        if (fragmentManager != null) {
            // fragmentManager is still null if onCreate failed before assigning it.
            fragmentManager.putFragment(outState, "mContent",
                    BaseActivity.getmContent());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        Debugger.debug("configuration",
                " -------- onRestoreInstanceState -------- ");
        // Stores the current content fragment into the incoming bundle under "mContent"; nothing
        // is read back from the bundle here.
        fragmentManager.putFragment(savedInstanceState, "mContent",
                BaseActivity.getmContent());
    }

    @Override
    public void onPause() {
        super.onPause();

        try {
            // Pairs with registerReceiver in onResume; the catch absorbs the exception thrown when
            // the receiver is not registered.
            unregisterReceiver(BaseWrapper.getBelrirexDownloadManager());
        } catch (IllegalArgumentException ex) {
            // The application could be closing and trying to unregister a
            // receiver that is not registered.
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches this activity from the shared manager's listeners added in onCreate and
        // onResume.
        BaseWrapper.getBelrirexDownloadManager().removeListener(this);
        if (usersList != null) {
            // cancel(true) stops the user-list task and may interrupt its worker thread.
            usersList.cancel(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // register downloader in order to receive system downloads alerts
        IntentFilter iFilter = new IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        iFilter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        iFilter.addAction(DownloadManager.ACTION_VIEW_DOWNLOADS);

        registerReceiver(BaseWrapper.getBelrirexDownloadManager(), iFilter);

        // Added on every resume.
        BaseWrapper.getBelrirexDownloadManager().addDownloadClickedListener(this);
        Debugger.debug("configuration",
                " -------- onRestoreInstanceState -------- ");

        // savedInstanceState is the bundle kept from onCreate; the current content fragment is
        // stored into it again.
        if (savedInstanceState != null) {
            fragmentManager.putFragment(savedInstanceState, "mContent",
                    BaseActivity.getmContent());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Debugger.debug("configuration", "onConfigurationChanged!!");
    }

    private void updateNotificationsNumber() {
        GetInboxCountTask.executeTask(this, new TaskListener<Integer>() {
            @Override
            public void onCompleted(Integer value) {
                Debugger.debug("NOTIFICATIONS_NUMBER", "NOTIFICATIONS_NUMBER = " + value);
                // Marks the inbox count as received; the badge waits until the invitation count is
                // also in.
                notificationsNumberDownloaded = true;
                notificationsNum = notificationsNum + value;
                setNotificationsNumberTextView();
            }
        });
    }

    private void getInvitationNumber() {
        InvitationsWrapper invitationsWrapper = new InvitationsWrapper(context);
        invitationsWrapper.getInvitationCount(new ApiListener<Integer>() {
            @Override
            public void onResponse(Integer value) {
                Debugger.debug("NOTIFICATIONS_NUMBER", "invitations_NUMBER = " + value);
                // Only a successful response sets this flag; onFailed leaves it unset, so the
                // badge is then never updated.
                invitationsNumberDownloaded = true;
                notificationsNum = notificationsNum + value;
                setNotificationsNumberTextView();
            }

            @Override
            public void onFailed(String exceptionMessage, Throwable reason) {
                Debugger.error("DEBUG", "getting invitations number failed, reason: " + exceptionMessage);
            }
        });
    }


    /**
     * Example: 3 inbox items plus 2 invitations show "5" with the icon selected; a total of 0
     * hides the number and deselects the icon.
     */
    private void setNotificationsNumberTextView() {
        if (notificationsNumberDownloaded && invitationsNumberDownloaded) {
            if (notificationsNum != 0) {
                if (txt_number_notifications != null) {
                    txt_number_notifications.setText(String.valueOf(notificationsNum));
                    txt_number_notifications.setVisibility(View.VISIBLE);
                }
                icon_notifications.setSelected(true);
            } else {
                if (txt_number_notifications != null) {
                    txt_number_notifications.setVisibility(View.GONE);
                }
                icon_notifications.setSelected(false);
            }
        }
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onClick(View v) {
        // Only downloads_layout uses this activity as its click listener, so every call opens the
        // downloads dialog with the manager's current list.
        TabletDownloadsDialogFragment notificationsDialog = new TabletDownloadsDialogFragment(
                BaseWrapper.getBelrirexDownloadManager().getDownloads());

        notificationsDialog.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Dialog);
        notificationsDialog.show(fragmentManager, "");
    }

    /**
     * Nothing happens when a download notification is clicked.
     */
    @Override
    public void onNotificationClicked(long downloadID) {

    }

    @Override
    public void onDownloadStarted(long downloadID, String fileName,
                                  boolean open_when_finish) {
        // Each start shows the badge and increases its count, for example 0 becomes "1" and then
        // "2".
        newDownloads++;
        downloads_number.setVisibility(View.VISIBLE);
        downloads_number.setText(newDownloads + "");

    }

    @Override
    public void onDownloadError(long downloadID, int errorReason) {
        Debugger.debug("DOWNLOAD", "Download error: " + downloadID);
        Debugger.debug("DOWNLOAD", "Download error reason: " + errorReason);
        // Example: with two running, one error shows "1"; the last error brings the count to 0 and
        // the text is cleared, but the badge is not hidden here.
        newDownloads--;
        downloads_number.setText(newDownloads + "");

        if (newDownloads <= 0) {
            newDownloads = 0;
            downloads_number.setText("");
        }

    }

    @Override
    public void onAllDownloadsCompleted() {
        Debugger.debug("DOWNLOAD", "All downloads completed");
        // Clears the count and hides the badge, whatever the counter held before.
        newDownloads = 0;
        downloads_number.setText("");
        downloads_number.setVisibility(View.GONE);
    }

    @Override
    public void onDownloadComplete(long downloadID) {


        // Each completion lowers the count and hides the badge even when other downloads are still
        // running.
        newDownloads--;
        downloads_number.setText(newDownloads + "");
        downloads_number.setVisibility(View.GONE);
        if (newDownloads <= 0) {
            newDownloads = 0;
            downloads_number.setText("");
        }
        /**
         * STORE THE FILE PATH IN BBDD
         */
        BelrirexDownload response_bbdd = (BelrirexDownload) BaseWrapper.getHelper().getDownloadsDao().queryForId(String.valueOf(downloadID));

        // The stored download record is looked up by the download ID as a string key; when it
        // exists, its file info is written to the database.
        if (response_bbdd != null) {
            AndroidUtils.saveDownloadedFileInfoToDataBase(context, response_bbdd);

        }

        // Opens the downloaded file outside the app only if the record asked to be opened when
        // finished.
        if (response_bbdd != null && response_bbdd.isOpen_when_finish()) {

            AndroidUtils.openImageExternally(AndroidUtils.getFileFromDownloads(response_bbdd.getFileName()),
                    context);

        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onBackPressed() {

        // Counts the framework fragment manager's back stack, not the support one; when it is
        // empty the exit confirmation is shown, and otherwise the press does nothing.
        if (getFragmentManager().getBackStackEntryCount() == 0) {
            confirmExit();
        }
    }

    /**
     * check if is HomeWallFragment or detailFragment to call to interface events observer to updateView, or refresh.
     *
     * @param event
     * @param eventContextType
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onEventHandled(Event event, EventContextTypes eventContextType) {
        Debugger.debug("FRAGMENTS", "onEventHandled, need to update views!");

        // An event handled on the wall refreshes the header view of the open detail fragment, and
        // one handled in detail refreshes the wall adapter; each case is skipped if its target
        // fragment is null.
        switch (eventContextType) {
            case WALL:

                if (BaseMenuFragment.detailEventFragment != null)
                    BaseMenuFragment.detailEventFragment.updateOneView(BaseMenuFragment.detailEventFragment.getEventsListView().getWallAdapter().getSimulatedHeaderView());
                break;
            case DETAIL:

                if (BaseMenuFragment.wallEventFragment != null)
                    BaseMenuFragment.wallEventFragment.getEventsListView().getWallAdapter().notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    private void setNotificationsClickListener() {
        if (rl_notifications != null) {
            rl_notifications.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening the notifications dialog resets and hides the badge;
                    // notificationsNum itself is left unchanged.
                    txt_number_notifications.setText("0");
                    txt_number_notifications.setVisibility(View.GONE);
                    icon_notifications.setSelected(false);
                    NotificationsEventsFragment notificationsEventsFragment = NotificationsEventsFragment.newInstance();
                    notificationsEventsFragment.setStyle(DialogFragment.STYLE_NO_TITLE,
                            AndroidUtils.isApiLevelHigherThan11() ? android.R.style.Theme_Holo_Dialog : android.R.style.Theme_Dialog);
                    notificationsEventsFragment.show(fragmentManager, "dialog_msg");
                }
            });
        }
    }

    /**
     * Fetches the profile and organization off the main thread when the session had no user at
     * creation.
     */
    public class SetPersonalInformationTask extends AsyncTask<Boolean, Void, Boolean> {

        private User me;

        @Override
        protected Boolean doInBackground(Boolean... args) {
            Boolean b;

            try {

                me = getUserData();

                Organization organization = getOrganizationData();

                // The organization goes into the shared session even when it is null.
                Session.sharedInstance().setOrganization(organization);

                b = true;

            } catch (Exception e) {
                e.printStackTrace();
                b = false;
            }

            return b;
        }

        @Override
        protected void onPostExecute(Boolean success) {

            // On success it finds the profile views, loads the picture, makes the whole profile
            // bar open the profile dialog and starts the menu fragment; on failure nothing
            // changes.
            if (success) {
                rl_profile_bar = (RelativeLayout) findViewById(R.id.rl_profile_bar);
                profile_img = (ImageView) findViewById(R.id.profile_img);
                setUserData(me);

                if (rl_profile_bar != null) {
                    rl_profile_bar.setOnClickListener(new OnClickListener() {

                        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                        @Override
                        public void onClick(View v) {

                            DialogMainProfileFragent dmp = new DialogMainProfileFragent();
                            Bundle args = new Bundle();
                            args.putSerializable("user", me);
                            dmp.setArguments(args);

                            dmp.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Dialog);
                            dmp.show(fragmentManager, "");
                        }
                    });
                }

                // Calls startMenuFragment again, in addition to the call posted during onCreate.
                menu_fragment.startMenuFragment();
            }

        }

    }
}
