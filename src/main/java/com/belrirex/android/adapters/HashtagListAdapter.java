/*
 * Shows a hashtag list split into two sections, each under a header row, and lets the user follow
 * or unfollow tags from it. mData holds header strings and tags together: index 0 is the first
 * header and the index in separator is the second. Tags before separator are followed and get an
 * unfollow button, and tags after it get a follow button. Following calls the helper at once,
 * while unfollowing asks for confirmation first. On a successful response, followUnfollow fades
 * the row out and moves the tag across the separator.
 */
package com.belrirex.android.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.belrirex.android.R;
import com.belrirex.android.api.wrappers.ApiListener;
import com.belrirex.android.utils.HashtagsHelper;

import java.util.ArrayList;
import java.util.List;

public class HashtagListAdapter extends BaseAdapter {
	private List<String> mData = new ArrayList<String>();
	private LayoutInflater mInflater;
	private Context mContext;

	/**
	 * Index of the second header in mData; it moves by one each time a tag changes section.
	 */
	private int separator;
	
	private static final int TYPE_ITEM = 0;
	private static final int TYPE_SEPARATOR = 1;
	private static final int TYPE_MAX_COUNT = TYPE_SEPARATOR + 1;

	public HashtagListAdapter(Context context, List<String> data, int separator) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		this.mData  = data;
		this.separator = separator;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public String getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		// Both header positions use the header layout, whose holder gets no button.
		return (position == 0 || position == separator) ? TYPE_SEPARATOR : TYPE_ITEM;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		int type = getItemViewType(position);

		if (convertView == null) {
			holder = new ViewHolder();
			
			switch (type) {
			case TYPE_ITEM:
				convertView = mInflater.inflate(R.layout.hashtag_list_item, null);
				holder.textView = (TextView) convertView.findViewById(R.id.tvHashtag);
				holder.button = (Button) convertView.findViewById(R.id.btn_follow);
				break;
			case TYPE_SEPARATOR:
				convertView = mInflater.inflate(R.layout.hashtag_list_header, null);
				holder.textView = (TextView) convertView.findViewById(R.id.tvHeader);
				break;
			}			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final View view = convertView;

		switch (type) {
		case TYPE_ITEM:
			holder.textView.setText("#" + mData.get(position));
			break;
		case TYPE_SEPARATOR:
			holder.textView.setText(mData.get(position));
			break;
		}
		
		// Only item rows have a button, so headers skip this block. The button's look and listener
		// are set again on every bind, because a recycled row may have shown a tag from the other
		// section.
		if (holder.button != null) {
			if (position < separator) {
				holder.button.setBackgroundResource(R.drawable.btn_hashtag_unfollow);
				holder.button.setText(R.string.profile_unfollow);
				holder.button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
						
						builder.setMessage(mContext.getString(R.string.hashtag_unfollow_dialog));
						builder.setPositiveButton(mContext.getString(R.string.btn_accept), new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int which) {
								unfollow(position, view);
							}
							
						});
						builder.setNegativeButton(mContext.getString(R.string.btn_cancel), null);
						builder.show();
					}
				});
			} else {
				holder.button.setBackgroundResource(R.drawable.btn_hashtag_follow);
				holder.button.setText(R.string.label_btn_follow);
				holder.button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						follow(position, view);
					}
				});
			}
		}

		return convertView;
	}

	public class ViewHolder {
		public TextView textView;
		public Button button;
	}

	public void follow(final int position, final View convertView) {
		
		// The empty onFailed leaves both the list and the separator as they were.
		HashtagsHelper.subscribe(mContext, mData.get(position), new ApiListener<Boolean>(){
			@Override
			public void onResponse(Boolean result) {
				followUnfollow(position, convertView, true);
			}
			@Override
			public void onFailed(String exceptionMsg, Throwable error) {
				
			}
		});
	}

	public void unfollow(final int position, final View convertView) {
		
		HashtagsHelper.unsubscribe(mContext, mData.get(position), new ApiListener<Boolean>(){
			@Override
			public void onResponse(Boolean result) {
				followUnfollow(position, convertView, false);
			}
			@Override
			public void onFailed(String exceptionMsg, Throwable error) {
			}
		});
	}
	
	public void followUnfollow(final int position, View convertView, final boolean isFollow) {
		
		// The list changes only in onAnimationEnd, so the fading row keeps showing its tag until
		// the fade completes.
		Animation animation  = AnimationUtils.loadAnimation(mContext, R.anim.fadeout); 
		convertView.startAnimation(animation);
		
		animation.setAnimationListener(new Animation.AnimationListener(){

			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				
				// The tag is reinserted at the old separator index, which puts it just past the
				// second header once separator shifts. With [H1, a, b, H2, c] and separator 3,
				// following c removes index 4 and inserts it at 3, giving [H1, a, b, c, H2] with
				// separator 4. Unfollowing a instead gives [H1, b, H2, a, c] with separator 2.
				String st = mData.get(position);
				mData.remove(position);
				mData.add(separator, st);
				
				if (isFollow) {
					separator++;
				} else {
					separator--;
				}
				
				notifyDataSetChanged();
			}});
	}
}
