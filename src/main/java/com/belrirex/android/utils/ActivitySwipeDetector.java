/*
 * Touch listener that records where a press starts and, on release, treats a horizontal move of
 * more than 100 pixels as a swipe. A left-to-right swipe calls the activity's onBackPressed; a
 * right-to-left swipe only logs.
 */
package com.belrirex.android.utils;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.belrirex.android.debug.Debugger;

public class ActivitySwipeDetector implements View.OnTouchListener {
	private Activity activity;
	private String logTag = "ActivitySwipeDetector";

	public ActivitySwipeDetector(Activity activity) {
		this.activity = activity;
	}

	private int MIN_DISTANCE = 100;
	private float downX, downY, upX, upY;

	public void onRightToLeftSwipe() {
		Debugger.debug(logTag, "RightToLeftSwipe!");
	}

	public void onLeftToRightSwipe() {
		Debugger.debug(logTag, "LeftToRightSwipe!");
		if (this.activity != null) {
			this.activity.onBackPressed();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean consumed = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			downX = event.getX();
			downY = event.getY();
		}
			break;
		case MotionEvent.ACTION_UP: {
			upX = event.getX();
			upY = event.getY();

			// Positive when the finger moved left: down at x=300 and up at x=150 gives 150, which
			// is over the threshold, so it is a right-to-left swipe. Vertical motion is not
			// checked.
			float deltaX = downX - upX;

			// HORIZONTAL SCROLL
			if (Math.abs(deltaX) > MIN_DISTANCE) {
				// left or right
				if (deltaX < 0) {
					this.onLeftToRightSwipe();
					consumed = true;
				} else if (deltaX > 0) {
					this.onRightToLeftSwipe();
					consumed = true;
				}
			}
		}
			break;
		}
		// True only for a recognised swipe; presses and short moves return false.
		return consumed;
	}
}
