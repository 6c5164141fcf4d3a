/*
 * Feeds one RecyclerView on the custom home page with a single kind of property listing, chosen
 * once by listType, mixed with status rows, a trailing view-more row and native express ad rows.
 * getItemViewType maps each dataList element to a view type. onCreateViewHolder builds the holder
 * for that type. onBindViewHolder styles the row as a card or as a plain divided row, then calls
 * the holder's bind method with sizes, colors and currency read once in the constructor. Clicks
 * pass a fast-click check and go to the single OnItemClickListener with the row's URL. updateData,
 * appendData and replaceData keep dataList, the loading flag and change notifications in step.
 */
package cn.calsaza.uikit.ui.customHome.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.business.model.AppConfigModel;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.CustomHomeListDataConfigResp;
import cn.calsaza.nativeui.server.resp.CustomHomeListHouseConfigResp;
import cn.calsaza.nativeui.server.resp.CustomHomeListResp;
import cn.calsaza.nativeui.server.resp.HouseBusinessResp;
import cn.calsaza.nativeui.server.resp.HouseCommunityResp;
import cn.calsaza.nativeui.server.resp.HouseLoupanResp;
import cn.calsaza.nativeui.server.resp.HouseOfficeResp;
import cn.calsaza.nativeui.server.resp.HouseParkSpaceResp;
import cn.calsaza.nativeui.server.resp.HouseRentResp;
import cn.calsaza.nativeui.server.resp.HouseSecondHandResp;
import cn.calsaza.nativeui.server.resp.HouseWareHouseResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.base.adapter.ListViewMoreHolder;
import cn.calsaza.uikit.base.adapter.LoadingHolder;
import cn.calsaza.uikit.base.adapter.NoDataHolder;
import cn.calsaza.uikit.base.adapter.NoMoreHolder;
import cn.calsaza.uikit.base.adapter.NoMoreRecyclerAdapter;
import cn.calsaza.uikit.databinding.RecyclerItemCustomHomeListCommunityBinding;
import cn.calsaza.uikit.databinding.RecyclerItemCustomHomeListNewHouseBinding;
import cn.calsaza.uikit.databinding.RecyclerItemCustomHomeListOfficeBuildingBinding;
import cn.calsaza.uikit.databinding.RecyclerItemCustomHomeListParkSpaceBinding;
import cn.calsaza.uikit.databinding.RecyclerItemCustomHomeListRentHouseBinding;
import cn.calsaza.uikit.databinding.RecyclerItemCustomHomeListSecondHandHouseBinding;
import cn.calsaza.uikit.databinding.RecyclerItemCustomHomeListWarehouseBinding;
import cn.calsaza.uikit.databinding.ViewCustomHomeViewMoreBinding;
import cn.calsaza.uikit.databinding.ViewExpressAdBinding;
import cn.calsaza.uikit.databinding.ViewNoMoreBinding;
import cn.calsaza.uikit.model.ListViewMore;
import cn.calsaza.uikit.model.NoMore;
import cn.calsaza.uikit.ui.expressAd.ExpressAdHolder;

import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import app.ad.nativeexpress.NativeAdListState;
import app.ad.nativeexpress.NativeAdListUtil;
import app.common.AppPreferences;
import app.common.DensityUtil;
import app.common.DrawableUtils;
import app.common.ImageLoader;
import app.res.dimens.DrawableRes2;
import res.LayoutRes2;
import app.res.dimens.StringRes2;
import callback.OnItemClickListener;
import f0.CurrencyConfig;

/**
 * 自定义首页的房产列表Adapter
 */
public class CHomeListHouseAdapter extends NoMoreRecyclerAdapter implements NativeAdListState {

    /**
     * 上下文
     */
    private final Context context;
    /**
     * 列表类型
     * <li>2 二手房</li>
     * <li>3 小区</li>
     * <li>4 租房</li>
     * <li>5 写字楼</li>
     * <li>6 商铺</li>
     * <li>7 车位</li>
     * <li>8 仓库</li>
     * <li>其他 新房</li>
     */
    private final int listType;
    /**
     * 列表查看更多按钮信息
     */
    private final CustomHomeListResp.MoreInfo moreInfo;
    /**
     * 货币单位
     */
    private final String unitName;
    /**
     * 模块配置参数
     */
    private final CustomHomeListHouseConfigResp houseConfig;
    /**
     * 列表项图片尺寸
     */
    private int imageWidth, imageHeight;
    /**
     * 是否是卡片样式
     */
    private final boolean cardStyle;
    /**
     * 装饰时的左右边距和背景色
     */
    private final float horizontalMargin;
    /**
     * Color string for the card background, used only in card style. Null or empty leaves the
     * container's layout background untouched.
     */
    private final String listBgColor;
    /**
     * 列表里上下两项之间分割线粗细和颜色
     */
    private final float dividerWidth;
    /**
     * Color string for the plain-style divider line. It must be a form Color.parseColor accepts,
     * such as #RRGGBB or #AARRGGBB. Null or empty keeps the divider's existing background.
     */
    private final String dividerColor;

    /**
     * Extra top spacing in dp, added only to the row at position 0, in both card and plain style.
     */
    private final float marginTop;
    /**
     * 卡片样式的圆角
     */
    private final float borderRadius;
    /**
     * 列表状态提示文字
     */
    private String defaultText;
    /**
     * 价格为空时显示的文字
     */
    private String priceUnitText;

    /**
     * 点击事件
     */
    private OnItemClickListener<Object> listener;

    /**
     * 时区名称，如：Asia/Shanghai
     */
    private String timeZoneName;

    /**
     * 创建Adapter
     *
     * @param context 上下文
     * @param listType       列表类型
     * @param listBean       数据集合
     * @param dataConfig     列表显示配置参数
     * @param houseConfig    列表子项配置参数
     */
    public CHomeListHouseAdapter(Context context, int listType, @Nullable CustomHomeListResp listBean, @Nullable CustomHomeListDataConfigResp dataConfig, @Nullable CustomHomeListHouseConfigResp houseConfig) {
        this.context = context;
        // A missing app config leaves timeZoneName empty. The value is only passed on to community
        // rows, for their house-info text.
        AppConfigModel config = AppPreferences.getAppConfig(context);
        timeZoneName = config == null ? "" : config.getTimeZoneName();
        this.listType = listType;
        this.houseConfig = houseConfig;
        // With no dataConfig, every decoration value falls back to false, zero or null. That gives
        // plain style with zero margins and no background or divider color override.
        this.cardStyle = dataConfig != null && dataConfig.isCardStyle();
        this.horizontalMargin = dataConfig == null ? 0f : dataConfig.getHorizontalMargin();
        this.dividerWidth = dataConfig == null ? 0f : dataConfig.getDividerWidth();
        this.marginTop = dataConfig == null ? 0f : dataConfig.getMarginTop();
        this.borderRadius = dataConfig == null ? 0f : dataConfig.getBorderRadius();
        this.listBgColor = dataConfig == null ? null : dataConfig.getListBgColor();
        this.dividerColor = dataConfig == null ? null : dataConfig.getDividerColor();
        //更多按钮
        this.moreInfo = listBean == null ? null : listBean.getMoreInfo();
        //货币设置
        CurrencyConfig currencyConfig = AppPreferences.getCurrencyConfig(context);
        // Falls back to 元 when no currency config is stored. The unit is appended after
        // per-square, per-month and community prices, but not after prices that carry the 万
        // suffix.
        this.unitName = currencyConfig == null ? "元" : currencyConfig.getShortName();

        //图片尺寸
        this.imageHeight = DensityUtil.dp2px(context, 95f);
        // Height is fixed at 95 dp and width follows the configured ratio. For example, if dp2px
        // returns 190 for 95 and the ratio is 1.5, width is (int) 285.0 = 285. Without a house
        // config, width is a fixed 120 dp.
        this.imageWidth = houseConfig == null ? DensityUtil.dp2px(context, 120f) : (int) (imageHeight * houseConfig.getImageRatio());

        //列表状态提示与价格为空时的文字
        this.defaultText = context.getString(StringRes2.listStateHint);
        // Shown only by new-house rows whose per-square price is empty or the string 0.
        this.priceUnitText = context.getString(StringRes2.pricePending);
    }

