/*
 * A home-page module that shows resold items in a two-column grid with a title, a "more" button
 * and an empty-state text. Callers fill it through setHeader, setResolds and setMoreAction. Item
 * taps pass the whole CityResold to OnClickCityResoldListener, and "more" taps pass the FuncResp
 * after a fast-click check.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.uikit.model.CityResold;
import cn.calsaza.uikit.ui.home.adapter.CityResoldAdapter;
import cn.calsaza.uikit.ui.widget.divider.HorizontalDividerItemDecoration;
import cn.calsaza.uikit.ui.widget.divider.VerticalDividerItemDecoration;

import java.util.List;

import app.res.dimens.ColorRes2;
import res.IdRes;
import res.LayoutRes2;

import app.common.PaintFactory;

public class CityResoldLayout extends HomeModuleLayout {
    private final Context context;
    private RecyclerView recyclerView;
    private CityResoldAdapter adapter;
    private TextView moreButton;
    private TextView emptyView;
    private TextView titleView;
    private OnClickCityResoldListener onClickCityResoldListener;

    public CityResoldLayout(Context context) {
        this(context, null);
    }

    public CityResoldLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CityResoldLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        View rootView = LayoutInflater.from(context).inflate(LayoutRes2.city_resold_layout, this);
        this.recyclerView = rootView.findViewById(IdRes.resold_recycler_view);
        // Nested scrolling is off, so the enclosing page scrolls; setHasFixedSize tells
        // RecyclerView that data changes do not change its own size.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        // Vertical dividers of width 16 separate the two columns, and horizontal dividers of width
        // 20 separate rows. alignWith lines the row dividers up with the column gaps, and
        // showLastDivider adds a gap after the last column and row.
        VerticalDividerItemDecoration vItemDecoration = new VerticalDividerItemDecoration.Builder(context)
                .paint(PaintFactory.createColorResPaint(context, ColorRes2.color_divider_space, 16.0F))
                .showLastDivider(true)
                .build();
        HorizontalDividerItemDecoration hItemDecoration = new HorizontalDividerItemDecoration.Builder(context)
                .paint(PaintFactory.createColorResPaint(context, ColorRes2.color_divider_space, 20.0F))
                .alignWith(vItemDecoration)
                .showLastDivider(true)
                .build();
        recyclerView.addItemDecoration(vItemDecoration);
        recyclerView.addItemDecoration(hItemDecoration);
        this.adapter = new CityResoldAdapter(context);
        recyclerView.setAdapter(adapter);
        this.moreButton = rootView.findViewById(IdRes.more_button);
        this.emptyView = rootView.findViewById(IdRes.empty_view);
        this.titleView = rootView.findViewById(IdRes.resold_title_view);
    }

    public String getModuleType() {
        // Returns the same module type, "info", as ClassifiedInfoLayout.
        return "info";
    }

    /**
     * Type and position from the adapter are ignored; only the item reaches the listener.
     */
    private void onItemClick(int type, int position, CityResold cityResold) {
        if (onClickCityResoldListener != null) {
            onClickCityResoldListener.onItemClick(cityResold);
        }
    }

    private void onMoreClick(@NonNull FuncResp funcResp, View view) {
        // Throttled on moreButton, so a double tap sends only one onMoreClick.
        if (CommonUtil.isFastClick(moreButton)) return;
        if (onClickCityResoldListener != null) {
            onClickCityResoldListener.onMoreClick(funcResp);
        }
    }

    public void setResolds(List<CityResold> resolds) {
        // Null or empty input swaps to the empty text and leaves the adapter's previous data
        // untouched.
        if (resolds == null || resolds.isEmpty()) {
            recyclerView.setVisibility(GONE);
            emptyView.setVisibility(VISIBLE);
            return;
        }
        recyclerView.setVisibility(VISIBLE);
        emptyView.setVisibility(GONE);
        adapter.setData(resolds);
        adapter.setOnItemClickListener(this::onItemClick);
    }

    public void setMoreAction(FuncResp funcResp) {
        // A null action hides the button; otherwise it is shown and its click handler is replaced.
        if (funcResp == null) {
            moreButton.setVisibility(GONE);
            return;
        }
        moreButton.setVisibility(VISIBLE);
        moreButton.setOnClickListener(view -> {
            onMoreClick(funcResp, view);
        });
    }

    public void setHeader(String title, String emptyTips, String moreAction, String availableDays) {
        titleView.setText(title);
        emptyView.setText(emptyTips);
        moreButton.setText(moreAction);
        // availableDays becomes the adapter's label for each item.
        adapter.setLabel(availableDays);
    }

    public void setOnClickCityResoldListener(OnClickCityResoldListener onClickCityResoldListener) {
        this.onClickCityResoldListener = onClickCityResoldListener;
    }

    public interface OnClickCityResoldListener {
        void onMoreClick(@NonNull FuncResp funcResp);

        void onItemClick(@NonNull CityResold cityResold);
    }
}
