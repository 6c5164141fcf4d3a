/*
 * Builds a titled grid of tool names five to a row in code, first from a string-array resource and
 * later, if given, from site texts. Each tap turns the tool's name into a site-search URL and
 * passes it to the listener. The last entry is always treated as "all" and produces an empty
 * keyword. Rows are rebuilt from scratch each time the names are set.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.calsaza.function.util.CommonUtil;


import app.common.DensityUtil;
import config.HostConfig;
import res.R;

/**
 * Convenience tools of the home template A: the places people look for nearby (market, hospital,
 * bus station, ...), five to a row; a tap searches the site for that place, the last entry ("all")
 * opens the site search.
 */
public class ConvenienceToolsLayout extends LinearLayout {

    private static final int COLUMNS = 5;

    /**
     * Kept so setTools can create views again when setTexts runs after construction.
     */
    private final Context context;
    private final TextView titleView;
    private final LinearLayout toolsLayout;
    private OnClickConvenienceToolListener onClickConvenienceToolListener;

    public ConvenienceToolsLayout(Context context) {
        this(context, null);
    }

    public ConvenienceToolsLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConvenienceToolsLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setOrientation(VERTICAL);
        int padding = DensityUtil.dp2px(context, 12);
        setPadding(padding, padding, padding, padding);
        titleView = new TextView(context);
        titleView.setText(R.string.home_convenience_tools);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextColor(0xFF333333);
        addView(titleView);
        toolsLayout = new LinearLayout(context);
        toolsLayout.setOrientation(VERTICAL);
        addView(toolsLayout);
        // Defaults come from the resource array; setTexts may replace them later.
        setTools(context.getResources().getStringArray(R.array.home_convenience_tools));
    }

    public void setOnClickConvenienceToolListener(OnClickConvenienceToolListener listener) {
        this.onClickConvenienceToolListener = listener;
    }

    /**
     * The site's texts: the title and the tool names, the last one being "all".
     */
    public void setTexts(String title, String[] tools) {
        // A null argument keeps what is already shown, so the title and tools can be updated
        // separately.
        if (title != null) titleView.setText(title);
        if (tools != null) setTools(tools);
    }

    private void setTools(String[] tools) {
        // Old rows are removed first, so repeated calls do not stack grids.
        toolsLayout.removeAllViews();
        LinearLayout row = null;
        for (int i = 0; i < tools.length; i++) {
            // A new row starts at every fifth index. For example 12 names give rows of 5, 5 and 2.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(context);
                row.setOrientation(HORIZONTAL);
                toolsLayout.addView(row);
            }
            TextView toolView = new TextView(context);
            toolView.setText(tools[i]);
            toolView.setGravity(Gravity.CENTER);
            toolView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            toolView.setTextColor(0xFF666666);
            int padding = DensityUtil.dp2px(context, 10);
            toolView.setPadding(0, padding, 0, padding);
            // Chosen by position, not text: whatever the last name says, its tap sends an empty
            // keyword.
            final boolean all = i == tools.length - 1;
            final String name = tools[i];
            toolView.setOnClickListener(v -> onToolClick(toolView, all ? "" : name));
            // Zero width with weight 1 splits the row evenly among its cells.
            row.addView(toolView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        // The last row is filled up so every cell keeps the same width.
        if (row != null) {
            // An empty array leaves row null, so no filler is added. For 12 names the last row
            // gets three blank cells.
            for (int i = row.getChildCount(); i < COLUMNS; i++) {
                row.addView(new TextView(context), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            }
        }
    }

    private void onToolClick(TextView view, String keyword) {
        // No URL is built when the tap counts as a fast click or no listener is set.
        if (CommonUtil.isFastClick(view)) return;
        if (onClickConvenienceToolListener == null) return;
        // Uri.encode percent-encodes spaces and non-ASCII names so they fit in the query. The
        // "all" entry ends the URL with an empty keywords value.
        String url = HostConfig.getInstance().getBaseUrl() + "/siteSearch.html?appFullScreen&currentPageOpen=1&keywords="
                + (TextUtils.isEmpty(keyword) ? "" : Uri.encode(keyword));
        onClickConvenienceToolListener.onClickConvenienceTool(url);
    }

    public interface OnClickConvenienceToolListener {
        void onClickConvenienceTool(String url);
    }
}
