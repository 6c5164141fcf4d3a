/*
 * Shows a list of recommended businesses as HomeSectionLayout rows under a header. setBusinesses
 * turns each BusinessInfo into a Row: logo, name, a line of address and distance, and a line of
 * the full-view and video labels plus specials. Each row gets a click that reports the business
 * url, and a call action when there is a phone number. Every event goes through the one listener,
 * which is read only when the click happens, so events with no listener set are ignored.
 * Subclasses can change what a row's click or action does.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.uikit.model.BusinessInfo;

import java.util.ArrayList;
import java.util.List;

import res.R;

/**
 * Recommended local businesses of the home template A (business module): logo, name, address and
 * distance, with the full-view and video marks; a business opens or is called through the
 * listener.
 */
public class HomeARecommendBusinessLayout extends HomeSectionLayout {

    private OnClickRecommendBusinessListener onClickRecommendBusinessListener;
    /**
     * Labels for the full-view and video marks. They start from string resources and setTexts can
     * replace them; only rows built afterwards use the new labels.
     */
    private String fullView;
    private String video;

    public HomeARecommendBusinessLayout(Context context) {
        super(context);
        init();
    }

    public HomeARecommendBusinessLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HomeARecommendBusinessLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        fullView = context.getString(R.string.home_full_view);
        video = context.getString(R.string.home_video);
        // Default header: title, empty ads text, "more" label and the empty-state text.
        setHeader(context.getString(R.string.home_recommend_business), "", context.getString(R.string.home_more),
                context.getString(R.string.home_no_data));
    }

    @Override
    public String getModuleType() {
        return "business";
    }

    public void setOnClickRecommendBusinessListener(OnClickRecommendBusinessListener listener) {
        this.onClickRecommendBusinessListener = listener;
    }

    public void setTexts(String title, String viewMore, String noData, String fullViewText, String videoText) {
        // This overload passes null for the ads text.
        setTexts(title, null, viewMore, noData, fullViewText, videoText);
    }

    public void setTexts(String title, String ads, String viewMore, String noData, String fullViewText, String videoText) {
        setHeader(title, ads, viewMore, noData);
        // Empty or null texts keep the current labels instead of blanking them.
        if (!TextUtils.isEmpty(fullViewText)) fullView = fullViewText;
        if (!TextUtils.isEmpty(videoText)) video = videoText;
    }

    public void setBusinesses(List<BusinessInfo> businesses) {
        if (businesses == null) {
            // A null list hands null to setRows; an empty list hands it an empty row list.
            setRows(null);
            return;
        }
        List<Row> rows = new ArrayList<>();
        for (BusinessInfo business : businesses) {
            // A mark's label is left out (passed as null) when the business lacks that mark. The
            // click lambda captures this business, so each row reports its own url.
            Row row = new Row(business.getLogoUrl(), business.getName(), join(business.getAddress(), business.getDistance()),
                    join(business.isShowFullView() ? fullView : null, business.isShowVideo() ? video : null, business.getSpecials()),
                    () -> onBusinessClick(business));
            // The action is attached before the row is added, so the row is complete when setRows
            // receives it.
            addAction(row, business);
            rows.add(row);
        }
        setRows(rows);
    }

    /**
     * Overridable to change what a tap on a row does; by default it reports only the business url.
     */
    protected void onBusinessClick(BusinessInfo business) {
        if (onClickRecommendBusinessListener != null) onClickRecommendBusinessListener.onUrlClick(business.getUrl());
    }

    /**
     * The action on the right of a business's row: here a call when it has a phone number.
     */
    protected void addAction(Row row, BusinessInfo business) {
        // Businesses with an empty or null phone get no action.
        if (!TextUtils.isEmpty(business.getPhone())) {
            row.action(context.getString(R.string.home_call), () -> {
                if (onClickRecommendBusinessListener != null) onClickRecommendBusinessListener.onPhoneClick(business.getPhone());
            });
        }
    }

    @Override
    protected void onMoreClick(@NonNull FuncResp func) {
        if (onClickRecommendBusinessListener != null) onClickRecommendBusinessListener.onMoreClick(func);
    }

    public interface OnClickRecommendBusinessListener {
        void onMoreClick(@NonNull FuncResp func);

        void onUrlClick(String url);

        void onPhoneClick(String phone);
    }
}
