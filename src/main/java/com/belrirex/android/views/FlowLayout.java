/*
 * Places visible children in rows. Measuring and layout walk the children in the same order with
 * the same wrap rule, so when the layout width equals the measured width, the rows onLayout places
 * are the ones onMeasure sized. After each layout, the point just past the last child is compared
 * with the last point reported, and the listener hears only of a change. GONE children take no
 * space.
 */
package com.belrirex.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right, starting a new row when a child doesn't fit, and tells its
 * listener where the last child ends whenever that place changes.
 */
public class FlowLayout extends ViewGroup {

	public interface FlowLayoutListener {
		void onChange(int positionX, int positionY);
	}

	private FlowLayoutListener listener;
	/**
	 * -1 can never be a real end point, so the first layout always reports.
	 */
	private int endX = -1, endY = -1;

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListener(FlowLayoutListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		// With an UNSPECIFIED width there is no limit, so every child stays on one row.
		boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
		int x = 0, y = 0, rowHeight = 0, widest = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) continue;
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			// x > 0 puts a child wider than the row on a row of its own instead of leaving an
			// empty row before it. For example, with a width of 300 and three 120-wide children,
			// 0+120 fits and 120+120 fits, but 240+120 = 360 wraps the third.
			if (bounded && x > 0 && x + child.getMeasuredWidth() > width) {
				x = 0;
				y += rowHeight;
				rowHeight = 0;
			}
			x += child.getMeasuredWidth();
			widest = Math.max(widest, x);
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
		// When unbounded, the width is the widest row plus padding.
		int measuredWidth = bounded ? MeasureSpec.getSize(widthMeasureSpec) : widest + getPaddingLeft() + getPaddingRight();
		// The height is all the full rows plus the last row's height; resolveSize then applies the
		// parent's height constraint.
		setMeasuredDimension(measuredWidth, resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Right edge of the content, so x, which starts at the left padding, is compared in the
		// same coordinates.
		int width = r - l - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) continue;
			if (x > getPaddingLeft() && x + child.getMeasuredWidth() > width) {
				x = getPaddingLeft();
				y += rowHeight;
				rowHeight = 0;
			}
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
		// Reports the right edge of the last child and the top of its row; with no visible
		// children, that point is the top-left padding corner.
		if (listener != null && (x != endX || y != endY)) {
			endX = x;
			endY = y;
			listener.onChange(x, y);
		}
	}
}
