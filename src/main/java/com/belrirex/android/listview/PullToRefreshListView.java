/*
 * Watches the raw touch stream to recognize a pull from the top. ACTION_DOWN records where the
 * finger started and whether the list was at its top, ACTION_MOVE updates the header label, and
 * ACTION_UP starts a refresh if the finger travelled far enough. refreshing blocks a second
 * refresh until onRefreshComplete is called.
 */
package com.belrirex.android.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.belrirex.android.R;

/**
 * ListView with a refresh header as its first row: pulling the list down from its top past the
 * header asks the listener to refresh, and onRefreshComplete puts the header back.
 */
public class PullToRefreshListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * Measured in pixels of MotionEvent.getY, not in dp.
	 */
	private static final int PULL_DISTANCE = 100;

	private final TextView header;
	private OnRefreshListener onRefreshListener;
	private boolean refreshing;
	private float downY;
	private boolean pullFromTop;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setPadding(0, 16, 0, 16);
		header.setText(R.string.pull_to_refresh_pull_label);
		// Not selectable and carrying no data, so taps on the header do nothing.
		addHeaderView(header, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public void onRefreshComplete() {
		refreshing = false;
		header.setText(R.string.pull_to_refresh_pull_label);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			// The header is row 0, so this is true only when the header row is at least partly on
			// screen.
			pullFromTop = getFirstVisiblePosition() == 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (pullFromTop && !refreshing) {
				// For example, a down at y 200 and a move to y 320 is 120 pixels, more than 100,
				// so the label says release.
				header.setText(event.getY() - downY > PULL_DISTANCE
						? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_pull_label);
			}
			break;
		case MotionEvent.ACTION_UP:
			// Without a listener, the pull only changes the label and nothing refreshes.
			if (pullFromTop && !refreshing && event.getY() - downY > PULL_DISTANCE && onRefreshListener != null) {
				refreshing = true;
				header.setText(R.string.pull_to_refresh_refreshing_label);
				onRefreshListener.onRefresh();
			}
			break;
		default:
			break;
		}
		// Always passed on, so the list keeps scrolling normally during a pull.
		return super.onTouchEvent(event);
	}
}
