/*
 * Renders a commodity-group card in three layouts: a two-row staggered ticker, a single-row ticker
 * and a footer row. Each layout has a header with a gradient background, a title given as text or
 * image, and a clickable subtitle. A caller frames the card with applyCardStyle, then fills a
 * section through one of the bind methods. Each bind method empties that section's ViewFlipper,
 * refills it with views built by the presenters and starts flipping. startAllFlipping and
 * stopAllFlipping toggle all four flippers together, with the second row starting 500 ms after the
 * first. The activity set through setPossessActivity handles clicks: in preview mode it shows a
 * hint, otherwise an item opens its detail url or the group's more link.
 */
package cn.calsaza.uikit.ui.customHome.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.common.AppPreferences;
import app.common.DensityUtil;
import app.common.DrawableUtils;
import app.common.ImageLoader;
import app.core.CustomLinkHandler;
import app.customhome.CommodityGroupStyle1Presenter;
import app.customhome.CommodityItemPresenter;
import handler.WeakHandler;

import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.CustomHomeCommodityGroupCardResp;
import cn.calsaza.nativeui.server.resp.CustomHomeCommodityGroupItemResp;
import cn.calsaza.nativeui.server.resp.CustomHomeCommodityStyle1Resp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.base.BaseBindingView;
import cn.calsaza.uikit.databinding.ViewCustomHomeCommodityGroupStyle1Binding;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

//商品组样式1
public class CHomeCommodityGroupStyle1View extends BaseBindingView<ViewCustomHomeCommodityGroupStyle1Binding> {

    /**
     * Posts the delayed start of the second two-row flipper. It is created by initHandler or
     * lazily by startAllFlipping. bindTwoRowCards uses it without a null check, so one of those
     * must run before a non-empty two-row bind.
     */
    private FlipHandler flipHandler;
    /**
     * Target of every click action. While it is null, header and subtitle taps do nothing and item
     * taps never reach openLoadPage.
     */
    private BaseActivity activity;

    /**
     * Must be called before clicks can open pages or show the preview hint, since every click
     * handler reads this field at tap time.
     */
    public void setPossessActivity(BaseActivity activity) {
        this.activity = activity;
    }

    public CHomeCommodityGroupStyle1View(@NonNull Context context) {
        super(context);
    }

