/*
 * Models one side-menu row as a tree node that holds its title, row kind, display flags and child
 * rows. getSubRow and size turn a flat list position into a row by walking the children, and
 * descend into a child's own children only while that child is open. getView chooses a view class
 * from the row's RowTypes value, reuses convertView only when it is already that class, and fills
 * it from this row's fields. The open and actually_is_open flags work as a pair: the add-more view
 * compares them to play its rotation once per change, then brings them back in step.
 */
package com.belrirex.android.fragments.menu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belrirex.android.api.objects.groups.Group;
import com.belrirex.android.fragments.menu.views.MenuAddMoreItemView;
import com.belrirex.android.fragments.menu.views.MenuDownloadView;
import com.belrirex.android.fragments.menu.views.MenuGroupItemView;
import com.belrirex.android.fragments.menu.views.MenuItemView;
import com.belrirex.android.fragments.menu.views.MenuLoadingView;
import com.belrirex.android.fragments.menu.views.MenuNotificationView;
import com.belrirex.android.fragments.menu.views.MenuSubItemView;

import java.util.ArrayList;
import java.util.List;

public class RowInfo {

	private String title;
	private RowTypes type;
	private int imageResource;
	private MenuActions action;
	private Boolean open;
	/**
	 * The open state the add-more view last drew; it differs from open only between a toggle and
	 * the next redraw.
	 */
	private boolean actually_is_open;
	private Boolean closable;
	private Boolean selected;
	private Context context = null;
	private List<RowInfo> subrows = null;
	private boolean separatorVisible = true;	
	private boolean isOwner;
	private boolean isFollowed;
	private boolean isFavorite;
	/**
	 * Set only by the group constructor; the group item view uses it as its listener.
	 */
	private MenuManager menuManager;
	private Group group;
	private ImageView arrowIcon;
	
	// Group Rows
	public RowInfo(MenuActions action, RowTypes type, Context context, Group group, MenuManager menuManager) {
		this.selected = false;
		this.action = action;
		this.type = type;
		this.context = context;
		this.title = group.getname();
		this.open = false;
		this.group = group;
		this.menuManager = menuManager;
		this.closable = true;
		this.actually_is_open = false;
		this.subrows = new ArrayList<RowInfo>();
		// Falls back to false when the group has no member or the member's IsOwner is null, so a
		// null Boolean is never unboxed.
		this.isOwner = (group==null || group.getmember() == null || group.getmember().IsOwner== null) ? false : group.getmember().IsOwner;
	}

	/**
	 * For rows without a group: group stays null and menuManager is not set.
	 */
	public RowInfo(MenuActions action, RowTypes type, Context context,	String title) {
		this.selected = false;
		this.action = action;
		this.type = type;
		this.context = context;
		this.title = title;
		this.open = false;
		this.group = null;
		this.closable = true;
		this.actually_is_open = false;
		this.subrows = new ArrayList<RowInfo>();
	}
	
	public List<RowInfo> getSubRows() {
		return subrows;
	}

	public Group getGroup() {
		return group;
	}
	
	public void setGroup(Group group) {
		this.group = group;
	}

	public boolean isFollowed() {
		return isFollowed;
	}

	public void setFollowed(boolean isFollowed) {
		this.isFollowed = isFollowed;
	}

	public void setActuallyIsOpen(boolean open){
		this.actually_is_open = open;
	}
	
	public boolean actuallyIsOpen(){
		return this.actually_is_open;
	}
	
	public void addSubRow(RowInfo section) {
		this.subrows.add(section);
	}

