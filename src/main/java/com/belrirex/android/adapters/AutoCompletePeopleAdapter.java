/*
 * Offers matching local contacts as auto-complete suggestions and reports a tapped row to an
 * AutoCompletePeopleAdapterListener. Typing goes through performFiltering, which records the text,
 * starts a self-repeating delayed search task if none is running, and returns whatever usersList
 * currently holds. publishResults then copies that list into the adapter. Meanwhile the task
 * searches the contacts when the text changes and refreshes usersList and the adapter directly, so
 * suggestions arrive by either path. usersList, textToSeach and mStartTime are shared between the
 * filter and the task.
 */
package com.belrirex.android.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrirex.android.R;
import com.belrirex.android.api.RequestManager;
import com.belrirex.android.api.objects.users.User;
import com.belrirex.android.api.wrappers.users.UserWrapper;
import com.belrirex.android.debug.Debugger;
import com.belrirex.android.utils.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

public class AutoCompletePeopleAdapter extends ArrayAdapter<User> implements Filterable {
	private LayoutInflater mInflater;
	private UserWrapper wrapper = null;
	private AutoCompletePeopleAdapterListener listener;
    /**
     * Created lazily by performFiltering in the same call that first posts the task, 1.5 seconds
     * before it runs, so doSearchUsers can clear it without a null check.
     */
    private List<User> usersList = null;
	private Handler mHandler;
	/**
	 * 0 means no search loop is scheduled; it is reset only in the stop branch of
	 * performFiltering.
	 */
	private long mStartTime = 0;
	
	private CharSequence textToSeach;
	private CharSequence previousTextToSeach = "";

	public AutoCompletePeopleAdapter(Context context, AutoCompletePeopleAdapterListener listener) {
		super(context, -1);
		mInflater = LayoutInflater.from(context);
		wrapper = new UserWrapper(getContext());
		RequestManager.init(getContext());
		mHandler = new Handler();
        this.listener = listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

        final User currentUser = getItem(position);

        if (convertView == null)
        {
            // Only a null convertView is inflated; a recycled row is reused, and its title, image
            // and click listener are overwritten below.
            convertView = mInflater.inflate(R.layout.people_search_row_item, parent, false);
        }

        //Set texts
        TextView item_title = (TextView) convertView.findViewById(R.id.item_title);
        item_title.setText(currentUser.getFullName());

        //Set images
        ImageView item_file_image = (ImageView) convertView.findViewById(R.id.item_file_image);
        // Loads the user's thumbnail into the row through the shared ImageDownloader.
        setImageResource(item_file_image, currentUser);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads usersList at the same position, which matches the adapter's contents
                // because publishResults and refreshAdapter both copy usersList in order. listener
                // must be non-null by the time a row is tapped.
                listener.addUserView(usersList.get(position));
                notifyDataSetInvalidated();
            }
        });

        return convertView;
	}

	public void setImageResource(ImageView userThumbnailImageView, User user) {
        ImageDownloader.getSharedInstance().downloadUser(getContext(), user, 100, userThumbnailImageView);
    }

	@Override
	public Filter getFilter() {
		Filter myFilter = new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence textWriten) {
				textToSeach = textWriten;

				if ((textWriten == null)
						|| (textWriten == " "
						&& textToSeach == previousTextToSeach)
						)
				{
					//Stop the Thread
					mHandler.removeCallbacks(mUpdateTimeTask);
					// Null text stops the repeating task and clears the flag so the next input
					// schedules it again.
					mStartTime = 0;
				}

				else if (mStartTime == 0L) {
					mStartTime = System.currentTimeMillis();
					mHandler.removeCallbacks(mUpdateTimeTask);
					mHandler.postDelayed(mUpdateTimeTask, 1500);
				}

                if(usersList == null)
                {
                    usersList = new ArrayList<User>();
                }

                FilterResults filterResults = new FilterResults();
                // Returns the shared usersList itself, so the count reflects the last completed
                // search, not textWriten.
                filterResults.values = usersList;
                filterResults.count = usersList.size();

				return filterResults;
			}

            @Override
            protected void publishResults(CharSequence contraint, FilterResults results) {
                // Replaces the adapter contents with the list from performFiltering; an empty list
                // calls notifyDataSetInvalidated instead of notifyDataSetChanged.
                clear();
                @SuppressWarnings("unchecked")
                List<User> filtered = (List<User>) results.values;
                for (User item : filtered) {
                    add(item);
                }
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                if (resultValue == null) {
                    return "";
                } else {
                    // Choosing a suggestion puts the user's full name into the text field.
                    return ((User) resultValue).getFullName();
                }
            }
        };
		return myFilter;
	}

    /**
     * Matches contacts by case-insensitive substring, so "ann" matches any full name containing
     * "Ann", "ANN" or "ann". The result replaces usersList and is pushed to the adapter at once.
     */
    private void doSearchUsers(CharSequence constraint) {
        String text = constraint.toString();

        usersList.clear();

        //Search the text in all local contacts
        List<User> localContacts = wrapper.getLocalContacts(0,0);
        for(User testUser : localContacts)
        {
            if(testUser.getFullName().toLowerCase().contains(text.toLowerCase()))
            {
                usersList.add(testUser);
            }
        }

        refreshAdapter();
    }

    /**
     * Copies usersList into the adapter in order, invalidating the data set when it is empty.
     */
    private void refreshAdapter()
    {
        clear();

        for (User user : usersList)
        {
            add(user);
        }

        if(usersList.size() > 0)
            notifyDataSetChanged();
        else
            notifyDataSetInvalidated();
    }

	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			final long start = 0;

			long millis = SystemClock.uptimeMillis() - start;
			int seconds = (int) (millis / 1000);
			int minutes = seconds / 60;
			seconds     = seconds % 60;

			// Searches only for non-null text that is not a lone space, differs from the last
			// searched value, and contains no space.
			if((textToSeach != null)
					&& (textToSeach != " ")
					&& (textToSeach != previousTextToSeach)
					&& !(String.valueOf(textToSeach).contains(" ")))
			{
				previousTextToSeach = textToSeach;
				Debugger.debug("START SEARCHING TO SERVER!");

                doSearchUsers(textToSeach);
            }

			// Reposts at the next whole second of uptime; for example 61,200 ms gives (1*60 + 1 +
			// 1) * 1000 = 62,000 ms, so the loop runs roughly once a second until removed.
			mHandler.postAtTime(this, start + (((minutes * 60L) + seconds + 1) * 1000L));
		}
	};

    /**
     * Replaces the row-click callback; rows already shown use the new one because their click
     * handlers read the field at click time.
     */
    public void setListener(AutoCompletePeopleAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * Callback invoked with the user of a tapped suggestion row.
     */
    public static interface AutoCompletePeopleAdapterListener{
        public void addUserView(User user);
    }

}
