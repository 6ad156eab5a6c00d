/*
 * Menu row for downloads that inflates its layout and shows a count badge taken from the static
 * MainActivityMobile.notificationsNum when the row is built. It also repaints its own highlight
 * when selected. Title and icon are set afterwards through setTitle and setImageResource, and each
 * of these looks up its child view on every call.
 */
package com.belrirex.android.fragments.menu.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrirex.android.R;
import com.belrirex.android.activities.mobile.MainActivityMobile;

public class MenuNotificationView extends LinearLayout {

	private TextView notificationNumber;
	private RelativeLayout rlDownloads;

	public MenuNotificationView(Context context) {
		super(context);
		inflate(context, R.layout.layout_menu_download_item, this);
		this.notificationNumber = (TextView) this.findViewById(R.id.downloads_number);
		this.rlDownloads = (RelativeLayout) this.findViewById(R.id.rl_downloads_number);
		// The badge is made visible only when the count is above zero. The count is read once,
		// here, so a later change shows only in a newly built view. Concatenating with an empty
		// string turns the int into text, e.g. 3 becomes "3".
		if (MainActivityMobile.notificationsNum > 0) {
			this.rlDownloads.setVisibility(View.VISIBLE);
			this.notificationNumber.setText(MainActivityMobile.notificationsNum + "");
		}

	}

	@Override
	public void setSelected(boolean isSelected) {
		setBackgroundSelectedColor(isSelected);
		this.invalidate();
		this.requestLayout();
	}

	/**
	 * Selected rows get the selected_menu_item colour and a visible left border. Unselected rows
	 * turn transparent, and their border is set to INVISIBLE, which keeps its space so the content
	 * does not shift between states.
	 */
	private void setBackgroundSelectedColor(boolean isSelected) {
		ViewGroup menu_item_view_background = (ViewGroup) findViewById(R.id.menu_item_view_background);
		View selected_left_border = findViewById(R.id.selected_left_border);
		if (isSelected) {
			menu_item_view_background.setBackgroundColor(getContext().getResources().getColor(R.color.selected_menu_item));
			selected_left_border.setVisibility(View.VISIBLE);
		} else {
			menu_item_view_background.setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));

			selected_left_border.setVisibility(View.INVISIBLE);
		}
	}

	public void setImageResource(int imageId) {
		ImageView menu_item_view_image = (ImageView) findViewById(R.id.menu_item_view_image);
		menu_item_view_image.setImageResource(imageId);
	}

	public void setTitle(String title) {
		TextView menu_item_view_title = (TextView) findViewById(R.id.menu_item_view_title);
		menu_item_view_title.setText(title);

	}

}
