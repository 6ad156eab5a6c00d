/*
 * Hosts TabletPublishDialogFragment for writing a new post or comment and reports the outcome to
 * the screen that started it. onCreate copies the intent extras into fields, openPublishFragment
 * packs them into the dialog's arguments, and onActivityResult passes retry, camera and
 * file-picker results on to that dialog. When the dialog calls onCommentPublished, the result code
 * is set, the current list fragment is refreshed, MobileFeedDetailActivity is opened if the
 * "need_launch_detail_activity" extra asked for it, and the activity closes through onBackPressed.
 * onBackPressed also resets the session's path lists and the dialog's shared hashtag list.
 */
package com.belrirex.android.activities.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.belrirex.android.R;
import com.belrirex.android.api.objects.groups.Group;
import com.belrirex.android.api.objects.users.User;
import com.belrirex.android.api.objects.wall.Event;
import com.belrirex.android.api.wrappers.BaseWrapper;
import com.belrirex.android.application.BelrirexApplication;
import com.belrirex.android.debug.Debugger;
import com.belrirex.android.definitions.EventsListViewTypes;
import com.belrirex.android.dialogs.tablet.TabletPublishDialogFragment;
import com.belrirex.android.fragments.BaseMenuFragment;
import com.belrirex.android.fragments.mobile.MobileEventsFragment;
import com.belrirex.android.fragments.mobile.MobileGroupsFragment;
import com.belrirex.android.model.CommentModel;
import com.belrirex.android.session.Session;
import com.belrirex.android.utils.AndroidUtils;
import com.belrirex.android.utils.ga.GoogleAnalyticsHelper;

import java.util.ArrayList;

public class MobileFeedPublishActivity extends FragmentActivity implements CommentModel.OnCommentPublishedListener {

	private Group group;

	private Event event;

	/**
	 * Taken from "EXTRA_EVENT_TYPE", or PERSONAL when absent; it also decides which list
	 * updateNewListAdapter refreshes.
	 */
	private EventsListViewTypes eventTypes;

	/**
	 * Also selects which of the session's two path lists onBackPressed resets.
	 */
	private boolean isAChildComment;

	private boolean isPrivate;

	private TabletPublishDialogFragment tabletPublishDialogFragment;

	private FragmentManager fragmentManager;

	private User userToSendTheMessage = null;

	/**
	 * -1 means no action was passed; any other value is forwarded to the dialog under the same
	 * key.
	 */
	private int optionSelected = -1;

	/**
	 * Cleared once used, so a single publish opens the detail screen no more than once.
	 */
	private boolean need_launch_detail = false;

	@Override
	protected void onCreate( Bundle savedInstanceState ){
		super.onCreate( savedInstanceState );
		GoogleAnalyticsHelper.getInstance()
				.trackView( this, "FeedPublish" );
		// Configuracion inicial de la actividad
		BelrirexApplication.setContext( this );
		setContentView( R.layout.mobile_new_publish_activity );
		fragmentManager = this.getSupportFragmentManager();

		// Poblamos los datos que vienen del Bundle
		event = (Event)getIntent().getExtras().getSerializable("feed_bean");

		group = (Group)getIntent().getExtras().getSerializable("group");

		// getBoolean returns false when the key is missing, and so do the other boolean extras
		// below.
		isAChildComment = getIntent().getExtras().getBoolean( "is_child_comment" );

		if(getIntent().getExtras().containsKey( "EXTRA_EVENT_TYPE") )
		{
			eventTypes = EventsListViewTypes.fromValue( getIntent().getExtras().getInt( "EXTRA_EVENT_TYPE") );
		}
		else
		{
			eventTypes = EventsListViewTypes.PERSONAL;
		}
		
		isPrivate = getIntent().getExtras().getBoolean( "is_private" );

		need_launch_detail = getIntent().getExtras().getBoolean( "need_launch_detail_activity" );
		
		if(getIntent().getExtras().containsKey( "OPEN_DIALOG_AUTOMATICALLY_ACTION" )){
			
			optionSelected = getIntent().getExtras().getInt( "OPEN_DIALOG_AUTOMATICALLY_ACTION");
			
		}
		
		if(getIntent().getExtras().containsKey( "people" )){

			userToSendTheMessage =(User)getIntent().getExtras().getSerializable( "people" );
			
		}

		openPublishFragment();
	}
	

