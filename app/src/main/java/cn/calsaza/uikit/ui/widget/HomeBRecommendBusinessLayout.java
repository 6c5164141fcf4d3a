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
 * Recommended local businesses of the home template B (business module): logo, name, address and
 * distance, with the full-view and video marks; a business opens, or its address is shown on a
 * map, through the listener.
 */
public class HomeBRecommendBusinessLayout extends HomeSectionLayout {

    private RecommendBusinessListener recommendBusinessListener;
    private String fullView;
    private String video;

    public HomeBRecommendBusinessLayout(Context context) {
        super(context);
        init();
    }

    public HomeBRecommendBusinessLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HomeBRecommendBusinessLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        fullView = context.getString(R.string.home_full_view);
        video = context.getString(R.string.home_video);
        setHeader(context.getString(R.string.home_recommend_business), "", context.getString(R.string.home_more),
                context.getString(R.string.home_no_data));
    }

    @Override
    public String getModuleType() {
        return "business";
    }

    public void setOnClickRecommendBusinessListener(RecommendBusinessListener listener) {
        this.recommendBusinessListener = listener;
    }

    public void setTexts(String title, String ads, String viewMore, String noData, String fullViewText, String videoText) {
        setHeader(title, ads, viewMore, noData);
        if (!TextUtils.isEmpty(fullViewText)) fullView = fullViewText;
        if (!TextUtils.isEmpty(videoText)) video = videoText;
    }

    public void setBusinesses(List<BusinessInfo> businesses) {
        if (businesses == null) {
            setRows(null);
            return;
        }
        List<Row> rows = new ArrayList<>();
        for (BusinessInfo business : businesses) {
            Row row = new Row(business.getLogoUrl(), business.getName(), join(business.getAddress(), business.getDistance()),
                    join(business.isShowFullView() ? fullView : null, business.isShowVideo() ? video : null, business.getSpecials()),
                    () -> {
                        if (recommendBusinessListener != null) recommendBusinessListener.onItemClick(business.getUrl());
                    });
            if (!TextUtils.isEmpty(business.getAddress())) {
                row.action(context.getString(R.string.home_map), () -> {
                    if (recommendBusinessListener != null) recommendBusinessListener.onAddressClick(business.getAddress());
                });
            }
            rows.add(row);
        }
        setRows(rows);
    }

    @Override
    protected void onMoreClick(@NonNull FuncResp func) {
        if (recommendBusinessListener != null) recommendBusinessListener.onMoreClick(func);
    }

    public interface RecommendBusinessListener {
        void onMoreClick(@NonNull FuncResp func);

        void onItemClick(String url);

        void onAddressClick(String address);
    }
}
