/*
 * Puts its own listener in front of the caller's: setOnClickListener stores the caller's listener
 * and registers a wrapper that drops one click after preventNextClick and passes the rest on. A
 * long press sets a flag that ignoreSpannableClick reports, and the next ACTION_DOWN clears it.
 */
package com.belrirex.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Text with clickable spans whose own click listener can be skipped once: a span that handled a
 * tap calls preventNextClick, so the tap doesn't also click the whole view. After a long press,
 * span clicks are ignored until the next touch.
 */
public class ClickPreventableTextView extends FontableTextView {

	private boolean preventClick;
	private boolean ignoreSpannableClick;
	private OnClickListener clickListener;

	public ClickPreventableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean ignoreSpannableClick() {
		return ignoreSpannableClick;
	}

	public void preventNextClick() {
		// Stays set until a click consumes it, so a call with no click after it drops the next
		// real click.
		preventClick = true;
	}

	@Override
	public boolean performLongClick() {
		ignoreSpannableClick = true;
		return super.performLongClick();
	}

	@Override
	public boolean onTouchEvent(android.view.MotionEvent event) {
		if (event.getActionMasked() == android.view.MotionEvent.ACTION_DOWN) {
			// A new touch starts with span clicks allowed again.
			ignoreSpannableClick = false;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void setOnClickListener(OnClickListener listener) {
		clickListener = listener;
		super.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is cleared here, so each call drops only one click.
				if (preventClick) {
					preventClick = false;
				} else if (clickListener != null) {
					clickListener.onClick(v);
				}
			}
		});
	}
}
