/*
 * A membership card view that draws a configurable card with background, icon, title, hint area,
 * an optional quick-button row and one action button in either a round or a rectangular style.
 * renderCard applies the card's look from the server response, and bindMemberInfo adjusts the
 * hints, button text and title-or-level display based on whether the user is a member. Both
 * methods write the button text and the visibility of the title and hint areas, so whichever runs
 * last decides those. setPossessActivity supplies the activity used for link navigation and by the
 * hint view, so it should come before bindMemberInfo and before any clicks.
 */
package cn.calsaza.uikit.ui.mine.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.common.DensityUtil;
import app.common.DrawableUtils;
import app.common.ImageLoader;

import app.res.dimens.DrawableRes2;
import app.res.dimens.StringRes2;

import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.MemberBasicInfoResp;
import cn.calsaza.nativeui.server.resp.MineMemberCenterCardResp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.base.BaseBindingView;
import cn.calsaza.uikit.databinding.ViewMineVipStyle1CardBinding;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class MineVipStyle1CardView extends BaseBindingView<ViewMineVipStyle1CardBinding> {
    /**
     * Set by setPossessActivity and also passed to the hint view in bindMemberInfo; button clicks
     * do nothing while it is null.
     */
    private BaseActivity activity;
    /**
     * Read from a string resource once, when the view is created, and used as the button label for
     * users who are members.
     */
    private String defaultBtnText = context.getString(StringRes2.vipMemberBtnText);

    public MineVipStyle1CardView(@NonNull Context context) {
        super(context);
    }

    public MineVipStyle1CardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MineVipStyle1CardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void initView() {
        super.initView();
    }

    @Override
    protected ViewMineVipStyle1CardBinding createBinding() {
        // The layout is inflated and attached straight to this view.
        return ViewMineVipStyle1CardBinding.inflate(LayoutInflater.from(context), this, true);
    }

    public void bindMemberInfo(MineMemberCenterCardResp cardResp, MemberBasicInfoResp userMemberInfo) {
        if (getBinding() == null) return;
        // A null card hides only the hint area and returns; the other views keep their earlier
        // state.
        if (cardResp == null) {
            getBinding().layoutHint.setVisibility(GONE);
            return;
        }
        MineMemberCenterCardResp.VipCardInfo vipCardInfo = cardResp.getVipCardInfo();
        // The hint view builds its own list from the activity, card and user; that list is then
        // read back, and a null or empty list hides the hint area.
        getBinding().vipHintView.refreshHints(activity, cardResp, userMemberInfo);
        List<String> allConfigHints = getBinding().vipHintView.getHintList();
        getBinding().layoutHint.setVisibility(allConfigHints == null || allConfigHints.isEmpty() ? GONE : VISIBLE);
        // A user counts as a member only when all three hold: member info is present, the level is
        // non-zero and the membership flag is set.
        if (userMemberInfo != null && userMemberInfo.getLevel() != 0 && userMemberInfo.isOpenMembership()) {
            getBinding().tvRectBtn.setText(defaultBtnText);
            getBinding().tvRoundBtn.setText(defaultBtnText);
            // Theme 4 replaces the title row with the level badge; every other theme keeps the
            // title row.
            if (cardResp.getTheme() == 4) {
                getBinding().layoutLevel.setVisibility(VISIBLE);
                getBinding().layoutTitle.setVisibility(GONE);
                setLevelBadge(userMemberInfo.getLevel(), userMemberInfo.getLevelName(), userMemberInfo.getLevelIcon());
            } else {
                getBinding().layoutTitle.setVisibility(VISIBLE);
                getBinding().layoutLevel.setVisibility(GONE);
            }
        } else {
            // 不是会员
            String btnText = vipCardInfo == null ? "开通会员" : vipCardInfo.getBtnText();
            getBinding().tvRectBtn.setText(btnText);
            getBinding().tvRoundBtn.setText(btnText);
            getBinding().layoutTitle.setVisibility(VISIBLE);
            getBinding().layoutLevel.setVisibility(GONE);
        }
    }

    // 渲染卡片
    public void renderCard(MineMemberCenterCardResp cardResp) {
        if (getBinding() == null) {
            return;
        }

        if (cardResp == null) {
            getBinding().getRoot().setVisibility(GONE);
            return;
        }
        getBinding().getRoot().setVisibility(VISIBLE);
        // Themes 1 and 2 hide the quick-button row, and themes 3 to 5 show it only when the list
        // is non-empty. Any other theme leaves its visibility as it was.
        switch (cardResp.getTheme()) {
            case 1:
            case 2:
                getBinding().vipBtnView.setVisibility(GONE);
                break;
            case 3:
            case 4:
            case 5:
                List<MineMemberCenterCardResp.BtnInfo> quickBtnList = cardResp.getVipBtnList();
                if (quickBtnList == null || quickBtnList.isEmpty()) {
                    getBinding().vipBtnView.setVisibility(GONE);
                } else {
                    getBinding().vipBtnView.setVisibility(VISIBLE);
                    getBinding().vipBtnView.bindCard(cardResp);
                }
                break;
        }
        MineMemberCenterCardResp.VipCardInfo vipCardInfo = cardResp.getVipCardInfo();
        // Without VIP info the card body is hidden and all remaining styling is skipped, but the
        // root and the quick-button row stay as set above.
        if (vipCardInfo == null) {
            // 没有数据直接隐藏
            getBinding().layoutVipCard.setVisibility(GONE);
            return;
        }
        MineMemberCenterCardResp.CardStyle cardStyle = cardResp.getCardStyle();
        // The corner radius is shared by the image and both drawable backgrounds, and is 0 when
        // there is no card style.
        float radius = cardStyle == null ? 0 : cardStyle.getCornerRadius();
        // 加载卡片背景
        if (vipCardInfo.isBgImage()) {
            getBinding().ivCardBg.setBackground(null);
            ImageLoader.loadRounded(context, vipCardInfo.getBgImage(), radius, RoundedCornersTransformation.CornerType.ALL, 22, -1, getBinding().ivCardBg);
        } else if (!vipCardInfo.isBgGradientColor()) {
            getBinding().ivCardBg.setImageDrawable(null);
            getBinding().ivCardBg.setBackground(
                    DrawableUtils.createGradientDrawableFromColorString(context, vipCardInfo.getBgColor(), 0, null, radius)
            );
        } else {
            getBinding().ivCardBg.setImageDrawable(null);
            getBinding().ivCardBg.setBackground(
                    DrawableUtils.createStyledDrawable(
                            context,
                            cardResp.getTheme() == 1 ? DrawableRes2.vipCardGradientBgNormal : DrawableRes2.vipCardGradientBg,
                            null,
                            0,
                            null,
                            radius
                    )
            );
        }
        // 图标和文字颜色
        String icon = vipCardInfo.getIcon();
        String titleColor = vipCardInfo.getTitleColor();
        // An empty icon hides the view, but the Glide request is still made with that value.
        getBinding().ivVipIcon.setVisibility(TextUtils.isEmpty(icon) ? GONE : VISIBLE);
        Glide.with(context).load(icon)
                .fitCenter()
                .addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // The loaded icon is tinted with the title color. Returning false lets
                        // Glide put the drawable into the view as usual.
                        if (!TextUtils.isEmpty(titleColor)) {
                            DrawableUtils.applyColorFilter(resource, Color.parseColor(titleColor));
                        }
                        return false;
                    }
                })
                .into(getBinding().ivVipIcon);
        String title = vipCardInfo.getTitle();
        getBinding().tvVipTitle.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        // A space is always appended after the title text.
        getBinding().tvVipTitle.setText(title + " ");
        // The title color also applies to the level name, so the badge matches the title when
        // bindMemberInfo shows it.
        if (!TextUtils.isEmpty(titleColor)) {
            getBinding().tvVipTitle.setTextColor(Color.parseColor(titleColor));
            getBinding().tvLevelName.setTextColor(Color.parseColor(titleColor));
        }
        // With neither title nor icon, the title row and hints are hidden, which overrides any
        // earlier bindMemberInfo call.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(icon)) {
            getBinding().layoutTitle.setVisibility(GONE);
            getBinding().layoutHint.setVisibility(GONE);
        }

        // 按钮
        if (vipCardInfo.isBtnRoundStyle()) {
            getBinding().layoutRoundBtn.setVisibility(VISIBLE);
            getBinding().layoutRectBtn.setVisibility(GONE);
            getBinding().tvRoundBtn.setText(vipCardInfo.getBtnText());
            String btnTextColor = vipCardInfo.getBtnTextColor();
            if (!TextUtils.isEmpty(btnTextColor)) {
                getBinding().tvRoundBtn.setTextColor(Color.parseColor(btnTextColor));
            }
            String btnBgColor = vipCardInfo.getBtnBgColor();
            if (!TextUtils.isEmpty(btnBgColor)) {
                // The fill and the cover both use a 12.5 radius; the cover is converted with
                // dp2px, e.g. 12.5dp at density 2 = 25px. With no background color, both keep
                // their earlier backgrounds.
                getBinding().viewRoundBtnBg.setBackground(
                        DrawableUtils.createGradientDrawableFromColorString(context, btnBgColor, 0, null, 12.5f)
                );
                GradientDrawable drawable = (GradientDrawable) DrawableUtils.getDrawable(context, DrawableRes2.vipRoundBtnCover);
                drawable.setCornerRadius(DensityUtil.dp2px(context, 12.5f));
                getBinding().viewRoundBtnCover.setBackground(drawable);
            }
            // The listener captures this render's card info, and each render replaces it.
            getBinding().layoutRoundBtn.setOnClickListener(v -> onRoundBtnClick(vipCardInfo,v));
        } else {
            getBinding().layoutRectBtn.setVisibility(VISIBLE);
            getBinding().layoutRoundBtn.setVisibility(GONE);
            getBinding().tvRectBtn.setText(vipCardInfo.getBtnText());
            String btnBgColor = vipCardInfo.getBtnBgColor();
            if (!TextUtils.isEmpty(btnBgColor)) {
                // In the rectangular style, the button's background color is used as the text
                // color and the arrow tint. Without it, a fixed text color and an untinted arrow
                // are used.
                getBinding().tvRectBtn.setTextColor(Color.parseColor(btnBgColor));
                Drawable drawable = DrawableUtils.loadTintedDrawable(context, DrawableRes2.vipBtnArrow, btnBgColor);
                getBinding().ivRectBtnArrow.setImageDrawable(drawable);
            } else {
                getBinding().tvRectBtn.setTextColor(Color.parseColor("#fff0debd"));
                Drawable drawable = DrawableUtils.loadTintedDrawable(context, DrawableRes2.vipBtnArrow, null);
                getBinding().ivRectBtnArrow.setImageDrawable(drawable);
            }
            getBinding().layoutRectBtn.setOnClickListener(v -> onRectBtnClick(vipCardInfo,v));
        }
    }

    private void onRectBtnClick(MineMemberCenterCardResp.VipCardInfo vipCardInfo, View v) {
        // If CommonUtil.isFastClick returns true, the click is dropped, which gates repeated taps.
        if (CommonUtil.isFastClick(getBinding().layoutRectBtn)) return;
        if (activity != null) {
            // The link is resolved from the card info at click time, using the view's context.
            activity.openLoadPage(vipCardInfo.getBtnLink(context));
        }
    }

    private void onRoundBtnClick(MineMemberCenterCardResp.VipCardInfo vipCardInfo, View v) {
        // Same flow as the rectangular handler, but the round button layout is passed to the
        // fast-click check.
        if (CommonUtil.isFastClick(getBinding().layoutRoundBtn)) return;
        if (activity != null) {
            activity.openLoadPage(vipCardInfo.getBtnLink(context));
        }
    }

    /**
     * Level 0 shows the built-in default icon, and any other level loads the icon URL at 13x13.
     */
    private void setLevelBadge(int level, String levelName, String levelIcon) {
        if (getBinding() == null) {
            return;
        }
        // A space follows the level name, in the same way as the title.
        getBinding().tvLevelName.setText(
                levelName + " "
        );
        if (level == 0) {
            getBinding().ivLevelIcon.setImageResource(DrawableRes2.defaultLevelIcon);
        } else {
            ImageLoader.loadRoundedSized(context, levelIcon, 13, 13, 0, RoundedCornersTransformation.CornerType.ALL, 20,-1, getBinding().ivLevelIcon);
        }
    }

    /**
     * 刷新提示语
     */
    public void refreshHints() {
        if (getBinding() != null) {
            // Does nothing until the binding exists; the hint list itself is filled by
            // bindMemberInfo.
            getBinding().vipHintView.startFlip();
        }
    }

    public void setPossessActivity(BaseActivity activity) {
        // The activity is always stored, but it is forwarded to the quick-button view only when
        // the binding exists.
        this.activity = activity;
        if (getBinding() != null) {
            getBinding().vipBtnView.setPossessActivity(activity);
        }
    }

    @Override
    public void initData() {}
}
