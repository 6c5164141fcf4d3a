/*
 * Lays out a horizontal bar with a city label, a weighted search view and a scan icon, and passes
 * each tap to one listener after a fast-click guard. The top padding is split into a fixed base
 * and an extra amount set later. setBackgroundAlpha only switches the text and icon colours
 * between white and dark at a threshold.
 */
package cn.calsaza.uikit.ui.widget.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.uikit.ui.widget.search.HomeDSearchView;

import app.common.DensityUtil;
import res.R;

/**
 * Title bar of the home template E, laid over the page's top: the city, the search box and the
 * scan button. It is transparent at the page's top and turns solid white as the page scrolls;
 * over a solid background its texts are dark, otherwise white.
 */
public class HomeTitleBar extends LinearLayout {

    private final TextView cityView;
    private final ImageView scanView;
    /**
     * The top padding set in the constructor, half of 12 dp. setPaddingTop adds to this value
     * rather than to the current padding, so repeated calls with 24 px always give 6 dp plus 24 px
     * instead of piling up.
     */
    private final int basePaddingTop;
    private OnClickHomeTitleBarListener listener;

    public HomeTitleBar(Context context) {
        this(context, null);
    }

    public HomeTitleBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeTitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = DensityUtil.dp2px(context, 12);
        setPadding(padding, padding / 2, padding, padding / 2);
        basePaddingTop = getPaddingTop();

        cityView = new TextView(context);
        cityView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        cityView.setMaxEms(5);
        cityView.setSingleLine(true);
        cityView.setOnClickListener(v -> {
            if (CommonUtil.isFastClick(cityView)) return;
            if (listener != null) listener.onClickCity();
        });
        addView(cityView);

        HomeDSearchView searchView = new HomeDSearchView(context);
        LayoutParams searchParams = new LayoutParams(0, DensityUtil.dp2px(context, 34), 1f);
        searchParams.leftMargin = padding;
        searchParams.rightMargin = padding;
        searchView.setOnClickListener(v -> {
            if (CommonUtil.isFastClick(searchView)) return;
            if (listener != null) listener.onClickSearch();
        });
        addView(searchView, searchParams);

        scanView = new ImageView(context);
        scanView.setImageResource(R.drawable.home_ic_scan);
        int size = DensityUtil.dp2px(context, 24);
        scanView.setOnClickListener(v -> {
            if (CommonUtil.isFastClick(scanView)) return;
            if (listener != null) listener.onClickScan();
        });
        addView(scanView, new LayoutParams(size, size));
        // Starts in the white-text state.
        setBackgroundAlpha(0);
    }

    public void setOnClickHomeTitleBarListener(OnClickHomeTitleBarListener listener) {
        this.listener = listener;
    }

    public void setCityName(String cityName) {
        cityView.setText(cityName);
    }

    /**
     * Extra top padding (the status bar's height) over the bar's own.
     */
    public void setPaddingTop(int paddingTop) {
        setPadding(getPaddingLeft(), basePaddingTop + paddingTop, getPaddingRight(), getPaddingBottom());
    }

    /**
     * How solid the background is (0-255): from half solid on, texts and icons are dark.
     */
    public void setBackgroundAlpha(int alpha) {
        // The threshold is half of 255: 127 keeps white texts and 128 switches to dark. Only the
        // city text and the scan icon tint change; the background is not touched here.
        boolean dark = alpha >= 128;
        cityView.setTextColor(dark ? 0xFF333333 : 0xFFFFFFFF);
        scanView.setColorFilter(dark ? 0xFF333333 : 0xFFFFFFFF);
    }

    public void showSolidBackground() {
        // Sets an opaque white background and then the dark colours; this is the only place the
        // bar paints its own background.
        setBackgroundColor(0xFFFFFFFF);
        setBackgroundAlpha(255);
    }

    public interface OnClickHomeTitleBarListener {
        void onClickSearch();

        void onClickCity();

        void onClickScan();
    }
}
