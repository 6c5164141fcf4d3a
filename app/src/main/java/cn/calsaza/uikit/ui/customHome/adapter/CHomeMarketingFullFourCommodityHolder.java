/*
 * Binds one commodity cell inside a four-commodity marketing block. The constructor fixes the
 * background style from the shared marketing response and sets strike-through on the three
 * crossed-price views once. bindCommodity casts the commodity and the marketing response according
 * to commodityType (1 to 4), collecting price, crossed price, colors, title lines and image. It
 * then shows one of three price layouts chosen by imageSize. Where a crossed price is shown, a
 * global-layout listener measures the space left beside the price after layout and hides the
 * crossed price when it does not fit.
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
import cn.calsaza.uikit.databinding.RecyclerItemCustomHomeMarketingFourCommodityFullBinding;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import app.res.dimens.DrawableRes2;

import app.common.DensityUtil;
import app.common.DrawableUtils;
import app.common.ImageLoader;

public class CHomeMarketingFullFourCommodityHolder extends RecyclerView.ViewHolder {

    public RecyclerItemCustomHomeMarketingFourCommodityFullBinding binding;

    private final CustomHomeMarketingResp marketingData;

    /**
     * Falls back to 1 when no marketing data is given; it selects only the content padding in
     * bindCommodity.
     */
    private final int bgStyleValue;

    public CHomeMarketingFullFourCommodityHolder(@androidx.annotation.NonNull RecyclerItemCustomHomeMarketingFourCommodityFullBinding binding, CustomHomeMarketingResp marketingData) {
        super(binding.getRoot());
        this.binding = binding;
        this.marketingData = marketingData;
        this.bgStyleValue = marketingData == null ? 1 : marketingData.getBgStyleValue();

        // Flags are set here rather than per bind because they stay on the view across rebinds.
        // ANTI_ALIAS is included because setPaintFlags replaces the whole flag set.
        binding.tvOriginalPriceStyleOne.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        binding.tvOriginalPriceStyleTwo.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        binding.tvOriginalPriceStyleThree.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * For commodityType 1 to 4, marketingData must be the matching response subclass and commodity
     * the matching commodity class. Otherwise the casts throw ClassCastException, and a null
     * marketingData throws NullPointerException at getDataConfig. height is applied as the image
     * width and used as the available width when fitting crossed prices.
     */
    public void bindCommodity(Context context, int imageSize, int commodityType, Object commodity, String priceSymbol, float height) {
        String originalPrice, price, image, title, tuanCount, priceTextColor, titleColor;

        int titleMaxLine = 1;
        // A non-positive height keeps the layout's own image size. With height 154, the image
        // becomes 154 wide and 154 × 75 / 77 = 150 tall.
        if (height > 0) {
            ViewGroup.LayoutParams layoutParams = binding.ivCommodity.getLayoutParams();
            layoutParams.width = (int) height;
            layoutParams.height = (int) (height * 75 / 77f);
            binding.ivCommodity.setLayoutParams(layoutParams);
        }

        int paddingTop, paddingBottom;
        // Styles 1 and 2 share 5 dp top and 10 dp bottom padding, style 3 uses 10 dp for both, and
        // any other value removes the padding.
        switch (bgStyleValue) {
            case 2:
                paddingTop = DensityUtil.dpToPx(context, 5);
                paddingBottom = DensityUtil.dpToPx(context, 10);
                break;
            case 3:
                paddingTop = DensityUtil.dpToPx(context, 10);
                paddingBottom = DensityUtil.dpToPx(context, 10);
                break;
            case 1:
                paddingTop = DensityUtil.dpToPx(context, 5);
                paddingBottom = DensityUtil.dpToPx(context, 10);
                break;
            default:
                paddingTop = 0;
                paddingBottom = 0;
                break;
        }
        binding.layoutContent.setPaddingRelative(0, paddingTop, 0, paddingBottom);


        boolean isShowTuanGroupCount = false;
        // Only the pin-tuan branch replaces this color, and only with a non-empty server value.
        String tuanGroupCountBgColor = "#FF8C8B9F";
        // Stays empty unless the pin-tuan branch sets it; empty keeps the badge's current text
        // color.
        String tuanGroupCountTextColor = "";
        switch (commodityType) {
            case 1:
                CustomHomeFlashCommodityResp flashCommodityResp = (CustomHomeFlashCommodityResp) commodity;
                CustomHomeFlashResp flashResp = (CustomHomeFlashResp) marketingData;
                CustomHomeFlashDataConfigResp flashDataConfig = flashResp.getDataConfig();

                price = priceSymbol + flashCommodityResp.getPrice();
                // null when the crossed price is switched off. TextUtils.isEmpty treats null as
                // empty, so the crossed-price views are hidden later.
                originalPrice = flashDataConfig.isShowCrossedPrice() ? (priceSymbol + flashCommodityResp.getOriginalPrice()) : null;
                priceTextColor = flashDataConfig.getPriceTextColor();
                titleColor = flashDataConfig.getTitleColor();
                // The configured title line count applies only when more than one commodity sits
                // per line; otherwise the title is held to one line. The same rule repeats in each
                // branch.
                titleMaxLine = flashResp.getSingleLineCountValue() > 1 ? flashDataConfig.getTitleMaxLine() : 1;

                image = flashCommodityResp.getImage();
                title = flashCommodityResp.getTitle();

                tuanCount = "";
                break;
            case 2:
                CustomHomeQiangGouCommodityResp qiangGouCommodityResp = (CustomHomeQiangGouCommodityResp) commodity;
                CustomHomeQiangGouResp qiangGouResp = (CustomHomeQiangGouResp) marketingData;
                CustomHomeQiangGouDataConfigResp qiangGouDataConfig = qiangGouResp.getDataConfig();

                price = priceSymbol + qiangGouCommodityResp.getPrice();
                originalPrice = qiangGouDataConfig.isShowCrossedPrice() ? (priceSymbol + qiangGouCommodityResp.getOriginalPrice()) : null;
                priceTextColor = qiangGouDataConfig.getPriceTextColor();
                titleColor = qiangGouDataConfig.getTitleColor();
                titleMaxLine = qiangGouResp.getSingleLineCountValue() > 1 ? qiangGouDataConfig.getTitleMaxLine() : 1;

                image = qiangGouCommodityResp.getImage();
                title = qiangGouCommodityResp.getTitle();

                tuanCount = "";
                break;
            case 3:
                CustomHomePinTuanCommodityResp pinTuanCommodityResp = (CustomHomePinTuanCommodityResp) commodity;
                CustomHomePinTuanResp pinTuanResp = (CustomHomePinTuanResp) marketingData;
                CustomHomePinTuanDataConfigResp pinTuanDataConfig = pinTuanResp.getDataConfig();

                price = priceSymbol + pinTuanCommodityResp.getPrice();
                originalPrice = pinTuanDataConfig.isShowCrossedPrice() ? (priceSymbol + pinTuanCommodityResp.getOriginalPrice()) : null;
                priceTextColor = pinTuanDataConfig.getPriceTextColor();
                titleColor = pinTuanDataConfig.getTitleColor();
                titleMaxLine = pinTuanResp.getSingleLineCountValue() > 1 ? pinTuanDataConfig.getTitleMaxLine() : 1;

                image = pinTuanCommodityResp.getImage();
                title = pinTuanCommodityResp.getTitle();

                // The badge needs all three values later: the show flag, a non-empty count, and
                // commodityType 3.
                isShowTuanGroupCount = pinTuanResp.isShowTuanGroupCount();
                tuanCount = pinTuanCommodityResp.getTuanGroupCount();
                tuanGroupCountTextColor = pinTuanResp.getTuanGroupCountTextColor();
                if (!TextUtils.isEmpty(pinTuanResp.getTuanGroupCountBgColor())) {
                    tuanGroupCountBgColor = pinTuanResp.getTuanGroupCountBgColor();
                }
                break;
            case 4:
                CustomHomeBargainCommodityResp bargainCommodityResp = (CustomHomeBargainCommodityResp) commodity;
                CustomHomeBargainResp bargainResp = (CustomHomeBargainResp) marketingData;
                CustomHomeBargainDataConfigResp bargainDataConfig = bargainResp.getDataConfig();

                // The bargain type shows its bargain price rather than a plain price.
                price = priceSymbol + bargainCommodityResp.getBargainPrice();
                originalPrice = bargainDataConfig.isShowCrossedPrice() ? (priceSymbol + bargainCommodityResp.getOriginalPrice()) : null;
                priceTextColor = bargainDataConfig.getPriceTextColor();
                titleColor = bargainDataConfig.getTitleColor();
                titleMaxLine = bargainResp.getSingleLineCountValue() > 1 ? bargainDataConfig.getTitleMaxLine() : 1;

                image = bargainCommodityResp.getImage();
                title = bargainCommodityResp.getTitle();

                tuanCount = "";
                break;
            default:
                // Unknown types bind empty values: no price span, an empty title, an empty image
                // URL, and the default of one title line.
                price = originalPrice = image = title = tuanCount = priceTextColor = titleColor = "";
                break;
        }


        // Left null for an empty price so that the size-span steps below are skipped.
        SpannableString cSpan = null;
        if (!TextUtils.isEmpty(price)) {
            cSpan = new SpannableString(price);
        }

        // Color.parseColor throws IllegalArgumentException on a string it cannot parse. The color
        // is pushed to the views of every price style, not only the one shown for this imageSize.
        if (!TextUtils.isEmpty(priceTextColor)) {
            binding.tvPriceStyleOne.setTextColor(Color.parseColor(priceTextColor));
            binding.tvPriceStyleThree.setTextColor(Color.parseColor(priceTextColor)); // 价格
            binding.labelFlashPrice.setBgColor(priceTextColor);
            binding.tvBargainPrice.setTextColor(Color.parseColor(priceTextColor));
            binding.labelBargain.setBgColor(priceTextColor);
            // The bargain and pin-tuan price backgrounds are a 10% alpha tint of the price color.
            binding.layoutBargainPrice.setBackground(DrawableUtils.createGradientDrawable(context, DrawableUtils.getAlphaColor(0.1f, priceTextColor), 0, 0, 3f));
            binding.tvPinTuanPrice.setTextColor(Color.parseColor(priceTextColor));
            binding.labelPinTuan.setBgColor(priceTextColor);
            binding.layoutPinTuanPrice.setBackground(DrawableUtils.createGradientDrawable(context, DrawableUtils.getAlphaColor(0.1f, priceTextColor), 0, 0, 3f));
        } else {
            binding.layoutBargainPrice.setBackground(DrawableUtils.createGradientDrawableFromColorString(context, "#FFFFF2F2", 0, "", 3f));
            binding.layoutPinTuanPrice.setBackground(DrawableUtils.createGradientDrawableFromColorString(context, "#FFFFF2F2", 0, "", 3f));
        }

        if (!TextUtils.isEmpty(titleColor)) {
            binding.tvTitle.setTextColor(Color.parseColor(titleColor));
        }
        // A configured count of 0 or less hides the title entirely.
        if (titleMaxLine <= 0) {
            binding.tvTitle.setVisibility(View.GONE);
        } else {
            binding.tvTitle.setVisibility(View.VISIBLE);
            // setLines together with setMaxLines holds the title at exactly this many lines, even
            // when the title is shorter.
            binding.tvTitle.setLines(titleMaxLine);
            binding.tvTitle.setMaxLines(titleMaxLine);
            binding.tvTitle.setText(title);
        }

        // The image is loaded in every case, including an empty URL from the default branch.
        ImageLoader.loadRoundedImage(context, image, 4, RoundedCornersTransformation.CornerType.ALL, 22, DrawableRes2.commodityImagePlaceholder, binding.ivCommodity);

        // The group-count badge is shown only for commodityType 3 with a non-empty count and the
        // flag on; in every other case it is hidden, so a recycled holder drops an old badge.
        if (3 == commodityType && !TextUtils.isEmpty(tuanCount) && isShowTuanGroupCount) {
            if (!TextUtils.isEmpty(tuanGroupCountTextColor)) {
                binding.tvTuanGroupCount.setTextColor(Color.parseColor(tuanGroupCountTextColor));
            }
            binding.tvTuanGroupCount.setText(tuanCount + "人团");
            // Bottom-to-top gradient running from the badge color to 0, which is fully
            // transparent.
            binding.tvTuanGroupCount.setBackground(DrawableUtils.createOrientedGradientDrawable(context, new int[]{Color.parseColor(tuanGroupCountBgColor), 0}, GradientDrawable.Orientation.BOTTOM_TOP, 0, 0, 0, 0, 4, 4));
            binding.tvTuanGroupCount.setVisibility(View.VISIBLE);
        } else {
            binding.tvTuanGroupCount.setVisibility(View.GONE);
        }


        // Crossed-out prices are hidden once laid out if they don't fit beside the price
        switch (imageSize) {
            // Style 1 shows a single price line with the crossed price beside it.
            case 1:
                binding.layoutPriceStyleOne.setVisibility(View.VISIBLE);
                binding.layoutPriceStyleTwo.setVisibility(View.GONE);
                binding.layoutPriceStyleThree.setVisibility(View.GONE);
                if (cSpan != null) {
                    // The second argument true makes 15 a dip size. The span starts at index 1, so
                    // only the first character keeps its size: with symbol "¥", "¥19.9" enlarges
                    // "19.9".
                    AbsoluteSizeSpan prSpan2 = new AbsoluteSizeSpan(15, true);
                    cSpan.setSpan(prSpan2, 1, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    binding.tvPriceStyleOne.setText(cSpan);
                }
                if (TextUtils.isEmpty(originalPrice)) {
                    binding.tvOriginalPriceStyleOne.setVisibility(View.GONE);
                } else {
                    binding.tvOriginalPriceStyleOne.setVisibility(View.VISIBLE);
                    binding.tvOriginalPriceStyleOne.setText(originalPrice);
                    // The height is copied into a local so the listener captures the value from
                    // this bind.
                    float width = height;
                    binding.layoutPriceStyleOne.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The listener removes itself before measuring, so the check runs once
                            // per bind.
                            binding.layoutPriceStyleOne.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            // Space left is cell width minus price width minus 1 dp. With width
                            // 300, price 180 and 1 dp = 3, that leaves 117; a crossed price
                            // measuring 120 is then hidden.
                            float r = width - binding.tvPriceStyleOne.getWidth() - DensityUtil.dpToPx(context, 1);
                            float originalTextWidth = binding.tvOriginalPriceStyleOne.getPaint().measureText(originalPrice);
                            if (r < originalTextWidth) {
                                binding.tvOriginalPriceStyleOne.setVisibility(View.GONE);
                            }
                        }
                    });
                }
                break;
            // Style 2 shows a labelled price row chosen by commodityType. Types 1 and 2 share the
            // flash label, and other types change none of the three rows.
            case 2:
                binding.layoutPriceStyleOne.setVisibility(View.GONE);
                binding.layoutPriceStyleTwo.setVisibility(View.VISIBLE);
                binding.layoutPriceStyleThree.setVisibility(View.GONE);
                switch (commodityType) {
                    case 1:
                    case 2:
                        binding.layoutFlashPrice.setVisibility(View.VISIBLE);
                        binding.layoutPinTuanPrice.setVisibility(View.GONE);
                        binding.layoutBargainPrice.setVisibility(View.GONE);
                        binding.labelFlashPrice.setContent(price);
                        if (TextUtils.isEmpty(originalPrice)) {
                            binding.tvOriginalPriceStyleTwo.setVisibility(View.GONE);
                        } else {
                            binding.tvOriginalPriceStyleTwo.setVisibility(View.VISIBLE);
                            binding.tvOriginalPriceStyleTwo.setText(originalPrice);
                            float width = height;
                            binding.labelFlashPrice.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    // The listener is removed only after the label's getRealWidth
                                    // exceeds 9 dp. Until then it runs again on every global
                                    // layout, re-checking the fit each time.
                                    if (binding.labelFlashPrice.getRealWidth() > DensityUtil.dpToPx(context, 9)) {
                                        binding.labelFlashPrice.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    }
                                    // Fit is measured against the inner flash-price layout, not
                                    // the label alone.
                                    float r = width - binding.layoutFlashPriceInner.getWidth() - DensityUtil.dpToPx(context, 1);
                                    float originalTextWidth = binding.tvOriginalPriceStyleTwo.getPaint().measureText(originalPrice);
                                    if (r < originalTextWidth) {
                                        binding.tvOriginalPriceStyleTwo.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }
                        break;
                    case 3:
                        binding.layoutFlashPrice.setVisibility(View.GONE);
                        binding.layoutPinTuanPrice.setVisibility(View.VISIBLE);
                        binding.layoutBargainPrice.setVisibility(View.GONE);
                        binding.tvPinTuanPrice.setText(price);
                        binding.labelPinTuan.setContent("团");
                        break;
                    case 4:
                        binding.layoutFlashPrice.setVisibility(View.GONE);
                        binding.layoutPinTuanPrice.setVisibility(View.GONE);
                        binding.layoutBargainPrice.setVisibility(View.VISIBLE);
                        binding.tvBargainPrice.setText(price);
                        binding.labelBargain.setContent("可砍至");
                        // Replaces the price-color tint set earlier with the fixed pale background
                        // for this style.
                        binding.layoutBargainPrice.setBackground(DrawableUtils.createGradientDrawableFromColorString(context, "#FFFFF2F2", 0, "", 3f));
                        break;
                }
                break;
            case 3:
                binding.layoutPriceStyleOne.setVisibility(View.GONE);
                binding.layoutPriceStyleTwo.setVisibility(View.GONE);
                binding.layoutPriceStyleThree.setVisibility(View.VISIBLE);
                if (cSpan != null) {
                    AbsoluteSizeSpan prSpan2 = new AbsoluteSizeSpan(15, true);
                    cSpan.setSpan(prSpan2, 1, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    binding.tvPriceStyleThree.setText(cSpan);
                }

                // One params object is changed in place and reused by the listener below, so both
                // steps act on the same centering rule.
                RelativeLayout.LayoutParams priceLayoutParams = (RelativeLayout.LayoutParams) binding.tvPriceStyleThree.getLayoutParams();
                if (TextUtils.isEmpty(originalPrice)) {
                    binding.tvOriginalPriceStyleThree.setVisibility(View.GONE);
                    // -1 is RelativeLayout.TRUE; the price is centered when there is no crossed
                    // price.
                    priceLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
                    binding.tvPriceStyleThree.setLayoutParams(priceLayoutParams);
                } else {
                    // Centering is removed explicitly because a recycled holder may still carry it
                    // from an earlier bind.
                    priceLayoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                    binding.tvPriceStyleThree.setLayoutParams(priceLayoutParams);
                    binding.tvOriginalPriceStyleThree.setVisibility(View.VISIBLE);
                    binding.tvOriginalPriceStyleThree.setText(originalPrice);
                    float width = height;
                    binding.layoutPriceStyleThree.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            binding.layoutPriceStyleThree.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            float r = width - binding.tvPriceStyleThree.getWidth() - DensityUtil.dpToPx(context, 1);
                            float originalTextWidth = binding.tvOriginalPriceStyleThree.getPaint().measureText(originalPrice);
                            if (r < originalTextWidth) {
                                binding.tvOriginalPriceStyleThree.setVisibility(View.GONE);
                                // After the crossed price is hidden, the price is centered again,
                                // just as when none was given.
                                priceLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
                                binding.tvPriceStyleThree.setLayoutParams(priceLayoutParams);
                            }
                        }
                    });
                }

                // The tag gradient uses fixed colors, independent of the server's price color.
                binding.tvMarketingTag.setBackground(DrawableUtils.createOrientedGradientDrawable(context, new int[]{Color.parseColor("#FFF75F42"), Color.parseColor("#FFF22A18")}, GradientDrawable.Orientation.LEFT_RIGHT, 0, 0, 12, 12, 12, 12));
                String tagTitle;
                // Type 4 and any unrecognised type both fall to the default label.
                switch (commodityType) {
                    case 1:
                        tagTitle = "秒杀";
                        break;
                    case 2:
                        tagTitle = "抢购";
                        break;
                    case 3:
                        tagTitle = "拼团";
                        break;
                    default:
                        tagTitle = "砍价";
                        break;
                }
                binding.tvMarketingTag.setText(tagTitle);
                break;
        }
    }
}
