/*
 * Row kinds; RowInfo.getView picks a view class for each one.
 */
package com.belrirex.android.fragments.menu;

public enum RowTypes {
	MENU_ITEM,
	DOWNLOAD_ITEM,
	NOTIFICATION_ITEM,
	MENU_ITEM_GROUP,
	MENU_ADD_MORE_GROUPS,
	MENU_SUBITEM,
	MENU_SUBITEM_GROUP,
	MENU_LOADING;
}
