/*
 * Shared base for the app's screens. It builds a sliding side menu over main_view_layout and sizes
 * that menu and two content frames by orientation. On each resume it either forces a logout when
 * the last login is too old, or runs the update check, the Play services check and context-menu
 * setup. Results of launched activities are routed by request and result code to the model, the
 * file-attachment dialogs or the current menu fragment, and a returned image starts a background
 * upload of the profile picture. The dialogs, fragment manager, content fragment and profile image
 * path are static, so every instance shares them. A logout receiver is registered in onPause and
 * removed in onResume or onDestroy, so it listens only while the screen is not in front.
 */
package com.belrirex.android.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.belrirex.android.R;
import com.belrirex.android.activities.mobile.MainActivityMobile;
import com.belrirex.android.activities.tablet.MainActivityTablet;
import com.belrirex.android.api.cache.ImageCacheManager;
import com.belrirex.android.api.uploads.CustomMultiPartEntity;
import com.belrirex.android.api.wrappers.users.UserWrapper;
import com.belrirex.android.application.WrappersManager;
import com.belrirex.android.application.BelrirexApplication;
import com.belrirex.android.configuration.PluggableFeatures;
import com.belrirex.android.configuration.TargetConfiguration;
import com.belrirex.android.debug.Debugger;
import com.belrirex.android.debug.ViewServer;
import com.belrirex.android.dialogs.AddFilesDialogFragment;
import com.belrirex.android.dialogs.FilesDialogFragment;
import com.belrirex.android.fragments.BaseMenuFragment;
import com.belrirex.android.fragments.mobile.MobileEventsFragment;
import com.belrirex.android.fragments.mobile.MobileFilesFragment;
import com.belrirex.android.fragments.mobile.MobileGroupsFragment;
import com.belrirex.android.items.mobile.events.WritePostButtonsView;
import com.belrirex.android.listview.PullToRefreshListView;
import com.belrirex.android.model.CommentModel;
import com.belrirex.android.model.ListModelNew;
import com.belrirex.android.model.Model;
import com.belrirex.android.model.ProfileListModel;
import com.belrirex.android.otto_bus.BusProvider;
import com.belrirex.android.otto_bus.UpdateImageProfileBus;
import com.belrirex.android.pushnotifications.PushNotificationsHelper;
import com.belrirex.android.receiver.LogoutReceiver;
import com.belrirex.android.tasks.LogoutTask;
import com.belrirex.android.utils.AndroidUtils;
import com.belrirex.android.utils.UpdateApk;
import com.belrirex.android.utils.ga.GoogleAnalyticsHelper;
import com.belrirex.android.utils.googleplay.GooglePlayHelper;

import java.io.File;
import java.util.Date;

/**
 * Implements the upload progress callback so this activity can be passed as the listener to
 * UserWrapper.postProfileImage.
 */
public class BaseActivity extends SlidingFragmentActivity implements CustomMultiPartEntity.ProgressListener
{
	/**
	 * Protected flags that start false; this class never reads or changes them.
	 */
	protected boolean notificationsNumberDownloaded = false;
	protected boolean invitationsNumberDownloaded = false;
	
	////CRITICAL MODEL ATTRIBUTES////
	
	private static FragmentManager fragmentManager;
	// File Selector for Posts
	private static FilesDialogFragment filesDialog;
	// File Selector for events, messages and comments
	private static AddFilesDialogFragment add_files_dialog;
	
	/**
	 * Only stored and returned by its getter and setter here.
	 */
	private CommentModel commentModel;
	private Model modelDetail;
	/**
	 * Current screen model, set through setModel. onResume checks its type to decide on a context
	 * menu, and several result branches and a successful upload call update on it.
	 */
	private Model model;
	/**
	 * Static, so the content fragment is shared by every instance and holds whatever was last set.
	 */
	private static Fragment mContent;
	
	/**
	 * Static so the path survives between starting an image capture or pick and receiving its
	 * result; UploadProfileImage reads it when it runs.
	 */
	private static String PROFILE_IMAGE_PATH = null;
	
	/**
	 * Activity reference used by the inner task to build its ProgressDialog and UserWrapper; it is
	 * set in onCreate, so the task can only be created afterwards.
	 */
	private Context context;
	
	//SLIDING MENU
	private SlidingMenu sm;
	/**
	 * Non-null only between onPause and the next onResume, which unregisters it and sets it back
	 * to null.
	 */
	private LogoutReceiver logoutReceiver;
	