    public CHomeCommodityGroupStyle1View(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CHomeCommodityGroupStyle1View(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected ViewCustomHomeCommodityGroupStyle1Binding inflateBinding() {
        // The layout is attached to this view itself, so all three sections (two-row, single-row,
        // footer) live in one inflated hierarchy and share one binding.
        return ViewCustomHomeCommodityGroupStyle1Binding.inflate(LayoutInflater.from(context), this, true);
    }

    /**
     * Fills the two-row section: header styling, title, subtitle, click listeners, then two
     * vertical flippers fed alternately from itemList. A null or empty list hides the flipper area
     * and leaves both flippers empty.
     */
    public void bindTwoRowCards(@NonNull CustomHomeCommodityGroupCardResp cardData,
                                @NonNull CustomHomeCommodityStyle1Resp style1,
                                List<CustomHomeCommodityGroupItemResp> itemList) {

        if (getBinding() == null) return;

        float cornerRadius = cardData.getBorderRadius();
        // The gradient runs from the configured background colour at the top to fully transparent
        // at the bottom. Only the two top corners are rounded, with the card radius. An empty or
        // badly formed colour string leaves the background as it was.
        if (isValidColor(style1.getBgColor())) {
            getBinding().twoRowHeaderBg.setBackground(DrawableUtils.createOrientedGradientDrawable(
                    context,
                    new int[]{Color.parseColor(style1.getBgColor()), 0x00000000},
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    0, 0,
                    cornerRadius, cornerRadius, 0, 0
            ));
        }



        // With a title image, only the image is loaded and twoRowTitle keeps whatever text it had.
        // Otherwise the text falls back to "标题" when empty, and a colour is applied only when one
        // is given.
        if (style1.isTitleImage()) {
            ImageLoader.loadRoundedImage(context, style1.getTitleImage(),
                    0,
                    RoundedCornersTransformation.CornerType.ALL,
                    20,
                    -1,
                    getBinding().twoRowTitleImage);
        } else {
            getBinding().twoRowTitle.setText(TextUtils.isEmpty(style1.getTitleText()) ? "标题" : style1.getTitleText());
            if (!TextUtils.isEmpty(style1.getTitleTextColor())) {
                getBinding().twoRowTitle.setTextColor(Color.parseColor(style1.getTitleTextColor()));
            }
        }
        // A null or empty subtitle is still set, which blanks the TextView rather than keeping the
        // previous subtitle.
        getBinding().twoRowSubtitle.setText(style1.getSubtitleText());

        //副标题颜色
        if (!TextUtils.isEmpty(style1.getSubtitleTextColor())) {
            getBinding().twoRowSubtitle.setTextColor(Color.parseColor(style1.getSubtitleTextColor()));
        }

        // The listeners are replaced on each bind and capture this call's style1. A tap therefore
        // always follows the most recently bound links.
        getBinding().twoRowHeader.setOnClickListener(v -> onTitleClick(style1, v));

        getBinding().twoRowSubtitle.setOnClickListener(v -> onSubtitleClick(style1, v));

        if (itemList != null && !itemList.isEmpty()) {
            // 有数据时，确保 viewFlipper 是显示的
            getBinding().twoRowFlipperLayout.setVisibility(View.VISIBLE);

            // 停止并释放之前的资源
            clearFlipper(getBinding().firstRowFlipper);
            // Both flippers are emptied before refilling, so rebinding replaces the children
            // instead of appending to the previous set.
            clearFlipper(getBinding().secondRowFlipper);

            {

                // 只有一个商品时复制一份，保证两行都有内容
                if (itemList.size() == 1) {
                    // The copy is added to the caller's list itself. A one-item list [A] becomes
                    // [A, A], so the first row gets A at index 0 and the second row gets A at
                    // index 1. A list that already holds two entries is not grown again on a later
                    // bind.
                    itemList.add(itemList.get(0));
                }

                // 添加第一行商品到 viewFlipper
                for (int i = 0; i < itemList.size(); i += 2) {
                    // subList(i, i + 1) is a one-element view, so each flipper child shows one
                    // item. Because i < size, i + 1 never exceeds the list size.
                    List<CustomHomeCommodityGroupItemResp> rowItems = itemList.subList(i, i + 1);
                    View rowView = new CommodityGroupStyle1Presenter(context, style1, rowItems, (url) -> {
                        onFirstRowItemClick(cardData, style1, url);
                    }).createView();
                    getBinding().firstRowFlipper.addView(rowView);
                }
                // Only the first row starts here. The second row is started by
                // startDelayedFlipping through flipHandler, which offsets the two tickers by half
                // a second.
                getBinding().firstRowFlipper.startFlipping();

                // 添加第二行商品到 viewFlipper2
                for (int i = 1; i < itemList.size(); i += 2) {
                    // Odd indices fill the second row, so the rows never show the same position at
                    // once unless the list was padded from a single item.
                    List<CustomHomeCommodityGroupItemResp> rowItems = itemList.subList(i, i + 1);
                    View rowView = new CommodityGroupStyle1Presenter(context, style1, rowItems, (url) -> {
                        onSecondRowItemClick(cardData, style1, url);
                    }).createView();
                    getBinding().secondRowFlipper.addView(rowView);
                }

                // 延迟500毫秒后开始第二行的翻转，实现错位效果
                flipHandler.postDelayed(this::startDelayedFlipping, 500);
            }
        } else {
            // 没有数据时，完全隐藏 viewFlipper
            getBinding().twoRowFlipperLayout.setVisibility(View.GONE);

            // 停止并释放资源
            clearFlipper(getBinding().firstRowFlipper);
            // Clearing here stops any running flip and drops stale children when the section goes
            // from data to no data.
            clearFlipper(getBinding().secondRowFlipper);
        }
    }

    /**
     * Same header flow as the two-row section, but every item becomes its own child of one
     * flipper, built by CommodityItemPresenter instead of the row presenter.
     */
    public void bindSingleRowCards(@NonNull CustomHomeCommodityGroupCardResp cardData,
                                   @NonNull CustomHomeCommodityStyle1Resp style1,
                                   List<CustomHomeCommodityGroupItemResp> itemList) {

        if (getBinding() == null) return;

        float cornerRadius = cardData.getBorderRadius();
        // Fully transparent, so the header colour fades out toward the bottom of the header
        // background.
        int gradientEndColor = 0x00000000;
        // An empty or unparsable bgColor skips the background, leaving any earlier background on
        // singleRowHeaderBg in place.
        if (isValidColor(style1.getBgColor())) {
            getBinding().singleRowHeaderBg.setBackground(DrawableUtils.createOrientedGradientDrawable(
                    context,
                    new int[]{Color.parseColor(style1.getBgColor()), gradientEndColor},
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    0, 0,
                    cornerRadius, cornerRadius, 0, 0
            ));
        }


        if (style1.isTitleImage()) {
            ImageLoader.loadRoundedImage(context, style1.getTitleImage(),
                    0,
                    RoundedCornersTransformation.CornerType.ALL,
                    20,
                    -1,
                    getBinding().singleRowTitleImage);
        } else {
            getBinding().singleRowTitle.setText(TextUtils.isEmpty(style1.getTitleText()) ? "标题" : style1.getTitleText());
            //标题颜色
            if (!TextUtils.isEmpty(style1.getTitleTextColor())) {
                getBinding().singleRowTitle.setTextColor(Color.parseColor(style1.getTitleTextColor()));
            }
        }

        getBinding().singleRowSubtitle.setText(style1.getSubtitleText());

        //副标题颜色
        if (!TextUtils.isEmpty(style1.getSubtitleTextColor())) {
            getBinding().singleRowSubtitle.setTextColor(Color.parseColor(style1.getSubtitleTextColor()));
        }

        getBinding().singleRowHeader.setOnClickListener(v -> onHeaderTitleClick(style1, v));

        getBinding().singleRowSubtitle.setOnClickListener(v -> onHeaderSubtitleClick(style1, v));


        if (itemList != null && !itemList.isEmpty()) {
            // Visibility is restored here because the empty-list branch sets GONE, and a later
            // bind with data must show the flipper again.
            getBinding().singleRowFlipper.setVisibility(View.VISIBLE);

            // 停止并释放之前的资源
            clearFlipper(getBinding().singleRowFlipper);

            {
                // 只有一个商品时复制一份，保证可以翻转
                if (itemList.size() == 1) {
                    // A ViewFlipper with one child has nothing to alternate to. Duplicating [A] to
                    // [A, A] gives two identical children, so the flip animation still runs.
                    itemList.add(itemList.get(0));
                }

                // Items keep their list order as flipper children, so the ticker shows them in the
                // order supplied and then wraps to the first.
                for (CustomHomeCommodityGroupItemResp item : itemList) {
                    View itemView = new CommodityItemPresenter(context, item, (url) -> {
                        onSingleRowItemClick(cardData, style1, url);
                    }).createView();
                    getBinding().singleRowFlipper.addView(itemView);
                }
                getBinding().singleRowFlipper.startFlipping();
            }
        } else {

            // GONE rather than INVISIBLE, so the empty flipper takes no space in the layout.
            getBinding().singleRowFlipper.setVisibility(View.GONE);

            clearFlipper(getBinding().singleRowFlipper);
        }
    }

    /**
     * Footer copy of bindSingleRowCards: the same header, padding and one-child-per-item filling,
     * applied to the footer views with the footer click handlers.
     */
    public void bindFooterRowCards(@NonNull CustomHomeCommodityGroupCardResp cardData,
                                   @NonNull CustomHomeCommodityStyle1Resp style1,
                                   List<CustomHomeCommodityGroupItemResp> itemList) {


        if (getBinding() == null) return;

        float cornerRadius = cardData.getBorderRadius();
        int gradientEndColor = 0x00000000;
        if (isValidColor(style1.getBgColor())) {
            getBinding().footerRowHeaderBg.setBackground(DrawableUtils.createOrientedGradientDrawable(
                    context,
                    new int[]{Color.parseColor(style1.getBgColor()), gradientEndColor},
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    0, 0,
                    cornerRadius, cornerRadius, 0, 0
            ));
        }



        if (style1.isTitleImage()) {
            ImageLoader.loadRoundedImage(context, style1.getTitleImage(),
                    0,
                    RoundedCornersTransformation.CornerType.ALL,
                    20,
                    -1,
                    getBinding().footerRowTitleImage);
        } else {
            getBinding().footerRowTitle.setText(TextUtils.isEmpty(style1.getTitleText()) ? "标题" : style1.getTitleText());

            //标题颜色
            if (!TextUtils.isEmpty(style1.getTitleTextColor())) {
                getBinding().footerRowTitle.setTextColor(Color.parseColor(style1.getTitleTextColor()));
            }
        }

        getBinding().footerRowSubtitle.setText(style1.getSubtitleText());
        //副标题颜色
        if (!TextUtils.isEmpty(style1.getSubtitleTextColor())) {
            getBinding().footerRowSubtitle.setTextColor(Color.parseColor(style1.getSubtitleTextColor()));
        }

        getBinding().footerRowHeader.setOnClickListener(v -> onFooterTitleClick(style1, v));

        getBinding().footerRowSubtitle.setOnClickListener(v -> onFooterSubtitleClick(style1, v));

        if (itemList != null && !itemList.isEmpty()) {
            // 有数据时，确保 viewFlipper 是显示的
            getBinding().footerRowFlipper.setVisibility(View.VISIBLE);

            // 停止并释放之前的资源
            clearFlipper(getBinding().footerRowFlipper);


            // 只有一个商品时复制一份，保证可以翻转
            if (itemList.size() == 1) {
                // As in the other sections, the caller's list gains the duplicate, so the footer
                // flipper has two children to alternate between.
                itemList.add(itemList.get(0));
            }

            for (CustomHomeCommodityGroupItemResp item : itemList) {

                View itemView = new CommodityItemPresenter(context, item, (url) -> {
                    onFooterRowItemClick(cardData, style1, url);
                }).createView();
                getBinding().footerRowFlipper.addView(itemView);
            }

            // The footer starts at once with no stagger; only the second two-row flipper is
            // delayed.
            getBinding().footerRowFlipper.startFlipping();
        } else {
            // 没有数据时，完全隐藏 viewFlipper
            getBinding().footerRowFlipper.setVisibility(View.GONE);

            // 停止并释放资源
            clearFlipper(getBinding().footerRowFlipper);
        }
    }

    /**
     * Applies the outer frame shared by all sections. A null card hides the whole root and returns
     * before touching margins, dividers or backgrounds.
     */
    public void applyCardStyle(CustomHomeCommodityGroupCardResp cardData) {
        if (getBinding() == null) return;
        if (cardData == null) {
            // 如果卡片数据为空，则隐藏整个组件
            getBinding().getRoot().setVisibility(View.GONE);
            return;
        }
        // Visibility is set back explicitly because an earlier null card may have hidden the root.
        getBinding().getRoot().setVisibility(View.VISIBLE);
        // The cast requires contentLayout's parent to supply margin-capable layout params. Top,
        // left and right margins come from the card values after dpToPx conversion; the bottom
        // margin is left unchanged.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getBinding().contentLayout.getLayoutParams();
        layoutParams.topMargin = DensityUtil.dpToPx(context, cardData.getMarginTop());
        layoutParams.leftMargin = DensityUtil.dpToPx(context, cardData.getHorizontalMargin());
        layoutParams.rightMargin = DensityUtil.dpToPx(context, cardData.getHorizontalMargin());
        getBinding().contentLayout.setLayoutParams(layoutParams);
        // 设置分割线宽度
        {
            ViewGroup.LayoutParams layoutParams1 = getBinding().firstDivider.getLayoutParams();
            // Both dividers take the same dividerWidth, so they always match.
            layoutParams1.width = DensityUtil.dpToPx(context, cardData.getDividerWidth());
            getBinding().firstDivider.setLayoutParams(layoutParams1);
        }

        // 设置分割线宽度
        {
            ViewGroup.LayoutParams layoutParams1 = getBinding().secondDivider.getLayoutParams();
            layoutParams1.width = DensityUtil.dpToPx(context, cardData.getDividerWidth());
            getBinding().secondDivider.setLayoutParams(layoutParams1);
        }

        {
            // All three containers get an opaque white fill with the card's border radius. The
            // header gradients in the bind methods round only their top corners with the same
            // radius, so they line up with the container.
            getBinding().twoRowContainer.setBackground(DrawableUtils.createGradientDrawable(context,
                    0xffffffff,
                    0,
                    0,
                    cardData.getBorderRadius()));
        }
        {
            getBinding().singleRowContainer.setBackground(DrawableUtils.createGradientDrawable(context,
                    0xffffffff,
                    0,
                    0,
                    cardData.getBorderRadius()));
        }
        {
            getBinding().footerRowContainer.setBackground(DrawableUtils.createGradientDrawable(context,
                    0xffffffff,
                    0,
                    0,
                    cardData.getBorderRadius()));
        }

    }

    /**
     * Restarts every flipper, for example after stopAllFlipping. The handler is created here when
     * initHandler has not run yet, which keeps the delayed post below from dereferencing null.
     */
    public void startAllFlipping() {
        if (flipHandler == null) {
            flipHandler = new FlipHandler(Looper.getMainLooper(), this);
        }
        if (getBinding() != null) {
            // 第一个上下翻转：立即开始
            getBinding().firstRowFlipper.startFlipping();
            // 第二个上下翻转：延迟500毫秒后开始
            flipHandler.postDelayed(this::startSecondRowFlipping, 500);

            // 横向翻转：立即开始
            getBinding().singleRowFlipper.startFlipping();
            // If a bind left a flipper with no children, starting it has nothing to show.
            getBinding().footerRowFlipper.startFlipping();
        }
    }

    /**
     * Stops all four flippers without removing their children, so startAllFlipping can resume the
     * same content.
     */
    public void stopAllFlipping() {
        if (getBinding() != null) {
            // 停止所有翻转动画
            getBinding().firstRowFlipper.stopFlipping();
            getBinding().secondRowFlipper.stopFlipping();
            getBinding().singleRowFlipper.stopFlipping();
            getBinding().footerRowFlipper.stopFlipping();
        }
    }

    /**
     * Validates by trying the parse itself: Color.parseColor throws IllegalArgumentException on
     * text it cannot read, so "#FF0000" passes and "#12" fails. Null or empty input fails before
     * parsing.
     */
    private static boolean isValidColor(String color) {
        if (TextUtils.isEmpty(color)) return false;
        try {
            Color.parseColor(color);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    // 停止翻转并移除所有子视图
    private void clearFlipper(ViewFlipper flipper) {
        // The binding fields are expected to exist, but this keeps a missing flipper from
        // throwing.
        if (flipper == null) return;
        flipper.stopFlipping();
        // removeAllViews triggers a relayout; removeAllViewsInLayout then runs on the already
        // empty flipper.
        flipper.removeAllViews();
        flipper.removeAllViewsInLayout();
    }

    @Override
    public void initHandler() {
        // Runs on the main looper because the posted runnables call startFlipping on views.
        flipHandler = new FlipHandler(Looper.getMainLooper(), this);
    }

    // Handler 用于延迟开始翻转
    static class FlipHandler extends WeakHandler<CHomeCommodityGroupStyle1View> {
        /**
         * The handler serves only postDelayed runnables; the view is passed to the WeakHandler
         * base.
         */
        public FlipHandler(Looper looper, CHomeCommodityGroupStyle1View context) {
            super(looper, context);
        }

        /**
         * Every message is ignored, so the class does work only through posted runnables.
         */
        @Override
        protected void handleMessage(CHomeCommodityGroupStyle1View context, Message msg) {

        }
    }

    /**
     * Posted by startAllFlipping. It starts only the second two-row flipper; the other three are
     * started directly by the caller.
     */
    private void startSecondRowFlipping() {
        getBinding().secondRowFlipper.startFlipping();
    }

    // 延迟开始第二个动画的方法
    private void startDelayedFlipping() {
        // Posted by bindTwoRowCards and identical in effect to startSecondRowFlipping.
        getBinding().secondRowFlipper.startFlipping();
    }

    @Override
    public void onDestroy() {
        // No extra teardown beyond the base class.
        super.onDestroy();
    }

    //点击事件回调
    private void onSubtitleClick(CustomHomeCommodityStyle1Resp resp, View v) {
        // The fast-click check is keyed on the subtitle view, so rapid repeat taps on it are
        // dropped before any navigation.
        if (CommonUtil.isFastClick(getBinding().twoRowSubtitle)) {
            return;
        }
        if (activity != null) {
            // In preview mode the tap only shows the hint and never follows the link.
            if (AppPreferences.isPreviewMode(context)) {
                activity.showPreviewHint();
                return;
            }

            CustomLinkHandler.handleLinkForActivity(activity, resp.getMoreLinkInfo(), resp.getMoreLink());
        }
    }

    private void onFirstRowItemClick(CustomHomeCommodityGroupCardResp cardData, CustomHomeCommodityStyle1Resp resp, String url) {


        // Item taps have no fast-click guard. The preview check runs first, and only when an
        // activity is set.
        if (activity != null && AppPreferences.isPreviewMode(context)) {
            activity.showPreviewHint();
            return;
        }

        // The card flag decides the target: when true, the item's own url opens; when false, every
        // item tap goes to the group's more link, ignoring url.
        if (cardData.isStyle1CanViewCommodityDetail()) {
            if (activity != null) {
                activity.openLoadPage(url);
            }
        } else {
            CustomLinkHandler.handleLinkForActivity(activity, resp.getMoreLinkInfo(), resp.getMoreLink());

        }
    }

    private void onTitleClick(CustomHomeCommodityStyle1Resp resp, View v) {
        // Taps anywhere on the two-row header follow the same more link as the subtitle, each with
        // its own fast-click check.
        if (CommonUtil.isFastClick(getBinding().twoRowHeader)) {
            return;
        }
        if (activity != null) {
            if (AppPreferences.isPreviewMode(context)) {
                activity.showPreviewHint();
                return;
            }

            CustomLinkHandler.handleLinkForActivity(activity, resp.getMoreLinkInfo(), resp.getMoreLink());
        }

    }

    private void onSecondRowItemClick(CustomHomeCommodityGroupCardResp cardData, CustomHomeCommodityStyle1Resp resp, String url) {


        // Same flow as onFirstRowItemClick, kept separate for the second-row flipper's children.
        if (activity != null && AppPreferences.isPreviewMode(context)) {
            activity.showPreviewHint();
            return;
        }

        if (cardData.isStyle1CanViewCommodityDetail()) {
            if (activity != null) {
                activity.openLoadPage(url);
            }
        } else {
            CustomLinkHandler.handleLinkForActivity(activity, resp.getMoreLinkInfo(), resp.getMoreLink());

        }
    }

    private void onSingleRowItemClick(CustomHomeCommodityGroupCardResp cardData, CustomHomeCommodityStyle1Resp resp, String url) {

        // Single-row items follow the same preview check, then the detail-or-more-link choice used
        // by the two-row items.
        if (activity != null && AppPreferences.isPreviewMode(context)) {
            activity.showPreviewHint();
            return;
        }

        if (cardData.isStyle1CanViewCommodityDetail()) {
            if (activity != null) {
                activity.openLoadPage(url);
            }
        } else {
            CustomLinkHandler.handleLinkForActivity(activity, resp.getMoreLinkInfo(), resp.getMoreLink());

        }
    }

    private void onHeaderTitleClick(CustomHomeCommodityStyle1Resp resp, View v) {
        // Header tap for the single-row section; the debounce is keyed on singleRowHeader.
        if (CommonUtil.isFastClick(getBinding().singleRowHeader)) {
            return;
        }
        if (activity != null) {
            if (AppPreferences.isPreviewMode(context)) {
                activity.showPreviewHint();
                return;
            }

            CustomLinkHandler.handleLinkForActivity(activity, resp.getMoreLinkInfo(), resp.getMoreLink());
        }

    }

    private void onHeaderSubtitleClick(CustomHomeCommodityStyle1Resp resp, View v) {
        // Subtitle tap for the single-row section; it leads to the same more link as its header.
        if (CommonUtil.isFastClick(getBinding().singleRowSubtitle)) {
            return;
        }
        if (activity != null) {
            if (AppPreferences.isPreviewMode(context)) {
                activity.showPreviewHint();
                return;
            }

            CustomLinkHandler.handleLinkForActivity(activity, resp.getMoreLinkInfo(), resp.getMoreLink());
        }
    }

    private void onFooterRowItemClick(CustomHomeCommodityGroupCardResp cardData, CustomHomeCommodityStyle1Resp resp, String url) {


        // Footer item taps mirror the other item handlers, branching on
        // isStyle1CanViewCommodityDetail from the bound card.
        if (activity != null && AppPreferences.isPreviewMode(context)) {
            activity.showPreviewHint();
            return;
        }

        if (cardData.isStyle1CanViewCommodityDetail()) {
            if (activity != null) {
                activity.openLoadPage(url);
            }

        } else {

            CustomLinkHandler.handleLinkForActivity(activity, resp.getMoreLinkInfo(), resp.getMoreLink());
        }
    }

    private void onFooterTitleClick(CustomHomeCommodityStyle1Resp resp, View v) {
        // Footer header tap, debounced on footerRowHeader, then the preview hint or the more link.
        if (CommonUtil.isFastClick(getBinding().footerRowHeader)) {
            return;
        }
        if (activity != null) {
            if (AppPreferences.isPreviewMode(context)) {
                activity.showPreviewHint();
                return;
            }

            CustomLinkHandler.handleLinkForActivity(activity, resp.getMoreLinkInfo(), resp.getMoreLink());
        }

    }

    private void onFooterSubtitleClick(CustomHomeCommodityStyle1Resp resp, View v) {
        // Footer subtitle tap, debounced separately from the footer header, then the same preview
        // check and more link.
        if (CommonUtil.isFastClick(getBinding().footerRowSubtitle)) {
            return;
        }

        if (activity != null) {
            if (AppPreferences.isPreviewMode(context)) {
                activity.showPreviewHint();
                return;
            }

            CustomLinkHandler.handleLinkForActivity(activity, resp.getMoreLinkInfo(), resp.getMoreLink());
        }
    }
}
