/*
 * Shows one business group in its second style: a header with a title text or image, rotating
 * subtitles, an optional "more" link, and a horizontal item list drawn over a sized background.
 * bindGroup must come first. It stores the group and its default group info, applies margins,
 * mask, header and subtitles, and creates the adapter. bindItems then fills that adapter and,
 * after the next layout pass, sizes and paints the background from the measured height. Taps on
 * "more" and on list items go to the host activity set by setPossessActivity, or show a preview
 * hint when preview mode is on.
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

import app.common.AppPreferences;
import app.common.DensityUtil;
import app.common.DrawableUtils;
import app.common.ImageLoader;
import app.core.CustomLinkHandler;
import app.customhome.MarketingTextHolder;
import app.glide.transform.FitTopTransformation;

import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.CustomHomeBusinessGroupItemResp;
import cn.calsaza.nativeui.server.resp.CustomHomeBusinessGroupResp;
import cn.calsaza.nativeui.server.resp.CustomHomeBusinessStyleResp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.base.BaseBindingView;
import cn.calsaza.uikit.databinding.ViewCustomHomeBusinessGroupStyle2Binding;
import cn.calsaza.uikit.ui.customHome.adapter.CHomeBusinessGroupStyle2Adapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * 商圈样式2
 */
public class CHomeBusinessGroupStyle2View extends BaseBindingView<ViewCustomHomeBusinessGroupStyle2Binding> {

    /**
     * 商圈信息
     */
    private CustomHomeBusinessGroupResp groupResp;

    /**
     * 组信息
     */
    private CustomHomeBusinessStyleResp groupInfo;

    /**
     * 商圈适配器
     */
    private CHomeBusinessGroupStyle2Adapter adapter;

    /**
     * 宿主页面
     */
    private BaseActivity activity;

    public CHomeBusinessGroupStyle2View(@NonNull Context context) {
        super(context);
    }

