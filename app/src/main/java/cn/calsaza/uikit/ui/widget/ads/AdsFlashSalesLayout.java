/*
 * Builds a header line of title, session text and countdown over a column of ad rows, and routes
 * every tap to one OnClickCellAdListener. A tap on the header sends shopUrl, and a tap on an ad
 * sends its own link through AdImages. The caller drives the header: setCurrentHour formats the
 * session with hourFormat, which setTexts may replace. setCountdown must be called again each time
 * the remaining time changes, since the view keeps no timer of its own.
 */
package cn.calsaza.uikit.ui.widget.ads;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.ImageAdResp;

import java.util.List;
import java.util.Locale;

import app.common.DensityUtil;
import res.R;

/**
 * Flash sale cell of the home template B: the title, the current session (the hour it started),
 * the time left to the next session, and the sale's ads, three to a row. The header opens the
 * shop module's page, an ad its own link.
 */
public class AdsFlashSalesLayout extends LinearLayout {

    /**
     * Ads per row; a new row starts at every index divisible by it.
     */
    private static final int COLUMNS = 3;

    private final Context context;
    private final TextView titleView;
    private final TextView sessionView;
    private final TextView countdownView;
    private final LinearLayout adsLayout;
    /**
     * Starts as the home_flash_sale_hour string and is replaced only by a non-empty setTexts
     * value. setCurrentHour reads it at call time, so setTexts must come first for a new text to
     * apply.
     */
    private String hourFormat;
    /**
     * Null until setShopUrl is called; the header ignores taps while it is empty.
     */
    private String shopUrl;
    private OnClickCellAdListener onClickCellAdListener;

    public AdsFlashSalesLayout(Context context) {
        this(context, null);
    }

    public AdsFlashSalesLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdsFlashSalesLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setOrientation(VERTICAL);
        hourFormat = context.getString(R.string.home_flash_sale_hour);

        LinearLayout headerLayout = new LinearLayout(context);
        headerLayout.setOrientation(HORIZONTAL);
        headerLayout.setGravity(Gravity.CENTER_VERTICAL);
        int padding = DensityUtil.dp2px(context, 12);
        headerLayout.setPadding(padding, padding, padding, padding / 2);
        titleView = newText(16, 0xFF333333);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setText(R.string.home_flash_sale);
        sessionView = newText(13, 0xFFFF5722);
        countdownView = newText(13, 0xFFFFFFFF);
        // White text on an orange background sets the countdown apart from the orange session
        // text.
        countdownView.setBackgroundColor(0xFFFF5722);
        headerLayout.addView(titleView);
        LayoutParams gap = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        gap.leftMargin = padding / 2;
        headerLayout.addView(sessionView, gap);
        LayoutParams countdownParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        countdownParams.leftMargin = padding / 2;
        headerLayout.addView(countdownView, countdownParams);
        headerLayout.setOnClickListener(v -> {
            if (CommonUtil.isFastClick(headerLayout)) return;
            // Nothing is sent for a tap that CommonUtil.isFastClick flags, for an empty shopUrl or
            // when no listener is set.
            if (!TextUtils.isEmpty(shopUrl) && onClickCellAdListener != null) onClickCellAdListener.onClickCellAd(shopUrl);
        });
        addView(headerLayout);

        adsLayout = new LinearLayout(context);
        adsLayout.setOrientation(VERTICAL);
        addView(adsLayout);
        // The countdown shows 00:00:00 until the caller sets a time.
        setCountdown(0, 0, 0);
    }

    private TextView newText(int sp, int color) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        return view;
    }

    public void setOnClickCellAdListener(OnClickCellAdListener onClickCellAdListener) {
        this.onClickCellAdListener = onClickCellAdListener;
    }

    /**
     * The site's texts: the title and the session text (a format for the hour, or put after it).
     */
    public void setTexts(String title, String hourField) {
        // A null title keeps the current one, and an empty hour text keeps the current format.
        if (title != null) titleView.setText(title);
        if (!TextUtils.isEmpty(hourField)) hourFormat = hourField;
    }

    /**
     * The shop module's page, opened from the header.
     */
    public void setShopUrl(String shopUrl) {
        this.shopUrl = shopUrl;
    }

    public void setCurrentHour(int hour) {
        // A text containing % is used as a format for the hour: "%d:00" with hour 10 gives
        // "10:00". Any other text is put after the number: " session" with hour 10 gives "10
        // session".
        sessionView.setText(hourFormat.contains("%") ? String.format(Locale.getDefault(), hourFormat, hour) : hour + hourFormat);
    }

    public void setCountdown(int hours, int minutes, int seconds) {
        // Each field is padded to two digits, so 1, 5 and 9 show as 01:05:09; larger values are
        // not wrapped.
        countdownView.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds));
    }

    /**
     * The sale's ads; null or empty leaves no ads shown.
     */
    public void setAds(List<ImageAdResp> ads) {
        // Old rows are dropped on every call, so a null or empty list leaves the ad area empty.
        adsLayout.removeAllViews();
        if (ads == null) return;
        LinearLayout row = null;
        for (int i = 0; i < ads.size(); i++) {
            // With 7 ads, indices 0, 3 and 6 start rows, giving rows of 3, 3 and 1; the last lone
            // ad fills its row's width.
            if (i % COLUMNS == 0) {
                row = AdImages.newRow(context);
                adsLayout.addView(row);
            }
            ImageAdResp ad = ads.get(i);
            // Every ad is 100 dp high.
            AdImages.add(row, ad.getImgUrl(), ad.getLink(), ad.isShowAdvTag(), ad.getAdvMarkPosition(), 100, this::onAdClick);
        }
    }

    private void onAdClick(String link) {
        if (onClickCellAdListener != null) onClickCellAdListener.onClickCellAd(link);
    }

    public interface OnClickCellAdListener {
        void onClickCellAd(String url);
    }
}
