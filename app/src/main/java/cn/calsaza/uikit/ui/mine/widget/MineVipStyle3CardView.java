/*
 * A member-center card view that renders one membership card from a MineMemberCenterCardResp.
 * bindCard lays out the card: the button list, background, title, icon, the call-to-action button
 * and the finance grid. bindMemberInfo overlays user-specific state: the hint flipper, button
 * text, the title or level row, and finance values. Both methods write to some of the same views,
 * such as the button text and the layoutTitle and layoutHint visibility, so whichever runs last
 * decides them. bindMemberInfo can only fill finance values after bindCard has created the
 * adapter. Clicks are routed to the activity passed to setPossessActivity.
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
import androidx.recyclerview.widget.GridLayoutManager;

import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.MemberBasicInfoResp;
import cn.calsaza.nativeui.server.resp.MineFinanceOption;
import cn.calsaza.nativeui.server.resp.MineMemberCenterCardResp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.base.BaseBindingView;
import cn.calsaza.uikit.databinding.ViewMineVipStyle3CardBinding;
import cn.calsaza.uikit.ui.mine.adapter.MineVipFinanceInfoAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import app.res.dimens.DrawableRes2;
import app.res.dimens.StringRes2;

import app.common.ImageLoader;
import app.common.DrawableUtils;
import app.common.DensityUtil;

public class MineVipStyle3CardView
        extends BaseBindingView<ViewMineVipStyle3CardBinding> {

    /**
     * Text for both buttons when the user already holds an open membership, read once from the
     * string resources.
     */
    private String defaultBtnText = mContext.getString(StringRes2.member_btn_text);
    /**
     * Host activity used to open links and to feed the hint flipper; while it is null, button and
     * finance clicks do nothing and refreshHints returns without changing hints.
     */
    private BaseActivity possessActivity;
    /**
     * Created anew on every bindCard call; bindMemberInfo writes values into whichever instance
     * the latest bindCard left here.
     */
    private MineVipFinanceInfoAdapter financeInfoAdapter;

    public MineVipStyle3CardView(@NonNull Context context) {
        super(context);
    }

    public MineVipStyle3CardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MineVipStyle3CardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public void release() {
        // 无需释放资源
    }

    @Override
    protected ViewMineVipStyle3CardBinding inflateBinding() {
        return ViewMineVipStyle3CardBinding.inflate(LayoutInflater.from(mContext), this, true);
    }

    /**
     * @param cardResp  会员卡信息
     * @param memberBean 会员基础信息
     */
    public void bindMemberInfo(MineMemberCenterCardResp cardResp, MemberBasicInfoResp memberBean) {
        // Both the binding and the response must exist; with no response only the hint row is
        // hidden, and the rest of the card keeps its previous state.
        if (getBinding() == null) return;
        if (cardResp == null) {
            getBinding().layoutHint.setVisibility(View.GONE);
            return;
        }
        MineMemberCenterCardResp.VipCardInfo cardInfo = cardResp.getVipCardInfo();

        // 刷新跑马灯信息
        getBinding().hintFlipper.refreshHints(possessActivity, cardResp, memberBean);

        // The hint row follows the flipper's list, so if refreshHints returned early (for example
        // with a null memberBean), the list from the previous call decides.
        List<String> hintList = getBinding().hintFlipper.getHintList();
        getBinding().layoutHint.setVisibility((hintList != null && !hintList.isEmpty()) ? View.VISIBLE : View.GONE);

        // 是否开通会员
        if (memberBean == null || memberBean.getLevel() == 0 || !memberBean.isOpenMembership()) {
            // Non-members (no info, level 0 or membership not open) get the card's own button
            // text, falling back to a fixed label when there is no card info.
            String btnText;
            if (cardInfo == null) {
                btnText = "开通会员";
            } else {
                btnText = cardInfo.getBtnText();
            }
            getBinding().tvBtn.setText(btnText);
            getBinding().tvRoundBtn.setText(btnText);

            getBinding().layoutTitle.setVisibility(View.VISIBLE);
            getBinding().layoutLevel.setVisibility(View.GONE);
        } else {
            // Members see the resource default text on both button styles; only one of the two
            // button layouts is visible, as chosen in bindCard.
            getBinding().tvBtn.setText(defaultBtnText);
            getBinding().tvRoundBtn.setText(defaultBtnText);

            // 主题为 4 时显示等级信息
            if (cardResp.getTheme() == 4) {
                // Only theme 4 swaps the title row for the level row; every other theme keeps the
                // title visible.
                getBinding().layoutLevel.setVisibility(View.VISIBLE);
                getBinding().layoutTitle.setVisibility(View.GONE);
                showLevel(memberBean.getLevel(), memberBean.getLevelName(), memberBean.getLevelIcon());
            } else {
                getBinding().layoutTitle.setVisibility(View.VISIBLE);
                getBinding().layoutLevel.setVisibility(View.GONE);
            }
        }

        // Values are keyed by item name, and each becomes "0" when no member info exists; nothing
        // happens before the first bindCard.
        if (financeInfoAdapter != null) {
            financeInfoAdapter.updateValue("point", memberBean == null ? "0" : memberBean.getPoint());
            financeInfoAdapter.updateValue("money", memberBean == null ? "0" : memberBean.getMoney());
            financeInfoAdapter.updateValue("quan", memberBean == null ? "0" : memberBean.getQuanCount());
            financeInfoAdapter.updateValue("bonus", memberBean == null ? "0" : memberBean.getBonus());
        }
    }

    /**
     * 绑定会员卡
     *
     * @param cardResp  会员卡信息
     * @param itemBeans 资产信息列表
     */
    public void bindCard(MineMemberCenterCardResp cardResp, @NonNull List<MineFinanceOption> itemBeans) {
        // A null response hides the whole view, while a non-null one makes it visible again before
        // the parts are laid out.
        if (getBinding() == null) return;
        if (cardResp == null) {
            getBinding().getRoot().setVisibility(View.GONE);
            return;
        }
        getBinding().getRoot().setVisibility(View.VISIBLE);
        // Themes 3, 4 and 5 show the button list only when it has entries; 1 and 2 always hide it;
        // any other theme leaves its visibility as it was.
        switch (cardResp.getTheme()) {
            case 4:
            case 3:
            case 5:
                // 显示会员按钮列表
                List<MineMemberCenterCardResp.BtnInfo> vipBtnList = cardResp.getVipBtnList();
                if (vipBtnList != null && !vipBtnList.isEmpty()) {
                    getBinding().vipBtnListView.setVisibility(View.VISIBLE);
                    getBinding().vipBtnListView.bindCard(cardResp);
                } else {
                    getBinding().vipBtnListView.setVisibility(View.GONE);
                }
                break;
            case 1:
            case 2:
                getBinding().vipBtnListView.setVisibility(View.GONE);
                break;
        }

        MineMemberCenterCardResp.VipCardInfo cardInfo = cardResp.getVipCardInfo();
        MineMemberCenterCardResp.FinanceCardInfo financeCardInfo = cardResp.getFinanceCardInfo();

        // Without card info, everything below, including the finance grid, is skipped and the
        // adapter is not recreated.
        if (cardInfo == null) {
            getBinding().layoutVipCardContainer.setVisibility(View.GONE);
            return;
        }
        getBinding().layoutVipCardContainer.setVisibility(View.VISIBLE);

        MineMemberCenterCardResp.CardStyle cardStyle = cardResp.getCardStyle();
        float cornerRadius;
        // A radius of 15 is used when the response has no card style; the same radius rounds both
        // the card and the finance backgrounds.
        if (cardStyle == null) {
            cornerRadius = 15;
        } else {
            cornerRadius = cardStyle.getCornerRadius();
        }

        // 设置会员卡背景
        if (cardInfo.isBgImage()) {
            // The old background is cleared before the image loader sets the rounded image onto
            // the card layout.
            getBinding().layoutVipCard.setBackground(null);
            ImageLoader.loadRoundImage(
                    mContext,
                    cardInfo.getBgImage(),
                    cornerRadius,
                    RoundedCornersTransformation.CornerType.ALL,
                    22,
                    Color.WHITE,
                    getBinding().layoutVipCard
            );
        } else if (!cardInfo.isBgGradientColor()) {
            // When the gradient flag is set, neither branch runs and the layout keeps whatever
            // background it already had.
            String bgColor = cardInfo.getBgColor();
            if (!TextUtils.isEmpty(bgColor)) {
                getBinding().layoutVipCard.setBackground(DrawableUtils.createGradientDrawableFromColorString(mContext, bgColor, 0, null, cornerRadius));
            }
        }
        // 设置金融卡背景
        String financeBgColor = financeCardInfo == null ? "" : financeCardInfo.getBgColor();
        // The finance card keeps its existing background when there is no finance info or its
        // color is empty.
        if (!TextUtils.isEmpty(financeBgColor)) {
            getBinding().layoutFinanceCard.setBackground(DrawableUtils.createGradientDrawableFromColorString(mContext, financeBgColor, 0, null, cornerRadius));
        }

        // 显示标题颜色图标
        String iconUrl = cardInfo.getIcon();
        String titleColor = cardInfo.getTitleColor();
        // The icon view is hidden for an empty URL, yet the Glide request below is still issued.
        getBinding().ivIcon.setVisibility(TextUtils.isEmpty(iconUrl) ? View.GONE : View.VISIBLE);
        Glide.with(mContext)
                .load(iconUrl)
                .fitCenter()
                .addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e,
                                                Object model,
                                                Target<Drawable> target,
                                                boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource,
                                                   Object model,
                                                   Target<Drawable> target,
                                                   DataSource dataSource,
                                                   boolean isFirstResource) {
                        // The tint is applied to the loaded drawable before Glide shows it;
                        // returning false lets Glide set the resource into ivIcon as usual.
                        if (TextUtils.isEmpty(titleColor)) {
                            return false;
                        }
                        DrawableUtils.applyColorFilter(resource, Color.parseColor(titleColor));
                        return false;
                    }
                })
                .into(getBinding().ivIcon);

        // 标题
        String title = cardInfo.getTitle();
        getBinding().tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        // A trailing space is appended to the title text; the level name in showLevel gets the
        // same treatment.
        getBinding().tvTitle.setText(title + " ");
        if (!TextUtils.isEmpty(titleColor)) {
            getBinding().tvTitle.setTextColor(Color.parseColor(titleColor));
            getBinding().tvLevelName.setTextColor(Color.parseColor(titleColor));
        }

        // 如果标题和图标都为空，隐藏标题区域和副标题
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(iconUrl)) {
            // This can hide the title row that bindMemberInfo chose to show, depending on which of
            // the two methods ran last.
            getBinding().layoutTitle.setVisibility(View.GONE);
            getBinding().layoutHint.setVisibility(View.GONE);
        }

        // 按钮
        if (cardInfo.isBtnRoundStyle()) {
            // The round style shows layoutRoundBtn and hides layoutBtn; the else branch does the
            // opposite, so exactly one button is visible.
            getBinding().layoutRoundBtn.setVisibility(View.VISIBLE);
            getBinding().layoutBtn.setVisibility(View.GONE);
            getBinding().tvRoundBtn.setText(cardInfo.getBtnText());
            String textColor = cardInfo.getBtnTextColor();
            if (!TextUtils.isEmpty(textColor)) {
                getBinding().tvRoundBtn.setTextColor(Color.parseColor(textColor));
            }
            String bgColor = cardInfo.getBtnBgColor();
            if (!TextUtils.isEmpty(bgColor)) {
                // The background radius is 12.5, and the cover drawable below gets the same value
                // converted from dp to pixels, so the two layers line up.
                getBinding().viewRoundBtnBg.setBackground(DrawableUtils.createGradientDrawableFromColorString(mContext, bgColor, 0, null, 12.5f));

                // The drawable is cast to GradientDrawable so its corner radius can be set.
                GradientDrawable gd = (GradientDrawable) DrawableUtils.getDrawable(mContext, DrawableRes2.shape_round_btn_cover);
                gd.setCornerRadius(DensityUtil.dp2px(mContext, 12.5f));
                getBinding().viewRoundBtnCover.setBackground(gd);
            }
            // The listener captures this cardInfo, so each bindCard call replaces it with the
            // latest card's link.
            getBinding().layoutRoundBtn.setOnClickListener(v -> onRoundBtnClicked(cardInfo, v));
        } else {
            getBinding().layoutBtn.setVisibility(View.VISIBLE);
            getBinding().layoutRoundBtn.setVisibility(View.GONE);

            getBinding().tvBtn.setText(cardInfo.getBtnText());
            String bgColor = cardInfo.getBtnBgColor();
            if (!TextUtils.isEmpty(bgColor)) {
                // For the plain button, the button background color is reused as the text color
                // and as the tint of the arrow icon.
                getBinding().tvBtn.setTextColor(Color.parseColor(bgColor));

                Drawable drawable = DrawableUtils.loadTintedDrawable(mContext, DrawableRes2.icon_btn_arrow, bgColor);
                getBinding().ivBtnArrow.setImageDrawable(drawable);
            } else {
                // With no color, the untinted arrow resource is restored, replacing a tint left by
                // an earlier bind.
                getBinding().ivBtnArrow.setImageResource(DrawableRes2.icon_btn_arrow);
            }
            getBinding().layoutBtn.setOnClickListener(v -> onBtnClicked(cardInfo, v));
        }

        // 金融数据展示
        financeInfoAdapter = new MineVipFinanceInfoAdapter(mContext, financeCardInfo);
        // Finance item clicks open the link that the adapter passes back.
        financeInfoAdapter.setOnItemClickListener(this::onFinanceItemClicked);
        List<MineFinanceOption> showItemList = new ArrayList<>();
        // An empty item list skips filtering entirely and leaves rvFinance visibility unchanged.
        if (!itemBeans.isEmpty()) {
            String showItemIds = financeCardInfo == null ? "" : financeCardInfo.getShowItemIds();
            // 筛选需要显示的选项
            for (int i = 0; i < itemBeans.size(); i++) {
                MineFinanceOption itemBean = itemBeans.get(i);
                // An item is kept when its id, as text, occurs in showItemIds; for example, ids
                // "1,3" and item id 3 find "3", so that item is kept. Null items are skipped, and
                // with empty ids no item is kept.
                boolean enable = itemBean != null
                        && !TextUtils.isEmpty(showItemIds)
                        && showItemIds.contains(String.valueOf(itemBean.getId()));
                if (enable) {
                    showItemList.add(itemBean);
                }
            }
            if (!showItemList.isEmpty()) {
                // The span count equals the number of shown items, so they all sit in a single
                // row; for example, 4 items give 4 columns.
                getBinding().rvFinance.setLayoutManager(new GridLayoutManager(mContext, showItemList.size()));
                getBinding().rvFinance.setAdapter(financeInfoAdapter);
                financeInfoAdapter.setItems(showItemList);
                getBinding().rvFinance.setVisibility(View.VISIBLE);
            } else {
                getBinding().rvFinance.setVisibility(View.GONE);
            }
        }

    }

    private void onRoundBtnClicked(MineMemberCenterCardResp.VipCardInfo cardInfo, View view) {
        if (getBinding() == null) return;
        // Rapid repeat taps on the button are dropped before a page opens; onBtnClicked applies
        // the same guard to layoutBtn.
        if (CommonUtil.isFastClick(getBinding().layoutRoundBtn)) return;
        if (possessActivity != null) {
            possessActivity.openLoadPage(cardInfo.getBtnLink(mContext));
        }
    }


    private void onBtnClicked(MineMemberCenterCardResp.VipCardInfo cardInfo, View view) {
        if (getBinding() == null) return;
        if (CommonUtil.isFastClick(getBinding().layoutBtn)) return;
        if (possessActivity != null) {
            possessActivity.openLoadPage(cardInfo.getBtnLink(mContext));
        }
    }

    /**
     * Unlike the button handlers, this handler has no fast-click guard.
     */
    private void onFinanceItemClicked(int position, int id, String link) {
        if (possessActivity != null) {
            possessActivity.openLoadPage(link);
        }
    }



    /**
     * Fills the level row shown for theme 4 members.
     */
    public void showLevel(int level, String levelName, String levelIcon) {
        if (getBinding() == null) return;
        getBinding().tvLevelName.setText(levelName + " ");
        // Level 0 uses the bundled default icon and never loads levelIcon.
        if (level == 0) {
            getBinding().ivLevelIcon.setImageResource(DrawableRes2.icon_level_default);
        } else {
            // For other levels, the icon is loaded at 13 by 13 with rounded corners.
            ImageLoader.loadRoundImageWithSize(
                    mContext,
                    levelIcon,
                    13,
                    13,
                    0,
                    RoundedCornersTransformation.CornerType.ALL,
                    20,
                    Color.WHITE,
                    getBinding().ivLevelIcon
            );
        }
    }

    /**
     * Should be called before binding, so that refreshHints and the click handlers have an
     * activity to use.
     */
    public void setPossessActivity(BaseActivity possessActivity) {
        this.possessActivity = possessActivity;
        if (getBinding() != null) {
            // The activity is passed on to the button list, but only once the binding exists.
            getBinding().vipBtnListView.setPossessActivity(possessActivity);
        }
    }
}
