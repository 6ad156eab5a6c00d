/*
 * Stand-in for SlidingMenu (com.jeremyfeinstein.slidingmenu.lib), which no registry serves: the
 * menu (behind) view under the content (above) view, which slides right to show the menu. A drag
 * from the left margin opens it, a tap or drag on the visible content closes it.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int TOUCHMODE_MARGIN = 0;

    public interface OnOpenListener {
        void onOpen();
    }

    public interface OnCloseListener {
        void onClose();
    }

    public interface OnClosedListener {
        void onClosed();
    }

    /**
     * Every slide takes this fixed time here, while the library scales a slide's duration with its
     * distance, up to 600 ms.
     */
    private static final int ANIMATION_MS = 250;

    private final FrameLayout behind;
    private final FrameLayout above;
    private boolean menuShowing;
    private boolean slidingEnabled = true;
    private int behindOffset;
    private int shadowWidth;
    private Drawable shadow;
    private float fadeDegree;
    private final int margin;
    private boolean dragging;
    private float downX, downTranslation;
    private OnOpenListener onOpenListener;
    private OnCloseListener onCloseListener;
    private OnClosedListener onClosedListener;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        above = new FrameLayout(context);
        behind.setVisibility(INVISIBLE);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        margin = Math.round(48 * context.getResources().getDisplayMetrics().density);
        setWillNotDraw(false);
    }

    public void setContent(View view) {
        above.removeAllViews();
        above.addView(view);
    }

    public void setMenu(View view) {
        behind.removeAllViews();
        behind.addView(view);
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
    }

    public void setShadowDrawable(int resId) {
        shadow = getResources().getDrawable(resId);
    }

    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    /** Only TOUCHMODE_MARGIN, a drag from the left margin, opens the menu. */
    public void setTouchModeAbove(int mode) {
    }

    public void setBehindOffset(int offset) {
        behindOffset = offset;
        // The menu is measured and laid out at its own width, the screen's less the offset.
        ((LayoutParams) behind.getLayoutParams()).rightMargin = offset;
        requestLayout();
    }

    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
    }

    public void setOnOpenListener(OnOpenListener listener) {
        onOpenListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        onCloseListener = listener;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        onClosedListener = listener;
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void toggle() {
        if (menuShowing) {
            showContent(true);
        } else {
            showMenu(true);
        }
    }

    public void showMenu(boolean animate) {
        if (!menuShowing) {
            menuShowing = true;
            behind.setVisibility(VISIBLE);
            if (onOpenListener != null) onOpenListener.onOpen();
        }
        slideTo(getMenuWidth(), animate, null);
    }

    public void showContent(boolean animate) {
        if (menuShowing) {
            menuShowing = false;
            if (onCloseListener != null) onCloseListener.onClose();
        }
        slideTo(0, animate, new Runnable() {
            @Override
            public void run() {
                behind.setVisibility(INVISIBLE);
                if (onClosedListener != null) onClosedListener.onClosed();
            }
        });
    }

    private int getMenuWidth() {
        return Math.max(0, getWidth() - behindOffset);
    }

    private void slideTo(float x, boolean animate, Runnable end) {
        above.animate().cancel();
        if (animate && getWidth() > 0) {
            above.animate().translationX(x).setDuration(ANIMATION_MS).withEndAction(end);
        } else {
            above.setTranslationX(x);
            if (end != null) end.run();
        }
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (menuShowing) above.setTranslationX(getMenuWidth());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!slidingEnabled) return false;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downTranslation = above.getTranslationX();
            dragging = menuShowing ? downX >= downTranslation : downX <= margin;
            // A touch on the content beside the open menu belongs to the menu; a touch in the margin
            // only becomes a drag once it moves.
            return dragging && menuShowing;
        }
        return dragging && event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > margin / 4;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!slidingEnabled || !dragging) return super.onTouchEvent(event);
        float x = Math.max(0, Math.min(getMenuWidth(), downTranslation + event.getX() - downX));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                behind.setVisibility(VISIBLE);
                above.setTranslationX(x);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                boolean tap = Math.abs(event.getX() - downX) < margin / 4;
                if ((menuShowing && tap) || x < getMenuWidth() / 2) {
                    showContent(true);
                } else {
                    showMenu(true);
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float x = above.getTranslationX();
        if (x <= 0) return;
        int width = getMenuWidth();
        if (fadeDegree > 0 && width > 0) {
            int alpha = Math.round(255 * fadeDegree * (1 - x / width));
            canvas.save();
            canvas.clipRect(0, 0, x, getHeight());
            canvas.drawColor(Color.argb(alpha, 0, 0, 0));
            canvas.restore();
        }
        if (shadow != null && shadowWidth > 0) {
            shadow.setBounds(Math.round(x) - shadowWidth, 0, Math.round(x), getHeight());
            shadow.draw(canvas);
        }
    }
}
