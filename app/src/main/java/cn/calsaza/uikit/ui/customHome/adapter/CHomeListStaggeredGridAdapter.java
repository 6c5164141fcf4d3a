/*
 * Shared base for the custom-home two-column lists. Subclasses supply item holders and item
 * binding, and this class maps each dataList element to a state row, a view-more row, the grid-ad
 * cell or an item. The grid-ad cell is one shared sentinel object that setGridAdList and putItems
 * keep at index 0 whenever ads exist and the list has items. Its ViewFlipper holders are collected
 * so resume, pause and release can drive their flipping. Clicks from every row go through
 * dispatchClick with a type code.
 */
package cn.calsaza.uikit.ui.customHome.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.common.DensityUtil;
import app.customhome.AdvCard;
import app.res.dimens.StringRes2;
import callback.OnItemClickListener;
import cn.calsaza.nativeui.server.resp.CustomHomeLinkInfoResp;
import cn.calsaza.nativeui.server.resp.CustomHomeListDataConfigResp;
import cn.calsaza.nativeui.server.resp.CustomHomeListResp;
import cn.calsaza.nativeui.server.resp.MineAdvCardResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.base.adapter.ListViewMoreHolder;
import cn.calsaza.uikit.base.adapter.LoadingHolder;
import cn.calsaza.uikit.base.adapter.NoDataHolder;
import cn.calsaza.uikit.base.adapter.NoMoreHolder;
import cn.calsaza.uikit.base.adapter.NoMoreRecyclerAdapter;
import cn.calsaza.uikit.databinding.ViewCustomHomeViewMoreBinding;
import cn.calsaza.uikit.databinding.ViewNoMoreBinding;
import cn.calsaza.uikit.model.ListViewMore;
import cn.calsaza.uikit.model.NoMore;
import cn.calsaza.uikit.model.RecycleAd;
import res.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义首页双列（网格或瀑布流）列表的公共部分：状态行、“查看更多”行、网格广告格与点击回调。
 * <p>
 * 点击类型：1 “查看更多”（数据为 {@link CustomHomeListResp.MoreInfo}），2 列表项，
 * 3 网格广告（数据为 {@link RecycleAd}）。
 * <p>
 * 网格广告：配置了网格广告时，列表第一格是一个轮播的广告格，pause / resume / release 控制它的轮播。
 */
abstract class CHomeListStaggeredGridAdapter<T> extends NoMoreRecyclerAdapter {

    /**
     * Negative types are non-item rows, and isFullSpanType relies on that sign, so any new
     * non-item type must stay negative.
     */
    static final int TYPE_NO_DATA = -1;
    static final int TYPE_LOADING = -2;
    static final int TYPE_NO_MORE = -4;
    static final int TYPE_VIEW_MORE = -6;
    static final int TYPE_GRID_AD = -7;
    static final int TYPE_ITEM = 0;

    /**
     * 网格广告格在数据列表中的占位
     */
    private static final Object GRID_AD = new Object();

    protected final Context context;
    /**
     * Column width in pixels, computed once. Subclasses size their cells with it, and the grid-ad
     * cell takes 4/3 of it as its height.
     */
    protected final int itemWidth;
    private final CustomHomeListResp.MoreInfo moreInfo;
    private final float borderRadius;
    private final List<MineAdvCardResp.AdvResp> gridAds = new ArrayList<>();
    /**
     * Every flipper created for the ad cell stays here until release, including those whose holder
     * has been recycled, so resume and pause reach all of them.
     */
    private final List<ViewFlipper> adFlippers = new ArrayList<>();
    /**
     * Starts from a string resource and may later be replaced by applySiteConfig.
     */
    private String emptyText;
    private OnItemClickListener<Object> itemClickListener;

    CHomeListStaggeredGridAdapter(Context context, CustomHomeListResp listResp, CustomHomeListDataConfigResp dataConfig) {
        this.context = context;
        this.moreInfo = listResp == null ? null : listResp.getMoreInfo();
        this.borderRadius = dataConfig == null ? 0 : dataConfig.getBorderRadius();
        // Example: with screenWidth 1080, a horizontal margin of 12 and a divider of 8, dpToPx
        // receives 32. If that returns 96, each column is (1080 − 96) / 2 = 492 wide.
        float horizontalMargin = dataConfig == null ? 0 : dataConfig.getHorizontalMargin();
        float dividerWidth = dataConfig == null ? 0 : dataConfig.getDividerWidth();
        // 两列平分屏幕宽度减去两侧边距与列间距后的宽度
        itemWidth = (int) ((BaseActivity.screenWidth - DensityUtil.dpToPx(context, horizontalMargin * 2 + dividerWidth)) / 2f);
        emptyText = context.getString(StringRes2.emptyText);
    }

