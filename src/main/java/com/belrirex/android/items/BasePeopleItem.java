/*
 * A LinearLayout row showing one User: it inflates the layout from getResource into itself, caches
 * child views in a holder kept as its tag, then binds photo, name, status text with a colored dot,
 * a follow button and a favorite button. The follow button appears only for another user in the
 * session user's organization; tapping it runs a FollowingUserTask behind a blocking progress
 * dialog and restyles the button on success. onClickAction opens the profile as an activity on
 * phones, or as a dialog or tablet menu fragment on tablets. updateView rebinds the row to another
 * User.
 */
package com.belrirex.android.items;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrirex.android.R;
import com.belrirex.android.activities.LoginActivity;
import com.belrirex.android.activities.mobile.MobileProfileActivity;
import com.belrirex.android.api.objects.definitions.ExtendedFavoriteTypes;
import com.belrirex.android.api.objects.definitions.FollowUserType;
import com.belrirex.android.api.objects.users.User;
import com.belrirex.android.api.objects.users.UserStatus;
import com.belrirex.android.api.wrappers.BaseWrapper;
import com.belrirex.android.debug.Debugger;
import com.belrirex.android.definitions.PeopleListViewTypes;
import com.belrirex.android.dialogs.ProfileDialogFragment;
import com.belrirex.android.fragments.tablet.TabletMenuFragment;
import com.belrirex.android.session.Session;
import com.belrirex.android.tasks.FollowingUserTask;
import com.belrirex.android.tasks.TaskListener;
import com.belrirex.android.utils.HelperFavorites;
import com.belrirex.android.utils.ImageDownloader;
import com.belrirex.android.utils.ga.GoogleAnalyticsHelper;
import com.belrirex.android.utils.ui.UIUtils;

/**
 * The lint warning is suppressed because the only constructor takes extra arguments that layout
 * inflation cannot supply.
 */
