/*
 * Renders a divider-style section title card on the custom home page from a
 * CustomHomeSeparateTitleCardResp. bindData applies the outer margins and height, hides the card
 * when the response or its title text is missing, styles the title with one of three left
 * decorations (plain text, an underline as wide as the text, or a small icon), and then configures
 * the optional "more" area. A tap on the more area goes to onMoreClick, which drops rapid repeat
 * taps, shows a preview hint in preview mode, and otherwise hands the link to CustomLinkHandler.
 * The activity set through setPossessActivity is needed for either of those last two steps;
 * without it a tap does nothing.
 */
package cn.calsaza.uikit.ui.customHome.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.common.AppPreferences;
import app.common.DensityUtil;
import app.common.DrawableUtils;
import app.common.ImageLoader;
import app.core.CustomLinkHandler;

import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.CustomHomeSeparateTitleCardResp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.base.BaseBindingView;
import cn.calsaza.uikit.databinding.ViewSeparateTitleCardBinding;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * 分隔线标题 View
 */
public class CHomeSeparateTitleCardView extends BaseBindingView<ViewSeparateTitleCardBinding> {

    public CHomeSeparateTitleCardView(@NonNull Context context) {
        super(context);
    }

    public CHomeSeparateTitleCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CHomeSeparateTitleCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected ViewSeparateTitleCardBinding createBinding() {
        // Inflates with attachToRoot true, so the layout becomes a child of this view, and every
        // binding field that bindData touches comes from it.
        return ViewSeparateTitleCardBinding.inflate(LayoutInflater.from(mContext), this, true);
    }

    /**
     * Can be called again for new data, so each call sets visibility explicitly: an earlier call
     * may have left the layout hidden.
     */
    public void bindData(CustomHomeSeparateTitleCardResp resp) {
        if (getBinding() == null) return;

        if (resp == null) {
            getBinding().layoutSeparateTitle.setVisibility(View.GONE);
            return;
        } else {
            getBinding().layoutSeparateTitle.setVisibility(View.VISIBLE);
        }

        // 2. 设置根布局高度和外边距
        ViewGroup.MarginLayoutParams mParam = (ViewGroup.MarginLayoutParams) getBinding().layoutSeparateTitle.getLayoutParams();
        // The response values are passed through dp2px, so they are read as dp and stored as
        // pixels; left and right margins always get the same value.
        mParam.leftMargin = DensityUtil.dp2px(mContext, resp.getLayoutHorizontalMargin());
        mParam.rightMargin = DensityUtil.dp2px(mContext, resp.getLayoutHorizontalMargin());
        mParam.height = DensityUtil.dp2px(mContext, resp.getLayoutHeight());

        // 3. 隐藏判定：标题文字为空时隐藏整个布局
        String titleText = resp.getTitleText();
        // A null or empty title hides the whole card after the margins were already written, and
        // it leaves the title, icon and more views as an earlier bind set them.
        if (TextUtils.isEmpty(titleText)) {
            getBinding().layoutSeparateTitle.setVisibility(View.GONE);
            return; // 直接返回，不处理后续逻辑
        }

        // 4. 文本对齐方式
        FrameLayout.LayoutParams titleSLParam = (FrameLayout.LayoutParams) getBinding().layoutTitle.getLayoutParams();
        // The response value is used directly as the FrameLayout gravity flags of the title block.
        titleSLParam.gravity = resp.getTitleGravity();

        // 5. 主标题样式
        getBinding().tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, resp.getTitleTextSize());
        getBinding().tvTitle.setText(titleText);

        String titleTextColor = resp.getTitleTextColor();
        // The color is applied only when one is given, so an empty value keeps the color from the
        // layout or from an earlier bind; Color.parseColor throws IllegalArgumentException on a
        // string it cannot parse.
        if (!TextUtils.isEmpty(titleTextColor)) {
            getBinding().tvTitle.setTextColor(Color.parseColor(titleTextColor));
        }

