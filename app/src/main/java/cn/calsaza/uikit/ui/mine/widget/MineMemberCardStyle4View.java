/*
 * Builds the header card of the "mine" page: a login prompt or avatar and nickname, a row of count
 * buttons, a horizontal row of setting buttons, an optional check-in or arrow action, a business
 * or sub-store button, and a frame that holds one of three VIP card sub-views. init creates the
 * three default count options, with links built from the host base URL and the current user id.
 * bindCard stores the card response, applies margins and theme colours, creates both adapters and
 * replaces the VIP sub-view. bindMemberInfo reads the stored response and the count adapter, so it
 * should follow bindCard; it fills the user fields and passes member data on to the adapter and to
 * each VIP sub-view created so far. Clicks open links through the activity given to
 * setPossessActivity and do nothing while that activity is null.
 */
package cn.calsaza.uikit.ui.mine.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.calsaza.business.model.AppConfigModel;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.MemberBasicInfoResp;
import cn.calsaza.nativeui.server.resp.MineFinanceOption;
import cn.calsaza.nativeui.server.resp.MineMemberCenterCardResp;
import cn.calsaza.nativeui.server.resp.MineNumberOption;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.base.BaseBindingView;
import cn.calsaza.uikit.databinding.ViewMineMemberCardStyle4Binding;
import cn.calsaza.uikit.ui.mine.adapter.MineMemberNumberInfoStyle4Adapter;
import cn.calsaza.uikit.ui.mine.adapter.MineMemberTopSetBtnInfoAdapter;
import cn.calsaza.uikit.ui.widget.divider.VerticalDividerItemDecoration;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import config.HostConfig;

import app.res.dimens.ColorRes2;
import app.res.dimens.DrawableRes2;

import app.common.ImageLoader;
import app.common.PaintFactory;
import app.common.DrawableUtils;
import app.common.UserSessionCache;
import app.common.AppPreferences;
import app.common.DensityUtil;

public class MineMemberCardStyle4View extends BaseBindingView<ViewMineMemberCardStyle4Binding> {

    /**
     * Last non-null response passed to bindCard; bindMemberInfo reads it for the theme, buttons
     * and brand flag, and openProfile reads it for the avatar link. It stays null until bindCard
     * receives a response.
     */
    private MineMemberCenterCardResp cardResp;

    /**
     * Follow, fans and likes options built in init; each bindCard hands this same list to a new
     * count adapter.
     */
    private List<MineNumberOption> numberOptions;

    // 当前个人中心VIP会员卡的样式一逻辑代码
    private MineVipStyle1CardView vipStyle1CardView;
    // 当前个人中心VIP会员卡的样式二逻辑代码
    private MineVipStyle2CardView vipStyle2CardView;

    // 当前个人中心VIP会员卡的样式三逻辑代码
    private MineVipStyle3CardView vipStyle3CardView;

    // 小号数量配置按钮绑定适配器
    private MineMemberNumberInfoStyle4Adapter numberInfoAdapter;

    // 顶部配置按钮绑定适配器
    private MineMemberTopSetBtnInfoAdapter topSetBtnAdapter;

    // 当前界面关联的Activity
    private BaseActivity activity;

    public MineMemberCardStyle4View(@NonNull Context context) {
        super(context);
    }