	/**
	 * Maps a position among this row's visible descendants, depth first, to a row, or returns null
	 * when the position is past the end. Example: children A (closed) and B (open, two children)
	 * at position 2: A gives count 1, B gives count 0, and B.getSubRow(0) returns B's first child.
	 */
	public RowInfo getSubRow(int position) {
		RowInfo row = null;
		int count = position;
		for(RowInfo subrow : this.subrows)
		{
			if (count == 0) 
			{
				row = subrow;
				break;
			}
			count--;
			if (!subrow.getOpen()) {
				continue;
			}
			// The position may fall inside this open child's own visible descendants.
			row = subrow.getSubRow(count);
			if (row != null) {
				break;
			}
			// Not found inside the child, so skip all of its visible descendants before trying the
			// next sibling.
			count -= subrow.size(false);
		}
		return row;
	}

	/**
	 * Counts visible rows: 1 for this row when self is true, plus every descendant reachable
	 * through open rows. An open row with two closed children gives size(true) = 3 and size(false)
	 * = 2; a closed row gives 1 or 0.
	 */
	public int size(Boolean self) {
		int size = self ? 1 : 0;
		if (this.getOpen()) {
			for(RowInfo subrow : this.subrows)
			{
				size += subrow.size(true);
			}
		}
		return size;
	}

