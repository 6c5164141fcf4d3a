/*
 * Renders one vertically listed business group card on the custom home page: a header with a
 * title, a rotating subtitle strip and an optional "more" link, plus a RecyclerView list over a
 * coloured or image background. bind must run first, because it stores the style, corner radius
 * and item cap and creates the adapter. setGroupItems then feeds the capped items to that adapter.
 * After the next layout pass it sizes the card and its background to the measured list. Item and
 * "more" taps are routed to the activity given through setPossessActivity, except in preview mode,
 * where a hint is shown instead.
 */
package cn.calsaza.uikit.ui.customHome.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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

import app.common.DensityUtil;
import app.common.DrawableUtils;
import app.common.ImageLoader;
import app.common.AppPreferences;
import app.common.PaintFactory;
import app.core.CustomLinkHandler;
import app.customhome.MarketingTextHolder;
import app.glide.transform.FitTopTransformation;
import app.res.dimens.ColorRes2;

import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.CustomHomeBusinessGroupItemResp;
import cn.calsaza.nativeui.server.resp.CustomHomeBusinessStyleResp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.base.BaseBindingView;
import cn.calsaza.uikit.databinding.ViewCustomHomeBusinessGroupStyle3ItemBinding;
import cn.calsaza.uikit.ui.customHome.adapter.CHomeBusinessStyle3Adapter;
import cn.calsaza.uikit.ui.widget.divider.HorizontalDividerItemDecoration;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class CHomeBusinessGroupStyle3ItemView extends BaseBindingView<ViewCustomHomeBusinessGroupStyle3ItemBinding> {

    /**
     * Corner radius in dp as passed to bind; it is converted with DensityUtil.toPx wherever a
     * pixel size is needed.
     */
    private float cornerRadius;
    /**
     * Stays null until bind runs, and setGroupItems only passes items on when it is set.
     */
    private CHomeBusinessStyle3Adapter adapter;
    /**
     * Target for item and "more" clicks; while it is null both click handlers return without doing
     * anything.
     */
    private BaseActivity activity;
    /**
     * Style saved by bind and read later inside the layout callback from setGroupItems.
     */
    private CustomHomeBusinessStyleResp style;
    /**
     * Upper bound on the number of items handed to the adapter, taken from the style in bind.
     */
    private int totalShowCount;

    public CHomeBusinessGroupStyle3ItemView(@NonNull Context context) {
        super(context);
    }

    public CHomeBusinessGroupStyle3ItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CHomeBusinessGroupStyle3ItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected ViewCustomHomeBusinessGroupStyle3ItemBinding createBinding() {
        return ViewCustomHomeBusinessGroupStyle3ItemBinding.inflate(LayoutInflater.from(context), this, true);
    }

    /**
     * bind calls this before adding its single divider, and no other code here adds a decoration,
     * so at most one is present whenever it runs.
     */
    private void clearItemDecorations() {
        if (getBinding() == null) {
            return;
        }
        int indexCount = getBinding().rvList.getItemDecorationCount();
        if (indexCount <= 0) {
            return;
        }
        for (int i = 0; i < indexCount; i++) {
            getBinding().rvList.removeItemDecorationAt(i);
        }
    }

    /**
     * Hides the whole card for null or empty data; bind makes it visible again on the next bind.
     */
    public void setGroupItems(List<CustomHomeBusinessGroupItemResp> itemData) {
        if (getBinding() == null) {
            return;
        }
        if (itemData == null || itemData.isEmpty()) {
            getBinding().layoutContainer.setVisibility(GONE);
            return;
        }
        if (adapter != null) {
            // Caps the list at totalShowCount: 5 items with a cap of 3 pass items 0 to 2. subList
            // is a view backed by itemData, not a copy.
            List<CustomHomeBusinessGroupItemResp> newData = itemData.subList(0, Math.min(totalShowCount, itemData.size()));
            adapter.replaceItems(newData);
        }
        // The card height depends on the list's measured height, which is only known after layout,
        // so the sizing runs in a one-time global layout callback.
        getBinding().layoutContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes each setGroupItems call size the card once;
                // every call registers a fresh listener.
                getBinding().layoutContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int dp_27 = DensityUtil.toPx(context, 16 + 27);
                ViewGroup.MarginLayoutParams rvParams = (ViewGroup.MarginLayoutParams) getBinding().layoutContent.getLayoutParams();
                int rvHeight = getBinding().layoutContent.getHeight();
                // Card height is the list height plus 43 dp of header room plus the content
                // margins. For example, a 300 px list, 86 px of header and 0 and 12 px margins
                // give 398 px.
                int tHeight = rvHeight + dp_27 + rvParams.topMargin + rvParams.bottomMargin;
                ViewGroup.LayoutParams bgParams = getBinding().layoutContainer.getLayoutParams();
                bgParams.height = tHeight;
                getBinding().layoutContainer.setLayoutParams(bgParams);
                // 设置背景图
                int bgStyle = style.getBgStyle();
                ViewGroup.LayoutParams mLayoutParams = getBinding().ivBg.getLayoutParams();
                float f = 0.44f;
                int rate = (int) (tHeight * f);
                // Style 4 lets the background cover the whole card, and every other style covers
                // 44 percent of it: 398 px gives (int) 175.12 = 175 px.
                mLayoutParams.height = bgStyle == 4 ? tHeight : rate;
                getBinding().ivBg.setLayoutParams(mLayoutParams);
                if (style.isBgImage() && !TextUtils.isEmpty(style.getBgImage())) {
                    RoundedCornersTransformation cornersTransformation = new RoundedCornersTransformation(
                            DensityUtil.toPx(context, cornerRadius),
                            0,
                            RoundedCornersTransformation.CornerType.ALL
                    );
                    // FitTopTransformation is applied before the rounding, so the corners are cut
                    // on the final image.
                    RequestOptions options = new RequestOptions().transform(new FitTopTransformation(), cornersTransformation);
                    Glide.with(context)
                            .load(style.getBgImage())
                            .apply(options)
                            .into(getBinding().ivBg);
                    // Clearing the background keeps a colour drawable from an earlier bind from
                    // showing behind the image.
                    getBinding().ivBg.setBackground(null);
                } else {
                    // With no colour configured the background falls back to white. The image is
                    // cleared so that an earlier image bind does not cover the colour.
                    String bgColor = TextUtils.isEmpty(style.getBgColor()) ? "#ffffff" : style.getBgColor();
                    getBinding().ivBg.setBackground(DrawableUtils.createGradientDrawableFromColorString(context, bgColor, 0, "" , cornerRadius));
                    getBinding().ivBg.setImageDrawable(null);
                }
            }
        });

    }

    /**
     * 字幕
     */
    public void setSubtitles(List<String> subtitles, String textColor) {
        if (getBinding() == null) {
            return;
        }
        // Without subtitles the flipper is hidden and emptied, so no stale texts keep rotating on
        // a rebound view.
        if (subtitles == null || subtitles.isEmpty()) {
            getBinding().vfSubtitle.setVisibility(GONE);
            resetFlipper(getBinding().vfSubtitle);
            return;
        }
        getBinding().vfSubtitle.setVisibility(VISIBLE);
        getBinding().vfSubtitle.setOnClickListener(CHomeBusinessGroupStyle3ItemView::onViewClick);
        // Old child views are removed before the new ones are added, so rebinding never adds up
        // subtitles.
        resetFlipper(getBinding().vfSubtitle);
        for (int i = 0; i < subtitles.size(); i++) {
            String text = subtitles.get(i);
            MarketingTextHolder holder = new MarketingTextHolder(context, text, textColor);
            View viewMarketing = holder.createView();
            getBinding().vfSubtitle.addView(viewMarketing);
        }
        // Flipping is started and then stopped again when there is at most one child, so a single
        // subtitle stays still.
        getBinding().vfSubtitle.startFlipping();
        if (getBinding().vfSubtitle.getChildCount() <= 1) {
            getBinding().vfSubtitle.stopFlipping();
        }
    }

    /**
     * Must be set before clicks can open anything; both click handlers return early while it is
     * null.
     */
    public void setPossessActivity(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * @param startPadding 边距
     */
    public void bind(int position, boolean isLast, float radius, float startPadding, float endPadding, CustomHomeBusinessStyleResp data) {
        if (getBinding() == null) {
            return;
        }
        if (data == null) {
            getBinding().layoutContainer.setVisibility(GONE);
            return;
        }
        getBinding().layoutContainer.setVisibility(VISIBLE);
        this.cornerRadius = radius;
        style = data;
        totalShowCount = data.getTotalShowCountValue();
        // item布局相关
        ViewGroup.MarginLayoutParams mParams = (ViewGroup.MarginLayoutParams) getBinding().layoutContainer.getLayoutParams();
        // With startPadding 12 and endPadding 8, the first card gets start 12 and end 8, middle
        // cards get end 8, and the last card gets end 12. Cards other than the first keep whatever
        // start margin their layout params already hold.
        if (position == 0) {
            mParams.setMarginStart(DensityUtil.toPx(context, startPadding));
            mParams.setMarginEnd(DensityUtil.toPx(context, endPadding));
        } else {
            if (isLast) {
                mParams.setMarginEnd(DensityUtil.toPx(context, startPadding));
            } else {
                mParams.setMarginEnd(DensityUtil.toPx(context, endPadding));
            }
        }
        getBinding().layoutContainer.setLayoutParams(mParams);
        // 查看更多
        if (data.isShowMore()) {
            getBinding().layoutMore.setVisibility(VISIBLE);
            getBinding().layoutMore.setOnClickListener(v -> {
                onMoreClicked(data, v);
            });
            getBinding().tvMore.setText(data.getMoreText());
            // Text colours are only set when configured, so a recycled view otherwise keeps its
            // previous colour. Color.parseColor throws IllegalArgumentException for a string it
            // cannot parse.
            if (!TextUtils.isEmpty(data.getMoreTextColor())) {
                getBinding().tvMore.setTextColor(Color.parseColor(data.getMoreTextColor()));
            }
            if (data.isShowMoreArrow()) {
                getBinding().ivMoreArrow.setVisibility(VISIBLE);
                DrawableUtils.setImageViewTintFromString(getBinding().ivMoreArrow, data.getMoreArrowColor());
                // The arrow sits on a tint of its own colour at 0.15 alpha, with a corner radius
                // of 19 * 0.5 = 9.5.
                Drawable bgDrawable = DrawableUtils.createGradientDrawable(
                        context,
                        DrawableUtils.getAlphaColor(0.15f, data.getMoreArrowColor()),
                        0,
                        0,
                        19 * 0.5f
                );
                getBinding().ivMoreArrow.setBackground(bgDrawable);
            } else {
                getBinding().ivMoreArrow.setVisibility(GONE);
            }
        } else {
            getBinding().layoutMore.setVisibility(GONE);
        }
        // 标题
        if (data.isTitleImage()) {
            getBinding().tvTitle.setVisibility(GONE);
            getBinding().ivTitle.setVisibility(VISIBLE);
            ImageLoader.loadImage(context, data.getTitleImage(), 0, RoundedCornersTransformation.CornerType.ALL, 20, -1, getBinding().ivTitle);
        } else {
            getBinding().tvTitle.setVisibility(VISIBLE);
            getBinding().ivTitle.setVisibility(GONE);
            // An empty title text shows the placeholder "标题" rather than a blank header.
            getBinding().tvTitle.setText(TextUtils.isEmpty(data.getTitleText()) ? "标题" : data.getTitleText());
            String color = data.getTitleTextColor();
            if (!TextUtils.isEmpty(color)) {
                getBinding().tvTitle.setTextColor(Color.parseColor(color));
            }
        }
        // 设置字幕
        setSubtitles(data.getSubtitleInfoList(), data.getSubtitleTextColor());
        // 背景
        int bgStyle = data.getBgStyle();
        // Only background styles 1, 2 and 3 get the mask. Its top margin equals the corner radius,
        // so it starts below the rounded top corners.
        if (bgStyle == 1 || bgStyle == 2 || bgStyle == 3) {
            // 蒙版
            getBinding().viewMask.setVisibility(VISIBLE);
            ViewGroup.MarginLayoutParams mLayoutParam = (ViewGroup.MarginLayoutParams) getBinding().viewMask.getLayoutParams();
            mLayoutParam.topMargin = DensityUtil.toPx(context, radius);
            getBinding().viewMask.setLayoutParams(mLayoutParam);
            // A missing mask colour falls back to white before Color.parseColor is called.
            String maskColor = TextUtils.isEmpty(data.getBgMaskColor()) ? "#ffffff" : data.getBgMaskColor();
            getBinding().viewMask.setMaskGradient(
                    0,
                    Color.parseColor(maskColor),
                    0.4f,
                    0,
                    0,
                    0,
                    DensityUtil.toPx(context, radius),
                    DensityUtil.toPx(context, radius)
            );
        } else {
            getBinding().viewMask.setVisibility(GONE);
        }
        // recyclerView
        getBinding().rvList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        clearItemDecorations();
        HorizontalDividerItemDecoration decoration = new HorizontalDividerItemDecoration.Builder(context)
                .paint(PaintFactory.createColorResPaint(context, ColorRes2.dividerColor, 8))
                .showLastDivider(false)
                .build();
        getBinding().rvList.addItemDecoration(decoration);
        ViewGroup.MarginLayoutParams gridParams = (ViewGroup.MarginLayoutParams) getBinding().rvList.getLayoutParams();
        ViewGroup.MarginLayoutParams rvParams = (ViewGroup.MarginLayoutParams) getBinding().layoutContent.getLayoutParams(); // 列表的margin
        float rvRadius;
        // The inner white panel is rounded two units less than the card when the radius exceeds 2:
        // a radius of 10 gives 8, while 2 or 1.5 is kept as is.
        if (radius > 2) {
            rvRadius = radius - 2;
        } else {
            rvRadius = radius;
        }
        switch (bgStyle) {
            // Style 2 insets the list 7 dp inside a white rounded panel. The panel is inset 6 dp
            // from the card's sides and bottom but not from its top.
            case 2 ->  {
                gridParams.leftMargin = DensityUtil.toPx(context, 7);
                gridParams.rightMargin = DensityUtil.toPx(context, 7);
                gridParams.topMargin = DensityUtil.toPx(context, 7);
                gridParams.bottomMargin = DensityUtil.toPx(context, 7);
                getBinding().rvList.setLayoutParams(gridParams);
                // 给rv padding
                rvParams.leftMargin = DensityUtil.toPx(context, 6);
                rvParams.rightMargin = DensityUtil.toPx(context, 6);
                rvParams.topMargin = 0;
                rvParams.bottomMargin = DensityUtil.toPx(context, 6);
                getBinding().layoutContent.setLayoutParams(rvParams);
                getBinding().layoutContent.setBackground(DrawableUtils.createGradientDrawable(
                        context,
                        Color.WHITE,
                        0,
                        0,
                        rvRadius
                ));
            }
            // Style 3 puts the white panel flush with the card and insets the list 8 dp on the
            // left, top and bottom and 12 dp on the right.
            case 3 -> {
                gridParams.leftMargin = DensityUtil.toPx(context, 8);
                gridParams.rightMargin = DensityUtil.toPx(context, 12);
                gridParams.topMargin = DensityUtil.toPx(context, 8);
                gridParams.bottomMargin = DensityUtil.toPx(context, 8);
                getBinding().rvList.setLayoutParams(gridParams);
                // 给rv padding
                rvParams.leftMargin = 0;
                rvParams.rightMargin = 0;
                rvParams.topMargin = 0;
                rvParams.bottomMargin = 0;
                getBinding().layoutContent.setLayoutParams(rvParams);
                getBinding().layoutContent.setBackground(DrawableUtils.createGradientDrawable(
                        context,
                        Color.WHITE,
                        0,
                        0,
                        rvRadius
                ));
            }
            // Any other style keeps the list on a transparent panel with 7 dp sides and bottom and
            // no top inset.
            default -> {
                gridParams.leftMargin = DensityUtil.toPx(context, 7);
                gridParams.rightMargin = DensityUtil.toPx(context, 7);
                gridParams.topMargin = DensityUtil.toPx(context, 0);
                gridParams.bottomMargin = DensityUtil.toPx(context, 7);
                getBinding().rvList.setLayoutParams(gridParams);
                // 给rv padding
                rvParams.leftMargin = 0;
                rvParams.rightMargin = 0;
                rvParams.topMargin = 0;
                rvParams.bottomMargin = 0;
                getBinding().layoutContent.setLayoutParams(rvParams);
                getBinding().layoutContent.setBackgroundColor(Color.TRANSPARENT);
            }
        }
        // A new adapter is built on every bind, so items must be supplied again through
        // setGroupItems afterwards.
        adapter = new CHomeBusinessStyle3Adapter(context,
                radius,
                startPadding,
                endPadding,
                data);
        getBinding().rvList.setAdapter(adapter);
        // Row taps arrive with two indexes and a link; only the link is used when the tap is
        // handled.
        adapter.setClickListener((cIndex, gIndex, link) -> {
            onItemClicked(cIndex, gIndex, link);
        });
    }

    /**
     * Preview mode takes precedence: the hint is shown and the link is not opened.
     */
    private void onItemClicked(int cIndex, int gIndex, String link) {
        if (activity == null) {
            return;
        }
        if (AppPreferences.isPreviewMode(context)) {
            activity.showPreviewHint();
            return;
        }
        activity.openLoadPage(link);
    }

    /**
     * The checks run in order: binding present, fast-click guard on the "more" row, activity set,
     * then preview mode. Only after all of them pass is the "more" link handed to
     * CustomLinkHandler along with its link info.
     */
    private void onMoreClicked(CustomHomeBusinessStyleResp response, View v) {
        if (getBinding() == null) {
            return;
        }
        if (CommonUtil.isFastClick(getBinding().layoutMore)) {
            return;
        }
        if (activity == null) {
            return;
        }
        if (AppPreferences.isPreviewMode(context)) {
            // 拦截点击
            activity.showPreviewHint();
            return;
        }
        CustomLinkHandler.handleLinkForActivity(activity, response.getMoreLinkInfo(), response.getMoreLink());
    }

    private static void onViewClick(View v) {

    }

    /**
     * Flipping is stopped before the children are removed, so the flipper does not keep cycling
     * over an emptied list.
     */
    private void resetFlipper(ViewFlipper flipper) {
        if (flipper == null) {
            return;
        }
        flipper.stopFlipping();
        flipper.removeAllViews();
        flipper.removeAllViewsInLayout();
    }

    /**
     * Flipping only resumes when there are at least two subtitles; with one or none the flipper is
     * kept stopped.
     */
    public void startFlipping() {
        if (getBinding() == null) {
            return;
        }
        if (getBinding().vfSubtitle.getChildCount() > 1) {
            getBinding().vfSubtitle.startFlipping();
        } else {
            stopFlipping();
        }
    }

    /**
     * Does nothing when the binding is missing; otherwise it halts the subtitle rotation without
     * removing its views.
     */
    public void stopFlipping() {
        if (getBinding() == null) {
            return;
        }
        getBinding().vfSubtitle.stopFlipping();
    }

    @Override
    public void onInit() {

    }
}
