/*
 * Runs the mobile main screen inside a sliding menu. onCreate decides whether the cached user list
 * is due for a refresh, starts SetUsersList, places MobileMenuFragment behind the content, and
 * wires the profile bar and header. It also requests the inbox and invitation counts, whose sum
 * becomes the downloads badge. The user comes from Session or, when absent, from
 * SetPersonalInformationTask, which fetches profile and organization in the background. Three
 * local broadcast receivers and the Otto bus are registered in onCreate and dropped in onDestroy;
 * they switch the header and action button and reload the profile image.
 */
package com.belrirex.android.activities.mobile;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.squareup.otto.Subscribe;
import com.belrirex.android.R;
import com.belrirex.android.activities.BaseActivity;
import com.belrirex.android.api.objects.downloads.BelrirexDownload;
import com.belrirex.android.api.objects.groups.Group;
import com.belrirex.android.api.objects.users.Organization;
import com.belrirex.android.api.objects.users.User;
import com.belrirex.android.api.utils.LocalBroadcast.LocalBroadcastHelper;
import com.belrirex.android.api.wrappers.ApiListener;
import com.belrirex.android.api.wrappers.BaseWrapper;
import com.belrirex.android.api.wrappers.invitations.InvitationsWrapper;
import com.belrirex.android.api.wrappers.users.OrganizationWrapper;
import com.belrirex.android.api.wrappers.users.UserWrapper;
import com.belrirex.android.application.BelrirexApplication;
import com.belrirex.android.configuration.AppPreferences;
import com.belrirex.android.configuration.TargetConfiguration;
import com.belrirex.android.debug.Debugger;
import com.belrirex.android.dialogs.ProfileDialogFragment;
import com.belrirex.android.dialogs.tablet.TabletDownloadsDialogFragment;
import com.belrirex.android.fragments.BaseMenuFragment;
import com.belrirex.android.fragments.mobile.MobileGroupsFragment;
import com.belrirex.android.fragments.mobile.MobileMenuFragment;
import com.belrirex.android.fragments.mobile.MobileProfileFragment;
import com.belrirex.android.otto_bus.BusProvider;
import com.belrirex.android.otto_bus.UpdateImageProfileBus;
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
import java.util.List;

/**
 * Acts as its own View.OnClickListener; onClick lists the stored downloads in a dialog.
 */
public class MainActivityMobile extends BaseActivity implements View.OnClickListener {
	
	private Context context;
	private User user = null;
	private RelativeLayout rl_profile_bar;
	private MobileMenuFragment menu_fragment;
	private FragmentManager fragmentManager;
	private SlidingMenu sm;
	private SetUsersList usersList;
	private AppPreferences _appPrefs;
	/**
	 * Kept from onCreate so onResumeFragments can write mContent back into the same Bundle; it is
	 * null on a fresh start.
	 */
	private Bundle savedInstanceState;
	
	public MobileMenuFragment getMenu_fragment() {
		return menu_fragment;
	}

	public void setMenu_fragment(MobileMenuFragment menu_fragment) {
		this.menu_fragment = menu_fragment;
	}

	/**
	 * Static sum of inbox count and invitation count. Both callbacks add to it; onCreate resets it
	 * before requesting both counts.
	 */
	public static int notificationsNum = 0;
	
	@SuppressLint("SimpleDateFormat")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before the try block, so the receivers exist even when setup fails and the
		// activity finishes; onDestroy removes them.
		registerLocalBroadcastReceiver();
		
		// The bus subscription is what lets onUpdateImageProfile run; onDestroy undoes it.
		BusProvider.getInstance().register(this);
		
		context = this;
		_appPrefs = new AppPreferences(this);
		
