/*
 * Keeps four tabs of Row lists for a HomeSectionLayout and draws only the selected tab's list.
 * Each setter turns model objects into Rows using the current label strings and stores them in its
 * tab slot. setTabRows and selectTab decide when a stored list reaches the screen. Item and phone
 * taps go to the recommend listener, and tapping the tab already shown goes to the module listener
 * with the section's URL. Data is dropped when the bound activity is finishing.
 */
package cn.calsaza.uikit.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.model.EstateHotInfo;
import cn.calsaza.uikit.model.EstateRecommendBuildingInfo;
import cn.calsaza.uikit.model.EstateRentInfo;
import cn.calsaza.uikit.model.EstateResoldInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import res.R;

/**
 * Real estate section of the home template A (house module), in four tabs: hot estates,
 * recommended buildings, resold houses and houses for rent. Items and phone numbers go to the
 * listener; the link under the list opens the house module's page through the module listener.
 */
public class EstateRecommendLayout extends HomeSectionLayout {

    private static final int TAB_HOT = 0;
    private static final int TAB_RECOMMEND = 1;
    private static final int TAB_RESOLD = 2;
    private static final int TAB_RENT = 3;

    /**
     * Four slots preset to null so set(tab, ...) works for any tab index. A null slot means that
     * tab has no data yet.
     */
    private final List<List<Row>> tabRows = new ArrayList<>(Arrays.asList(null, null, null, null));
    private FragmentActivity activity;
    private OnClickEstateRecommendListener onClickEstateRecommendListener;
    private OnClickEstateModuleListener onClickEstateModuleListener;
    private String priceNegotiate;
    private String fullView;
    private String video;
    private String monthRental;

    public EstateRecommendLayout(Context context) {
        super(context);
        init();
    }

