/*
 * A RecyclerView holder that fills one commodity card in a marketing section. bindCommodity first
 * sizes the image from the screen width. It then casts the item and the section config to the
 * response types picked by type, and collects the image, title, prices, colours and title line
 * count. Last, it shows one of three price layouts picked by layout. Layouts 1 and 3 register
 * one-shot global layout listeners that measure the laid-out widths, then hide the crossed price
 * or shorten the tag to a single character. The binding and section config are fixed per holder,
 * but every view setting is rewritten on each bind because holders are recycled.
 */
package cn.calsaza.uikit.ui.customHome.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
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
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.databinding.RecyclerItemCustomHomeMarketingTwoCommodityFullBinding;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import app.res.dimens.DrawableRes2;

import app.common.ImageLoader;
import app.common.DrawableUtils;
import app.common.DensityUtil;

public class CHomeMarketingFullTwoCommodityHolder extends RecyclerView.ViewHolder {
    public final RecyclerItemCustomHomeMarketingTwoCommodityFullBinding binding;
    /**
     * Section-level config shared by every card this holder binds; may be null. Each type branch
     * casts it to the matching subclass, so a non-null object of another subclass makes that cast
     * throw ClassCastException.
     */
    private final CustomHomeMarketingResp marketing;
    private float containerWidth;

