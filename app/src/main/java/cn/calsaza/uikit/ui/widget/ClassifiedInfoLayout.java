/*
 * A home-page module that lists classified info items vertically, separated by 1 dp lines, with
 * price and location headers, a "more" button and an empty-state text. Callers fill it through
 * setHeader, setInfos and setMoreAction. Item taps pass the CityResold to OnClickInfoListener, and
 * "more" taps pass the stored FuncResp after a fast-click check.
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
import cn.calsaza.uikit.model.CityResold;
import cn.calsaza.uikit.ui.home.adapter.ClassifiedInfoAdapter;
import cn.calsaza.uikit.ui.widget.divider.HorizontalDividerItemDecoration;
import cn.calsaza.uikit.ui.widget.layoutManager.FullyLinearLayoutManager;

import java.util.List;

import app.res.dimens.ColorRes2;
import res.IdRes;
import res.LayoutRes2;

import app.common.DensityUtil;
import app.common.DrawableUtils;

public class ClassifiedInfoLayout extends HomeModuleLayout {
    private final Context context;
    private TextView locationView;
    private TextView moreButton;
    private TextView priceView;
    private TextView emptyView;
    private RecyclerView recyclerView;
    private ClassifiedInfoAdapter adapter;
    private ClassifiedInfoLayout.OnClickInfoListener onClickInfoListener;

    public ClassifiedInfoLayout(Context context) {
        this(context, null);
    }

    public ClassifiedInfoLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassifiedInfoLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        View rootView = LayoutInflater.from(context).inflate(LayoutRes2.info_classified_layout, this);
        this.emptyView = rootView.findViewById(IdRes.empty_view);
        this.moreButton = rootView.findViewById(IdRes.more_button);
        this.priceView = rootView.findViewById(IdRes.price_view);
        this.locationView = rootView.findViewById(IdRes.location_view);
        this.recyclerView = rootView.findViewById(IdRes.info_recycler_view);
        // Nested scrolling is off, so the enclosing page scrolls; FullyLinearLayoutManager lays
        // out the vertical list inside it.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(context, RecyclerView.VERTICAL, false));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The line divider is 1 dp in color_divider_line. Without showLastDivider it is drawn
        // between items but not after the last one.
        paint.setStrokeWidth(DensityUtil.dip2px(context, 1.0F));
        paint.setColor(DrawableUtils.getColor(context, ColorRes2.color_divider_line));
        HorizontalDividerItemDecoration hItemDecoration = new HorizontalDividerItemDecoration.Builder(context)
                .paint(paint)
                .build();
        recyclerView.addItemDecoration(hItemDecoration);
        this.adapter = new ClassifiedInfoAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    public String getModuleType() {
        // Same "info" type as CityResoldLayout, so a module-type lookup cannot tell the two apart.
        return "info";
    }

    /**
     * Only the tapped item is forwarded; type and position are dropped.
     */
    private void onItemClick(int type, int position, CityResold cityResold) {
        if (onClickInfoListener != null) {
            onClickInfoListener.onItemClick(cityResold);
        }
    }

    private void onMoreClick(@NonNull FuncResp funcResp, View view) {
        // Fast repeated taps on moreButton are ignored.
        if (CommonUtil.isFastClick(moreButton)) return;
        if (onClickInfoListener != null) {
            onClickInfoListener.onMoreClick(funcResp);
        }
    }

    public void setInfos(List<CityResold> infos) {
        // Null or empty input shows the tips text and hides the list; older adapter data stays in
        // place.
        if (infos == null || infos.isEmpty()) {
            recyclerView.setVisibility(GONE);
            emptyView.setVisibility(VISIBLE);
            return;
        }
        recyclerView.setVisibility(VISIBLE);
        emptyView.setVisibility(GONE);
        adapter.setData(infos);
        adapter.setOnItemClickListener(this::onItemClick);
    }

    public void setMoreAction(FuncResp funcResp) {
        if (funcResp == null) {
            moreButton.setVisibility(GONE);
            return;
        }
        moreButton.setVisibility(VISIBLE);
        // Each call replaces the click handler, so only the latest FuncResp is sent.
        moreButton.setOnClickListener(view -> {
            onMoreClick(funcResp, view);
        });
    }

    /**
     * Maps arguments in order: prefixOfPrice to the price header, location to the location header,
     * moreTitle to the button and tips to the empty text. firstPrefix and suffix go to the
     * adapter's labels.
     */
    public void setHeader(String prefixOfPrice, String location, String moreTitle, String tips, String firstPrefix, String suffix) {
        priceView.setText(prefixOfPrice);
        locationView.setText(location);
        moreButton.setText(moreTitle);
        emptyView.setText(tips);
        adapter.setLabels(firstPrefix, suffix);
    }

    public void setOnClickInfoListener(ClassifiedInfoLayout.OnClickInfoListener onClickInfoListener) {
        this.onClickInfoListener = onClickInfoListener;
    }

    public interface OnClickInfoListener {
        void onMoreClick(@NonNull FuncResp funcResp);

        void onItemClick(@NonNull CityResold cityResold);
    }
}
