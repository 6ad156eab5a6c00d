/*
 * Renders a plain menu row by inflating layout_menu_item into itself, then sets its icon, title,
 * separator visibility and selection highlight. Each setter looks up its child view by id on every
 * call, and none of them cache views.
 */
package com.belrirex.android.fragments.menu.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrirex.android.R;

public class MenuItemView extends LinearLayout {
	
	/**
	 * Last icon resource applied; it starts at 0, so the first non-zero id always loads, and
	 * repeating the same id leaves the ImageView untouched.
	 */
	private int currentImageResource = 0;

	public MenuItemView(Context context) {
		super(context);
		inflate(context, R.layout.layout_menu_item, this);
	}
	
	@Override
	public void setSelected(boolean selected) {
		setBackgroundSelectedColor(selected);
		invalidate();
		requestLayout();
	}

	/**
	 * The whole view takes the highlight color; the left border turns INVISIBLE, not GONE, so it
	 * keeps its width.
	 */
	private void setBackgroundSelectedColor(boolean selected) {
		View selected_left_border = findViewById(R.id.selected_left_border);
		
		if (selected) {
			setBackgroundColor(getContext().getResources().getColor(R.color.selected_menu_item));
			selected_left_border.setVisibility(View.VISIBLE); 
		} else {
			setBackgroundColor(getContext().getResources().getColor(android. R.color.transparent));
			selected_left_border.setVisibility(View.INVISIBLE);
		}
	}

	public void setImageResource (int imageResource)
	{
		if (imageResource != currentImageResource) {
			ImageView menu_item_view_image = (ImageView) findViewById(R.id.menu_item_view_image);
			menu_item_view_image.setImageResource(imageResource);
			currentImageResource = imageResource;
		}
	}
	
	public void setTitle (String title)
	{
		TextView menu_item_view_title = (TextView) findViewById(R.id.menu_item_view_title);
		menu_item_view_title.setText(title);
		
	}
	
	//Function created to show or hide the separator below every item
	public void setVisibilityItemSeparator(boolean visibility){

		// GONE frees the separator's space, while INVISIBLE would keep it.
		LinearLayout separator_views_menu = (LinearLayout) findViewById(R.id.separator_views_menu);
		if(visibility){
			separator_views_menu.setVisibility(View.VISIBLE);
		}else{
			separator_views_menu.setVisibility(View.GONE);
		}
	}
}
