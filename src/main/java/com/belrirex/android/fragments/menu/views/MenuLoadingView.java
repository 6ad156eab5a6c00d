/*
 * Menu row that inflates the loading_row layout into itself and adds no behaviour of its own.
 */
package com.belrirex.android.fragments.menu.views;

import android.content.Context;
import android.widget.LinearLayout;

import com.belrirex.android.R;

public class MenuLoadingView extends LinearLayout {

	public MenuLoadingView(Context context) {
		super(context);
		inflate(context, R.layout.loading_row, this);
	}
}