	public String getTitle() {
		return this.title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isSeparatorVisible() {
		return separatorVisible;
	}

	public void setSeparatorVisible(boolean separatorVisible) {
		this.separatorVisible = separatorVisible;
	}
	
	public RowTypes getType() {
		return this.type;
	}

	public int getImageResource() {
		return this.imageResource;
	}

	public void setImageResource(int imageResource) {
		this.imageResource = imageResource;
	}

	public MenuActions getAction() {
		return action;
	}

	public void setAction(MenuActions action) {
		this.action = action;
	}
	
	public Boolean getOpen() {
		return this.open;
	}

	public void setOpen(Boolean open) {
		this.open = open;
	}

	/**
	 * True once at least one child row has been added.
	 */
	public Boolean isOpenable() {
		return (this.subrows.size() > 0) ? true : false;
	}

	public void toggle() {
		// Flips only open; actually_is_open catches up when the add-more view is next bound.
		this.open = !this.open;		
	}

	public View getView(View convertView, ViewGroup parent) {
		View v = null;
		// MENU_SUBITEM and MENU_SUBITEM_GROUP share the same sub-item view.
		switch (this.getType()) {
		case MENU_ITEM:
			return getMenuItemView(convertView, parent);
			
		case DOWNLOAD_ITEM:
			return getMenuDownloadView(convertView, parent);
			
		case NOTIFICATION_ITEM:
			return getMenuNotificationView(convertView, parent);
			
		case MENU_ITEM_GROUP:
			return getMenuGroupItemView(convertView, parent);
			
		case MENU_ADD_MORE_GROUPS:
			return getMenuAddMoreItemView(convertView, parent);
			
		case MENU_SUBITEM:
			return getSubmenuItemView(convertView, parent);
			
		case MENU_SUBITEM_GROUP:
			return getSubmenuItemView(convertView, parent);
			
		case MENU_LOADING:
			return getMenuLoadingView(convertView, parent);			
		}
		return v;
	}
	
	private View getMenuNotificationView(View convertView, ViewGroup parent) {
		MenuNotificationView v = null;
		// A recycled view of another row kind fails the instanceof test and is replaced rather
		// than cast.
		if (convertView == null || !(convertView instanceof MenuNotificationView)) {
			v = new MenuNotificationView(context);
		} else {
			v = (MenuNotificationView) convertView;
		}
		v.setImageResource(this.getImageResource());
		v.setTitle(this.getTitle());
		v.setSelected(this.selected);
		return v;
	}

	private View getMenuDownloadView(View convertView, ViewGroup parent) {
		MenuDownloadView v = null;
		if (convertView == null || !(convertView instanceof MenuDownloadView)) {
			v = new MenuDownloadView(context);
		} else {
			v = (MenuDownloadView) convertView;
		}
		v.setImageResource(this.getImageResource());
		v.setTitle(this.getTitle());
		v.setSelected(this.selected);
		return v;
	}

	private View getMenuLoadingView(View convertView, ViewGroup parent) {
		MenuLoadingView v = null;
		// Nothing from this row is bound to the loading view.
		if (convertView == null || !(convertView instanceof MenuLoadingView)) {
			v = new MenuLoadingView(context);
		} else {
			v = (MenuLoadingView) convertView;
		}
		return v;
	}
	
	private View getMenuAddMoreItemView(View convertView, ViewGroup parent) {
		MenuAddMoreItemView v = null;
		if (convertView == null || !(convertView instanceof MenuAddMoreItemView)) {
			v = new MenuAddMoreItemView(this.context);
		} else {
			v = (MenuAddMoreItemView) convertView;
		}
		v.setGroup(getGroup());
		v.setIcon(this.open);
		// Rotates only for a selected row whose open state changed since the last draw, so
		// rebinding the same view does not replay the animation.
		if(selected && this.open != this.actually_is_open){
			v.rotateAnimation();
		}
		v.setTitle(this.open);
		// Records the drawn state so the next bind sees no change until toggle or setOpen changes
		// open again.
		this.actually_is_open = this.open;
		return v;
	}

	private View getMenuGroupItemView(View convertView, ViewGroup parent) {
		MenuGroupItemView v = null;
		if (convertView == null || !(convertView instanceof MenuGroupItemView)) {
			v = new MenuGroupItemView(context);
		} else {
			v = (MenuGroupItemView) convertView;
		}
		// Null for rows made with the title constructor, because only the group constructor sets
		// menuManager.
		v.setListener(menuManager);
		// A recycled view may come from a disabled row; the setters below decide what shows.
		v.enableFavoriteButton();
		v.enableFollowButton();
		v.setGroup(group);
		v.setMode(action);
		v.setOwner(isOwner);
		v.setFollowed(isFollowed);
		v.setFavorite(isFavorite);
		v.setImageResource();
		v.setTitle(this.getTitle());
		v.setSelected(this.selected);
		v.setVisibilityItemSeparator(this.isSeparatorVisible());
		// With visibility type 2 and no membership on the group, favourite and follow are
		// disabled.
		if(group.getVisibilityType()==2 && group.getmember() == null){
			v.disableFavoriteButton();
			v.disableFollowButton();
		}
		return v;
	}
	
	private View getMenuItemView(View convertView, ViewGroup parent) {
		MenuItemView v = null;
		if (convertView == null || !(convertView instanceof MenuItemView)) {
			v = new MenuItemView(context);
		} else {
			v = (MenuItemView) convertView;
		}
		v.setImageResource(this.getImageResource());
		v.setTitle(this.getTitle());
		v.setVisibilityItemSeparator(this.isSeparatorVisible());
		v.setSelected(this.selected);
		return v;
	}
	
	/**
	 * Binds only the title and the selection; icon and separator are not applied to sub-items.
	 */
	private View getSubmenuItemView(View convertView, ViewGroup parent) {
		MenuSubItemView v = null;
		if (convertView == null || !(convertView instanceof MenuSubItemView)) {
			v = new MenuSubItemView(context);
		} else {
			v = (MenuSubItemView)convertView;
		}
		v.setTitle(this.getTitle());
		v.setSelected(this.selected);
		return v;
	}
	
	public boolean isFavorite() {
		return isFavorite;
	}

	public void setFavorite(boolean isFavorite) {
		this.isFavorite = isFavorite;
	}
	
	public Boolean getSelected() {
		return this.selected;
	}

	public void setSelected(Boolean selected) {
		this.selected = selected;
	}

	public Boolean getClosable() {
		return this.closable;
	}
	
	public void setClosable(Boolean closable) {
		this.closable = closable;
	}

	public void setArrowIcon(ImageView arrowIcon){
		this.arrowIcon = arrowIcon;
	}
	
	public ImageView getArrowIcon(){
		return this.arrowIcon;
	}
}
