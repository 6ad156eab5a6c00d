/*
 * Decides whether this device form factor is allowed, then collects credentials and authenticates
 * them on a worker thread. Credentials can be typed, prefilled from the saved username, taken from
 * an autologin URI extra, or prefilled by the debug configuration. On success the username is
 * saved and startApplication hands off to LoadSessionData, which loads the user profile and
 * organization into the shared Session. That data comes from fresh calls, with cached copies used
 * when a call fails; the task then opens the tablet or mobile main activity and finishes this one.
 * Failures either show a dialog or run LogoutTask.
 */
package com.belrirex.android.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belrirex.android.R;
import com.belrirex.android.activities.mobile.MainActivityMobile;
import com.belrirex.android.activities.tablet.MainActivityTablet;
import com.belrirex.android.api.objects.authentication.AuthenticationResponse;
import com.belrirex.android.api.objects.authentication.AuthenticationResponseErrors;
import com.belrirex.android.api.objects.users.Organization;
import com.belrirex.android.api.objects.users.User;
import com.belrirex.android.api.wrappers.BaseWrapper;
import com.belrirex.android.api.wrappers.users.OrganizationWrapper;
import com.belrirex.android.api.wrappers.users.UserWrapper;
import com.belrirex.android.application.WrappersManager;
import com.belrirex.android.application.BelrirexApplication;
import com.belrirex.android.configuration.AppPreferences;
import com.belrirex.android.configuration.TargetConfiguration;
import com.belrirex.android.debug.Debugger;
import com.belrirex.android.helpers.AppsServicesHelper;
import com.belrirex.android.session.Session;
import com.belrirex.android.tasks.LogoutTask;
import com.belrirex.android.utils.AndroidUtils;
import com.belrirex.android.utils.HashtagsHelper;
import com.belrirex.android.utils.LauncherGeneric;
import com.belrirex.android.utils.device.DeviceTypes;
import com.belrirex.android.utils.ga.GoogleAnalyticsHelper;

import java.util.ArrayList;

public class LoginActivity extends Activity {

    /**
     * Holds this activity. The worker thread in doLogin uses it, and startApplication casts it
     * back to Activity.
     */
    private Context context;

    private TextView loginBtn;
    private EditText userText, passwordText;
    /**
     * Created fresh on each login attempt. It is dismissed by the worker thread on failure, or by
     * LoadSessionData.onPostExecute on success.
     */
    private ProgressDialog progressDlg;

    private Thread loginThread;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView; Android rejects window feature requests made after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
        // Registers this activity globally; LoadSessionData later casts
        // BelrirexApplication.getContext() to Activity to start the main screen and finish this
        // one.
        BelrirexApplication.setContext(context);

        // isTablet also writes LauncherGeneric.isTablet as a side effect, so the shared flag is
        // set before any other screen reads it.
        Boolean validDeviceType = TargetConfiguration.getConfiguration().acceptsType(isTablet(this) ? DeviceTypes.TABLET : DeviceTypes.MOBILE);
        if (validDeviceType) {
            setContentView(R.layout.login);
            loadComponents();
            initApplicationGrups();
        } else {
            // Returning here is required: loadComponents never ran, so userText and passwordText
            // are still null and the prefill code below would throw.
            configureForNotValidDevice();
            return;
        }

