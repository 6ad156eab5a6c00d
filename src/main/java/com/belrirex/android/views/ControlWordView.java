/*
 * Keeps a label's visibility matched to the control it names. On attach, it finds the control
 * among its parent's descendants by labelFor and registers a pre-draw listener; before each frame,
 * that listener copies the control's visibility if it differs. The listener is removed on detach.
 */
package com.belrirex.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

/**
 * The word that tells what an image-only control does. It sits in the control's parent, names the
 * control with android:labelFor, and shows and hides with it before each frame, so the code that
 * shows or hides the control needs no line for its word.
 */
public class ControlWordView extends TextView {

	/** Looked up once the word is in its window. */
	private View control;

	private final ViewTreeObserver.OnPreDrawListener followControl = new ViewTreeObserver.OnPreDrawListener() {
		@Override
		public boolean onPreDraw() {
			// Nothing was found or nothing needs to change, so the frame draws as is.
			if (control == null || control.getVisibility() == getVisibility()) {
				return true;
			}
			setVisibility(control.getVisibility());
			// This frame was laid out with the old visibility; the next one shows the change.
			return false;
		}
	};

	public ControlWordView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The parent must be a View; with no labelFor, or no view of that id under the parent,
		// control stays null and the word keeps its own visibility.
		control = ((View) getParent()).findViewById(getLabelFor());
		getViewTreeObserver().addOnPreDrawListener(followControl);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removed from the same observer it was added to, so a detached word leaves no listener
		// behind.
		getViewTreeObserver().removeOnPreDrawListener(followControl);
		super.onDetachedFromWindow();
	}
}