    /**
     * 创建列表项的 ViewHolder
     */
    abstract RecyclerView.ViewHolder createItemHolder(@NonNull ViewGroup parent);

    /**
     * 显示一项数据
     */
    abstract void bindItem(@NonNull RecyclerView.ViewHolder holder, int position, T item);

    void setClickListener(OnItemClickListener<Object> listener) {
        this.itemClickListener = listener;
    }

    void dispatchClick(int position, int type, Object data) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position, type, data);
        }
    }

    /**
     * 设置网格广告；列表已有数据且还没有广告格时，把广告格放到第一格
     */
    public void setGridAdList(List<MineAdvCardResp.AdvResp> list) {
        gridAds.clear();
        if (list != null) {
            for (MineAdvCardResp.AdvResp adv : list) {
                // Null ads are dropped, so the card-building loop can use each entry without
                // checks.
                if (adv != null) {
                    gridAds.add(adv);
                }
            }
        }
        // When the data list is empty, nothing is inserted here; putItems adds the ad cell
        // together with the first non-empty page instead.
        boolean hasAdCell = !dataList.isEmpty() && dataList.get(0) == GRID_AD;
        if (!gridAds.isEmpty() && !dataList.isEmpty() && !hasAdCell) {
            dataList.add(0, GRID_AD);
            notifyItemInserted(0);
        } else if (gridAds.isEmpty() && hasAdCell) {
            // When the ads are cleared, the cell is removed only if it really sits at index 0.
            dataList.remove(0);
            notifyItemRemoved(0);
        }
    }

    /**
     * 放入一页数据：replace 为 true 时替换已有数据（有网格广告时广告格在第一格），否则追加
     */
    void putItems(boolean replace, List<T> list) {
        // A replace, or any page added to an empty list, rebuilds the list as the ad cell plus the
        // page when ads are configured and the page is non-empty. An append keeps the existing ad
        // cell where it is. A replace with a null or empty page leaves no ad cell.
        if ((replace || dataList.isEmpty()) && !gridAds.isEmpty() && list != null && !list.isEmpty()) {
            List<Object> withAd = new ArrayList<>();
            withAd.add(GRID_AD);
            withAd.addAll(list);
            addItems(true, withAd);
        } else {
            addItems(replace, list);
        }
    }

    /**
     * 用站点文字设置中的“暂无数据”文字
     */
    void applySiteConfig(TextSiteConfigResp config) {
        // Blank or missing text keeps the current value. Otherwise every row is rebound, so a
        // visible no-data row picks up the new text.
        if (config != null && !TextUtils.isEmpty(config.getTextNoData())) {
            emptyText = config.getTextNoData();
            notifyDataSetChanged();
        }
    }

    /**
     * 继续网格广告的轮播
     */
    public void resume() {
        for (ViewFlipper flipper : adFlippers) {
            // A flipper holding one card or none is left still, since there is nothing to flip to.
            if (flipper.getChildCount() > 1) {
                flipper.startFlipping();
            }
        }
    }

    /**
     * 暂停网格广告的轮播
     */
    public void pause() {
        for (ViewFlipper flipper : adFlippers) {
            flipper.stopFlipping();
        }
    }

    /**
     * 停止并释放网格广告
     */
    public void release() {
        // After release the list is empty, so resume and pause do nothing until onCreateViewHolder
        // creates another ad flipper.
        for (ViewFlipper flipper : adFlippers) {
            flipper.stopFlipping();
            flipper.removeAllViews();
        }
        adFlippers.clear();
    }

    @Override
    public int getItemCount() {
        // An empty data list still yields one row for the loading or no-data state.
        return dataList.isEmpty() ? 1 : dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (dataList.isEmpty()) {
            return loading ? TYPE_LOADING : TYPE_NO_DATA;
        }
        Object item = dataList.get(position);
        if (item == GRID_AD) {
            return TYPE_GRID_AD;
        } else if (item instanceof NoMore) {
            return TYPE_NO_MORE;
        } else if (item instanceof ListViewMore) {
            return TYPE_VIEW_MORE;
        }
        return TYPE_ITEM;
    }

    @Override
    protected boolean isFullSpanType(int viewType) {
        // 广告格与列表项同宽，其他状态行占满整行
        return viewType < 0 && viewType != TYPE_GRID_AD;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            case TYPE_NO_DATA:
                return new NoDataHolder(inflater.inflate(R.layout.view_no_data, parent, false));
            case TYPE_LOADING:
                return new LoadingHolder(inflater.inflate(R.layout.view_loading, parent, false));
            case TYPE_NO_MORE:
                return new NoMoreHolder(ViewNoMoreBinding.inflate(inflater, parent, false));
            case TYPE_VIEW_MORE:
                return new ListViewMoreHolder(ViewCustomHomeViewMoreBinding.inflate(inflater, parent, false));
            case TYPE_GRID_AD:
                ViewFlipper flipper = new ViewFlipper(context);
                flipper.setFlipInterval(4000);
                // Example: an itemWidth of 492 gives a cell height of 492 * 4 / 3 = 656 px in
                // integer arithmetic.
                flipper.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemWidth * 4 / 3));
                // The flipper is registered at creation, not at bind, so each one appears in the
                // list only once.
                adFlippers.add(flipper);
                return new GridAdHolder(flipper);
            default:
                return createItemHolder(parent);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case TYPE_NO_DATA:
            case TYPE_LOADING:
            case TYPE_NO_MORE:
                bindStateHolder(context, holder, position, viewType, emptyText);
                break;
            case TYPE_VIEW_MORE:
                ListViewMoreHolder moreHolder = (ListViewMoreHolder) holder;
                moreHolder.bind(context, moreInfo != null && moreInfo.isShowArrow(),
                        moreInfo == null ? 0 : DensityUtil.dp2px(context, moreInfo.getBtnHeight()),
                        moreInfo == null ? "" : moreInfo.getBtnBorderColor(), moreInfo == null ? "" : moreInfo.getBtnBgColor(),
                        borderRadius, moreInfo == null ? "" : moreInfo.getText(), moreInfo == null ? "" : moreInfo.getTextColor());
                // Here the view-more click is type 1, which differs from item clicks (2) and
                // grid-ad clicks (3).
                moreHolder.setOnMoreClickListener(() -> dispatchClick(holder.getAdapterPosition(), 1, moreInfo));
                break;
            case TYPE_GRID_AD:
                bindGridAds((ViewFlipper) holder.itemView, position);
                break;
            default:
                // Null elements are skipped. The unchecked cast relies on every other element in
                // the item slot being a T placed there through putItems.
                Object item = dataList.get(position);
                if (item != null) {
                    bindItem(holder, position, (T) item);
                }
                break;
        }
    }

    private void bindGridAds(ViewFlipper flipper, int position) {
        // Flipping stops before the children are replaced, so the flipper does not advance over
        // views being removed. It restarts only when more than one card has been added.
        flipper.stopFlipping();
        flipper.removeAllViews();
        for (MineAdvCardResp.AdvResp adv : gridAds) {
            AdvCard card = new AdvCard(context, adv, borderRadius);
            // The click reports the position captured at this bind, not one read at tap time. The
            // ad is wrapped in GridAd so the listener receives a RecycleAd.
            card.setListener(linkInfo -> dispatchClick(position, 3, new GridAd(adv)));
            View view = card.createView();
            flipper.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (flipper.getChildCount() > 1) {
            flipper.startFlipping();
        }
    }

    static class GridAdHolder extends RecyclerView.ViewHolder {
        GridAdHolder(ViewFlipper flipper) {
            super(flipper);
        }
    }

    /**
     * 网格广告点击时交给调用方的广告：链接取自广告图
     */
    static class GridAd extends RecycleAd {
        private final MineAdvCardResp.AdvResp adv;

        GridAd(MineAdvCardResp.AdvResp adv) {
            this.adv = adv;
        }

        @Override
        public String getLink() {
            // The link and link info are read from the wrapped ad on each call, not stored when
            // the wrapper is built.
            return adv.getLink();
        }

        @Override
        public CustomHomeLinkInfoResp getLinkInfo() {
            return adv.getLinkInfo();
        }
    }
}
