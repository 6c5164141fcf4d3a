/*
 * Builds a commodity group card that lays items out in a grid, with the column count and the
 * spacing between cells taken from the card's second commodity style. The constructor records the
 * style, bgStyle (which defaults to 2 here) and the divider width from the card. createView
 * inflates a binding and runs setupGrid. setupGrid clears earlier item decorations, sets a
 * GridLayoutManager, adds one vertical divider decoration and a top margin chosen by bgStyle, then
 * attaches the adapter, click handler and items. A tap opens the URL through the activity from
 * setActivity, or shows the preview hint in preview mode.
 */
package app.customhome;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;

import cn.calsaza.nativeui.server.resp.CustomHomeCommodityGroupCardResp;
import cn.calsaza.nativeui.server.resp.CustomHomeCommodityGroupItemResp;
import cn.calsaza.nativeui.server.resp.CustomHomeCommodityStyle2Resp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.databinding.ViewCustomHomeCommodityGroupStyle3PresenterBinding;
import cn.calsaza.uikit.ui.customHome.adapter.CHomePageCommodityGroupStyle3Adapter;
import cn.calsaza.uikit.ui.widget.divider.VerticalDividerItemDecoration;

import java.util.List;

import app.res.dimens.ColorRes2;

import lifecycle.BaseCard;

import app.common.PaintFactory;
import app.common.DensityUtil;
import app.common.AppPreferences;

public class CommodityGroupStyle3Presenter extends BaseCard {

    private final Context context;
    private final CustomHomeCommodityGroupCardResp card;
    private final CustomHomeCommodityStyle2Resp style;
    private final float dividerWidth;

    private List<CustomHomeCommodityGroupItemResp> items;


    private final int bgStyle;
    private CHomePageCommodityGroupStyle3Adapter adapter;

    private BaseActivity activity;

    public CommodityGroupStyle3Presenter(Context context, CustomHomeCommodityGroupCardResp card, List<CustomHomeCommodityGroupItemResp> items) {
        this.context = context;
        this.card = card;
        this.style = card == null ? null : card.getCommodityStyle2();
        // With no style, bgStyle defaults to 2, so setupGrid takes its else branch, which uses a
        // 5f margin paint and a 5dp top margin.
        bgStyle = style == null ? 2 : style.getBgStyle();
        // With no card, the divider paint width is 0f.
        dividerWidth = card == null ? 0f : card.getDividerWidth();
        this.items = items;
    }

    /**
     * setupGrid calls this before it adds its own decoration. It reads the decoration count once
     * and returns at once when that count is zero or less.
     */
    private void removeDividers(@NonNull ViewCustomHomeCommodityGroupStyle3PresenterBinding binding) {

        int c = binding.recyclerView.getItemDecorationCount();

        if (c <= 0) return;

        for (int i = 0; i < c; i++) {
            binding.recyclerView.removeItemDecorationAt(i);
        }
    }

    private void setupGrid(@NonNull ViewCustomHomeCommodityGroupStyle3PresenterBinding binding) {
        removeDividers(binding);

        // The column count falls back to 2 when there is no style. GridLayoutManager throws
        // IllegalArgumentException for a span count below 1, so getSingleLineCountValue must
        // return 1 or more.
        int singleLineCount = style == null ? 2 : style.getSingleLineCountValue();

        binding.recyclerView.setLayoutManager(new GridLayoutManager(context, singleLineCount));
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) binding.recyclerView.getLayoutParams();

        // Any bgStyle other than 2 uses a margin paint width of 10f and a top margin of 0dp for
        // style 1 or 10dp otherwise; for example, bgStyle 3 gives 10dp. Both branches draw the
        // divider with dividerWidth and also draw the last divider.
        if (bgStyle != 2) {
            binding.recyclerView.addItemDecoration(new VerticalDividerItemDecoration.Builder(context)
                    .paint(PaintFactory.createColorResPaint(context, ColorRes2.divider_color, dividerWidth))
                    .marginPaint(PaintFactory.createColorResPaint(context, ColorRes2.divider_color, 10f))
                    .showLastDivider(true)
                    .build()
            );
            p.topMargin = DensityUtil.dpToPx(context, bgStyle == 1 ? 0 : 10);
        } else {
            binding.recyclerView.addItemDecoration(new VerticalDividerItemDecoration.Builder(context)
                    .paint(PaintFactory.createColorResPaint(context, ColorRes2.divider_color, dividerWidth))
                    .marginPaint(PaintFactory.createColorResPaint(context, ColorRes2.divider_color, 5f))
                    .showLastDivider(true)
                    .build()
            );
            // bgStyle 2, which is also the default, uses a narrower 5f margin paint and a 5dp top
            // margin.
            p.topMargin = DensityUtil.dpToPx(context, 5);
        }

        // The cast above requires the parent in the layout file to supply MarginLayoutParams, and
        // this call applies the new top margin.
        binding.recyclerView.setLayoutParams(p);

        // Here the click listener is registered before the items are set, the reverse of the order
        // used by the other group cards.
        adapter = new CHomePageCommodityGroupStyle3Adapter(context, card, style);
        binding.recyclerView.setAdapter(adapter);

        adapter.setItemClickListener((viewType, position, loadUrl) -> {
            onItemClick(viewType, position, loadUrl);
        });
        adapter.setItems(items);
    }

    /**
     * Taps are ignored until setActivity provides a non-null activity; preview mode shows the hint
     * instead of opening loadUrl.
     */
    private void onItemClick(int viewType, int position, String loadUrl) {
        if (activity != null) {
            if (AppPreferences.isPreviewMode(context)) {
                activity.showPreviewHint();
            } else {
                activity.openLoadPage(loadUrl);
            }
        }
    }

    /**
     * The view is inflated without a parent and returned unattached, and each call replaces the
     * adapter field.
     */
    public View createView() {
        ViewCustomHomeCommodityGroupStyle3PresenterBinding binding = ViewCustomHomeCommodityGroupStyle3PresenterBinding.inflate(LayoutInflater.from(context), null, false);

        setupGrid(binding);
        return binding.getRoot();
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }
}