		try {
			// The stored day must parse as yyyy-MM-dd; a value that fails to parse, or is missing,
			// ends in the catch blocks below and logs out.
			String last_day = _appPrefs.getLastDayUsersUpdated();
			Debugger.debug("users", "RECUPERAMOS \ufffdLTIMO D\ufffdA --> "+last_day);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		    Calendar last_calendar = Calendar.getInstance();;
		    last_calendar.setTime(sdf.parse(last_day)); 
		    // With a refresh interval of N days, the list is stale once the current time passes
		    // midnight of the stored day plus N days; for example, with N = 7 a list stored on day
		    // 1 becomes stale from the start of day 8.
		    last_calendar.add(Calendar.DAY_OF_MONTH, TargetConfiguration.getConfiguration().getDaysToRefreshUsers());  
		    Calendar now_calendar = Calendar.getInstance();
			if(now_calendar.getTimeInMillis() > last_calendar.getTimeInMillis()){
				// Only a list marked fully updated is reset: the flag is cleared and the stored
				// page goes back to 1, while an unfinished list keeps its current page.
				if(_appPrefs.isAllUsersUpdated()){
					_appPrefs.setisAllUsersUpdated(false);
					_appPrefs.setLastPageUsers(1);
				}
			}
			// Started on every launch, stale or not; onDestroy cancels it.
			usersList = new SetUsersList(this, _appPrefs);
			usersList.execute();
			this.savedInstanceState = savedInstanceState;
			fragmentManager = getSupportFragmentManager();
			BaseActivity.setMyFragmentManager(fragmentManager);
			// After recreation, the content fragment saved under "mContent" by onResumeFragments
			// is restored as the shared current content.
			if (savedInstanceState != null) {
				BaseActivity.setmContent(fragmentManager.getFragment(savedInstanceState, "mContent"));
			}
			menu_fragment = new MobileMenuFragment();
			BelrirexApplication.setMenuFragment(menu_fragment);
			setContentView(R.layout.main_view_layout);
			setBehindContentView(R.layout.menu_frame);

			// Fills the frame behind the content with the menu; startMenuFragment is only called
			// later, from the posted runnable or the task.
			fragmentManager.beginTransaction().replace(R.id.menu_frame, menu_fragment).commit();

			setActionButtonAsToggle();

			sm = getSlidingMenu();
			// Must follow getSlidingMenu, since it uses sm.
			setSlindingMenuWidth();

			// Returning false leaves every touch unconsumed, so the menu's own handling still sees
			// it.
			sm.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}

			});

			// A cached session user is shown at once; without one, the background task fetches it
			// and then wires the bar differently.
			user = Session.sharedInstance().getUser();
			if(user != null){
				rl_profile_bar = (RelativeLayout) findViewById(R.id.rl_profile_bar);
				rl_profile_bar.setOnClickListener(new View.OnClickListener(){				
					@Override
					public void onClick(View v) {
						FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
						ProfileDialogFragment.newInstance(user).show(ft, "dialog");
					}				
				});
				loadCurrentUserImage(user);
			} else {
				//set the user info
				new SetPersonalInformationTask().execute();
			}	

			// The field is static, so it is zeroed here; otherwise a second launch would add its
			// counts to the previous total.
			notificationsNum = 0;
			updateNotificationsNumber();

			getInvitationNumber();
			
			// Posted to the main thread queue, so it runs after onCreate returns and after the
			// menu transaction, whose commit was queued earlier.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					if (menu_fragment != null) {
						menu_fragment.startMenuFragment();
					}
				}
			});

			BelrirexApplication.setMenu_is_open(true);

		} catch (NullPointerException e) {
			Toast.makeText(context, R.string.error_connection, Toast.LENGTH_SHORT)
				.show();
			e.printStackTrace();
			//Llamamos al logout
			new LogoutTask(this).execute();
			finish();
		} catch (ParseException e) {
			Toast.makeText(context, R.string.error_connection, Toast.LENGTH_SHORT)
			.show();
			e.printStackTrace();
			//Llamamos al logout
			new LogoutTask(this).execute();
			finish();
		}catch (Exception e) {
			Toast.makeText(context, R.string.error_connection, Toast.LENGTH_SHORT)
			.show();
			e.printStackTrace();
			new LogoutTask(this).execute();
			finish();
		}

	}
	
	/**
	 * The inbox count is added to the shared sum; the badge is only drawn once the invitation
	 * count has also arrived.
	 */
	private void updateNotificationsNumber(){
		GetInboxCountTask.executeTask(this, new TaskListener<Integer>() {

			@Override
			public void onCompleted(Integer notificationsNumber) {
				Debugger.debug("NOTIFICATIONS_NUMBER", "NOTIFICATIONS_NUMBER = "+notificationsNumber);
				notificationsNumberDownloaded = true;
				notificationsNum += notificationsNumber;
				setNotificationsNumberTextView();
			}
		});
	}
	
	/**
	 * On failure the invitations flag is not set here, so the badge is not drawn from the inbox
	 * count alone.
	 */
	private void getInvitationNumber() {
		InvitationsWrapper invitationsWrapper = new InvitationsWrapper(context);
		invitationsWrapper.getInvitationCount(new ApiListener<Integer>() {

			@Override
			public void onResponse(Integer invitationsNumber) {
				Debugger.debug("NOTIFICATIONS_NUMBER", "invitations_NUMBER = "+invitationsNumber);
				invitationsNumberDownloaded = true;
				notificationsNum += invitationsNumber;
				setNotificationsNumberTextView();
			}

			@Override
			public void onFailed(String exceptionMessage, Throwable reason) {
				Debugger.error("DEBUG", "getting invitations number failed, reason: " + exceptionMessage);
			}
		});
	}
	
	private void setNotificationsNumberTextView(){

		// Whichever callback arrives second draws the badge with the full sum; for example, inbox
		// 3 then invitations 2 shows nothing after the first and "5" after the second.
		if( notificationsNumberDownloaded && invitationsNumberDownloaded){
			RelativeLayout rlDownloads = (RelativeLayout) findViewById(R.id.rl_downloads_number);
			// A sum of zero hides the badge; a negative sum leaves the views unchanged.
			if(notificationsNum != 0) {
				TextView notificationNumber = ((TextView) findViewById(R.id.downloads_number));			
				if (notificationsNum > 0) {
					if(rlDownloads!=null){
						rlDownloads.setVisibility(View.VISIBLE);
					}
					if (notificationNumber != null) {
						notificationNumber.setText(String.valueOf(notificationsNum));
					}
				}
			}else{
				if(rlDownloads!=null){
					rlDownloads.setVisibility(View.GONE);
				}
			}

		}
		
	}
	
	@Override
	public void onBackPressed(){
		// The profile fragment handles back itself and never leads to the exit prompt; the groups
		// fragment reports whether it consumed the press, and only false asks to exit.
		Fragment currFrag = BaseMenuFragment.getCurrentFragment();
		if(currFrag != null){
			if(currFrag instanceof MobileProfileFragment) {
				((MobileProfileFragment) currFrag).onBackPressed();
			} else if(currFrag instanceof MobileGroupsFragment) {
				Boolean handled = ((MobileGroupsFragment) currFrag).onBackPressed();
				if(!handled) confirmExit();
			} else {
				confirmExit();				
			}
		} else {
			confirmExit();
		}
	}
	
	/**
	 * The behind offset is the part of the content left visible when the menu is open. Landscape
	 * keeps 70% of the screen width and portrait keeps 14%; a 1000 px wide portrait screen gives
	 * round(140.0) = 140.
	 */
	private void setSlindingMenuWidth(){
		if(BelrirexApplication.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			sm.setBehindOffset((int)Math.round(AndroidUtils.getScreenWidth()*0.7));
		} else {
			sm.setBehindOffset((int)Math.round(AndroidUtils.getScreenWidth()*0.14));
		}
	}
	
	@SuppressWarnings("static-access")
	private User getUserData() throws PackageManager.NameNotFoundException, NullPointerException {

		UserWrapper userWrapper = new UserWrapper(context);
		User user = userWrapper.getProfile();

		if (user == null)
			throw new NullPointerException();

		return user;

	}

	/**
	 * May return null; the caller stores whatever comes back in Session.
	 */
	private Organization getOrganizationData() {

		// Get the organization info
		OrganizationWrapper orgWrapper = new OrganizationWrapper(context);
		Organization org = orgWrapper.getOrganization();

		return org;

	}

	@SuppressWarnings("static-access")
	private void setUserData(User user) {
		// The image is loaded before the user is stored in Session; onUpdateImageProfile later
		// reads the user from there.
		loadCurrentUserImage(user);
		Session.sharedInstance().setUser(user);
	}
	
	private void loadCurrentUserImage(User user){
		ImageView profileImageView = (ImageView) findViewById(R.id.profile_img);
		ImageDownloader.getSharedInstance().downloadUser(context, user, 150, profileImageView);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterLocalBroadcastReceiver();
		// cancel(true) also interrupts the task if it is still running.
		if (usersList != null) {
			usersList.cancel(true);
		}
		BusProvider.getInstance().unregister(this);
	}

	@Override
	public void onResumeFragments() {
		super.onResumeFragments();

		try {
			IntentFilter iFilter = new IntentFilter(
					DownloadManager.ACTION_DOWNLOAD_COMPLETE);
			iFilter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
			iFilter.addAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
			registerReceiver(BaseWrapper.getBelrirexDownloadManager(), iFilter);

			// Writes the current content into the Bundle kept from onCreate; this and the
			// registration above only log on failure.
			if (savedInstanceState != null)
				fragmentManager.putFragment(savedInstanceState, "mContent",
						BaseActivity.getmContent());

		} catch (Exception ex) {
			Debugger.error(getClass().getName(), ex.getMessage(), ex);
		}
	
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}
	
	@SuppressLint("InlinedApi")
	@Override
	public void onClick(View v) {
		// Loads every stored download and shows them in a title-less Holo dialog.
		List<BelrirexDownload> downloadsDB = BaseWrapper.getHelper().getDownloadsDao().queryForAll();
		TabletDownloadsDialogFragment notificationsDialog = new TabletDownloadsDialogFragment(downloadsDB);
		notificationsDialog.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Dialog);
	    notificationsDialog.show(fragmentManager, "");
	}
	
	/**
	 * Fetches profile and organization when Session has no user, then wires the profile bar on the
	 * main thread.
	 */
	private class SetPersonalInformationTask extends AsyncTask<String, Void, Boolean>{
		
		private User me;
		
		@Override
		protected Boolean doInBackground(String... params) {
			
			Boolean result = false;
			
			try {
				// Runs off the main thread; any exception, including the NullPointerException for
				// a missing profile, yields false.
				me = getUserData();
				Organization organization = getOrganizationData();
				Session.sharedInstance().setOrganization(organization);
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}
			
			return result;
			
		}
		
		@Override
		protected void onPostExecute(Boolean success){

			// On failure nothing changes and the profile bar gets no listener.
			if(!success) return;
			
			rl_profile_bar = (RelativeLayout) findViewById(R.id.rl_profile_bar);
			setUserData(me);

			// This path opens the people dialog for the fetched user, while a cached user in
			// onCreate opens ProfileDialogFragment instead.
			rl_profile_bar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BaseMenuFragment.showPeopleDialogFragment(me, MainActivityMobile.this);
				}
			});
			
			// Restarts the menu now that setUserData has put the user into Session.
			menu_fragment.startMenuFragment();
		}
	}
	
	/**
	 * Makes the header button open and close the sliding menu; setActionButtonAsBack swaps it to
	 * call onBackPressed.
	 */
	private void setActionButtonAsToggle()
	{
		ImageView icon_action_bar = (ImageView) findViewById(R.id.icon_action_bar);
		icon_action_bar.setImageResource(R.drawable.menu_button);
		((TextView) findViewById(R.id.word_action_bar)).setText(R.string.word_menu);
		icon_action_bar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle();
			}
		});
	}
	private void setActionButtonAsBack()
	{
		ImageView icon_action_bar = (ImageView) findViewById(R.id.icon_action_bar);
		icon_action_bar.setImageResource(R.drawable.back);
		((TextView) findViewById(R.id.word_action_bar)).setText(R.string.word_back);
		icon_action_bar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	/**
	 * Shows the logo and hides and clears the title; showHeaderTitleText does the reverse.
	 */
	private void showHeaderLogoImage()
	{
		ImageView headerLogoImage = (ImageView) findViewById(R.id.image_header_logo);
		TextView headerTextTitle = (TextView) findViewById(R.id.edittext_header_title);
		
		headerTextTitle.setText("");		
		headerLogoImage.setVisibility(View.VISIBLE);
		headerTextTitle.setVisibility(View.GONE);
	}
	
	private void showHeaderTitleText(String text)
	{
		ImageView headerLogoImage = (ImageView) findViewById(R.id.image_header_logo);
		TextView headerTextTitle = (TextView) findViewById(R.id.edittext_header_title);
		
		headerTextTitle.setText(text);		
		headerLogoImage.setVisibility(View.GONE);
		headerTextTitle.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The extra "BACK" turns the header button into back; any other value restores the menu
	 * toggle.
	 */
	private BroadcastReceiver setActionBarButtonActionBroadcastsReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction() != null) {
				String action = intent.getAction();

				if ( action.equals("LOCAL_BROADCAST_SET_ACTION_BAR_BUTTON_ACTION") ){
					
					if ( intent.getStringExtra("LOCAL_BROADCAST_ARGUMENTS_ACTION_BAR_BUTTON_ACTION").equals("BACK") )
						setActionButtonAsBack();
					else{
						setActionButtonAsToggle();
					}
						
				}
			}
		}
	};
	
	private BroadcastReceiver groupSelectedBroadcastsReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction() != null) {
				String action = intent.getAction();

				if ( action.equals("LOCAL_BROADCAST_GROUP_SELECTED") ){
					
					// The title changes only when a group came with the broadcast.
					Group selectedGroup = (Group) intent.getSerializableExtra("LOCAL_BROADCAST_ARGUMENTS_GROUP");
					if( selectedGroup != null ){
						showHeaderTitleText( selectedGroup.getname() );
					}
						
				}
			}
		}
	};
	
	private BroadcastReceiver menuOptionSelectedBroadcastsReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction() != null) {
				String action = intent.getAction();

				if ( action.equals("LOCAL_BROADCAST_MENU_OPTION_SELECTED") ){
					
					showHeaderLogoImage();
						
				}
			}
		}
	};

	/**
	 * Each receiver gets a filter for exactly the one action it checks in onReceive.
	 */
	private void registerLocalBroadcastReceiver() {

		LocalBroadcastHelper.getInstance().register(this,
				new IntentFilter("LOCAL_BROADCAST_GROUP_SELECTED"),
				groupSelectedBroadcastsReceiver);

		LocalBroadcastHelper.getInstance().register(this,
				new IntentFilter("LOCAL_BROADCAST_MENU_OPTION_SELECTED"),
				menuOptionSelectedBroadcastsReceiver);
		
		LocalBroadcastHelper.getInstance().register(this,
				new IntentFilter("LOCAL_BROADCAST_SET_ACTION_BAR_BUTTON_ACTION"),
				setActionBarButtonActionBroadcastsReceiver);

	}

	private void unregisterLocalBroadcastReceiver() {

		LocalBroadcastHelper.getInstance().unregister(this, groupSelectedBroadcastsReceiver);
		LocalBroadcastHelper.getInstance().unregister(this, menuOptionSelectedBroadcastsReceiver);
		LocalBroadcastHelper.getInstance().unregister(this, setActionBarButtonActionBroadcastsReceiver);
	}
	
	/**
	 * Clears the old bitmap first so it does not stay on screen while the new image loads.
	 */
	@Subscribe public void onUpdateImageProfile(UpdateImageProfileBus bus) {
		ImageView img = (ImageView) findViewById(R.id.profile_img);
		img.setImageBitmap(null);
		loadCurrentUserImage(Session.sharedInstance().getUser());
	}
	
}