    public CHomeMarketingFullTwoCommodityHolder(@NonNull RecyclerItemCustomHomeMarketingTwoCommodityFullBinding binding, CustomHomeMarketingResp marketing) {
        super(binding.getRoot());
        this.binding = binding;
        this.marketing = marketing;

        // Strike-through is set once here because the flag survives rebinding. setPaintFlags
        // replaces all flags, so anti-aliasing has to be passed again with it.
        binding.tvMarketingCrossedPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        binding.tvFlashCrossedPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        binding.tvMarketingPriceCrossedPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * 绑定商品数据
     * @param type 数据类型（1=秒杀，2=抢购，3=拼团，4=砍价）
     * @param o 数据实体
     * @param unit 货币
     * @param width 容器宽
     */
    public void bindCommodity(Context ctx, int layout, int type, Object o, String unit, float width) {
        containerWidth = width;

        //商品图片
        ViewGroup.LayoutParams layoutParams = binding.ivCommodity.getLayoutParams();
        // The margin is in dp because it is converted with dp2px below; with no section config the
        // image spans a 0-margin width.
        float horMargin = marketing == null ? 0 : marketing.getHorizontalMargin();
        // Scales the 75dp design width by usable screen width (screen minus both margins) over a
        // 345dp design width, then keeps the 75:73 aspect. Example at density 1: screen 405,
        // margin 15 gives 75 * 375 / 345 = 81.5, so width 81 and height 81 * 73 / 75 = 78.8, so
        // 78.
        layoutParams.width = (int)((float) DensityUtil.dp2px(ctx, 75) * (BaseActivity.screenWidth - DensityUtil.dp2px(ctx, horMargin * 2)) / DensityUtil.dp2px(ctx, 345f));
        layoutParams.height = (int) (layoutParams.width * 73f / 75f);
        binding.ivCommodity.setLayoutParams(layoutParams);

        // With a type outside 1-4 no case runs, so these stay empty, the price span is skipped and
        // the title shows as empty text.
        String image = "";      //商品图片url
        String title = "";      //商品标题
        String price = "";      //商品价格
        String crossedPrice = "";    //商品原价

        String crossedPriceTextColor = "", priceTextColor = "", titleTextColor = "";

        // Stays 1 unless a config exists and its line-count setting is above 1.
        int singleLineCount = 1;    //标题行数，默认只展示1行

        switch (type) {
            case 1: {       //秒杀
                // A null o throws here when getters run, so callers must pass an item of the class
                // matching type.
                CustomHomeFlashCommodityResp rp = (CustomHomeFlashCommodityResp) o;
                CustomHomeFlashResp flash = (CustomHomeFlashResp) marketing;
                CustomHomeFlashDataConfigResp config = flash == null ? null : flash.getDataConfig();

                image = rp.getImage();
                title = rp.getTitle();
                price = unit + rp.getPrice();
                // Null when there is no config or it turns the crossed price off; the layouts then
                // hide the crossed-price view.
                crossedPrice = config != null && config.isShowCrossedPrice() ? unit + rp.getOriginalPrice() : null;

                crossedPriceTextColor = config == null ? null : config.getCrossedPriceTextColor();
                priceTextColor = config == null ? null : config.getPriceTextColor();
                titleTextColor = config == null ? null : config.getTitleColor();

                // flash is only dereferenced when config is non-null, which implies flash was
                // non-null, so this line cannot throw on a missing section.
                singleLineCount = (config == null || flash.getSingleLineCountValue() <= 1) ? 1 : config.getTitleMaxLine();
            }
            break;
            case 2: {       //抢购
                CustomHomeQiangGouCommodityResp rp = (CustomHomeQiangGouCommodityResp) o;
                CustomHomeQiangGouResp qiangGou = (CustomHomeQiangGouResp) marketing;
                CustomHomeQiangGouDataConfigResp config = qiangGou == null ? null : qiangGou.getDataConfig();

                image = rp.getImage();
                title = rp.getTitle();
                price = unit + rp.getPrice();
                crossedPrice = config != null && config.isShowCrossedPrice() ? unit + rp.getOriginalPrice() : null;

                crossedPriceTextColor = config == null ? null : config.getCrossedPriceTextColor();
                priceTextColor = config == null ? null : config.getPriceTextColor();
                titleTextColor = config == null ? null : config.getTitleColor();

                singleLineCount = (config == null || qiangGou.getSingleLineCountValue() <= 1) ? 1 : config.getTitleMaxLine();
            }
            break;
            case 3: {       //拼团
                CustomHomePinTuanCommodityResp rp = (CustomHomePinTuanCommodityResp) o;
                CustomHomePinTuanResp pinTuan = (CustomHomePinTuanResp) marketing;
                CustomHomePinTuanDataConfigResp config = pinTuan == null ? null : pinTuan.getDataConfig();

                image = rp.getImage();
                title = rp.getTitle();
                price = unit + rp.getPrice();
                crossedPrice = config != null && config.isShowCrossedPrice() ? unit + rp.getOriginalPrice() : null;

                crossedPriceTextColor = config == null ? null : config.getCrossedPriceTextColor();
                priceTextColor = config == null ? null : config.getPriceTextColor();
                titleTextColor = config == null ? null : config.getTitleColor();

                singleLineCount = (config == null || pinTuan.getSingleLineCountValue() <= 1) ? 1 : config.getTitleMaxLine();
            }
            break;
            case 4: {       //砍价
                CustomHomeBargainCommodityResp rp = (CustomHomeBargainCommodityResp) o;
                CustomHomeBargainResp bargain = (CustomHomeBargainResp) marketing;
                CustomHomeBargainDataConfigResp config = bargain == null ? null : bargain.getDataConfig();

                image = rp.getImage();
                title = rp.getTitle();
                // Bargain cards show the bargain price as the current price, not a regular price
                // field.
                price = unit + rp.getBargainPrice();
                crossedPrice = config != null && config.isShowCrossedPrice() ? unit + rp.getOriginalPrice() : null;

                crossedPriceTextColor = config == null ? null : config.getCrossedPriceTextColor();
                priceTextColor = config == null ? null : config.getPriceTextColor();
                titleTextColor = config == null ? null : config.getTitleColor();

                singleLineCount = (config == null || bargain.getSingleLineCountValue() <= 1) ? 1 : config.getTitleMaxLine();
            }
            break;
        }

        // Stays null when price is empty, and setText(null) then clears the current-price views in
        // layouts 1 and 3.
        SpannableString fixPrice = null;
        if (!TextUtils.isEmpty(price)) {
            //将货币符号之后的价格数字尺寸设置为15dp
            fixPrice = new SpannableString(price);
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(15, true);
            // Enlarges everything from index 1 on, which assumes the currency unit is one
            // character. Example: "¥12.50" keeps "¥" at its default size and renders "12.50" at
            // 15dp.
            fixPrice.setSpan(absoluteSizeSpan, 1, price.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        // Color.parseColor throws IllegalArgumentException on a malformed string. The colour goes
        // to views of all layouts, not just the chosen one, so they are ready if a later bind
        // shows them.
        if (!TextUtils.isEmpty(priceTextColor)) {
            binding.tvMarketingCurrentPrice.setTextColor(Color.parseColor(priceTextColor));
            binding.tvMarketingPriceCurrentPrice.setTextColor(Color.parseColor(priceTextColor));
            binding.flashPriceView.setBgColor(priceTextColor);

            binding.tvBargainPrice.setTextColor(Color.parseColor(priceTextColor));
            binding.bargainLabelView.setBgColor(priceTextColor);
            // The price block background is the price colour at 10% alpha with 3-unit corners.
            binding.layoutBargainPrice.setBackground(DrawableUtils.createGradientDrawable(ctx, DrawableUtils.getAlphaColor(0.1f, priceTextColor),
                    0, 0, 3f));
            binding.tvPinTuanPrice.setTextColor(Color.parseColor(priceTextColor));
            binding.pinTuanLabelView.setBgColor(priceTextColor);
            binding.layoutPinTuanPrice.setBackground(DrawableUtils.createGradientDrawable(ctx, DrawableUtils.getAlphaColor(0.1f, priceTextColor),
                    0, 0, 3f));
        } else {
            // Without a configured price colour, both price blocks fall back to a fixed pale
            // background.
            binding.layoutBargainPrice.setBackground(DrawableUtils.createGradientDrawableFromColorString(ctx, "#FFFFF2F2", 0, "", 3));
            binding.layoutPinTuanPrice.setBackground(DrawableUtils.createGradientDrawableFromColorString(ctx, "#FFFFF2F2", 0, "", 3));
        }
        if (!TextUtils.isEmpty(crossedPriceTextColor)) {
            binding.tvMarketingCrossedPrice.setTextColor(Color.parseColor(crossedPriceTextColor));
            binding.tvFlashCrossedPrice.setTextColor(Color.parseColor(crossedPriceTextColor));
            binding.tvMarketingPriceCrossedPrice.setTextColor(Color.parseColor(crossedPriceTextColor));
        }
        if (!TextUtils.isEmpty(titleTextColor)) {
            binding.tvTitle.setTextColor(Color.parseColor(titleTextColor));
        }
        // A configured max line of 0 or less hides the title entirely.
        if (singleLineCount > 0) {
            binding.tvTitle.setVisibility(View.VISIBLE);
            // setLines plus setMaxLines fixes the title height to exactly that many lines, so
            // cards in a row keep equal height even for short titles.
            binding.tvTitle.setLines(singleLineCount);
            binding.tvTitle.setMaxLines(singleLineCount);
            binding.tvTitle.setText(title);
        } else {
            binding.tvTitle.setVisibility(View.GONE);
        }
        // Rounded image with all four corners rounded; the default drawable shows while loading or
        // on failure.
        ImageLoader.loadRoundImage(ctx, image, 4, RoundedCornersTransformation.CornerType.ALL, 22, DrawableRes2.default_img, binding.ivCommodity);

        // A layout value outside 1-3 leaves every block's visibility as the previous bind left it.
        switch (layout) {
            case 1: {       //营销标签 商品尺寸（75x73）
                binding.layoutMarketing.setVisibility(View.VISIBLE);
                binding.layoutPrice.setVisibility(View.GONE);
                binding.layoutMarketingPrice.setVisibility(View.GONE);

                binding.tvMarketingCurrentPrice.setText(fixPrice);
                if (TextUtils.isEmpty(crossedPrice)) {
                    binding.tvMarketingCrossedPrice.setVisibility(View.GONE);
                } else {
                    binding.tvMarketingCrossedPrice.setVisibility(View.VISIBLE);
                    binding.tvMarketingCrossedPrice.setText(crossedPrice);

                    // Copied into a final local so the anonymous listener can capture it.
                    final String fixCross = crossedPrice;
                    //等View展示之后才可以计算文本宽度
                    binding.layoutMarketing.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            binding.layoutMarketing.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                            float fixContainerWidth = width;
                            //容器宽度-商品图片宽度-现价文本宽度
                            if (fixContainerWidth - binding.ivCommodity.getWidth() - binding.tvMarketingCurrentPrice.getWidth() - DensityUtil.dp2px(ctx, 5) < binding.tvMarketingCrossedPrice.getPaint().measureText(fixCross)) {
                                //要显示的原价文本宽度 > 容器宽度-商品图片宽度-现价文本宽度，则说明可用宽度不够，要将原价隐藏不显示
                                binding.tvMarketingCrossedPrice.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
            break;
            case 2: {       //商品价格
                binding.layoutMarketing.setVisibility(View.GONE);
                binding.layoutPrice.setVisibility(View.VISIBLE);
                binding.layoutMarketingPrice.setVisibility(View.GONE);

                switch (type) {
                    case 1:     //秒杀
                    case 2:     //抢购
                        binding.layoutFlashPrice.setVisibility(View.VISIBLE);
                        binding.layoutPinTuanPrice.setVisibility(View.GONE);
                        binding.layoutBargainPrice.setVisibility(View.GONE);

                        binding.flashPriceView.setContent(price);

                        // A null crossedPrice clears the text, but this view's visibility is left
                        // as it is.
                        binding.tvFlashCrossedPrice.setText(crossedPrice);
                        break;
                    case 3:     //拼团
                        binding.layoutFlashPrice.setVisibility(View.GONE);
                        binding.layoutPinTuanPrice.setVisibility(View.VISIBLE);
                        binding.layoutBargainPrice.setVisibility(View.GONE);

                        // The plain price string is used here, without the 15dp size span.
                        binding.tvPinTuanPrice.setText(price);
                        // The label views use the price colour as their background when one is
                        // configured.
                        binding.pinTuanLabelView.setContent("团");
                        break;
                    case 4:     //砍价
                        binding.layoutFlashPrice.setVisibility(View.GONE);
                        binding.layoutPinTuanPrice.setVisibility(View.GONE);
                        binding.layoutBargainPrice.setVisibility(View.VISIBLE);

                        binding.tvBargainPrice.setText(price);
                        binding.bargainLabelView.setContent("可砍至");
                        break;
                }
            }
            break;
            case 3: {       //营销标签+商品价格 商品尺寸（75x73）
                binding.layoutMarketing.setVisibility(View.GONE);
                binding.layoutPrice.setVisibility(View.GONE);
                binding.layoutMarketingPrice.setVisibility(View.VISIBLE);

                binding.tvMarketingPriceCurrentPrice.setText(fixPrice);
                // This cast requires the current-price view to sit directly in a RelativeLayout.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) binding.tvMarketingPriceCurrentPrice.getLayoutParams();
                if (TextUtils.isEmpty(crossedPrice)) {
                    binding.tvMarketingPriceCrossedPrice.setVisibility(View.GONE);

                    //现价文本在父布局中垂直居中显示
                    params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                    params.topMargin = 0;
                    binding.tvMarketingPriceCurrentPrice.setLayoutParams(params);
                } else {
                    //去掉垂直居中显示属性
                    params.removeRule(RelativeLayout.CENTER_VERTICAL);
                    // With two lines, the current price is pulled up by 1.5dp so it stacks above
                    // the crossed price.
                    params.topMargin = -DensityUtil.dp2px(ctx, 1.5f);
                    binding.tvMarketingPriceCurrentPrice.setLayoutParams(params);

                    binding.tvMarketingPriceCrossedPrice.setVisibility(View.VISIBLE);
                    binding.tvMarketingPriceCrossedPrice.setText(crossedPrice);
                }

                //渐变红
                binding.tvMarketingPriceTag.setBackground(DrawableUtils.createOrientedGradientDrawable(ctx, new int[]{Color.parseColor("#FFF75F42"), Color.parseColor("#FFF22A18")},
                        GradientDrawable.Orientation.LEFT_RIGHT, 0, 0,
                        12f, 12f, 12f, 12f));
                // Any type other than 1, 2 or 3 gets the bargain label.
                binding.tvMarketingPriceTag.setText(1 == type ? "秒杀" : (2 == type ? "抢购" : (3 == type ? "拼团" : "砍价")));

                // Captured for the listener, which shortens the tag to a single character of the
                // same label.
                final int fixType = type;

                //等View展示之后才可以计算文本宽度
                binding.layoutMarketingPrice.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        binding.layoutMarketingPrice.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        // Compares against the wider of the two price lines, since they stack and
                        // share one column.
                        float maxWidth = Math.max(binding.tvMarketingPriceCurrentPrice.getWidth(), binding.tvMarketingPriceCrossedPrice.getWidth());

                        float fixContainerWidth = width;
                        //容器宽度-商品图片宽度-营销标签宽度，与现价文本宽度和原价文本宽度中较大值比较
                        if (fixContainerWidth - binding.ivCommodity.getWidth() - binding.tvMarketingPriceTag.getWidth() - DensityUtil.dp2px(ctx, 4) < maxWidth) {
                            //如果现价和原价文本宽度中较大值 > 容器宽度-商品图片宽度-营销标签宽度，则说明可用宽度不够，要将营销标签文本改为单字
                            binding.tvMarketingPriceTag.setText(1 == fixType ? "秒" : (2 == fixType ? "抢" : (3 == fixType ? "团" : "砍")));
                        }
                    }
                });
            }
            break;
        }
    }
}
