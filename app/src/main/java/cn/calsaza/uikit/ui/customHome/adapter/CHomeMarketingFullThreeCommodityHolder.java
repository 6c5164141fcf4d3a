/*
 * Binds one commodity of a home-page marketing component into a recycled list item, for activity
 * types 1 to 4 (秒杀, 抢购, 拼团, 砍价). The constructor captures the component's marketing config and its
 * background style, and strikes through the three original-price views once. Each bindCommodity
 * call sizes the image and padding, then casts commodity and marketing by activityType to gather
 * price, crossed price, colors, title lines, image and group count into local strings. It then
 * applies colors and title, loads the image, and shows one of three price layouts chosen by
 * layoutType. Where a crossed price is shown, a layout listener measures the views after layout
 * and hides that price if it cannot fit within imageSize.
 */
package cn.calsaza.uikit.ui.customHome.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.common.DensityUtil;
import app.common.DrawableUtils;
import app.common.ImageLoader;
import app.res.dimens.DrawableRes2;

import cn.calsaza.nativeui.server.resp.CustomHomeBargainCommodityResp;
import cn.calsaza.nativeui.server.resp.CustomHomeBargainDataConfigResp;
import cn.calsaza.nativeui.server.resp.CustomHomeBargainResp;
import cn.calsaza.nativeui.server.resp.CustomHomeFlashCommodityResp;
import cn.calsaza.nativeui.server.resp.CustomHomeFlashDataConfigResp;
import cn.calsaza.nativeui.server.resp.CustomHomeFlashResp;
import cn.calsaza.nativeui.server.resp.CustomHomeMarketingResp;
import cn.calsaza.nativeui.server.resp.CustomHomePinTuanCommodityResp;
import cn.calsaza.nativeui.server.resp.CustomHomePinTuanDataConfigResp;
import cn.calsaza.nativeui.server.resp.CustomHomePinTuanResp;
import cn.calsaza.nativeui.server.resp.CustomHomeQiangGouCommodityResp;
import cn.calsaza.nativeui.server.resp.CustomHomeQiangGouDataConfigResp;
import cn.calsaza.nativeui.server.resp.CustomHomeQiangGouResp;
import cn.calsaza.uikit.databinding.RecyclerItemCustomHomeMarketingThreeCommodityFullBinding;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * 自定义装修营销组件Item对应的ViewHolder 商品显示限制为3个
 */
public class CHomeMarketingFullThreeCommodityHolder extends RecyclerView.ViewHolder {

    /**
     * Every view touched in bindCommodity is reached through this binding, which the constructor
     * also passes to the ViewHolder as the item root.
     */
    public RecyclerItemCustomHomeMarketingThreeCommodityFullBinding binding;
    /**
     * Shared by every bindCommodity call on this holder. Its runtime class must match the
     * activityType passed there, because each branch casts it to the matching response type and a
     * mismatch throws ClassCastException.
     */
    private final CustomHomeMarketingResp marketing; //自定义首页组件营销信息（限时秒杀 限时抢购 拼团 砍价）
    /**
     * Fixed at construction and read only by the padding switch in bindCommodity.
     */
    private final int bgStyle; //背景样式 决定内容上下padding：1 5 10   2 5 10   3 10 10

