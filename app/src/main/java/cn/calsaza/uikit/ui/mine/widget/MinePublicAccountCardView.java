/*
 * Shows a card inviting the user to follow a public account, either as one custom image or as a
 * normal row with icon, title, hint and button. bindData styles and fills the card but never sets
 * it visible. Visibility comes from bindFollowState, which hides the card once the member follows,
 * and from a null bindData, which also hides it. Since each call can override the other, whichever
 * runs last decides whether the card shows. Tapping the card adds
 * MinePublicAccountCodeDialogFragment through the host set by setPossessActivity.
 */
package cn.calsaza.uikit.ui.mine.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.MemberBasicInfoResp;
import cn.calsaza.nativeui.server.resp.MinePublicAccountCardResp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.base.BaseBindingView;
import cn.calsaza.uikit.databinding.ViewPublicAccountCardBinding;
import cn.calsaza.uikit.ui.mine.dialog.MinePublicAccountCodeDialogFragment;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import app.common.ImageLoader;
import app.common.DrawableUtils;
import app.common.DensityUtil;

/**
 * 绑定公众号卡片View
 */
public class MinePublicAccountCardView extends BaseBindingView<ViewPublicAccountCardBinding> {

    /**
     * Its fragment manager is used when the card is tapped. It stays null until setPossessActivity
     * is called, and while null, taps do nothing.
     */
    private BaseActivity activity;

    public MinePublicAccountCardView(@NonNull Context context) {
        super(context);
    }

    public MinePublicAccountCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MinePublicAccountCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
    }

    @Override
    protected ViewPublicAccountCardBinding createBinding() {
        return ViewPublicAccountCardBinding.inflate(LayoutInflater.from(context), this, true);
    }

    public void setPossessActivity(BaseActivity activity) {
        this.activity = activity;
    }

    private void onCardClicked(View view) {
        if (getBinding() == null)
            return;
        // Rapid repeat taps are dropped, so the dialog is not added several times in a row.
        if (CommonUtil.isFastClick(getBinding().layoutCard))
            return;

        // 创建Dialog
        FragmentActivity fragmentActivity = activity;
        if (fragmentActivity != null) {
            // commitAllowingStateLoss lets the dialog be added even after the activity has saved
            // its state, but the addition may then be lost on state restoration. The fragment is
            // added with an empty tag.
            fragmentActivity.getSupportFragmentManager().beginTransaction()
                    .add(MinePublicAccountCodeDialogFragment.newInstance(), "")
                    .commitAllowingStateLoss();
        }
    }

    /**
     * 绑定公众号信息
     */
    public void bindFollowState(MemberBasicInfoResp data) {
        if (getBinding() == null)
            return;
        // Null data counts as not followed, so the card is shown.
        boolean isFollowed = (data != null && data.isFollowPublicAccount());
        getBinding().getRoot().setVisibility(isFollowed ? View.GONE : View.VISIBLE);
    }

    public void bindData(MinePublicAccountCardResp data) {
        if (getBinding() == null)
            return;
        if (data == null) {
            getBinding().getRoot().setVisibility(View.GONE);
            return;
        }
        // The margins go on layoutCard rather than the root and are converted from dp.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getBinding().layoutCard.getLayoutParams();
        layoutParams.topMargin = DensityUtil.dp2px(context, data.getLayoutMarginTop());
        layoutParams.leftMargin = DensityUtil.dp2px(context, data.getLayoutHorizontalMargin());
        layoutParams.rightMargin = DensityUtil.dp2px(context, data.getLayoutHorizontalMargin());

        GradientDrawable cardDrawable = DrawableUtils.createGradientDrawableFromColorString(context, "#ffffff", 0, null, data.getLayoutCornerRadius());
        getBinding().layoutCard.setBackground(cardDrawable);

        // Customised mode replaces the normal row with one image whose corners use the card's
        // corner radius.
        if (data.isCustomized()) {
            getBinding().layoutNormal.setVisibility(View.GONE);
            getBinding().ivCustomized.setVisibility(View.VISIBLE);
            // 定制直接展示图片
            ImageLoader.loadRoundImage(context, data.getCustomizedImage(), data.getLayoutCornerRadius(), RoundedCornersTransformation.CornerType.ALL, 22, 0xffffffff, getBinding().ivCustomized);
            // 设置定制化图片高度
            float customizedHeight = data.getLayoutCustomizedHeight();
            // A height of 0 or less keeps the height from the layout. A value such as 80 becomes
            // dp2px(80) pixels.
            if (customizedHeight > 0) {
                getBinding().ivCustomized.getLayoutParams().height = DensityUtil.dp2px(context, customizedHeight);
            }
        } else {
            // 设置正常Item
            getBinding().ivCustomized.setVisibility(View.GONE);
            getBinding().layoutNormal.setVisibility(View.VISIBLE);
            // The icon is still loaded below when isShowIcon is false; it just stays hidden.
            getBinding().ivIcon.setVisibility(data.isShowIcon() ? View.VISIBLE : View.GONE);

            // The icon is loaded at 40×40 with a corner radius of 5.
            ImageLoader.loadSizedRoundImage(context, data.getIcon(),
                    40, 40,
                    5, RoundedCornersTransformation.CornerType.ALL,
                    20, 0xffffffff, getBinding().ivIcon);

            getBinding().tvTitle.setText(data.getTitle());
            String titleColor = data.getTitleColor();
            if (!TextUtils.isEmpty(titleColor)) {
                getBinding().tvTitle.setTextColor(Color.parseColor(titleColor));
            }

            getBinding().tvHint.setText(data.getHint());
            String hintColor = data.getHintColor();
            if (!TextUtils.isEmpty(hintColor)) {
                getBinding().tvHint.setTextColor(Color.parseColor(hintColor));
            }

            String btnColor = data.getBtnColor();
            // An empty btnColor keeps the layout's button style. Otherwise the button gets a 0.5
            // border with radius 4 plus text in btnColor.
            if (!TextUtils.isEmpty(btnColor)) {
                // 设置按钮边框和字体颜色
                getBinding().tvFollow.setBackground(DrawableUtils.createGradientDrawableFromColorString(context, "", 0.5f, btnColor, 4));
                getBinding().tvFollow.setTextColor(Color.parseColor(btnColor));
            }
        }
        // The listener is registered in both modes.
        getBinding().layoutCard.setOnClickListener(this::onCardClicked);
    }
}
