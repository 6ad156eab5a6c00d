/*
 * Stand-in for the app's modified CoverFlow library, whose source can't be had: a horizontal row
 * of covers that scrolls the selected one to the centre.
 */
package fr.missingfeature;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class CoverFlowView extends HorizontalScrollView {

    private final SparseArray<CoverFlowItem> covers = new SparseArray<CoverFlowItem>();
    private final LinearLayout row;

    public CoverFlowView(Context context) {
        this(context, null);
    }

    public CoverFlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        addView(row);
    }

    public void setCoverForIndex(CoverFlowItem cover, int index) {
        covers.put(index, cover);
    }

    /** Shows covers 0 to count - 1, in order. */
    public void setNumberOfCovers(int count) {
        row.removeAllViews();
        for (int i = 0; i < count; i++) {
            CoverFlowItem cover = covers.get(i);
            if (cover != null) {
                row.addView(cover);
            }
        }
    }

    public void setSelectedCover(final int index) {
        post(new Runnable() {
            @Override
            public void run() {
                if (index < row.getChildCount()) {
                    View cover = row.getChildAt(index);
                    smoothScrollTo(cover.getLeft() + cover.getWidth() / 2 - getWidth() / 2, 0);
                }
            }
        });
    }
}
