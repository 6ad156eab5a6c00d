/*
 * Suggests hashtags for an auto-complete field from a list loaded once from the local database. It
 * does not use the normal filter results. Each call to performFiltering, which Filter runs off the
 * UI thread, records the typed text. If no search loop is running, it starts mUpdateTimeTask 1.5
 * seconds later on mHandler. That task then repeats about once per second, searches only when the
 * text differs from the last search and has no space, and refills the adapter itself. mStartTime
 * is the shared flag that keeps the loop from being scheduled twice.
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
import android.widget.TextView;

import com.belrirex.android.R;
import com.belrirex.android.api.RequestManager;
import com.belrirex.android.api.objects.hashtags.HashtagDB;
import com.belrirex.android.api.wrappers.BaseWrapper;
import com.belrirex.android.debug.Debugger;

import java.util.List;

public class AutoCompleteAdapter extends ArrayAdapter<String> implements Filterable {
	private LayoutInflater mInflater;
	private List<HashtagDB> allHashtags = null;
	private Handler mHandler;
	/**
	 * Used only as a flag: 0 means no search loop is scheduled, and any other value means
	 * mUpdateTimeTask is already reposting itself.
	 */
	private long mStartTime = 0;
	
	private CharSequence textToSeach;
	/**
	 * Text of the last search run; it starts empty so the first typed text differs from it.
	 */
	private CharSequence previousTextToSeach = "";

	public AutoCompleteAdapter(Context context) {
		super(context, -1);
		mInflater = LayoutInflater.from(context);
		RequestManager.init(getContext());
		mHandler = new Handler();
		// Fill all hashtags array
		allHashtags = BaseWrapper.getHelper().getHashtagsDao().queryForAll();

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv;

        // The row layout is expected to be a single TextView, so a recycled view that is a
        // ViewGroup cannot be reused and a fresh row is inflated.
        if (convertView == null || convertView instanceof ViewGroup) {
            tv = (TextView) mInflater.inflate(R.layout.hashtag_search_row_item, parent, false);
        } else {
            tv = (TextView) convertView;
        }

        tv.setText(getItem(position));

        return tv;
	}

	@Override
	public Filter getFilter() {
		Filter myFilter = new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence textWriten) {
				textToSeach = textWriten;

                if ((textWriten == null) ||
                        (textWriten == "#")
                        || (textWriten == " "
                        && textToSeach == previousTextToSeach)
                        )
				{
					//Stop the Thread
					mHandler.removeCallbacks(mUpdateTimeTask);
					// Null input, such as a cleared field, stops the loop and resets the flag so
					// the next typed text schedules it again.
					mStartTime = 0;
				}

				else if (mStartTime == 0L) {
					mStartTime = System.currentTimeMillis();
					mHandler.removeCallbacks(mUpdateTimeTask);
					// Removing pending callbacks first keeps only one copy of the task queued
					// before the 1.5 second delay.
					mHandler.postDelayed(mUpdateTimeTask, 1500);
				}

				// Return empty FilterResults because the list is filled by the delayed search task
				FilterResults filterResults = new FilterResults();
				return filterResults;
			}

        @Override
        protected void publishResults(CharSequence contraint, FilterResults results) {
            // Nothing to publish: the delayed search task fills the list directly
        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            if (resultValue == null) {
                return "";
            } else {
                return (String) resultValue;
            }
        }
    };
		return myFilter;
	}

    /**
     * Rebuilds the adapter from allHashtags with a case-insensitive prefix match, adding a leading
     * "#"; for example "and" matches a stored name "Android" and adds "#Android". It runs on
     * mHandler's thread, so clear, add and notifyDataSetChanged all happen there.
     */
    private void doAllSearchHashtags(CharSequence constraint) {
        Debugger.warning(getClass().getName(), "TESTING testHashtagsWrapperSearchHashtags, constraint: " + constraint);

        clear();

        for (HashtagDB hashtag : allHashtags) {
            if (hashtag.getName().toUpperCase().startsWith((constraint.toString().toUpperCase())))
                add("#" + hashtag.getName());
        }

        Debugger.warning(getClass().getName(), "Hashtags received: " + getCount());

        notifyDataSetChanged();
    }

	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			final long start = 0;

			// With start at 0 these lines split the current uptime into whole minutes and seconds;
			// for example 125,400 ms gives minutes 2 and seconds 5.
			long millis = SystemClock.uptimeMillis() - start;
			int seconds = (int) (millis / 1000);
			int minutes = seconds / 60;
			seconds     = seconds % 60;

			// Skips the search when the text is null, a lone space or "#", unchanged since the
			// last search, or contains any space.
			if((textToSeach != null)
					&& (textToSeach != " ")
					&& (textToSeach != "#")
					&& (textToSeach != previousTextToSeach)
					&& !(String.valueOf(textToSeach).contains(" ")))
			{
				previousTextToSeach = textToSeach;
				Debugger.debug("START SEARCHING TO SERVER!");
                doAllSearchHashtags(textToSeach);
			}

			// Reschedules at the next whole second of uptime: for 125,400 ms, (2*60 + 5 + 1) *
			// 1000 = 126,000 ms. The task keeps reposting itself until the stop branch in
			// performFiltering removes it.
			mHandler.postAtTime(this, start + (((minutes * 60) + seconds + 1) * 1000L));
		}
	};

}
