/*
 * Builds a card for one promotional commodity whose kind is chosen by saleType. Values 1 to 4 pick
 * the Flash, QiangGou, PinTuan or Bargain commodity and config types. createView inflates the
 * binding and calls bindData, which casts the commodity and config, fills the title, image, price,
 * crossed price, colors and action label, and attaches a click handler for that kind. Whether the
 * crossed price shows is decided again after the first layout pass, once widths are measured.
 * Clicks ignore rapid repeat taps, then use the activity from setActivity to show a preview hint
 * or open the commodity's url.
 */
package app.customhome;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;

import cn.calsaza.function.util.CommonUtil;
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
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.databinding.FlipperItemCustomHomeMarketingCommodityHalf1Binding;

import f0.CurrencyConfig;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import lifecycle.BaseCard;

import app.common.DrawableUtils;
import app.common.DensityUtil;
import app.common.ImageLoader;
import app.common.AppPreferences;

import app.res.dimens.DrawableRes2;

public class MarketingHalf1Holder extends BaseCard {

    private final Context context;
    private final int index;
    /**
     * Must be the commodity subtype matching saleType, because bindData casts it without checking.
     */
    private final Object commodity;
    private FlipperItemCustomHomeMarketingCommodityHalf1Binding binding;
    private BaseActivity activity;

    //活动配置
    private final int saleType;
    /**
     * Must be the non-null response subtype matching saleType, because bindData casts it and reads
     * its data config.
     */
    private final CustomHomeMarketingResp marketing;

    public MarketingHalf1Holder(@NonNull Context context, int index,
                                int saleType, Object data, CustomHomeMarketingResp marketing) {
        this.context = context;
        this.index = index;
        this.saleType = saleType;
        this.commodity = data;
        this.marketing = marketing;
    }