        // An autologin extra takes precedence over both the saved username and the debug prefill.
        if (getIntent().hasExtra("EXTRA_AUTOLOGIN")) {

            Uri autologinUri = Uri.parse(getIntent().getStringExtra("EXTRA_AUTOLOGIN"));
            if (autologinUri != null)
                handleAutologin(autologinUri);

        } else {
            // Get saved username
            AppPreferences appPreferences = new AppPreferences(context);
            // The debug prefill runs only when no username was saved, so a saved username is never
            // overwritten with test values.
            if ((appPreferences.getUserNameSaved() != null) && (appPreferences.getUserNameSaved() != ""))
                userText.setText(appPreferences.getUserNameSaved());
            else {
                handleAutologinOnDebug();
            }
        }
    }

    /**
     * Both the email and password query parameters must be present, otherwise nothing happens. The
     * fields are filled, and confirming the dialog goes through the normal doLogin path, including
     * input checks. Any exception is logged and the form stays for manual entry.
     */
    private void handleAutologin(Uri uri) {

        try {

            String username = uri.getQueryParameter("email");
            String password = uri.getQueryParameter("password");
            if ((username != null) && (password != null)) {
                userText.setText(username);
                passwordText.setText(password);
                new AlertDialog.Builder(this)
                        .setMessage(username)
                        .setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(R.string.btn_accept, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                doLogin();
                            }
                        })
                        .show();
            }

        } catch (Exception ex) {
            Debugger.error(getClass().getName(), "Error handling autologin", ex);
        }
    }

    /**
     * Does nothing unless the target configuration has its debug flag set, so the fields stay
     * empty.
     */
    private void handleAutologinOnDebug() {
        // Just for debug. Prefill user for testing purposes
        if (TargetConfiguration.getConfiguration().getDebug()) {
            userText.setText("test.user@mail.example");
            passwordText.setText("PASSWORD_PLACEHOLDER");
        }
    }

    /**
     * Swaps the login layout for a blank white view and shows a non-cancelable dialog whose only
     * button finishes the activity, so the login form is never reachable on this device type.
     */
    private void configureForNotValidDevice() {

        View emptyView = new View(this);
        emptyView.setBackgroundResource(android.R.color.white);
        setContentView(emptyView);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(context.getResources().getString(R.string.login_incorrect));
        alertDialog.setMessage(R.string.invalid_device_type_message);

        alertDialog.setCancelable(false);
        alertDialog.setNegativeButton(R.string.btn_accept, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogo1, int id) {
                dialogo1.dismiss();
                LoginActivity.this.finish();
            }
        });
        alertDialog.show();
    }

    /**
     * Gives every department and group list in Session (all, favorite, not favorite, followed) a
     * new empty list before any login, so later screens never read lists left over from a previous
     * session.
     */
    private void initApplicationGrups() {

        Session.sharedInstance().setAll_departments_items(new ArrayList<>());
        Session.sharedInstance().setAll_groups_items(new ArrayList<>());

        Session.sharedInstance().setFavorite_departments_items(new ArrayList<>());
        Session.sharedInstance().setFavorite_groups_items(new ArrayList<>());

        Session.sharedInstance().setNot_favorite_departments_items(new ArrayList<>());
        Session.sharedInstance().setNot_favorite_groups_items(new ArrayList<>());

        Session.sharedInstance().setFollow_departments_items(new ArrayList<>());
        Session.sharedInstance().setFollow_groups_items(new ArrayList<>());
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs each time the activity becomes visible, not only on first creation.
        GoogleAnalyticsHelper.getInstance().trackView(this, "Login");

        /** Test pre-condition for connection **/
        try {
            // Only warns here; checkUserInput repeats the network check when the user actually
            // tries to log in.
            if (!BaseWrapper.isNetworkAvailable(this)) {
                Toast.makeText(this, R.string.connection_error, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadComponents() {

        // - TextView - //
        loginBtn = ((TextView) findViewById(R.id.login_btn));

        // - EditText - //
        userText = ((EditText) findViewById(R.id.email_text));
        passwordText = ((EditText) findViewById(R.id.password_text));
        // Resets the password field to the default typeface so it does not keep the font picked by
        // its input type.
        passwordText.setTypeface(Typeface.DEFAULT);

        // - Listeners - //
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                doLogin();
            }
        });
    }

    // --- --- --- --- --- --- --- --- --- --- --- //
    // --- Login user input checking action     --- //
    // --- --- --- --- --- --- --- --- --- --- --- //

    private Boolean checkUserInput() {

        // Checks run in order: network, then user, then password. The first failure focuses the
        // relevant field, shows a toast and returns false. Values are trimmed only for these
        // checks, so "   " fails as an empty email, but doLogin sends the untrimmed text.
        Boolean valid;

        String user = userText.getText().toString().trim();
        String password = passwordText.getText().toString().trim();

        if (!BaseWrapper.isNetworkAvailable(LoginActivity.this)) {
            Toast.makeText(LoginActivity.this, getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
            valid = false;
        } else if (user.length() == 0) {
            userText.requestFocus();
            Toast.makeText(LoginActivity.this, getString(R.string.tst_email_required), Toast.LENGTH_SHORT).show();
            valid = false;
        } else if (password.length() == 0) {
            passwordText.requestFocus();
            Toast.makeText(LoginActivity.this, getString(R.string.tst_password_required), Toast.LENGTH_SHORT).show();
            valid = false;
        } else {
            valid = true;
        }

        return valid;
    }

    // --- --- --- --- --- --- --- --- --- --- --- //
    // --- Do login method                      --- //
    // --- --- --- --- --- --- --- --- --- --- --- //
    private void doLogin() {

        // Recorded on every attempt, including attempts that fail input validation.
        GoogleAnalyticsHelper.getInstance().
                trackEvent(this, "Login", "click", "loginButton");
        if (checkUserInput()) {
            progressDlg = new ProgressDialog(this);
            progressDlg.setMessage(getString(R.string.dialog_loading));
            // Non-cancelable so the user cannot start a second login thread while one is running.
            progressDlg.setCancelable(false);
            progressDlg.show();

            loginThread = new Thread(new Runnable() {
                public void run() {
                    // Gives this worker thread a Looper, so code run here that needs one, such as
                    // creating a Handler, does not throw.
                    Looper.prepare();
                    /** Sending user data for authentication **/
                    AuthenticationResponse authenticationSuceed = null;
                    try {

                        // If this throws, authenticationSuceed stays null and is treated as a
                        // failure below.
                        authenticationSuceed = WrappersManager.getAuthenticationWrapper(context).authenticateCredentials(userText.getText().toString(), passwordText.getText().toString());

                    } catch (Exception ex) {
                        Debugger.error(getClass().getName(), context.getResources().getString(R.string.error_auth_user), ex);
                    }

                    if (authenticationSuceed == null || !authenticationSuceed.getSucceed()) {
                        // Only a response carrying INVALID_CREDENTIALS gets the incorrect-login
                        // message. A null response (exception) or any other error code gets the
                        // generic process-failed message.
                        final Boolean failedForInvalidCredentials = authenticationSuceed != null && authenticationSuceed.getErrorCode() == AuthenticationResponseErrors.INVALID_CREDENTIALS;

                        progressDlg.dismiss();

                        // The dialog must be built on the UI thread, so it is posted there from
                        // the worker.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(LoginActivity.this);

                                alertDialog.setTitle(context.getResources().getString(R.string.login_incorrect));
                                alertDialog.setMessage(failedForInvalidCredentials ? R.string.tst_incorrect_login : R.string.login_process_failed);

                                alertDialog.setCancelable(false);

                                // The empty listener just closes the dialog and leaves the form
                                // open for another attempt.
                                alertDialog.setNegativeButton(R.string.btn_accept, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialogo1, int id) {
                                    }
                                });
                                alertDialog.show();
                            }
                        });
                    } else {
                        // Stores the username exactly as typed (untrimmed); onCreate uses it to
                        // prefill the field on the next launch.
                        AppPreferences appPreferences = new AppPreferences(context);
                        appPreferences.setUserNameToSave(userText.getText().toString());
                        // The progress dialog is passed along so it stays visible until
                        // LoadSessionData finishes.
                        startApplication(context, progressDlg);
                    }
                }
            });

            loginThread.start();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * mContext must be an Activity because of the cast below. The target screen is chosen by
     * isTablet. Creating and executing the AsyncTask is posted to the UI thread because the caller
     * here is the login worker thread.
     */
    public static void startApplication(final Context mContext, final ProgressDialog progress) {

        /**
         * Let's load the user profile
         */
        final Intent intent;
        intent = isTablet(mContext) ? new Intent(mContext, MainActivityTablet.class) : new Intent(mContext, MainActivityMobile.class);
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new LoadSessionData(mContext, progress, intent).execute();
            }
        });
    }

    /**
     * Masks the size bits of screenLayout and returns true when they match either of the two size
     * values checked. Every call also overwrites LauncherGeneric.isTablet with the result.
     */
    public static boolean isTablet(Context context) {

        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);

        LauncherGeneric.isTablet = xlarge || large;

        return (xlarge || large);
    }

    @Override
    public void onBackPressed() {
        // Back ends the whole process rather than returning to a previous screen.
        System.exit(0);
    }

    /**
     * A null fresh profile is turned into an exception, so both null and any error fall back to
     * the cached profile. The cached profile can still be null, which LoadSessionData counts as
     * failure.
     */
    private static User getUserData(Context context) throws PackageManager.NameNotFoundException, NullPointerException {

        User profile = null;

        try {

            profile = new UserWrapper(context).getProfile();

            if (profile == null)
                throw new NullPointerException();

        } catch (Exception ex) {
            Debugger.error(LoginActivity.class.getName(), ex.getMessage(), ex);
            profile = new UserWrapper(context).getCachedProfile();
        }
        return profile;
    }

    /**
     * Unlike getUserData, a null returned by getOrganization without an exception is passed back
     * as is; the cache is consulted only when an exception occurs.
     */
    private static Organization getOrganizationData(Context context) {

        Organization organization = null;

        try {
            organization = new OrganizationWrapper(context).getOrganization();
        } catch (Exception ex) {
            Debugger.error(LoginActivity.class.getName(), ex.getMessage(), ex);
            organization = new OrganizationWrapper(context).getChachedOrganization();
        }

        return organization;
    }

    /**
     * Loads session data off the UI thread; the result decides whether to open the main screen or
     * run LogoutTask.
     */
    private static class LoadSessionData extends AsyncTask<Void, Boolean, Boolean> {

        private Context context;
        private ProgressDialog progress;
        private Intent intent;

        public LoadSessionData(Context context, ProgressDialog progress, Intent intent) {
            this.context = context;
            this.progress = progress;
            this.intent = intent;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {

            Boolean succeeded;

            try {
                User user = getUserData(context);
                Session.sharedInstance().setUser(user);

                // The instance is created and not kept.
                new AppsServicesHelper(context);
                Organization organization = getOrganizationData(context);
                Session.sharedInstance().setOrganization(organization);

                // For example, a loaded user with a null organization gives false, so
                // onPostExecute runs LogoutTask.
                succeeded = ((user != null) && (organization != null)) ? true : false;

            } catch (Exception e) {
                Debugger.error(getClass().getName(), e.getMessage(), e);
                succeeded = false;
            }

            return succeeded;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            // On success the hashtags are fetched and the main activity is started from the
            // registered activity, which is then finished. An exception anywhere there shows an
            // error toast and logs out, the same as a failed load.
            if (result) {
                /**
                 * And finally we open the new activity.
                 */
                try {

                    HashtagsHelper.getHashtags(context);
                    ((Activity) BelrirexApplication.getContext()).startActivity(intent);
                    ((Activity) BelrirexApplication.getContext()).finish();

                } catch (Exception e) {
                    Debugger.error(getClass().getName(), e.getMessage(), e);
                    AndroidUtils.createToast(context, R.string.error_login, Toast.LENGTH_LONG);
                    (new LogoutTask(context)).execute();
                }

            } else {
                (new LogoutTask(context)).execute();
            }


            // Runs on every path, after the next activity is started or the logout task is queued.
            if (progress != null)
                progress.dismiss();

        }
    }
}
