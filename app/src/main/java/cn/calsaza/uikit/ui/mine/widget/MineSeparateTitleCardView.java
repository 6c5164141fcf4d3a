/*
 * Renders a separate title card. bindData sizes the card, places and styles the title, and
 * decorates it by titleType with nothing, an underline or an icon. It also configures an optional
 * "more" entry, which opens moreLink through the BaseActivity set by setPossessActivity after a
 * fast-click check. A null response hides the root, and bindData itself never sets the root
 * visible again.
 */
package cn.calsaza.uikit.ui.mine.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.MineSeparateTitleCardResp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.base.BaseBindingView;
import cn.calsaza.uikit.databinding.ViewSeparateTitleCardBinding;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import app.res.dimens.DrawableRes2;

import app.common.ImageLoader;
import app.common.DrawableUtils;
import app.common.DensityUtil;

/**
 * 独立标题卡片展示View
 */
public class MineSeparateTitleCardView extends BaseBindingView<ViewSeparateTitleCardBinding> {

    /**
     * Host for opening moreLink; while it is null, taps on the "more" entry do nothing.
     */
    private BaseActivity activity;

    public MineSeparateTitleCardView(@NonNull Context context) {
        super(context);
    }

    public MineSeparateTitleCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MineSeparateTitleCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
    }

    @Override
    protected ViewSeparateTitleCardBinding createBinding() {
        return ViewSeparateTitleCardBinding.inflate(LayoutInflater.from(context), this, true);
    }

    public void setPossessActivity(BaseActivity activity) {
        this.activity = activity;
    }

    private void onMoreClicked(MineSeparateTitleCardResp data, View view) {
        if (getBinding() == null)
            return;
        // Rapid repeat taps are dropped, and an empty moreLink is also ignored.
        if (CommonUtil.isFastClick(getBinding().layoutMore))
            return;
        if (activity != null && !TextUtils.isEmpty(data.getMoreLink())) {
            activity.openLoadPage(data.getMoreLink());
        }
    }

    /**
     * 绑定卡片数据
     */
    public void bindData(MineSeparateTitleCardResp data) {
        if (getBinding() == null)
            return;
        if (data == null) {
            // A null response hides the whole card and leaves every other view as it was.
            getBinding().getRoot().setVisibility(GONE);
            return;
        }

        // The horizontal margins and the height are converted from dp; the height overrides the
        // layout's own value.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getBinding().layoutCard.getLayoutParams();
        layoutParams.leftMargin = DensityUtil.dp2px(context, data.getLayoutHorizontalMargin());
        layoutParams.rightMargin = DensityUtil.dp2px(context, data.getLayoutHorizontalMargin());
        layoutParams.height = DensityUtil.dp2px(context, data.getLayoutHeight());

        String titleText = data.getTitleText();

        FrameLayout.LayoutParams titleLayoutParams = (FrameLayout.LayoutParams) getBinding().layoutTitle.getLayoutParams();
        // Gravity flags come straight from the response and place the title inside its FrameLayout
        // parent.
        titleLayoutParams.gravity = data.getTitleGravity();

        // The size is set before the measurement below, so the underline width reflects the new
        // text size.
        getBinding().tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, data.getTitleTextSize());
        getBinding().tvTitle.setText(titleText);
        String titleTextColor = data.getTitleTextColor();
        if (!TextUtils.isEmpty(titleTextColor)) {
            getBinding().tvTitle.setTextColor(Color.parseColor(titleTextColor));
        }

        int titleType = data.getTitleType();
        // Types other than 0, 1 and 2 match no case, so the icon and underline keep their
        // visibility from the previous bind.
        switch (titleType) {
            case 0:
                // 普通类型
                getBinding().ivTitleIcon.setVisibility(GONE);
                getBinding().viewUnderline.setVisibility(GONE);
                break;
            case 1:
                // 文字底部下划线
                getBinding().ivTitleIcon.setVisibility(GONE);
                getBinding().viewUnderline.setVisibility(VISIBLE);
                String titleUnderlineColor = data.getTitleUnderlineColor();
                if (!TextUtils.isEmpty(titleUnderlineColor)) {
                    getBinding().viewUnderline.setBackgroundColor(Color.parseColor(titleUnderlineColor));
                }

                // 设置下划线和Title长度一致
                float textLen = getBinding().tvTitle.getPaint().measureText(titleText);
                getBinding().viewUnderline.getLayoutParams().width = (int) textLen;
                break;
            case 2:
                // Icon类型
                getBinding().viewUnderline.setVisibility(GONE);
                getBinding().ivTitleIcon.setVisibility(View.VISIBLE);
                String titleIcon = data.getTitleIcon();
                if (!TextUtils.isEmpty(titleIcon)) {
                    ImageLoader.loadSizedRoundImage(context, titleIcon, 18, 18, 0, RoundedCornersTransformation.CornerType.ALL, 20, Color.WHITE, getBinding().ivTitleIcon);
                }
                // This overrides the VISIBLE set above: an empty titleIcon hides the icon, and
                // nothing is loaded.
                getBinding().ivTitleIcon.setVisibility(TextUtils.isEmpty(titleIcon) ? GONE : VISIBLE);
                break;
        }

        boolean isShowMore = data.isShowMore();
        // Arrow visibility is set from isShowMoreArrow, independently of isShowMore.
        getBinding().ivMoreArrow.setVisibility(data.isShowMoreArrow() ? VISIBLE : GONE);
        getBinding().layoutMore.setVisibility(isShowMore ? VISIBLE : GONE);
        getBinding().tvMore.setText(data.getMoreText());

        String moreTextColor = data.getMoreTextColor();
        if (!TextUtils.isEmpty(moreTextColor)) {
            getBinding().tvMore.setTextColor(Color.parseColor(moreTextColor));
            // The arrow tint follows the "more" text colour; with no colour the arrow is loaded
            // with a null tint.
            Drawable rightArrowDrawable = DrawableUtils.loadTintedDrawable(context, DrawableRes2.ic_mine_next, moreTextColor);
            getBinding().ivMoreArrow.setImageDrawable(rightArrowDrawable);
        } else {
            Drawable rightArrowDrawable = DrawableUtils.loadTintedDrawable(context, DrawableRes2.ic_mine_next, null);
            getBinding().ivMoreArrow.setImageDrawable(rightArrowDrawable);
        }
        // The listener is attached whether or not the "more" entry is shown, and it captures this
        // call's data.
        getBinding().layoutMore.setOnClickListener(v -> onMoreClicked(data, v));
    }
}
