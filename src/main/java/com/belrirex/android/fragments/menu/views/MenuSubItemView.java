/*
 * Menu sub-row that inflates layout_menu_subitem and paints its own selection state: a coloured
 * background plus a left border. Outside code can set only its title.
 */
package com.belrirex.android.fragments.menu.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrirex.android.R;

public class MenuSubItemView extends LinearLayout {

	public MenuSubItemView(Context context) {
		super(context);
		inflate(context, R.layout.layout_menu_subitem, this);

	}

	@Override
	public void setSelected(boolean selected) {
		setBackgroundSelectedColor(selected);
		this.invalidate();
		this.requestLayout();
	}

	/**
	 * The border is hidden with INVISIBLE rather than GONE, so it still takes its width and the
	 * title stays in the same place whether the row is selected or not.
	 */
	private void setBackgroundSelectedColor(boolean isSelected) {
		ViewGroup menu_item_view_background = (ViewGroup) findViewById(R.id.menu_item_view_background);
		View selected_left_border = (View) findViewById(R.id.selected_left_border);
		if (isSelected) {
			menu_item_view_background.setBackgroundColor(getContext().getResources().getColor(R.color.selected_menu_item));
			selected_left_border.setVisibility(View.VISIBLE);

		} else {
			menu_item_view_background.setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));

			selected_left_border.setVisibility(View.INVISIBLE);

		}
	}

	public void setTitle(String title) {
		TextView menu_item_view_title = (TextView) findViewById(R.id.menu_item_view_title);
		menu_item_view_title.setText(title);
	}

}
