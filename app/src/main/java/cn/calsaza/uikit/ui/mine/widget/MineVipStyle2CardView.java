/*
 * Renders the VIP card style 2 bar from a member-centre card response and the member's info.
 * renderCard sets visibility, background, icon, title, colours and the button from VipCardInfo,
 * and wires the button to open its link through the possessing activity. bindMemberInfo refreshes
 * the rights hints and switches between the level badge and the card title. Both methods write the
 * button text, so whichever runs last decides it. setPossessActivity should come first, because
 * the hints and the button both use the activity.
 */
package cn.calsaza.uikit.ui.mine.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.common.DrawableUtils;
import app.common.ImageLoader;

import app.res.dimens.DrawableRes2;
import app.res.dimens.StringRes2;

import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.MemberBasicInfoResp;
import cn.calsaza.nativeui.server.resp.MineMemberCenterCardResp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.base.BaseBindingView;
import cn.calsaza.uikit.databinding.ViewMineVipStyle2CardBinding;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * Member (VIP) card, style 2: a single bar with the VIP icon and title (or the member's level
 * badge), the rights hints, and the open / renew button, on the configured card colour or image.
 */
public class MineVipStyle2CardView extends BaseBindingView<ViewMineVipStyle2CardBinding> {

    /**
     * Set by setPossessActivity; while it is null the button does nothing, and null is what the
     * hint flipper receives.
     */
    private BaseActivity activity;

    public MineVipStyle2CardView(@NonNull Context context) {
        super(context);
    }

    public MineVipStyle2CardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MineVipStyle2CardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected ViewMineVipStyle2CardBinding createBinding() {
        return ViewMineVipStyle2CardBinding.inflate(LayoutInflater.from(context), this, true);
    }

    /**
     * 会员信息：会员显示等级徽章和默认按钮文字，非会员显示卡片标题和开通按钮文字
     */
    public void bindMemberInfo(MineMemberCenterCardResp cardResp, MemberBasicInfoResp memberInfo) {
        // Does nothing while the binding is absent.
        if (getBinding() == null) {
            return;
        }
        // Without a response only the hint row is hidden; everything else keeps its current state.
        if (cardResp == null) {
            getBinding().layoutHint.setVisibility(GONE);
            return;
        }
        getBinding().hintFlipper.refreshHints(activity, cardResp, memberInfo);
        List<String> hints = getBinding().hintFlipper.getHintList();
        // The hint row shows only when the flipper ended up with at least one hint.
        getBinding().layoutHint.setVisibility(hints == null || hints.isEmpty() ? GONE : VISIBLE);

        MineMemberCenterCardResp.VipCardInfo vipCardInfo = cardResp.getVipCardInfo();
        // The member path needs all three: info present, a level other than 0 and an open
        // membership. Anything else shows the card title and the card's own button text, or a
        // fixed default when there is no VipCardInfo.
        if (memberInfo != null && memberInfo.getLevel() != 0 && memberInfo.isOpenMembership()) {
            getBinding().tvBtn.setText(context.getString(StringRes2.vipMemberBtnText));
            getBinding().layoutLevel.setVisibility(VISIBLE);
            getBinding().layoutTitle.setVisibility(GONE);
            // A space is appended after the level name.
            getBinding().tvLevelName.setText(memberInfo.getLevelName() + " ");
            ImageLoader.loadRoundedSized(context, memberInfo.getLevelIcon(), 13, 13, 0,
                    RoundedCornersTransformation.CornerType.ALL, 20, -1, getBinding().ivLevelIcon);
        } else {
            getBinding().tvBtn.setText(vipCardInfo == null ? "开通会员" : vipCardInfo.getBtnText());
            getBinding().layoutTitle.setVisibility(VISIBLE);
            getBinding().layoutLevel.setVisibility(GONE);
        }
    }

    /**
     * 渲染卡片：背景、图标、标题与按钮
     */
    public void renderCard(MineMemberCenterCardResp cardResp) {
        if (getBinding() == null) {
            return;
        }
        // A response with no VipCardInfo hides the whole card.
        MineMemberCenterCardResp.VipCardInfo vipCardInfo = cardResp == null ? null : cardResp.getVipCardInfo();
        if (vipCardInfo == null) {
            getBinding().getRoot().setVisibility(GONE);
            return;
        }
        getBinding().getRoot().setVisibility(VISIBLE);
        MineMemberCenterCardResp.CardStyle cardStyle = cardResp.getCardStyle();
        float radius = cardStyle == null ? 0 : cardStyle.getCornerRadius();
        // The image and colour paths each clear the other's leftovers: the colour path drops a
        // previously loaded image, and the image path drops the colour drawable.
        if (vipCardInfo.isBgImage()) {
            getBinding().ivCardBg.setBackground(null);
            ImageLoader.loadRounded(context, vipCardInfo.getBgImage(), radius, RoundedCornersTransformation.CornerType.ALL, 22, -1, getBinding().ivCardBg);
        } else {
            getBinding().ivCardBg.setImageDrawable(null);
            getBinding().ivCardBg.setBackground(
                    DrawableUtils.createGradientDrawableFromColorString(context, vipCardInfo.getBgColor(), 0, null, radius));
        }

        String icon = vipCardInfo.getIcon();
        // The icon is hidden when its URL is empty.
        getBinding().ivIcon.setVisibility(TextUtils.isEmpty(icon) ? GONE : VISIBLE);
        ImageLoader.loadRoundedSized(context, icon, 20, 20, 0, RoundedCornersTransformation.CornerType.ALL, 20, -1,
                getBinding().ivIcon);
        String title = vipCardInfo.getTitle();
        getBinding().tvTitle.setText(TextUtils.isEmpty(title) ? "" : title);
        String titleColor = vipCardInfo.getTitleColor();
        // The title colour also tints the level name; an empty colour keeps the previous one, and
        // an unparseable one makes Color.parseColor throw.
        if (!TextUtils.isEmpty(titleColor)) {
            getBinding().tvTitle.setTextColor(Color.parseColor(titleColor));
            getBinding().tvLevelName.setTextColor(Color.parseColor(titleColor));
        }

        getBinding().tvBtn.setText(vipCardInfo.getBtnText());
        // The button text colour falls back to the button background colour when none is set, and
        // the same value tints the arrow.
        String btnColor = TextUtils.isEmpty(vipCardInfo.getBtnTextColor()) ? vipCardInfo.getBtnBgColor() : vipCardInfo.getBtnTextColor();
        if (!TextUtils.isEmpty(btnColor)) {
            getBinding().tvBtn.setTextColor(Color.parseColor(btnColor));
        }
        getBinding().ivBtnArrow.setImageDrawable(DrawableUtils.loadTintedDrawable(context, DrawableRes2.vipBtnArrow, btnColor));
        // The listener keeps this vipCardInfo, so the button only follows a new link after another
        // renderCard.
        getBinding().layoutBtn.setOnClickListener(v -> onBtnClick(vipCardInfo, v));
    }

    private void onBtnClick(MineMemberCenterCardResp.VipCardInfo vipCardInfo, View v) {
        // Fast repeated taps are dropped; the link comes from getBtnLink with this view's context.
        if (getBinding() == null || CommonUtil.isFastClick(getBinding().layoutBtn)) {
            return;
        }
        if (activity != null) {
            activity.openLoadPage(vipCardInfo.getBtnLink(context));
        }
    }

    public void setPossessActivity(BaseActivity activity) {
        this.activity = activity;
    }
}
