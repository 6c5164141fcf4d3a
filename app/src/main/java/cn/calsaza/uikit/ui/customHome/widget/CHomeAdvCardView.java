/*
 * Renders one ad card from a CustomHomeAdvCardResp, either as a swiping CHomeAdvBannerLayout for
 * one column or as a RecyclerView grid for more columns. bindData sizes the card from the
 * response's dp values, picks the mode and records it in singleColumn. startBannerAutoPlay and
 * stopBannerAutoPlay consult singleColumn, so they act only in banner mode. Clicks in both modes
 * lead to CustomLinkHandler through the activity passed to setPossessActivity, or to a preview
 * hint in preview mode.
 */
package cn.calsaza.uikit.ui.customHome.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import cn.calsaza.nativeui.server.resp.CustomHomeAdvCardResp;
import cn.calsaza.nativeui.server.resp.MineAdvCardResp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.base.BaseBindingView;
import cn.calsaza.uikit.databinding.ViewMineAdvCardBinding;
import cn.calsaza.uikit.ui.mine.adapter.MineAdvAdapter;
import cn.calsaza.uikit.ui.widget.divider.VerticalDividerItemDecoration;

import java.util.List;

import app.res.dimens.ColorRes2;

import app.common.PaintFactory;
import app.common.AppPreferences;
import app.common.DensityUtil;

import app.core.CustomLinkHandler;

/**
 * 广告卡片视图
 */
public class CHomeAdvCardView extends BaseBindingView<ViewMineAdvCardBinding> {

    /**
     * Recreated on every bindData in both modes, even when the grid is hidden.
     */
    private MineAdvAdapter adapter;
    private BaseActivity activity;
    /**
     * True after a bind with one column; gates the banner auto-play calls.
     */
    private boolean singleColumn = false;
    /**
     * Kept so the next grid bind can remove it before adding a new one.
     */
    private VerticalDividerItemDecoration dividerDecoration;

    public CHomeAdvCardView(@NonNull Context context) {
        super(context);
    }

    public CHomeAdvCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CHomeAdvCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * No extra setup; the views come from createBinding.
     */
    @Override
    public void initView() {

    }

    @Override
    protected ViewMineAdvCardBinding createBinding() {
        // Attaches the inflated layout to this view.
        return ViewMineAdvCardBinding.inflate(LayoutInflater.from(context), this, true);
    }

    /**
     * Returns early if the binding is missing. An empty or null ad list hides only the inner card,
     * while a column count below 1 hides the whole root. Top margin and height are response dp
     * values converted to pixels.
     */
    public void bindData(CustomHomeAdvCardResp cardResp) {
        if (getBinding() == null) return;
        if (cardResp == null || cardResp.getAdvList() == null || cardResp.getAdvList().isEmpty()) {
            getBinding().layoutAdvCard.setVisibility(GONE);
            return;
        }
        ViewGroup.MarginLayoutParams cardLayoutParams = (MarginLayoutParams) (getBinding().layoutAdvCard.getLayoutParams());
        cardLayoutParams.topMargin = DensityUtil.dp2px(context, cardResp.getLayoutMarginTop());
        cardLayoutParams.height = DensityUtil.dp2px(context, cardResp.getAdvHeight());
        int column = cardResp.getColumn();
        if (column < 1) {
            getBinding().getRoot().setVisibility(GONE);
            return;
        }
        getBinding().getRoot().setVisibility(VISIBLE);
        getBinding().layoutAdvCard.setVisibility(VISIBLE);
        // GridLayoutManager 要求列数至少为 1
        getBinding().rvAdv.setLayoutManager(new GridLayoutManager(context, column));
        if (column == 1) {
            singleColumn = true;
            getBinding().rvAdv.setVisibility(GONE);
            getBinding().advBanner.setVisibility(VISIBLE);
            // Passes an indicator 4 dp above the bottom, the response's corner radius, and the
            // horizontal margin as both side margin and page gap; scale 1.0 installs no
            // transformer. Styling runs before setAdvList so the new radius reaches the cards it
            // builds.
            getBinding().advBanner.applyLayoutStyle(
                    DensityUtil.dp2px(context, 4),
                    DensityUtil.dp2px(context, cardResp.getLayoutCornerRadius()),
                    DensityUtil.dp2px(context, cardResp.getLayoutHorizontalMargin()),
                    DensityUtil.dp2px(context, cardResp.getLayoutHorizontalMargin()),
                    1.0f,
                    true);
            List<MineAdvCardResp.AdvResp> advList = cardResp.getAdvList();
            if (advList != null && !advList.isEmpty()) {
                getBinding().advBanner.setAdvList(advList);
                // singleColumn is already true here, so this start is not skipped; the banner's
                // own guard ignores it if it is already playing.
                startBannerAutoPlay();
            } else {
                getBinding().advBanner.setAdvList(null);
            }
        } else {
            singleColumn = false;
            getBinding().advBanner.setVisibility(GONE);
            getBinding().rvAdv.setVisibility(VISIBLE);
            // In grid mode the side margins sit on the card itself, while the banner applies them
            // inside its pager.
            cardLayoutParams.leftMargin = DensityUtil.dp2px(context, cardResp.getLayoutHorizontalMargin());
            cardLayoutParams.rightMargin = DensityUtil.dp2px(context, cardResp.getLayoutHorizontalMargin());
            if (dividerDecoration != null) {
                getBinding().rvAdv.removeItemDecoration(dividerDecoration);
            }
            VerticalDividerItemDecoration dividerItemDecoration = new VerticalDividerItemDecoration.Builder(context)
                    .paint(PaintFactory.createColorResPaint(context, ColorRes2.adv_card_divider, 9.0F)).showLastDivider(true).build();
            // The divider decoration from a previous bind is removed before the new one is
            // added.
            getBinding().rvAdv.addItemDecoration(dividerItemDecoration);
            dividerDecoration = dividerItemDecoration;
        }

        adapter = new MineAdvAdapter(context, cardResp.getLayoutCornerRadius());
        getBinding().rvAdv.setAdapter(adapter);
        // Only resp is used; the group and item indexes are dropped.
        adapter.setOnAdvClickListener((groupIndex, itemIndex, resp) -> onAdvItemClick(groupIndex, itemIndex, resp));
        adapter.setData(cardResp.getAdvList());
    }

    /**
     * Follows the same rules as the banner: nothing without an activity, a hint in preview mode,
     * otherwise the ad's link info and link go to CustomLinkHandler.
     */
    private void onAdvItemClick(int groupIndex, int itemIndex, MineAdvCardResp.AdvResp resp) {
        if (activity != null) {
            if (AppPreferences.isPreviewMode(context)) {
                activity.showPreviewHint();
                return;
            }
            CustomLinkHandler.handleLinkForActivity(activity, resp.getLinkInfo(), resp.getLink());
        }
    }

    /**
     * Does nothing in grid mode or before the binding exists.
     */
    public void startBannerAutoPlay() {
        if (!singleColumn) return;
        if (getBinding() != null) {
            getBinding().advBanner.startAutoPlay();
        }
    }

    public void stopBannerAutoPlay() {
       if (!singleColumn) return;
        if (getBinding() != null) {
            getBinding().advBanner.stopAutoPlay();
        }
    }

    /**
     * Forwarded to the banner, so both modes open links through the same activity.
     */
    public void setPossessActivity(BaseActivity activity) {
        this.activity = activity;
        if (getBinding() != null) {
            getBinding().advBanner.setPossessActivity(activity);
        }
    }
}