    public MineMemberCardStyle4View(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MineMemberCardStyle4View(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Stores the activity that every click and login call goes through. If the binding already
     * exists, the header's top margin becomes four thirds of the status bar height.
     */
    public void setPossessActivity(BaseActivity activity) {
        this.activity = activity;
        if (getBinding() != null) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getBinding().layoutHeader.getLayoutParams();
            // The cast truncates, so a 25 px status bar gives 33.33 and then 33 px. The params are
            // changed in place and no new layout is requested here.
            layoutParams.topMargin = (int) (activity.getStatusBarHeight() * 4f / 3f);
        }
    }

    @Override
    protected ViewMineMemberCardStyle4Binding createBinding() {
        // Passing true attaches the inflated layout to this view, so the binding root becomes a
        // child of it.
        return ViewMineMemberCardStyle4Binding.inflate(LayoutInflater.from(context), this, true);
    }

    @Override
    public void setupRecyclerViews() {
        super.setupRecyclerViews();
        Context context = this.context;
        // Loads the default avatar before any member data arrives, so the avatar slot is not empty
        // while the user is logged out.
        ImageLoader.loadDrawable(context, DrawableUtils.getDrawable(context, DrawableRes2.defaultAvatar), 64, 64, 22, Color.WHITE, getBinding().ivAvatar);

        // Lays out the setting buttons horizontally. showLastDivider(false) draws dividers only
        // between items, so n buttons get n-1 dividers.
        getBinding().rvTopSetBtn.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        VerticalDividerItemDecoration itemDecoration = new VerticalDividerItemDecoration.Builder(context)
                .paint(PaintFactory.createColorResPaint(context,
                        ColorRes2.divider, 22))
                .showLastDivider(false)
                .build();
        getBinding().rvTopSetBtn.addItemDecoration(itemDecoration);
        // The login label is wired once here, while the avatar, name, check-in, arrow and
        // top-button listeners are set again on each bind.
        getBinding().tvLogin.setOnClickListener(this::onLoginClick);

        // The count row uses the same horizontal layout and divider setup as the setting row, but
        // its divider paint is built with 12 instead of 22.
        getBinding().rvNumberInfo.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        VerticalDividerItemDecoration itemDecoration2 = new VerticalDividerItemDecoration.Builder(context)
                .paint(PaintFactory.createColorResPaint(context,
                        ColorRes2.divider, 12))
                .showLastDivider(false)
                .build();
        getBinding().rvNumberInfo.addItemDecoration(itemDecoration2);
    }

    /**
     * Needs the binding, then drops rapid repeat taps on the login label before asking the
     * activity to log in.
     */
    private void onLoginClick(View view) {
        if (getBinding() == null) {
            return;
        }
        if (CommonUtil.isFastClick(getBinding().tvLogin)) {
            return;
        }
        if (activity != null) {
            activity.login();
        }
    }

    /**
     * Avatar, name and arrow taps each pass a fast-click check keyed on their own view and then
     * share openProfile.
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

    private void onNameClick(View view) {
        if (getBinding() == null) {
            return;
        }
        if (CommonUtil.isFastClick(getBinding().layoutName)) {
            return;
        }
        openProfile();
    }

    /**
     * Only the link from the adapter callback is used. The likes option carries an empty link, and
     * that is still passed to the activity as it is.
     */
    private void onNumberClick(int type, int position, String link) {
        if (activity != null) {
            activity.openLoadPage(link);
        }
    }

    /**
     * Same routing as the count row: each setting button opens its own link.
     */
    private void onSettingClick(int type, int position, String link) {
        if (activity != null) {
            activity.openLoadPage(link);
        }
    }

    /**
     * btnInfo is the object captured by the listener in bindCard, so a tap opens the link from the
     * last bind that set the listener.
     */
    private void onCheckInClick(MineMemberCenterCardResp.CheckInBtnInfo btnInfo, View view) {
        if (getBinding() == null) {
            return;
        }
        if (CommonUtil.isFastClick(getBinding().layoutCheckIn)) {
            return;
        }
        if (activity != null) {
            activity.openLoadPage(btnInfo.getLink());
        }
    }

    private void onArrowClick(View view) {
        if (getBinding() == null) {
            return;
        }
        if (CommonUtil.isFastClick(getBinding().ivArrow)) {
            return;
        }
        openProfile();
    }

    /**
     * btnInfo is captured in bindTopBtn, so it is the staff sub-store button or the business
     * button chosen in bindMemberInfo.
     */
    private void onTopBtnClick(MineMemberCenterCardResp.BtnInfo btnInfo, View view) {
        if (getBinding() == null) {
            return;
        }
        if (CommonUtil.isFastClick(getBinding().layoutTopBtn)) {
            return;
        }
        if (activity != null) {
            activity.openLoadPage(btnInfo.getLink());
        }
    }

    /**
     * An empty user id sends the user to login. Otherwise the card's avatar link is used when it
     * is non-empty. If it is empty, the link falls back to the config's user index plus
     * "/profile.html", or to the base URL plus "/u/profile.html" when no config is stored.
     */
    private void openProfile() {
        if (TextUtils.isEmpty(UserSessionCache.getCurrentUserId(context))) {
            if (activity != null) {
                activity.login();
            }
        } else {
            AppConfigModel appConfig = AppPreferences.getAppConfig(context);
            String defaultProfilePageUrl = (appConfig == null ?
                    HostConfig.getInstance().getBaseUrl() + "/u" : appConfig.getUserIndex()) + "/profile.html";
            String link = TextUtils.isEmpty(cardResp.getAvatarLink()) ?
                    defaultProfilePageUrl : cardResp.getAvatarLink();
            if (activity != null) {
                activity.openLoadPage(link);
            }
        }
    }

    /**
     * Forwards to refreshHints on the style-one card and does nothing when no style-one card has
     * been created.
     */
    public void refreshStyle1Card() {
        if (vipStyle1CardView != null) {
            vipStyle1CardView.refreshHints();
        }
    }

    /**
     * Behaves exactly like refreshStyle1Card and calls the same refreshHints.
     */
    public void reloadStyle1Card() {
        if (vipStyle1CardView != null) {
            vipStyle1CardView.refreshHints();
        }
    }

    @Override
    public void init() {
        // The base URL and user id are read once here, so the count links keep the login state
        // seen at this call until init runs again.
        String topURL = HostConfig.getInstance().getBaseUrl();
        String userId = UserSessionCache.getCurrentUserId(context);
        AppConfigModel appConfig = AppPreferences.getAppConfig(context);
        // 是否关闭了商家入驻,默认开启
        turnOffBusiness = appConfig != null && appConfig.isTurnOffBusiness();

        numberOptions = new ArrayList<>();
        // 关注数
        String followURL = TextUtils.isEmpty(userId) ? topURL + "/login.html" : topURL + "/user/" + userId + "/follow.html";
        // Every count starts as the text "0". The real numbers come through the adapter's member
        // info in bindMemberInfo.
        numberOptions.add(new MineNumberOption(8, "关注", "0", "follow", followURL));
        // 粉丝数
        String fansURL = TextUtils.isEmpty(userId) ? topURL + "/login.html" : topURL + "/user/" + userId + "/fans.html";
        numberOptions.add(new MineNumberOption(6, "粉丝", "0", "fans", fansURL));
        // 点赞数
        numberOptions.add(new MineNumberOption(9, "获赞", "0", "zan", ""));
    }

    public void bindMemberInfo(@Nullable MemberBasicInfoResp memberResp) {
        if (getBinding() == null) {
            return;
        }
        // The member response goes to the count adapter before any other check, even when it is
        // null.
        if (numberInfoAdapter != null) {
            numberInfoAdapter.setMemberInfo(memberResp);
        }
        // A null response or an empty user id both count as logged out, so a response kept after
        // logout still shows the login prompt.
        if (memberResp == null || TextUtils.isEmpty(UserSessionCache.getCurrentUserId(context))) {
            // 当前用户未登录
            getBinding().layoutUserInfo.setVisibility(View.GONE);
            getBinding().tvLogin.setVisibility(View.VISIBLE);
            getBinding().layoutCheckIn.setVisibility(View.GONE);
            // The empty URL makes the loader fall back to the default avatar placeholder.
            ImageLoader.loadImageWithPlaceholder(context, "", 64, 64, 22, DrawableRes2.defaultAvatar, getBinding().ivAvatar);
            getBinding().tvNickname.setText("");
        } else {
            getBinding().tvLogin.setVisibility(View.GONE);
            getBinding().layoutUserInfo.setVisibility(View.VISIBLE);
            ImageLoader.loadImageWithPlaceholder(context, memberResp.getAvatar(), 64, 64, 22, DrawableRes2.defaultAvatar, getBinding().ivAvatar);
            getBinding().tvNickname.setText(memberResp.getNickname());
        }
        // Reset on every call. openProfile then decides at tap time between login and the profile
        // page.
        getBinding().ivAvatar.setOnClickListener(this::onAvatarClick);
        getBinding().layoutName.setOnClickListener(this::onNameClick);
        // 判断当前是否为浅色系主题
        boolean isLightTheme = cardResp != null && cardResp.isThemeLight();
        // 当前用户是否为员工账号
        boolean isStaff = memberResp != null && memberResp.isStaff();
        // Without a stored card response both buttons are null, so bindTopBtn hides the top
        // layout.
        MineMemberCenterCardResp.BtnInfo businessBtn = cardResp == null ? null : cardResp.getBusinessBtn();
        MineMemberCenterCardResp.BtnInfo subStoreBtn = cardResp == null ? null : cardResp.getSubStoreBtn();
        if (turnOffBusiness) {
            // 如果是关闭了商家入驻显示则隐藏
            getBinding().layoutTopBtn.setVisibility(View.GONE);
        } else {
            // Staff accounts get the sub-store button and everyone else gets the business button.
            // The visibility set right after this call overrides the one bindTopBtn chose.
            bindTopBtn(isStaff ? subStoreBtn : businessBtn, isLightTheme);
            if (isStaff) {
                // Staff see the button only when the card response enables the brand flag. For
                // example, staff with isShowBrand false end up GONE even if a sub-store button
                // exists.
                getBinding().layoutTopBtn.setVisibility((cardResp == null || !cardResp.isShowBrand()) ? View.GONE : View.VISIBLE);
            } else {
                // 普通用户，无论是否登录都显示
                getBinding().layoutTopBtn.setVisibility(View.VISIBLE);
            }
        }
        // Each style sub-view field that has ever been created receives the same card and member
        // data.
        if (vipStyle1CardView != null) {
            vipStyle1CardView.bindMemberInfo(cardResp, memberResp);
        }
        if (vipStyle2CardView != null) {
            vipStyle2CardView.bindMemberInfo(cardResp, memberResp);
        }
        if (vipStyle3CardView != null) {
            vipStyle3CardView.bindMemberInfo(cardResp, memberResp);
        }
    }

    /**
     * 是否关闭了商家入驻,默认开启
     */
    private boolean turnOffBusiness;

    public void bindCard(MineMemberCenterCardResp cardResp, List<MineFinanceOption> financeOptions) {
        if (getBinding() == null) {
            return;
        }
        // A null response returns early, so the previous card, adapters and VIP sub-view stay in
        // place.
        if (cardResp == null) {
            return;
        }
        this.cardResp = cardResp;
        // 审核中或配置了隐藏VIP卡片时隐藏会员卡
        boolean isHideCard = cardResp.isHideVipCard();
        AppConfigModel appConfig = AppPreferences.getAppConfig(context);
        // The VIP frame is hidden when the stored app config reports review mode or when the
        // response asks to hide the card. Either one is enough.
        boolean shouldHide = (appConfig != null && appConfig.isReview()) || isHideCard;
        if (shouldHide) {
            getBinding().layoutVipCard.setVisibility(View.GONE);
        } else {
            getBinding().layoutVipCard.setVisibility(View.VISIBLE);
        }
        // The card style's horizontal margin is read in dp and converted to px, then applied to
        // both sides of the header. For example, 12 dp at density 2 gives 24 px. A missing style
        // gives 0.
        ViewGroup.MarginLayoutParams businessBtnParams = (ViewGroup.MarginLayoutParams) getBinding().layoutHeader.getLayoutParams();
        businessBtnParams.leftMargin = DensityUtil.dpToPx(context, cardResp.getCardStyle() == null ?
                0 : cardResp.getCardStyle().getHorizontalMargin());
        businessBtnParams.rightMargin = DensityUtil.dpToPx(context, cardResp.getCardStyle() == null ?
                0 : cardResp.getCardStyle().getHorizontalMargin());
        ViewGroup.MarginLayoutParams cardParams = (ViewGroup.MarginLayoutParams) getBinding().layoutVipCard.getLayoutParams();
        // The VIP frame's top margin comes from the style's marginTop, and is 0 when there is no
        // style.
        cardParams.topMargin = DensityUtil.dpToPx(context, cardResp.getCardStyle() == null ?
                0 : cardResp.getCardStyle().getMarginTop());
        // 判断当前是否为浅色系主题
        boolean isLightTheme = cardResp.isThemeLight();
        // A light theme uses the light text colour and white for the login label. Otherwise fixed
        // literal colours are applied.
        if (isLightTheme) {
            getBinding().tvTopBtn.setTextColor(DrawableUtils.getColor(this.context, ColorRes2.lightText));
            getBinding().tvNickname.setTextColor(DrawableUtils.getColor(this.context, ColorRes2.lightText));
            getBinding().tvLogin.setTextColor(Color.WHITE);
        } else {
            getBinding().tvTopBtn.setTextColor(Color.parseColor("#ff192233"));
            getBinding().tvNickname.setTextColor(Color.parseColor("#ff000000"));
            getBinding().tvLogin.setTextColor(Color.parseColor("#ff000000"));
        }
        // 数量配置按钮适配器
        numberInfoAdapter = new MineMemberNumberInfoStyle4Adapter(this.context, isLightTheme); // 粉丝、关注等等按钮
        // A new count adapter is created on every bindCard with the current theme flag. It is
        // attached, given its click listener, and then filled with the options from init.
        getBinding().rvNumberInfo.setAdapter(numberInfoAdapter);
        numberInfoAdapter.setOnItemClickListener(this::onNumberClick);
        numberInfoAdapter.setNumberOptions(numberOptions);

        // 顶部配置按钮
        topSetBtnAdapter = new MineMemberTopSetBtnInfoAdapter(this.context, cardResp.isShowLargeSetBtn(), isLightTheme); // 设置等等按钮
        // The setting adapter likewise is rebuilt each time with the large-button flag and the
        // theme.
        getBinding().rvTopSetBtn.setAdapter(topSetBtnAdapter);
        topSetBtnAdapter.setItemClickListener(this::onSettingClick);
        // Both branches hand the adapter the same list, even when it is null or empty. The only
        // difference is whether the row is shown.
        if (cardResp.getSettingBtnList() == null || cardResp.getSettingBtnList().isEmpty()) {
            // 顶部配置按钮
            topSetBtnAdapter.setBtnInfos(cardResp.getSettingBtnList());
            getBinding().rvTopSetBtn.setVisibility(View.GONE);
        } else {
            // 顶部配置按钮
            topSetBtnAdapter.setBtnInfos(cardResp.getSettingBtnList());
            getBinding().rvTopSetBtn.setVisibility(View.VISIBLE);
        }

        // 签到按钮/我的按钮
        MineMemberCenterCardResp.CheckInBtnInfo btnInfo = cardResp.getCheckInBtnInfo();
        // 用户已登录
        boolean isUserLogined = !TextUtils.isEmpty(UserSessionCache.getCurrentUserId(context));
        // The right action area appears only when the user is logged in and the response has
        // check-in data. isShow then picks the check-in pill over the arrow.
        if (btnInfo != null && isUserLogined) {
            getBinding().layoutRightAction.setVisibility(View.VISIBLE);
            if (btnInfo.isShow()) {
                // 签到按钮
                getBinding().layoutCheckIn.setVisibility(View.VISIBLE);
                getBinding().ivArrow.setVisibility(View.GONE);
                getBinding().layoutCheckIn.setOnClickListener(v -> onCheckInClick(btnInfo, v));
                getBinding().tvCheckIn.setText(btnInfo.getText());
                String color = btnInfo.getTextColor();
                if (!TextUtils.isEmpty(color)) {
                    // The colour string is parsed with Color.parseColor, which throws
                    // IllegalArgumentException for text it cannot parse.
                    getBinding().tvCheckIn.setTextColor(Color.parseColor(color));
                }
                String iconURL = btnInfo.getIcon();
                if (!TextUtils.isEmpty(iconURL)) {
                    ImageLoader.loadRoundedImageWithStroke(context, btnInfo.getIcon(), 0, RoundedCornersTransformation.CornerType.ALL, 20, Color.WHITE, getBinding().ivCheckInIcon);
                }
                // The icon view is hidden when the icon URL is empty, so no stale image remains
                // visible.
                getBinding().ivCheckInIcon.setVisibility(TextUtils.isEmpty(iconURL) ? View.GONE : View.VISIBLE);
                // 设置背景色及透明度
                String startColor = btnInfo.getBgColor();
                float bgAlpha = btnInfo.getBgAlpha();
                if (!TextUtils.isEmpty(startColor)) {
                    // The background alpha and colour are combined into one ARGB value for the
                    // pill, and the pill keeps its previous background when no colour is given.
                    int alphaColor = DrawableUtils.getAlphaColor(bgAlpha, startColor);
                    getBinding().layoutCheckIn.setBackground(DrawableUtils.createGradientDrawable(context, alphaColor, 0, Color.TRANSPARENT, 15));
                }
            } else {
                getBinding().ivArrow.setVisibility(View.VISIBLE);
                getBinding().layoutCheckIn.setVisibility(View.GONE);
                // 我的按钮
                getBinding().ivArrow.setOnClickListener(this::onArrowClick);
                String color = btnInfo.getArrowColor();
                float alpha = btnInfo.getArrowAlpha();
                if (!TextUtils.isEmpty(color)) {
                    // The alpha fraction is scaled to 0–255 and truncated, so 0.5 gives 127.
                    getBinding().ivArrow.setImageDrawable(DrawableUtils.applyColorFilterWithAlpha(DrawableUtils.getDrawable(context, DrawableRes2.arrow),
                            (int) (255 * alpha), Color.parseColor(color)));
                } else {
                    // Without an arrow colour the plain arrow drawable is loaded with a null tint.
                    getBinding().ivArrow.setImageDrawable(DrawableUtils.loadTintedDrawable(context, DrawableRes2.arrow, null));
                }
            }
        } else {
            getBinding().layoutRightAction.setVisibility(View.GONE);
        }
        // The previous VIP sub-view is removed before a new one is added, so the frame holds only
        // the card for the current theme.
        getBinding().layoutVipCard.removeAllViews();
        getBinding().layoutVipCard.removeAllViewsInLayout();
        // VIP会员卡样式，1：样式一，2：样式二，3：样式三
        MineMemberCenterCardResp.VipCardInfo vipCardInfo = cardResp.getVipCardInfo();
        // A missing VIP info object means theme 1.
        int theme = vipCardInfo == null ? 1 : vipCardInfo.getTheme();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        switch (theme) {
            // default shares case 1's code, so any theme value other than 2 or 3 renders the
            // style-one card.
            default:
            case 1:
                vipStyle1CardView = new MineVipStyle1CardView(context);
                vipStyle1CardView.setPossessActivity(activity);
                getBinding().layoutVipCard.addView(vipStyle1CardView, layoutParams);
                vipStyle1CardView.renderCard(cardResp);
                break;
            case 2:
                vipStyle2CardView = new MineVipStyle2CardView(context);
                vipStyle2CardView.setPossessActivity(activity);
                getBinding().layoutVipCard.addView(vipStyle2CardView, layoutParams);
                vipStyle2CardView.renderCard(cardResp);
                break;
            case 3:
                vipStyle3CardView = new MineVipStyle3CardView(context);
                vipStyle3CardView.setPossessActivity(activity);
                getBinding().layoutVipCard.addView(vipStyle3CardView, layoutParams);
                // Only the style-three card receives the finance options. Styles one and two
                // render from the response alone.
                vipStyle3CardView.bindCard(cardResp, financeOptions);
                break;
        }

    }

    /**
     * 商家入驻/分店按钮
     */
    private void bindTopBtn(@Nullable MineMemberCenterCardResp.BtnInfo btnInfo, boolean isLightTheme) {
        // A null button hides the top layout. A light theme loads the icon with Glide at 20 dp
        // square and tints it white. Otherwise the rounded-corner loader is used without tinting.
        if (btnInfo == null) {
            getBinding().layoutTopBtn.setVisibility(View.GONE);
        } else {
            getBinding().layoutTopBtn.setVisibility(View.VISIBLE);
            if (isLightTheme) {
                Glide.with(context).load(btnInfo.getIcon())
                        .override(DensityUtil.dpToPx(context, 20),
                                DensityUtil.dpToPx(context, 20))
                        .fitCenter()
                        .addListener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onResourceReady(Drawable resource, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                                // The white filter is applied to the loaded drawable. Returning
                                // false leaves Glide to put that same drawable into the target
                                // view.
                                DrawableUtils.applyColorFilter(resource, Color.WHITE);
                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                                return false;
                            }
                        })
                        .into(getBinding().ivTopBtnIcon);
            } else {
                ImageLoader.loadRoundedCorners(context, btnInfo.getIcon(), 20, 20,
                        0, RoundedCornersTransformation.CornerType.ALL,
                        20, Color.WHITE, getBinding().ivTopBtnIcon);
            }
            getBinding().tvTopBtn.setText(btnInfo.getText());
            // The listener captures this btnInfo, so a later bind replaces it along with the text
            // and icon.
            getBinding().layoutTopBtn.setOnClickListener((v) -> onTopBtnClick(btnInfo, v));
        }
    }
}
