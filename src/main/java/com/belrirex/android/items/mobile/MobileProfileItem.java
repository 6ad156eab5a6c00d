/*
 * Builds the profile header for one user and wires its actions. The constructor copies the user's
 * contact fields, inflates the layout and calls setView. setView fills or hides each row, then
 * splits on whether the user is the session user: on their own profile the image opens photo
 * options and the buttons layout is hidden, while on others the message button opens a private
 * post. The follow toggle runs FollowingUserTask, and the favorite star is handed to
 * HelperFavorites. While attached to a window the view is on the event bus, which reloads the
 * profile image.
 */
package com.belrirex.android.items.mobile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.otto.Subscribe;
import com.belrirex.android.R;
import com.belrirex.android.activities.mobile.MainActivityMobile;
import com.belrirex.android.api.objects.definitions.ExtendedFavoriteTypes;
import com.belrirex.android.api.objects.definitions.FollowUserType;
import com.belrirex.android.api.objects.users.User;
import com.belrirex.android.api.wrappers.BaseWrapper;
import com.belrirex.android.configuration.PluggableFeatures;
import com.belrirex.android.configuration.TargetConfiguration;
import com.belrirex.android.debug.Debugger;
import com.belrirex.android.dialogs.ProfileImageOptionsDialogFragment;
import com.belrirex.android.helpers.IlumnoExtendedProfileHelper;
import com.belrirex.android.otto_bus.BusProvider;
import com.belrirex.android.otto_bus.UpdateImageProfileBus;
import com.belrirex.android.session.Session;
import com.belrirex.android.tasks.FollowingUserTask;
import com.belrirex.android.tasks.TaskListener;
import com.belrirex.android.utils.HelperFavorites;
import com.belrirex.android.utils.ImageDownloader;
import com.belrirex.android.utils.LauncherGeneric;
import com.belrirex.android.utils.PublishPutExtra;
import com.belrirex.android.utils.ga.GoogleAnalyticsHelper;

/**
 * The Class MobileProfileItem.
 */
public class MobileProfileItem extends LinearLayout {
	/** The name. */
	private String name;

	/** The enterprise. */
	private String enterprise;

	/** The phone1. */
	private String phone1;

	/** The phone2. */
	private String phone2;

	/** The mobile. */
	private String mobile;

	/** The email. */
	private String email;

	/** The web. */
	private String web;

	/** The user id. */
	private String userId;

	/** The user. */
	private User user;

	/** The send message button. */
	private Button sendMessageButton;

	/**
	 * Follow toggle container, whose background swaps between the follow and stop-following
	 * selectors; the task callbacks in setView restyle it after a successful call.
	 */
	private LinearLayout linear_layout_follow;

	/**
	 * Favorite star found in setView and passed to HelperFavorites in updateHelperFavorite, so
	 * setView must assign it first.
	 */
	private ImageView favoriteImageButton;
	
	/**
	 * Created lazily by getHelperFavorites, so every call in updateHelperFavorite configures the
	 * same instance.
	 */
	private HelperFavorites helperFavorites;
	
	/**
	 * Starts as MainActivityMobile's manager; the image click handler replaces it with the hosting
	 * activity's support manager before adding the dialog.
	 */
	private FragmentManager fragmentManager;

	/**
	 * Instantiates a new mobile profile item.
	 * 
	 * @param context
	 *            the context
	 * @param user
	 *            the user
	 */
	public MobileProfileItem(final Context context, final User user) {
		// The view registers with the event bus while attached to a window, so
		// onUpdateImageProfile receives image changes only while it is on screen.
		super(context);
		this.user = user;
		// The contact fields are copied once here and setView reads the copies, while education,
		// experience, skills, payload and follow state are read from user itself.
		this.name = this.user.getFullName();
		this.enterprise = this.user.getOrganizationName();
		this.phone1 = this.user.getTelephone1();
		this.phone2 = this.user.getTelephone2();
		this.mobile = this.user.getMobile();
		this.email = this.user.getEmail();
		this.web = this.user.getWebsite();
		if (user != null)
			this.userId = user.getAppId();

		fragmentManager = MainActivityMobile.getMyFragmentManager();

		// One "ProfilePeople" screen view is tracked per constructed item.
		GoogleAnalyticsHelper.getInstance().trackView(getContext(), "ProfilePeople");
		// Inflation must come before setView, because findViewById only finds the children once
		// the layout has been added to this view.
		this.inflateView();
		this.setView();
	}

	/**
	 * Inflate view.
	 */
	private void inflateView() {
		final int resource = this.getResource();
		// Passing this as the root attaches the layout's children directly inside this
		// LinearLayout.
		inflate(getContext(), resource, this);
	}

