/*
 * Builds the mobile profile list as one header item that carries a user's name, organisation,
 * phones, position, email and website, plus an extended profile when that feature is enabled. The
 * constructor passes fixed false flags to the parent and keeps the main-profile flag for the
 * header item.
 */
package com.belrirex.android.model.mobile;

import android.content.Context;
import android.view.View;

import com.belrirex.android.R;
import com.belrirex.android.api.objects.users.ExtendedProfile;
import com.belrirex.android.api.objects.users.User;
import com.belrirex.android.api.wrappers.users.UserWrapper;
import com.belrirex.android.configuration.PluggableFeatures;
import com.belrirex.android.configuration.TargetConfiguration;
import com.belrirex.android.debug.Debugger;
import com.belrirex.android.items.ItemLayout;
import com.belrirex.android.items.mobile.MobileHeaderProfileItem;
import com.belrirex.android.model.ProfileListModel;

import java.util.ArrayList;
import java.util.List;

public class MobileProfileListModel extends ProfileListModel
{
	private static final long serialVersionUID = -6055586478247214313L;
	private boolean isMainProfile;
	
	public MobileProfileListModel(Context context, View v, boolean isFromActionBar, boolean is_main_profile, User user )
	{
		super(context, false, false, v, isFromActionBar, false, false, is_main_profile, user );
		isMainProfile = is_main_profile;
	}
	
	@Override
	public List<ItemLayout> generateProfileList( Context context, User user, UserWrapper userWrapper, int PROFILE_IMG_WIDTH, int PROFILE_IMG_HEIGHT )
	{
		// Stays null if reading the user fails (for example, a null user throws at the first
		// field), so callers can get null rather than an empty list.
		List<ItemLayout> auxItems = null;
		try
		{
			String userId = user.AppId;
			String name = user.Name;
			String lastname =  user.lastName;
			String phone1 =  user.Telephone1;
			String phone2 =  user.Telephone2;
			String mobile =  user.Mobile;
			String email =  user.Email;
			String website =  user.Website;
			String organizationName =  user.OrganizationName;
			String position =  user.Position;

			auxItems = new ArrayList<ItemLayout>();
			
			// For example, "Ana" and "Ruiz" give "Ana Ruiz".
			String fullname = name + " " +lastname;
			
			ExtendedProfile extendedProfile = null;
			if (TargetConfiguration.getConfiguration().isPluggableFeatureEnabled(
					PluggableFeatures.EXTENDED_PROFILES))
			{
				// The extended profile is fetched only when the feature is enabled; otherwise the
				// header gets null.
				extendedProfile = userWrapper.getExtendedProfile(userId);
			}
			
			auxItems.add( new MobileHeaderProfileItem(context, user, fullname, organizationName, phone1, phone2, mobile,  position, email, website, extendedProfile, isMainProfile));
		}
		catch( Exception e)
		{
			Debugger.debug("Warning "+ getClass() +": " + e );
		}
		
		return auxItems;
	}
	
	@Override
	protected int getNotFoundResultResource()
	{
		// The string resource that is shown when no profile is found.
		return R.string.list_no_profile;
	}
}