    private void bindData() {
        if (binding == null) {
            return;
        }
        // setPaintFlags replaces every flag, so anti-alias is listed again next to strike-through.
        binding.tvCrossedPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        binding.tvAction.setBackground(DrawableUtils.createOrientedGradientDrawable(context,
                new int[]{Color.parseColor("#FFF75F42"), Color.parseColor("#FFF22A18")},
                GradientDrawable.Orientation.LEFT_RIGHT,
                0, 0,
                12, 12,
                12, 12));
        CurrencyConfig config = AppPreferences.getCurrencyConfig(context);
        // With no stored currency config the symbol falls back to ¥; it is put in front of both
        // prices.
        String currencySymbol = config == null ? "¥" : config.getSymbol();

        // These defaults stay when saleType is not 1 to 4. In that case there is no title, image
        // url, price or color, no click listener, and the action label falls to its last choice.
        String price = "";
        String crossedPrice = "";
        String currentPriceTextColor = "";
        String crossedPriceTextColor = "";
        String titleTextColor = "";
        String imageUrl = "";
        String title = "";
        boolean enableCrossedPrice = false;
        // Each case casts both objects to the types for its kind, so a mismatch throws
        // ClassCastException. Case 4 reads its price from getBargainPrice, and the other cases
        // read theirs from getPrice.
        switch (saleType) {
            case 1:
                CustomHomeFlashCommodityResp flashCommodity = (CustomHomeFlashCommodityResp) commodity;
                CustomHomeFlashDataConfigResp flashDataConfig = ((CustomHomeFlashResp) marketing).getDataConfig();
                price = currencySymbol + flashCommodity.getPrice();
                // crossedPrice is null when the config hides it; the same flag is kept in
                // enableCrossedPrice for the visibility check below.
                crossedPrice = flashDataConfig.isShowCrossedPrice() ? currencySymbol + flashCommodity.getOriginalPrice() : null;
                currentPriceTextColor = flashDataConfig.getPriceTextColor();
                crossedPriceTextColor = flashDataConfig.getCrossedPriceTextColor();
                titleTextColor = flashDataConfig.getTitleColor();
                imageUrl = flashCommodity.getImage();
                title = flashCommodity.getTitle();
                enableCrossedPrice = flashDataConfig.isShowCrossedPrice();
                // The lambda captures the commodity after the cast, so the click handler reads its
                // url without casting again.
                binding.layoutContent.setOnClickListener(v -> onFlashClick(flashCommodity, v));
                break;
            case 2:
                CustomHomeQiangGouCommodityResp qiangGouCommodity = (CustomHomeQiangGouCommodityResp) commodity;
                CustomHomeQiangGouDataConfigResp qiangGouDataConfig = ((CustomHomeQiangGouResp) marketing).getDataConfig();
                price = currencySymbol + qiangGouCommodity.getPrice();
                crossedPrice = qiangGouDataConfig.isShowCrossedPrice() ? currencySymbol + qiangGouCommodity.getOriginalPrice() : null;
                currentPriceTextColor = qiangGouDataConfig.getPriceTextColor();
                crossedPriceTextColor = qiangGouDataConfig.getCrossedPriceTextColor();
                titleTextColor = qiangGouDataConfig.getTitleColor();
                imageUrl = qiangGouCommodity.getImage();
                title = qiangGouCommodity.getTitle();
                enableCrossedPrice = qiangGouDataConfig.isShowCrossedPrice();
                binding.layoutContent.setOnClickListener(v -> onQiangGouClick(qiangGouCommodity, v));
                break;
            case 3:
                CustomHomePinTuanCommodityResp pinTuanCommodity = (CustomHomePinTuanCommodityResp) commodity;
                CustomHomePinTuanDataConfigResp pinTuanDataConfig = ((CustomHomePinTuanResp) marketing).getDataConfig();
                price = currencySymbol + pinTuanCommodity.getPrice();
                crossedPrice = pinTuanDataConfig.isShowCrossedPrice() ? currencySymbol + pinTuanCommodity.getOriginalPrice() : null;
                currentPriceTextColor = pinTuanDataConfig.getPriceTextColor();
                crossedPriceTextColor = pinTuanDataConfig.getCrossedPriceTextColor();
                titleTextColor = pinTuanDataConfig.getTitleColor();
                imageUrl = pinTuanCommodity.getImage();
                title = pinTuanCommodity.getTitle();
                enableCrossedPrice = pinTuanDataConfig.isShowCrossedPrice();
                binding.layoutContent.setOnClickListener(v -> onPinTuanClick(pinTuanCommodity, v));
                break;
            case 4:
                CustomHomeBargainCommodityResp bargainCommodity = (CustomHomeBargainCommodityResp) commodity;
                CustomHomeBargainDataConfigResp bargainDataConfig = ((CustomHomeBargainResp) marketing).getDataConfig();
                price = currencySymbol + bargainCommodity.getBargainPrice();
                crossedPrice = bargainDataConfig.isShowCrossedPrice() ? currencySymbol + bargainCommodity.getOriginalPrice() : null;
                currentPriceTextColor = bargainDataConfig.getPriceTextColor();
                crossedPriceTextColor = bargainDataConfig.getCrossedPriceTextColor();
                titleTextColor = bargainDataConfig.getTitleColor();
                imageUrl = bargainCommodity.getImage();
                title = bargainCommodity.getTitle();
                enableCrossedPrice = bargainDataConfig.isShowCrossedPrice();
                binding.layoutContent.setOnClickListener(v -> onBargainClick(bargainCommodity, v));
                break;
        }

        // The crossed price is shown at once and checked again after layout, when real widths
        // exist.
        if (enableCrossedPrice) { //显示删除线
            binding.tvCrossedPrice.setVisibility(View.VISIBLE);

            ViewTreeObserver vto = binding.tvPrice.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself on its first call, so the fit check runs once
                    // per bind and not on every later layout.
                    binding.tvPrice.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    float flipperWidth = binding.layoutContent.getMeasuredWidth();
                    float priceWidth = binding.tvPrice.getMeasuredWidth();

                    Paint crossedPricePaint = binding.tvCrossedPrice.getPaint();
                    // The text is read back from the view, not from crossedPrice. By the time
                    // layout runs, the setText call further down has already stored it.
                    String crossedPriceValue = binding.tvCrossedPrice.getText().toString();
                    float crossedPriceWidth = crossedPricePaint.measureText(crossedPriceValue);

                    // hide the crossed price when it does not fit beside the price
                    boolean enough = (flipperWidth - priceWidth - DensityUtil.dip2px(context, 77)) >= crossedPriceWidth;
                    // Example: content 300 px wide, price 100 px, and 77 dp as 154 px leave 46 px.
                    // A crossed price measuring 50 px is hidden, and one of 40 px stays.
                    binding.tvCrossedPrice.setVisibility(enough ? View.VISIBLE : View.GONE);

                }

            });
        } else {
            // When the config turns the crossed price off, it is hidden without any measuring.
            binding.tvCrossedPrice.setVisibility(View.GONE);
        }


        SpannableString priceSpan = null;
        // An empty price leaves priceSpan null, and the empty string is then set as plain text.
        if (!TextUtils.isEmpty(price)) {
            priceSpan = new SpannableString(price);
        }
        if (!TextUtils.isEmpty(currentPriceTextColor)) {
            // Color.parseColor throws IllegalArgumentException on a malformed string; empty or
            // null colors keep the layout's own colors.
            binding.tvPrice.setTextColor(Color.parseColor(currentPriceTextColor));
        }
        if (!TextUtils.isEmpty(crossedPriceTextColor)) {
            binding.tvCrossedPrice.setTextColor(Color.parseColor(crossedPriceTextColor));
        }
        if (!TextUtils.isEmpty(titleTextColor)) {
            binding.tvTitle.setTextColor(Color.parseColor(titleTextColor));
        }
        binding.tvTitle.setText(title);
        ImageLoader.loadRoundedImage(context, imageUrl, 4, RoundedCornersTransformation.CornerType.ALL, 22, DrawableRes2.icon_test_03, binding.imageView);

        if (priceSpan != null) {
            // The span sets every character after the first to 15 dp. The first character, the
            // symbol when it is one character long, keeps the view's own size; for example,
            // "¥12.50" shows "12.50" at 15 dp.
            priceSpan.setSpan(new AbsoluteSizeSpan(15, true), 1, price.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            binding.tvPrice.setText(priceSpan);
        } else {
            binding.tvPrice.setText(price);
        }

        // A null crossedPrice leaves the crossed price view with no text.
        binding.tvCrossedPrice.setText(crossedPrice);
        // The label follows saleType, and any value other than 1, 2 or 3 gets the fourth label.
        binding.tvAction.setText(1 == saleType ? "秒杀" : 2 == saleType ? "立即抢" : 3 == saleType ? "拼团" : "立即砍");
    }

    /**
     * All four click handlers run the same steps. They first ignore rapid repeat taps on the
     * content view, then do nothing without an activity, show the preview hint in preview mode,
     * and otherwise open the commodity's url. The view argument is unused.
     */
    private void onFlashClick(CustomHomeFlashCommodityResp commodity, View view) {
        if (CommonUtil.isFastClick(binding.layoutContent)) {
            return;
        }
        if (activity == null) {
            return;
        }

        if (AppPreferences.isPreviewMode(context)) {
            activity.showPreviewHint();
            return;
        }
        activity.openLoadPage(commodity.getUrl());
    }

    /**
     * Same steps as onFlashClick, for a QiangGou commodity.
     */
    private void onQiangGouClick(CustomHomeQiangGouCommodityResp commodity, View view) {
        if (CommonUtil.isFastClick(binding.layoutContent)) {
            return;
        }
        if (activity == null) {
            return;
        }

        if (AppPreferences.isPreviewMode(context)) {
            activity.showPreviewHint();
            return;
        }
        activity.openLoadPage(commodity.getUrl());
    }

    /**
     * Same steps as onFlashClick, for a PinTuan commodity.
     */
    private void onPinTuanClick(CustomHomePinTuanCommodityResp commodity, View view) {
        if (CommonUtil.isFastClick(binding.layoutContent)) {
            return;
        }
        if (activity == null) {
            return;
        }

        if (AppPreferences.isPreviewMode(context)) {
            activity.showPreviewHint();
            return;
        }
        activity.openLoadPage(commodity.getUrl());
    }

    /**
     * Same steps as onFlashClick, for a Bargain commodity.
     */
    private void onBargainClick(CustomHomeBargainCommodityResp commodity, View view) {
        if (CommonUtil.isFastClick(binding.layoutContent)) {
            return;
        }
        if (activity == null) {
            return;
        }

        if (AppPreferences.isPreviewMode(context)) {
            activity.showPreviewHint();
            return;
        }
        activity.openLoadPage(commodity.getUrl());
    }

    public View createView() {
        // binding stays null until this runs, and bindData returns early without it, so views are
        // filled only through this call.
        binding = FlipperItemCustomHomeMarketingCommodityHalf1Binding.inflate(LayoutInflater.from(context), null, false);
        bindData();
        return binding.getRoot();
    }

    /**
     * The activity is read when a click happens, so this may be set before or after createView;
     * until it is set, clicks do nothing.
     */
    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }
}