    public CHomeBusinessGroupStyle2View(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CHomeBusinessGroupStyle2View(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
    }

    /**
     * 清除轮播
     *
     * @param viewFlipper 轮播
     */
    private void clearFlipper(ViewFlipper viewFlipper) {
        // A null flipper is ignored; otherwise flipping stops before its children are removed.
        if (viewFlipper == null) {
            return;
        }
        viewFlipper.stopFlipping();
        viewFlipper.removeAllViews();
        viewFlipper.removeAllViewsInLayout();
    }

    @Override
    public void onRecycle() {
        super.onRecycle();
    }

    @Override
    protected ViewCustomHomeBusinessGroupStyle2Binding createBinding() {
        return ViewCustomHomeBusinessGroupStyle2Binding.inflate(LayoutInflater.from(context), this, true);
    }

    /**
     * 绑定商圈项目
     *
     * @param list 商圈数据内容
     */
    public void bindItems(List<CustomHomeBusinessGroupItemResp> list) {
        if (getBinding() == null) {
            return;
        }
        // An empty list, or a group bound without default group info, hides the whole group
        // layout, not only the list.
        if (list == null || list.isEmpty() || groupInfo == null) {
            getBinding().groupLayout.setVisibility(GONE);
            return;
        }
        getBinding().groupLayout.setVisibility(VISIBLE);

        // groupInfo is set only by bindGroup, which also creates the adapter, so once the check
        // above passes the adapter normally exists.
        if (adapter != null) {
            adapter.replaceItems(list);
        }

        // Background sizing needs groupLayout's measured height, so it waits for the next global
        // layout after the new items. The listener removes itself, so it runs once per bindItems
        // call.
        getBinding().groupList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getBinding().groupList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                //调整背景
                int bgStyle = groupInfo.getBgStyle();
                ViewGroup.LayoutParams groupGroundInfoLayoutParams = getBinding().groupBackground.getLayoutParams();
                // With bgStyle 1 the background covers 44% of the layout height: a 500 px layout
                // gives (int)(500 * 0.44) = 220 px. Any other style covers the full height.
                final int height = bgStyle == 1 ? (int) (getBinding().groupLayout.getHeight() * 0.44f) : getBinding().groupLayout.getHeight();
                groupGroundInfoLayoutParams.height = height;
                getBinding().groupBackground.setLayoutParams(groupGroundInfoLayoutParams);
                float borderRadius = groupResp.getBorderRadius();

                // The image path needs both the flag and a non-empty URL. Otherwise a colour
                // drawable is used, white by default, with the same corner radius.
                if (groupInfo.isBgImage() && !TextUtils.isEmpty(groupInfo.getBgImage())) {
                    getBinding().groupBackground.setVisibility(VISIBLE);
                    //裁切圆角图片
                    RequestOptions cropOptions = new RequestOptions().transform(new FitTopTransformation(),
                            new RoundedCornersTransformation(DensityUtil.dpToPx(context, borderRadius), 0, RoundedCornersTransformation.CornerType.ALL));
                    // The image is fitted to the top and given corners of borderRadius dp,
                    // converted to pixels.
                    Glide.with(context).load(groupInfo.getBgImage()).apply(cropOptions).into(getBinding().groupBackground);
                    // Each branch clears the other source, so an image or colour from an earlier
                    // bind does not show through after the background type changes.
                    getBinding().groupBackground.setBackground(null);
                } else {
                    final String loadColor = TextUtils.isEmpty(groupInfo.getBgColor()) ? "#ffffff" : groupInfo.getBgColor();
                    //获取背景
                    Drawable drawable = DrawableUtils.createGradientDrawableFromColorString(context,
                            loadColor, 0, "", borderRadius);
                    getBinding().groupBackground.setBackground(drawable);
                    getBinding().groupBackground.setImageDrawable(null);
                }
            }
        });
    }

    /**
     * 绑定副标题项目
     *
     * @param list 副标题列表
     */
    public void bindSubtitles(List<String> list, String textColor) {
        if (getBinding() == null) {
            return;
        }
        if (list == null || list.isEmpty()) {
            getBinding().subtitleFlipper.setVisibility(GONE);
            clearFlipper(getBinding().subtitleFlipper);
            return;
        }
        getBinding().subtitleFlipper.setVisibility(VISIBLE);
        // A no-op listener makes the flipper take taps itself instead of leaving them to views
        // behind it.
        getBinding().subtitleFlipper.setOnClickListener(CHomeBusinessGroupStyle2View::ignoreClick);
        // Old subtitle views are removed before the new ones are added, so rebinding does not pile
        // up children.
        clearFlipper(getBinding().subtitleFlipper);
        for (int i = 0; i < list.size(); i++) {
            MarketingTextHolder marketingTextHolder = new MarketingTextHolder(context, list.get(i), textColor);
            View textView = marketingTextHolder.createView();
            getBinding().subtitleFlipper.addView(textView);
        }
        // Flipping starts and is stopped again when there is only one child, the same rule
        // startFlipping applies.
        getBinding().subtitleFlipper.startFlipping();
        if (getBinding().subtitleFlipper.getChildCount() <= 1) {
            getBinding().subtitleFlipper.stopFlipping();
        }
    }

    /**
     * 绑定信息
     *
     * @param groupResp 商圈信息
     */
    public void bindGroup(CustomHomeBusinessGroupResp groupResp) {
        if (getBinding() == null) {
            return;
        }
        // Without default group info nothing is stored, so groupInfo may stay null, and a later
        // bindItems keeps the group hidden.
        if (groupResp == null || groupResp.getDefaultBusinessGroupInfo() == null) {
            getBinding().groupLayout.setVisibility(GONE);
            return;
        }
        this.groupResp = groupResp;
        this.groupInfo = groupResp.getDefaultBusinessGroupInfo();
        // Margins from the group settings are converted from dp to pixels. The cast needs
        // groupLayout's parent to supply margin layout params.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getBinding().groupLayout.getLayoutParams();
        layoutParams.topMargin = DensityUtil.dpToPx(context, groupResp.getMarginTop());
        layoutParams.leftMargin = DensityUtil.dpToPx(context, groupResp.getHorizontalMargin());
        layoutParams.rightMargin = DensityUtil.dpToPx(context, groupResp.getHorizontalMargin());
        getBinding().groupLayout.setLayoutParams(layoutParams);
        float borderRadius = groupResp.getBorderRadius();

        //查看是否开启背景遮罩
        if (groupInfo.getBgStyle() == 1) {
            // bgStyle 1 is also the case where bindItems shortens the background to 44%. The mask
            // is pushed down by the corner radius and styled with the mask colour, white by
            // default.
            getBinding().groupMask.setVisibility(VISIBLE);
            ViewGroup.MarginLayoutParams viewGroupMasterMaskLp = (ViewGroup.MarginLayoutParams) getBinding().groupMask.getLayoutParams();
            viewGroupMasterMaskLp.topMargin = DensityUtil.dpToPx(context, borderRadius);
            getBinding().groupMask.setLayoutParams(viewGroupMasterMaskLp);
            // Color.parseColor throws IllegalArgumentException for a malformed colour string, so
            // each colour from the server must parse.
            final String loadColor = TextUtils.isEmpty(groupInfo.getBgMaskColor()) ? "#ffffff" : groupInfo.getBgMaskColor();
            getBinding().groupMask.setMaskStyle(0, Color.parseColor(loadColor), 0.4f,
                    0, 0, 0, DensityUtil.dpToPx(context, borderRadius),
                    DensityUtil.dpToPx(context, borderRadius));
        } else {
            getBinding().groupMask.setVisibility(GONE);
        }

        //查看是否开启查看更多
        if (groupInfo.isShowMore()) {
            getBinding().moreLayout.setVisibility(VISIBLE);
            getBinding().moreLayout.setOnClickListener(this::onMoreClick);
            getBinding().moreText.setText(groupInfo.getMoreText());

            //修改“查看更多”字体颜色
            if (!TextUtils.isEmpty(groupInfo.getMoreTextColor())) {
                // Without a colour string, the "more" text keeps its current colour.
                getBinding().moreText.setTextColor(Color.parseColor(groupInfo.getMoreTextColor()));
            }

            if (groupInfo.isShowMoreArrow()) {
                getBinding().moreArrow.setVisibility(VISIBLE);
                // The arrow is tinted with the arrow colour, and its rounded background is built
                // from that colour with 0.15 passed as the alpha.
                DrawableUtils.setImageViewTintFromString(getBinding().moreArrow, groupInfo.getMoreArrowColor());
                //修改箭头背景颜色
                Drawable drawable = DrawableUtils.createGradientDrawable(context,
                        DrawableUtils.getAlphaColor(0.15f, groupInfo.getMoreArrowColor()), 0, 0, 9.5f);
                getBinding().moreArrow.setBackground(drawable);
            } else {
                getBinding().moreArrow.setVisibility(GONE);
            }
        } else {
            getBinding().moreLayout.setVisibility(GONE);
        }

        //查看标题图片
        if (groupInfo.isTitleImage()) {
            getBinding().titleText.setVisibility(GONE);
            getBinding().titleImage.setVisibility(VISIBLE);
            // When a title image is used, the title text is hidden completely.
            ImageLoader.loadRoundedImage(context, groupInfo.getTitleImage(), 0,
                    RoundedCornersTransformation.CornerType.ALL, 20, -1, getBinding().titleImage);
        } else {
            //查看标题
            getBinding().titleText.setVisibility(VISIBLE);
            getBinding().titleImage.setVisibility(GONE);
            // An empty title falls back to the fixed placeholder text, and an empty colour leaves
            // the current text colour in place.
            getBinding().titleText.setText(TextUtils.isEmpty(groupInfo.getTitleText())
                    ? "标题" : groupInfo.getTitleText());
            //修改标题颜色
            final String titleTextColor = groupInfo.getTitleTextColor();
            if (!TextUtils.isEmpty(titleTextColor)) {
                getBinding().titleText.setTextColor(Color.parseColor(titleTextColor));
            }
        }
        //绑定副标题
        bindSubtitles(groupInfo.getSubtitleInfoList(), groupInfo.getSubtitleTextColor());

        //加载列表
        getBinding().groupList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // A new adapter is built on every bind from both settings objects, and bindItems fills it
        // later.
        adapter = new CHomeBusinessGroupStyle2Adapter(context, groupResp, this.groupInfo);
        getBinding().groupList.setAdapter(adapter);
        adapter.setClickListener(this::onItemClick);
    }

    /**
     * 当遇到点击“更多”事件
     */
    private void onMoreClick(View view) {
        if (getBinding() == null) {
            return;
        }
        // Rapid repeat taps are dropped before the host and preview checks.
        if (CommonUtil.isFastClick(getBinding().moreLayout)) {
            return;
        }
        if (activity == null) {
            return;
        }
        // In preview mode the link is not followed; the host only shows a hint.
        if (AppPreferences.isPreviewMode(context)) {
            activity.showPreviewHint();
            return;
        }
        // Both the structured link info and the raw link string go to the handler.
        CustomLinkHandler.handleLinkForActivity(activity,
                groupInfo.getMoreLinkInfo(), groupInfo.getMoreLink());
    }

    /**
     * 列表项被点击
     */
    private void onItemClick(int subGroupIndex, int itemIndex, String link) {
        if (activity == null) {
            return;
        }
        // Same preview rule as onMoreClick. Only the link argument is used; the two indexes are
        // ignored.
        if (AppPreferences.isPreviewMode(context)) {
            activity.showPreviewHint();
            return;
        }
        activity.openLoadPage(link);
    }

    /**
     * 设定拥有当前组件的宿主
     *
     * @param host 宿主
     */
    public void setPossessActivity(BaseActivity host) {
        activity = host;
    }

    /**
     * 开始轮播
     */
    public void startFlipping() {
        if (getBinding() == null) {
            return;
        }
        // With one subtitle or none there is nothing to rotate, so it goes to stopFlipping
        // instead.
        if (getBinding().subtitleFlipper.getChildCount() > 1) {
            getBinding().subtitleFlipper.startFlipping();
        } else {
            stopFlipping();
        }
    }

    /**
     * 停止轮播
     */
    public void stopFlipping() {
        if (getBinding() == null) {
            return;
        }
        getBinding().subtitleFlipper.stopFlipping();
    }

    /**
     * 副标题点击不做处理，仅消费点击事件
     */
    private static void ignoreClick(View view) {
    }
}
