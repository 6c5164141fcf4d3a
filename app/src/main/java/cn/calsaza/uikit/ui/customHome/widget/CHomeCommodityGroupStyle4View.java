/*
 * Renders one home-page card that shows a commodity group as a horizontal list, with a title or
 * title image, rotating subtitles, an optional "more" footer and a coloured or image background.
 * bindCard must run first: it stores the card and its style2 data in fields, applies margins,
 * title, footer, mask and subtitles, and creates a fresh adapter for the list. setCommodityItems
 * then hands items to that adapter. After the next layout pass, it sizes and paints the background
 * from the measured container height, using the stored style and card. Footer and item clicks go
 * through the activity supplied by setPossessActivity, which shows a preview hint instead when
 * preview mode is on.
 */
package cn.calsaza.uikit.ui.customHome.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.common.AppPreferences;
import app.common.DensityUtil;
import app.common.DrawableUtils;
import app.common.ImageLoader;
import app.core.CustomLinkHandler;
import app.customhome.MarketingTextHolder;
import app.glide.transform.FitTopTransformation;

import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.CustomHomeCommodityGroupCardResp;
import cn.calsaza.nativeui.server.resp.CustomHomeCommodityGroupItemResp;
import cn.calsaza.nativeui.server.resp.CustomHomeCommodityStyle2Resp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.base.BaseBindingView;
import cn.calsaza.uikit.databinding.ViewCustomHomeCommodityGroupStyle4Binding;
import cn.calsaza.uikit.ui.customHome.adapter.CHomeCommodityGroupStyle4Adapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * 自定义首页：商品组样式4视图
 */
public class CHomeCommodityGroupStyle4View extends BaseBindingView<ViewCustomHomeCommodityGroupStyle4Binding> {
    /**
     * Rebuilt on every successful bindCard and null until then; while null, setCommodityItems
     * skips handing items over.
     */
    private CHomeCommodityGroupStyle4Adapter adapter;
    /**
     * Style section of the last bound card, read later by the layout callback and the click
     * handlers.
     */
    private CustomHomeCommodityStyle2Resp styleData;
    /**
     * Last bound card, kept so the background callback can read its corner radius.
     */
    private CustomHomeCommodityGroupCardResp cardData;
    /**
     * Host activity used for navigation and preview hints; while it is null, footer and item
     * clicks do nothing.
     */
    private BaseActivity activity;

    public CHomeCommodityGroupStyle4View(@NonNull Context context) {
        super(context);
    }

    public CHomeCommodityGroupStyle4View(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CHomeCommodityGroupStyle4View(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected ViewCustomHomeCommodityGroupStyle4Binding createBinding() {
        // Inflates with attachToParent true, so the layout becomes a child of this view.
        return ViewCustomHomeCommodityGroupStyle4Binding.inflate(LayoutInflater.from(context), this, true);
    }

    @Override
    public void onAttach() {

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * 绑定商品数据
     */
    public void setCommodityItems(List<CustomHomeCommodityGroupItemResp> commodityItems) {
        if (getBinding() == null){
            return;
        }
        // A null or empty list hides the whole container, including title and footer, instead of
        // showing an empty strip.
        if (commodityItems != null && !commodityItems.isEmpty()){// 列表显示
            if (adapter != null){
                adapter.setItems(commodityItems);
            }

            // 设置背景
            getBinding().rvCommodity.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first so it runs once; each call registers a new
                    // one-shot listener for the next layout pass, when the container height is
                    // known.
                    getBinding().rvCommodity.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // Reads styleData and cardData stored by an earlier bindCard, which is why
                    // bindCard has to come first.
                    int bgStyle = styleData.getBgStyle();
                    ViewGroup.LayoutParams params = getBinding().ivBg.getLayoutParams();
                    // Style 1 covers only the top 44% of the container, and the int cast
                    // truncates; for example, a 500px container gives a 220px background. Other
                    // styles fill the full height.
                    params.height = bgStyle == 1 ? (int)(getBinding().layoutContainer.getHeight() * 0.44f) : getBinding().layoutContainer.getHeight();
                    getBinding().ivBg.setLayoutParams(params);
                    // The radius is in dp and is converted to px each place it is used.
                    float radius = cardData.getBorderRadius();
                    // An image is used only when the flag is set and the URL is non-empty;
                    // otherwise the colour branch runs.
                    if (styleData.isBgImage() && !TextUtils.isEmpty(styleData.getBgImage())) {// 图片
                        getBinding().ivBg.setVisibility(View.VISIBLE);
                        // The image is aligned to its top, then all corners are rounded with the
                        // card radius and a zero margin.
                        RequestOptions options = new RequestOptions()
                                .transform(new FitTopTransformation(),
                                        new RoundedCornersTransformation(DensityUtil.dpToPx(context, radius), 0, RoundedCornersTransformation.CornerType.ALL));
                        Glide.with(context)
                                .load(styleData.getBgImage())
                                .apply(options)
                                .into(getBinding().ivBg);
                        // Clears any colour drawable left from an earlier colour-mode bind so only
                        // the image shows.
                        getBinding().ivBg.setBackground(null);
                    } else {// 背景色
                        // A missing colour falls back to white.
                        String bgColor = TextUtils.isEmpty(styleData.getBgColor()) ? "#ffffff" : styleData.getBgColor();
                        getBinding().ivBg.setBackground(DrawableUtils.createGradientDrawableFromColorString(context, bgColor, 0f, "", radius));
                        // Clears any image left from an earlier image-mode bind.
                        getBinding().ivBg.setImageDrawable(null);
                    }
                }
            });
        } else {
            getBinding().layoutContainer.setVisibility(GONE);
        }
    }