    /**
     * 设置子项点击事件
     *
     * @param listener 点击监听
     */
    public void setListener(OnItemClickListener<Object> listener) {
        // Replaces any earlier listener. While none is set, item and view-more clicks reach their
        // handlers but are dropped there.
        this.listener = listener;

    }

    @Override
    public int getItemCount() {
        // An empty dataList still yields one row, so getItemViewType can show the loading or
        // no-data placeholder. With data, the count is exactly the list size. For example, empty
        // gives 1 and five items give 5.
        return dataList.isEmpty() ? 1 : dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With no data, the single row is a placeholder: -2 while loading is set, and -1 once a
        // load has finished with nothing.
        if (dataList.isEmpty()) {
            //列表为空
            return loading ? -2 : -1;
        }
        // Marker classes are tested before house classes. Any other object, a null element
        // included, falls to -3 and is bound as an ad row. All eight house response classes map to
        // listType, whichever one listType expects.
        if (dataList.get(position) instanceof NoMore) {
            //滚动到底加载更多显示没有更多
            return -4;
        } else if (dataList.get(position) instanceof ListViewMore) {
            //列表末尾显示查看更多
            return -6;
        } else if (dataList.get(position) instanceof HouseLoupanResp || dataList.get(position) instanceof HouseRentResp || dataList.get(position) instanceof HouseSecondHandResp
                || dataList.get(position) instanceof HouseBusinessResp || dataList.get(position) instanceof HouseOfficeResp
                || dataList.get(position) instanceof HouseCommunityResp || dataList.get(position) instanceof HouseParkSpaceResp
                || dataList.get(position) instanceof HouseWareHouseResp) {
            //信息流列表项
            return listType;
        } else {
            //信息流广告
            return -3;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The negative values are the reserved types from getItemViewType: -1 no data, -2 loading,
        // -4 no more, -6 view more and -3 ad. Anything else is a house row.
        if (viewType == -1) {
            //没有数据
            View view = LayoutInflater.from(context).inflate(LayoutRes2.noDataLayout, parent, false);
            return new NoDataHolder(view);
        } else if (viewType == -2) {
            //加载中
            View view = LayoutInflater.from(context).inflate(LayoutRes2.loadingLayout, parent, false);
            return new LoadingHolder(view);
        } else if (viewType == -4) {
            //显示没有更多数据
            return new NoMoreHolder(ViewNoMoreBinding.inflate(LayoutInflater.from(context), parent, false));
        } else if (viewType == -6) {
            //显示查看更多
            return new ListViewMoreHolder(ViewCustomHomeViewMoreBinding.inflate(LayoutInflater.from(context), parent, false));
        } else if (viewType == -3) {
            // Ad rows start as an empty ExpressAdHolder. Their content is supplied by adView
            // during binding.
            return new ExpressAdHolder(ViewExpressAdBinding.inflate(LayoutInflater.from(context), parent, false));
        } else {
            //根据不同类型构建不同的视图
            switch (listType) {
                // Every non-reserved view type equals listType, so the holder is chosen from
                // listType itself. Any value without a case, such as 0 or 1, gets the new-house
                // layout.
                case 2:
                    //二手房显示
                    return new SecondHandHolder(RecyclerItemCustomHomeListSecondHandHouseBinding.inflate(LayoutInflater.from(context), parent, false));
                case 3:
                    //小区显示
                    return new CommunityHolder(RecyclerItemCustomHomeListCommunityBinding.inflate(LayoutInflater.from(context), parent, false));
                case 4:
                    //租房
                    return new RentHolder(RecyclerItemCustomHomeListRentHouseBinding.inflate(LayoutInflater.from(context), parent, false));
                // Office buildings and shops share one layout and holder. onBindViewHolder then
                // picks bindOffice or bindBusiness by listType.
                case 5:
                case 6:
                    //写字楼、商铺
                    return new OfficeBuildingHolder(RecyclerItemCustomHomeListOfficeBuildingBinding.inflate(LayoutInflater.from(context), parent, false));
                case 7:
                    //车位
                    return new ParkSpaceHolder(RecyclerItemCustomHomeListParkSpaceBinding.inflate(LayoutInflater.from(context), parent, false));
                case 8:
                    //仓库
                    return new WarehouseHolder(RecyclerItemCustomHomeListWarehouseBinding.inflate(LayoutInflater.from(context), parent, false));
                // The default branch must stay in line with the default branch of
                // onBindViewHolder, which casts to NewHouseHolder.
                default:
                    //新房
                    return new NewHouseHolder(RecyclerItemCustomHomeListNewHouseBinding.inflate(LayoutInflater.from(context), parent, false));
            }
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The type is recomputed from position and dataList, so it matches the holder that
        // onCreateViewHolder built for the same position.
        final int viewType = getItemViewType(position);
        // Empty, loading and no-more rows are all bound by the base class helper, which receives
        // defaultText as the hint.
        if (-1 == viewType || -2 == viewType || -4 == viewType) {
            //空列表、正在加载中提示、滚动到底部的提示没有更多数据
            bindStatusHolder(context, holder, position, viewType, defaultText);
        } else if (-6 == viewType) {
            //显示查看更多
            ListViewMoreHolder viewMoreHolder = (ListViewMoreHolder) holder;
            // A null moreInfo binds neutral values: no arrow, height 0, and empty colors and text.
            // btnHeight is in dp and converted to pixels here. The card borderRadius is reused for
            // the button.
            viewMoreHolder.bind(context, moreInfo != null && moreInfo.isShowArrow(), moreInfo == null ? 0 : DensityUtil.dp2px(context, moreInfo.getBtnHeight()), moreInfo == null ? "" : moreInfo.getBtnBorderColor(),
                    moreInfo == null ? "" : moreInfo.getBtnBgColor(), borderRadius, moreInfo == null ? "" : moreInfo.getText(), moreInfo == null ? "" : moreInfo.getTextColor());
            // The lambda captures the position at bind time, and that is the position onMoreClick
            // reports.
            viewMoreHolder.setOnMoreClickListener(() -> onMoreClick(position));
        } else  if (-3 == viewType) {
            // Ad rows are bound against this list's ad positions.
            adView(holder,position,adPositions);
        } else {
            //根据不同类型构建不同的视图
            Object b = dataList.get(position);
            if (b == null) {
                return;
            }
            // Each case casts the element to the response class for listType, and the holder to
            // the class onCreateViewHolder built. An element of another house class passes
            // getItemViewType but throws ClassCastException here. So dataList must hold only the
            // class that listType selects.
            switch (listType) {
                case 2:
                    //二手房显示
                    final HouseSecondHandResp hch = (HouseSecondHandResp) b;
                    final SecondHandHolder jb = (SecondHandHolder) holder;
                    // Decoration is reapplied on every bind because a recycled holder may last
                    // have been at position 0, which carries the extra top margin.
                    applyItemDecoration(cardStyle, context, position, jb.binding.container, jb.binding.divider);
                    jb.bind(context, hch, houseConfig, imageWidth, imageHeight, unitName);
                    // The click listener is replaced on each bind, so the lambda always refers to
                    // the item bound now and not to a recycled one.
                    jb.binding.itemLayout.setOnClickListener(v -> onSecondHandClick(jb, hch, v));
                    break;
                case 3:
                    //小区显示
                    final HouseCommunityResp hcm = (HouseCommunityResp) b;
                    final CommunityHolder jc = (CommunityHolder) holder;
                    applyItemDecoration(cardStyle, context, position, jc.binding.container, jc.binding.divider);
                    // Only community rows take the time zone, which their house-info text is built
                    // with.
                    jc.bind(context, hcm, houseConfig, imageWidth, imageHeight, unitName, timeZoneName);
                    jc.binding.itemLayout.setOnClickListener(v -> onCommunityClick(jc, hcm, v));
                    break;
                case 4:
                    //租房显示
                    final HouseRentResp hrr = (HouseRentResp) b;
                    final RentHolder jr = (RentHolder) holder;
                    applyItemDecoration(cardStyle, context, position, jr.binding.container, jr.binding.divider);
                    jr.bind(context, hrr, houseConfig, imageWidth, imageHeight, unitName);
                    jr.binding.itemLayout.setOnClickListener(v -> onRentClick(jr, hrr, v));
                    break;
                case 5:
                    //写字楼显示
                    final HouseOfficeResp ho = (HouseOfficeResp) b;
                    final OfficeBuildingHolder ob = (OfficeBuildingHolder) holder;
                    applyItemDecoration(cardStyle, context, position, ob.binding.container, ob.binding.divider);
                    // Type 5 uses the office binder on the shared OfficeBuildingHolder.
                    ob.bindOffice(context, ho, houseConfig, imageWidth, imageHeight, unitName);
                    ob.binding.itemLayout.setOnClickListener(v -> onOfficeClick(ob, ho, v));
                    break;
                case 6:
                    //商铺显示
                    final HouseBusinessResp hb = (HouseBusinessResp) b;
                    final OfficeBuildingHolder hhb = (OfficeBuildingHolder) holder;
                    applyItemDecoration(cardStyle, context, position, hhb.binding.container, hhb.binding.divider);
                    // Type 6 uses the business binder. It differs from bindOffice only in the
                    // placeholder argument passed to the image loader.
                    hhb.bindBusiness(context, hb, houseConfig, imageWidth, imageHeight, unitName);
                    hhb.binding.itemLayout.setOnClickListener(v -> onBusinessClick(hhb, hb, v));
                    break;
                case 7:
                    //车位显示
                    final HouseParkSpaceResp hps = (HouseParkSpaceResp) b;
                    final ParkSpaceHolder ps = (ParkSpaceHolder) holder;
                    applyItemDecoration(cardStyle, context, position, ps.binding.container, ps.binding.divider);
                    ps.bind(context, hps, houseConfig, imageWidth, imageHeight, unitName);
                    ps.binding.itemLayout.setOnClickListener(v -> onParkSpaceClick(ps, hps, v));
                    break;
                case 8:
                    //仓库显示
                    final HouseWareHouseResp hwc = (HouseWareHouseResp) b;
                    final WarehouseHolder wh = (WarehouseHolder) holder;
                    applyItemDecoration(cardStyle, context, position, wh.binding.container, wh.binding.divider);
                    wh.bind(context, hwc, houseConfig, imageWidth, imageHeight, unitName);
                    wh.binding.itemLayout.setOnClickListener(v -> onWarehouseClick(wh, hwc, v));
                    break;
                default:
                    //新房列表
                    final HouseLoupanResp hlr = (HouseLoupanResp) b;
                    final NewHouseHolder nh = (NewHouseHolder) holder;
                    applyItemDecoration(cardStyle, context, position, nh.binding.container, nh.binding.divider);
                    // New-house rows also get priceUnitText, the fallback for an empty per-square
                    // price.
                    nh.bind(context, hlr, houseConfig, imageWidth, imageHeight, priceUnitText, unitName);
                    nh.binding.itemLayout.setOnClickListener(v -> onLoupanClick(nh, hlr, v));
                    break;
            }
        }

    }

    /**
     * 新房列表项点击事件
     *
     * @param holder 列表项布局
     * @param item   列表项内容
     * @param v      点击视图
     */
    private void onLoupanClick(NewHouseHolder holder, HouseLoupanResp item, View v) {
        // isFastClick is checked on the item layout, so a tap CommonUtil counts as too quick is
        // dropped before the listener.
        if (CommonUtil.isFastClick(holder.binding.itemLayout)) {
            return;
        }
        if (listener != null) {
            // The position is read at click time with getAdapterPosition. It can differ from the
            // bound position after inserts, and is RecyclerView.NO_POSITION (-1) while the row is
            // being removed. listType is sent as the type and the item URL as the payload.
            listener.onItemClick(holder.getAdapterPosition(), listType, item.getUrl());
        }
    }

    /**
     * 仓库列表项点击事件
     *
     * @param holder 列表项布局
     * @param item   列表项内容
     * @param v      点击视图
     */
    private void onWarehouseClick(WarehouseHolder holder, HouseWareHouseResp item, View v) {
        // Same fast-click guard and payload shape as the new-house handler, with the warehouse
        // item's URL.
        if (CommonUtil.isFastClick(holder.binding.itemLayout)) {
            return;
        }
        if (listener != null) {
            // The listener receives listType 8 here, since only warehouse rows use this handler.
            listener.onItemClick(holder.getAdapterPosition(), listType, item.getUrl());
        }
    }

    /**
     * 车位列表项点击事件
     *
     * @param holder 列表项布局
     * @param item   列表项内容
     * @param v      点击视图
     */
    private void onParkSpaceClick(ParkSpaceHolder holder, HouseParkSpaceResp item, View v) {
        // Parking rows follow the same guard, then report the current adapter position and URL.
        if (CommonUtil.isFastClick(holder.binding.itemLayout)) {
            return;
        }
        if (listener != null) {
            listener.onItemClick(holder.getAdapterPosition(), listType, item.getUrl());
        }
    }

    /**
     * 写字楼列表项点击事件
     *
     * @param holder 列表项布局
     * @param item   列表项内容
     * @param v      点击视图
     */
    private void onOfficeClick(OfficeBuildingHolder holder, HouseOfficeResp item, View v) {
        // Office rows report listType 5, even though the holder class is shared with shops.
        if (CommonUtil.isFastClick(holder.binding.itemLayout)) {
            return;
        }
        if (listener != null) {
            listener.onItemClick(holder.getAdapterPosition(), listType, item.getUrl());
        }
    }

    /**
     * 商铺列表项点击事件
     *
     * @param holder 列表项布局
     * @param item   列表项内容
     * @param v      点击视图
     */
    private void onBusinessClick(OfficeBuildingHolder holder, HouseBusinessResp item, View v) {
        // Shop rows use the same holder class as offices but report listType 6 with the shop URL.
        if (CommonUtil.isFastClick(holder.binding.itemLayout)) {
            return;
        }
        if (listener != null) {
            listener.onItemClick(holder.getAdapterPosition(), listType, item.getUrl());
        }
    }

    /**
     * 租房列表项点击事件
     *
     * @param holder 列表项布局
     * @param item   列表项内容
     * @param v      点击视图
     */
    private void onRentClick(RentHolder holder, HouseRentResp item, View v) {
        // Rent rows report the rent item's URL after the fast-click check.
        if (CommonUtil.isFastClick(holder.binding.itemLayout)) {
            return;
        }
        if (listener != null) {
            listener.onItemClick(holder.getAdapterPosition(), listType, item.getUrl());
        }
    }

    /**
     * 小区列表项点击事件
     *
     * @param holder 列表项布局
     * @param item   列表项内容
     * @param v      点击视图
     */
    private void onCommunityClick(CommunityHolder holder, HouseCommunityResp item, View v) {
        // Community rows report the community item's URL after the fast-click check.
        if (CommonUtil.isFastClick(holder.binding.itemLayout)) {
            return;
        }
        if (listener != null) {
            listener.onItemClick(holder.getAdapterPosition(), listType, item.getUrl());
        }
    }

    /**
     * 二手房列表项点击事件
     *
     * @param holder 列表项布局
     * @param item   列表项内容
     * @param v      点击视图
     */
    private void onSecondHandClick(SecondHandHolder holder, HouseSecondHandResp item, View v) {
        // Second-hand rows report the listing URL after the fast-click check.
        if (CommonUtil.isFastClick(holder.binding.itemLayout)) {
            return;
        }
        if (listener != null) {
            listener.onItemClick(holder.getAdapterPosition(), listType, item.getUrl());
        }
    }

    /**
     * 列表项点击更多
     *
     * @param position 点击项位置
     */
    private void onMoreClick(int position) {
        // Unlike the item handlers, this has no fast-click guard. The listener gets type -6 and
        // the whole moreInfo object, which may be null, instead of a URL.
        if (listener != null) {
            listener.onItemClick(position, -6, moreInfo);
        }
    }

    /**
     * 装饰列表项
     *
     * @param cardStyle 是否是卡片样式
     * @param context   上下文
     * @param position  位置
     * @param group     背景容器
     * @param divider   分割线条
     */
    private void applyItemDecoration(boolean cardStyle, Context context, int position, ViewGroup group, View divider) {
        // cardStyle is fixed for the adapter, yet each branch still resets every margin, padding
        // and divider height it touches, because holders move between positions.
        if (cardStyle) {
            applyCardStyle(context, position, group, divider);
        } else {
            applyPlainStyle(context, position, group, divider);
        }
    }

    /**
     * 设置为卡片样式
     *
     * @param context  上下文
     * @param position 位置
     * @param group    容器
     * @param divider  分割线
     */
    private void applyCardStyle(Context context, int position, ViewGroup group, View divider) {
        if (divider != null) {
            // In card style the divider is transparent (color 0) and only reserves dividerWidth dp
            // of space between cards. For example, dividerWidth 10 leaves a 10 dp gap.
            divider.setBackgroundColor(0);
            ViewGroup.LayoutParams lp1 = divider.getLayoutParams();
            lp1.height = DensityUtil.dp2px(context, dividerWidth);
            divider.setLayoutParams(lp1);
        }
        if (group != null) {
            // The background drawable carries borderRadius, so corners are rounded only when a
            // color is configured.
            if (!TextUtils.isEmpty(listBgColor)) {
                group.setBackground(DrawableUtils.createGradientDrawableFromColorString(context, listBgColor, 0f, "", borderRadius));
            }
            // The container's parent must use MarginLayoutParams, or this cast throws.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) group.getLayoutParams();
            // Only the first card gets marginTop. Spacing between cards comes from the divider
            // height, so both margins are otherwise zero.
            if (position == 0) {
                //首项，只需要顶部有一定间距
                lp.topMargin = DensityUtil.dp2px(context, marginTop);
                lp.bottomMargin = 0;
            } else {
                lp.topMargin = 0;
                lp.bottomMargin = 0;
            }
            // The same params object is written back so the new margins take effect. The uniform
            // 7.5 dp padding that follows insets content inside each card.
            group.setLayoutParams(lp);

            //卡片四周内边距
            group.setPaddingRelative(DensityUtil.dp2px(context, 7.5f), DensityUtil.dp2px(context, 7.5f), DensityUtil.dp2px(context, 7.5f), DensityUtil.dp2px(context, 7.5f));
        }
    }

    /**
     * 设置为普通样式
     *
     * @param context  上下文
     * @param position 位置
     * @param group    容器
     * @param divider  分割线
     */
    private void applyPlainStyle(Context context, int position, ViewGroup group, @Nullable View divider) {
        if (group != null) {
            // Plain style clears the container background and padding, so nothing from card
            // styling carries over.
            group.setBackgroundColor(0);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) group.getLayoutParams();
            // Each row splits the divider spacing into half above and half below. For example,
            // dividerWidth 10 and marginTop 12 give the first row 17 dp on top and 5 below, and
            // later rows 5 and 5, so neighbours sit 10 dp apart.
            lp.topMargin = DensityUtil.dp2px(context, position == 0 ? marginTop + (dividerWidth / 2f) : (dividerWidth / 2f));
            lp.bottomMargin = DensityUtil.dp2px(context, dividerWidth / 2f);
            group.setLayoutParams(lp);
            group.setPaddingRelative(0, 0, 0, 0);
        }
        if (divider != null) {
            if (!TextUtils.isEmpty(dividerColor)) {
                // The divider color is applied only when configured. Otherwise the line keeps its
                // layout color.
                divider.setBackgroundColor(Color.parseColor(dividerColor));
            }
            //分割线条所在视图高度设置
            ViewGroup.LayoutParams lp1 = divider.getLayoutParams();
            // The visible line is always 0.5 dp. In this style dividerWidth only feeds the
            // container margins.
            lp1.height = DensityUtil.dp2px(context, 0.5f);
            divider.setLayoutParams(lp1);
        }
    }

    /**
     * 绑定列表信息流广告
     */
    public void bindAds() {
        // Hands dataList to NativeAdListUtil.appendLoadingItem through bindAdsToList, with this
        // adapter acting as both the NativeAdListState and the Adapter argument.
        bindAdsToList(dataList, this);
    }
    /**
     * 添加广告视图
     *
     * @param expressADView 广告视图
     */
    public void addExpressAd(NativeExpressADView expressADView) {
        // Routes the ad view, dataList and this adapter to NativeAdListUtil.insertAdView.
        attachExpressAd(expressADView,dataList,this);
    }
    /**
     * 移除广告视图
     *
     * @param expressADView 广告视图
     */
    public void removeExpressAd(NativeExpressADView expressADView) {
        // Routes the ad view, dataList and this adapter to NativeAdListUtil.removeAdView.
        detachExpressAd(expressADView,dataList,this);
    }
    public void clearAds(){
        // Passes this adapter, as the ad list state, to NativeAdListUtil.destroyAll.
        NativeAdListUtil.destroyAll(this);
    }
    public void attachExpressAd(NativeExpressADView expressADView, List data, RecyclerView.Adapter adapter) {
        // The state argument is always this adapter, whatever list and adapter the caller passes.
        NativeAdListUtil.insertAdView(this, expressADView, data, adapter);
    }

    public void detachExpressAd(NativeExpressADView expressADView, List data, RecyclerView.Adapter adapter) {
        // As with attachExpressAd, the state is this adapter and the caller picks the list and
        // adapter.
        NativeAdListUtil.removeAdView(this, expressADView, data, adapter);
    }

    public void bindAdsToList(List data, RecyclerView.Adapter adapter) {
        // Used by bindAds with this adapter's own dataList.
        NativeAdListUtil.appendLoadingItem(this, data, adapter);
    }

    @Override
    public void appendAdView(NativeExpressADView expressADView, List data, RecyclerView.Adapter adapter) {
        // The NativeAdListState callback, forwarded to NativeAdListUtil.addAdView with this
        // adapter as the state.
        NativeAdListUtil.addAdView(this, expressADView, data, adapter);
    }

    /**
     * 更新数据
     *
     * @param isRefresh 是否是刷新下拉列表
     * @param b         数据集合
     */
    public void updateData(boolean isRefresh, List<Object> b) {
        // A refresh swaps the whole list. Otherwise the results are appended as the next page.
        if (isRefresh) {
            replaceData(b);
        } else {
            appendData(b);
        }
    }

    /**
     * 追加数据
     *
     * @param b 数据集合
     */
    public void appendData(List<Object> b) {
        // Clearing loading first means an empty result makes getItemViewType return -1, the
        // no-data row, rather than -2.
        loading = false;
        if (b == null || b.isEmpty()) {
            // Even with nothing to add, the whole list is redrawn, so a placeholder can switch
            // from loading to no data.
            notifyDataSetChanged();
        } else {
            // While dataList was empty, the adapter showed one placeholder row that is not in
            // dataList. A range insert would not match that count, so a full refresh is used.
            if (dataList.isEmpty()) {
                dataList.addAll(b);
                notifyDataSetChanged();
            } else {
                dataList.addAll(b);
                // Inserts start at the old size. For example, 10 existing items plus 5 new gives
                // start 10 and count 5.
                notifyItemRangeInserted(dataList.size() - b.size(), b.size());
            }
        }
    }

    /**
     * 替换数据
     *
     * @param b 数据集合
     */
    public void replaceData(List<Object> b) {
        loading = false;
        // Clearing and notifying first leaves dataList empty. appendData then does a full refresh
        // with the new page, or shows no data if the page is empty.
        if (!dataList.isEmpty()) {
            dataList.clear();
            notifyDataSetChanged();
        }
        appendData(b);
    }


    /**
     * 站点文字配置变化回调
     *
     * @param config 文字配置
     */
    public void onSiteConfigChanged(@NonNull TextSiteConfigResp config) {
        // Rebinds every row so visible rows draw again with current values.
        notifyDataSetChanged();
    }

    /**
     * 二手房列表项
     */
    static class SecondHandHolder extends BaseHolder {

        private final RecyclerItemCustomHomeListSecondHandHouseBinding binding;

        public SecondHandHolder(@NonNull RecyclerItemCustomHomeListSecondHandHouseBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * 绑定视图信息
         *
         * @param context  上下文
         * @param item     列表项数据
         * @param config   配置参数
         * @param width    图片宽度
         * @param height   图片高度
         * @param currency 货币单位
         */
        public void bind(Context context, @NonNull HouseSecondHandResp item, CustomHomeListHouseConfigResp config, int width, int height, String currency) {
            // A null config skips all binding for the row, the cover included.
            if (binding == null || config == null) {
                return;
            }
            //封面
            ViewGroup.LayoutParams lp = binding.ivCover.getLayoutParams();
            // The cover view is sized to the adapter's computed width and height before the image
            // is loaded into it.
            lp.width = width;
            lp.height = height;
            binding.ivCover.setLayoutParams(lp);
            // Covers without an image show DrawableRes2.placeholderImage while loading.
            ImageLoader.loadRoundedImage(context, item.getCover(), 8f, RoundedCornersTransformation.CornerType.ALL, 22, DrawableRes2.placeholderImage, binding.ivCover);

            //标题
            if (config.getTitleTextSize() > 0) {
                // A size is applied only when positive, and is truncated to whole sp. For example,
                // 15.5 becomes 15.
                binding.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int) config.getTitleTextSize());
            }
            if (!TextUtils.isEmpty(config.getTextColor())) {
                // Color strings from the config must be in a form Color.parseColor accepts.
                binding.tvTitle.setTextColor(Color.parseColor(config.getTextColor()));
            }
            binding.tvTitle.setText(item.getTitle());
            //户型描述
            binding.tvHouseInfo.setText(item.getHouseInfo());
            //总价
            if (!TextUtils.isEmpty(config.getPriceColor())) {
                binding.tvPrice.setTextColor(Color.parseColor(config.getPriceColor()));
            }
            String p = item.getPrice();
            // Total price in 万, with the number bold and the suffix at 12 sp. For example, price
            // 120 gives 120万, with bold over 0–3 and the small span over 3–4.
            SpannableString ss = new SpannableString(p + "万");
            ss.setSpan(new AbsoluteSizeSpan(12, true), p.length(), ss.toString().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ss.setSpan(new StyleSpan(Typeface.BOLD), 0, p.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            binding.tvPrice.setText(ss);
            //每平米单价
            if (!TextUtils.isEmpty(config.getHouseUnitPriceColor())) {
                binding.tvUnitPrice.setTextColor(Color.parseColor(config.getHouseUnitPriceColor()));
            }
            // The per-square line is plain text: unit price, currency, then /平. For example, 30000
            // with 元 gives 30000元/平.
            binding.tvUnitPrice.setText(item.getUnitPrice() + currency + "/平");
            //房子类型
            binding.tvHouseType.setBackground(DrawableUtils.createGradientDrawableFromColorString(context, "#FFF2F5FA", 0f, "", 3f));
            // An empty house type hides the tag. Otherwise the tag is shown again, since a
            // recycled row may have hidden it.
            if (TextUtils.isEmpty(item.getHouseType())) {
                binding.tvHouseType.setVisibility(View.GONE);
            } else {
                binding.tvHouseType.setText(item.getHouseType());
                binding.tvHouseType.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * 小区列表项
     */
    static class CommunityHolder extends BaseHolder {

        private final RecyclerItemCustomHomeListCommunityBinding binding;

        public CommunityHolder(@NonNull RecyclerItemCustomHomeListCommunityBinding itemView) {
            super(itemView.getRoot());
            binding = itemView;
        }

        /**
         * 绑定视图信息
         *
         * @param context      上下文
         * @param item         列表项数据
         * @param config       配置参数
         * @param width        图片宽度
         * @param height       图片高度
         * @param currency     货币单位
         * @param timeZoneName 时区名称
         */
        public void bind(Context context, @NonNull HouseCommunityResp item, CustomHomeListHouseConfigResp config, int width, int height, String currency,String timeZoneName) {
            if (binding == null || config == null) {
                return;
            }
            //封面
            ImageLoader.loadRoundedImageResized(context, item.getCover(), width, height, 8f, RoundedCornersTransformation.CornerType.ALL, 22, DrawableRes2.placeholderImage, binding.ivCover);
            //标题
            if (config.getTitleTextSize() > 0) {
                binding.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int) config.getTitleTextSize());
            }
            if (!TextUtils.isEmpty(config.getTextColor())) {
                binding.tvTitle.setTextColor(Color.parseColor(config.getTextColor()));
            }
            binding.tvTitle.setText(item.getTitle());
            //户型描述
            binding.tvHouseInfo.setText(item.getHouseInfo(timeZoneName));

            //均价
            if (!TextUtils.isEmpty(config.getPriceColor())) {
                binding.tvPrice.setTextColor(Color.parseColor(config.getPriceColor()));
            }
            String p = item.getPrice();
            SpannableString ss = new SpannableString("均价" + item.getPrice() + currency + "/平");
            // The offsets skip the two-character prefix 均价, so the span covers just the price. For
            // example, price 5.6 and unit 元 give 均价5.6元/平, with 16 sp bold over 2–5.
            ss.setSpan(new AbsoluteSizeSpan(16, true), 2, p.length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ss.setSpan(new StyleSpan(Typeface.BOLD), 2, p.length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            binding.tvPrice.setText(ss);
            //出售出租数量
            StringBuilder sb = new StringBuilder();
            // A negative count leaves that part out. The space is added only when the sale part
            // exists. For example, 3 and 2 give 在售3套 在租2套, and -1 and 2 give 在租2套.
            if (item.getOnSaleCount() >= 0) {
                sb.append("在售").append(item.getOnSaleCount()).append("套");
            }
            if (item.getOnRentCount() >= 0) {
                if (!TextUtils.isEmpty(sb.toString())) {
                    sb.append(" ");
                }
                sb.append("在租").append(item.getOnRentCount()).append("套");
            }
            // With both counts negative the text becomes empty, clearing any earlier value on a
            // recycled row.
            binding.tvCount.setText(sb.toString());
            //小区地址
            binding.tvAddress.setText(item.getDetailAddress());
        }
    }

    /**
     * 租房列表项
     */
    static class RentHolder extends BaseHolder {

        private final RecyclerItemCustomHomeListRentHouseBinding binding;

        public RentHolder(@NonNull RecyclerItemCustomHomeListRentHouseBinding itemView) {
            super(itemView.getRoot());
            binding = itemView;
        }

        /**
         * 绑定视图信息
         *
         * @param context  上下文
         * @param item     列表项数据
         * @param config   配置参数
         * @param width    图片宽度
         * @param height   图片高度
         * @param currency 货币单位
         */
        public void bind(Context context, @NonNull HouseRentResp item, CustomHomeListHouseConfigResp config, int width, int height, String currency) {
            if (binding == null || config == null) {
                return;
            }
            //封面
            ViewGroup.LayoutParams lp = binding.ivCover.getLayoutParams();
            lp.width = width;
            lp.height = height;
            binding.ivCover.setLayoutParams(lp);
            ImageLoader.loadRoundedImage(context, item.getCover(), 8f, RoundedCornersTransformation.CornerType.ALL, 22, DrawableRes2.placeholderImage, binding.ivCover);
            //标题
            if (config.getTitleTextSize() > 0) {
                binding.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int) config.getTitleTextSize());
            }
            if (!TextUtils.isEmpty(config.getTextColor())) {
                binding.tvTitle.setTextColor(Color.parseColor(config.getTextColor()));
            }
            // A non-empty rent type becomes a bracketed prefix. For example, type A and title B
            // give [A]B.
            binding.tvTitle.setText((TextUtils.isEmpty(item.getRentype()) ? "" : "[" + item.getRentype() + "]") + item.getTitle());
            //户型信息
            binding.tvHouseInfo.setText(item.getHouseInfo());

            //价格
            if (!TextUtils.isEmpty(config.getPriceColor())) {
                binding.tvPrice.setTextColor(Color.parseColor(config.getPriceColor()));
            }
            String p = item.getPrice();
            // Monthly rent: price bold, and currency plus /月 at 12 sp. For example, 2500 with 元
            // gives 2500元/月, bold 0–4 and small 4–7.
            SpannableString ss = new SpannableString(p + currency + "/月");
            ss.setSpan(new AbsoluteSizeSpan(12, true), p.length(), ss.toString().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ss.setSpan(new StyleSpan(Typeface.BOLD), 0, p.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            binding.tvPrice.setText(ss);
        }

    }

    /**
     * 写字楼/商铺信息Holder
     */
    static class OfficeBuildingHolder extends BaseHolder {

        private final RecyclerItemCustomHomeListOfficeBuildingBinding binding;

        public OfficeBuildingHolder(@NonNull RecyclerItemCustomHomeListOfficeBuildingBinding itemView) {
            super(itemView.getRoot());
            binding = itemView;
        }

        /**
         * 绑定商铺视图信息
         *
         * @param context  上下文
         * @param item     列表项数据
         * @param config   配置参数
         * @param width    图片宽度
         * @param height   图片高度
         * @param currency 货币单位
         */
        public void bindBusiness(Context context, @NonNull HouseBusinessResp item, CustomHomeListHouseConfigResp config, int width, int height, String currency) {
            if (binding == null || config == null) {
                return;
            }
            //封面
            ViewGroup.LayoutParams lp = binding.ivCover.getLayoutParams();
            lp.width = width;
            lp.height = height;
            binding.ivCover.setLayoutParams(lp);
            // This call passes -1 where the other binders pass the placeholder drawable.
            ImageLoader.loadRoundedImage(context, item.getCover(), 8f, RoundedCornersTransformation.CornerType.ALL, 22, -1, binding.ivCover);
            //标题
            if (config.getTitleTextSize() > 0) {
                binding.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int) config.getTitleTextSize());
            }
            if (!TextUtils.isEmpty(config.getTextColor())) {
                binding.tvTitle.setTextColor(Color.parseColor(config.getTextColor()));
            }
            // The type text, when present, is bracketed in front of the title, as in the rent
            // rows.
            binding.tvTitle.setText((TextUtils.isEmpty(item.getTypeText()) ? "" : "[" + item.getTypeText() + "]") + item.getTitle());
            //户型信息
            binding.tvHouseInfo.setText(item.getHouseInfo());

            //价格
            if (!TextUtils.isEmpty(config.getPriceColor())) {
                binding.tvPrice.setTextColor(Color.parseColor(config.getPriceColor()));
            }
            String p = item.getPrice();
            // 面议 replaces the price when it is empty or exactly the string 0. A value such as 0.0
            // is still formatted.
            if (TextUtils.isEmpty(p) || p.equals("0")) {
                binding.tvPrice.setText("面议");
            } else {
                // Type value 1 means a 万 suffix. Any other value means currency per month. For
                // example, 35 with type 2 and 元 gives 35元/月, bold 0–2 and 12 sp over 2–5.
                SpannableString ss = new SpannableString(p + (item.getTypeValue() == 1 ? "万" : currency + "/月"));
                ss.setSpan(new AbsoluteSizeSpan(12, true), p.length(), ss.toString().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ss.setSpan(new StyleSpan(Typeface.BOLD), 0, p.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                binding.tvPrice.setText(ss);
            }
        }

        /**
         * 绑定写字楼视图信息
         *
         * @param context  上下文
         * @param item     列表项数据
         * @param config   配置参数
         * @param width    图片宽度
         * @param height   图片高度
         * @param currency 货币单位
         */
        public void bindOffice(Context context, @NonNull HouseOfficeResp item, CustomHomeListHouseConfigResp config, int width, int height, String currency) {
            if (binding == null || config == null) {
                return;
            }
            //封面
            ViewGroup.LayoutParams lp = binding.ivCover.getLayoutParams();
            lp.width = width;
            lp.height = height;
            binding.ivCover.setLayoutParams(lp);
            ImageLoader.loadRoundedImage(context, item.getCover(), 8f, RoundedCornersTransformation.CornerType.ALL, 22, DrawableRes2.placeholderImage, binding.ivCover);
            //标题
            if (config.getTitleTextSize() > 0) {
                binding.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int) config.getTitleTextSize());
            }
            if (!TextUtils.isEmpty(config.getTextColor())) {
                binding.tvTitle.setTextColor(Color.parseColor(config.getTextColor()));
            }
            // Office titles get the same bracketed type prefix as shop titles.
            binding.tvTitle.setText((TextUtils.isEmpty(item.getTypeText()) ? "" : "[" + item.getTypeText() + "]") + item.getTitle());
            //户型信息
            binding.tvHouseInfo.setText(item.getHouseInfo());

            //价格
            if (!TextUtils.isEmpty(config.getPriceColor())) {
                binding.tvPrice.setTextColor(Color.parseColor(config.getPriceColor()));
            }
            String p = item.getPrice();
            // Office prices use the same 面议 rule, the same suffix choice and the same span layout
            // as bindBusiness.
            if (TextUtils.isEmpty(p) || p.equals("0")) {
                binding.tvPrice.setText("面议");
            } else {
                SpannableString ss = new SpannableString(p + (item.getTypeValue() == 1 ? "万" : currency + "/月"));
                ss.setSpan(new AbsoluteSizeSpan(12, true), p.length(), ss.toString().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ss.setSpan(new StyleSpan(Typeface.BOLD), 0, p.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                binding.tvPrice.setText(ss);
            }
        }

    }

    /**
     * 车位列表Holder
     */
    static class ParkSpaceHolder extends BaseHolder {

        private final RecyclerItemCustomHomeListParkSpaceBinding binding;

        public ParkSpaceHolder(@NonNull RecyclerItemCustomHomeListParkSpaceBinding itemView) {
            super(itemView.getRoot());
            binding = itemView;
        }

        /**
         * 绑定视图信息
         *
         * @param context  上下文
         * @param item     列表项数据
         * @param config   配置参数
         * @param width    图片宽度
         * @param height   图片高度
         * @param currency 货币单位
         */
        public void bind(Context context, @NonNull HouseParkSpaceResp item, CustomHomeListHouseConfigResp config, int width, int height, String currency) {
            if (binding == null || config == null) {
                return;
            }
            //封面
            ViewGroup.LayoutParams lp = binding.ivCover.getLayoutParams();
            lp.width = width;
            lp.height = height;
            binding.ivCover.setLayoutParams(lp);
            ImageLoader.loadRoundedImage(context, item.getCover(), 8f, RoundedCornersTransformation.CornerType.ALL, 22, DrawableRes2.placeholderImage, binding.ivCover);
            //标题
            if (config.getTitleTextSize() > 0) {
                binding.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int) config.getTitleTextSize());
            }
            if (!TextUtils.isEmpty(config.getTextColor())) {
                binding.tvTitle.setTextColor(Color.parseColor(config.getTextColor()));
            }
            // Parking rows prefix the title with their bracketed type text when present.
            binding.tvTitle.setText((TextUtils.isEmpty(item.getTypeText()) ? "" : "[" + item.getTypeText() + "]") + item.getTitle());
            //户型信息
            binding.tvHouseInfo.setText(item.getHouseInfo());

            //价格
            if (!TextUtils.isEmpty(config.getPriceColor())) {
                binding.tvPrice.setTextColor(Color.parseColor(config.getPriceColor()));
            }
            String p = item.getPrice();
            // Empty or 0 shows 面议. Otherwise type value 1 gives a 万 suffix and any other value
            // gives currency per month.
            if (TextUtils.isEmpty(p) || p.equals("0")) {
                binding.tvPrice.setText("面议");
            } else {
                SpannableString ss = new SpannableString(p + (item.getTypeValue() == 1 ? "万" : currency + "/月"));
                ss.setSpan(new AbsoluteSizeSpan(12, true), p.length(), ss.toString().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ss.setSpan(new StyleSpan(Typeface.BOLD), 0, p.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                binding.tvPrice.setText(ss);
            }
        }

    }

    /**
     * 仓库列表Holder
     */
    static class WarehouseHolder extends BaseHolder {

        private final RecyclerItemCustomHomeListWarehouseBinding binding;

        public WarehouseHolder(@NonNull RecyclerItemCustomHomeListWarehouseBinding itemView) {
            super(itemView.getRoot());
            binding = itemView;
        }

        /**
         * 绑定视图信息
         *
         * @param context  上下文
         * @param item     列表项数据
         * @param config   配置参数
         * @param width    图片宽度
         * @param height   图片高度
         * @param currency 货币单位
         */
        public void bind(Context context, @NonNull HouseWareHouseResp item, CustomHomeListHouseConfigResp config, int width, int height, String currency) {
            if (binding == null || config == null) {
                return;
            }
            //封面
            ViewGroup.LayoutParams lp = binding.ivCover.getLayoutParams();
            lp.width = width;
            lp.height = height;
            binding.ivCover.setLayoutParams(lp);
            ImageLoader.loadRoundedImage(context, item.getCover(), 8f, RoundedCornersTransformation.CornerType.ALL, 22, DrawableRes2.placeholderImage, binding.ivCover);
            //标题
            if (config.getTitleTextSize() > 0) {
                binding.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int) config.getTitleTextSize());
            }
            if (!TextUtils.isEmpty(config.getTextColor())) {
                binding.tvTitle.setTextColor(Color.parseColor(config.getTextColor()));
            }
            // Warehouse titles are built like parking and office titles.
            binding.tvTitle.setText((TextUtils.isEmpty(item.getTypeText()) ? "" : "[" + item.getTypeText() + "]") + item.getTitle());
            //户型信息
            binding.tvHouseInfo.setText(item.getHouseInfo());

            //价格
            if (!TextUtils.isEmpty(config.getPriceColor())) {
                binding.tvPrice.setTextColor(Color.parseColor(config.getPriceColor()));
            }
            String p = item.getPrice();
            // Same price rule as the other commercial rows: 面议 for empty or 0, then 万 or currency
            // per month by type value.
            if (TextUtils.isEmpty(p) || p.equals("0")) {
                binding.tvPrice.setText("面议");
            } else {
                SpannableString ss = new SpannableString(p + (item.getTypeValue() == 1 ? "万" : currency + "/月"));
                ss.setSpan(new AbsoluteSizeSpan(12, true), p.length(), ss.toString().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ss.setSpan(new StyleSpan(Typeface.BOLD), 0, p.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                binding.tvPrice.setText(ss);
            }
        }

    }


    /**
     * 新房列表项
     */
    static class NewHouseHolder extends BaseHolder {

        private final RecyclerItemCustomHomeListNewHouseBinding binding;

        public NewHouseHolder(@NonNull RecyclerItemCustomHomeListNewHouseBinding itemView) {
            super(itemView.getRoot());
            binding = itemView;
        }

        /**
         * 绑定视图信息
         *
         * @param context       上下文
         * @param item          列表项数据
         * @param config        配置参数
         * @param width         图片宽度
         * @param height        图片高度
         * @param priceText     价格为空时显示的文字
         * @param currencyShort 货币单位
         */
        public void bind(Context context, @NonNull HouseLoupanResp item, CustomHomeListHouseConfigResp config, int width, int height, String priceText, String currencyShort) {
            if (binding == null || config == null) {
                return;
            }
            //封面
            ViewGroup.LayoutParams lp = binding.ivCover.getLayoutParams();
            lp.width = width;
            lp.height = height;
            binding.ivCover.setLayoutParams(lp);
            ImageLoader.loadRoundedImage(context, item.getCover(), 8f, RoundedCornersTransformation.CornerType.ALL, 22, DrawableRes2.placeholderImage, binding.ivCover);
            //标题
            if (config.getTitleTextSize() > 0) {
                binding.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int) config.getTitleTextSize());
            }
            if (!TextUtils.isEmpty(config.getTextColor())) {
                binding.tvTitle.setTextColor(Color.parseColor(config.getTextColor()));
            }
            binding.tvTitle.setText(item.getTitle());
            //户型描述
            binding.tvHouseInfo.setText(item.getHouseInfo());
            //价格
            if (!TextUtils.isEmpty(config.getPriceColor())) {
                binding.tvPrice.setTextColor(Color.parseColor(config.getPriceColor()));
            }
            String p = item.getPrice();
            // The price type decides both the format and whether a price is shown at all.
            switch (item.getPriceTypeValue()) {
                case 1:
                    //平方单价
                    if (TextUtils.isEmpty(p) || p.equals("0")) {
                        // The fallback text comes from the adapter's priceUnitText resource
                        // string.
                        binding.tvPrice.setText(priceText);
                    } else {
                        // For example, 18000 with 元 gives 18000元/平, bold 0–5 and the small span
                        // over the rest.
                        SpannableString ss = new SpannableString(p + currencyShort + "/平");
                        ss.setSpan(new AbsoluteSizeSpan(12, true), p.length(), ss.toString().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        ss.setSpan(new StyleSpan(Typeface.BOLD), 0, p.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        binding.tvPrice.setText(ss);
                    }
                    break;
                case 2:
                    //总价
                    SpannableString ss = new SpannableString(p + "万/套");
                    ss.setSpan(new AbsoluteSizeSpan(12, true), p.length(), ss.toString().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new StyleSpan(Typeface.BOLD), 0, p.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    binding.tvPrice.setText(ss);
                    break;
                // Type 0 and any unknown value make no change to tvPrice.
                case 0:
                default:
                    //不显示价格
                    break;
            }
            //建筑类型
            addBuildingTags(context, item.getBuildingTypeList(), config);

        }

        /**
         * 生成并添加建筑标签信息
         *
         * @param context        上下文
         * @param buildingTypeList 建筑类型集合
         * @param config         配置参数
         */
        public void addBuildingTags(Context context, List<String> buildingTypeList, CustomHomeListHouseConfigResp config) {
            //先移除之前的，再添加
            binding.llBuildingTags.removeAllViews();
            // Earlier tags were removed above because holders are recycled. Empty strings are
            // skipped, and the list itself must not be null.
            for (String s : buildingTypeList) {
                if (TextUtils.isEmpty(s)) {
                    continue;
                }
                TextView tv = new TextView(context);
                tv.setBackground(DrawableUtils.createGradientDrawableFromColorString(context, "#FFF2F5FA", 0f, "", 3f));
                // Tags use fixed colors and an 11 sp size rather than values from the house
                // config.
                tv.setTextColor(Color.parseColor("#FF7A8199"));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                tv.setPaddingRelative(DensityUtil.dp2px(context, 7f), 0, DensityUtil.dp2px(context, 7f), 0);
                tv.setGravity(Gravity.CENTER);
                tv.setText(s);
                // Each tag is 18 dp tall with 7 dp side padding and a 5 dp right margin. Wrapping
                // the MarginLayoutParams in LinearLayout.LayoutParams keeps those margins for the
                // tag container.
                ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dp2px(context, 18f));
                lp.setMargins(0, 0, DensityUtil.dp2px(context, 5f), 0);
                tv.setLayoutParams(new LinearLayout.LayoutParams(lp));
                binding.llBuildingTags.addView(tv);
            }
        }

    }

    /**
     * 基础Holder
     */
    static class BaseHolder extends RecyclerView.ViewHolder {

        /**
         * Shared parent for every house holder. It adds nothing to RecyclerView.ViewHolder, and
         * each subclass keeps its own binding.
         */
        public BaseHolder(@NonNull View itemView) {
            super(itemView);
        }

    }


}
