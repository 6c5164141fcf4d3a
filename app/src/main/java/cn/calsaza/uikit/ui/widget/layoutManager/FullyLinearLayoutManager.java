/*
 * Linear layout manager that always asks RecyclerView to measure it by laying out its items, and
 * that reports it never scrolls vertically.
 */
package cn.calsaza.uikit.ui.widget.layoutManager;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * LinearLayoutManager for lists placed inside a scrolling home page: the list is measured with
 * all of its items (auto-measure), and a vertical list does not scroll itself, so the page scrolls
 * it as a whole. A horizontal list still scrolls sideways.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public boolean canScrollVertically() {
        // False whatever the orientation; horizontal scrolling is not overridden, so the base
        // class still decides it.
        return false;
    }
}
