/*
 * Load-more footer whose row comes from the view_home_footer layout; setNoMoreData switches
 * between a progress circle with loading text and the no-more text alone. HomeEFooter reuses it
 * unchanged.
 */
package cn.calsaza.uikit.ui.widget.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.common.DensityUtil;
import res.R;

/**
 * Load-more footer of the home template 6 (under its news tabs): a progress circle with
 * "loading" while more can be loaded, only "no more" when the news tab has no more pages.
 */
public class LoadingTextFooter extends LinearLayout {

    private final ProgressBar progressBar;
    private final TextView textView;

    public LoadingTextFooter(Context context) {
        this(context, null);
    }

    public LoadingTextFooter(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        int padding = DensityUtil.dp2px(context, 12);
        setPadding(0, padding, 0, padding);
        // Inflates into this view itself; the layout must hold home_footer_progress and
        // home_footer_text, or the lookups below return null and setNoMoreData fails.
        LayoutInflater.from(context).inflate(R.layout.view_home_footer, this);
        progressBar = findViewById(R.id.home_footer_progress);
        textView = findViewById(R.id.home_footer_text);
        setNoMoreData(false);
    }

    public void setNoMoreData(boolean noMoreData) {
        // GONE removes the circle's space, so the no-more text is centred on its own.
        progressBar.setVisibility(noMoreData ? GONE : VISIBLE);
        textView.setText(noMoreData ? R.string.home_footer_no_more : R.string.home_footer_loading);
    }
}
