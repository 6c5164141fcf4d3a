/*
 * Renders the member card at the top of the mine page. bindCard takes the card response, keeps it
 * in cardResp and applies margins, text colours, setting buttons and the check-in entry. It then
 * fills the VIP card container with one of three VIP card views, chosen by the response's theme.
 * bindMemberInfo, bindNumberOptions and openProfilePage read the stored response, so bindCard
 * should run before them. bindMemberInfo also passes member data to whichever VIP card views
 * exist. Taps go through the activity given to setPossessActivity, which either asks the user to
 * log in or opens a link with openLoadPage.
 */
package cn.calsaza.uikit.ui.mine.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.common.AppPreferences;
import app.common.DensityUtil;
import app.common.DrawableUtils;
import app.common.ImageLoader;
import app.common.PaintFactory;
import app.common.UserSessionCache;
import app.res.dimens.ColorRes2;
import app.res.dimens.DrawableRes2;

import cn.calsaza.business.model.AppConfigModel;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.MemberBasicInfoResp;
import cn.calsaza.nativeui.server.resp.MineFinanceOption;
import cn.calsaza.nativeui.server.resp.MineMemberCenterCardResp;
import cn.calsaza.nativeui.server.resp.MineNumberOption;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.base.BaseBindingView;
import cn.calsaza.uikit.databinding.ViewMineMemberCardStyle1Binding;
import cn.calsaza.uikit.ui.mine.adapter.MineMemberNumberInfoStyle1Adapter;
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

/**
 * 模块功能:  风格1的会员卡
 */
public class MineMemberCardStyle1View extends BaseBindingView<ViewMineMemberCardStyle1Binding> {
    /**
     * Last non-null response given to bindCard; null until the first such call. The number card,
     * member binding, business button and profile link all read it.
     */
    private MineMemberCenterCardResp cardResp;
    /**
     * Built again on every bindNumberOptions call that shows the number card; bindMemberInfo
     * passes member data to it only once it exists.
     */
    private MineMemberNumberInfoStyle1Adapter numberInfoAdapter;
    /**
     * Set by loadBusinessSwitch from the app config; when true, bindMemberInfo hides the business
     * button whatever the response holds.
     */
    private boolean businessOff;
    /**
     * Built again on every bindCard call and set on settingRecyclerView.
     */
    private MineMemberTopSetBtnInfoAdapter topSetAdapter;
    /**
     * Each VIP card view field holds the view that bindCard last created for its theme. It stays
     * null until that theme is first chosen and is not cleared when a later bindCard picks another
     * theme.
     */
    private MineVipStyle1CardView vipStyle1View;
    /**
     * Owner used for login and for opening links; every handler checks it for null and does
     * nothing without it, so it should be set before bindCard hands it to new VIP card views.
     */
    private BaseActivity activity;
    private MineVipStyle2CardView vipStyle2View;
    private MineVipStyle3CardView vipStyle3View;


    public MineMemberCardStyle1View(@NonNull Context context) {
        super(context);
    }

