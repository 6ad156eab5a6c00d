package com.belrirex.android.api.utils.LocalBroadcast;

/**
 * Intent actions and extra keys shared by the senders and receivers of local broadcasts; both
 * sides must use the same string.
 */
public class LocalBroadcastKeys {

	/****************************************************************************
	 * ACTION BAR
	 ****************************************************************************/
	
	//Intent key to set the the right action bar button.
	public static final String LOCAL_BROADCAST_SET_ACTION_BAR_BUTTON_ACTION = "LOCAL_BROADCAST_SET_ACTION_BAR_BUTTON_ACTION";
	     
	//Arguments of the action bar.
	public static final String LOCAL_BROADCAST_ARGUMENTS_ACTION_BAR_BUTTON_ACTION = "LOCAL_BROADCAST_ARGUMENTS_ACTION_BAR_BUTTON_ACTION";
	
	//Action bar actions.
	public static final String LOCAL_BROADCAST_ARGUMENTS_ACTION_BAR_BUTTON_ACTION_BACK = "BACK";
	/**
	 * BACK and TOGGLE are the values sent under
	 * LOCAL_BROADCAST_ARGUMENTS_ACTION_BAR_BUTTON_ACTION.
	 */
	public static final String LOCAL_BROADCAST_ARGUMENTS_ACTION_BAR_BUTTON_ACTION_TOGGLE = "TOGGLE";
	
	/****************************************************************************
	 * GROUPS
	 ****************************************************************************/
	
	//Intent sent when a group is selected in the drawer.
	public static final String LOCAL_BROADCAST_GROUP_SELECTED = "LOCAL_BROADCAST_GROUP_SELECTED";
	
	//Intent argument for the group that was selected in the drawer.
	public static final String LOCAL_BROADCAST_ARGUMENTS_GROUP = "LOCAL_BROADCAST_ARGUMENTS_GROUP";
	
	
	/****************************************************************************
	 * FILE DOWNLOADS
	 ****************************************************************************/
	
	//Intent to set the number of active downloads.
	public static final String LOCAL_BROADCAST_SET_ACTIVE_DOWNLOADS = "LOCAL_BROADCAST_SET_ACTIVE_DOWNLOADS";
	
	//Intent argument for the action to do on the active downloads.
	public static final String LOCAL_BROADCAST_SET_ACTIVE_DOWNLOADS_ACTION = "LOCAL_BROADCAST_SET_ACTIVE_DOWNLOADS_ACTION";
	
	
	/****************************************************************************
     * DRAWER MENU CONTROL
     ****************************************************************************/
	
	//Intent to notify when a menu option has been selected.
    public static final String LOCAL_BROADCAST_MENU_OPTION_SELECTED = "LOCAL_BROADCAST_MENU_OPTION_SELECTED";
	
}
