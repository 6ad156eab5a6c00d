/*
 * The served PagerSlidingTabStrip 1.0.1 under the package name the app uses, with the one member
 * the app calls that 1.0.1 lacks.
 */
package com.astuetz.viewpager.extensions;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class PagerSlidingTabStrip extends com.astuetz.PagerSlidingTabStrip {

    public PagerSlidingTabStrip(Context context) {
        super(context);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** -1 shows every tab; n hides every tab but tab n. */
    public void setOnlyTabVisibleAtPosition(int position) {
        ViewGroup tabs = (ViewGroup) getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).setVisibility(position == -1 || position == i ? View.VISIBLE : View.GONE);
        }
    }
}
