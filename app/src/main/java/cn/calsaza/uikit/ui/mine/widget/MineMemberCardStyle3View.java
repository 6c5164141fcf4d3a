/*
 * Builds the "mine" page's member header. It shows the avatar, nickname or a login prompt, a row
 * of counters, a row of setting buttons, a brand button and one of three VIP card views. initData
 * prepares the counter entries and initView configures the two horizontal lists. bindCard then
 * stores the server card, applies its margins and theme, recreates both adapters and swaps in the
 * VIP card view chosen by the card's theme. bindUserInfo fills in the user and brand parts from
 * the stored card and forwards both objects to whichever VIP card views exist. Every click ends in
 * the host activity's login or openLoadPage.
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
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.res.dimens.ColorRes2;
import app.res.dimens.DrawableRes2;
import app.common.AppPreferences;
import app.common.DensityUtil;
import app.common.DrawableUtils;
import app.common.ImageLoader;
import app.common.PaintFactory;
import app.common.UserSessionCache;

import cn.calsaza.business.model.AppConfigModel;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.MemberBasicInfoResp;
import cn.calsaza.nativeui.server.resp.MineFinanceOption;
import cn.calsaza.nativeui.server.resp.MineMemberCenterCardResp;
import cn.calsaza.nativeui.server.resp.MineNumberOption;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.base.BaseBindingView;
import cn.calsaza.uikit.databinding.ViewMineMemberCardStyle3Binding;
import cn.calsaza.uikit.ui.mine.adapter.MineMemberNumberInfoStyle3Adapter;
import cn.calsaza.uikit.ui.mine.adapter.MineMemberTopSetBtnInfoAdapter;
import cn.calsaza.uikit.ui.widget.divider.VerticalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import config.HostConfig;

/**
 * View bound to ViewMineMemberCardStyle3Binding. The base class supplies context and calls
 * initData, initView and createBinding.
 */
public class MineMemberCardStyle3View extends BaseBindingView<ViewMineMemberCardStyle3Binding> {

    /**
     * Host activity used for login and page navigation. It stays null until setPossessActivity, so
     * every handler checks it before use.
     */
    private BaseActivity possessActivity;

    /***********************数据**********************/
    private MineMemberCenterCardResp cardResp;
    /**
     * Counter entries built once in initData. The same list is handed to each new number adapter
     * in bindCard.
     */
    private List<MineNumberOption> numberOptions;

    /**
     * Both adapters are recreated on every bindCard. Before the first bindCard, numberAdapter is
     * null and bindUserInfo skips passing it member info.
     */
    private MineMemberNumberInfoStyle3Adapter numberAdapter;
    private MineMemberTopSetBtnInfoAdapter settingAdapter;

    /**
     * Read once in initData from the stored app config. When true, bindUserInfo hides the brand
     * button entirely.
     */
    private boolean businessOff;

    public MineMemberCardStyle3View(@NonNull Context context) {
        super(context);
    }

