/*
 * Renders a card of horizontally scrolling links from CustomHomeShowLinkCardResp. bindData sets
 * the outer margins and then applies style 1 (edge to edge, no header, transparent background) or
 * style 2 (inset card with a header title or title image, a background image or color, and a
 * "more" area). Each of these styles swaps in a new divider decoration. After that, bindLinkList
 * builds a fresh CHomeShowLinkAdapter for the links and hides the card when there are none. Taps
 * on a link or on more show a preview hint in preview mode; otherwise they go to CustomLinkHandler
 * with the activity taken from the fragment passed to setPossessFragment.
 */
package cn.calsaza.uikit.ui.customHome.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.common.AppPreferences;
import app.common.DensityUtil;
import app.common.DrawableUtils;
import app.common.ImageLoader;
import app.common.PaintFactory;
import app.core.CustomLinkHandler;
import app.res.dimens.ColorRes2;

import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.CustomHomeShowLinkCardResp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.base.BaseBindingView;
import cn.calsaza.uikit.databinding.ViewCustomHomeShowLinkCardBinding;
import cn.calsaza.uikit.ui.customHome.CustomHomeFragment;
import cn.calsaza.uikit.ui.customHome.adapter.CHomeShowLinkAdapter;
import cn.calsaza.uikit.ui.widget.divider.VerticalDividerItemDecoration;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class CHomeShowLinkCardView extends BaseBindingView<ViewCustomHomeShowLinkCardBinding> {

    public CHomeShowLinkCardView(@NonNull Context context) {
        super(context);
    }

    public CHomeShowLinkCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CHomeShowLinkCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        super.initView();

        // Links scroll horizontally in normal left-to-right order.
        getBinding().rvShowLink.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
    }

    @Override
    protected ViewCustomHomeShowLinkCardBinding createBinding() {
        return ViewCustomHomeShowLinkCardBinding.inflate(LayoutInflater.from(mContext), this, true);
    }

    /**
     * Style is chosen by styleType: 1 and 2 have their own branches, and any other value gets only
     * the margins and the link list.
     */
    public void bindData(CustomHomeShowLinkCardResp resp) {
        if (getBinding() == null) return;

        if (resp == null) {
            getBinding().layoutShowLink.setVisibility(View.GONE);
            return;
        }

        getBinding().layoutShowLink.setVisibility(View.VISIBLE);

        int styleType = resp.getStyleType();
        float horizontalMargin = resp.getHorizontalMargin();
        float marginTop = resp.getMarginTop();

        ViewGroup.MarginLayoutParams weighParam = (ViewGroup.MarginLayoutParams) getBinding().layoutShowLink.getLayoutParams();
        weighParam.topMargin = DensityUtil.dp2px(mContext, marginTop);
        // Style 1 drops the horizontal margins so the card spans the full width, and
        // horizontalMargin goes to the divider's margin paint instead; for any other style, a
        // horizontalMargin of 12 gives both sides the dp2px value of 12.
        weighParam.leftMargin = styleType == 1 ? 0 : DensityUtil.dp2px(mContext, horizontalMargin);
        weighParam.rightMargin = styleType == 1 ? 0 : DensityUtil.dp2px(mContext, horizontalMargin);
        // Writes the changed params back to the view.
        getBinding().layoutShowLink.setLayoutParams(weighParam);

        // Clears any background image left by an earlier bind; style 1 never loads one, and style
        // 2 loads one only when an image is given.
        getBinding().ivBg.setImageDrawable(null);

        if (styleType == 1) {
            // Old decorations are removed first; otherwise every rebind would add one more divider
            // on top of the earlier ones.
            removeItemDecorations();

            VerticalDividerItemDecoration build = new VerticalDividerItemDecoration
                    .Builder(mContext)
                    .paint(PaintFactory.createColorResPaint(mContext, ColorRes2.dividerColor, 5.0f))
                    .marginPaint(PaintFactory.createColorResPaint(mContext, ColorRes2.dividerColor, horizontalMargin))
                    .showLastDivider(true)
                    .build();
            getBinding().rvShowLink.addItemDecoration(build);

            getBinding().layoutHeader.setVisibility(View.GONE);

            getBinding().layoutShowLink.setBackgroundColor(Color.TRANSPARENT);

            ViewGroup.MarginLayoutParams lMParam = (ViewGroup.MarginLayoutParams) getBinding().rvShowLink.getLayoutParams();
            lMParam.leftMargin = 0;
            lMParam.rightMargin = 0;
            lMParam.bottomMargin = 0;
            getBinding().rvShowLink.setLayoutParams(lMParam);

        } else if (styleType == 2) {
            removeItemDecorations();

            VerticalDividerItemDecoration build = new VerticalDividerItemDecoration
                    .Builder(mContext)
                    .paint(PaintFactory.createColorResPaint(mContext, ColorRes2.dividerColor, 6.0f))
                    .marginPaint(PaintFactory.createColorResPaint(mContext, ColorRes2.dividerColor, 7.0f))
                    .showLastDivider(true)
                    .build();
            getBinding().rvShowLink.addItemDecoration(build);

            getBinding().layoutHeader.setVisibility(View.VISIBLE);

            // An image wins when isBgImage is set and the URL is not empty; otherwise a non-empty
            // bgColor becomes a rounded gradient, and with neither, the previous background stays.
            if (resp.isBgImage() && !TextUtils.isEmpty(resp.getBgImage())) {
                ImageLoader.loadRoundedImage(mContext, resp.getBgImage(), resp.getBorderRadius(), RoundedCornersTransformation.CornerType.ALL, 22, -1, getBinding().ivBg);
            } else if (!TextUtils.isEmpty(resp.getBgColor())) {
                String s = resp.getBgColor();
                getBinding().layoutShowLink.setBackground(DrawableUtils.createGradientDrawableFromColorString(mContext, s, 0, "", resp.getBorderRadius()));
            }

            ViewGroup.MarginLayoutParams lMParam = (ViewGroup.MarginLayoutParams) getBinding().rvShowLink.getLayoutParams();
            lMParam.bottomMargin = DensityUtil.dp2px(mContext, 7.0f);
            getBinding().rvShowLink.setLayoutParams(lMParam);

            // Either the title image or the text title is shown, never both; empty title text
            // falls back to the default label "标题".
            if (resp.isShowTitleImage()) {
                getBinding().tvTitle.setVisibility(View.GONE);
                getBinding().ivTitle.setVisibility(View.VISIBLE);
                ImageLoader.loadRoundedImage(mContext, resp.getTitleImage(), 0, RoundedCornersTransformation.CornerType.ALL, 20, -1, getBinding().ivTitle);
            } else {
                getBinding().tvTitle.setVisibility(View.VISIBLE);
                getBinding().ivTitle.setVisibility(View.GONE);

                String title = resp.getTitle();
                getBinding().tvTitle.setText(TextUtils.isEmpty(title) ? "标题" : title);

                String titleColor = resp.getTitleColor();
                if(!TextUtils.isEmpty(titleColor)){
                    getBinding().tvTitle.setTextColor(Color.parseColor(titleColor));
                }
            }

            getBinding().tvMore.setText(resp.getMoreText());

            String moreTextColor = resp.getMoreTextColor();
            if(!TextUtils.isEmpty(moreTextColor)){
                getBinding().tvMore.setTextColor(Color.parseColor(moreTextColor));
            }

            // The tint and the 15% alpha background behind the arrow use moreTextColor as given,
            // even when it is empty or null.
            DrawableUtils.setImageViewTintFromString(getBinding().ivMoreArrow, moreTextColor);

            getBinding().ivMoreArrow.setBackground(DrawableUtils.createGradientDrawable(mContext, DrawableUtils.getAlphaColor(0.15f, moreTextColor), 0, 0, 9.5f));

            getBinding().ivMoreArrow.setVisibility(resp.isShowMoreArrow() ? View.VISIBLE : View.GONE);

            getBinding().layoutMore.setVisibility(resp.isShowMore() ? View.VISIBLE : View.GONE);

            getBinding().layoutMore.setOnClickListener(v -> {
                onMoreClick(resp, v);
            });
        }

        // Runs for every styleType, after the style branch.
        bindLinkList(resp);
    }

    /**
     * Replaced by a new adapter on every bind that has links.
     */
    private CHomeShowLinkAdapter adapter;

    private void bindLinkList(CustomHomeShowLinkCardResp resp) {
        if (getBinding() == null) return;

        // An empty or missing list hides the whole card, even after the style branch made it
        // visible.
        if (resp == null || resp.getShowLinkList() == null || resp.getShowLinkList().isEmpty()) {
            getBinding().layoutShowLink.setVisibility(View.GONE);
            return;
        }

        getBinding().layoutShowLink.setVisibility(View.VISIBLE);

        List<CustomHomeShowLinkCardResp.ShowLinkInfo> list = resp.getShowLinkList();

        // The adapter is built from the whole response as well as the list, and it replaces any
        // adapter from an earlier bind.
        adapter = new CHomeShowLinkAdapter(mContext, resp);
        getBinding().rvShowLink.setAdapter(adapter);

        adapter.setOnItemClickListener(this::onLinkClick);

        adapter.replaceItems(list);
    }


    /**
     * Unlike onMoreClick, this has no fast-double-click guard, and the preview check runs only
     * when an activity is known.
     */
    private void onLinkClick(int position, int itemType, CustomHomeShowLinkCardResp.ShowLinkInfo info) {
        if (possessActivity != null && AppPreferences.isPreviewMode(mContext)) {
            possessActivity.showPreviewHint();
            // 在预览模式中，完全禁用所有点击事件
            return;
        }

        // 普通模式：按链接跳转
        CustomLinkHandler.handleLinkForActivity(possessActivity, info.getLinkInfo(), info.getLink());
    }

    private void onMoreClick(CustomHomeShowLinkCardResp resp, View v) {
        if (getBinding() == null) return;

        // isFastDoubleClick is keyed on layoutMore; a tap that comes too soon after the previous
        // one is ignored.
        if (CommonUtil.isFastDoubleClick(getBinding().layoutMore)) return;

        // With no activity, a tap on more does nothing.
        if (possessActivity != null) {
            if (AppPreferences.isPreviewMode(mContext)) {
                possessActivity.showPreviewHint();
                // 在预览模式中，完全禁用所有点击事件
                return;
            }

            CustomLinkHandler.handleLinkForActivity(possessActivity, resp.getMoreLinkInfo(), resp.getMoreLink());
        }
    }

    /**
     * Called before each style adds its divider; it returns early when there is no binding or no
     * decoration, and otherwise removes by index up to the count read before the loop.
     */
    private void removeItemDecorations() {
        // 空值校验
        if (getBinding() == null) {
            return;
        }

        int itemDecorationCount = getBinding().rvShowLink.getItemDecorationCount();
        if (itemDecorationCount <= 0) {
            return;
        }
        for (int i = 0; i < itemDecorationCount; i++) {
            getBinding().rvShowLink.removeItemDecorationAt(i);
        }
    }


    private BaseActivity possessActivity;
    private CustomHomeFragment possessFragment;

    /**
     * The activity comes from the fragment's getActivity, cast to BaseActivity; a null fragment
     * leaves the previous activity unchanged, and a fragment that is not attached yields a null
     * activity.
     */
    public void setPossessFragment(CustomHomeFragment possessFragment) {
        this.possessFragment = possessFragment;
        if(this.possessFragment != null){
            this.possessActivity = (BaseActivity) this.possessFragment.getActivity();
        }
    }

    @Override
    public void release() {

    }
}
