/*
 * Suggests users to mention as the user types, matching the typed text against first and last
 * names. The constructor keeps a copy of the starting users in itemsAll, which remains the full
 * set to search. The list passed in is the one the adapter displays and that clear and add
 * rewrite. nameFilter works in two steps: performFiltering collects matches into the reused
 * suggestions list while posting the progress view visible. publishResults then swaps those
 * matches into the adapter and sizes the progress view to the result count.
 */
package com.belrirex.android.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrirex.android.R;
import com.belrirex.android.api.objects.users.User;
import com.belrirex.android.debug.Debugger;
import com.belrirex.android.utils.AndroidUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Adapter for people mentions
 * 
 */
public class MentionPeopleAdapter extends ArrayAdapter<User> {

	private Context context;
	private ArrayList<User> users;
	private int textViewResourceId;
	private boolean canFilter = true;
	
	// Shown while filtering, resized to fit the results
	private RelativeLayout progress;

	public MentionPeopleAdapter(Context context, int textViewResourceId, ArrayList<User> users, RelativeLayout progress) {
		super(context, textViewResourceId, users);
		this.context = context;
		this.users = users;
		// The copy is needed because clear and add in publishResults change the users list itself,
		// which ArrayAdapter displays.
		itemsAll = (ArrayList<User>) users.clone();
		suggestions = new ArrayList<User>();
		this.textViewResourceId = textViewResourceId;
		this.progress = progress;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated on every call and convertView is ignored. The TextView itself is
		// returned, tagged with the user's app id.
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(textViewResourceId, null);
		User user = users.get(position);
		TextView txt_user = (TextView) view.findViewById(R.id.txt_row);
		txt_user.setTextColor(context.getResources().getColor(R.color.black));
		txt_user.setText(user.getFullName());
		txt_user.setTag(user.getAppId());
		return txt_user;
	}

	private ArrayList<User> itemsAll;
	private ArrayList<User> suggestions;

	// Filters users by first or last name prefix
	@SuppressLint("DefaultLocale")
	Filter nameFilter = new Filter() {
		@Override
		public String convertResultToString(Object resultValue) {
			User user = (User) resultValue;
			return user.getFullName();
		}

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {

			if (constraint != null) {
				synchronized (constraint) {
					canFilter = false;
					if (constraint != null) {
						suggestions.clear();
						((Activity) context).runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if(progress!=null) progress.setVisibility(View.VISIBLE);
							}
						});
						
						// After a 100 ms pause canFilter is set back to true, which lets the wait
						// loop below fall through.
						try {
							Thread.sleep(100L);
							canFilter = true;
						}
						catch (InterruptedException e) {
							e.printStackTrace();
						}

						while (!canFilter) {
							Debugger.debug("TimeFilterStarted", "... ESPERANDO ...");
						}

						for (User user : itemsAll) {
							// This is a case-insensitive prefix test: typing "an" matches first
							// name Ana or last name Andrade. A null last name is skipped.
							if (user.getName().toLowerCase(Locale.getDefault()).startsWith(constraint.toString().toLowerCase()) || (user.getLastName() != null && user.getLastName().toLowerCase(Locale.getDefault()).startsWith(constraint.toString().toLowerCase())))
								suggestions.add(user);
						}
						FilterResults filterResults = new FilterResults();
						filterResults.values = suggestions;
						filterResults.count = suggestions.size();
						return filterResults;
					}
				}

			}
			return new FilterResults();
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {

			synchronized (results) {
				if (results != null) {

					ArrayList<User> filteredList = (ArrayList<User>) results.values;

					// Clearing before adding means a result with count 0 leaves the adapter empty.
					MentionPeopleAdapter.this.clear();
					
					if (results.count > 0) {
						try {
							
							for (User user : filteredList) {
								if (user != null) {
									MentionPeopleAdapter.this.add(user);
								}
							}
						}
						catch (Exception ex) {
							Debugger.error(this.getClass().getName(), "An error occurred while handling mention results", ex);
						}
					}
					MentionPeopleAdapter.this.notifyDataSetChanged();
					int cuarenta = AndroidUtils.dpToPixels(getContext(), 40);
					// The height allows one 40 dp row per result plus one extra; three results
					// give 4 × 40 = 160 dp.
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (results.count + 1) * cuarenta);
					progress.setLayoutParams(layoutParams);
					progress.setVisibility(View.INVISIBLE);
				}
				else {
					progress.setVisibility(View.GONE);
					notifyDataSetInvalidated();
				}
			}
		}
	};

	@Override
	public Filter getFilter() {
		return nameFilter;
	}

}
