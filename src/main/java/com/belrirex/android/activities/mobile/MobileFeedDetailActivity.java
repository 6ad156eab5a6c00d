/*
 * Shows one wall event with its comment list inside a MobileEventsFragment, under a header with a
 * back button and the signed-in user's picture. The event comes from one of three sources: the
 * serialized "feed_bean" extra, a local database lookup by "feed_urn" when that extra yields null,
 * or a background fetch by GetNotificationEvent when the intent carries a push-notification URN.
 * Whichever path runs must set group and event before putFragment copies them into the fragment's
 * arguments. The result codes RESULT_UPDATE_ADAPTER and RESULT_UPDATE_ROW_SELECTED tell the
 * calling screen whether its list needs refreshing when this one closes.
 */
package com.belrirex.android.activities.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.belrirex.android.R;
import com.belrirex.android.activities.InitActivity;
import com.belrirex.android.api.objects.groups.Group;
import com.belrirex.android.api.objects.inbox.InboxEvent;
import com.belrirex.android.api.objects.users.User;
import com.belrirex.android.api.objects.wall.Event;
import com.belrirex.android.api.objects.wall.LikeData;
import com.belrirex.android.api.objects.wall.Payload;
import com.belrirex.android.api.objects.wall.WallUser;
import com.belrirex.android.api.wrappers.BaseWrapper;
import com.belrirex.android.api.wrappers.events.EventsWrapper;
import com.belrirex.android.application.BelrirexApplication;
import com.belrirex.android.debug.Debugger;
import com.belrirex.android.definitions.EventsListViewTypes;
import com.belrirex.android.fragments.mobile.MobileEventsFragment;
import com.belrirex.android.fragments.mobile.MobileProfileFragment;
import com.belrirex.android.session.Session;
import com.belrirex.android.tasks.ParallelAsyncTask;
import com.belrirex.android.utils.HashtagsHelper;
import com.belrirex.android.utils.ImageDownloader;
import com.belrirex.android.utils.ga.GoogleAnalyticsHelper;

import java.sql.SQLException;

public class MobileFeedDetailActivity extends FragmentActivity {

	private Group group;
	private Event event;
	
	private MobileEventsFragment mobileEventsFragment;
	
	private ImageView menuButton;
	private ImageView backButton;
	private View rl_profile_bar;
	
	/**
	 * Set only on the normal path, when the intent has a "fromNotifications" extra; it makes
	 * onBackPressed report RESULT_UPDATE_ROW_SELECTED.
	 */
	private boolean isNotification = false;

	/**
	 * Returned when a comment was added here or when the fragment's wall adapter reports that a
	 * refresh is needed.
	 */
	public static final int RESULT_UPDATE_ADAPTER = 49;
	
	public static final int RESULT_UPDATE_ROW_SELECTED = 79;

	/**
	 * Stays null unless the intent carries a push URN, and that null is what selects the normal
	 * data path in onCreate.
	 */
	private String notificationURNEvent = null;
	
	/**
	 * Assigned only on the notification path, so putFragment null-checks it before hiding it.
	 */
	private ProgressBar progressBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		GoogleAnalyticsHelper.getInstance().trackView(this, "MessageDetails");
		
		BelrirexApplication.setContext(this);
		setContentView(R.layout.main_view_layout);
		
		findViewById(R.id.all_content_frame).setVisibility(View.GONE);
		findViewById(R.id.rl_main_content).setVisibility(View.VISIBLE);
		
		if(getIntent().hasExtra("PUSH_NOTIFICATIONS_URN_EXTRA"))
			notificationURNEvent = getIntent().getExtras().getString("PUSH_NOTIFICATIONS_URN_EXTRA");
		
		// With no URN the event is read synchronously from extras or the database; otherwise it is
		// fetched asynchronously and the fragment is added later.
		if(notificationURNEvent == null)
			getNormalData();
		else {
			
			try {

				progressBar = (ProgressBar) findViewById(R.id.progressBar);
				progressBar.setVisibility(View.VISIBLE);
				
				// Hashtags are loaded before the fetch starts.
				HashtagsHelper.getHashtags(this);
				
				Debugger.debug("NOTIFICATION", "Notification urn: " + notificationURNEvent);
				
				// The fragment is added in onPostExecute, so the header setup below runs while the
				// fetch is still in progress.
				new GetNotificationEvent().execute(notificationURNEvent);
				
			} catch(Exception e) {
				
				// Any exception while starting the fetch sends the user to InitActivity and
				// finishes this screen; the return also skips the header setup.
				Intent intent = new Intent(this, InitActivity.class);
				startActivity(intent);
				finish();
				
				return;
			}
			
		}

