/*
 * Lists groups for multicast selection, with one header row inserted among them. getCount adds one
 * to the group count for that header, which sits at the adapter position stored in separator.
 * getItem maps adapter positions back to list indexes around the header. Each group row shows the
 * group's name, and its icon is visible only when the group is marked as multicast-selected.
 */
package com.belrirex.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrirex.android.R;
import com.belrirex.android.api.objects.groups.Group;

import java.util.ArrayList;
import java.util.List;

public class MulticastListAdapter extends BaseAdapter {
	private List<Group> mData = new ArrayList<Group>();
	private LayoutInflater mInflater;
	private Context mContext;

	private int separator;
	
	private static final int TYPE_ITEM = 0;
	private static final int TYPE_SEPARATOR = 1;
	private static final int TYPE_MAX_COUNT = TYPE_SEPARATOR + 1;

	public MulticastListAdapter(Context context, List<Group> data, int separator) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		this.mData  = data;
		this.separator = separator;
	}

	@Override
	public int getCount() {
		return mData.size() + 1;
	}

	@Override
	public Group getItem(int position) {
		// Positions after the header are one ahead of the data index. With separator 2, positions
		// 0 and 1 give groups 0 and 1, position 2 is the header, and position 3 gives group 2.
		if (position < separator) {
			return mData.get(position);
		} else {
			return mData.get(position - 1);
		}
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
		return (position == separator) ? TYPE_SEPARATOR : TYPE_ITEM;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		int type = getItemViewType(position);

		if (convertView == null) {
			holder = new ViewHolder();
			
			switch (type) {
			case TYPE_ITEM:
				convertView = mInflater.inflate(R.layout.multicast_list_item, null);
				holder.textView = (TextView) convertView.findViewById(R.id.tvHashtag);
				holder.imageView = (ImageView) convertView.findViewById(R.id.ivShare);
				// The icon is tinted once, when the row is inflated, and recycled rows keep that
				// tint.
				holder.imageView.setColorFilter(0xff00759a);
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
			holder.textView.setText(getItem(position).getname());
			break;
		case TYPE_SEPARATOR:
			holder.textView.setText(mContext.getString(R.string.multicast));
			break;
		}
		
		// The header holder has no icon, so only group rows reach this. INVISIBLE keeps the row
		// the same size whether or not the icon shows.
		if (holder.imageView != null) {
			if (getItem(position).isMulticastSelected()) {
				holder.imageView.setVisibility(View.VISIBLE);
			} else {
				holder.imageView.setVisibility(View.INVISIBLE);
			}
		}

		return view;
	}

	public class ViewHolder {
		public TextView textView;
		public ImageView imageView;
	}
	
}