	/**
	 * Sets the view.
	 * 
	 * @return this view
	 */
	private View setView() {
		this.sendMessageButton = (Button) this
				.findViewById(R.id.item_button_sendmsg);
		ViewGroup buttonsLayout = (ViewGroup) findViewById(R.id.item_linearLayout_buttons);

		TextView emailText = (TextView) this
				.findViewById(R.id.item_email_text);
		TextView tlf1Text = (TextView) this
				.findViewById(R.id.item_tlf1_text);
		TextView tlf2Text = (TextView) this
				.findViewById(R.id.item_tlf2_text);
		TextView mobileText = (TextView) this
				.findViewById(R.id.item_mobile_text);
		TextView titleView = (TextView) this.findViewById(R.id.item_name);
		TextView enterpriseText = (TextView) this
				.findViewById(R.id.item_location_enterprise);
		TextView webText = (TextView) this
				.findViewById(R.id.item_web_text);
		favoriteImageButton = (ImageView) this.findViewById(R.id.footer_event_favorite_image_button);

		// The literal string "null" counts as absent, as do null and empty: a name of "null" gives
		// an empty title, and every other contact row in that state is set GONE.
		if (this.name != null && !this.name.isEmpty() && !this.name.equals("null")) {
			titleView.setText(this.name);
		} else {
			titleView.setText("");
		}
		if (this.enterprise != null && !this.enterprise.isEmpty()
				&& !this.enterprise.equals("null")) {
			enterpriseText.setText(this.enterprise);
			enterpriseText.setVisibility(View.VISIBLE);
		} else {
			enterpriseText.setVisibility(View.GONE);
		}
		if (this.phone1 != null && !this.phone1.isEmpty()
				&& !this.phone1.equals("null")) {
			tlf1Text.setText(this.phone1);
			tlf1Text.setVisibility(View.VISIBLE);
		} else {
			tlf1Text.setVisibility(View.GONE);
		}
		if (this.phone2 != null && !this.phone2.isEmpty()
				&& !this.phone2.equals("null")) {
			tlf2Text.setText(this.phone2);
			tlf2Text.setVisibility(View.VISIBLE);
		} else {
			tlf2Text.setVisibility(View.GONE);
		}
		if (this.mobile != null && !this.mobile.isEmpty()
				&& !this.mobile.equals("null")) {
			mobileText.setText(this.mobile);
			mobileText.setVisibility(View.VISIBLE);
		} else {
			mobileText.setVisibility(View.GONE);
		}
		if (this.email != null && !this.email.isEmpty()
				&& !this.email.equals("null")) {
			emailText.setText(email);
			emailText.setVisibility(View.VISIBLE);
		} else {
			emailText.setVisibility(View.GONE);
		}
		if (this.web != null && !this.web.isEmpty() && !this.web.equals("null")) {
			webText.setText(web);
			webText.setVisibility(View.VISIBLE);
		} else {
			webText.setVisibility(View.GONE);
		}

		final ImageView imageView = (ImageView) this
				.findViewById(R.id.item_profile_image_header);

		// The 150 size is reused in onUpdateImageProfile; the returned URL is handed to the
		// options dialog.
		final String imageUrl = ImageDownloader.getSharedInstance()
				.downloadUser(this.getContext(), this.user, 150, imageView);

		// Only the session user's own profile gets a clickable image.
		if (this.userId.equals(Session.sharedInstance().getUser().AppId)) {
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					try {
						GoogleAnalyticsHelper.getInstance().trackEvent(getContext(),
								"ProfilePeople", "click", "profilePeopleImage");
						// Clicks are disabled while the dialog is added, and enabled again once
						// executePendingTransactions has run it.
						imageView.setClickable(false);
						ProfileImageOptionsDialogFragment options = ProfileImageOptionsDialogFragment
								.newInstance(imageUrl);
						// getActivity casts the context, so this needs a FragmentActivity host or
						// the cast throws.
						fragmentManager = ((FragmentActivity) getActivity()).getSupportFragmentManager();
						
						// commitAllowingStateLoss lets the add go ahead even after the activity
						// has saved its state; executePendingTransactions makes it happen now
						// rather than later.
						fragmentManager.beginTransaction().add(options, "").commitAllowingStateLoss();
						fragmentManager.executePendingTransactions();
						imageView.setClickable(true);
					} catch (IllegalStateException ex) {
						Debugger.error("DIALOGFRAGMENT",
								"-=WARNING=- Illegal State Exception launching DialogFragment: ",
								ex);
					}
				}
			});
		}

		if (Session.sharedInstance().getUser().getAppId()
				.equals(this.userId)) {
			// On one's own profile the whole buttons layout is hidden, so no message listener is
			// attached.
			buttonsLayout.setVisibility(View.GONE);
		} else {
			buttonsLayout.setVisibility(View.VISIBLE);
			this.sendMessageButton
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(final View v) {
							GoogleAnalyticsHelper.getInstance().trackEvent(getContext(),
									"ProfilePeople", "click", "profilePeopleImage");
							// The extra marks the post as private and addressed to this user; 234
							// is passed through to the launcher as is.
							PublishPutExtra extra = new PublishPutExtra();
							extra.setEXTRA_PEOPLE(user);
							extra.setEXTRA_IS_PRIVATE(true);
							LauncherGeneric.launchWriteAPost(getContext(), extra, 234);
						}
					});
		}
				
		// Any exception in these optional sections is only printed; the remaining sections in the
		// block are skipped, but the follow and favorite setup below still runs.
		try{
			// These sections are only ever made visible here, never hidden, so otherwise they keep
			// the visibility the layout declares.
			if(user.Education != null && !user.Education.isEmpty() && !user.Education.equals("null")){				
				LinearLayout linearLayoutEducation = (LinearLayout)this.findViewById(R.id.layout_education);
				linearLayoutEducation.setVisibility(View.VISIBLE);
				TextView textViewEducation = (TextView) this.findViewById(R.id.tv_education);
				textViewEducation.setText(user.Education);
			}
			
			if(user.Experience != null && !user.Experience.isEmpty() && !user.Experience.equals("null")){					
				LinearLayout linearLayoutExperience = (LinearLayout)this.findViewById(R.id.layout_experience);
				linearLayoutExperience.setVisibility(View.VISIBLE);
				TextView textViewExperience = (TextView) this.findViewById(R.id.tv_experience);
				textViewExperience.setText(user.Experience);
			}
			
			if(user.Skills != null && !user.Skills.isEmpty() && !user.Skills.equals("null")){					
				LinearLayout linearLayoutSkills = (LinearLayout)this.findViewById(R.id.layout_skills);
				linearLayoutSkills.setVisibility(View.VISIBLE);
				TextView textViewSkills = (TextView) this.findViewById(R.id.tv_skills);
				textViewSkills.setText(user.Skills);
			}
			
			// Needs both the pluggable feature flag and a non-empty payload; the payload text is
			// formatted by the helper before display.
			if(TargetConfiguration.getConfiguration().isPluggableFeatureEnabled(PluggableFeatures.ILUMNO_EXTENDED_PROFILE) && user.Payload != null && !user.Payload.isEmpty() && !user.Payload.equals("null")){								
				LinearLayout linearLayoutExtendedProfile = (LinearLayout)this.findViewById(R.id.layout_ilumno_extended_profile);
				linearLayoutExtendedProfile.setVisibility(View.VISIBLE);
				TextView textViewExtendedProfile = (TextView) this.findViewById(R.id.tv_ilumnoExtendedProfile);
				textViewExtendedProfile.setText(IlumnoExtendedProfileHelper.getIlumnoExtendedProfileFormatted(user.Payload));
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		final TextView textView = (TextView)findViewById(R.id.item_button_follow);	
		this.linear_layout_follow = (LinearLayout)findViewById(R.id.linear_layout_follow_header);	
		final ImageView imageViewFollowArrow = (ImageView)findViewById(R.id.follow_arrow_image);		
		
		// Initial follow styling comes from user.IsFollowing. The unfollow state sets white text,
		// while the follow branch leaves the layout's text color, which the callback below later
		// replaces with black.
		if(user.IsFollowing){
			imageViewFollowArrow.setVisibility(View.GONE);
			linear_layout_follow.setBackgroundResource(R.drawable.profile_stop_following_selector);
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(Color.WHITE);
			textView.setText(R.string.profile_unfollow);
			
		}else{
			linear_layout_follow.setBackgroundResource(R.drawable.profile_send_message_selector);
			imageViewFollowArrow.setVisibility(View.VISIBLE);
			textView.setGravity(Gravity.CENTER);			
			textView.setText(R.string.profile_follow);
		}		

		linear_layout_follow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Offline, only a toast is shown and no dialog or task is started.
				if(BaseWrapper.isNetworkAvailable(getContext())){
					
					// The dialog is indeterminate and not cancelable, so only a task callback
					// dismisses it.
					final ProgressDialog pd = ProgressDialog.show(getContext(), "",
							getContext().getString(R.string.dialog_loading), true, false);
					
					// The callbacks change only the views, not user.IsFollowing, so a second tap
					// picks the action from the value loaded originally. The UI flips only when the
					// call reports true; the dialog is dismissed either way.
					if(user.IsFollowing){
						GoogleAnalyticsHelper.getInstance().trackEvent(getContext(), "People",
								"click", "followButton");
						new FollowingUserTask(getContext(),
								user,
								FollowUserType.ALL,
								FollowingUserTask.FollowingUserTaskMode.UNFOLLOW,
								true, new TaskListener<Boolean>() {

									@Override
									public void onCompleted(
											Boolean result) {
										pd.dismiss();
										// A null or false result leaves the views as they were.
										if (!Boolean.TRUE.equals(result)) {
											return;
										}
										linear_layout_follow.setBackgroundResource(R.drawable.profile_send_message_selector);
										imageViewFollowArrow.setVisibility(View.VISIBLE);
										textView.setGravity(Gravity.CENTER);										
										textView.setTextColor(Color.BLACK);
										textView.setText(R.string.profile_follow);
										Toast.makeText(getContext(), R.string.unfollowed, Toast.LENGTH_SHORT).show();
									}
								}).execute();
					}else{
						GoogleAnalyticsHelper.getInstance().trackEvent(getContext(), "People",
								"click", "unfollowButton");
						new FollowingUserTask(getContext(),
								user,
								FollowUserType.ALL,
								FollowingUserTask.FollowingUserTaskMode.FOLLOW,
								true, new TaskListener<Boolean>() {

									@Override
									public void onCompleted(
											Boolean result) {
										pd.dismiss();
										// Same rule as the unfollow branch: the views change only
										// on a true result.
										if (!Boolean.TRUE.equals(result)) {
											return;
										}
										linear_layout_follow.setBackgroundResource(R.drawable.profile_stop_following_selector);
										imageViewFollowArrow.setVisibility(View.GONE);
										textView.setGravity(Gravity.CENTER);
										textView.setTextColor(Color.WHITE);
										textView.setText(R.string.profile_unfollow);
										Toast.makeText(getContext(), R.string.followed, Toast.LENGTH_SHORT).show();
									}
								}).execute();
					}
				}else{
					// Shown when the network check fails; nothing else changes.
					Toast.makeText(getContext(), R.string.no_connection_text, Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		// Runs last, after favoriteImageButton and userId are both set.
		updateHelperFavorite();
		return this;
	}

	private Activity getActivity() {
		// Assumes the view was built with an Activity context; any other context throws
		// ClassCastException.
		return (Activity)getContext();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registration is paired with unregister on detach, so the bus stops delivering to a view
		// that has left the window.
		BusProvider.getInstance().register(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Unregistering before the superclass detach stops bus events from reaching the view
		// during its teardown.
		BusProvider.getInstance().unregister(this);
		super.onDetachedFromWindow();
	}

	/**
	 * Gets the resource.
	 * 
	 * @return the resource
	 */
	public int getResource() {
		// Layout inflated by inflateView; the ids looked up in setView must exist in it.
		return R.layout.header_profile_item;
	}

	/**
	 * Update buttons.
	 */
	public void updateButtons() {
		// The button is null until setView has run, hence the check.
		if (this.sendMessageButton != null) {
			this.sendMessageButton.setClickable(true);
		}

	}
	
	private void updateHelperFavorite() {
		// The user id serves as the urn with the PEOPLE type; the setters must come before the
		// visibility and listener calls, which use them.
		getHelperFavorites().setEventUrn(userId);
		getHelperFavorites().setContext(getContext());
		getHelperFavorites().setExtendedFavoriteType(ExtendedFavoriteTypes.PEOPLE);
		getHelperFavorites().setFavoriteImageButton(favoriteImageButton);
		getHelperFavorites().setVisiblityToFavoritesButton();
		getHelperFavorites().setListenerToFavoritesButton();
	}
	
	private HelperFavorites getHelperFavorites() {
		// One helper per item, created on first use.
		if (helperFavorites == null) {
			helperFavorites = new HelperFavorites();
		}
		return helperFavorites;
	}
	
	@Subscribe
	public void onUpdateImageProfile(UpdateImageProfileBus updateImageProfileBus) {
		ImageView imageView = (ImageView) this.findViewById(R.id.item_profile_image_header);
		// The old bitmap is cleared first so the previous image is not left showing while the new
		// download runs.
		imageView.setImageBitmap(null);
		ImageDownloader.getSharedInstance().downloadUser(this.getContext(),this.user, 150, imageView);	
	}
}
