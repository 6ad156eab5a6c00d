/*
 * Replaces Gallery's fling with a single arrow-key step.
 */
package com.belrirex.android.utils;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Gallery that a fling moves one item at a time.
 */
public class ScrollGallery extends Gallery {

	public ScrollGallery(Context context) {
		super(context);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A positive velocityX is a fling to the right, which moves to the previous item as the
		// left key does; returning true keeps Gallery's own fling from running.
		onKeyDown(velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
		return true;
	}
}
