/*
 * Shows up to three home-screen cards (business, resold and tieba), each with a label, a formatted
 * count and a go label. It lays them out in one, two or three columns depending on which entries
 * are present. createViews must first find the child views. The three setXInfo calls then set the
 * presence flags and click listeners. setCountInfoParamsAndShow picks a layout branch from those
 * flags and fills the counts through bindCounts. Formats and label texts come from string
 * resources in prepare and can be replaced by setTextConfig, and clicks go to the activity given
 * to setPossessActivity, which receives the entry's code and URL through navigate.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.calsaza.business.model.AppConfigModel;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.nativeui.server.resp.HomeCInfoCountResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.base.BaseView;

import app.common.AppPreferences;
import app.common.DensityUtil;
import app.common.ImageLoader;

import app.res.dimens.DrawableRes2;
import res.IdRes;
import res.LayoutRes2;
import app.res.dimens.StringRes2;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * Card state is kept in three parallel field groups, one per entry, so any layout change usually
 * has to be made in up to three places.
 */
public class HomeCCountInfoView extends BaseView {

    /**
     * Receives navigate calls from the card click handlers; while it is null, taps on the cards do
     * nothing.
     */
    private BaseActivity activity;

    private TextView businessLabel;
    private TextView businessCount;
    private TextView businessGoLabel;

    private TextView resoldLabel;
    private TextView resoldCount;
    private TextView resoldGoLabel;

    private TextView tiebaLabel;
    private TextView tiebaCount;
    private TextView tiebaGoLabel;

    /**
     * Frames take the click listeners and the per-layout widths.
     */
    private FrameLayout businessFrame;
    private FrameLayout resoldFrame;
    private FrameLayout tiebaFrame;

    /**
     * Shadows wrap the whole cards: setting one to GONE is how a card is removed from the row.
     */
    private ShadowLayout businessShadow;
    private ShadowLayout resoldShadow;
    private ShadowLayout tiebaShadow;

    private ImageView businessImage;
    private ImageView resoldImage;
    private ImageView tiebaImage;

    /**
     * Only the business-with-tieba layout loads a drawable into this view, rounded on all corners.
     */
    private ImageView resoldExtraImage;

    /**
     * Read from the stored app config in prepare; when true, setBusinessInfo treats the business
     * entry as absent even if one is supplied, and a missing config leaves it false.
     */
    private boolean turnedOffBusiness;

    /**
     * Each format takes one %s for the count. businessFormat formats the business count, while
     * tiebaFormat formats both the resold and the tieba counts. An empty or null value makes
     * bindCounts skip the counts it governs, leaving their previous text on screen.
     */
    private String businessFormat;
    private String tiebaFormat;

    /**
     * prepare fills these from resources but does not write them to the views; only setTextConfig
     * puts label and go-label texts on screen.
     */
    private String businessText;
    private String resoldText;
    private String tiebaText;
    private String goAndSeeText;

    /**
     * Pixel width of one card for three, two or one columns, recomputed from the screen width in
     * setCountInfoParamsAndShow. When the stored screen width is not positive, they keep their
     * previous value, or 0 on the first call.
     */
    private float threeColumnWidth = 0;
    private float twoColumnWidth = 0;
    private float oneColumnWidth = 0;

    /**
     * Presence flags written by the setXInfo methods. setCountInfoParamsAndShow reads them to
     * choose a layout, so those setters have to run before it.
     */
    private boolean hasResoldEntry;
    private boolean hasTiebaEntry;
    private boolean hasBusinessEntry;

    public HomeCCountInfoView(@NonNull Context context) {
        super(context);
    }

    /**
     * All three card handlers behave the same way: a null entry navigates with an empty code and
     * URL, and a null activity turns the tap into a no-op.
     */
    private void onBusinessClick(FuncResp funcResp, View view) {
        if (activity != null) {
            activity.navigate(funcResp == null ? "" : funcResp.getCode(), funcResp == null ? "" : funcResp.getUrl());
        }
    }

