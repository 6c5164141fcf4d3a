/*
 * Adds no behaviour of its own. All three constructors pass straight to ConsecutiveScrollerLayout,
 * so layouts can name this class while all scrolling and scroll reporting come from that library.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout;

/**
 * The page scroller of the home templates E and 6, the search and the message pages: its children
 * (headers, lists, a pager of lists) scroll as one continuous page, and it reports the whole
 * page's vertical scroll (setOnVerticalScrollChangeListener).
 */
public class ConsecutiveScrollView extends ConsecutiveScrollerLayout {

    public ConsecutiveScrollView(Context context) {
        super(context);
    }

    public ConsecutiveScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConsecutiveScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
