/*
 * Builds a card that shows marketing commodities in a two-column grid styled by the config's
 * background style. createView inflates the binding and calls setupRecyclerView. For styles 1, 2
 * and 3 it sets a two-span grid and one divider, works out the item width, builds an adapter (with
 * false for style 1 and true for 2 and 3), and then passes in the copied items. Adapter clicks
 * bring back a url, which the click handlers open through the activity from setActivity, or answer
 * with a hint in preview mode.
 */
package app.customhome;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;

import cn.calsaza.nativeui.server.resp.CustomHomeMarketingResp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.databinding.FlipperItemCustomHomeMarketingCommodityHalf2Binding;
import cn.calsaza.uikit.ui.customHome.adapter.CHomeMarketingHalfAdapter;
import cn.calsaza.uikit.ui.widget.divider.VerticalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import app.res.dimens.ColorRes2;

import lifecycle.BaseCard;

import app.common.PaintFactory;
import app.common.DensityUtil;
import app.common.AppPreferences;

public class MarketingHalf2Holder extends BaseCard {

    private final Context context;
    private final int index;

    private final int type;
    /**
     * The holder keeps its own copy of the commodities, so later changes to the caller's list are
     * not seen; the constructor throws on a null list.
     */
    private final List<Object> items = new ArrayList<>();
    private FlipperItemCustomHomeMarketingCommodityHalf2Binding binding;
    private CHomeMarketingHalfAdapter adapter;
    private BaseActivity activity;

    //活动配置
    private final CustomHomeMarketingResp marketing;

    public MarketingHalf2Holder(@NonNull Context context, int type, int index,
                                List<Object> commodities, CustomHomeMarketingResp marketing) {
        this.context = context;
        this.type = type;
        this.index = index;
        this.items.addAll(commodities);
        this.marketing = marketing;
    }

    private void removeItemDecorations() {
        if (binding == null) {
            return;
        }

        int itemDecorationCount = binding.recyclerView.getItemDecorationCount();
        if (itemDecorationCount <= 0) {
            return;
        }

        for (int i = 0; i < itemDecorationCount; i++) {
            binding.recyclerView.removeItemDecorationAt(i);
        }
    }

    private void setupRecyclerView() {

        if (binding == null) {
            return;
        }

        // marketing is used here without a null check, so this holder needs a non-null config.
        int bgStyleValue = marketing.getBgStyleValue();
        // Only bgStyle 1, 2 and 3 create an adapter; any other value leaves adapter null and no
        // items are set below.
        switch (bgStyleValue) {
            case 1:
                removeItemDecorations();
                binding.recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
                // Style 1 uses a divider paint width of 5 and a margin paint width of 8; styles 2
                // and 3 use 5 for both.
                binding.recyclerView.addItemDecoration(
                        new VerticalDividerItemDecoration.Builder(context)
                                .paint(PaintFactory.createColorResPaint(context, ColorRes2.marketing_divider, 5))
                                .marginPaint(PaintFactory.createColorResPaint(context, ColorRes2.marketing_divider, 8))
                                .showLastDivider(true)
                                .build()
                );

                //商品实际展示区域
                float calculatedWidth = (float) (BaseActivity.screenWidth - DensityUtil.dip2px(context, marketing.getHorizontalMargin()) * 2 - DensityUtil.dip2px(context, 9)) / 2;//单个的整体宽度
                // Example: a 1080 px screen with the margin as 36 px and 9 dp as 27 px gives (1080
                // - 72 - 27) / 2 = 490.5. Taking 21 dp as 63 px, (490.5 - 63) / 2 = 213.75 is
                // passed to the adapter.
                calculatedWidth = (calculatedWidth - DensityUtil.dip2px(context, 21)) / 2;//单个Item的展示区域宽度

                // Style 1 passes false and the 21 dp width; the style 2 and 3 branch passes true
                // and takes off 25 dp instead.
                adapter = new CHomeMarketingHalfAdapter(context, 2, type, index, false, marketing, calculatedWidth);
                binding.recyclerView.setAdapter(adapter);

                adapter.setOnItemClickListener((integer, abstractCommodityResp, s) -> onItemClickCompact(integer, abstractCommodityResp, s));
                break;
            case 2:
            case 3:
                removeItemDecorations();
                binding.recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
                binding.recyclerView.addItemDecoration(
                        new VerticalDividerItemDecoration.Builder(context)
                                .paint(PaintFactory.createColorResPaint(context, ColorRes2.marketing_divider, 5))
                                .marginPaint(PaintFactory.createColorResPaint(context, ColorRes2.marketing_divider, 5))
                                .showLastDivider(true)
                                .build()
                );

                //商品实际展示区域
                float calculatedWideWidth = (float) (BaseActivity.screenWidth - DensityUtil.dip2px(context, marketing.getHorizontalMargin()) * 2 - DensityUtil.dip2px(context, 9)) / 2;
                // The sum is the same as in style 1 except that 25 dp is subtracted; as 75 px in
                // the earlier example this gives (490.5 - 75) / 2 = 207.75.
                calculatedWideWidth = (calculatedWideWidth - DensityUtil.dip2px(context, 25)) / 2;

                adapter = new CHomeMarketingHalfAdapter(context, 2, type, index, true, marketing, calculatedWideWidth);
                binding.recyclerView.setAdapter(adapter);

                adapter.setOnItemClickListener((integer, abstractCommodityResp, s) -> onItemClickWide(integer, abstractCommodityResp, s));
                break;
        }

        if (adapter != null) {
            adapter.setItems(true, this.items);
        }
    }

    /**
     * The two int arguments are unused. This handler and onItemClickWide behave the same way:
     * nothing happens without an activity, preview mode shows a hint, and otherwise the url is
     * opened.
     */
    private void onItemClickCompact(int integer, int abstractCommodityResp, String url) {
        if (activity == null) {
            return;
        }

        if (AppPreferences.isPreviewMode(context)) {
            activity.showPreviewHint();
            return;
        }
        activity.openLoadPage(url);
    }

    private void onItemClickWide(int integer, int abstractCommodityResp, String url) {
        if (activity == null) {
            return;
        }

        if (AppPreferences.isPreviewMode(context)) {
            activity.showPreviewHint();
            return;
        }
        activity.openLoadPage(url);
    }

    public View createView() {
        // Each call inflates a new layout with no parent and builds a new adapter; binding is null
        // before this, so setupRecyclerView needs this order.
        binding = FlipperItemCustomHomeMarketingCommodityHalf2Binding.inflate(LayoutInflater.from(context), null, false);
        setupRecyclerView();
        return binding.getRoot();
    }


    /**
     * The activity is read when a click happens, so this may be set before or after createView;
     * until it is set, clicks are ignored.
     */
    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }
}