    /**
     * Same behaviour as onBusinessClick, for the resold card.
     */
    private void onResoldClick(FuncResp funcResp, View view) {
        if (activity != null) {
            activity.navigate(funcResp == null ? "" : funcResp.getCode(), funcResp == null ? "" : funcResp.getUrl());
        }
    }

    /**
     * Same behaviour as onBusinessClick, for the tieba card.
     */
    private void onTiebaClick(FuncResp funcResp, View view) {
        if (activity != null) {
            activity.navigate(funcResp == null ? "" : funcResp.getCode(), funcResp == null ? "" : funcResp.getUrl());
        }
    }

    // Count digits are bold; the unit suffix after them is shrunk.
    private void bindCounts(HomeCInfoCountResp resp) {
        // A null response shows "0" on every card. A non-null response's strings are used as they
        // are, and their lengths decide where the bold span ends.
        String businessCountString = resp == null ? "0" : resp.getBusinessCount();
        String resoldInfoCountString = resp == null ? "0" : resp.getResoldInfoCount();
        String tiebaCountString = resp == null ? "0" : resp.getTiebaCount();

        if (!TextUtils.isEmpty(businessFormat)) {
            // getTextSize is in pixels, so dividing by density gives dp, which equals the sp value
            // passed to setTextSize when the font scale is 1. An exact 20 shrinks the suffix to
            // 60%; any other size, such as the 30 set in the single-card layouts, shrinks it to
            // 40%.
            float textSize = businessCount.getTextSize() / businessCount.getPaint().density;
            String raw = String.format(businessFormat, businessCountString);
            SpannableString spannableString = new SpannableString(raw);
            // The spans assume the format puts the count first. For count "12" and a raw string
            // "12 x", bold covers [0,2) and the size span covers [2,4).
            spannableString.setSpan(new RelativeSizeSpan(textSize == 20 ? 0.6f : 0.4f), businessCountString.length(), raw.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, businessCountString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            businessCount.setText(spannableString);
        }

        if (!TextUtils.isEmpty(tiebaFormat)) {
            // The resold count also goes through tiebaFormat, and its suffix stays at 60% whatever
            // the text size.
            String tiebaCountRaw = String.format(tiebaFormat, resoldInfoCountString);
            SpannableString spannableTiebaCount = new SpannableString(tiebaCountRaw);
            spannableTiebaCount.setSpan(new RelativeSizeSpan(0.6f), resoldInfoCountString.length(), tiebaCountRaw.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableTiebaCount.setSpan(new StyleSpan(Typeface.BOLD), 0, resoldInfoCountString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            resoldCount.setText(spannableTiebaCount);

            // Same formatting for the tieba count, again with tiebaFormat.
            String coupleCountRaw = String.format(tiebaFormat, tiebaCountString);
            SpannableString spannableCoupleCount = new SpannableString(coupleCountRaw);
            spannableCoupleCount.setSpan(new RelativeSizeSpan(0.6f), tiebaCountString.length(), coupleCountRaw.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableCoupleCount.setSpan(new StyleSpan(Typeface.BOLD), 0, tiebaCountString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tiebaCount.setText(spannableCoupleCount);
        }

    }

    @Override
    public void prepare() {
        // These are resource defaults. A later setTextConfig with a non-null config overwrites
        // them, so call order decides which text wins.
        businessFormat = context.getString(StringRes2.text_count_of_jia);
        tiebaFormat = context.getString(StringRes2.text_count_of_tiao);

        businessText = context.getString(StringRes2.text_local_business);
        resoldText = context.getString(StringRes2.text_resold_info);
        tiebaText = context.getString(StringRes2.text_tieba);
        goAndSeeText = context.getString(StringRes2.text_go_and_see);

        AppConfigModel config = AppPreferences.getAppConfig(context);
        turnedOffBusiness = config != null && config.isTurnOffBusiness();
    }

    @Override
    public void createViews() {
        // inflate attaches the layout to this view, so every lookup below searches its children.
        // The setters and the layout method dereference these fields, so this must run first.
        View root = inflate(context, LayoutRes2.home_c_count_info_view, this);

        businessLabel = root.findViewById(IdRes.business_label);
        businessCount = root.findViewById(IdRes.business_count);
        businessGoLabel = root.findViewById(IdRes.business_go_label);

        resoldLabel = root.findViewById(IdRes.resold_label);
        resoldCount = root.findViewById(IdRes.resold_count);
        resoldGoLabel = root.findViewById(IdRes.resold_go_label);

        tiebaLabel = root.findViewById(IdRes.tieba_label);
        tiebaCount = root.findViewById(IdRes.tieba_count);
        tiebaGoLabel = root.findViewById(IdRes.tieba_go_label);

        businessFrame = root.findViewById(IdRes.business_frame);
        resoldFrame = root.findViewById(IdRes.resold_frame);
        tiebaFrame = root.findViewById(IdRes.tieba_frame);

        businessShadow = root.findViewById(IdRes.business_shadow);
        resoldShadow = root.findViewById(IdRes.resold_shadow);
        tiebaShadow = root.findViewById(IdRes.tieba_shadow);

        businessImage = root.findViewById(IdRes.business_image);
        resoldImage = root.findViewById(IdRes.resold_image);
        tiebaImage = root.findViewById(IdRes.tieba_image);

        resoldExtraImage = root.findViewById(IdRes.resold_extra_image);
    }

    public void setBusinessInfo(FuncResp businessInfo) {

        // The business flag also depends on turnedOffBusiness, so prepare has to run before this
        // call for the config switch to take effect.
        hasBusinessEntry = !turnedOffBusiness && businessInfo != null;

        // The listener is installed even for a null entry; a tap then navigates with empty
        // strings.
        businessFrame.setOnClickListener(businessView -> onBusinessClick(businessInfo, businessView));
    }

    public void setResoldInfo(FuncResp resoldInfo) {

        hasResoldEntry = resoldInfo != null;

        resoldFrame.setOnClickListener(resoldView -> onResoldClick(resoldInfo, resoldView));
    }

    /**
     * A null config leaves the resource formats and texts in place.
     */
    public void setTextConfig(TextSiteConfigResp textConfig) {
        if (textConfig == null) {
            return;
        }

        // Empty or null formats from the config make bindCounts skip the related counts.
        businessFormat = textConfig.getTextCountOfJia();
        tiebaFormat = textConfig.getTextCountOfTiao();

        businessText = textConfig.getTextLocalBusiness();
        businessLabel.setText(businessText);
        resoldText = textConfig.getTextResoldInfo();
        resoldLabel.setText(resoldText);
        tiebaText = textConfig.getTextTieba();
        tiebaLabel.setText(tiebaText);
        goAndSeeText = textConfig.getTextGoAndSee();
        // One go-label text is shared by all three cards.
        businessGoLabel.setText(goAndSeeText);
        resoldGoLabel.setText(goAndSeeText);
        tiebaGoLabel.setText(goAndSeeText);
    }

    public void setTiebaInfo(FuncResp tiebaInfo) {

        hasTiebaEntry = tiebaInfo != null;

        tiebaFrame.setOnClickListener(tiebaView -> onTiebaClick(tiebaInfo, tiebaView));
    }

    public void setCountInfoParamsAndShow(HomeCInfoCountResp homeCInfoCountResp) {
        // With no entries, all three cards are hidden and the column widths and counts are left
        // untouched.
        if (!hasResoldEntry && !hasTiebaEntry && !hasBusinessEntry) {
            resoldShadow.setVisibility(View.GONE);
            tiebaShadow.setVisibility(View.GONE);
            businessShadow.setVisibility(View.GONE);
            return;
        }

        // Card widths for three, two or one visible entries
        int width = AppPreferences.getScreenWidth(context);
        if (width > 0) {
            // Fixed dp gutters are subtracted before dividing. For example, a 1080 px screen at
            // density 3 gives (1080-126)/3 = 318 px for three columns, (1080-99)/2 = 490.5, or 490
            // after the int cast, for two, and 1080-72 = 1008 px for one.
            threeColumnWidth = (width - DensityUtil.dpToPx(context, 42)) / 3f;
            twoColumnWidth = (width - DensityUtil.dpToPx(context, 33)) / 2f;
            oneColumnWidth = width - DensityUtil.dpToPx(context, 24);
        }

        // All three present: equal one-third widths and the small drawables. No branch resets the
        // image sizes, margins or text sizes set by the others, so after a layout change the
        // earlier branch's adjustments stay in effect.
        if (hasResoldEntry && hasTiebaEntry && hasBusinessEntry) {
            resoldShadow.setVisibility(View.VISIBLE);
            tiebaShadow.setVisibility(View.VISIBLE);
            businessShadow.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams businessViewParams = businessFrame.getLayoutParams();
            businessViewParams.width = (int) threeColumnWidth;
            businessFrame.setLayoutParams(businessViewParams);

            ViewGroup.LayoutParams resoldViewParams = resoldFrame.getLayoutParams();
            resoldViewParams.width = (int) threeColumnWidth;
            resoldFrame.setLayoutParams(resoldViewParams);

            ViewGroup.LayoutParams tiebaViewParams = tiebaFrame.getLayoutParams();
            tiebaViewParams.width = (int) threeColumnWidth;
            tiebaFrame.setLayoutParams(tiebaViewParams);

            // Every card image in this class is rounded only at the bottom right; resoldExtraImage
            // alone is rounded on all corners.
            ImageLoader.loadRoundedCorner(context, DrawableRes2.bg_business_small, 5, RoundedCornersTransformation.CornerType.BOTTOM_RIGHT, 23, -1, businessImage);

            ImageLoader.loadRoundedCorner(context, DrawableRes2.bg_resold_small, 5, RoundedCornersTransformation.CornerType.BOTTOM_RIGHT, 23, -1, resoldImage);

            ImageLoader.loadRoundedCorner(context, DrawableRes2.bg_tieba_small, 5, RoundedCornersTransformation.CornerType.BOTTOM_RIGHT, 23, -1, tiebaImage);

            bindCounts(homeCInfoCountResp);
        } else {
            // The sub-cases here are business with resold, business with tieba, and business
            // alone; business with both others was already handled by the branch above.
            if (hasBusinessEntry) {
                if (hasResoldEntry && !hasTiebaEntry) {
                    resoldShadow.setVisibility(View.VISIBLE);
                    businessShadow.setVisibility(View.VISIBLE);
                    tiebaShadow.setVisibility(View.GONE);

                    ViewGroup.LayoutParams businessViewParams = businessFrame.getLayoutParams();
                    businessViewParams.width = (int) twoColumnWidth;
                    businessFrame.setLayoutParams(businessViewParams);
                    // resoldFrame receives the same params object as businessFrame, so the two
                    // frames share one twoColumnWidth.
                    resoldFrame.setLayoutParams(businessViewParams);

                    FrameLayout.LayoutParams businessImageParams = (FrameLayout.LayoutParams) businessImage.getLayoutParams();
                    // Two-column and one-column layouts enlarge the card image to 60 by 75 dp and
                    // load the large drawable.
                    businessImageParams.width = DensityUtil.dpToPx(context, 60);
                    businessImageParams.height = DensityUtil.dpToPx(context, 75);
                    businessImage.setLayoutParams(businessImageParams);

                    ImageLoader.loadRoundedCorner(context, DrawableRes2.bg_business_large, 5, RoundedCornersTransformation.CornerType.BOTTOM_RIGHT, 23, -1, businessImage);

                    FrameLayout.LayoutParams resoldImageParams = (FrameLayout.LayoutParams) resoldImage.getLayoutParams();
                    resoldImageParams.width =  DensityUtil.dpToPx(context, 60);
                    resoldImageParams.height =  DensityUtil.dpToPx(context, 75);
                    resoldImage.setLayoutParams(resoldImageParams);

                    ImageLoader.loadRoundedCorner(context, DrawableRes2.bg_resold_large, 5, RoundedCornersTransformation.CornerType.BOTTOM_RIGHT, 23, -1, resoldImage);

                    bindCounts(homeCInfoCountResp);
                } else if (!hasResoldEntry && hasTiebaEntry) {
                    businessShadow.setVisibility(View.VISIBLE);
                    resoldShadow.setVisibility(View.GONE);
                    tiebaShadow.setVisibility(View.VISIBLE);
                    // The tieba card stays visible but its own image is hidden; the last branch of
                    // this method makes it visible again.
                    tiebaImage.setVisibility(View.GONE);

                    ViewGroup.LayoutParams businessViewParams = businessFrame.getLayoutParams();
                    businessViewParams.width = (int) twoColumnWidth;
                    businessFrame.setLayoutParams(businessViewParams);
                    // tiebaFrame now shares businessFrame's params object and width.
                    tiebaFrame.setLayoutParams(businessViewParams);

                    FrameLayout.LayoutParams businessImageParams = (FrameLayout.LayoutParams) businessImage.getLayoutParams();
                    businessImageParams.width = DensityUtil.dpToPx(context, 60);
                    businessImageParams.height = DensityUtil.dpToPx(context, 75);
                    businessImage.setLayoutParams(businessImageParams);

                    ImageLoader.loadRoundedCorner(context, DrawableRes2.bg_business_large, 5, RoundedCornersTransformation.CornerType.BOTTOM_RIGHT, 23, -1, businessImage);

                    // This is the only layout that loads resoldExtraImage.
                    ImageLoader.loadRoundedCorner(context, DrawableRes2.bg_resold_extra, 5, RoundedCornersTransformation.CornerType.ALL, 23, -1, resoldExtraImage);

                    bindCounts(homeCInfoCountResp);
                } else {
                    // Business alone: one full-width card with larger label and count margins, a
                    // bottom-end go label and a 30 sp count.
                    businessShadow.setVisibility(View.VISIBLE);
                    resoldShadow.setVisibility(View.GONE);
                    tiebaShadow.setVisibility(View.GONE);

                    ViewGroup.LayoutParams businessViewParams = businessFrame.getLayoutParams();
                    businessViewParams.width = (int) oneColumnWidth;
                    businessFrame.setLayoutParams(businessViewParams);

                    FrameLayout.LayoutParams businessImageParams = (FrameLayout.LayoutParams) businessImage.getLayoutParams();
                    businessImageParams.width = DensityUtil.dpToPx(context, 60);
                    businessImageParams.height = DensityUtil.dpToPx(context, 75);
                    businessImage.setLayoutParams(businessImageParams);

                    ImageLoader.loadRoundedCorner(context, DrawableRes2.bg_business_large, 5, RoundedCornersTransformation.CornerType.BOTTOM_RIGHT, 23, -1, businessImage);

                    LinearLayout.LayoutParams businessLabelParams = (LinearLayout.LayoutParams) businessLabel.getLayoutParams();
                    businessLabelParams.topMargin = DensityUtil.dpToPx(context, 28);
                    businessLabelParams.leftMargin = DensityUtil.dpToPx(context, 15);
                    businessLabel.setLayoutParams(businessLabelParams);

                    LinearLayout.LayoutParams businessCountParams = (LinearLayout.LayoutParams) businessCount.getLayoutParams();
                    businessCountParams.topMargin = DensityUtil.dpToPx(context, 9);
                    businessCountParams.leftMargin = DensityUtil.dpToPx(context, 15);
                    businessCount.setLayoutParams(businessCountParams);
                    // At 30 sp, bindCounts takes the 40% suffix size, because its check only
                    // matches 20.
                    businessCount.setTextSize(30);

                    FrameLayout.LayoutParams businessGoLabelParams = (FrameLayout.LayoutParams) businessGoLabel.getLayoutParams();
                    businessGoLabelParams.bottomMargin = DensityUtil.dpToPx(context, 28);
                    businessGoLabelParams.rightMargin = DensityUtil.dpToPx(context, 70);
                    businessGoLabelParams.gravity = Gravity.END | Gravity.BOTTOM;

                    bindCounts(homeCInfoCountResp);
                }
            } else if (hasResoldEntry && !hasTiebaEntry) {
                // Resold alone: the same treatment as business alone, plus the shadow's start
                // margin is cleared. Other branches do not restore that margin.
                businessShadow.setVisibility(View.GONE);
                resoldShadow.setVisibility(View.VISIBLE);
                tiebaShadow.setVisibility(View.GONE);

                ViewGroup.LayoutParams resoldViewParams = resoldFrame.getLayoutParams();
                resoldViewParams.width = (int) oneColumnWidth;
                resoldFrame.setLayoutParams(resoldViewParams);

                ViewGroup.MarginLayoutParams resoldShadowParams = (ViewGroup.MarginLayoutParams) resoldShadow.getLayoutParams();
                resoldShadowParams.setMarginStart(0);
                resoldShadow.setLayoutParams(resoldShadowParams);

                FrameLayout.LayoutParams resoldImageParams = (FrameLayout.LayoutParams) resoldImage.getLayoutParams();
                resoldImageParams.width =  DensityUtil.dpToPx(context, 60);
                resoldImageParams.height =  DensityUtil.dpToPx(context, 75);
                resoldImage.setLayoutParams(resoldImageParams);

                ImageLoader.loadRoundedCorner(context, DrawableRes2.bg_resold_large, 5, RoundedCornersTransformation.CornerType.BOTTOM_RIGHT, 23, -1, resoldImage);

                LinearLayout.LayoutParams resoldLabelParams = (LinearLayout.LayoutParams) resoldLabel.getLayoutParams();
                resoldLabelParams.topMargin = DensityUtil.dpToPx(context, 28);
                resoldLabelParams.leftMargin = DensityUtil.dpToPx(context, 15);
                resoldLabel.setLayoutParams(resoldLabelParams);

                LinearLayout.LayoutParams resoldCountParams = (LinearLayout.LayoutParams) resoldCount.getLayoutParams();
                resoldCountParams.topMargin = DensityUtil.dpToPx(context, 9);
                resoldCountParams.leftMargin = DensityUtil.dpToPx(context, 15);
                resoldCount.setLayoutParams(resoldCountParams);
                resoldCount.setTextSize(30);

                FrameLayout.LayoutParams resoldGoLabelParams = (FrameLayout.LayoutParams) resoldGoLabel.getLayoutParams();
                resoldGoLabelParams.bottomMargin = DensityUtil.dpToPx(context, 28);
                resoldGoLabelParams.rightMargin = DensityUtil.dpToPx(context, 70);
                resoldGoLabelParams.gravity = Gravity.END | Gravity.BOTTOM;

                bindCounts(homeCInfoCountResp);
            } else if (!hasResoldEntry && hasTiebaEntry) {
                businessShadow.setVisibility(View.GONE);
                resoldShadow.setVisibility(View.GONE);
                tiebaShadow.setVisibility(View.VISIBLE);

                // The params object is read from businessFrame, which is hidden here, set to the
                // one-column width and applied to tiebaFrame. Both frames then share it, so
                // businessFrame's width changes too.
                ViewGroup.LayoutParams businessViewParams = businessFrame.getLayoutParams();
                businessViewParams.width = (int) oneColumnWidth;
                tiebaFrame.setLayoutParams(businessViewParams);

                ViewGroup.MarginLayoutParams tiebaShadowParams = (ViewGroup.MarginLayoutParams) tiebaShadow.getLayoutParams();
                tiebaShadowParams.setMarginStart(0);
                tiebaShadow.setLayoutParams(tiebaShadowParams);

                FrameLayout.LayoutParams tiebaImageParams = (FrameLayout.LayoutParams) tiebaImage.getLayoutParams();
                tiebaImageParams.width = DensityUtil.dpToPx(context, 60);
                tiebaImageParams.height = DensityUtil.dpToPx(context, 75);
                tiebaImage.setLayoutParams(tiebaImageParams);

                ImageLoader.loadRoundedCorner(context, DrawableRes2.bg_tieba_large, 5, RoundedCornersTransformation.CornerType.BOTTOM_RIGHT, 23, -1, tiebaImage);

                LinearLayout.LayoutParams tiebaLabelParams = (LinearLayout.LayoutParams) tiebaLabel.getLayoutParams();
                tiebaLabelParams.topMargin = DensityUtil.dpToPx(context, 28);
                tiebaLabelParams.leftMargin = DensityUtil.dpToPx(context, 15);
                tiebaLabel.setLayoutParams(tiebaLabelParams);

                LinearLayout.LayoutParams tiebaCountParams = (LinearLayout.LayoutParams) tiebaCount.getLayoutParams();
                tiebaCountParams.topMargin = DensityUtil.dpToPx(context, 9);
                tiebaCountParams.leftMargin = DensityUtil.dpToPx(context, 15);
                tiebaCount.setLayoutParams(tiebaCountParams);
                tiebaCount.setTextSize(30);

                FrameLayout.LayoutParams tiebaGoLabelParams = (FrameLayout.LayoutParams) tiebaGoLabel.getLayoutParams();
                tiebaGoLabelParams.bottomMargin = DensityUtil.dpToPx(context, 28);
                tiebaGoLabelParams.rightMargin = DensityUtil.dpToPx(context, 70);
                tiebaGoLabelParams.gravity = Gravity.END | Gravity.BOTTOM;

                bindCounts(homeCInfoCountResp);
            } else {
                // The remaining case is resold and tieba without business, shown as two columns.
                businessShadow.setVisibility(View.GONE);
                resoldShadow.setVisibility(View.VISIBLE);
                tiebaShadow.setVisibility(View.VISIBLE);
                // Restores the tieba image that the business-with-tieba branch may have hidden on
                // an earlier call.
                tiebaImage.setVisibility(View.VISIBLE);

                ViewGroup.LayoutParams resoldViewParams = resoldFrame.getLayoutParams();
                resoldViewParams.width = (int) twoColumnWidth;
                resoldFrame.setLayoutParams(resoldViewParams);
                // tiebaFrame shares resoldFrame's params object, so both get twoColumnWidth.
                tiebaFrame.setLayoutParams(resoldViewParams);

                ViewGroup.MarginLayoutParams resoldShadowParams = (ViewGroup.MarginLayoutParams) resoldShadow.getLayoutParams();
                // Only the resold shadow loses its start margin here; the tieba shadow keeps its
                // own.
                resoldShadowParams.setMarginStart(0);
                resoldShadow.setLayoutParams(resoldShadowParams);

                FrameLayout.LayoutParams tiebaImageParams = (FrameLayout.LayoutParams) tiebaImage.getLayoutParams();
                tiebaImageParams.width = DensityUtil.dpToPx(context, 60);
                tiebaImageParams.height = DensityUtil.dpToPx(context, 75);
                tiebaImage.setLayoutParams(tiebaImageParams);

                ImageLoader.loadRoundedCorner(context, DrawableRes2.bg_tieba_large, 5, RoundedCornersTransformation.CornerType.BOTTOM_RIGHT, 23, -1, tiebaImage);

                FrameLayout.LayoutParams resoldImageParams = (FrameLayout.LayoutParams) resoldImage.getLayoutParams();
                resoldImageParams.width =  DensityUtil.dpToPx(context, 60);
                resoldImageParams.height =  DensityUtil.dpToPx(context, 75);
                resoldImage.setLayoutParams(resoldImageParams);

                ImageLoader.loadRoundedCorner(context, DrawableRes2.bg_resold_large, 5, RoundedCornersTransformation.CornerType.BOTTOM_RIGHT, 23, -1, resoldImage);

                bindCounts(homeCInfoCountResp);
            }
        }
    }

    /**
     * Must be set before the cards are tapped, or the taps do nothing.
     */
    public void setPossessActivity(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * The constructors only pass their arguments through to BaseView.
     */
    public HomeCCountInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeCCountInfoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