@SuppressLint("ViewConstructor")
public class BasePeopleItem
	extends LinearLayout {
	// Class objects
	private User user;
	/**
	 * May be null; then isSearch stays false and tablet clicks go to the menu fragment.
	 */
	private PeopleListViewTypes mPeopleListViewTypes;
	private boolean isSearch;
	/** ViewHolder */
	private BasePeopleItemViewHolder viewHolder = null;
	
	/**
	 * Looked up in inflateView and handed to HelperFavorites on every bind.
	 */
	private ImageView favoriteImageButton;
	
	/**
	 * Created lazily by getHelperFavorites and reused on every rebind.
	 */
	private HelperFavorites helperFavorites; 

	public BasePeopleItem(Context context, User user, PeopleListViewTypes types) {
		super(context);
		this.user = user;
		mPeopleListViewTypes = types;
		if(types != null) isSearch = types.equals(PeopleListViewTypes.SEARCH);
		// A null user hides the row, but inflation still runs and setView simply binds nothing.
		if (this.user == null) {
			Debugger.warning(getClass().getName(), "Null USER object, hidding view.");
			this.setVisibility(GONE);
		}

		//Inflates the view
		this.inflateView();
		// Order matters: the holder lookups need the inflated children, and setView needs the
		// holder.
		this.loadViewHolder();
		
		//Uses the view holder to set up the
		//information for the user
		this.setView();
	}

	private void loadViewHolder() {
		// A freshly built item has no tag, so the lookups run once and the holder is then stored
		// as the tag.
		this.viewHolder = (BasePeopleItemViewHolder) this.getTag();
		if (this.viewHolder == null) {
			this.viewHolder = new BasePeopleItemViewHolder();
			this.viewHolder.userThumbnailImageView = (ImageView) this.findViewById(R.id.item_profile_image);
			this.viewHolder.userFullNameTextView = (TextView) this.findViewById(R.id.item_title);
			this.viewHolder.userStatusTextView = (TextView) this.findViewById(R.id.item_status_text);
			this.viewHolder.followActionTextView = (TextView) this.findViewById(R.id.follow_tv);
			this.viewHolder.followActionLinearLayout = (LinearLayout) this.findViewById(R.id.linear_layout_follow);
			this.viewHolder.followActionArrowImageView = (ImageView) this.findViewById(R.id.follow_arrow_image);
			this.setTag(this.viewHolder);
		}
	}

	/**
	 * Inflates the layout used to fill the view into this item.
	 */
	public void inflateView() {
		// Inflating with this item as root attaches the layout's children directly to it;
		// subclasses change the layout through getResource.
		inflate(this.getContext(), this.getResource(), this);
		// Padding is in raw pixels: 15 on the sides, 5 above and below.
		this.setPadding(15,5,15,5);
		this.favoriteImageButton = (ImageView)this.findViewById(R.id.footer_event_favorite_image_button);
	}

	/**
	 * Updates the view with a new User.
	 * 
	 * @param user
	 *            Object to be used
	 */
	public void updateView(User user) {
		// A null user leaves the previous content on screen, because setView binds nothing.
		this.user = user;
		this.setView();
		this.invalidate();
		// Invalidate and requestLayout redraw and re-measure, since new text can change the row's
		// size.
		this.requestLayout();
	}

	/** Configure the view with the view holder */
	public void setView() {
		
		if (this.user != null) {
			this.configureUserInfo();
			this.setFollowButton();
			this.userStatus();
			this.updateHelperFavorite();
		}
	}

	/** Updates the user image and name. */
	private void configureUserInfo() {
		// Downloads the image in background
		ImageDownloader.getSharedInstance().downloadUser(this.getContext(), this.user, PROFILE_IMG_WIDTH, this.viewHolder.userThumbnailImageView);
		// Sets the Full name of the user
		this.viewHolder.userFullNameTextView.setText(this.user.getFullName() != null ? this.user.getFullName() : "");
		// Search rows pass the name view to a helper that gives search text a yellow background.
		if(isSearch)UIUtils.setYellowBackgroundToSearchText(viewHolder.userFullNameTextView);
		
	}

	/** show or hide follow button */
	private void setFollowButton(){
		// A layout without the follow container skips this block, including the click listener.
		if (this.viewHolder.followActionLinearLayout != null) {
			// Shown only when the row user has an app id different from the session user's and the
			// same non-null organization URN; viewing yourself or someone from another
			// organization hides the button.
			if (this.user != null && this.user.getAppId() != null && Session.sharedInstance() != null && Session.sharedInstance().getUser() != null 
					&& !this.user.getAppId().equals(Session.sharedInstance().getUser().getAppId()) && this.user.getOrganizationUrn() != null && this.user.getOrganizationUrn().equals(Session.sharedInstance().getUser().getOrganizationUrn())) {
				this.viewHolder.followActionLinearLayout.setVisibility(VISIBLE);
				// These two styles must match the ones applied in the success callbacks of
				// handleFollowButtonClick.
				if (this.user.IsFollowing) {
					this.viewHolder.followActionArrowImageView.setVisibility(GONE);
					this.viewHolder.followActionLinearLayout.setBackgroundResource(R.drawable.profile_stop_following_selector);
					this.viewHolder.followActionTextView.setGravity(Gravity.CENTER);
					this.viewHolder.followActionTextView.setTextColor(Color.WHITE);
					this.viewHolder.followActionTextView.setText(R.string.profile_unfollow);

				} else {
					this.viewHolder.followActionLinearLayout.setBackgroundResource(R.drawable.profile_send_message_selector);
					this.viewHolder.followActionArrowImageView.setVisibility(VISIBLE);
					this.viewHolder.followActionTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
					this.viewHolder.followActionTextView.setTextColor(Color.BLACK);
					this.viewHolder.followActionTextView.setText(R.string.profile_follow);
				}
			} else {
				this.viewHolder.followActionLinearLayout.setVisibility(GONE);
			}
			
			// The listener is attached even while the button is hidden; each bind replaces the
			// previous one.
			this.viewHolder.followActionLinearLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					handleFollowButtonClick();
				}
			});
		}
	
	}
	
	/** Updates the user status */
	protected void userStatus() {
		// Without status info the text view keeps whatever it showed before a rebind.
		if(this.user.getUserStatusInfo() != null && this.user.getUserStatusInfo().getUserStatus() != null){
			UserStatus userStatus = this.user.getUserStatusInfo().getUserStatus();
			// Zero means no drawable, so an unmatched status clears any earlier dot.
			int compoundDrawable=0;
			if(this.viewHolder.userStatusTextView != null){
				switch (userStatus) {
					case UserStatusAvailable:
						compoundDrawable=R.drawable.shape_status_available;
						break;
						
					case UserStatusBusy:
						compoundDrawable=R.drawable.shape_status_busy;
						break;
						
					// Away users get the same shape as busy users.
					case UserStatusAway:
						compoundDrawable=R.drawable.shape_status_busy;
						break;
						
					case UserStatusNotAvailable:
						compoundDrawable=R.drawable.shape_status_unavailable;
						break;
						
					default:
						break;
				}
				// The status shape is placed as the left drawable only.
				viewHolder.userStatusTextView.setCompoundDrawablesWithIntrinsicBounds(compoundDrawable, 0, 0, 0);
				viewHolder.userStatusTextView.setText(this.user.getUserStatusInfo().getMessage());
			}
		}
	}

	private void handleFollowButtonClick() {
		
		// Offline taps only show a toast; no dialog or task is started.
		if(BaseWrapper.isNetworkAvailable(getContext())){
			// The progress dialog cannot be cancelled, and every callback branch dismisses it.
			final ProgressDialog pd = ProgressDialog.show(getContext(), "", getContext().getString(R.string.dialog_loading), true, false);
			if (this.user.IsFollowing) {
				GoogleAnalyticsHelper.getInstance().trackEvent(getContext(), "People", "click", "followButton");
				// Unfollows the user for every follow type; the listener gets true on success.
				new FollowingUserTask(getContext(), user, FollowUserType.ALL, FollowingUserTask.FollowingUserTaskMode.UNFOLLOW, true, new TaskListener<Boolean>(){
					@Override
					public void onCompleted(Boolean r) {
						// onCompleted restyles the button only when r is true and does not change
						// user.IsFollowing, so a later tap repeats the same action until the row
						// is rebound.
						if (!Boolean.TRUE.equals(r)) {
							// A failed result dismisses the dialog with no message.
							pd.dismiss();
							return;
						}
						viewHolder.followActionLinearLayout.setBackgroundResource(R.drawable.profile_send_message_selector);
						viewHolder.followActionArrowImageView.setVisibility(View.VISIBLE);
						viewHolder.followActionTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
						viewHolder.followActionTextView.setTextColor(Color.BLACK);
						viewHolder.followActionTextView.setText(R.string.profile_follow);
						pd.dismiss();
						Toast.makeText(getContext(), R.string.unfollowed, Toast.LENGTH_SHORT).show();	
					}
				}).execute();
			}
			else {
				GoogleAnalyticsHelper.getInstance().trackEvent(getContext(), "People", "click", "unfollowButton");
				// Follows the user for every follow type; the success branch swaps to the unfollow
				// style.
				new FollowingUserTask(getContext(), user, FollowUserType.ALL, FollowingUserTask.FollowingUserTaskMode.FOLLOW, true, new TaskListener<Boolean>(){
					@Override
					public void onCompleted(Boolean r) {
						// Anything other than TRUE, including null, counts as failure.
						if (!Boolean.TRUE.equals(r)) {
							pd.dismiss();
							return;
						}
						viewHolder.followActionLinearLayout.setBackgroundResource(R.drawable.profile_stop_following_selector);
						viewHolder.followActionArrowImageView.setVisibility(View.GONE);
						viewHolder.followActionTextView.setGravity(Gravity.CENTER);
						viewHolder.followActionTextView.setTextColor(Color.WHITE);
						viewHolder.followActionTextView.setText(R.string.profile_unfollow);
						pd.dismiss();
						Toast.makeText(getContext(), R.string.followed, Toast.LENGTH_SHORT).show();
					}
				}).execute();	
			}
		}
		else
			Toast.makeText(getContext(), R.string.no_connection_text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Width passed to the image downloader for the profile thumbnail.
	 */
	public static final int PROFILE_IMG_WIDTH = 100;

	/**
	 * Returns the layout resource that should be used to compose the view.
	 * 
	 * @return The layout resource
	 */
	public int getResource() {
		// Subclasses override this to use another layout, which must provide the IDs that
		// loadViewHolder looks up.
		return R.layout.people_item;
	}

	/**
	 * This method should be called every time the view is clicked and it will
	 * decide which action to take depending on the device and the list type.
	 */
	public void onClickAction() {
		GoogleAnalyticsHelper.getInstance().trackEvent(getContext(), "People", "click", "userRow");
		// Phones get a full profile activity; the context must be an Activity for the casts below.
		if (!LoginActivity.isTablet(this.getContext())) {
			Intent intent = new Intent(this.getContext(), MobileProfileActivity.class);
			intent.putExtra("user", this.user);
			intent.putExtra("is_from_people", true);
			((Activity) this.getContext()).startActivity(intent);
			((Activity) this.getContext()).overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_left);
		}
		else {
			ProfileDialogFragment f = ProfileDialogFragment.newInstance(this.user);
			Bundle b = new Bundle();
			b.putSerializable("user", this.user);
			// These arguments carry the user under the key "user", the same key as the phone
			// intent extra.
			f.setArguments(b);
			// Favorites and search lists show the profile as a floating dialog; every other list
			// type, or none, goes to the tablet menu.
			if(mPeopleListViewTypes != null && (mPeopleListViewTypes.equals(PeopleListViewTypes.FAVORITES) || isSearch)) {
				FragmentManager fm = ((FragmentActivity)getContext()).getSupportFragmentManager();
				f.show(fm, "dialog");
			} else
				TabletMenuFragment.addFragment(f);
		}
		
	}

	
	
	/**
	 * Each bind points the shared helper at this user's app id and button, then refreshes its
	 * visibility and click listener.
	 */
	private void updateHelperFavorite() {
		this.getHelperFavorites().setEventUrn(this.user.getAppId());
		this.getHelperFavorites().setContext(this.getContext());
		this.getHelperFavorites().setExtendedFavoriteType(ExtendedFavoriteTypes.PEOPLE);
		this.getHelperFavorites().setFavoriteImageButton(this.favoriteImageButton);
		this.getHelperFavorites().setVisiblityToFavoritesButton();    
		this.getHelperFavorites().setListenerToFavoritesButton();    
	}

	private HelperFavorites getHelperFavorites() {
		if(this.helperFavorites==null){
			this.helperFavorites= new HelperFavorites();
		}
		return this.helperFavorites;
	}
	
	/**
	 * Holds relevant references to properties in other to optimize UI
	 * interaction on element swiping and scrolling.
	 */
	static class BasePeopleItemViewHolder {

		/** User thumbnail */
		ImageView userThumbnailImageView = null;
		/** Contains the user full name  */
		TextView userFullNameTextView = null;
		/** Contains the user last status  */
		TextView userStatusTextView = null;
		/** Contains the follow button text  */
		TextView followActionTextView = null;	
		/** Contains the linear with the follow button  */
		LinearLayout followActionLinearLayout = null;
		/** Contains the arrow img in the follow button  */
		ImageView followActionArrowImageView = null;
	}
}