		// The header views are wired on every creation, including after recreation.
		{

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
			
			rl_profile_bar = (RelativeLayout)findViewById(R.id.rl_profile_bar); 
			rl_profile_bar.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					FragmentTransaction ft = MobileFeedDetailActivity.this.getSupportFragmentManager().beginTransaction();

					// Opens the profile dialog for the session user, not for the event's author.
					MobileProfileFragment.newInstance(Session.sharedInstance().getUser()).show(ft,     "dialog");
				}
			});
			
			// Mostramos la imagen del usuario que tenemos
			loadCurrentUserImage(Session.sharedInstance().getUser());
		}
	}
	
	private void getNormalData() {
		
		if(getIntent().hasExtra("fromNotifications"))
			isNotification = true;
		
		group = (Group)getIntent().getExtras().getSerializable("group");
		event = (Event)getIntent().getExtras().getSerializable("feed_bean");
		
		// When no serialized event was passed, it is rebuilt from the local database by
		// "feed_urn"; it stays null if no row matches.
		if ( event==null ){
			
			String eventURN = getIntent().getExtras().getString ( "feed_urn" );
			
			event = getDatabaseEvent(eventURN);
			
		}
		
		putFragment();
	}
	
	private void putFragment() {
		
		// putFragment can be called from onPostExecute after the activity has begun finishing, so
		// the fragment is added only while it is still alive.
		if(!isFinishing())
		{
			mobileEventsFragment = new MobileEventsFragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable("group", group);
			bundle.putSerializable("extra_event", event);
			// The COMMENTS list type makes the fragment show this event's comments rather than a
			// feed.
			bundle.putInt("EXTRA_EVENT_TYPE", EventsListViewTypes.COMMENTS.getNumber());
			
			mobileEventsFragment.setArguments(bundle);
			
			// commitAllowingStateLoss lets the asynchronous path commit even after the activity's
			// state has been saved, where a plain commit would throw.
			getSupportFragmentManager().beginTransaction().replace(R.id.rl_main_content, mobileEventsFragment).commitAllowingStateLoss();
			
			if(progressBar != null)
				progressBar.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Loads the event row by id and then replaces each related object that is set (like data,
	 * thread, payload, author) with the row fetched from its own DAO, using its id as a string
	 * key. Target users are the wall users whose "FromEvent_id" column matches this event. On
	 * SQLException the error is logged and whatever was loaded so far is returned, which is null
	 * if the first query failed.
	 */
	private Event getDatabaseEvent(String eventURN) {
		
		Event event = null;
		try {
			
			event = (Event)BaseWrapper.getHelper().getEventDao().queryForId(eventURN);
			
			if ( event!=null ){
				
				if ( event.getLikeData()!=null ) {
					event.setLikeData((LikeData)BaseWrapper.getHelper().getLikeDataDao().queryForId("" + event.getLikeData().id));
				}

				if ( event.getThread()!=null ) {
					event.setThread((com.belrirex.android.api.objects.wall.Thread)BaseWrapper.getHelper().getThreadDao().queryForId("" + event.getThread().id));
				}
				
				if ( event.getPayload()!=null ) {
					event.setPayload((Payload)BaseWrapper.getHelper().getPayloadDao().queryForId("" + event.getPayload().getId()));
				}
				
				if ( event.getAuthor()!=null ) {
					event.setAuthor((WallUser)BaseWrapper.getHelper().getWallUserDao().queryForId("" + event.getAuthor().getAppID()));
				}
				
				event.setTargetUsers(BaseWrapper.getHelper().getWallUserDao().queryForEq("FromEvent_id", event));
			}
			
		} catch (SQLException e) {
			Debugger.error("OFFLINE", getString(R.string.error_database) + eventURN, e);
		}
		return event;
		
	}

	/**
	 * Any RESULT_OK, whatever the request code, is counted as one new comment: a child count of 3
	 * becomes 4, the list is redrawn, and the caller is told to refresh.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (event != null)
				event.setChildsCount(event.getChildsCount()+1);
			if (mobileEventsFragment != null)
				mobileEventsFragment.updateAdapter();
			setResult(RESULT_UPDATE_ADAPTER);
		} 
	}
	
	@Override
	public void onBackPressed() {

		// setResult keeps only the last value, so RESULT_UPDATE_ADAPTER set further down replaces
		// this one when a refresh is needed.
		if(isNotification)
			setResult(RESULT_UPDATE_ROW_SELECTED);
		
		// When this activity is the root of its task, MainActivityMobile is started so that
		// finishing does not leave the task empty.
		if(this.isTaskRoot())
			startActivity(new Intent(this, MainActivityMobile.class));
		
		if(isResultUpdateAdapter())
			setResult(RESULT_UPDATE_ADAPTER);
		
		finish();
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}
	
	private boolean isResultUpdateAdapter(){
		
		// Each link in the fragment, list view and adapter chain is null-checked, because the
		// fragment may not have been added or laid out yet.
		return mobileEventsFragment != null && mobileEventsFragment.getEventsListView() != null && mobileEventsFragment.getEventsListView().getWallAdapter() != null && mobileEventsFragment.getEventsListView().getWallAdapter().isRefreshWallNeeded();
	}
	
	/**
	 * Carga la imagen del usuario logeado en el encabezado
	 * 
	 * @param user
	 *            usuario del que se extrae la imagen
	 */
	private void loadCurrentUserImage(User user) {
		ImageView profileImageView = (ImageView) findViewById(R.id.profile_img);
		ImageDownloader.getSharedInstance().downloadUser(this, user, 150,
				profileImageView);
	}
	
/**
 * Fetches an InboxEvent by URN off the main thread through EventsWrapper. On success it shows the
 * parent event if the fetched event has one, otherwise the event itself; a null result or a result
 * without an event finishes this screen and starts InitActivity.
 */
private class GetNotificationEvent extends ParallelAsyncTask<String, Void, InboxEvent> {
		
		@Override
		protected InboxEvent doInBackground(String... arg0) {
			
			EventsWrapper wrapper = new EventsWrapper(MobileFeedDetailActivity.this);
			return wrapper.getInboxEvent(arg0[0]);
		}
		
		@Override
		protected void onPostExecute(InboxEvent success) {
			
			if(success != null && success.getEvent() != null) {
				
				event = success.getEvent().getParentEvent() != null ? success.getEvent().getParentEvent() : success.getEvent();
				putFragment();
				
			} else {
				
				finish();
				startActivity(new Intent(MobileFeedDetailActivity.this, InitActivity.class));
			}
		}
		
	}


}
