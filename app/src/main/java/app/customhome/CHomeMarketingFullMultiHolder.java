/*
 * Builds a card that shows marketing commodities in a grid whose column count comes from the
 * marketing config. The constructor copies the items and reads the background style and column
 * count. createView inflates the binding and calls setupRecyclerView, which picks divider widths
 * from those two values, works out each cell's width from the screen width and gives the items to
 * a new adapter. Adapter clicks return to onItemClick, which uses the activity from setActivity to
 * show a preview hint or open the item's url.
 */
package app.customhome;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;

import cn.calsaza.nativeui.server.resp.CustomHomeMarketingResp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.databinding.FlipperItemCustomHomeMarketingCommodityFullMultiBinding;
import cn.calsaza.uikit.ui.customHome.adapter.CHomeMarketingFullMultiAdapter;
import cn.calsaza.uikit.ui.widget.divider.VerticalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import app.res.dimens.ColorRes2;

import lifecycle.BaseCard;

import app.common.PaintFactory;
import app.common.DensityUtil;
import app.common.AppPreferences;

public class CHomeMarketingFullMultiHolder extends BaseCard {
    private final Context context;
    private FlipperItemCustomHomeMarketingCommodityFullMultiBinding binding;

    private final int index;
    private final int type;
    private List<Object> items = new ArrayList<>();
    private BaseActivity activity;
    private int mode;
    private CHomeMarketingFullMultiAdapter adapter;

    private final int bgStyle;
    /**
     * Column count; the constructor always replaces this default, with the config value or with 2
     * when marketing is null.
     */
    private int singleLineCount = 2;//单行显示的商品个数

    //活动配置
    private final CustomHomeMarketingResp marketing;

    public CHomeMarketingFullMultiHolder(@NonNull Context context, int mode,
                                         int type, int index, List<Object> commodities, CustomHomeMarketingResp marketing) {
        this.context = context;
        this.mode = mode;
        this.type = type;
        this.index = index;
        this.items.clear();
        // The holder keeps its own copy of the list, so later changes to the caller's list do not
        // reach the adapter; a null list throws here.
        this.items.addAll(commodities);

        this.marketing = marketing;
        // A null marketing falls back to background style 1 and two columns.
        this.bgStyle = marketing == null ? 1 : marketing.getBgStyleValue();
        this.singleLineCount = marketing == null ? 2 : marketing.getSingleLineCountValue();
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

        // GridLayoutManager rejects a span count below 1, and singleLineCount also divides the
        // width below, so it must be at least 1.
        binding.recyclerView.setLayoutManager(new GridLayoutManager(context, singleLineCount));

        //设置分割线
        removeItemDecorations();

        //根据背景样式和单行个数设置边距
        float leftRightMargin = marketing == null ? 0 : (float) marketing.getHorizontalMargin();
        // All widths are in dp. The horizontal width is used for the margin paint and counted
        // twice, the vertical width for the divider paint and once per gap between columns, and
        // leftMargin twice. Any column count other than 2, 3 or 4 leaves all three at 0.
        float horizontalDecorationWidth = 10;
        float verticalDecorationWidth = 0;
        float leftMargin = 5;
        if (singleLineCount == 2) {
            leftMargin = 0;
            horizontalDecorationWidth = 6;
            verticalDecorationWidth = 6;
        } else if (singleLineCount == 3 || singleLineCount == 4) {
            switch (bgStyle) {
                case 1:
                    leftMargin = 0;
                    verticalDecorationWidth = 6;
                    break;
                case 2:
                    horizontalDecorationWidth = 5;
                    verticalDecorationWidth = 6;
                    break;
                case 3:
                    leftMargin = 0;
                    verticalDecorationWidth = 6;
                    break;
                default:
                    leftMargin = 0;
                    horizontalDecorationWidth = 0;
                    break;
            }
        } else {
            leftMargin = 0;
            horizontalDecorationWidth = 0;
        }

        binding.recyclerView.addItemDecoration(
                new VerticalDividerItemDecoration.Builder(context)
                        .paint(PaintFactory.createColorResPaint(context, ColorRes2.marketing_divider, verticalDecorationWidth))
                        .marginPaint(PaintFactory.createColorResPaint(context, ColorRes2.marketing_divider, horizontalDecorationWidth))
                        .showLastDivider(true)
                        .build()
        );

        //商品实际展示区域
        float calculatedWidth = (float) (BaseActivity.screenWidth - DensityUtil.dip2px(context, leftRightMargin * 2 + horizontalDecorationWidth * 2 + leftMargin * 2 + verticalDecorationWidth * (singleLineCount - 1))) / singleLineCount;

        // Worked example: two columns with a horizontal margin of 12 give 24 + 12 + 0 + 6 = 42 dp.
        // If dip2px turns that into 126 px on a 1080 px screen, each cell gets (1080 - 126) / 2 =
        // 477 px.
        adapter = new CHomeMarketingFullMultiAdapter(context, singleLineCount, type, index, marketing, calculatedWidth);
        adapter.setOnItemClickListener((integer, abstractCommodityResp, s) -> onItemClick(integer, abstractCommodityResp, s));
        binding.recyclerView.setAdapter(adapter);
        adapter.setItems(true, this.items);
    }

    /**
     * Only the url is used, and the two int arguments are ignored. Without an activity the click
     * does nothing, and in preview mode a hint is shown in place of navigation.
     */
    private void onItemClick(int integer, int abstractCommodityResp, String url) {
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
        // Each call inflates a fresh layout with no parent and builds a new adapter. binding stays
        // null until this runs, which is why setupRecyclerView returns early without it.
        binding = FlipperItemCustomHomeMarketingCommodityFullMultiBinding.inflate(LayoutInflater.from(context), null, false);
        setupRecyclerView();
        return binding.getRoot();
    }


    /**
     * The activity is read when a click happens, so this may be called before or after createView;
     * until it is set, clicks are ignored.
     */
    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }
}
