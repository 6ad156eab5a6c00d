/*
 * Menu section header that inflates layout_section_view, lets callers set its title, and shows or
 * hides its background block on demand.
 */
package com.belrirex.android.fragments.menu.views;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrirex.android.R;

public class SectionView extends LinearLayout {

	public SectionView(Context context) {
		super(context);
		inflate(context, R.layout.layout_section_view, this);
	}

	public void setImageResource(int imageResource) {
	}

	public void setTitle(String title) {
		TextView section_view_title = (TextView) findViewById(R.id.section_view_title);
		section_view_title.setText(title);
	}

	public void setBackgroundImageResource(int backgroundImageResource) {
	}

	/**
	 * GONE takes the background block out of layout entirely, so a hidden section uses no space.
	 * isVisible must not be null, since it is unboxed.
	 */
	public void setVisible(Boolean isVisible) {
		if (!isVisible) {
			findViewById(R.id.section_view_background).setVisibility(View.GONE);
		} else {
			findViewById(R.id.section_view_background).setVisibility(View.VISIBLE);

		}
	}
}
