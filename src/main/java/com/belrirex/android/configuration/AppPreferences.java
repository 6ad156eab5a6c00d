/*
 * Stores a few sync and startup values in one private SharedPreferences file, named after this
 * class's simple name. The constructor opens that file and creates one Editor. Each setter writes
 * a single value through that shared editor and commits it straight away, so the matching getter
 * sees the value at once. Each getter reads the file and returns a default when nothing has been
 * stored yet.
 */
package com.belrirex.android.configuration;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {

	//LAST DAY USERS UPDATED
	public static final String KEY_USERS_LAST_DAY_UPDATED  = "users_last_day_updated";
	/**
	 * Returned by getLastDayUsersUpdated until a date string has been stored under
	 * KEY_USERS_LAST_DAY_UPDATED.
	 */
	public static final String LAST_DAY_DEFAULT = "2000-01-01";
	
	public static final String KEY_HASHTAGS_LAST_DAY_UPDATED = "hashtags_last_day_updated";
	public static final String KEY_IS_ALL_USERS_UPDATED = "is_all_users_updated";
	public static final String KEY_USERS_LAST_PAGE = "users_last_page";
	/**
	 * The file name comes from the class's simple name, so renaming the class makes the app read a
	 * different, empty preferences file.
	 */
	private static final String APP_SHARED_PREFS = AppPreferences.class.getSimpleName();
	public static final String KEY_USER_NAME_SAVED = "user_name_saved";
	public static final String IS_FIRST_APP_EXECUTION = "first_time_execution";
	
	private SharedPreferences _sharedPrefs;
	/**
	 * Created once in the constructor and shared by every setter; commit() writes synchronously,
	 * and each setter ignores the boolean it returns.
	 */
	private SharedPreferences.Editor _prefsEditor;
	
	public AppPreferences(Context context) {
		 this._sharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
		 this._prefsEditor = _sharedPrefs.edit();
	}
    
	public void setLastDayHashtagsUpdated(long lastDayHashtagsUpdated){
        _prefsEditor.putLong(KEY_HASHTAGS_LAST_DAY_UPDATED, lastDayHashtagsUpdated);
        _prefsEditor.commit();
	}
	public long getLastDayHashtagsUpdated(){
		// Returns 0 when this value has never been set.
		return _sharedPrefs.getLong(KEY_HASHTAGS_LAST_DAY_UPDATED, 0);
	}
	public String getLastDayUsersUpdated(){
		return _sharedPrefs.getString(KEY_USERS_LAST_DAY_UPDATED, LAST_DAY_DEFAULT);
	}
	public void setLastDayUsersUpdated(String lastDayFriendsUpdated){
        _prefsEditor.putString(KEY_USERS_LAST_DAY_UPDATED, lastDayFriendsUpdated);
        _prefsEditor.commit();
	}
	public boolean isAllUsersUpdated(){
		return _sharedPrefs.getBoolean(KEY_IS_ALL_USERS_UPDATED, false);
	}
	/**
	 * The Boolean is unboxed for putBoolean, so passing null throws before anything is written;
	 * the same holds for setFirstTimeAppExecution.
	 */
	public void setisAllUsersUpdated(Boolean allFriendsUpdated){
        _prefsEditor.putBoolean(KEY_IS_ALL_USERS_UPDATED, allFriendsUpdated);
        _prefsEditor.commit();
	}
	public int getLastPageUsers(){
		// Defaults to 1 rather than 0 when no page has been stored.
		return _sharedPrefs.getInt(KEY_USERS_LAST_PAGE, 1);
	}
	public void setLastPageUsers(int lastPageUsers){
        _prefsEditor.putInt(KEY_USERS_LAST_PAGE, lastPageUsers);
        _prefsEditor.commit();
	}
	public boolean isFirstAppExecution(){
		// Defaults to true, so a fresh install reports a first execution until
		// setFirstTimeAppExecution(false) is committed.
		return _sharedPrefs.getBoolean(IS_FIRST_APP_EXECUTION, true);
	}
	public void setFirstTimeAppExecution(Boolean firstTimeAppExecution){
        _prefsEditor.putBoolean(IS_FIRST_APP_EXECUTION, firstTimeAppExecution);
        _prefsEditor.commit();
	}
	
	public void setUserNameToSave(String UserName){
        _prefsEditor.putString(KEY_USER_NAME_SAVED, UserName);
        _prefsEditor.commit();
	}
	
	public String getUserNameSaved(){
		// Returns an empty string when no name has been saved.
		return _sharedPrefs.getString(KEY_USER_NAME_SAVED, "");
	}

}
