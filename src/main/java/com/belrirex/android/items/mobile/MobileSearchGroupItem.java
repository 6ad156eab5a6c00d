package com.belrirex.android.items.mobile;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrirex.android.R;
import com.belrirex.android.api.objects.definitions.GroupTypes;
import com.belrirex.android.api.objects.groups.Group;
import com.belrirex.android.api.wrappers.events.EventsWrapper;
import com.belrirex.android.application.BelrirexApplication;
import com.belrirex.android.definitions.SearchGroupsListViewTypes;
import com.belrirex.android.utils.ImageDownloader;
import com.belrirex.android.utils.ui.UIUtils;

public class MobileSearchGroupItem extends RelativeLayout{
	private Group group; //The Group  
	
	private SearchGroupsListViewTypes groupType = null;
	
	/**
	 * Instantiates a new GroupItem
	 * Setting the Group Model
	 * 
	 * @param context the context
	 * @param group the Group
	 * @param groupType the list type the item is shown in
	 */
	public MobileSearchGroupItem (final Context context, final Group group, SearchGroupsListViewTypes groupType)
	{
		super(context);
		this.group = group;
		this.groupType = groupType;
		
		this.inflateView();
		this.setView();
	}
	
	public Group getGroup() {
		return group;
	}

	/**
	 * Inflate view.
	 */
	public void inflateView() 
	{
		//Setting the background selector.
		this.setBackgroundResource(R.drawable.list_background_selector);
		
		//Inflating the related layout resource.
		
		inflate(getContext(), R.layout.search_group_item, this);
	}
	
	/**
	 * Lets a recycled list row be rebound to a different group without inflating the layout again.
	 */
	public void updateView(Group group, SearchGroupsListViewTypes groupType){
		this.group = group;
		this.groupType = groupType;
		this.setView();
	}

	public void setView() 
	{
		this.setImageResource();

		//Setting the text for the group name TextView
		final TextView item_title = (TextView)findViewById(R.id.item_title);
		item_title.setText(this.group.getname());
		
		//Highlighting the search text in search results
		switch(groupType){
		case SEARCH_GROUPS:
		case SEARCH_DEPARTAMENTS:
			UIUtils.setYellowBackgroundToSearchText(item_title);
			break;
		default:
			break;
		}
	}
	
	public void setImageResource ()
	{
		// The local icon is set first, so a failed or missing download still shows the group or
		// department placeholder.
		int itemDefaultImageResource = R.drawable.groups_mobile_icon;
		if (this.group.getshareGroupType() == GroupTypes.GroupTypeDepartement)
			itemDefaultImageResource = R.drawable.departments_mobile_icon;
	
		ImageView imageView = (ImageView) this.findViewById(R.id.item_file_image);		
		imageView.setImageResource(itemDefaultImageResource);
		
		String imageId = this.group.getImageProfileUrn();
		if (imageId != null && imageId.length() > 0)
		{
			// A download is attempted only when the group has an image urn and an endpoint can be
			// built. The same placeholder bitmap is passed as the fallback image.
			String endpoint = new EventsWrapper(BelrirexApplication.getContext()).buildEndopoint(this.group.buildGroupIconAddingImageUrn());
			
			if (endpoint != null)
			{
				ImageDownloader.getSharedInstance().download(getContext(), endpoint, imageView, BitmapFactory.decodeResource(getResources(), itemDefaultImageResource), true);
			}
		}
	}
}
