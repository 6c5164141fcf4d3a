/*
 * Reuses the template A business rows and only redirects their events to one listener. A row tap
 * passes the business url, a map action passes the address, and the more link passes the module
 * function. Every event is dropped while no listener is set.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.uikit.model.BusinessInfo;

import res.R;

/**
 * Recommended local businesses of the home template B (business module): the rows of template A;
 * a business opens, or its address is shown on a map, through the listener.
 */
public class HomeBRecommendBusinessLayout extends HomeARecommendBusinessLayout {

    private RecommendBusinessListener recommendBusinessListener;

    public HomeBRecommendBusinessLayout(Context context) {
        super(context);
    }

    public HomeBRecommendBusinessLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeBRecommendBusinessLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnClickRecommendBusinessListener(RecommendBusinessListener listener) {
        this.recommendBusinessListener = listener;
    }

    @Override
    protected void onBusinessClick(BusinessInfo business) {
        // Overrides the superclass hook so the tap reports only the url; the listener decides how
        // to open it.
        if (recommendBusinessListener != null) recommendBusinessListener.onItemClick(business.getUrl());
    }

    @Override
    protected void addAction(Row row, BusinessInfo business) {
        // Businesses without an address get no map action, so the row's action text stays hidden.
        if (!TextUtils.isEmpty(business.getAddress())) {
            row.action(context.getString(R.string.home_map), () -> {
                // The address is read from the same business object at tap time, not copied when
                // the row is built.
                if (recommendBusinessListener != null) recommendBusinessListener.onAddressClick(business.getAddress());
            });
        }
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
