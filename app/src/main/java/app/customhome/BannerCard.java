/*
 * Builds one banner view from a banner entry and the shared card settings: an image sized and
 * rounded from those settings, a bottom mask that holds optional caption text, and an optional
 * shadow. The constructor reads the settings once, with defaults when they are null, and each
 * createView call applies them to a newly inflated binding. Type 4 is treated apart throughout:
 * the image, mask and shadow lose their corner radius, while the image height, mask height and
 * caption margin grow by it. Taps pass the banner link, or an empty string, to the StringCallback
 * given to setListener.
 */
package app.customhome;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.CustomHomeBannerCardResp;
import cn.calsaza.nativeui.server.resp.CustomHomeBannerResp;
import cn.calsaza.uikit.databinding.ViewCustomHomeBannerPresenterBinding;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import callback.StringCallback;
import app.common.DensityUtil;
import app.common.DrawableUtils;
import app.common.ImageLoader;
import lifecycle.BaseCard;
import app.res.dimens.DrawableRes2;

public class BannerCard extends BaseCard {

    private final Context context;
    private final CustomHomeBannerResp bannerResp;
    /**
     * cornerRadius stays in dp and is converted at each use, whereas baseHeight and extraHeight
     * are added straight into pixel heights.
     */
    private final float cornerRadius;
    private final String maskColor;
    private final float bannerHeight, baseHeight, extraHeight;
    private final boolean showShadow, showText;
    private final int type;

    public BannerCard(Context context, CustomHomeBannerResp bannerResp, CustomHomeBannerCardResp cardResp, float baseHeight, float extraHeight) {
        this.context = context;
        this.bannerResp = bannerResp;
        this.baseHeight = baseHeight;
        this.extraHeight = extraHeight;
        // With null card settings the mask colour is empty, the radius, banner height and type are
        // 0, and both shadow and text are off.
        this.maskColor = cardResp == null ? "" : cardResp.getMaskColor();
        this.cornerRadius = cardResp == null ? 0 : cardResp.getCornerRadius();
        this.bannerHeight = cardResp == null ? 0 : cardResp.getBannerHeight();
        this.showShadow = cardResp != null && cardResp.isShowShadow();
        this.showText = cardResp != null && cardResp.isShowText();
        this.type = cardResp == null ? 0 : cardResp.getType();
    }

    private void onBannerClick(ViewCustomHomeBannerPresenterBinding b, View v1) {
        if (CommonUtil.isFastClick(b.ivBanner)) {
            return;
        }
        if (listener != null) {
            listener.onResult(bannerResp == null ? "" : bannerResp.getLink());
        }
    }

    @SuppressLint("WrongConstant")
    public View createView() {
        ViewCustomHomeBannerPresenterBinding viewBinding = ViewCustomHomeBannerPresenterBinding.inflate(LayoutInflater.from(context));
        ViewGroup.LayoutParams params = viewBinding.ivBanner.getLayoutParams();
        // bannerHeight only picks the branch; its own value never reaches the height. For type 4
        // with a set height, baseHeight 300, extraHeight 40 and a 12dp radius that dpToPx turns
        // into 24px give 300 + 40 + 24 = 364px. Other types just use baseHeight.
        if (bannerHeight > 0) {
            params.height = (int) (type == 4 ? (baseHeight + extraHeight + DensityUtil.dpToPx(context, cornerRadius)) : baseHeight);
        } else {
            // Without a set height, type 4 converts 130dp plus the radius together, then adds
            // extraHeight; other types still use baseHeight.
            params.height = (int) (type == 4 ? (DensityUtil.dpToPx(context, 130 + cornerRadius) + extraHeight) : baseHeight);
        }
        viewBinding.ivBanner.setLayoutParams(params);
        String url = bannerResp == null ? "" : bannerResp.getImage();
        // Type 4 loads the image with square corners; every other type rounds all four corners by
        // cornerRadius.
        ImageLoader.loadRoundedImage(context, url, type == 4 ? 0 : cornerRadius, RoundedCornersTransformation.CornerType.ALL, 22, DrawableRes2.img_placeholder, viewBinding.ivBanner);
        viewBinding.ivBanner.setOnClickListener(v -> onBannerClick(viewBinding, v));
        // An empty mask colour falls back to a half-transparent black; a configured colour is
        // passed through getAlphaColor with 0.5 alpha.
        viewBinding.maskView.setColor(TextUtils.isEmpty(maskColor) ? Color.parseColor("#80000000") : DrawableUtils.getAlphaColor(0.5f, maskColor));
        viewBinding.maskView.setBottomLeftRadius(DensityUtil.dpToPx(context, type == 4 ? 0 : cornerRadius));
        viewBinding.maskView.setBottomRightRadius(DensityUtil.dpToPx(context, type == 4 ? 0 : cornerRadius));
        // Only the mask's bottom corners can be rounded; its top corners are always square.
        viewBinding.maskView.setTopLeftRadius(0f);
        viewBinding.maskView.setTopRightRadius(0f);
        ViewGroup.LayoutParams params4 = viewBinding.maskView.getLayoutParams();
        // The mask is 65dp tall, plus half the radius for type 4, so a 12dp radius gives 71dp.
        params4.height = DensityUtil.dpToPx(context, 65 + (type == 4 ? (cornerRadius / 2) : 0));
        viewBinding.maskView.setLayoutParams(params4);
        if (showShadow) {
            viewBinding.shadowLayout.setShadow(0x01, Color.parseColor("#0A001133"), 0x00, 0f, DensityUtil.dpToPx(context, 4), DensityUtil.dpToPx(context, 8), DensityUtil.dpToPx(context, type == 4 ? 0 : cornerRadius));
        } else {
            // With the shadow off, every shadow argument is set to zero.
            viewBinding.shadowLayout.setShadow(0x00, 0x00, 0x00, 0f, 0f, 0f, 0f);
        }
        TextView tvText = viewBinding.tvText;
        String text = bannerResp == null ? "" : bannerResp.getText();
        // The mask, which carries the caption, is shown only when text display is on and the
        // banner text is non-empty; otherwise it is set to GONE.
        if (showText && !TextUtils.isEmpty(text)) {
            tvText.setText(text);
            viewBinding.maskView.setVisibility(View.VISIBLE);
        } else {
            viewBinding.maskView.setVisibility(View.GONE);
        }
        ViewGroup.MarginLayoutParams params3 = (ViewGroup.MarginLayoutParams) viewBinding.tvText.getLayoutParams();
        // The caption sits 14dp from the bottom, plus the full radius for type 4.
        params3.bottomMargin = DensityUtil.dpToPx(context, 14 + (type == 4 ? cornerRadius : 0));
        viewBinding.tvText.setLayoutParams(params3);
        return viewBinding.getRoot();
    }

    private StringCallback listener;

    public void setListener(StringCallback listener) {
        this.listener = listener;
    }

}