        // 6. 标题左侧样式（适配0/1/2）
        int titleType = resp.getTitleType();
        // A titleType other than 0, 1 or 2 matches no case, so the icon and underline keep
        // whatever visibility they had before.
        switch (titleType) {
            case 0:
                // type=0：仅显示文字
                getBinding().ivTitleIcon.setVisibility(View.GONE);
                getBinding().viewTitleUnderline.setVisibility(View.GONE);
                break;
            case 1:
                // type=1：文字+下划线
                getBinding().ivTitleIcon.setVisibility(View.GONE);
                getBinding().viewTitleUnderline.setVisibility(View.VISIBLE);

                // 设置下划线颜色
                String titleUnderlineColor = resp.getTitleUnderlineColor();
                if (!TextUtils.isEmpty(titleUnderlineColor)) {
                    getBinding().viewTitleUnderline.setBackgroundColor(Color.parseColor(titleUnderlineColor));
                }

                // 让下划线宽度和标题文字一样长
                Paint paint = getBinding().tvTitle.getPaint();
                float textWidth = paint.measureText(titleText);
                ViewGroup.LayoutParams tsULParam = getBinding().viewTitleUnderline.getLayoutParams();
                tsULParam.width = (int) textWidth;
                break;
            case 2:
                // type=2：文字+小图标（18*18）
                getBinding().viewTitleUnderline.setVisibility(View.GONE);
                getBinding().ivTitleIcon.setVisibility(View.VISIBLE);

                String titleIcon = resp.getTitleIcon();
                if (!TextUtils.isEmpty(titleIcon)) {
                    // Loads the icon URL into ivTitleIcon at 18 by 18 with rounded corners on all
                    // four corners.
                    ImageLoader.loadResizedRoundedImage(mContext,
                            titleIcon,
                            18,
                            18,
                            0,
                            RoundedCornersTransformation.CornerType.ALL, 20, -1,
                            getBinding().ivTitleIcon);
                }
                // Overrides the VISIBLE set above, so an empty icon URL ends up with neither icon
                // nor underline.
                getBinding().ivTitleIcon.setVisibility(TextUtils.isEmpty(titleIcon) ? View.GONE : View.VISIBLE);
                break;
        }

        // 7. 更多区域样式（showMore/显示箭头+moreText/moreTextColor）
        boolean showMore = resp.isShowMore();
        // The arrow's visibility is set from its own flag, separately from showMore.
        getBinding().ivMoreArrow.setVisibility(resp.isShowMoreArrow() ? View.VISIBLE : View.GONE);

        getBinding().layoutMore.setVisibility(showMore ? View.VISIBLE : View.GONE);


        getBinding().tvMore.setText(resp.getMoreText());
        // 设置更多文本颜色（moreTextColor，可空）
        String moreTextColor = resp.getMoreTextColor();
        // The same color string tints the arrow; with no color, null is passed to the tint helper
        // in place of a color.
        if (!TextUtils.isEmpty(moreTextColor)) {
            getBinding().tvMore.setTextColor(Color.parseColor(moreTextColor));
            DrawableUtils.setImageViewTintFromString(getBinding().ivMoreArrow, moreTextColor);
        } else {
            DrawableUtils.setImageViewTintFromString(getBinding().ivMoreArrow, null);
        }

        // Each bind installs a new listener that captures this resp, so a tap always acts on the
        // most recently bound data.
        getBinding().layoutMore.setOnClickListener(v -> {
            onMoreClick(resp, v);
        });
    }

    private void onMoreClick(CustomHomeSeparateTitleCardResp resp, View v) {
        if (getBinding() == null) return;

        // isFastDoubleClick is keyed on layoutMore; a tap that comes too soon after the previous
        // one is ignored.
        if (CommonUtil.isFastDoubleClick(getBinding().layoutMore)) return;

        // With no activity set, the tap has no effect at all, not even the preview hint.
        if (possessActivity != null) {
            if (AppPreferences.isPreviewMode(mContext)) {
                possessActivity.showPreviewHint();
                // 在预览模式中，完全禁用所有点击事件
                return;
            }

            // Both the structured link info and the raw link string go to the handler.
            CustomLinkHandler.handleLinkForActivity(possessActivity, resp.getMoreLinkInfo(), resp.getMoreLink());
        }
    }

    /**
     * Host activity for the preview hint and for link handling; it stays null until
     * setPossessActivity is called.
     */
    private BaseActivity possessActivity;

    public void setPossessActivity(BaseActivity possessActivity) {
        this.possessActivity = possessActivity;
    }

    @Override
    public void release() {

    }
}