    /**
     * 绑定副标题
     */
    public void setSubtitles(List<String> subtitles, String textColor) {
        if (getBinding() == null){
            return;
        }

        if (subtitles != null && !subtitles.isEmpty()) {
            getBinding().flipperSubtitle.setVisibility(View.VISIBLE);
            getBinding().flipperSubtitle.setOnClickListener(v -> {});  // 禁止用户点击上下游走马灯动效

            // 清理旧的子View并停止动画，再添加新的
            clearFlipper(getBinding().flipperSubtitle);
            // One MarketingTextHolder view is created per subtitle, in list order, all with the
            // same text colour.
            for (int i = 0; i < subtitles.size(); i++) {
                View subtitleView = new MarketingTextHolder(context, subtitles.get(i),textColor).createView();
                getBinding().flipperSubtitle.addView(subtitleView);
            }
            // With a single subtitle there is nothing to rotate: childCount is 1, so stopFlipping
            // runs right after the start.
            getBinding().flipperSubtitle.startFlipping();
            if (getBinding().flipperSubtitle.getChildCount() <= 1) {
                getBinding().flipperSubtitle.stopFlipping();
            }
        } else {
            getBinding().flipperSubtitle.setVisibility(GONE);
            // Drops subtitles from an earlier bind so they cannot reappear if the flipper is shown
            // again.
            clearFlipper(getBinding().flipperSubtitle);
        }
    }