	/**
	 * Abre la ventana para publicar un post
	 */
	private void openPublishFragment(){

		Bundle bundle = new Bundle();
		
		// The event is passed to the dialog only when the network is available; offline the dialog
		// receives no "feed_bean".
		if ( BaseWrapper.isNetworkAvailable( this ) ){
			bundle.putSerializable( "feed_bean", event );
		}
		
		bundle.putSerializable( "group", group );
		bundle.putSerializable( "is_child_comment", isAChildComment );
		bundle.putSerializable( "is_private", isPrivate );
		bundle.putInt( "EXTRA_EVENT_TYPE", eventTypes.getNumber() );
		bundle.putSerializable( "people", userToSendTheMessage );

		if(optionSelected != -1)
			bundle.putInt( "OPEN_DIALOG_AUTOMATICALLY_ACTION" , optionSelected);


		tabletPublishDialogFragment = new TabletPublishDialogFragment();

		// The Holo dialog theme is used only when AndroidUtils reports an API level above 11;
		// otherwise the older dialog theme is used.
		tabletPublishDialogFragment.setStyle( DialogFragment.STYLE_NO_TITLE, AndroidUtils.isApiLevelHigherThan11() ? android.R.style.Theme_Holo_Dialog : android.R.style.Theme_Dialog );
		
		tabletPublishDialogFragment.setArguments( bundle );
		tabletPublishDialogFragment.show( fragmentManager, "" );
		fragmentManager.beginTransaction().replace( R.id.content_frame, tabletPublishDialogFragment).commitAllowingStateLoss();
	}

	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data ){

		// Request code 5555 with RESULT_OK reruns the publish; 4444 with RESULT_OK attaches a
		// camera photo.
		if ( requestCode == 5555 && resultCode == RESULT_OK )
		{
			// Se reintenta la publicacion del post
			tabletPublishDialogFragment.publishCommentNew();
		}
		else if ( requestCode == 4444 && resultCode == RESULT_OK ){
			// Se adjunta la foto tomada con la camara
			if ( tabletPublishDialogFragment.getAddFilesDialogFragment() != null )
				try {
					// Wraps the stored camera image path as an Intent's data, so the same
					// processFileAttachment used for picked files can handle it.
					Intent i = new Intent();
					i.setData(tabletPublishDialogFragment.getAddFilesDialogFragment().getCameraImagePath());
					tabletPublishDialogFragment.getAddFilesDialogFragment().processFileAttachment( i );
				}
				catch ( Exception e ) {
					// A failed camera attachment is only logged, and the photo is not attached.
					Debugger.error(getClass().getName(), e.getMessage(), e);

				}
		}

		else if ( resultCode == RESULT_OK && tabletPublishDialogFragment.getAddFilesDialogFragment() != null )
		{
			// Any other successful result is passed on as an attachment while the attach-files
			// dialog is open.
			tabletPublishDialogFragment.getAddFilesDialogFragment().processFileAttachment( data );
		}
	}


	@Override
	public void onBackPressed(){
		// finish only schedules the close, so the cleanup below still runs before the activity
		// goes away.
		finish();
		
		if(isAChildComment)
			Session.sharedInstance().setPaths_from_child_feed( new ArrayList<>() );
		else
			Session.sharedInstance().setPaths_from_feed( new ArrayList<>() );
		
		// The hashtag list is static and shared, so it is emptied here to keep hashtags from
		// carrying over to the next publish dialog.
		TabletPublishDialogFragment.hashtagsExtendedList.clear();
		overridePendingTransition( R.anim.slide_in_right, R.anim.slide_out_right );
	}


	/**
	 * Refreshes whichever fragment BaseMenuFragment holds as current, and only if its class fits
	 * the event type. GROUP goes through the groups fragment's adapter to its wall fragment, while
	 * WALL and every other type refresh a MobileEventsFragment.
	 */
	private void updateNewListAdapter(){
		
		Fragment frag = BaseMenuFragment.getCurrentFragment();

		switch ( eventTypes ){
		
		case WALL:
			
			if(frag instanceof MobileEventsFragment)
				((MobileEventsFragment)frag).updateAdapter();
			
			break;
			
		case GROUP:
			
			if(frag instanceof MobileGroupsFragment)
				((MobileGroupsFragment)frag).getAdapter().getMobileGroupsWallFragment().updateAdapter();
			
			break;
			
		default:
			
			if(frag instanceof MobileEventsFragment)
				((MobileEventsFragment)frag).updateAdapter();
			
			break;
		}
	}

	@Override
	public void onCommentPublished(boolean result) {
		
		if ( result ){
			setResult( RESULT_OK );
			
			updateNewListAdapter();
		}
		else{
			setResult( RESULT_CANCELED );
		}

		if(need_launch_detail){

			need_launch_detail = false;
			
			Intent intent = new Intent( this, MobileFeedDetailActivity.class );
			
			// The count is raised before the event is passed on, whatever the result, so a count
			// of 2 is sent to the detail screen as 3.
			event.setChildsCount(event.getChildsCount()+1);
			
			intent.putExtra( "feed_bean", event);
			intent.putExtra( "group", group );
			intent.putExtra( "is_child_comment", true );
			intent.putExtra( "is_private",  false);
			
			startActivityForResult( intent, 234 );
				
			overridePendingTransition( R.anim.slide_out_left, R.anim.slide_in_left);
		}

		onBackPressed();
	}

}
