/*
 * Lays out an advert card in one of two modes chosen by the response's column count: one column
 * shows a banner carousel, more columns show a grid RecyclerView with a divider. setCardData
 * applies margins and height, switches the mode and rebuilds the grid adapter on each call.
 * startAutoScroll and stopAutoScroll drive the banner, and grid taps open an item's link through
 * the activity given to setPossessActivity.
 */
package cn.calsaza.uikit.ui.mine.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import cn.calsaza.nativeui.server.resp.MineAdvCardResp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.base.BaseBindingView;
import cn.calsaza.uikit.databinding.ViewMineAdvCardBinding;
import cn.calsaza.uikit.ui.mine.adapter.MineAdvAdapter;
import cn.calsaza.uikit.ui.widget.divider.VerticalDividerItemDecoration;

import java.util.List;

import app.res.dimens.ColorRes2;

import app.core.CustomLinkHandler;

import app.common.PaintFactory;
import app.common.DensityUtil;

/**
 * 我的页面广告卡片
 */
public class MineAdvCardView extends BaseBindingView<ViewMineAdvCardBinding> {

    /**
     * Replaced by a new instance on every setCardData call.
     */
    private MineAdvAdapter adapter;
    /**
     * Read when an item is tapped, so it may be set after setCardData.
     */
    private BaseActivity activity;

    public MineAdvCardView(@NonNull Context context) {
        super(context);
    }

    public MineAdvCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MineAdvCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initData() {

    }

    @Override
    protected ViewMineAdvCardBinding createBinding() {
        return ViewMineAdvCardBinding.inflate(LayoutInflater.from(context), this, true);
    }

    /**
     * 设置卡片数据信息
     *
     * @param info info
     */
    public void setCardData(MineAdvCardResp info) {
        // Calls made before the binding exists are ignored.
        if (getBinding() == null) {
            return;
        }
        if (info == null) {
            getBinding().getRoot().setVisibility(GONE);
            return;
        }
        // The layoutAdv params object is edited in place; top margin and height are dp values from
        // the response, converted to pixels.
        MarginLayoutParams layoutParams = (MarginLayoutParams) getBinding().layoutAdv.getLayoutParams();
        layoutParams.topMargin = DensityUtil.dp2px(context, info.getLayoutMarginTop());
        layoutParams.height = DensityUtil.dp2px(context, info.getAdvHeight());
        int adsColumnNum = info.getColumn();
        // A column count of zero or less hides the whole card.
        if (adsColumnNum < 1) {
            getBinding().getRoot().setVisibility(GONE);
            return;
        }
        getBinding().getRoot().setVisibility(VISIBLE);
        // The column count becomes the grid's span count, so 3 columns put 3 adverts in each row.
        getBinding().rvAdv.setLayoutManager(new GridLayoutManager(context, adsColumnNum));
        if (adsColumnNum == 1) {
            getBinding().rvAdv.setVisibility(GONE);
            getBinding().bannerAdv.setVisibility(VISIBLE);
            // In banner mode the horizontal margin goes to the banner on both sides instead of to
            // layoutAdv.
            getBinding().bannerAdv.applyLayoutStyle(DensityUtil.dp2px(context, 4.0F), DensityUtil.dp2px(context, info.getLayoutCornerRadius()),
                    DensityUtil.dp2px(context, info.getLayoutHorizontalMargin()), DensityUtil.dp2px(context, info.getLayoutHorizontalMargin()), 1.0F, true);
            List<MineAdvCardResp.AdvResp> advList = info.getAdvList();
            // An empty list is passed on as null.
            if (advList == null || advList.isEmpty()) {
                getBinding().bannerAdv.setAdvList(null);
            } else {
                getBinding().bannerAdv.setAdvList(advList);
            }
        } else {
            getBinding().bannerAdv.setVisibility(GONE);
            getBinding().rvAdv.setVisibility(VISIBLE);
            layoutParams.leftMargin = DensityUtil.dp2px(context, info.getLayoutHorizontalMargin());
            layoutParams.rightMargin = DensityUtil.dp2px(context, info.getLayoutHorizontalMargin());
            VerticalDividerItemDecoration divider = new VerticalDividerItemDecoration.Builder(context)
                    .paint(PaintFactory.createColorResPaint(context, ColorRes2.divider, 9.0F))
                    .showLastDivider(true)
                    .build();
            // Earlier decorations are removed first, so setting data repeatedly in grid mode keeps
            // a single divider.
            while (getBinding().rvAdv.getItemDecorationCount() > 0) {
                getBinding().rvAdv.removeItemDecorationAt(0);
            }
            getBinding().rvAdv.addItemDecoration(divider);
        }
        // Runs in both modes, so the hidden grid also receives the list in banner mode; the corner
        // radius goes to the adapter as given, not through dp2px as for the banner.
        adapter = new MineAdvAdapter(context, info.getLayoutCornerRadius());
        getBinding().rvAdv.setAdapter(adapter);
        adapter.setOnItemClickListener((position, viewType, itemInfo) ->
                CustomLinkHandler.handleLinkForActivity(activity, itemInfo.getLinkInfo(), itemInfo.getLink()));
        adapter.addItems(info.getAdvList());
    }

    /**
     * 开启广告轮播
     */
    public void startAutoScroll() {
        if (getBinding() != null) {
            // In grid mode this still reaches the banner, which is then hidden.
            getBinding().bannerAdv.startAutoPlay();
        }
    }

    /**
     * 停止广告轮播
     */
    public void stopAutoScroll() {
        if (getBinding() != null) {
            getBinding().bannerAdv.stopAutoPlay();
        }
    }

    /**
     * 设置归属activity
     *
     * @param activity 归属activity
     */
    public void setPossessActivity(BaseActivity activity) {
        // Kept for grid taps and also forwarded to the banner once the binding exists.
        this.activity = activity;
        if (getBinding() != null) {
            getBinding().bannerAdv.setPossessActivity(activity);
        }
    }
}