    /**
     * 绑定卡片数据
     */
    public void bindCard(CustomHomeCommodityGroupCardResp cardData) {
        if (getBinding() == null){
            return;
        }
        // A card without style2 data hides the container and leaves the previous fields and
        // adapter as they were.
        if (cardData != null && cardData.getCommodityStyle2() != null) {
            this.cardData = cardData;
            styleData = cardData.getCommodityStyle2();
            getBinding().layoutContainer.setVisibility(View.VISIBLE);
            // 设置与顶部的距离
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getBinding().layoutContainer.getLayoutParams();
            layoutParams.topMargin = DensityUtil.dpToPx(context, cardData.getMarginTop());
            // The same horizontal margin is used on both sides.
            layoutParams.leftMargin = DensityUtil.dpToPx(context, cardData.getHorizontalMargin());
            layoutParams.rightMargin = DensityUtil.dpToPx(context, cardData.getHorizontalMargin());
            getBinding().layoutContainer.setLayoutParams(layoutParams);
            // 底部更多
            if (styleData.isShowMore()) {
                getBinding().layoutMore.setVisibility(View.VISIBLE);
                getBinding().layoutMore.setOnClickListener(this::onMoreClick);
                // 文案
                getBinding().tvMore.setText(styleData.getMoreText());
                // With no colour given, the text keeps its current colour; Color.parseColor throws
                // IllegalArgumentException on a malformed string.
                if (!TextUtils.isEmpty(styleData.getMoreTextColor())) {
                    getBinding().tvMore.setTextColor(Color.parseColor(styleData.getMoreTextColor()));
                }
                // 箭头
                if (styleData.isShowMoreArrow()) {
                    getBinding().ivMoreArrow.setVisibility(View.VISIBLE);
                    DrawableUtils.setImageViewTintFromString(getBinding().ivMoreArrow, styleData.getMoreArrowColor());
                    // The arrow sits on a backdrop of its own colour at 15% alpha, with radius
                    // 9.5.
                    getBinding().ivMoreArrow.setBackground(
                            DrawableUtils.createGradientDrawable(context, DrawableUtils.getAlphaColor(0.15f, styleData.getMoreArrowColor()), 0f, 0, 9.5f)
                    );
                } else {
                    getBinding().ivMoreArrow.setVisibility(GONE);
                }
            } else {
                getBinding().layoutMore.setVisibility(GONE);
            }
            // 标题
            if (styleData.isTitleImage()) {
                getBinding().tvTitle.setVisibility(GONE);
                getBinding().ivTitleImage.setVisibility(View.VISIBLE);
                ImageLoader.loadRoundedImage(context, styleData.getTitleImage(), 0f, RoundedCornersTransformation.CornerType.ALL,20,Color.WHITE,getBinding().ivTitleImage);
            } else {
                getBinding().tvTitle.setVisibility(View.VISIBLE);
                getBinding().ivTitleImage.setVisibility(GONE);
                // Empty title text falls back to a fixed placeholder string.
                getBinding().tvTitle.setText(TextUtils.isEmpty(styleData.getTitleText()) ? "标题" : styleData.getTitleText());
                String titleTextColor = styleData.getTitleTextColor();
                if (!TextUtils.isEmpty(titleTextColor)){
                    getBinding().tvTitle.setTextColor(Color.parseColor(titleTextColor));
                }
            }

            // 副标题
            setSubtitles(styleData.getSubtitleInfoList(),styleData.getSubtitleTextColor());

            // 设置背景样式
            float radius = cardData.getBorderRadius();

            // 半透明遮罩
            if (styleData.getBgStyle() == 1) {
                getBinding().viewMask.setVisibility(View.VISIBLE);
                ViewGroup.MarginLayoutParams layoutParams2 = (ViewGroup.MarginLayoutParams) getBinding().viewMask.getLayoutParams();
                // The mask is pushed down from the top by the card radius, converted to px.
                layoutParams2.topMargin = DensityUtil.dpToPx(context, radius);
                getBinding().viewMask.setLayoutParams(layoutParams2);

                // A missing mask colour falls back to white before parsing.
                String bgmColor = TextUtils.isEmpty(styleData.getBgMaskColor()) ? "#ffffff" : styleData.getBgMaskColor();
                getBinding().viewMask.setMask(0, Color.parseColor(bgmColor), 0.4f, 0, 0f,
                        0f, DensityUtil.dpToPx(context, radius), DensityUtil.dpToPx(context, radius));
            } else {
                getBinding().viewMask.setVisibility(View.GONE);
            }

            // 列表
            getBinding().rvCommodity.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            adapter = new CHomeCommodityGroupStyle4Adapter(context, cardData, styleData);
            getBinding().rvCommodity.setAdapter(adapter);
            // Item clicks report a group index, an item index and a link; only the link is used.
            adapter.setOnItemClickListener(this::onItemAction);
        } else {
            getBinding().layoutContainer.setVisibility(GONE);
        }
    }

    public void setPossessActivity(BaseActivity activity) {
        this.activity = activity;
    }

    public void startSubtitleFlip() {
        // Rotation starts only with at least two subtitles; otherwise it is stopped, which does
        // nothing when the binding is missing.
        if (getBinding() != null && getBinding().flipperSubtitle.getChildCount() > 1) {
            getBinding().flipperSubtitle.startFlipping();
        } else {
            stopSubtitleFlip();
        }
    }

    public void stopSubtitleFlip() {
        if (getBinding() != null) {
            getBinding().flipperSubtitle.stopFlipping();
        }
    }

    private void clearFlipper(ViewFlipper flipper) {
        if (flipper == null){
            return;
        }
        // Stops rotation, then detaches every child view.
        flipper.stopFlipping();
        flipper.removeAllViews();
        flipper.removeAllViewsInLayout();
    }

    private void onMoreClick(View v) {
        // Returns early on rapid repeat taps, as judged by CommonUtil.isFastClick on the footer
        // view.
        if (getBinding() == null || CommonUtil.isFastClick(getBinding().layoutMore)){
            return;
        }
        if (activity != null){
            // In preview mode the link is never followed; the activity shows a hint instead.
            if (AppPreferences.isPreviewMode(context)) {
                activity.showPreviewHint();
            } else {
                // The target comes from the stored style data, passing both the structured link
                // info and the raw link.
                CustomLinkHandler.handleLinkForActivity(activity,styleData.getMoreLinkInfo(), styleData.getMoreLink());
            }
        }
    }

    private void onItemAction(int groupIdx, int itemIdx, String link) {
        if (activity != null){
            if (AppPreferences.isPreviewMode(context)) {
                activity.showPreviewHint();
            } else {
                // Opens the item's link string directly through the host activity.
                activity.openLoadPage(link);
            }
        }
    }
}
