/*
 * Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library): the app calls a
 * variant that no served release has (a horizontal swipe listener, and setRefreshing firing the
 * refresh listener). A view under a pull header: pulling down past the header from the top of
 * the view refreshes, setRefreshing shows the header and calls the listener, onRefreshComplete
 * hides it, and a horizontal swipe calls the swipe listener.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        PULL_FROM_START
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    public interface OnHorizontalSwipeListener {
        void onLeftToRightSwipe();

        void onRightToLeftSwipe();
    }

    /** Travel, in pixels, that counts as a pull or a swipe. */
    private static final int MIN_DISTANCE = 100;

    private final TextView header;
    private final T refreshableView;
    private OnRefreshListener<T> onRefreshListener;
    private OnHorizontalSwipeListener onHorizontalSwipeListener;
    private boolean refreshing;
    private float downX, downY;
    private boolean pullStartedAtTop;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setPadding(0, 24, 0, 24);
        header.setVisibility(GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the view shows its start, so that a pull down refreshes. */
    protected abstract boolean isReadyForPull();

    public final T getRefreshableView() {
        return refreshableView;
    }

    /** Pulling from the start, the only mode, is what this view does. */
    public final void setMode(Mode mode) {
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public final void setOnHorizontalSwipeListener(OnHorizontalSwipeListener listener) {
        onHorizontalSwipeListener = listener;
    }

    /** Shows the header and starts the refresh through the listener. */
    public final void setRefreshing(boolean doScroll) {
        // The doScroll flag is ignored here and the header just appears, while the library scrolls
        // the header into view when doScroll is true.
        if (refreshing) {
            return;
        }
        refreshing = true;
        header.setText("Loading…");
        header.setVisibility(VISIBLE);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }

    public final void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                pullStartedAtTop = isReadyForPull();
                break;
            case MotionEvent.ACTION_MOVE:
                if (pullStartedAtTop && !refreshing && event.getY() - downY > MIN_DISTANCE / 2) {
                    // The library drags the header and content down with the finger, but here the
                    // content stays put and only the header's text and visibility change.
                    header.setText(event.getY() - downY > MIN_DISTANCE ? "Release to refresh" : "Pull to refresh");
                    header.setVisibility(VISIBLE);
                }
                break;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX, dy = event.getY() - downY;
                if (pullStartedAtTop && !refreshing && dy > MIN_DISTANCE && dy > Math.abs(dx)) {
                    setRefreshing(true);
                } else if (onHorizontalSwipeListener != null && Math.abs(dx) > MIN_DISTANCE && Math.abs(dx) > Math.abs(dy)) {
                    if (dx > 0) {
                        onHorizontalSwipeListener.onLeftToRightSwipe();
                    } else {
                        onHorizontalSwipeListener.onRightToLeftSwipe();
                    }
                }
                if (!refreshing) {
                    header.setVisibility(GONE);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }
}
