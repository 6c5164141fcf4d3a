/*
 * Shows a bold label followed by headline titles that a ViewFlipper cycles through every three
 * seconds, or a grey empty text in the same slot when there is nothing to show. setTopNews
 * rebuilds the flipper's children each time. The flipping flag remembers whether startScroll was
 * the last call, so a refill restarts the cycle on its own. Each title view passes its tap, after
 * a fast-click check, to the OnClickCityTopListener set on the layout. startScroll and stopScroll
 * may be called before or after the data arrives.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.model.TopNewsInfo;

import java.util.List;

import app.common.DensityUtil;
import res.R;

/**
 * The city headlines ticker of the home pages (news module): a label and the headline titles,
 * one at a time, flipping while started. A tap on the shown headline hands it to the listener.
 */
public class TopNewsLayout extends HomeModuleLayout {

    /**
     * Time each headline stays shown before the flipper moves to the next one, in milliseconds.
     */
    private static final int FLIP_INTERVAL_MS = 3000;

    private final Context context;
    private final ViewFlipper flipper;
    private final TextView emptyView;
    private OnClickCityTopListener onClickCityTopListener;
    /**
     * True between startScroll and stopScroll. It is kept apart from the flipper's own state
     * because the flipper is only started when it has more than one child.
     */
    private boolean flipping;

    public TopNewsLayout(Context context) {
        this(context, null);
    }

    public TopNewsLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopNewsLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 12 dp at the sides and half that, 6 dp, above and below; the same value also spaces the
        // label from the titles.
        int padding = DensityUtil.dp2px(context, 12);
        setPadding(padding, padding / 2, padding, padding / 2);

        TextView labelView = new TextView(context);
        labelView.setText(R.string.home_top_news);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        labelView.setTypeface(Typeface.DEFAULT_BOLD);
        labelView.setTextColor(0xFFFF5722);
        labelView.setPadding(0, 0, padding, 0);
        addView(labelView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        flipper = new ViewFlipper(context);
        flipper.setFlipInterval(FLIP_INTERVAL_MS);
        flipper.setInAnimation(context, android.R.anim.fade_in);
        flipper.setOutAnimation(context, android.R.anim.fade_out);
        // Width 0 with weight 1 lets the flipper take all the row width left after the label. The
        // empty text uses the same params, since only one of the two is ever visible.
        addView(flipper, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        emptyView = new TextView(context);
        emptyView.setText(R.string.home_no_data);
        emptyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        emptyView.setTextColor(0xFF999999);
        emptyView.setVisibility(GONE);
        addView(emptyView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    @Override
    public String getModuleType() {
        return "article";
    }

    public void setOnClickCityTopListener(OnClickCityTopListener onClickCityTopListener) {
        this.onClickCityTopListener = onClickCityTopListener;
    }

    /**
     * The site's texts: the empty text.
     */
    public void applySiteConfig(TextSiteConfigResp siteConfig) {
        // A null config or an empty no-data text keeps the current empty text, which starts as the
        // home_no_data string.
        if (siteConfig == null) return;
        if (!TextUtils.isEmpty(siteConfig.getTextNoData())) emptyView.setText(siteConfig.getTextNoData());
    }

    /**
     * Same as applySiteConfig.
     */
    public void setTexts(TextSiteConfigResp siteConfig) {
        applySiteConfig(siteConfig);
    }

    /**
     * The headlines to flip through; null or empty shows the empty text.
     */
    public void setTopNews(FragmentActivity activity, List<TopNewsInfo> news) {
        // Stopping and clearing first means every call starts from an empty flipper, so titles
        // from an earlier list never stay behind.
        flipper.stopFlipping();
        flipper.removeAllViews();
        // A null activity is treated like no data, since the title views are built from it.
        if (activity == null || news == null || news.isEmpty()) {
            flipper.setVisibility(GONE);
            emptyView.setVisibility(VISIBLE);
            return;
        }
        flipper.setVisibility(VISIBLE);
        emptyView.setVisibility(GONE);
        for (TopNewsInfo info : news) {
            // Null entries are skipped, so the flipper may hold fewer titles than the list has
            // entries.
            if (info == null) continue;
            TextView titleView = new TextView(activity);
            String type = info.getType();
            // A non-empty type is put in brackets before the title: type "Local" and title "Rain"
            // show as "[Local] Rain".
            titleView.setText(TextUtils.isEmpty(type) ? info.getTitle() : "[" + type + "] " + info.getTitle());
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            titleView.setTextColor(0xFF333333);
            titleView.setSingleLine(true);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            // The listener is read when the tap happens, so it can be set before or after the
            // headlines.
            titleView.setOnClickListener(v -> onNewsClick(titleView, info));
            flipper.addView(titleView);
        }
        // Restarts only if startScroll was the last call; after stopScroll the new titles stay
        // still.
        if (flipping) startScroll();
    }

    public void setNews(FragmentActivity activity, List<TopNewsInfo> news) {
        setTopNews(activity, news);
    }

    private void onNewsClick(View view, TopNewsInfo info) {
        // A tap that CommonUtil.isFastClick reports for this view is dropped, and nothing is sent
        // while no listener is set.
        if (CommonUtil.isFastClick(view)) return;
        if (onClickCityTopListener != null) onClickCityTopListener.onClickCityTop(info);
    }

    public void startScroll() {
        flipping = true;
        // With one title there is nothing to flip to. The flag is still set, so a later setTopNews
        // with more titles starts the cycle.
        if (flipper.getChildCount() > 1) flipper.startFlipping();
    }

    public void stopScroll() {
        flipping = false;
        flipper.stopFlipping();
    }

    /**
     * startFlipping and stopFlipping are other names for startScroll and stopScroll and change the
     * same flag.
     */
    public void startFlipping() {
        startScroll();
    }

    public void stopFlipping() {
        stopScroll();
    }

    public interface OnClickCityTopListener {
        void onClickCityTop(TopNewsInfo info);
    }
}