    public MineMemberCardStyle3View(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MineMemberCardStyle3View(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Creates three counter entries, each showing "0" until the adapter gets member info. The
     * links depend on the login state at this moment: with user id 42 the follow link is host +
     * "/user/42/follow.html", and with no user id it is host + "/login.html".
     */
    @Override
    public void initData() {
        HostConfig hostConfig = HostConfig.getInstance();
        String host = hostConfig.getHost();
        String userId = UserSessionCache.getCurrentUserId(context);
        AppConfigModel model = AppPreferences.getAppConfig(context);
        businessOff = model != null && model.isTurnOffBusiness();

        numberOptions = new ArrayList<>();

        String fellowLink;
        if (TextUtils.isEmpty(userId)) {
            fellowLink = host + "/login.html";
        } else {
            fellowLink = host + "/user/" + userId + "/follow.html";
        }
        numberOptions.add(new MineNumberOption(8, "关注", "0", "follow", fellowLink));

        String fansLink;
        if (TextUtils.isEmpty(userId)) {
            fansLink = host + "/login.html";
        } else {
            fansLink = host + "/user/" + userId + "/fans.html";
        }
        numberOptions.add(new MineNumberOption(6, "粉丝", "0", "fans", fansLink));

        // This entry has an empty link, so it carries no page address to open.
        numberOptions.add(new MineNumberOption(9, "获赞", "0", "zan", ""));
    }

    @Override
    public void initView() {
        super.initView();

        // Shows the bundled default avatar, rounded at 64x64, until bindUserInfo loads the real
        // one.
        ImageLoader.loadRoundDrawable(context, DrawableUtils.getDrawable(context, DrawableRes2.defaultAvatar), 64, 64, 22, Color.WHITE, getBinding().ivAvatar);
        getBinding().rvSetting.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        // showLastDivider(false) draws dividers only between items, so none follows the last
        // setting button.
        VerticalDividerItemDecoration dividerItemDecoration = new VerticalDividerItemDecoration.Builder(context)
                .paint(PaintFactory.createColorResPaint(context, ColorRes2.dividerColor, 22))
                .showLastDivider(false)
                .build();
        getBinding().rvSetting.addItemDecoration(dividerItemDecoration);
        getBinding().tvLogin.setOnClickListener(this::onLoginClick);

        getBinding().rvNumber.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        // Same divider style as the settings row, built with 18 instead of 22 as the paint
        // argument.
        dividerItemDecoration = new VerticalDividerItemDecoration.Builder(context)
                .paint(PaintFactory.createColorResPaint(context, ColorRes2.dividerColor, 18))
                .showLastDivider(false)
                .build();
        getBinding().rvNumber.addItemDecoration(dividerItemDecoration);
    }

    @Override
    protected ViewMineMemberCardStyle3Binding createBinding() {
        // Inflating with attachToParent true adds the layout directly into this FrameLayout-based
        // view.
        return ViewMineMemberCardStyle3Binding.inflate(LayoutInflater.from(context), this, true);
    }

    /**
     * Call this before bindCard, since each VIP card view receives the activity only when bindCard
     * creates it. The top margin is 4/3 of the status bar height, so a 24 px bar gives 32 px.
     */
    public void setPossessActivity(BaseActivity possessActivity) {
        this.possessActivity = possessActivity;
        if (getBinding() != null) {
            ((ViewGroup.MarginLayoutParams) getBinding().topContainer.getLayoutParams()).topMargin = (int) (possessActivity.getStatusBarHeight() * 4F / 3F);
        }
    }

    private void onLoginClick(View view) {
        if (getBinding() == null) {
            return;
        }
        // Debounces repeated taps on the same view before starting login.
        if (CommonUtil.isFastClick(getBinding().tvLogin)) {
            return;
        }
        if (possessActivity != null) {
            possessActivity.login();
        }
    }

    /**
     * Avatar and profile-entry taps share the debounce-then-openProfile flow, each debouncing on
     * its own view.
     */
    private void onAvatarClick(View view) {
        if (getBinding() == null) {
            return;
        }
        if (CommonUtil.isFastClick(getBinding().ivAvatar)) {
            return;
        }
        openProfile();
    }

    private void onProfileEntryClick(View view) {
        if (getBinding() == null) {
            return;
        }
        if (CommonUtil.isFastClick(getBinding().profileEntry)) {
            return;
        }
        openProfile();
    }

    /**
     * Only the link is used; the type and position supplied by the adapter are ignored.
     */
    private void onNumberItemClick(int type, int position, String link) {
        if (possessActivity != null) {
            possessActivity.openLoadPage(link);
        }
    }

    private void onSettingItemClick(int type, int position, String link) {
        if (possessActivity != null) {
            possessActivity.openLoadPage(link);
        }
    }

    /**
     * Receives the button chosen in bindBrandButton, so it opens either the business or the
     * sub-store link.
     */
    private void onBrandButtonClick(MineMemberCenterCardResp.BtnInfo zhuGuanInfo, View view) {
        if (getBinding() == null) {
            return;
        }
        if (CommonUtil.isFastClick(getBinding().brandBtnLayout)) {
            return;
        }

        if (possessActivity != null) {
            possessActivity.openLoadPage(zhuGuanInfo.getLink());
        }
    }

    /**
     * A logged-in user gets the card's avatar link if present. Otherwise the link is built from
     * the config's user index, or host + "/u" when there is no config, giving host +
     * "/u/profile.html". A logged-out user is sent to login instead.
     */
    private void openProfile() {
        if (!TextUtils.isEmpty(UserSessionCache.getCurrentUserId(context))) {
            AppConfigModel model = AppPreferences.getAppConfig(context);
            String userIndex = model == null ? HostConfig.getInstance().getHost() + "/u" : model.getUserIndex();
            String profile;
            if (cardResp == null) {
                profile = userIndex + "/profile.html";
            } else if (TextUtils.isEmpty(cardResp.getAvatarLink())) {
                profile = userIndex + "/profile.html";
            } else {
                profile = cardResp.getAvatarLink();
            }
            if (possessActivity != null) {
                possessActivity.openLoadPage(profile);
            }
        } else {
            if (possessActivity != null) {
                possessActivity.login();
            }
        }
    }

    /**
     * Does nothing before the binding exists. A null info object or an empty session user id shows
     * the login prompt, the default avatar and an empty nickname. Otherwise it shows the level
     * tag, the avatar and the nickname. Click listeners are attached on every call.
     */
    public void bindUserInfo(MemberBasicInfoResp headUserInfo) {
        if (getBinding() == null) {
            return;
        }

        if (numberAdapter != null) {
            numberAdapter.setMemberInfo(headUserInfo);
        }

        if (headUserInfo == null || TextUtils.isEmpty(UserSessionCache.getCurrentUserId(context))) {
            getBinding().userInfoLayout.setVisibility(View.GONE);
            getBinding().tvLogin.setVisibility(View.VISIBLE);

            ImageLoader.loadRoundImage(context, "", 64, 64, 22, DrawableRes2.defaultAvatar, getBinding().ivAvatar);
            getBinding().tvNickname.setText("");
        } else {
            getBinding().tvLogin.setVisibility(View.GONE);
            getBinding().userInfoLayout.setVisibility(View.VISIBLE);

            getBinding().levelView.bindVipTag(headUserInfo.getLevel(), headUserInfo.getLevelName(), headUserInfo.getLevelIcon());

            ImageLoader.loadRoundImage(context, headUserInfo.getAvatar(), 64, 64, 22, DrawableRes2.defaultAvatar, getBinding().ivAvatar);
            getBinding().tvNickname.setText(headUserInfo.getNickname());
        }
        getBinding().ivAvatar.setOnClickListener(this::onAvatarClick);
        getBinding().profileEntry.setOnClickListener(this::onProfileEntryClick);

        // Staff users (member 1) get the card's sub-store button; everyone else gets its business
        // button.
        int member = 0;
        if (headUserInfo != null && headUserInfo.isStaff()) {
            member = 1;
        }

        MineMemberCenterCardResp.BtnInfo zhuGuanInfo = cardResp == null ? null : cardResp.getBusinessBtn();
        MineMemberCenterCardResp.BtnInfo admingInfo = cardResp == null ? null : cardResp.getSubStoreBtn();

        if (businessOff) {
            getBinding().brandBtnLayout.setVisibility(View.GONE);
        } else {
            // The check-in style info from the card supplies the brand button's text color,
            // background and alpha.
            bindBrandButton(member == 0 ? zhuGuanInfo : admingInfo, cardResp.getCheckInBtnInfo());

            if (member == 0) {
                getBinding().brandBtnLayout.setVisibility(View.VISIBLE);
            } else {
                // For staff, visibility then follows the card's isShowBrand flag.
                int visibility = cardResp.isShowBrand() ? View.VISIBLE : View.GONE;
                getBinding().brandBtnLayout.setVisibility(visibility);
            }
        }

        // Only the VIP view created by the latest bindCard for its theme, or one created earlier,
        // is non-null here.
        if (vipStyle1View != null) {
            vipStyle1View.bindMemberInfo(cardResp, headUserInfo);
        }
        if (vipStyle2View != null) {
            vipStyle2View.bindMemberInfo(cardResp, headUserInfo);
        }
        if (vipStyle3View != null) {
            vipStyle3View.bindMemberInfo(cardResp, headUserInfo);
        }
    }

    /**
     * A null button hides the layout. An empty or missing text color leaves the previous color
     * unchanged. An empty background color makes the gradient transparent. The alpha defaults to
     * 1.0 when no style is given.
     */
    private void bindBrandButton(MineMemberCenterCardResp.BtnInfo brandButton, MineMemberCenterCardResp.CheckInBtnInfo brandStyle) {
        if (brandButton == null) {
            getBinding().brandBtnLayout.setVisibility(View.GONE);
        } else {
            ImageLoader.loadCornerImage(context, brandButton.getIcon(), 20, 20, 0, RoundedCornersTransformation.CornerType.ALL, 20, Color.WHITE, getBinding().ivBrandIcon);
            getBinding().tvBrand.setText(brandButton.getText());

            String textColor = brandStyle == null ? "" : brandStyle.getTextColor();
            String bgColor = brandStyle == null ? "" : brandStyle.getBgColor();
            float arrowAlpha = brandStyle == null ? 1.0F : brandStyle.getArrowAlpha();

            if (!TextUtils.isEmpty(textColor)) {
                getBinding().tvBrand.setTextColor(Color.parseColor(textColor));
            }
            if (!TextUtils.isEmpty(bgColor)) {
                // The background comes from DrawableUtils.getAlphaColor, which is given the
                // style's arrow alpha and the background color string.
                getBinding().brandBtnLayout.setGradientColor(DrawableUtils.getAlphaColor(arrowAlpha, bgColor), 0, GradientDrawable.Orientation.LEFT_RIGHT);
            } else {
                getBinding().brandBtnLayout.setGradientColor(Color.TRANSPARENT, 0, GradientDrawable.Orientation.LEFT_RIGHT);
            }
            // The lambda captures this button, so each rebind replaces the click target.
            getBinding().brandBtnLayout.setOnClickListener(view -> onBrandButtonClick(brandButton, view));
        }
    }

    /**
     * These fields hold the VIP card views created in bindCard. bindUserInfo forwards data only to
     * the non-null ones, and pauseVipCard and resumeVipCard use the style-1 view.
     */
    private MineVipStyle1CardView vipStyle1View;
    private MineVipStyle2CardView vipStyle2View;
    private MineVipStyle3CardView vipStyle3View;

    /**
     * Ignored when the binding or the card is null; otherwise the card is kept for later
     * bindUserInfo and openProfile calls. Review mode or the card's hide flag hides the VIP
     * container.
     */
    public void bindCard(MineMemberCenterCardResp cardResp, List<MineFinanceOption> options) {
        if (getBinding() == null) {
            return;
        }
        if (cardResp == null) {
            return;
        }
        this.cardResp = cardResp;

        AppConfigModel businessConfig = AppPreferences.getAppConfig(context);
        boolean review = businessConfig != null && businessConfig.isReview();
        if (!review && !cardResp.isHideVipCard()) {
            getBinding().vipCardContainer.setVisibility(View.VISIBLE);
        } else {
            getBinding().vipCardContainer.setVisibility(View.GONE);
        }

        MineMemberCenterCardResp.CardStyle cardStyle = cardResp.getCardStyle();

        ViewGroup.MarginLayoutParams headContainerMp = (ViewGroup.MarginLayoutParams) getBinding().headContainer.getLayoutParams();
        // Margins are converted from dp and become 0 when the card has no style. The bottom
        // container gets only top and left margins.
        headContainerMp.leftMargin = DensityUtil.dp2px(context, cardStyle == null ? 0F : cardStyle.getHorizontalMargin());
        headContainerMp.rightMargin = DensityUtil.dp2px(context, cardStyle == null ? 0F : cardStyle.getHorizontalMargin());

        ViewGroup.MarginLayoutParams vipCardMp = (ViewGroup.MarginLayoutParams) getBinding().vipCardContainer.getLayoutParams();
        vipCardMp.topMargin = DensityUtil.dp2px(context, cardStyle == null ? 0F : cardStyle.getMarginTop());
        vipCardMp.leftMargin = DensityUtil.dp2px(context, cardStyle == null ? 0F : cardStyle.getHorizontalMargin());
        vipCardMp.rightMargin = DensityUtil.dp2px(context, cardStyle == null ? 0F : cardStyle.getHorizontalMargin());

        ViewGroup.MarginLayoutParams bottomMp = (ViewGroup.MarginLayoutParams) getBinding().bottomContainer.getLayoutParams();
        bottomMp.topMargin = DensityUtil.dp2px(context, cardStyle == null ? 0F : cardStyle.getMarginTop());
        bottomMp.leftMargin = DensityUtil.dp2px(context, cardStyle == null ? 0F : cardStyle.getHorizontalMargin());

        // The light theme uses a resource color for the nickname and white for the login text,
        // otherwise both are opaque black. The same flag is passed to both adapters.
        boolean themeLight = cardResp.isThemeLight();
        if (themeLight) {
            getBinding().tvNickname.setTextColor(DrawableUtils.getColor(context, ColorRes2.lightThemeText));
            getBinding().tvLogin.setTextColor(Color.WHITE);
        } else {
            getBinding().tvNickname.setTextColor(Color.parseColor("#ff000000"));
            getBinding().tvLogin.setTextColor(Color.parseColor("#ff000000"));
        }

        numberAdapter = new MineMemberNumberInfoStyle3Adapter(context, themeLight);
        getBinding().rvNumber.setAdapter(numberAdapter);
        numberAdapter.setItemClickListener(this::onNumberItemClick);
        numberAdapter.setNumberOptions(numberOptions);

        settingAdapter = new MineMemberTopSetBtnInfoAdapter(context, cardResp.isShowLargeSetBtn(), themeLight);
        getBinding().rvSetting.setAdapter(settingAdapter);
        settingAdapter.setItemClickListener(this::onSettingItemClick);
        // The list is passed to the adapter in both branches; a null or empty list only hides the
        // row.
        if (cardResp.getSettingBtnList() == null || cardResp.getSettingBtnList().isEmpty()) {
            settingAdapter.setBtnInfos(cardResp.getSettingBtnList());
            getBinding().rvSetting.setVisibility(View.GONE);
        } else {
            settingAdapter.setBtnInfos(cardResp.getSettingBtnList());
            getBinding().rvSetting.setVisibility(View.VISIBLE);
        }

        // Clears any card view from a previous bind before the new one is added.
        getBinding().vipCardContainer.removeAllViews();
        getBinding().vipCardContainer.removeAllViewsInLayout();

        MineMemberCenterCardResp.VipCardInfo cardInfo = cardResp.getVipCardInfo();
        // With no VIP info the theme is 1. Any value other than 2 or 3 also reaches case 1 through
        // the default label.
        int theme = cardInfo == null ? 1 : cardInfo.getTheme();

        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        switch (theme) {
            default:
            case 1:
                vipStyle1View = new MineVipStyle1CardView(context);
                vipStyle1View.setPossessActivity(possessActivity);
                getBinding().vipCardContainer.addView(vipStyle1View, frameLayoutParams);
                vipStyle1View.renderCard(cardResp);
                break;
            case 2:
                vipStyle2View = new MineVipStyle2CardView(context);
                vipStyle2View.setPossessActivity(possessActivity);
                getBinding().vipCardContainer.addView(vipStyle2View, frameLayoutParams);
                vipStyle2View.renderCard(cardResp);
                break;
            case 3:
                vipStyle3View = new MineVipStyle3CardView(context);
                vipStyle3View.setPossessActivity(possessActivity);
                getBinding().vipCardContainer.addView(vipStyle3View, frameLayoutParams);
                // Only the style-3 card gets the finance options, through its own bindCard; the
                // other two use renderCard.
                vipStyle3View.bindCard(cardResp, options);
                break;
        }
    }

    /**
     * Only the style-1 card responds. Pausing and resuming both call its refreshHints.
     */
    public void pauseVipCard() {
        if (vipStyle1View != null) {
            vipStyle1View.refreshHints();
        }
    }

    public void resumeVipCard() {
        if (vipStyle1View != null) {
            vipStyle1View.refreshHints();
        }
    }
}