    public MineMemberCardStyle1View(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MineMemberCardStyle1View(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the business button for btnInfo or hides it when btnInfo is null. The light theme
     * loads the icon through Glide at 20dp and tints it white; the other theme uses ImageLoader's
     * rounded-corner load without a tint.
     */
    private void bindBusinessBtn(MineMemberCenterCardResp.BtnInfo btnInfo, boolean themeLight) {
        if(getBinding() == null) return;

        if (btnInfo == null) {
            getBinding().businessBtnLayout.setVisibility(GONE);
        } else {
            getBinding().businessBtnLayout.setVisibility(VISIBLE);
            if(themeLight){
                Glide.with(context).load(btnInfo.getIcon()).override(DensityUtil.dpToPx(context, 20), DensityUtil.dpToPx(context, 20))
                        .fitCenter().addListener(new RequestListener<Drawable>() {
                            // Both callbacks return false so Glide carries on as usual: it shows
                            // its failure handling in one case and puts the tinted drawable into
                            // businessBtnIcon in the other.
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // Recolours the loaded drawable to white before Glide sets it on
                                // the icon view.
                                DrawableUtils.applyColorFilter(resource, Color.WHITE);
                                return false;
                            }
                        }).into(getBinding().businessBtnIcon);
            }else {
                ImageLoader.loadRoundedCorners(context, btnInfo.getIcon(), 20, 20, 0, RoundedCornersTransformation.CornerType.ALL,
                        20, Color.WHITE, getBinding().businessBtnIcon);
            }

            getBinding().businessBtnText.setText(btnInfo.getText());

            // The lambda captures this btnInfo, so each rebind replaces the link the button opens.
            getBinding().businessBtnLayout.setOnClickListener(v -> onBtnClick(btnInfo, v));
        }
    }

    /**
     * Starts login through the activity; a tap that CommonUtil.isFastClick flags on loginText is
     * dropped.
     */
    private void onLoginClick(View view) {
        if(getBinding() == null) return;

        if (CommonUtil.isFastClick(getBinding().loginText)) {
            return;
        }
        if (null != activity) {
            activity.login();
        }
    }

    /**
     * Avatar taps and user info taps share openProfilePage; each handler passes its own view to
     * the fast-click check.
     */
    private void onProfileClick(View view) {
        if(getBinding() == null) return;

        if(CommonUtil.isFastClick(getBinding().avatarImage)){
            return;
        }

        openProfilePage();
    }

    private void onUserInfoClick(View view) {
        if(getBinding() == null) return;

        if(CommonUtil.isFastClick(getBinding().userInfoLayout)){
            return;
        }

        openProfilePage();
    }

    /**
     * Called by the setting button adapter; only link is used, passed straight to the activity.
     */
    private void onSettingLinkClick(int itemIndex, int group, String link) {

        if (null != activity) {
            activity.openLoadPage(link);
        }
    }

    /**
     * Opens the check-in link captured when bindCard bound the check-in layout.
     */
    private void onCheckInClick(MineMemberCenterCardResp.CheckInBtnInfo btnInfo, View view) {
        if(getBinding() == null) return;

        if(CommonUtil.isFastClick(getBinding().checkInLayout)){
            return;
        }

        if (null != activity) {
            activity.openLoadPage(btnInfo.getLink());
        }
    }

    /**
     * The arrow is shown when check-in is not, and it leads to the profile page rather than a
     * check-in link.
     */
    private void onCheckInArrowClick(View view) {
        if(getBinding() == null) return;

        if(CommonUtil.isFastClick(getBinding().arrowImage)){
            return;
        }

        openProfilePage();
    }

    /**
     * Called by the number adapter; like the setting buttons, only the link is used.
     */
    private void onNumberOptionLink(int itemIndex, int groupPosition, String link) {
        if (null != activity) {
            activity.openLoadPage(link);
        }
    }

    /**
     * Opens the link of whichever button bindBusinessBtn bound, the business button or the
     * sub-store button.
     */
    private void onBtnClick(MineMemberCenterCardResp.BtnInfo btnInfo, View view) {
        if(getBinding() == null) return;

        if(CommonUtil.isFastClick(getBinding().businessBtnLayout)){
            return;
        }

        if (null != activity) {
            activity.openLoadPage(btnInfo.getLink());
        }
    }

    /**
     * With no current user id it starts login. Otherwise it opens the card's avatar link, or a
     * profile page under the user home, and it reads cardResp, so bindCard must have stored a
     * response.
     */
    private void openProfilePage(){
        String userId = UserSessionCache.getCurrentUserId(context);
        if (TextUtils.isEmpty(userId)) {
            if (null != activity) {
                activity.login();
            }
        } else {

            AppConfigModel config = AppPreferences.getAppConfig(context);
            // The home base comes from the saved app config's user index when a config exists;
            // without one it is the host home URL plus "/u".
            String home = config == null ? HostConfig.getInstance().getHomeUrl() + "/u" : config.getUserIndex();
            // A non-empty avatar link wins. Otherwise, for a home H, the page is H +
            // "/profile.html".
            String url = TextUtils.isEmpty(cardResp.getAvatarLink()) ? home + "/profile.html" : cardResp.getAvatarLink();
            if (null != activity) {
                activity.openLoadPage(url);
            }
        }
    }

    /**
     * Shows the number card only when a card response with number card info exists, its showCount
     * is above zero and numberOptions has entries; any failed check hides the layout.
     */
    public void bindNumberOptions(List<MineNumberOption> numberOptions) {
        if(getBinding() == null) return;

        if(null != cardResp && null != cardResp.getNumberCardInfo()){
            MineMemberCenterCardResp.NumberCardInfo info = cardResp.getNumberCardInfo();
            if(null != info && info.getShowCount() > 0){
                if(null != numberOptions && !numberOptions.isEmpty()){
                    getBinding().numberCardLayout.setVisibility(VISIBLE);

                    String bgColor = info.getBgColor();
                    float alpha = info.getBgAlpha();
                    // A border width of zero or less becomes 0, and an empty border colour becomes
                    // the colour int 0.
                    float strokeWidth = info.getBorderWidth() <= 0 ? 0 : info.getBorderWidth();
                    String borderColor = TextUtils.isEmpty(info.getBorderColor()) ? "" : info.getBorderColor();
                    MineMemberCenterCardResp.CardStyle cardStyle = cardResp == null ? null : cardResp.getCardStyle();

                    // An empty background colour gives 0, which is fully transparent; otherwise
                    // the colour is combined with bgAlpha. A missing card style gives a corner
                    // radius of 0.
                    getBinding().numberCardLayout.setBackground(DrawableUtils.createGradientDrawable(context, TextUtils.isEmpty(bgColor) ? 0 : DrawableUtils.getAlphaColor(alpha, bgColor),
                            strokeWidth, TextUtils.isEmpty(borderColor) ? 0 : Color.parseColor(borderColor), cardStyle == null ? 0 : cardStyle.getCornerRadius()));

                    // The grid has at most 4 columns: showCount 6 gives 4 columns, showCount 3
                    // gives 3.
                    int count = Math.min(info.getShowCount(),4);
                    getBinding().numberRecyclerView.setLayoutManager(new GridLayoutManager(context, count));
                    numberInfoAdapter = new MineMemberNumberInfoStyle1Adapter(context, info, cardResp != null && cardResp.isThemeLight());
                    getBinding().numberRecyclerView.setAdapter(numberInfoAdapter);

                    numberInfoAdapter.setItemClickListener((position, groupType, option) -> onNumberOptionLink(position, groupType, option));

                    // An option is kept when its id, as text, appears anywhere inside showItemIds.
                    // For example, id 7 with showItemIds "3,7" is kept; null options are skipped.
                    String showItemIds = info.getShowItemIds();
                    List<MineNumberOption> showList = new ArrayList<>();
                    for (MineNumberOption option : numberOptions) {
                        if(null == option) continue;

                        String id = String.valueOf(option.getId());
                        if(showItemIds.contains(id)){
                            showList.add(option);
                        }
                    }

                    // The adapter receives the kept options in the same order as numberOptions.
                    numberInfoAdapter.setOptions(showList);
                }else {
                    getBinding().numberCardLayout.setVisibility(GONE);
                }
            }else {
                getBinding().numberCardLayout.setVisibility(GONE);
            }
        }else {
            getBinding().numberCardLayout.setVisibility(GONE);
        }
    }

    /**
     * Both refresh methods call refreshHints on the theme 1 view and do nothing when bindCard has
     * not created one.
     */
    public void refreshVipStyle1() {
        if (null != vipStyle1View) {
            vipStyle1View.refreshHints();
        }
    }

    public void reloadVipStyle1() {
        if (null != vipStyle1View) {
            vipStyle1View.refreshHints();
        }
    }

    /**
     * Leaves businessOff false when no app config is saved.
     */
    @Override
    public void loadBusinessSwitch() {
        AppConfigModel appConfigModel = AppPreferences.getAppConfig(context);
        businessOff = appConfigModel != null && appConfigModel.isTurnOffBusiness();
    }

    /**
     * Shows the default avatar before any member data arrives, lays the setting buttons out
     * horizontally with a divider between items but not after the last, and wires the login text.
     */
    @Override
    public void setupViews() {
        super.setupViews();
        ImageLoader.loadResourceIcon(context, DrawableUtils.getDrawable(context, DrawableRes2.defaultAvatar), 64, 64, 22, Color.WHITE, getBinding().avatarImage);
        getBinding().settingRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        VerticalDividerItemDecoration itemDecoration = new VerticalDividerItemDecoration.Builder(context).paint(PaintFactory.createColorResPaint(context, ColorRes2.dividerColor, 22))
                .showLastDivider(false)
                .build();
        getBinding().settingRecyclerView.addItemDecoration(itemDecoration);

        getBinding().loginText.setOnClickListener(v -> onLoginClick(v));
    }

    /**
     * Keeps the owner for click handling and, once the binding exists, sets the content's top
     * margin to four thirds of the status bar height.
     */
    public void setPossessActivity(BaseActivity activity) {
        this.activity = activity;

        // For example, a status bar height of 60 gives a margin of 80; fractions are dropped by
        // the int cast.
        if(getBinding() != null){
            ((MarginLayoutParams)getBinding().contentLayout.getLayoutParams()).topMargin = (int) (activity.getStatusBarHeight() * 4f / 3f);
        }
    }

    /**
     * Inflates the layout attached to this view, so the binding's root becomes its child.
     */
    @Override
    protected ViewMineMemberCardStyle1Binding createBinding() {
        return ViewMineMemberCardStyle1Binding.inflate(LayoutInflater.from(context), this, true);
    }

    /**
     * Shows member details only when memberInfo is present and a user id is cached; otherwise it
     * shows the login text and hides check-in. The business button and every existing VIP card
     * view are updated in both cases.
     */
    public void bindMemberInfo(MemberBasicInfoResp memberInfo) {
        if(getBinding() == null) return;

        // The number adapter gets the member info even when it is null, before the logged-in
        // check.
        if(null != numberInfoAdapter){
            numberInfoAdapter.setMemberInfo(memberInfo);
        }

        if(null != memberInfo && !TextUtils.isEmpty(UserSessionCache.getCurrentUserId(context))){
            getBinding().loginText.setVisibility(GONE);
            getBinding().memberInfoLayout.setVisibility(VISIBLE);

            getBinding().levelView.bindVipTag(memberInfo.getLevel(), memberInfo.getLevelName(), memberInfo.getLevelIcon());

            ImageLoader.loadAvatar(context, memberInfo.getAvatar(), 64, 64, 22, DrawableRes2.defaultAvatar, getBinding().avatarImage);
            getBinding().nicknameText.setText(memberInfo.getNickname());
        }else {
            getBinding().memberInfoLayout.setVisibility(GONE);
            getBinding().loginText.setVisibility(VISIBLE);
            getBinding().checkInLayout.setVisibility(GONE);

            // Passing an empty URL lets the default avatar show in place of the previous member's
            // picture.
            ImageLoader.loadAvatar(context, "", 64, 64, 22, DrawableRes2.defaultAvatar, getBinding().avatarImage);
            getBinding().nicknameText.setText("");
        }

        // Set on each call, so the avatar and user info stay clickable whether or not a user is
        // logged in.
        getBinding().avatarImage.setOnClickListener(v -> onProfileClick(v));
        getBinding().userInfoLayout.setOnClickListener(v -> onUserInfoClick(v));

        // Without a card response, the theme counts as not light and no buttons are available.
        boolean themeLight = cardResp != null && cardResp.isThemeLight();
        boolean isStaff = memberInfo != null && memberInfo.isStaff();

        MineMemberCenterCardResp.BtnInfo businessBtn = cardResp == null ? null : cardResp.getBusinessBtn();
        MineMemberCenterCardResp.BtnInfo subBtn = cardResp == null ? null : cardResp.getSubStoreBtn();
        // Staff get the sub-store button, and its visibility then follows cardResp.isShowBrand.
        // Everyone else gets the business button, and its layout is set visible.
        if (businessOff) {
            getBinding().businessBtnLayout.setVisibility(GONE);
        } else {
            bindBusinessBtn(isStaff ? subBtn : businessBtn, themeLight);

            if(isStaff) {
                getBinding().businessBtnLayout.setVisibility(cardResp.isShowBrand() ? View.VISIBLE : View.GONE);
            }else{
                getBinding().businessBtnLayout.setVisibility(View.VISIBLE);
            }
        }

        // Each VIP card view that bindCard has created gets the same card and member data.
        if(null != vipStyle1View){
            vipStyle1View.bindMemberInfo(cardResp, memberInfo);
        }

        if(null != vipStyle2View){
            vipStyle2View.bindMemberInfo(cardResp, memberInfo);
        }

        if(null != vipStyle3View){
            vipStyle3View.bindMemberInfo(cardResp, memberInfo);
        }
    }

    /**
     * Binds the whole card and, on every call, rebuilds the setting adapter and the VIP card view.
     * A null response returns early and keeps the previous binding and cardResp.
     */
    public void bindCard(MineMemberCenterCardResp cardResp, List<MineFinanceOption> options) {
        if(getBinding() == null) return;

        if (null == cardResp){
            return;
        }

        this.cardResp = cardResp;

        AppConfigModel appConfigModel = AppPreferences.getAppConfig(context);
        // In review mode, or when the response asks for it, the VIP card container is hidden, but
        // a VIP view is still created and added below.
        boolean review = appConfigModel != null && appConfigModel.isReview();

        if (review || cardResp.isHideVipCard()) {
            getBinding().vipCardContainer.setVisibility(GONE);
        } else {
            getBinding().vipCardContainer.setVisibility(VISIBLE);
        }

        // The horizontal margins and the top margins of the VIP and number cards come from the
        // card style in dp; a missing style gives 0.
        MarginLayoutParams layoutParams = (MarginLayoutParams)getBinding().contentLayout.getLayoutParams();
        MineMemberCenterCardResp.CardStyle cardStyle = cardResp.getCardStyle();
        layoutParams.leftMargin = DensityUtil.dpToPx(context, cardStyle == null ? 0 : cardStyle.getHorizontalMargin());
        layoutParams.rightMargin =  DensityUtil.dpToPx(context, cardStyle == null ? 0 : cardStyle.getHorizontalMargin());


        ((MarginLayoutParams)getBinding().vipCardContainer.getLayoutParams()).topMargin =  DensityUtil.dpToPx(context, cardStyle == null ? 0 : cardStyle.getMarginTop());

        ((MarginLayoutParams)getBinding().numberCardLayout.getLayoutParams()).topMargin = DensityUtil.dpToPx(context, cardStyle == null ? 0 : cardStyle.getMarginTop());

        // The light theme uses white text; otherwise fixed dark colours are used.
        boolean themeLight = cardResp.isThemeLight();
        if (themeLight) {
            getBinding().businessBtnText.setTextColor(Color.WHITE);
            getBinding().nicknameText.setTextColor(Color.WHITE);
            getBinding().loginText.setTextColor(Color.WHITE);
        } else {
            getBinding().businessBtnText.setTextColor(Color.parseColor("#ff192233"));
            getBinding().nicknameText.setTextColor(Color.parseColor("#ff000000"));
            getBinding().loginText.setTextColor(Color.parseColor("#ff000000"));
        }

        topSetAdapter = new MineMemberTopSetBtnInfoAdapter(context, cardResp.isShowLargeSetBtn(), themeLight);
        getBinding().settingRecyclerView.setAdapter(topSetAdapter);

        topSetAdapter.setItemClickListener((position, groupType, option) -> onSettingLinkClick(position, groupType, option));

        // Both branches hand the list to the adapter; only the visibility of the list differs.
        if (cardResp.getSettingBtnList() != null && !cardResp.getSettingBtnList().isEmpty()) {
            topSetAdapter.setBtnInfos(cardResp.getSettingBtnList());
            getBinding().settingRecyclerView.setVisibility(VISIBLE);
        } else {
            topSetAdapter.setBtnInfos(cardResp.getSettingBtnList());
            getBinding().settingRecyclerView.setVisibility(GONE);
        }

        MineMemberCenterCardResp.CheckInBtnInfo btnInfo = cardResp.getCheckInBtnInfo();
        // The check-in area needs both check-in info and a logged-in user id; otherwise the whole
        // container is hidden.
        if (null != btnInfo && !TextUtils.isEmpty(UserSessionCache.getCurrentUserId(context))) {

            getBinding().checkInContainer.setVisibility(VISIBLE);

            // isShow picks between the check-in pill with its link and a plain arrow that opens
            // the profile page.
            if (btnInfo.isShow()) {

                getBinding().checkInLayout.setVisibility(VISIBLE);
                getBinding().arrowImage.setVisibility(GONE);

                getBinding().checkInLayout.setOnClickListener(v -> onCheckInClick(btnInfo, v));

                getBinding().checkInText.setText(btnInfo.getText());

                // Text colour, icon and background are applied only when given, so empty values
                // keep whatever the view already shows.
                String textColor = btnInfo.getTextColor();
                if(!TextUtils.isEmpty(textColor)){
                    getBinding().checkInText.setTextColor(Color.parseColor(textColor));
                }

                String icon = btnInfo.getIcon();
                if(!TextUtils.isEmpty(icon)) {
                    ImageLoader.loadRoundedIcon(context, btnInfo.getIcon(), 0, RoundedCornersTransformation.CornerType.ALL, 20, Color.WHITE,
                        getBinding().checkInIcon);
                }

                getBinding().checkInIcon.setVisibility(TextUtils.isEmpty(icon) ? GONE : VISIBLE);

                String bgColor = btnInfo.getBgColor();
                float alpha = btnInfo.getBgAlpha();
                if(!TextUtils.isEmpty(bgColor)) {
                    // The pill background uses bgColor with bgAlpha and a corner radius of 15,
                    // with no stroke.
                    getBinding().checkInLayout.setBackground(DrawableUtils.createGradientDrawable(context, DrawableUtils.getAlphaColor(alpha, bgColor), 0, 0, 15));
                }
            } else {
                getBinding().arrowImage.setVisibility(VISIBLE);
                getBinding().checkInLayout.setVisibility(GONE);
                getBinding().arrowImage.setOnClickListener(v -> onCheckInArrowClick(v));

                String arrowColor = btnInfo.getArrowColor();
                float alpha = btnInfo.getArrowAlpha();
                if(!TextUtils.isEmpty(arrowColor)){
                    // The alpha fraction becomes 0 to 255 by truncation; for example, 0.5 gives
                    // 127.
                    getBinding().arrowImage.setImageDrawable(DrawableUtils.applyColorFilterWithAlpha(DrawableUtils.getDrawable(context, DrawableRes2.arrowIcon), (int) (alpha * 255), Color.parseColor(arrowColor)));
                }else{
                    // Without an arrow colour, the arrow is loaded with a null tint.
                    getBinding().arrowImage.setImageDrawable(DrawableUtils.loadTintedDrawable(context, DrawableRes2.arrowIcon, null));
                }
            }
        } else {
            getBinding().checkInContainer.setVisibility(GONE);
        }

        // Theme 1 is used when the response has no VIP card info.
        int vipTheme = 1;

        // Clearing the container first leaves only the newly created VIP view inside it.
        getBinding().vipCardContainer.removeAllViews();
        getBinding().vipCardContainer.removeAllViewsInLayout();

        MineMemberCenterCardResp.VipCardInfo vipCardInfo = cardResp.getVipCardInfo();
        if(null != vipCardInfo) {
            vipTheme = vipCardInfo.getTheme();
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Theme 2 and theme 3 build their own views, and every other value falls back to theme 1.
        // Each view gets the activity before it is added and is bound after it is added.
        switch (vipTheme) {
            case 2:
                vipStyle2View = new MineVipStyle2CardView(context);
                vipStyle2View.setPossessActivity(activity);
                getBinding().vipCardContainer.addView(vipStyle2View, params);
                vipStyle2View.renderCard(cardResp);
                break;
            case 3:
                vipStyle3View = new MineVipStyle3CardView(context);
                vipStyle3View.setPossessActivity(activity);
                getBinding().vipCardContainer.addView(vipStyle3View, params);
                // Only the theme 3 view also receives the finance options passed to bindCard.
                vipStyle3View.bindCard(cardResp, options);
                break;
            default:
                vipStyle1View = new MineVipStyle1CardView(context);
                vipStyle1View.setPossessActivity(activity);
                getBinding().vipCardContainer.addView(vipStyle1View, params);
                vipStyle1View.renderCard(cardResp);
                break;
        }
    }
}
