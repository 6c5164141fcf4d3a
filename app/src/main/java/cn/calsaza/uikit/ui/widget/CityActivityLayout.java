/*
 * A home-page module that shows city activities in a horizontal list with a title, an optional
 * "more" link and an empty-state text. Callers fill it through setHeader, setActivities and
 * setMoreAction, and receive taps through OnClickActivityListener. Item taps reduce to the
 * activity id. "More" taps are throttled through CommonUtil.isFastClick and carry the FuncResp
 * given to setMoreAction.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.uikit.model.CityActivity;
import cn.calsaza.uikit.ui.home.adapter.CityActivityAdapter;
import cn.calsaza.uikit.ui.widget.divider.VerticalDividerItemDecoration;
import cn.calsaza.uikit.ui.widget.layoutManager.FullyLinearLayoutManager;

import java.util.List;

import app.res.dimens.ColorRes2;
import res.IdRes;
import res.LayoutRes2;

import app.common.DensityUtil;
import app.common.DrawableUtils;

public class CityActivityLayout extends HomeModuleLayout {
    private final Context context;
    private TextView titleView;
    private TextView subtitleView;
    private TextView emptyView;
    private RecyclerView recyclerView;
    private CityActivityAdapter adapter;
    private OnClickActivityListener onClickActivityListener;

    public CityActivityLayout(Context context) {
        this(context, null);
    }

    public CityActivityLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CityActivityLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        View rootView = LayoutInflater.from(context).inflate(LayoutRes2.city_activity_layout, this);
        this.titleView = rootView.findViewById(IdRes.title_view);
        this.subtitleView = rootView.findViewById(IdRes.subtitle_view);
        this.emptyView = rootView.findViewById(IdRes.empty_view);
        this.recyclerView = rootView.findViewById(IdRes.activity_recycler_view);
        // Nested scrolling is turned off, so an enclosing scroll container drives vertical
        // scrolling; the list only scrolls sideways.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The divider paint's stroke width of 12 dp sets the gap between cards. Using it for both
        // paint and marginPaint, with showLastDivider, also puts a gap after the last card.
        paint.setStrokeWidth(DensityUtil.dip2px(context, 12.0F));
        paint.setColor(DrawableUtils.getColor(context, ColorRes2.color_divider_space));
        VerticalDividerItemDecoration verticalDividerItemDecoration = new VerticalDividerItemDecoration.Builder(context)
                .paint(paint)
                .marginPaint(paint)
                .showLastDivider(true)
                .build();
        recyclerView.addItemDecoration(verticalDividerItemDecoration);
        this.adapter = new CityActivityAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    public String getModuleType() {
        // Returns this module's fixed type key as it stands.
        return "huodong";
    }

    /**
     * Drops the adapter's type and position and passes on only the id.
     */
    private void onItemClick(int type, int position, String id) {
        if (onClickActivityListener != null) {
            onClickActivityListener.onItemClick(id);
        }
    }

    private void onMoreClick(@NonNull FuncResp funcResp, View view) {
        // Rapid repeated taps are ignored; the throttle is keyed on subtitleView, which acts as
        // the "more" link.
        if (CommonUtil.isFastClick(subtitleView)) return;
        if (onClickActivityListener != null) {
            onClickActivityListener.onMoreClick(funcResp);
        }
    }

    public void setActivities(List<CityActivity> activities) {
        // Null or empty input shows the empty text and leaves the adapter's old data in place.
        if (activities == null || activities.isEmpty()) {
            recyclerView.setVisibility(GONE);
            emptyView.setVisibility(VISIBLE);
            return;
        }
        recyclerView.setVisibility(VISIBLE);
        emptyView.setVisibility(GONE);
        adapter.setData(activities);
        // The item listener is set again on each call with the same method reference.
        adapter.setOnItemClickListener(this::onItemClick);
    }

    public void setMoreAction(FuncResp funcResp) {
        // With no action the "more" link is hidden, so it cannot be tapped.
        if (funcResp == null) {
            subtitleView.setVisibility(GONE);
            return;
        }
        subtitleView.setVisibility(VISIBLE);
        subtitleView.setOnClickListener(v -> onMoreClick(funcResp, v));
    }

    public void setHeader(String title, String moreTitle, String emptyTips, String startPrefix, String dateSuffix) {
        titleView.setText(title);
        subtitleView.setText(moreTitle);
        emptyView.setText(emptyTips);
        // The start and date labels go to the adapter for formatting each card.
        adapter.setLabels(startPrefix, dateSuffix);
    }

    public void setOnClickActivityListener(OnClickActivityListener onClickActivityListener) {
        this.onClickActivityListener = onClickActivityListener;
    }

    public interface OnClickActivityListener {
        void onMoreClick(@NonNull FuncResp funcResp);

        void onItemClick(String id);
    }
}
