/*
 * Load-more footer that adds nothing to LoadingTextFooter: both constructors pass straight to it,
 * so the inflated layout, padding and setNoMoreData switching all come from the parent class.
 */
package cn.calsaza.uikit.ui.widget.footer;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * Load-more footer of the home template E (under its group-buy tabs): the same footer as the
 * template 6's news tabs, a progress circle with "loading" while more can be loaded, only
 * "no more" when the tab has no more pages.
 */
public class HomeEFooter extends LoadingTextFooter {

    public HomeEFooter(Context context) {
        this(context, null);
    }

    public HomeEFooter(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
