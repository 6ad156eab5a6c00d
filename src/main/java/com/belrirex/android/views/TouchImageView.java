/*
 * Zooms by pinch and pans by drag, both by editing one Matrix that is set as the image matrix.
 * Each touch-down copies the image matrix that shows and switches to MATRIX scale type, so edits
 * start from the current picture. scale keeps the total zoom, and the detector's factors are
 * clamped so it stays between 1 and MAX_SCALE.
 */
package com.belrirex.android.views;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that a pinch zooms (1x to 4x) and a drag moves.
 */
public class TouchImageView extends ImageView {

	private static final float MAX_SCALE = 4f;

	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private float scale = 1f;
	private float lastX, lastY;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Bounds the step so the total stays in range: at scale 3, a factor of 1.5 is cut
				// to 4/3, and scale becomes 4.
				float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
				scale *= factor;
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// The first touch takes over from the original scale type without a visible jump,
			// because the matrix starts as the one already applied.
			matrix.set(getImageMatrix());
			setScaleType(ScaleType.MATRIX);
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag pans only when zoomed in and no pinch is running; the last point still
			// updates, so a later pan does not jump.
			if (!scaleDetector.isInProgress() && scale > 1f) {
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				setImageMatrix(matrix);
			}
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// When the finger at index 0 lifts, the next one is read from index 1; otherwise from
			// index 0. The next move then starts from a finger still down.
			int remaining = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(remaining);
			lastY = event.getY(remaining);
			break;
		default:
			break;
		}
		return true;
	}
}
