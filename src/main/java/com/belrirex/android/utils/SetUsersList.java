/*
 * Downloads the user list page by page through a chain of AsyncTasks, keeping the next page number
 * in AppPreferences. Each task fetches 50 users and starts a successor. When a page comes back
 * null or empty, the chain stops, stores today's date as yyyy-MM-dd and sets the all-users-updated
 * flag.
 */
package com.belrirex.android.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.belrirex.android.api.objects.users.User;
import com.belrirex.android.api.wrappers.users.UserWrapper;
import com.belrirex.android.configuration.AppPreferences;
import com.belrirex.android.debug.Debugger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class SetUsersList extends AsyncTask<Void, Void, Boolean> {

	private Context context;
	private AppPreferences _appPreferences;
	private UserWrapper userWrapper;
	private int page;
	List<User> aux;

	public SetUsersList(Context context, AppPreferences _appPreferences) {
		this._appPreferences = _appPreferences;
		this.context = context;

		Debugger.debug("users", "** EMPIEZA LA DESCARGA **");
		this.userWrapper = new UserWrapper(context);
		this.page = _appPreferences.getLastPageUsers();

		Debugger.debug("users", "PAGE ---> " + page);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		this.aux = userWrapper.getUsers(page, 50);
		// The next page is saved before onPostExecute starts the successor, which reads it in its
		// constructor. For example, page 3 is fetched, 4 is saved, and the next task fetches page
		// 4.
		this._appPreferences.setLastPageUsers(++page);
		return null;
	}

	@Override
	protected void onPostExecute(Boolean param) {

		if (aux == null || aux.size() == 0) {
			Debugger.debug("users", "DESCARGA FINALIZADA!!!!");
			Calendar c = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			this._appPreferences.setLastDayUsersUpdated(sdf.format(c.getTime()));
			this._appPreferences.setisAllUsersUpdated(true);
			Debugger.debug("users", "ULTIMO D\ufffdA DE LA DESCARGA --> " + sdf.format(c.getTime()));
		} else {
			new SetUsersList(context, _appPreferences).execute();
		}
	}
}
