/*
 * Builds the header card of a user profile screen and fills its name, contact fields, picture,
 * optional profile sections, favorite and follow controls from the values given to the
 * constructor. fillLayout binds everything only on its first call and caches the view through
 * setView; later calls return the cached view. What is shown depends on whether the profile's app
 * id matches the session user's: the owner gets a tappable picture that opens an image options
 * dialog, while anyone else gets message and follow buttons. Follow and unfollow requests run on a
 * worker thread and update the button on the UI thread afterwards.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrirex.android.R;
import com.belrirex.android.activities.mobile.MainActivityMobile;
import com.belrirex.android.api.objects.definitions.ExtendedFavoriteTypes;
import com.belrirex.android.api.objects.definitions.FollowUserType;
import com.belrirex.android.api.objects.users.ExtendedProfile;
import com.belrirex.android.api.objects.users.User;
import com.belrirex.android.api.wrappers.BaseWrapper;
import com.belrirex.android.api.wrappers.users.UserWrapper;
import com.belrirex.android.configuration.PluggableFeatures;
import com.belrirex.android.configuration.TargetConfiguration;
import com.belrirex.android.debug.Debugger;
import com.belrirex.android.dialogs.ProfileImageOptionsDialogFragment;
import com.belrirex.android.helpers.IlumnoExtendedProfileHelper;
import com.belrirex.android.items.ItemLayout;
import com.belrirex.android.session.Session;
import com.belrirex.android.utils.HelperFavorites;
import com.belrirex.android.utils.ImageDownloader;
import com.belrirex.android.utils.LauncherGeneric;
import com.belrirex.android.utils.PublishPutExtra;
import com.belrirex.android.utils.ga.GoogleAnalyticsHelper;

public class MobileHeaderProfileItem extends ItemLayout
{
	/**
	 * Supplies the app id, picture, the education, experience, skills and payload sections, and
	 * the IsFollowing flag that the follow button reads and flips.
	 */
	private User user;
	private String name;
	private String enterprise;
	private String phone1;
	private String phone2;
	private String mobile;
	private String email;
	private String web;
	/**
	 * Cast to Activity by getActivity and by the follow listener to reach runOnUiThread, so it
	 * must be an Activity or those paths throw ClassCastException.
	 */
	private Context context;
	private Button sendMessageButton;
	private FragmentManager fragmentManager;
	private ImageView favoriteImageButton;
	
	
	private HelperFavorites helperFavorites;
	
	/**
	 * Stays null when the constructor gets a null user; it is compared with the session user's
	 * AppId to decide ownership and is sent to the follow and unfollow calls.
	 */
	private String userId;
	private UserWrapper userWrapper;
	private LinearLayout linear_layout_follow;
	
	/**
	 * Only stores values and prepares collaborators; no view work happens until fillLayout.
	 */
	public MobileHeaderProfileItem(Context context, User user, String name, String enterprise, String phone1, String phone2, String mobile, String position, String email, String web, ExtendedProfile extendedProfile, boolean is_main_profile )
	{
		super(context);
		this.user = user;
		this.context = context;
		this.name = name;
		this.enterprise = enterprise;
		this.phone1 = phone1;
		this.phone2 = phone2;
		this.mobile = mobile;
		this.email = email;
		this.web = web;
		// Starting value only; the picture's click listener replaces it with the hosting
		// activity's support fragment manager before each use.
		this.fragmentManager = MainActivityMobile.getMyFragmentManager();
		
		if(user != null) userId = this.user.getAppId();
		userWrapper = new UserWrapper(context);
		
		
	}
	
	@Override
	public int getResource() 
	{
		return R.layout.header_profile_item;
	}

	@Override
	public View fillLayout(View v) 
	{
		// Binding runs once per item so listeners are attached once and a second follow listener
		// is never stacked on the same view.
		if (!hasView())
		{
			/* favorites */			
			favoriteImageButton = v.findViewById(R.id.footer_event_favorite_image_button);
			
			// Must follow the lookup above, because the helper is handed favoriteImageButton and
			// sets its visibility and listener.
			updateHelperFavorite();
			
			this.sendMessageButton = v.findViewById(R.id.item_button_sendmsg);
			final LinearLayout buttonsLayout = v.findViewById(R.id.item_linearLayout_buttons);
			
			// Setting data
			TextView emailText = v.findViewById(R.id.item_email_text);
			TextView tlf1Text = v.findViewById(R.id.item_tlf1_text);
			TextView tlf2Text = v.findViewById(R.id.item_tlf2_text);
			TextView mobileText = v.findViewById(R.id.item_mobile_text);
			TextView titleView = v.findViewById(R.id.item_name);
			TextView enterpriseText = v.findViewById(R.id.item_location_enterprise);
			TextView webText = v.findViewById(R.id.item_web_text);
			
			// A value counts as present when it is non-null, non-empty and not the literal text
			// "null"; the title is blanked rather than hidden, while the other fields below are
			// removed with GONE.
			if(name != null && name != "" && !name.equals("null")) titleView.setText(this.name);
			else titleView.setText("");

			if(enterprise != null	&& enterprise != ""	&& !enterprise.equals("null")) enterpriseText.setText(enterprise);
			else enterpriseText.setVisibility(View.GONE);
			
			if(phone1 != null && phone1 != "" && !phone1.equals("null")) tlf1Text.setText(phone1);
			else tlf1Text.setVisibility(View.GONE);
			
			if(phone2 != null && phone2 != "" && !phone2.equals("null")) tlf2Text.setText(phone2.toString());
			else tlf2Text.setVisibility(View.GONE);
						
			if(this.mobile != null && this.mobile != "" && !mobile.equals("null")) mobileText.setText(mobile);
			else mobileText.setVisibility(View.GONE);
			
			if(this.email != null && this.email != "" && !email.equals("null")) emailText.setText(email);
			else emailText.setVisibility(View.GONE);
			
			if(this.web != null && this.web != "" && !web.equals("null"))
			{
				webText.setText(this.web);
			}else webText.setVisibility(View.GONE);			
			
			// Downloading profile image
			final ImageView imageView = (ImageView) v.findViewById(R.id.item_profile_image_header);
			// Loads the picture at size 150 into imageView and returns a URL, which the owner's
			// dialog receives.
			final String imageUrl = ImageDownloader.getSharedInstance().downloadUser(getContext(), this.user, 150, imageView);
			
			// Only the profile owner gets a clickable picture.
			if(userId.equals(Session.sharedInstance().getUser().AppId))
			{
				imageView.setOnClickListener(new View.OnClickListener() 
				{	
					@Override
					public void onClick(View view)
					{
						try {
							
							GoogleAnalyticsHelper.getInstance().trackEvent(getContext(), "ProfilePeople", "click", "profilePeopleImage");
							
							// Clickability is turned off while the dialog is added;
							// executePendingTransactions makes the add happen at once, so it is
							// turned back on only after the dialog is attached.
							imageView.setClickable(false);
							
							ProfileImageOptionsDialogFragment dialog =  ProfileImageOptionsDialogFragment.newInstance(imageUrl);
							fragmentManager = ((FragmentActivity) getActivity()).getSupportFragmentManager();
							// commitAllowingStateLoss lets the dialog be added even after the
							// activity's state was saved; IllegalStateException from this block is
							// logged below instead of crashing.
							fragmentManager.beginTransaction().add(dialog, "").commitAllowingStateLoss();
							fragmentManager.executePendingTransactions();
							
							imageView.setClickable(true);
						}
						catch(IllegalStateException ise)
						{
							Debugger.error("DIALOGFRAGMENT", "-=WARNING=- Illegal State Exception launching DialogFragment: ", ise);
						}
					}                            
				});				
			}						

			//Setting listeners and hiding buttons if the logged user is the owner of the profile
			if(Session.sharedInstance().getUser().getAppId().equals(userId)) {buttonsLayout.setVisibility(View.GONE);}
			else 
			{
				// Viewers other than the owner see the message and follow buttons.
				buttonsLayout.setVisibility(View.VISIBLE);				
				this.sendMessageButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						GoogleAnalyticsHelper.getInstance().trackEvent(getContext(), "ProfilePeople", "click", "profilePeopleImage");
						// Disabled so a double tap doesn't launch two composers. It is enabled
						// again when the cached header is shown again.
						sendMessageButton.setClickable(false);
						PublishPutExtra publishPutExtra = new PublishPutExtra();
						publishPutExtra.setEXTRA_PEOPLE(user);
						publishPutExtra.setEXTRA_IS_PRIVATE(true);
						// Opens the post composer as a private post addressed to this profile's
						// user.
						LauncherGeneric.launchWriteAPost(context, publishPutExtra, 234);
					}
				});
			}
			
			// Sections are only made visible here; an exception in any of them is printed and the
			// sections after it stay as the layout left them.
			try {
				//show each profile section that is not null or empty
				if((user.Education != null && user.Education != "" && !user.Education.equals("null"))) 
				{
					LinearLayout linearLayoutEducation = v.findViewById(R.id.layout_education);
					linearLayoutEducation.setVisibility(View.VISIBLE);
					TextView textViewEducation = v.findViewById(R.id.tv_education);
					textViewEducation.setText(user.Education);
				}
				
				if((user.Experience != null && user.Experience != "" && !user.Experience.equals("null"))) 
				{
					LinearLayout linearLayoutExperience = v.findViewById(R.id.layout_experience);
					linearLayoutExperience.setVisibility(View.VISIBLE);
					TextView textViewExperience = v.findViewById(R.id.tv_experience);
					textViewExperience.setText(user.Experience);
				}
				
				if((user.Skills != null && user.Skills != "" && !user.Skills.equals("null"))) 
				{
					LinearLayout linearLayoutSkills = v.findViewById(R.id.layout_skills);
					linearLayoutSkills.setVisibility(View.VISIBLE);
					TextView textViewSkills = v.findViewById(R.id.tv_skills);
					textViewSkills.setText(user.Skills);
				}
				
				// The extended section needs both the pluggable feature switched on and a present
				// payload, which the helper formats before display.
				if(TargetConfiguration.getConfiguration().isPluggableFeatureEnabled(PluggableFeatures.ILUMNO_EXTENDED_PROFILE) && 
						(user.Payload != null && user.Payload != "" && !user.Payload.equals("null"))) 
				{
					LinearLayout linearLayoutExtendedProfile = v.findViewById(R.id.layout_ilumno_extended_profile);
					linearLayoutExtendedProfile.setVisibility(View.VISIBLE);
					TextView textViewExtendedProfile = v.findViewById(R.id.tv_ilumnoExtendedProfile);
					textViewExtendedProfile.setText(IlumnoExtendedProfileHelper.getIlumnoExtendedProfileFormatted(user.Payload));
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			
			final TextView followTextView = (TextView) v.findViewById(R.id.item_button_follow);
			this.linear_layout_follow = (LinearLayout) v.findViewById(R.id.linear_layout_follow_header);
			
			final ImageView imageViewFollowArrow = (ImageView) v.findViewById(R.id.follow_arrow_image);
			
			// Sets the starting look of the follow button from IsFollowing; the white text is set
			// only for the following state, so the other state keeps the layout's text colour
			// until a toggle sets it to black.
			if(this.user.IsFollowing)
			{	
				imageViewFollowArrow.setVisibility(View.GONE);
				linear_layout_follow.setBackgroundResource(R.drawable.profile_stop_following_selector);
				followTextView.setGravity(Gravity.CENTER);
				followTextView.setTextColor(Color.WHITE);
				followTextView.setText(R.string.profile_unfollow);

			}else
			{
				linear_layout_follow.setBackgroundResource(R.drawable.profile_send_message_selector);
				imageViewFollowArrow.setVisibility(View.VISIBLE);
				followTextView.setGravity(Gravity.CENTER);
				followTextView.setText(R.string.profile_follow);
			}
			
			linear_layout_follow.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view) 
				{
					// Without a network only a toast is shown and no request or progress dialog
					// starts.
					if(BaseWrapper.isNetworkAvailable(context))
					{
						// Indeterminate and not cancelable, so the user waits until a UI runnable
						// below dismisses it.
						final ProgressDialog pd = ProgressDialog.show(context, "", context.getString(R.string.dialog_loading), true, false);
						new Thread(new Runnable()
						{	
							@Override
							public void run() 
							{
								// The branch is chosen from the flag as it is when the worker
								// runs, and the flag is flipped only on the UI thread after the
								// request call returns; no result of the call is inspected here.
								if(user.IsFollowing)
								{
									GoogleAnalyticsHelper.getInstance().trackEvent(getContext(), "ProfilePeople", "click", "profilePeopleFollowButton");
									
									userWrapper.unfollow(userId, FollowUserType.ALL);
									((Activity) context).runOnUiThread(new Runnable()
									{	
										@Override
										public void run() 
										{
											// Flipping rather than assigning false keeps the flag
											// matched to the new look, so the next tap takes the
											// opposite branch.
											user.setIsFollowing(!user.getIsFollowing());
											linear_layout_follow.setBackgroundResource(R.drawable.profile_send_message_selector);
											imageViewFollowArrow.setVisibility(View.VISIBLE);
											followTextView.setGravity(Gravity.CENTER);
											followTextView.setTextColor(Color.BLACK);
											followTextView.setText(R.string.profile_follow);
											pd.dismiss();
											
											Toast.makeText(context,  R.string.unfollowed, Toast.LENGTH_SHORT).show();
										}
									});
								}else
								{
									GoogleAnalyticsHelper.getInstance().trackEvent(getContext(), "ProfilePeople", "click", "profilePeopleUnfollowButton");
									
									userWrapper.follow(userId, FollowUserType.ALL);
									((Activity) context).runOnUiThread(new Runnable() 
									{	
										@Override
										public void run() 
										{
											// Same pattern as the unfollow branch, ending in the
											// following look: arrow hidden, stop-following
											// background, white text.
											user.setIsFollowing(!user.getIsFollowing());
											linear_layout_follow.setBackgroundResource(R.drawable.profile_stop_following_selector);
											imageViewFollowArrow.setVisibility(View.GONE);
											followTextView.setGravity(Gravity.CENTER);
											followTextView.setTextColor(Color.WHITE);
											followTextView.setText(R.string.profile_unfollow);
											pd.dismiss();
											
											Toast.makeText(context, R.string.followed, Toast.LENGTH_SHORT).show();
										}
									});
								}
							}
						}).start();
					}
					else
						Toast.makeText(context, R.string.no_connection_text, Toast.LENGTH_SHORT).show();
				}
			});
			// Caching the view makes every later call take the branch below.
			setView(v);
		}
		else
		{
			// The view passed in is ignored on this path; the cached, already bound view is
			// returned.
			v = getView();
			sendMessageButton.setClickable(true);
		}
			
		return v;
	}

	/**
	 * The item itself ignores taps; only its child views have listeners.
	 */
	@Override
	public void onClickAction() {}

	@Override
	public void onLongClickAction()	{}

	@Override
	public void onNotClickAction() {}
	
	/**
	 * Valid only while the constructor's context is an Activity.
	 */
	private Activity getActivity()
	{
		return (Activity) context;
	}
	
	/**
	 * All four setters run before the visibility and listener calls, since those two act on the
	 * urn, context, PEOPLE type and button set here.
	 */
	private void updateHelperFavorite() {
		getHelperFavorites().setEventUrn(userId);
		getHelperFavorites().setContext(getContext());
		getHelperFavorites().setExtendedFavoriteType(ExtendedFavoriteTypes.PEOPLE);
		getHelperFavorites().setFavoriteImageButton(this.favoriteImageButton);
		
		getHelperFavorites().setVisiblityToFavoritesButton();
		getHelperFavorites().setListenerToFavoritesButton();
	}
	
	/**
	 * Created on first use and reused, so every setter call in updateHelperFavorite configures the
	 * same helper instance.
	 */
	private HelperFavorites getHelperFavorites ()
	{
		if (helperFavorites == null)
			helperFavorites = new HelperFavorites();
		return helperFavorites;
	}
	
}