    public CHomeMarketingFullThreeCommodityHolder(@NonNull RecyclerItemCustomHomeMarketingThreeCommodityFullBinding binding, CustomHomeMarketingResp marketing) {
        super(binding.getRoot());
        this.binding = binding;
        this.marketing = marketing;
        // A null marketing falls back to style 1, which gives 5dp top and 10dp bottom padding.
        bgStyle = marketing == null ? 1 : marketing.getBgStyleValue();
        //给原价添加删除线
        binding.tvOriginalPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // setPaintFlags replaces the whole flag set, so ANTI_ALIAS is ORed in again beside the
        // strike-through. These two views are the original-price views of layouts 2 and 3.
        binding.tvFlashOriginalPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        binding.tvLabelOriginalPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    //商品 CustomHomeFlashCommodityResp CustomHomeQiangGouCommodityResp CustomHomePinTuanCommodityResp CustomHomeBargainCommodityResp
    public void bindCommodity(Context context, int layoutType, int activityType, Object commodity, String currency, float imageSize) {

        //图片边长与上下padding
        if (imageSize > 0) {
            // imageSize is in pixels and is also the width budget for the fit checks in the layout
            // listeners. A value of 0 or less keeps the XML size, and the budget then goes
            // negative, so any shown original price gets hidden.
            ViewGroup.LayoutParams layoutParams = binding.ivImage.getLayoutParams();
            layoutParams.width = (int) imageSize;
            layoutParams.height = (int) imageSize;
            binding.ivImage.setLayoutParams(layoutParams);
        }
        // Styles 1 and 2 give the same padding. Any other style leaves both paddings at 0.
        int paddingTop = 0, paddingBottom = 0;
        switch (bgStyle) { //1 5 10   2 5 10   3 10 10   其他 0 0
            case 1:
                paddingTop = DensityUtil.toPx(context, 5.0f);
                paddingBottom = DensityUtil.toPx(context, 10.0f);
                break;
            case 2:
                paddingTop = DensityUtil.toPx(context, 5.0f);
                paddingBottom = DensityUtil.toPx(context, 10.0f);
                break;
            case 3:
                paddingTop = DensityUtil.toPx(context, 10.0f);
                paddingBottom = DensityUtil.toPx(context, 10.0f);
                break;
            default:
                break;
        }
        // Start and end are passed as 0, so any horizontal padding from the XML is overwritten.
        binding.contentLayout.setPaddingRelative(0, paddingTop, 0, paddingBottom);


        // An empty string means "not configured", and every later step that reads a color skips it
        // when empty. The group-count background keeps this fallback unless the 拼团 config supplies
        // one. For an activityType outside 1 to 4, all values stay empty, so no price text is set
        // and the title shows one empty line.
        String originalPrice = "", image = "", title = "", tuanGroupCount = "", priceTextColor = "", titleColor = "", tuanGroupCountTextColor = "", tuanGroupCountBgColor = "#FF8C8B9F";
        boolean isShowCrossedPrice = false;
        int titleMaxLine = 1;
        boolean isShowTuanGroupCount = false;
        String price = "";

        //1=秒杀, 2=抢购, 3=拼团, 4=砍价
        if (activityType == 1) {
            // The four branches read the same fields, each from its own response type. The
            // displayed price is the currency string followed by the price getter's value.
            CustomHomeFlashCommodityResp flashComm = (CustomHomeFlashCommodityResp) commodity;
            CustomHomeFlashResp flash = (CustomHomeFlashResp) marketing;
            CustomHomeFlashDataConfigResp flashDataConfig = flash.getDataConfig();
            price = currency + flashComm.getPrice();
            isShowCrossedPrice = flashDataConfig.isShowCrossedPrice();
            // originalPrice is built only when the config asks for a crossed price. An empty
            // originalPrice later means the original-price views are hidden.
            if (isShowCrossedPrice) {
                originalPrice = currency + flashComm.getOriginalPrice();
            }
            priceTextColor = flashDataConfig.getPriceTextColor();
            titleColor = flashDataConfig.getTitleColor();
            // The configured title line count is used only when getSingleLineCountValue is above
            // 1. Otherwise the title is held to one line.
            titleMaxLine = flash.getSingleLineCountValue() > 1 ? flashDataConfig.getTitleMaxLine() : 1;
            image = flashComm.getImage();
            title = flashComm.getTitle();
        } else if (activityType == 2) {
            CustomHomeQiangGouCommodityResp qiangGouComm = (CustomHomeQiangGouCommodityResp) commodity;
            CustomHomeQiangGouResp qiangGou = (CustomHomeQiangGouResp) marketing;
            CustomHomeQiangGouDataConfigResp qiangGouDataConfig = qiangGou.getDataConfig();
            price = currency + qiangGouComm.getPrice();
            isShowCrossedPrice = qiangGouDataConfig.isShowCrossedPrice();
            if (isShowCrossedPrice) {
                originalPrice = currency + qiangGouComm.getOriginalPrice();
            }
            priceTextColor = qiangGouDataConfig.getPriceTextColor();
            titleColor = qiangGouDataConfig.getTitleColor();
            titleMaxLine = qiangGou.getSingleLineCountValue() > 1 ? qiangGouDataConfig.getTitleMaxLine() : 1;
            image = qiangGouComm.getImage();
            title = qiangGouComm.getTitle();
        } else if (activityType == 3) {
            CustomHomePinTuanCommodityResp pinTuanComm = (CustomHomePinTuanCommodityResp) commodity;
            CustomHomePinTuanResp pinTuan = (CustomHomePinTuanResp) marketing;
            CustomHomePinTuanDataConfigResp pinTuanDataConfig = pinTuan.getDataConfig();
            price = currency + pinTuanComm.getPrice();
            isShowCrossedPrice = pinTuanDataConfig.isShowCrossedPrice();
            if (isShowCrossedPrice) {
                originalPrice = currency + pinTuanComm.getOriginalPrice();
            }
            priceTextColor = pinTuanDataConfig.getPriceTextColor();
            titleColor = pinTuanDataConfig.getTitleColor();
            titleMaxLine = pinTuan.getSingleLineCountValue() > 1 ? pinTuanDataConfig.getTitleMaxLine() : 1;
            image = pinTuanComm.getImage();
            title = pinTuanComm.getTitle();
            // Only the 拼团 branch fills the group-count fields, and the badge step further down
            // also checks activityType 3.
            tuanGroupCount = pinTuanComm.getTuanGroupCount();
            isShowTuanGroupCount = pinTuan.isShowTuanGroupCount();
            tuanGroupCountTextColor = pinTuan.getTuanGroupCountTextColor();
            // The default background color is replaced only by a non-empty configured value.
            if (!TextUtils.isEmpty(pinTuan.getTuanGroupCountBgColor())) {
                tuanGroupCountBgColor = pinTuan.getTuanGroupCountBgColor();
            }
        } else if (activityType == 4) {
            CustomHomeBargainCommodityResp bargainComm = (CustomHomeBargainCommodityResp) commodity;
            CustomHomeBargainResp bargain = (CustomHomeBargainResp) marketing;
            CustomHomeBargainDataConfigResp bargainDataConfig = bargain.getDataConfig();
            // 砍价 shows getBargainPrice as its price, not a plain price getter.
            price = currency + bargainComm.getBargainPrice();
            isShowCrossedPrice = bargainDataConfig.isShowCrossedPrice();
            if (isShowCrossedPrice) {
                originalPrice = currency + bargainComm.getOriginalPrice();
            }
            priceTextColor = bargainDataConfig.getPriceTextColor();
            titleColor = bargainDataConfig.getTitleColor();
            titleMaxLine = bargain.getSingleLineCountValue() > 1 ? bargainDataConfig.getTitleMaxLine() : 1;
            image = bargainComm.getImage();
            title = bargainComm.getTitle();
        }

        //设置样式
        SpannableString spannableString = null;
        // When price is empty the span stays null, so layouts 1 and 3 leave tvPrice and
        // tvLabelPrice text untouched.
        if (!TextUtils.isEmpty(price)) {
            spannableString = new SpannableString(price);
        }
        //价格颜色
        if (!TextUtils.isEmpty(priceTextColor)) {
            // Color.parseColor throws IllegalArgumentException on a malformed color string. The
            // same color goes to the views of all three price layouts, whichever one is visible,
            // so the layout switch need not set it again.
            binding.tvPrice.setTextColor(Color.parseColor(priceTextColor));
            binding.tvLabelPrice.setTextColor(Color.parseColor(priceTextColor));
            binding.flashPriceView.setBgColor(priceTextColor);

            binding.tvBargainPrice.setTextColor(Color.parseColor(priceTextColor));
            binding.bargainPriceTag.setBgColor(priceTextColor);
            // The tag layout background uses the price color at 10% alpha, which keeps it tinted
            // to match the price.
            binding.bargainPriceLayout.setBackground(DrawableUtils.createGradientDrawable(context, DrawableUtils.getAlphaColor(0.1f, priceTextColor), 0f, 0, 3f));

            binding.tvPinTuanPrice.setTextColor(Color.parseColor(priceTextColor));
            binding.pinTuanPriceTag.setBgColor(priceTextColor);
            binding.pinTuanPriceLayout.setBackground(DrawableUtils.createGradientDrawable(context, DrawableUtils.getAlphaColor(0.1f, priceTextColor), 0f, 0, 3f));
        } else { // #FFFFF2F2
            // Without a price color, only these two backgrounds are reset, to a fixed pale color.
            // The price text views keep whatever color they already had.
            binding.bargainPriceLayout.setBackground(DrawableUtils.createGradientDrawableFromColorString(context, "#FFFFF2F2", 0f, "", 3f));
            binding.pinTuanPriceLayout.setBackground(DrawableUtils.createGradientDrawableFromColorString(context, "#FFFFF2F2", 0f, "", 3f));
        }

        //标题颜色 titleColor
        if (!TextUtils.isEmpty(titleColor)) {
            binding.tvTitle.setTextColor(Color.parseColor(titleColor));
        }

        //标题行数
        if (titleMaxLine <= 0) {
            binding.tvTitle.setVisibility(View.GONE);
        } else {
            binding.tvTitle.setVisibility(View.VISIBLE);
            binding.tvTitle.setLines(titleMaxLine);
            binding.tvTitle.setMaxLines(titleMaxLine);
            binding.tvTitle.setText(title);
        }

        //图片
        ImageLoader.load(context, image, 5f, RoundedCornersTransformation.CornerType.ALL, 22, DrawableRes2.placeholder, binding.ivImage);
        //成团数量（3是拼团）
        if (3 == activityType && !TextUtils.isEmpty(tuanGroupCount) && isShowTuanGroupCount) {
            if (!TextUtils.isEmpty(tuanGroupCountTextColor)) {
                binding.tvTuanGroupCount.setTextColor(Color.parseColor(tuanGroupCountTextColor));
            }
            binding.tvTuanGroupCount.setText(tuanGroupCount + "人团");
            binding.tvTuanGroupCount.setBackground(DrawableUtils.createOrientedGradientDrawable(context, new int[]{Color.parseColor(tuanGroupCountBgColor), 0}, GradientDrawable.Orientation.BOTTOM_TOP, 0.0f, 0, 0.0f, 0.0f, 4.0f, 4.0f));
            binding.tvTuanGroupCount.setVisibility(View.VISIBLE);
        } else {
            binding.tvTuanGroupCount.setVisibility(View.GONE);
        }

        //原价（供布局监听中使用）
        final String crossedPrice = originalPrice;

        //布局逻辑
        switch (layoutType) {
            // Each layout case sets the visibility of all three price layouts, so a recycled
            // holder shows no leftover layout. Any other layoutType leaves the visibilities as
            // they were.
            case 1:
                binding.priceLayout.setVisibility(View.VISIBLE);
                binding.tagPriceLayout.setVisibility(View.GONE);
                binding.labelPriceLayout.setVisibility(View.GONE);

                if (spannableString != null) {
                    // The span runs from index 1 to the end, so the first character keeps the XML
                    // size and the rest is 15dip. For "$12.5", "$" stays small and "12.5" is
                    // 15dip.
                    spannableString.setSpan(new AbsoluteSizeSpan(15, true), 1, price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    binding.tvPrice.setText(spannableString);
                }
                if (TextUtils.isEmpty(crossedPrice)) {
                    binding.tvOriginalPrice.setVisibility(View.GONE);
                } else {
                    binding.tvOriginalPrice.setVisibility(View.VISIBLE);
                    //设置商品原价（放不下时隐藏原价）
                    binding.tvOriginalPrice.setText(crossedPrice);
                    // Widths are 0 until layout, so the fit check waits for the global layout
                    // callback. The listener removes itself on its first run, so it runs once per
                    // bind. Example: imageSize 300px, tvPrice 180px and 1dp at 3px leave 117px, so
                    // an original price measuring 130px is hidden.
                    binding.priceLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            binding.priceLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            if (imageSize - binding.tvPrice.getWidth() - DensityUtil.toPx(context, 1.0f) < binding.tvOriginalPrice.getPaint().measureText(crossedPrice))
                                binding.tvOriginalPrice.setVisibility(View.GONE);
                        }
                    });
                }
                break;
            case 2:
                binding.priceLayout.setVisibility(View.GONE);
                binding.tagPriceLayout.setVisibility(View.VISIBLE);
                binding.labelPriceLayout.setVisibility(View.GONE);

                switch (activityType) {
                    case 1://秒杀
                    case 2://抢购
                        binding.flashPriceLayout.setVisibility(View.VISIBLE);
                        binding.pinTuanPriceLayout.setVisibility(View.GONE);
                        binding.bargainPriceLayout.setVisibility(View.GONE);

                        //价格
                        binding.flashPriceView.setContent(price);
                        //删除线
                        if (TextUtils.isEmpty(crossedPrice)) {
                            binding.tvFlashOriginalPrice.setVisibility(View.GONE);
                        } else {
                            binding.tvFlashOriginalPrice.setVisibility(View.VISIBLE);
                            binding.tvFlashOriginalPrice.setText(crossedPrice);
                            //计算能否放下原价 如果放不下就隐藏原价
                            binding.flashPriceView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    //价格控件已有实际宽度后不再监听
                                    if (binding.flashPriceView.getRealWidth() > DensityUtil.toPx(context, 9.0f)) {
                                        binding.flashPriceView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    }
                                    // The budget subtracts flashPriceBox's width, not
                                    // flashPriceView's. The listener can only hide the original
                                    // price and never shows it again.
                                    if (imageSize - binding.flashPriceBox.getWidth() - DensityUtil.toPx(context, 1.0f) < binding.tvFlashOriginalPrice.getPaint().measureText(crossedPrice))
                                        binding.tvFlashOriginalPrice.setVisibility(View.GONE);
                                }
                            });
                        }

                        break;
                    case 3://拼团
                        binding.flashPriceLayout.setVisibility(View.GONE);
                        binding.pinTuanPriceLayout.setVisibility(View.VISIBLE);
                        binding.bargainPriceLayout.setVisibility(View.GONE);
                        //价格
                        binding.tvPinTuanPrice.setText(price);
                        binding.pinTuanPriceTag.setContent("团");
                        break;
                    case 4://砍价
                        binding.flashPriceLayout.setVisibility(View.GONE);
                        binding.pinTuanPriceLayout.setVisibility(View.GONE);
                        binding.bargainPriceLayout.setVisibility(View.VISIBLE);
                        //价格
                        binding.tvBargainPrice.setText(price);
                        binding.bargainPriceTag.setContent("可砍至");
                        break;
                    // An activityType outside 1 to 4 leaves the three tag layouts with whatever
                    // visibility they already had.
                    default:
                        break;
                }
                break;
            case 3:
                binding.priceLayout.setVisibility(View.GONE);
                binding.tagPriceLayout.setVisibility(View.GONE);
                binding.labelPriceLayout.setVisibility(View.VISIBLE);

                //价格第一个字符之后的部分设置字号
                if (spannableString != null) {
                    // Same split as layout 1: the first character keeps the XML size and the rest
                    // is 16dip.
                    spannableString.setSpan(new AbsoluteSizeSpan(16, true), 1, price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    binding.tvLabelPrice.setText(spannableString);
                }
                // The label gets a fixed two-color left-to-right gradient that does not follow the
                // configured price color.
                binding.tvActivityLabel.setBackground(DrawableUtils.createOrientedGradientDrawable(context, new int[]{Color.parseColor("#FFF75F42"), Color.parseColor("#FFF22A18")}, GradientDrawable.Orientation.LEFT_RIGHT, 0.0f, 0, 13.0f, 13.0f, 13.0f, 13.0f));
                // Any activityType other than 1, 2 or 3 is labelled 砍价.
                binding.tvActivityLabel.setText(1 == activityType ? "秒杀" : 2 == activityType ? "抢购" : 3 == activityType ? "拼团" : "砍价");

                //原价显示与否决定价格的位置
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) binding.tvLabelPrice.getLayoutParams();
                if (TextUtils.isEmpty(crossedPrice)) {
                    binding.tvLabelOriginalPrice.setVisibility(View.GONE);
                    // -1 is RelativeLayout.TRUE. With no original price, the price is centered
                    // vertically with no top margin.
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
                    layoutParams.topMargin = 0;
                    binding.tvLabelPrice.setLayoutParams(layoutParams);
                } else {
                    // With an original price, centering is dropped and the price is pulled up
                    // 1.5dp to sit above the original-price line.
                    layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                    layoutParams.topMargin = -DensityUtil.toPx(context, 1.5f);
                    binding.tvLabelPrice.setLayoutParams(layoutParams);
                    binding.tvLabelOriginalPrice.setVisibility(View.VISIBLE);
                    binding.tvLabelOriginalPrice.setText(crossedPrice);
                    //计算能否放下原价 如果放不下就隐藏原价；价格放不下时标签改为单字
                    binding.labelPriceLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            binding.labelPriceLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            // Example: imageSize 300px, a label 120px wide and 1dp at 3px give
                            // 177px. A 190px original price is hidden and the price is centered
                            // horizontally.
                            float availableWidth = imageSize - binding.tvActivityLabel.getWidth() - DensityUtil.toPx(context, 1.0f);
                            if (availableWidth < binding.tvLabelOriginalPrice.getPaint().measureText(crossedPrice)) {
                                binding.tvLabelOriginalPrice.setVisibility(View.GONE);
                                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
                                binding.tvLabelPrice.setLayoutParams(layoutParams);
                            }
                            // This check runs separately from the one above. If the price itself
                            // is wider than the budget (say 200px against 177px), the label
                            // shrinks to its single-character form, such as 秒.
                            if (availableWidth < binding.tvLabelPrice.getWidth()) {
                                binding.tvActivityLabel.setText(1 == activityType ? "秒" : 2 == activityType ? "抢" : 3 == activityType ? "拼" : "砍");
                            }
                        }
                    });
                }
                break;
            default:
                break;
        }
    }
}
