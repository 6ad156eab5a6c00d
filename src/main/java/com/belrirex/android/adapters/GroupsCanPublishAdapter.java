/*
 * Lists groups with an icon and a name, as a plain list or a spinner. In spinner mode the first
 * row shows only its name. setImageResource first shows a default icon picked by the group's share
 * type and then, when the group has a profile image URN, starts a download that replaces it, with
 * the same default as placeholder.
 */
package com.belrirex.android.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrirex.android.R;
import com.belrirex.android.api.objects.definitions.GroupTypes;
import com.belrirex.android.api.objects.groups.Group;
import com.belrirex.android.api.wrappers.events.EventsWrapper;
import com.belrirex.android.application.BelrirexApplication;
import com.belrirex.android.utils.ImageDownloader;

import java.util.List;

public class GroupsCanPublishAdapter extends BaseAdapter {

	private Context context;
	private List<Group> groups;
	private boolean isSpinner;
	private LayoutInflater inflater;
	
	public GroupsCanPublishAdapter(Context context, List<Group> group, boolean isSpinner) {
		this.context = context;
		this.groups = group;
		this.isSpinner = isSpinner;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so callers must tell groups apart by position through getItem.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null){
			convertView = inflater.inflate(R.layout.image_and_name_item_layout, parent, false);
		}
		
		Group aux_group = groups.get(position);
		
		ImageView img_group = (ImageView) convertView.findViewById(R.id.img_group);

		// The other branch makes the icon visible again because a recycled row may come from
		// position 0, where it was hidden.
		if (position == 0 && isSpinner){
			img_group.setVisibility(View.GONE);
		} else {
			img_group.setVisibility(View.VISIBLE);
			setImageResource(aux_group, img_group);
		}

		TextView txt_group = (TextView)convertView.findViewById(R.id.txt_group);
		txt_group.setText(aux_group.getname());
		
		return convertView;
	}
	
	public void setImageResource(Group group, ImageView imageView) {
		// Default image
		int itemDefaultImageResource =  R.drawable.carpeta_abierta;
		// Departments and groups get their own icons; any other share type keeps the folder icon.
		if(group.getshareGroupType() == GroupTypes.GroupTypeDepartement)
			itemDefaultImageResource = R.drawable.departments_mobile_icon;
		else if(group.getshareGroupType() == GroupTypes.GroupTypeGroup)
			itemDefaultImageResource = R.drawable.groups_mobile_icon;
		// Set before any download starts, so a recycled view does not show the previous group's
		// image while the download runs.
		imageView.setImageResource(itemDefaultImageResource);

		String groupImageUrn = group.getImageProfileUrn();
		
		// Attach icon image (asynchronous)
		if (groupImageUrn != null && groupImageUrn.length() > 0) {
			EventsWrapper eventsWrapper = new EventsWrapper(BelrirexApplication.getContext());
			String url = eventsWrapper.buildEndopoint(group.buildGroupIconAddingImageUrn());
			// With no endpoint URL no download starts and the default icon stays.
			if (url != null) {
				ImageDownloader.getSharedInstance().download(context, 
													  				     url, 
													  			         imageView, 
													  			         BitmapFactory.decodeResource(context.getResources(), itemDefaultImageResource),
													  			         false);
			}
		}
	}

}
