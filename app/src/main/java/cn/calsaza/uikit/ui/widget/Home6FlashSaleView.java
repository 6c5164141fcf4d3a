/*
 * Shows a title and a countdown to the sale's end, and opens the shop module through
 * Home6Fragment.openFunc when tapped. bind sets the shop and the parsed end time and draws the
 * remaining time once. start begins a one-second self-reposting tick that keeps running while
 * started, even when the page is paused. Detaching from the window removes the tick, and attaching
 * again resumes it if start was called. setPagePause only stops the text updates; resuming
 * refreshes the text at once.
 */
package cn.calsaza.uikit.ui.widget;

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
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.uikit.ui.home.Home6Fragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import app.common.DensityUtil;
import res.R;

/**
 * Flash sale entry of the home template 6 (shop module): the title and the time left until the
 * sale ends, counting down each second once started (the text is not updated while the page is
 * paused). A tap opens the shop module in the home page.
 */
public class Home6FlashSaleView extends LinearLayout {

    private final TextView countdownView;
    /**
     * Both the fragment and the shop must be set for a tap to do anything.
     */
    private Home6Fragment fragment;
    private FuncResp shop;
    /** End of the sale in epoch milliseconds; 0 when unknown. */
    private long endTimeMillis;
    /**
     * Set by start and never cleared here, so the tick keeps reposting itself until the view is
     * detached.
     */
    private boolean started;
    private boolean pagePause;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // A tick already posted stops itself without reposting when started is false.
            if (!started) return;
            // While paused the tick still reposts, so the countdown is correct again the moment
            // the page resumes.
            if (!pagePause) showRemaining();
            postDelayed(this, 1000);
        }
    };

    public Home6FlashSaleView(Context context) {
        this(context, null);
    }

    public Home6FlashSaleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Home6FlashSaleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = DensityUtil.dp2px(context, 12);
        setPadding(padding, padding, padding, padding);
        TextView titleView = new TextView(context);
        titleView.setText(R.string.home_flash_sale);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextColor(0xFF333333);
        addView(titleView);
        countdownView = new TextView(context);
        countdownView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        countdownView.setTextColor(0xFFFFFFFF);
        countdownView.setBackgroundColor(0xFFFF5722);
        // Hidden until bind gives a positive end time.
        countdownView.setVisibility(GONE);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = padding / 2;
        addView(countdownView, params);
        setOnClickListener(v -> {
            if (CommonUtil.isFastClick(this)) return;
            if (fragment != null && shop != null) fragment.openFunc(shop, "");
        });
    }

    public void setPossessFragment(Home6Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The shop module and the sale's end time (epoch seconds or milliseconds, or
     * "yyyy-MM-dd HH:mm:ss"); without an end time no countdown is shown.
     */
    public void bind(FuncResp shop, String endTime) {
        this.shop = shop;
        // An empty or unparsable end time becomes 0, which keeps the countdown hidden.
        endTimeMillis = parseEndTime(endTime);
        showRemaining();
    }

    /**
     * Starts the countdown ticks.
     */
    public void start() {
        started = true;
        // Any pending tick is removed before posting, so calling start repeatedly never runs more
        // than one tick chain.
        removeCallbacks(tick);
        post(tick);
    }

    public void setPagePause(boolean pagePause) {
        this.pagePause = pagePause;
        if (!pagePause) showRemaining();
    }

    private void showRemaining() {
        if (endTimeMillis <= 0) {
            countdownView.setVisibility(GONE);
            return;
        }
        // Whole seconds left, never negative, so a sale that has ended shows 00:00:00.
        long left = Math.max(0, (endTimeMillis - System.currentTimeMillis()) / 1000);
        countdownView.setVisibility(VISIBLE);
        // Example: 3725 s left shows 01:02:05. Hours do not wrap at 24, so 100 hours shows
        // 100:00:00.
        countdownView.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", left / 3600, left / 60 % 60, left % 60));
    }

    static long parseEndTime(String endTime) {
        if (TextUtils.isEmpty(endTime)) return 0;
        String text = endTime.trim();
        // Only a plain digit string is read as a number; signs and decimals fall through to date
        // parsing and fail there.
        if (TextUtils.isDigitsOnly(text)) {
            try {
                long value = Long.parseLong(text);
                // Seconds until 2286, milliseconds after that many digits.
                return value < 10_000_000_000L ? value * 1000 : value;
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        try {
            // The date text is read in the device's default time zone. Text that does not start
            // with the pattern throws ParseException and counts as no end time.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (started) {
            // Resumes ticking after reattachment only if start was called before.
            removeCallbacks(tick);
            post(tick);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // started stays true, so a later reattachment resumes the countdown.
        removeCallbacks(tick);
    }
}