    public EstateRecommendLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EstateRecommendLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The defaults are loaded first because the Row builders below read these fields.
        // applySiteConfig may replace them.
        priceNegotiate = context.getString(R.string.price_negotiate);
        fullView = context.getString(R.string.home_full_view);
        video = context.getString(R.string.home_video);
        monthRental = context.getString(R.string.home_month_rental);
        setHeader(context.getString(R.string.home_estate), "", context.getString(R.string.home_more),
                context.getString(R.string.home_no_data));
        setChips(Arrays.asList(context.getResources().getStringArray(R.array.home_estate_tabs)), this::selectTab);
        selectTab(TAB_HOT);
    }

    @Override
    public String getModuleType() {
        return "house";
    }

    /**
     * The page the section belongs to; data that arrives after it has finished is dropped.
     */
    public void bindActivity(FragmentActivity activity) {
        // If never bound, the activity stays null and isActivityGone() is false, so data is always
        // applied.
        this.activity = activity;
    }

    public void setOnClickEstateRecommendListener(OnClickEstateRecommendListener listener) {
        this.onClickEstateRecommendListener = listener;
    }

    public void setOnClickEstateModuleListener(OnClickEstateModuleListener listener) {
        this.onClickEstateModuleListener = listener;
    }

    public void applySiteConfig(TextSiteConfigResp siteConfig) {
        // Null header arguments are passed for the title and second line. An empty site string
        // keeps the current default. The labels are copied into Rows when they are built, so a
        // change only affects lists set afterwards.
        if (siteConfig == null) return;
        setHeader(null, null, siteConfig.getTextViewMoreHouseRes(), siteConfig.getTextNoData());
        if (!TextUtils.isEmpty(siteConfig.getTextPriceNegotiate())) priceNegotiate = siteConfig.getTextPriceNegotiate();
        if (!TextUtils.isEmpty(siteConfig.getTextFullView())) fullView = siteConfig.getTextFullView();
        if (!TextUtils.isEmpty(siteConfig.getTextVideo())) video = siteConfig.getTextVideo();
        if (!TextUtils.isEmpty(siteConfig.getTextMonthRental())) monthRental = siteConfig.getTextMonthRental();
    }

    public void setHotEstates(List<EstateHotInfo> estates) {
        if (isActivityGone()) return;
        List<Row> rows = null;
        if (estates != null) {
            rows = new ArrayList<>();
            for (EstateHotInfo info : estates) {
                rows.add(phoneAction(new Row(info.getImageUrl(), info.getTitle(),
                        join(info.getArea(), info.getSaleState(), info.hasFullView() ? fullView : null, info.hasVideo() ? video : null),
                        price(info.getPrice()), () -> onUrlClick(info.getUrl())), info.getPhone()));
            }
        }
        setTabRows(TAB_HOT, rows);
    }

    public void setRecommendBuildings(List<EstateRecommendBuildingInfo> buildings) {
        if (isActivityGone()) return;
        List<Row> rows = null;
        if (buildings != null) {
            rows = new ArrayList<>();
            for (EstateRecommendBuildingInfo info : buildings) {
                rows.add(phoneAction(new Row(info.getImageUrl(), info.getTitle(),
                        join(info.getAddress(), info.getDistance(), info.getSaleState()),
                        price(info.getUnitPrice()), () -> onUrlClick(info.getUrl())), info.getPhone()));
            }
        }
        setTabRows(TAB_RECOMMEND, rows);
    }

    public void setResoldEstates(List<EstateResoldInfo> estates) {
        if (isActivityGone()) return;
        List<Row> rows = null;
        if (estates != null) {
            rows = new ArrayList<>();
            for (EstateResoldInfo info : estates) {
                // Resold houses get no call action. Their price line joins the total price, with
                // the negotiable fallback, and the average price.
                rows.add(new Row(info.getImageUrl(), info.getTitle(),
                        join(info.getRoom(), info.getArea(), info.getCommunity()),
                        join(price(info.getTotalPrice()), info.getAveragePrice()), () -> onUrlClick(info.getUrl())));
            }
        }
        setTabRows(TAB_RESOLD, rows);
    }

    public void setRentEstates(List<EstateRentInfo> estates) {
        if (isActivityGone()) return;
        List<Row> rows = null;
        if (estates != null) {
            rows = new ArrayList<>();
            for (EstateRentInfo info : estates) {
                // An empty unit price shows the negotiable label. Any other value gets the monthly
                // suffix, so "0" becomes "0" plus that suffix, unlike price().
                String rent = TextUtils.isEmpty(info.getUnitPrice()) ? priceNegotiate : info.getUnitPrice() + monthRental;
                rows.add(new Row(info.getImageUrl(), info.getTitle(),
                        join(info.getRoom(), info.getArea(), info.getRentType(), info.getCommunity()),
                        rent, () -> onUrlClick(info.getUrl())));
            }
        }
        setTabRows(TAB_RENT, rows);
    }

    private String price(String price) {
        // For example "" and "0" both become the negotiable label, while "350" stays "350".
        return TextUtils.isEmpty(price) || "0".equals(price) ? priceNegotiate : price;
    }

    private Row phoneAction(Row row, String phone) {
        // Without a phone the row gets no call action. With one, the number is captured per row
        // for onPhoneClick.
        if (TextUtils.isEmpty(phone)) return row;
        return row.action(context.getString(R.string.home_call), () -> {
            if (onClickEstateRecommendListener != null) onClickEstateRecommendListener.onPhoneClick(phone);
        });
    }

    private void onUrlClick(String url) {
        if (onClickEstateRecommendListener != null) onClickEstateRecommendListener.onUrlClick(url);
    }

    private void setTabRows(int tab, List<Row> rows) {
        // The list is always stored but drawn only when its tab is selected. Other tabs are drawn
        // later from the stored slot by selectTab.
        tabRows.set(tab, rows);
        if (getSelectedChip() == tab) setRows(rows);
    }

    /**
     * Shows a tab's rows. Tapping the tab that is already shown opens the house module's page.
     */
    private void selectTab(int tab) {
        // Tapping the tab already shown sends the section's URL to the module listener. Nothing
        // happens without a FuncResp or a listener.
        if (getSelectedChip() == tab) {
            FuncResp func = getFunc();
            if (func != null && onClickEstateModuleListener != null) onClickEstateModuleListener.onClickEstateModule(func.getUrl());
            return;
        }
        setSelectedChip(tab);
        setRows(tabRows.get(tab));
    }

    private boolean isActivityGone() {
        Activity page = activity;
        // A null activity counts as present.
        return page != null && page.isFinishing();
    }

    @Override
    protected void onMoreClick(@NonNull FuncResp func) {
        // The "more" link uses the recommend listener, not the module listener that re-tapping a
        // tab uses.
        if (onClickEstateRecommendListener != null) onClickEstateRecommendListener.onMoreClick(func);
    }

    public interface OnClickEstateRecommendListener {
        void onMoreClick(@NonNull FuncResp func);

        void onUrlClick(String url);

        void onPhoneClick(String phone);
    }

    public interface OnClickEstateModuleListener {
        void onClickEstateModule(String url);
    }
}