	/**
	 * Order matters here: the layout must be set before onConfigurationChanged looks up the
	 * content frames, and the menu must be fetched before setSlindingMenuWidth runs inside that
	 * call.
	 */
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		//Register device for push notifications listening
		PushNotificationsHelper.registerForPushNotifications(this);
		
		context = this;
		
		// Keeps the keyboard closed when the screen opens, even if a text field takes focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		setContentView(R.layout.main_view_layout);
		
		//SLIDING MENU
		sm = getSlidingMenu();
		
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setFadeDegree(0.35f);
		// Margin touch mode: the menu can be dragged open only from the screen edge, not from
		// anywhere on the content.
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		
		// Closing the menu hides the keyboard, so one opened from a field in the menu does not
		// stay over the content.
		sm.setOnClosedListener(new SlidingMenu.OnClosedListener()
		{
			@Override
			public void onClosed()
			{
				hideKeyboard();
			}
		});
		
		//Chequear el tamaño del menu y ponerlo tb en el onConfigurationChanged
		onConfigurationChanged(BelrirexApplication.getContext().getResources().getConfiguration());
		
		// Registers the window with the debug view server; this does nothing unless the target
		// configuration has debug on.
		this.startViewServer();
	}

	/**
	 * Escode el teclado cuando desaparece el menu
	 */
	private void hideKeyboard()
	{
		final InputMethodManager inputManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
		// Each link is checked because with no focused view there is no window token, and without
		// a token the keyboard cannot be hidden.
		if(inputManager!=null && this.getCurrentFocus() != null && this.getCurrentFocus().getWindowToken() != null)
			inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	private void checkForUpdates()
	{
		// Runs only for targets that enable auto-update; onResume calls it on every resume that
		// does not force a logout.
		if (TargetConfiguration.getConfiguration().isPluggableFeatureEnabled(PluggableFeatures.APPLICATION_AUTO_UPDATE))
		{
			UpdateApk update = new UpdateApk(this);
			update.checkUpdate();
		}
	}
	
	public void setSlidingEnabled(boolean value)
	{
		sm.setSlidingEnabled(value);
	}
	
	/**
	 * Llamar desde onConfigurationChanged y desde onCreate
	 */
	private void setSlindingMenuWidth()
	{
		// Reads the orientation from the application context's resources. Example: a 1000 px wide
		// screen gives an offset of 700 in landscape and 550 otherwise.
		if(BelrirexApplication.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			sm.setBehindOffset((int) Math.round(AndroidUtils.getScreenWidth() * 0.7));
		}
		else
		{
			sm.setBehindOffset((int) Math.round(AndroidUtils.getScreenWidth() * 0.55));
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		
		switch (item.getItemId())
		{
		// The action bar home button opens or closes the sliding menu; other items go to the
		// superclass.
		case android.R.id.home:
			toggle();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		Debugger.debug("configuration", " -------- onRestoreInstanceState -------- ");
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		
		//VARIOUS LAYOUTS
        // Checks the orientation of the screen
		
		FrameLayout content_frame_left = (FrameLayout) findViewById(R.id.content_frame_left);
		// Either frame may be missing from the current layout, so each is null-checked. Portrait
		// splits the space 0.5 and 0.5, while landscape gives the left frame 0.6 and the right
		// 0.4.
		FrameLayout content_frame_right = (FrameLayout) findViewById(R.id.content_frame_right);
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
        	LinearLayout.LayoutParams params_left = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 0.5f);
        	if(content_frame_left!=null)
        		content_frame_left.setLayoutParams(params_left);

        	LinearLayout.LayoutParams params_right = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 0.5f);
        	if(content_frame_right!=null)
        		content_frame_right.setLayoutParams(params_right);
        }
        else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
        	LinearLayout.LayoutParams params_left = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 0.6f);
        	if(content_frame_left!=null)
        		content_frame_left.setLayoutParams(params_left);

        	LinearLayout.LayoutParams params_right = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 0.4f);
        	if(content_frame_right!=null)
        		content_frame_right.setLayoutParams(params_right);
        }
        
        // The offset is a fraction of the current screen width, so it is recomputed after every
        // configuration change.
        setSlindingMenuWidth();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    // Adds no items; returning true still lets the options menu be shown.
	    return true;
	}

	/**
	 * A forced logout skips all other resume work, while the receiver cleanup at the end runs in
	 * both cases.
	 */
	public void onResume()
	{
		super.onResume();
		
		Boolean shouldForceLogout = false;
		
		//If the strategy is to recheck credentials in a periodic way
		if(TargetConfiguration.getConfiguration().isPluggableFeatureEnabled(PluggableFeatures.AUTHENTICATION_RECHECK_CREDENTIALS))
		{
			// Milliseconds become whole minutes: 150000 ms gives 150 seconds, then 2 minutes by
			// integer division, so leftover seconds are dropped.
			long timeSinceLastLogin = (new Date()).getTime() - WrappersManager.getAuthenticationWrapper(this).getLastLoginTime();
			
			if (timeSinceLastLogin != 0)
				timeSinceLastLogin = (long) ((timeSinceLastLogin) / 1000.0) / 60;

			Debugger.warning(this.getClass().getName(), "Time since last login: " + timeSinceLastLogin);
			
			// The comparison is strictly greater, so a login exactly at the limit is kept.
			if(timeSinceLastLogin>TargetConfiguration.getConfiguration().getAuthenticationRecheckTimeInMinutes())
			{
				shouldForceLogout = true;
			}
		}
		
		if(shouldForceLogout)
		{
			Debugger.warning(this.getClass().getName(), "Forcing logout");
	    	
			// LogoutTask runs asynchronously, so onResume returns before the logout finishes.
			LogoutTask task = new LogoutTask(this);
			task.execute();
		}
		else
		{
			checkForUpdates();
			resumeViewServer();
			//Chequear servicios de google play de tipo registro
			if (TargetConfiguration.getConfiguration().isPluggableFeatureEnabled(PluggableFeatures.GOOGLE_PLAY_SERVICES_REGISTER))
				GooglePlayHelper.checkGooglePlayServices(this, true);
			
			
			
			// Registramos contextmenu para listviews.
			if ((this.getModel() instanceof ListModelNew) && !(this.getModel() instanceof ProfileListModel))
			{
			
				// Only a PullToRefreshListView gets a context menu; any other list view leaves lv
				// null and nothing is registered.
				ListView lv = null;
				
				if (((ListModelNew)this.getModel()).getListView() instanceof PullToRefreshListView)
				{
					lv = (PullToRefreshListView)((ListModelNew)this.getModel()).getListView();
				}
				
				if (lv != null)
				{
					registerForContextMenu(lv);
				}
			}
		}
		
		// Unregistering here and resetting to null means the receiver from onPause is removed only
		// once.
		if(logoutReceiver!=null)
		{
			unregisterReceiver(logoutReceiver);
			logoutReceiver = null;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Branches are tried in order and the first match wins; most require RESULT_OK. These two
		// codes refresh the model without forcing it.
		if((requestCode == 7000 || requestCode == 7003) && resultCode == RESULT_OK)
		{
			model.update(false);
		}
		else if (requestCode == 7001 && resultCode == RESULT_OK)
		{
			Debugger.debug("camera_request", "Imagen guardada --> " + getProfileImagePath());
			
			// The image path was stored before the capture started; the upload reads it from the
			// static field.
			UploadProfileImage task = new UploadProfileImage();
			task.execute();
		}
		else if (requestCode == 7004 && resultCode == RESULT_OK)
		{
			// The picked image's path is resolved from the media store; if it cannot be resolved,
			// nothing is uploaded.
			String absoluteFilePath = AndroidUtils.getFilePathFromImageInExternalMediaStore(BelrirexApplication.getContext(), data);
			
			if(absoluteFilePath!=null)
			{
				setProfileImagePath(absoluteFilePath);
				UploadProfileImage task = new UploadProfileImage();
				task.execute();
			}
		}
		else if(requestCode == 7006 && resultCode == RESULT_OK)
		{
			// The result goes to whichever AddFilesDialogFragment was last stored with
			// setAddFilesDialog, which must have been set before the launch.
			getAddFilesDialog().processFileAttachment(data);
		}
		else if(requestCode == 7007 && resultCode == RESULT_OK)
		{
			// Likewise forwarded to the FilesDialogFragment last stored with setFilesDialog.
			getFilesDialog().processFileAttachment(data);
		}
		else if (requestCode == 8881 && resultCode == RESULT_OK)
		{
			try
			{
				// A file has been created during image capture. We create just the a an intent and set the URI
				Intent galleryData = new Intent();
				// The capture wrote its file at the dialog's own camera path, so a new intent
				// carrying that URI replaces the returned data; any failure is only logged.
				galleryData.setData(getFilesDialog().getCameraImagePath());
				
				// We process an intent like if it came from the camera
				getFilesDialog().processFileAttachment(galleryData);
			}
			catch (Exception ex)
			{
				Debugger.error(this.getClass().getName(), ex.getMessage(), ex);
			}
		}
		else if (requestCode == 4444 && resultCode == RESULT_OK)
		{
			try
			{
				// A file has been created during image capture. We create just the a an intent and set the URI
				Intent galleryData = new Intent();
				// Same as the branch above, but for the AddFilesDialogFragment.
				galleryData.setData(getAddFilesDialog().getCameraImagePath());
				
				// We process an intent like if it came from the camera
				getAddFilesDialog().processFileAttachment(galleryData);
			}
			catch (Exception ex)
			{
				Debugger.error(this.getClass().getName(), ex.getMessage(), ex);
			}
		}
		else if (requestCode == WritePostButtonsView.REQUEST_POST && resultCode == RESULT_OK)
		{
			//Cuando se ha hecho un post, se necesita que se actualice el adapter del feed principal
			if(BaseMenuFragment.getCurrentFragment() instanceof MobileEventsFragment)
				((MobileEventsFragment)BaseMenuFragment.getCurrentFragment()).updateAdapter();
		}
		else if (resultCode == 49)
		{
			// This branch and the next match on resultCode alone, for any request code not caught
			// earlier. A current events fragment reloads its adapter; otherwise the model, if set,
			// is force-updated.
			if(BaseMenuFragment.getCurrentFragment() instanceof MobileEventsFragment)
				((MobileEventsFragment)BaseMenuFragment.getCurrentFragment()).updateAdapter();
			else if(model!=null)
				model.update(true);
		}
		else if (resultCode == 79)
		{
			//TODO just update the notifications row selected!
			Debugger.debug("TODO just update the notifications row selected!");
		}
		else if(requestCode == 619)
		{
			//En los ficheros privados hay dos models diferentes, comprobar cual esta activo y actualizarlo
			if(BaseMenuFragment.getCurrentFragment() instanceof MobileFilesFragment)
				((MobileFilesFragment)BaseMenuFragment.getCurrentFragment()).updateAdapter();
			else if(BaseMenuFragment.getCurrentFragment() instanceof MobileGroupsFragment)
				((MobileGroupsFragment)BaseMenuFragment.getCurrentFragment()).getAdapter().getMobileFilesFragment().updateAdapter();
		}
	}

	/**
	 * Listener para subir la imagen de perfil al servidor
	 */
	@Override
	public void transferred(long bytesTransferred, String filePath, long totalBytes)
	{
	}
	
	/**
	 * Shows a non-cancelable progress dialog from its constructor, so it must be created on the UI
	 * thread after onCreate; the upload runs in the background and its outcome is reported by
	 * toast.
	 */
	private class UploadProfileImage extends AsyncTask<String, Void, Boolean>
	{
		private ProgressDialog	progressDlg	= new ProgressDialog(context);

		public UploadProfileImage()
		{
			progressDlg.setMessage(context.getString(R.string.changing_profile_image));
            progressDlg.setCancelable(false);
            progressDlg.show();
		}

		@Override
		protected Boolean doInBackground(String... params)
		{
			Boolean b = null;
			
			try
			{
				// The file is built from the static profile image path when the task runs; any
				// exception becomes false, so the error toast is shown.
				b = (new UserWrapper(context)).postProfileImage(new File(getProfileImagePath()), BaseActivity.this);
			}
			catch(Exception e)
			{
				Debugger.error(getClass().getName(), e.getMessage(), e);
				b = false;
			}

			return b;
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			progressDlg.dismiss();
			// On success, the tablet main screen reloads its profile box and the model is
			// force-updated. The image cache is then cleared so old profile images are not reused,
			// and an UpdateImageProfileBus event tells subscribers to refresh.
			if(result)
			{
				if(BaseActivity.this instanceof MainActivityTablet)
				{
					// Tenemos que actualizar tambien la caja de información del perfil en el main activity
					((MainActivityTablet)BaseActivity.this).new SetPersonalInformationTask().execute();
				}
				
				if(model!=null)
					model.update(true);
				
				ImageCacheManager.getInstance().clearCache();
				BusProvider.getInstance().post(new UpdateImageProfileBus());
				Toast.makeText(BelrirexApplication.getContext(), getResources().getString(R.string.profile_image_successfully), Toast.LENGTH_LONG).show();
				
			}
			else
				Toast.makeText(BelrirexApplication.getContext(), getResources().getString(R.string.profile_image_error), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Static, so the fragment manager is shared by every instance and holds whatever was last set.
	 */
	public static FragmentManager getMyFragmentManager()
	{
		return fragmentManager;
	}

	public static void setMyFragmentManager(FragmentManager fragmentManager)
	{
		BaseActivity.fragmentManager = fragmentManager;
	}
	
	public void setModel(Model model)
	{
		this.model = model;
	}
	
	public Model getModel()
	{
		return model;
	}
	
	public void setModelDetail(Model model)
	{
		this.modelDetail = model;
	}
	
	public Model getModelDetail()
	{
		return modelDetail;
	}

	public CommentModel getCommentModel()
	{
		return commentModel;
	}

	public void setCommentModel(CommentModel commentModel)
	{
		this.commentModel = commentModel;
	}
	
	/**
	 * Static holders for the two file dialogs; onActivityResult forwards attachment results to
	 * whichever one is stored.
	 */
	public static AddFilesDialogFragment getAddFilesDialog()
	{
		return add_files_dialog;
	}

	public static void setAddFilesDialog(AddFilesDialogFragment add_files_dialog)
	{
		BaseActivity.add_files_dialog = add_files_dialog;
	}
	
	/**
	 * Returns the full absolute path where the profile image will be saved
	 * @return
	 */
	public static String getProfileImagePath() 
	{
		return PROFILE_IMAGE_PATH;
	}
	
	public static Fragment getmContent() {
		return mContent;
	}

	/**
	 * Sets the full absolute path where the profile image will be saved
	 * @param profileImagePath Full absolute path where the profile image will be saved
	 */
	public static void setProfileImagePath(String profileImagePath) 
	{
		PROFILE_IMAGE_PATH = profileImagePath;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	/**
	 * A new logout broadcast receiver is registered on each pause, so the screen can react to a
	 * logout while it is in the background.
	 */
	public void onPause() 
	{
        super.onPause();
        
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.belrirex.android.receiver.LOGOUT_BROADCAST");
        
        logoutReceiver = new LogoutReceiver();
        registerReceiver(logoutReceiver, intentFilter);
    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		stopViewServer();
		
		// The receiver is still registered only if the activity is destroyed after a pause with no
		// resume in between.
		if(logoutReceiver!=null)
		{
			unregisterReceiver(logoutReceiver);
		}
	}
	
	/**
	 * Gets the files dialog
	 * 
	 * @return Files dialog
	 */
	public static FilesDialogFragment getFilesDialog()
	{
		return filesDialog;
	}
	
	public static void setmContent(Fragment mContent) {
		BaseActivity.mContent = mContent;
	}

	/**
	 * Sets the Files dialog
	 * 
	 * @param filesDialog
	 *            Files dialog
	 */
	public static void setFilesDialog(FilesDialogFragment filesDialog)
	{
		BaseActivity.filesDialog = filesDialog;
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}
		
	/**
	 * Start server Tool
	 */
	private void startViewServer()
	{
		// The three view server helpers act only when debug is enabled: they add the window on
		// create, focus it on resume and remove it on destroy.
		if(TargetConfiguration.getConfiguration().getDebug())
			ViewServer.get(this).addWindow(this);
	}

	/**
	 * Focus server tool
	 */
	private void resumeViewServer()
	{
		if(TargetConfiguration.getConfiguration().getDebug())
			ViewServer.get(this).setFocusedWindow(this);
	}
	
	/**
	 * Stop server view tool
	 */
	private void stopViewServer()
	{
		if(TargetConfiguration.getConfiguration().getDebug())
			ViewServer.get(this).removeWindow(this);
	}
	
	
	
	/**
	 * Asks before finishing; both buttons are recorded as analytics events under ExitApp.
	 */
	protected void confirmExit()
	{
		GoogleAnalyticsHelper.getInstance().trackView(getApplicationContext(), "ExitApp");
		
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.warning_exit_application)
        		.setPositiveButton(R.string.btn_accept, new DialogInterface.OnClickListener()
        		{
                    public void onClick(DialogInterface dialog, int id)
                    {
                    	// Accepting resets the mobile main screen's static notification count to 0
                    	// before finishing this activity.
                    	GoogleAnalyticsHelper.getInstance().trackEvent(getApplicationContext(), "ExitApp", "click", "confirmButton");
                    	dialog.dismiss();
                    	
                    	// Le ponemos el número de notificaciones a 0
                    	MainActivityMobile.notificationsNum = 0;
                    	BaseActivity.this.finish();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    	GoogleAnalyticsHelper.getInstance().trackEvent(getApplicationContext(), "ExitApp", "click", "cancelButton");
                    	dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show(); 
	}
	
	
}
