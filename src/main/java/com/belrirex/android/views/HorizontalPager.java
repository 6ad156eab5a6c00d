/*
 * Lays its children side by side, each measured to the pager's own size, and moves between them by
 * scrolling. onInterceptTouchEvent records where a gesture starts and the scroll offset at that
 * moment. onTouchEvent then reads both to drag the view and, on release, to pick a page.
 * snapToScreen starts a Scroller animation that computeScroll advances frame by frame.
 * currentScreen is the page shown, and onLayout restores it.
 */
package com.belrirex.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Pages of its own width side by side; a horizontal swipe moves one page and tells the listener
 * which page (0-based) shows.
 */
public class HorizontalPager extends ViewGroup {

	public interface OnScreenSwitchListener {
		void onScreenSwitched(int screen);
	}

	/**
	 * Release travel in pixels that turns a page; a quarter of it (25 px) is enough to take a drag
	 * from the children.
	 */
	private static final int SWIPE_DISTANCE = 100;

	private final Scroller scroller;
	private OnScreenSwitchListener listener;
	private int currentScreen;
	private float downX;
	private int downScroll;

	public HorizontalPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
	}

	public void setOnScreenSwitchListener(OnScreenSwitchListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		}
		// Jumps to the current page after every layout, so a size change keeps the same page in
		// view.
		scrollTo(currentScreen * width, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downScroll = getScrollX();
		}
		// Down events always pass through to the children; only a move of more than 25 px from
		// downX is taken over.
		return event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > SWIPE_DISTANCE / 4;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float dx = event.getX() - downX;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// Clamped to the pages' span: with width 480 and 3 children the maximum is 960, so
			// downScroll 480 with dx -600 gives 1080, held at 960.
			scrollTo(Math.max(0, Math.min(downScroll - (int) dx, (getChildCount() - 1) * getWidth())), 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int screen = currentScreen;
			// dx -150 moves to the next page, dx 150 to the previous one; anything from -100 to
			// 100 snaps back to the current page.
			if (dx < -SWIPE_DISTANCE) screen++;
			if (dx > SWIPE_DISTANCE) screen--;
			snapToScreen(Math.max(0, Math.min(screen, getChildCount() - 1)));
			break;
		default:
			break;
		}
		return true;
	}

	private void snapToScreen(int screen) {
		// Animates from wherever the drag left the offset to the page's offset, which may be zero
		// distance.
		scroller.startScroll(getScrollX(), 0, screen * getWidth() - getScrollX(), 0);
		invalidate();
		// The listener hears of the new page at once, before the animation ends, and only when the
		// page changed.
		if (screen != currentScreen) {
			currentScreen = screen;
			if (listener != null) listener.onScreenSwitched(screen);
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			// Keeps frames coming until computeScrollOffset reports the animation done.
			postInvalidate();
		}
	}
}
