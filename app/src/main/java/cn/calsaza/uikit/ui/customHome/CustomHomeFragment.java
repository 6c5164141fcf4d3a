/*
 * Builds a configurable home screen from a page structure that CustomHomeRepository fetches. Most
 * component types become card views stacked in a ConsecutiveScrollerLayout, while popups and
 * floating buttons are placed outside the scrolled content. Each load runs resetPageState, then
 * loadPageStructure, then rebuildComponents, and the card lists filled during a rebuild are the
 * ones onResume and onPause walk to start and stop auto-play. Tab components load their pages one
 * tab at a time through chained callbacks, checking each list for data before creating its
 * fragment, and then bind the collected pages to a pager. Scroll callbacks drive the pinned top
 * search bar, the banner offset and the delayed show and hide of floating buttons, while the city
 * and preview-mode state are kept in shared preferences.
 */
package cn.calsaza.uikit.ui.customHome;

import net.ApiError;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import api.CustomHomeRepository;
import api.HomeApi;
import api.UploadManager;

import app.core.CustomLinkHandler;
import app.common.AppPreferences;
import app.common.CityPrefs;
import app.common.DensityUtil;
import app.common.DrawableUtils;
import common.QrCodeRecognizer;
import app.common.UserSessionCache;
import app.fragment.lifecycle.FragmentHolder;
import app.glide.transform.FitTopTransformation;
import app.loadmore.LoadMoreHandler;
import app.res.dimens.AnimRes;
import app.res.dimens.ColorRes2;
import res.IdRes;
import app.ui.menu.DropdownMenuPopup;

import handler.WeakHandler;

import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.common.event.EventOnForcePageReload;
import cn.calsaza.nativeui.server.resp.CustomHomeBannerCardResp;
import cn.calsaza.nativeui.server.resp.CustomHomeBargainResp;
import cn.calsaza.nativeui.server.resp.CustomHomeDropdownMenuResp;
import cn.calsaza.nativeui.server.resp.CustomHomeFlashResp;
import cn.calsaza.nativeui.server.resp.CustomHomeFloatingBtnInfoResp;
import cn.calsaza.nativeui.server.resp.CustomHomeFloatingBtnsResp;
import cn.calsaza.nativeui.server.resp.CustomHomeListDataConfigResp;
import cn.calsaza.nativeui.server.resp.CustomHomeListResp;
import cn.calsaza.nativeui.server.resp.CustomHomeMarketingResp;
import cn.calsaza.nativeui.server.resp.CustomHomePageInfoResp;
import cn.calsaza.nativeui.server.resp.CustomHomePageTabResp;
import cn.calsaza.nativeui.server.resp.CustomHomePinTuanResp;
import cn.calsaza.nativeui.server.resp.CustomHomePopupWindowResp;
import cn.calsaza.nativeui.server.resp.CustomHomeQiangGouResp;
import cn.calsaza.nativeui.server.resp.CustomHomeSearchBarResp;
import cn.calsaza.nativeui.server.resp.CustomHomeStructureResp;
import cn.calsaza.nativeui.server.resp.CustomHomeTabInfoResp;
import cn.calsaza.nativeui.server.resp.CustomeHomeNotificationCardResp;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.nativeui.server.resp.HNUserInfoResp;
import cn.calsaza.nativeui.server.resp.HotSearchResp;
import cn.calsaza.nativeui.server.resp.NewsTypeResp;
import cn.calsaza.nativeui.server.resp.SiteCityResp;
import cn.calsaza.nativeui.server.resp.UploadResp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.base.BaseHomeBindingFragment;
import cn.calsaza.uikit.base.BaseTabBindingFragment;
import cn.calsaza.uikit.common.event.EventOnSelectCity;
import cn.calsaza.uikit.databinding.FragmentCustomHomeBinding;
import cn.calsaza.uikit.model.SiteCity;
import cn.calsaza.uikit.ui.city.CitySelectActivity;
import cn.calsaza.uikit.ui.customHome.dialog.CustomHomePopupWindowDialogFragment;
import cn.calsaza.uikit.ui.customHome.widget.CHomeAdvCardView;
import cn.calsaza.uikit.ui.customHome.widget.CHomeBannerView;
import cn.calsaza.uikit.ui.customHome.widget.CHomeBusinessGroupCardView;
import cn.calsaza.uikit.ui.customHome.widget.CHomeCommodityGroupCardView;
import cn.calsaza.uikit.ui.customHome.widget.CHomeCouponCardView;
import cn.calsaza.uikit.ui.customHome.widget.CHomeFloatingBtnView;
import cn.calsaza.uikit.ui.customHome.widget.CHomeGroupNavView;
import cn.calsaza.uikit.ui.customHome.widget.CHomeMarketingFullCardView;
import cn.calsaza.uikit.ui.customHome.widget.CHomeMarketingHalfCardView;
import cn.calsaza.uikit.ui.customHome.widget.CHomeNormalGroupBtnView;
import cn.calsaza.uikit.ui.customHome.widget.CHomePageTabView;
import cn.calsaza.uikit.ui.customHome.widget.CHomePublicAccountCardView;
import cn.calsaza.uikit.ui.customHome.widget.CHomeRollNotificationCardView;
import cn.calsaza.uikit.ui.customHome.widget.CHomeSearchBar;
import cn.calsaza.uikit.ui.customHome.widget.CHomeSeparateTitleCardView;
import cn.calsaza.uikit.ui.customHome.widget.CHomeShowLinkCardView;
import cn.calsaza.uikit.ui.customHome.widget.CHomeTopGroupIconsView;
import cn.calsaza.uikit.ui.home.HomeActivity;
import cn.calsaza.uikit.ui.widget.pager.NoSlideAutoFitHeightConsecutivePager;
import cn.calsaza.uikit.ui.widget.pager.NoTitleFragmentPagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import files.FileUtil;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import config.HostConfig;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.PermissionUtils;

import listener.ResultListener;
import callback.ResultCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class CustomHomeFragment extends BaseHomeBindingFragment<FragmentCustomHomeBinding> {
    /**
     * Bundle key for the preview flag. It is assigned in the static block at the end of the class
     * from the class's simple name, so newInstance writes the same string that onCreate reads.
     */
    private static final String KEY_PREVIEW_MODE;
    /**
     * First child of the scroller, created anew by every rebuildComponents. It holds the inline
     * search bar and any topBtns group. When the banner is of type 4, its height is forced to the
     * banner height plus the status bar.
     */
    private LinearLayout contentLayout;
    /**
     * 分类导航组件
     */
    private CHomeGroupNavView groupNavView;
    private CHomePublicAccountCardView publicAccountView;
    private CHomePageTabView pageTabView;
    /**
     * This field and pageTabView point at a label component's tab view only when that label is the
     * last component; a label anywhere else sets both to null. onLoadMore reaches the selected
     * page through this field, so only a trailing label can load more.
     */
    private CHomePageTabView lastPageTabView;
    private CHomeBannerView bannerView;
    private CHomeSearchBar searchBar;
    private final List<CHomeAdvCardView> advCards = new ArrayList<>();
    private final List<CHomeMarketingFullCardView> fullMarketingCards = new ArrayList<>();
    private final List<CHomeMarketingHalfCardView> halfMarketingCards = new ArrayList<>();
    private final List<CHomeCommodityGroupCardView> commodityGroupCards = new ArrayList<>();
    private final List<CHomeBusinessGroupCardView> businessGroupCards = new ArrayList<>();
    private final List<CHomeRollNotificationCardView> rollNotificationCards = new ArrayList<>();
    /**
     * Read once in onCreate. When true, the city name is never put on either search bar,
     * bindListeners skips the domain check and onSelectCity ignores its events.
     */
    private boolean isCityFixed;
    private String cityName;
    private String shopUrl;
    private String cityDomain;
    /**
     * Bound to the main looper in onCreate. Its handleMessage is empty, so it serves only posted
     * runnables: the popup dismiss, the delayed exit-preview button and the type-4 page background
     * load.
     */
    private CustomHomeHandler handler;
    private DropdownMenuPopup dropDownMenuHelper;
    /**
     * Position of the selected page in the most recently bound pager. onLoadMore uses it to index
     * the last label's page list, and resetPageState sets it back to 0.
     */
    private int currentPageIndex = 0;
    /**
     * Keeps city selection from being opened twice. It is set before CitySelectActivity starts and
     * cleared by onSelectCity.
     */
    private boolean cityRequested = false;
    /**
     * Scroll offset in pixels past which the pinned top search bar shows. onCreate computes it as
     * 44dp plus the status bar height.
     */
    private int scrollThreshold;
    private ImageView pageBgImageView;
    /**
     * Scroll offset in pixels past which scroll-to-top buttons may appear. It is 100dp, which
     * dpToPx makes about 300px on a density-3 screen.
     */
    private int floatingBtnScrollThreshold;
    private boolean isPreviewMode = false;
    private CHomeFloatingBtnView scrollTopBtn;
    private Context context;
    private CustomHomeRepository dataRepository;
    /**
     * True from the moment a delayed showTopBarAnimated is posted until it runs, so repeated idle
     * scroll callbacks in preview mode don't stack up posts.
     */
    private boolean scrollHintPending = false;
    /**
     * True while the exit-preview button's enter or exit animation runs. While it is set,
     * onScrollChanged hides the button at once instead of starting a second animation.
     */
    private boolean topBarAnimating = false;
    private CHomeTopGroupIconsView topGroupIcons;
    /**
     * Open container of a half-width pair that is waiting for its second card. With the anchor,
     * the two margins and the group index below, this is the pairing state placeHalfCardInGroup
     * keeps between calls. Both resetPageState and each closed pair clear it.
     */
    private RelativeLayout halfCardContainerLayout;
    private View halfCardAnchor;
    private float halfCardHorizontalMargin;
    private float halfCardMarginTop;
    /**
     * Component index of the first card in the open pair. It is -1 after a pair closes and 0 after
     * a reset.
     */
    private int halfCardGroupIndex = 0;
    /**
     * Counts the containers created since the last structure load. Each half card stores the
     * current value as its parent index, which lets updateHalfCardGroupVisibility find the cards
     * that share one container.
     */
    private int halfCardParentIndex = 0;
    private HomeApi serviceRepository;
    private UploadManager uploadRepository;
    private CustomHomeStructureResp structure;
    private CustomHomeSearchBarResp searchBarInfo;
    private CustomHomePageInfoResp pageInfo;
    /**
     * Type of the last swiper that was built, starting at 1. Type 4 places the banner and the page
     * background in bannerContainer, which rebuildComponents doesn't clear, so loadPageStructure
     * removes them before rebuilding.
     */
    private int bannerType = 1;
    /**
     * The same id is given to every banner view this fragment creates.
     */
    private final int bannerViewId = 999;
    /**
     * Set by the first showPopupWindow call that has an activity and an image, and cleared nowhere
     * in this class. A fragment instance therefore tries to show a popup at most once, refreshes
     * included.
     */
    private boolean popupShown = false;
    /**
     * Handler subclass over WeakHandler whose handleMessage does nothing; only post and
     * postDelayed are used on it.
     */
    static class CustomHomeHandler extends WeakHandler<CustomHomeFragment> {
        public CustomHomeHandler(Looper looper, CustomHomeFragment host) {
            super(looper, host);
        }

        @Override
        protected void handleMessage(CustomHomeFragment owner, Message msg) {
        }
    }
    /**
     * Floating buttons that are not scroll-to-top buttons but hide while the page moves and come
     * back after it settles. bindFloatingBtns refills the list.
     */
    private final List<CHomeFloatingBtnView> scrollToggleBtns = new ArrayList<>();
    /**
     * Set when the config of any scroll-to-top button allows it. When true, onShow smooth-scrolls
     * back to the first child.
     */
    private boolean scrollTopClickNavToTop = false;
    /**
     * Stack heights in pixels, one per corner. Each addFloatingBtn in a corner starts from the
     * value the previous button left and then raises it. bindFloatingBtns sets all four to zero
     * before it adds a new set.
     */
    private int bottomLeftOffset = 0;
    private int bottomRightOffset = 0;
    private int topLeftOffset = 0;
    private int topRightOffset = 0;
    /**
     * Data-change callback for kanjia half cards. When the card asks for its container to be
     * hidden, the whole group is checked again, because the container holds two cards and may only
     * vanish when every card in it shows its placeholder. Otherwise the container is shown
     * outright. A card that isn't attached yet has no parent, hence the null check.
     */
    private void applyKanjiaHalfCardState(CHomeMarketingHalfCardView card, boolean visible, int parentIndex) {
        if (visible) {
            updateHalfCardGroupVisibility(parentIndex, card);
        } else {
            RelativeLayout parent = (RelativeLayout) card.getParent();
            if (parent != null) parent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same rule as applyKanjiaHalfCardState, wired to pintuan half cards in rebuildComponents.
     */
    private void applyPinTuanHalfCardState(CHomeMarketingHalfCardView card, boolean visible, int parentIndex) {
        if (visible) {
            updateHalfCardGroupVisibility(parentIndex, card);
        } else {
            RelativeLayout parent = (RelativeLayout) card.getParent();
            if (parent != null) parent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same rule as applyKanjiaHalfCardState, for qianggou half cards.
     */
    private void applyQiangGouHalfCardState(CHomeMarketingHalfCardView card, boolean visible, int parentIndex) {
        if (visible) {
            updateHalfCardGroupVisibility(parentIndex, card);
        } else {
            RelativeLayout parent = (RelativeLayout) card.getParent();
            if (parent != null) parent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same rule as applyKanjiaHalfCardState, for miaosha half cards.
     */
    private void applyMiaoShaHalfCardState(CHomeMarketingHalfCardView card, boolean visible, int parentIndex) {
        if (visible) {
            updateHalfCardGroupVisibility(parentIndex, card);
        } else {
            RelativeLayout parent = (RelativeLayout) card.getParent();
            if (parent != null) parent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used as the tab bar's select callback. A null pager is ignored.
     */
    private static void selectPagerItem(NoSlideAutoFitHeightConsecutivePager pager, int index) {
        if (pager != null) {
            pager.setCurrentItem(index);
        }
    }

    /**
     * Binds the pages collected by loadTabPages to one label's tab bar and pager, and hides both
     * views when there are no pages. Otherwise the pager gets an id and a change listener, the
     * adapter receives every holder and the tab view's default page is applied. The tab bar is
     * then bound as selectable tabs, or through bindTitleMore when tab items are hidden. A holder
     * whose flag is set has a page whose initView hasn't run yet; the first time that page becomes
     * current, the flag is cleared and initView is called.
     */
    private void bindPageTabs(CHomePageTabView tabView, NoSlideAutoFitHeightConsecutivePager pager, int tabViewId, CustomHomePageTabResp component, List<CustomHomeTabInfoResp> tabs, List<FragmentHolder> holders) {
        if (holders == null || holders.isEmpty()) {
            tabView.setVisibility(View.GONE);
            pager.setVisibility(View.GONE);
            return;
        }
        // The id is the scroller's child count taken just after the tab view was added, so it
        // differs for each label within one build.
        pager.setId(tabViewId);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The page list is read back from the tab view. It is the same list as the
                // captured holders once setPagerFragmentList has run.
                currentPageIndex = position;
                final List<FragmentHolder> holders = tabView.getPagerFragmentList();
                if (holders == null || holders.isEmpty()) return;
                FragmentHolder selectedFragment = holders.get(currentPageIndex);
                if (selectedFragment == null || selectedFragment.getFragment() == null) return;
                LoadMoreHandler currentFragment = (LoadMoreHandler) selectedFragment.getFragment();
                // A page that is still flagged is being shown for the first time, so its flag is
                // cleared and its initView runs on its existing view.
                if (selectedFragment.isVisible()) {
                    holders.get(currentPageIndex).setVisible(false);
                    BaseTabBindingFragment fragment = (BaseTabBindingFragment) selectedFragment.getFragment();
                    fragment.initView(fragment.getView());
                } else if (getBinding() != null) {
                    // An initialised page shares the parent's refresh layout and footer, so their
                    // no-more-data state is set again to match the page just selected.
                    if (currentFragment.canLoadMore()) {
                        getBinding().loadMoreFooter.setNoMoreData(false);
                        getBinding().refreshLayout.setNoMoreData(false);
                    } else {
                        getBinding().refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Uses the child fragment manager, so the pages' lifecycle follows this fragment.
        NoTitleFragmentPagerAdapter adapter = new NoTitleFragmentPagerAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);
        adapter.setFragments(holders);
        // Sets the off-screen limit to the page count, so every page is kept alive and none is
        // torn down when the user switches tabs.
        if (!holders.isEmpty()) pager.setOffscreenPageLimit(holders.size());
        // A default page recorded while loading, meaning a page created as selected, is shown
        // without a scroll animation.
        if (tabView.getDefaultPageIndex() >= 0) pager.setCurrentItem(tabView.getDefaultPageIndex(), false);
        tabView.setPagerFragmentList(holders);
        if (component.isShowTabItem()) {
            // With no recorded default, the first tab entry is marked selected before the bar is
            // bound, so the first tab shows as active.
            if (tabView.getDefaultPageIndex() < 0) tabs.get(0).setSelected(true);
            tabView.bindPageTabs(component, tabs, pageInfo);
            tabView.setOnPageTabSelectListener(index -> selectPagerItem(pager, index));
        } else {
            tabView.bindTitleMore(component);
        }
        // Fallback when no page was created as selected: page 0 becomes the default and, if it is
        // still flagged, it is initialised right away, because no page change happens for it.
        if (tabView.getDefaultPageIndex() < 0) {
            FragmentHolder defaultFragment = holders.get(0);
            if (defaultFragment != null && defaultFragment.getFragment() != null) {
                tabView.setDefaultPageIndex(0);
                if (defaultFragment.isVisible()) {
                    holders.get(currentPageIndex).setVisible(false);
                    BaseTabBindingFragment fragment = (BaseTabBindingFragment) defaultFragment.getFragment();
                    fragment.initView(fragment.getView());
                }
            }
        }
    }

    /**
     * Uploads an image for image search. A non-empty fallbackPath replaces filePath; in
     * onActivityResult it is the path that QrCodeRecognizer hands back. A file that can't be read
     * hides the loading view and stops. A failed upload hides the view and shows the server
     * message in a toast. A successful upload continues in openImageSearchResult, which also hides
     * the view.
     */
    private void uploadSearchImage(String filePath, String fallbackPath) {
        String path = TextUtils.isEmpty(fallbackPath) ? filePath : fallbackPath;
        byte[] imageBytes = FileUtil.readBytes(path);
        if (imageBytes == null) {
            if (getBinding() != null) getBinding().uploadLoadingView.setVisibility(View.GONE);
            Logger.i("upload search image path is null");
            return;
        }
        uploadRepository.uploadShopImage(imageBytes, new ResultCallback<UploadResp, ApiError>() {
            @Override
            public void onFail(ApiError errResult) {
                if (getBinding() != null) {
                    getBinding().uploadLoadingView.setVisibility(View.GONE);
                }
                Toast.makeText(context, errResult.getErrMsg(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(UploadResp uploadResult) {
                openImageSearchResult(uploadResult.getUrl());
            }
        });
    }

    /**
     * Factory that stores the preview flag in the arguments. onCreate reads it back and defaults
     * to false when there are no arguments.
     */
    public static CustomHomeFragment newInstance(boolean isPreviewMode) {
        Bundle args = new Bundle();
        args.putBoolean(KEY_PREVIEW_MODE, isPreviewMode);
        CustomHomeFragment fragment = new CustomHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Places one half-width card, pairing it with the previous half card when their components are
     * next to each other. The first card of a pair gets a new GONE container with a centre anchor
     * and sits on the start side of the anchor. The second card sits on the end side and closes
     * the pair, so a third adjacent half card opens a new container. Both cards record the
     * container's parent index and join halfMarketingCards.
     */
    private void placeHalfCardInGroup(int componentIndex, CustomHomeMarketingResp marketingResp, CHomeMarketingHalfCardView halfCard) {
        // 创建半成品view
        if (Math.abs(componentIndex - halfCardGroupIndex) != 1) {
            halfCardContainerLayout = null;
            halfCardAnchor = null;
            halfCardHorizontalMargin = 0;
            halfCardMarginTop = 0;
            halfCardGroupIndex = -1;
        }
        // The pair uses the larger of the two cards' margins, and a null config counts as 0. E.g.
        // margins of 10 and 12 give 12dp of padding on both sides once the second card arrives.
        halfCardHorizontalMargin = Math.max(halfCardHorizontalMargin, marketingResp == null ? 0 : marketingResp.getHorizontalMargin());
        halfCardMarginTop = Math.max(halfCardMarginTop, marketingResp == null ? 0 : marketingResp.getMarginTop());
        if (halfCardContainerLayout == null) {
            halfCardContainerLayout = new RelativeLayout(context);
            // The container starts GONE and only the cards' data-change callbacks make it visible,
            // so a pair with nothing to show never takes up space.
            halfCardContainerLayout.setVisibility(View.GONE);
            halfCardParentIndex++;
            halfCardContainerLayout.setPaddingRelative(DensityUtil.dpToPx(context, halfCardHorizontalMargin), DensityUtil.dpToPx(context, halfCardMarginTop), DensityUtil.dpToPx(context, halfCardHorizontalMargin), 0);
            // The container goes straight into the scroller after the components added before it,
            // so the pair keeps its place in component order.
            getBinding().scrollerLayout.addView(halfCardContainerLayout, new ConsecutiveScrollerLayout.LayoutParams(-1, -2));
            // 为halfcardcontainer设置锚点view
            halfCardAnchor = new View(context);
            halfCardAnchor.setId(IdRes.halfCardAnchor);
            // A 9dp anchor centred horizontally. Each card spans from a parent edge to the anchor,
            // which leaves a gap between the two halves.
            RelativeLayout.LayoutParams anchorLp = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(context, 9), DensityUtil.dpToPx(context, 9));
            anchorLp.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
            halfCardAnchor.setLayoutParams(anchorLp);
            halfCardContainerLayout.addView(halfCardAnchor);
            // 设置新的半成品为左对齐
            RelativeLayout.LayoutParams lpLeft = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lpLeft.addRule(RelativeLayout.ALIGN_PARENT_START, -1);
            lpLeft.addRule(RelativeLayout.START_OF, halfCardAnchor.getId());
            halfCard.setLayoutParams(lpLeft);
            halfCard.setParentIndex(halfCardParentIndex);
            halfMarketingCards.add(halfCard);
            halfCardContainerLayout.addView(halfCard);
            halfCardGroupIndex = componentIndex;
            // 将所有的半成品都设置为一样的高度
            ViewGroup container = (ViewGroup) halfCard.getParent();
            // After the first layout pass, every child of the container, the anchor included, gets
            // the container height minus its top padding, so both cards end up the same height.
            // The listener removes itself so that this runs only once.
            container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (container != null) {
                        container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        for (int i = 0; i < container.getChildCount(); i++) {
                            ViewGroup.LayoutParams lp = container.getChildAt(i).getLayoutParams();
                            lp.height = container.getHeight() - container.getPaddingTop();
                            container.getChildAt(i).setLayoutParams(lp);
                        }
                    }
                }
            });
        } else {
            // A container accepts a second card only while it holds exactly the anchor and its
            // first card. Otherwise this returns, and the card is never attached or tracked.
            if (halfCardContainerLayout.getChildCount() != 2) return;
            // Padding is applied again because the second card may have raised the maximum
            // margins.
            halfCardContainerLayout.setPaddingRelative(DensityUtil.dpToPx(context, halfCardHorizontalMargin), DensityUtil.dpToPx(context, halfCardMarginTop), DensityUtil.dpToPx(context, halfCardHorizontalMargin), 0);
            RelativeLayout.LayoutParams lpRight = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lpRight.addRule(RelativeLayout.ALIGN_PARENT_END, -1);
            lpRight.addRule(RelativeLayout.END_OF, halfCardAnchor.getId());
            halfCard.setLayoutParams(lpRight);
            halfCard.setParentIndex(halfCardParentIndex);
            halfCardContainerLayout.addView(halfCard);
            halfMarketingCards.add(halfCard);
            halfCardContainerLayout.requestLayout();
            // Closing the pair clears the pairing state. A group index of -1 means the next half
            // card always starts a new container.
            halfCardContainerLayout = null;
            halfCardAnchor = null;
            halfCardHorizontalMargin = 0;
            halfCardMarginTop = 0;
            halfCardGroupIndex = -1;
        }
    }

    /**
     * Builds the inline search bar at the top of contentLayout and sizes the three background
     * layers behind the scroller. The layers' height comes from the configured background height
     * on a 375-wide design: screenWidth / (375 / bgHeight), plus the status bar. bgMask then picks
     * which layers show and how the image or colour is drawn.
     */
    private void bindSearchBar() {
        searchBar = new CHomeSearchBar(context);
        searchBar.setPossessFragment(this);
        searchBar.setOnClickDropDownMenuListener((dropDownMenuInfo, x, y) -> {
            onDropDownMenuSelected(dropDownMenuInfo, x, y);
        });
        contentLayout.addView(searchBar, new ConsecutiveScrollerLayout.LayoutParams(-1, -2));
        searchBar.bindData(searchBarInfo, pageInfo, getStatusBarHeight());
        if (!isCityFixed && !TextUtils.isEmpty(cityName)) {
            searchBar.setCityName(cityName);
        }
        int bgMask = searchBarInfo == null ? 0 : searchBarInfo.getBgMaskTypeValue();
        // E.g. bgHeight 150 on a 1080px-wide screen gives a ratio of 2.5 and a height of 432px
        // plus the status bar. With no search bar info the divisor is 0, the float ratio becomes
        // infinite and the layers shrink to the status bar height.
        float ratio = 375f / (searchBarInfo == null ? 0 : searchBarInfo.getBgHeight());
        float searchBarHeight = BaseActivity.screenWidth / ratio;
        searchBarHeight += getStatusBarHeight();
        ViewGroup.LayoutParams lp = getBinding().searchBarBg.getLayoutParams();
        lp.height = (int) searchBarHeight;
        getBinding().searchBarBg.setLayoutParams(lp);
        ViewGroup.LayoutParams lp2 = getBinding().searchBarBgCover.getLayoutParams();
        lp2.height = (int) searchBarHeight;
        getBinding().searchBarBgCover.setLayoutParams(lp2);
        ViewGroup.LayoutParams lp3 = getBinding().searchBarBgMask.getLayoutParams();
        // The gradient mask covers only the lowest 35% of that height.
        lp3.height = (int) (searchBarHeight * 0.35f);
        getBinding().searchBarBgMask.setLayoutParams(lp3);
        // Mask type 1 adds a page-colour gradient over the bottom of the image layer; type 2 uses
        // the cover layer only; type 3 rounds the image layer's bottom corners by the configured
        // radius; any other value shows the plain image layer. In every case a configured
        // background image is loaded with Glide through FitTopTransformation; otherwise the
        // background colour is applied if one is set.
        switch (bgMask) {
            case 1:
                // 渐变搜索栏
                getBinding().searchBarBg.setVisibility(View.VISIBLE);
                getBinding().searchBarBgCover.setVisibility(View.GONE);
                getBinding().searchBarBgMask.setVisibility(View.VISIBLE);
                String pageBgColor = pageInfo == null ? "" : pageInfo.getPageBgColor();
                // The gradient runs from the page colour at the bottom (white when unset) to fully
                // transparent at the top.
                getBinding().searchBarBgMask.setBackground(DrawableUtils.createOrientedGradientDrawable(context, new int[]{TextUtils.isEmpty(pageBgColor) ? Color.WHITE : Color.parseColor(pageBgColor), 0}, GradientDrawable.Orientation.BOTTOM_TOP, 0, 0, 0, 0, 0, 0));

                if (searchBarInfo != null && searchBarInfo.isBgImage()) {
                    RequestOptions options = new RequestOptions()
                            .transform(new FitTopTransformation(),
                                    new RoundedCornersTransformation(0, 0, RoundedCornersTransformation.CornerType.ALL));
                    Glide.with(context)
                            .load(searchBarInfo.getBgImage())
                            .apply(options)
                            .into(getBinding().searchBarBg);
                } else {
                    String bgColor = searchBarInfo != null ? searchBarInfo.getBgColor() : null;
                    if (!TextUtils.isEmpty(bgColor)) {
                        getBinding().searchBarBg.setBackground(DrawableUtils.createGradientDrawableFromColorString(context, bgColor, 0, "", 0));
                        getBinding().searchBarBg.setBackgroundColor(Color.parseColor(bgColor));
                    }
                }
                break;
            // Type 2 puts the image or a colour drawable on the cover layer alone, with no mask
            // and no rounding.
            case 2:
                getBinding().searchBarBg.setVisibility(View.GONE);
                getBinding().searchBarBgCover.setVisibility(View.VISIBLE);
                getBinding().searchBarBgMask.setVisibility(View.GONE);
                if (searchBarInfo != null && searchBarInfo.isBgImage()) {

                    RequestOptions options = new RequestOptions()
                            .transform(new FitTopTransformation(),
                                    new RoundedCornersTransformation(DensityUtil.dpToPx(context, 0), 0, RoundedCornersTransformation.CornerType.ALL));
                    Glide.with(context)
                            .load(searchBarInfo.getBgImage())
                            .apply(options)
                            .into(getBinding().searchBarBgCover);
                } else {
                    String bgColor = searchBarInfo != null ? searchBarInfo.getBgColor() : null;
                    if (!TextUtils.isEmpty(bgColor)) {
                        getBinding().searchBarBgCover.setImageDrawable(DrawableUtils.createGradientDrawableFromColorString(context, bgColor, 0, "", 0));
                    }
                }
                break;
            case 3:
                // The radius is in dp and is applied only to the bottom corners, both for the
                // image and for the colour drawable.
                float radius = searchBarInfo == null ? 0 : searchBarInfo.getBgBorderRadius();
                // 带圆角的搜索栏
                getBinding().searchBarBg.setVisibility(View.VISIBLE);
                getBinding().searchBarBgCover.setVisibility(View.GONE);
                getBinding().searchBarBgMask.setVisibility(View.GONE);
                if (searchBarInfo != null && searchBarInfo.isBgImage()) {

                    RequestOptions options = new RequestOptions()
                            .transform(new FitTopTransformation(),
                                    new RoundedCornersTransformation(DensityUtil.dpToPx(context, radius), 0, RoundedCornersTransformation.CornerType.BOTTOM));
                    Glide.with(context)
                            .load(searchBarInfo.getBgImage())
                            .apply(options)
                            .into(getBinding().searchBarBg);
                } else {
                    String bgColor = searchBarInfo != null ? searchBarInfo.getBgColor() : null;
                    if (!TextUtils.isEmpty(bgColor)) {
                        getBinding().searchBarBg.setBackground(DrawableUtils.createGradientDrawableFromColorStringWithCorners(context, bgColor, 0, "", 0, 0, radius, radius));
                    }
                }
                break;
            default:
                getBinding().searchBarBg.setVisibility(View.VISIBLE);
                getBinding().searchBarBgCover.setVisibility(View.GONE);
                getBinding().searchBarBgMask.setVisibility(View.GONE);
                if (searchBarInfo != null && searchBarInfo.isBgImage()) {
                    RequestOptions options = new RequestOptions()
                            .transform(new FitTopTransformation(),
                                    new RoundedCornersTransformation(0, 0, RoundedCornersTransformation.CornerType.ALL));
                    Glide.with(context)
                            .load(searchBarInfo.getBgImage())
                            .apply(options)
                            .into(getBinding().searchBarBg);
                } else {
                    String bgColor = searchBarInfo != null ? searchBarInfo.getBgColor() : null;
                    if (!TextUtils.isEmpty(bgColor)) {
                        getBinding().searchBarBg.setBackground(DrawableUtils.createGradientDrawableFromColorStringWithCorners(context, bgColor, 0, "", 0, 0, 0, 0));
                    }
                }
        }
    }

    @Override
    protected FragmentCustomHomeBinding createBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return FragmentCustomHomeBinding.inflate(inflater, container, false);
    }

    /**
     * Opens the shop's image-search page with the uploaded image URL appended as the image
     * parameter. shopUrl is the value that loadShopDomain fetched. The loading view is hidden
     * either way.
     */
    private void openImageSearchResult(@Nullable String shopUrlImage) {
        if (TextUtils.isEmpty(shopUrlImage)) {
            if (getBinding() != null) getBinding().uploadLoadingView.setVisibility(View.GONE);
        } else {
            loadUrl(shopUrl + "/search_image.html?image=" + shopUrlImage);
            if (getBinding() != null) getBinding().uploadLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Clears every tracked card list and the half-card pairing state, then fetches the structure
     * again; rebuildComponents replaces the views later. refreshData, pull-to-refresh, a forced
     * reload and a city change all call this.
     */
    private void resetPageState() {
        advCards.clear();
        halfMarketingCards.clear();
        fullMarketingCards.clear();
        commodityGroupCards.clear();
        businessGroupCards.clear();
        rollNotificationCards.clear();
        // With a group index of 0, a half card at component index 1 counts as adjacent. The open
        // container is null, though, so that card still starts a new pair.
        halfCardGroupIndex = 0;
        halfCardContainerLayout = null;
        halfCardParentIndex = 0;
        halfCardHorizontalMargin = 0;
        halfCardMarginTop = 0;
        currentPageIndex = 0;
        scrollHintPending = false;
        topBarAnimating = false;
        loadPageStructure();
    }

    @Override
    protected void refreshData() {
        super.refreshData();
        loadShopDomain();
        resetPageState();
    }

    /**
     * Fills the sNav component's navigation grid from the function list, and hides the grid when
     * the list is empty or the call fails. The callbacks do nothing once the view binding is gone.
     */
    private void loadNavFuncs() {
        serviceRepository.getFuncList(new ResultCallback<List<FuncResp>, ApiError>() {
            @Override
            public void onSuccess(List<FuncResp> funcList) {
                if (getBinding() == null) return;
                if (funcList == null || funcList.isEmpty()) {
                    if (groupNavView != null) groupNavView.setVisibility(View.GONE);
                } else {
                    if (groupNavView != null) {
                        groupNavView.setData(funcList);
                        groupNavView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFail(ApiError errResult) {
                if (getBinding() == null) return;
                if (groupNavView != null) groupNavView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * One step of the walk over a group tab's child tabs, used for tab type 2. The child's list
     * config is checked and, if it has data, turned into a page. The callback then advances
     * childTabIndex and either recurses for the next child or reports the shared holders list.
     * Each child must be non-null and carry list data; otherwise this returns without calling back
     * and the walk stops there.
     */
    private void loadTabChildPage(CHomePageTabView pageTabView, int componentIndex, boolean finalTabView, AtomicInteger tabIndex, AtomicInteger childTabIndex, CustomHomeTabInfoResp tabInfo, List<CustomHomeTabInfoResp.ChildListResp> customChildTabList, List<CustomHomeTabInfoResp.ChildListResp> tabs, List<FragmentHolder> holders, ResultListener<List<FragmentHolder>> onTabsComplete) {
        CustomHomeTabInfoResp.ChildListResp childTabInfo = customChildTabList.get(childTabIndex.get());
        if (childTabInfo == null) return;
        CustomHomeListResp listDataConfigExtend = childTabInfo.getListResp();
        if (listDataConfigExtend == null) return;
        CustomHomeListDataConfigResp listDataConfig = listDataConfigExtend.getDataObj();
        // Only the first pages get shouldLoad set to true: up to three when this label is the last
        // component, one otherwise. E.g. for the last label with two pages collected, 2 < 3, so
        // this child's check gets true; once three pages are collected, later children get false.
        int loadSize = finalTabView ? 3 : 1;
        boolean shouldLoad = holders.size() < loadSize;
        // The page id encodes the position as component*100 + tab*10 + child, so component 3, tab
        // 1, child 2 gives 312. The child index is also passed as the page index, which lets only
        // child 0 start as selected.
        loadTabFragment(tabInfo, listDataConfigExtend, listDataConfig, childTabIndex.get(), componentIndex * 100 + tabIndex.get() * 10 + childTabIndex.get(), finalTabView, shouldLoad, holder -> {
            if (holder != null) {
                // A holder created without the flag came from a selected tab, so its position
                // becomes the tab view's default page.
                if (!holder.isVisible() && pageTabView != null) pageTabView.setDefaultPageIndex(holders.size());
                holders.add(holder);
                tabs.add(childTabInfo);
            }
            childTabIndex.getAndAdd(1);
            if (childTabIndex.get() < customChildTabList.size()) {
                loadTabChildPage(pageTabView, componentIndex, finalTabView, tabIndex, childTabIndex, tabInfo, customChildTabList, tabs, holders, onTabsComplete);
            } else {
                onTabsComplete.onResult(holders);
            }
        });

    }

    /**
     * Fetches hot keywords for the inline search bar only when the search bar's widget id string
     * contains 3 and hot keywords are switched on. The id test is a plain substring match. A
     * failed call clears the list by passing null.
     */
    private void loadHotKeywords() {
        String showWidgetIds = searchBarInfo == null ? "" : searchBarInfo.getShowWidgetIds();
        if (TextUtils.isEmpty(showWidgetIds) || !showWidgetIds.contains(String.valueOf(3)) || !searchBarInfo.isShowHotKeywords()) return;
        dataRepository.loadHotKeywords(new ResultCallback<List<HotSearchResp>, ApiError>() {
            @Override
            public void onSuccess(List<HotSearchResp> hotKeywords) {
                if (searchBar != null) searchBar.setHotSearchList(hotKeywords);
            }

            @Override
            public void onFail(ApiError errResult) {
                if (searchBar != null) searchBar.setHotSearchList(null);
            }
        });
    }

    /**
     * Hides a half-card container only when every tracked card with the same parent index shows
     * its placeholder; one card with content keeps it visible. E.g. group 2 holding one
     * placeholder card and one card with items stays VISIBLE. Nothing changes when the target card
     * or the card list is empty.
     */
    private void updateHalfCardGroupVisibility(int groupIndex, CHomeMarketingHalfCardView halfCardTarget) {
        if (halfCardTarget == null || halfMarketingCards == null || halfMarketingCards.isEmpty()) return;
        RelativeLayout parent = (RelativeLayout) halfCardTarget.getParent();
        boolean isShowParent = true;
        for (CHomeMarketingHalfCardView card : halfMarketingCards) {
            if (card == null) continue;
            if (card.getParentIndex() != groupIndex) continue;
            isShowParent = isShowParent && card.isPlaceholderShown();
        }
        if (isShowParent) {
            parent.setVisibility(View.GONE);
        } else {
            parent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the config value under the key shop into shopUrl. A failed call keeps the previous
     * value.
     */
    private void loadShopDomain() {
        serviceRepository.getConfigByKey("shop", new ResultCallback<String, ApiError>() {
            @Override
            public void onSuccess(String shopUrl) {
                CustomHomeFragment.this.shopUrl = shopUrl;
            }

            @Override
            public void onFail(ApiError errResult) {
            }
        });
    }

    /**
     * Entry point for one label's pages. It collects holders and the matching tab entries in tab
     * order, then calls onTabsComplete once. Tabs are processed one after another because each
     * data check is asynchronous, and the AtomicInteger is the mutable cursor that the chained
     * lambdas share.
     */
    private void loadTabPages(CHomePageTabView pageTabView, int componentIndex, boolean finalTabView, List<CustomHomeTabInfoResp> customTabList, List<CustomHomeTabInfoResp> tabs, ResultListener<List<FragmentHolder>> onTabsComplete) {
        List<FragmentHolder> holders = new ArrayList<>();
        // A label without tabs has no page: the tab bar and pager are hidden.
        if (customTabList == null || customTabList.isEmpty()) {
            onTabsComplete.onResult(holders);
            return;
        }
        loadTabPagesRecursive(pageTabView, componentIndex, finalTabView, new AtomicInteger(), customTabList, tabs, holders, onTabsComplete);
    }

    /**
     * Loads the page structure in preview or live mode, as isPreviewMode selects, and stores its
     * search bar and page info. It then restyles the root background and the pinned top search
     * bar, removes type-4 banner views left in bannerContainer, rebuilds every component and
     * fetches hot keywords. A failed load runs the same steps with null data and the default page
     * colour, which leaves only the inline search bar.
     */
    private void loadPageStructure() {
        dataRepository.loadStructure(isPreviewMode, new ResultCallback<CustomHomeStructureResp, ApiError>() {
            @Override
            public void onSuccess(CustomHomeStructureResp response) {
                structure = response;
                searchBarInfo = structure == null ? null : structure.getSearchBarInfo();
                pageInfo = structure == null ? null : structure.getPageInfo();
                // Reset here as well, so container numbering restarts for this build.
                halfCardParentIndex = 0;
                if (getBinding() == null) return;
                String pageColor = pageInfo == null ? "" : pageInfo.getPageBgColor();
                getBinding().rootLayout.setBackgroundColor(TextUtils.isEmpty(pageColor) ? Color.WHITE : Color.parseColor(pageColor));
                getBinding().topSearchBar.bindData(searchBarInfo, pageInfo, getStatusBarHeight());
                // The pinned bar starts invisible; onScrollChanged reveals it past
                // scrollThreshold.
                getBinding().topSearchBar.setAlpha(0);
                getBinding().topSearchBar.setVisibility(View.GONE);
                // bannerType still holds the previous build's value at this point. Type-4 views
                // live outside the scroller and would otherwise survive the rebuild.
                if (bannerType == 4) {
                    if (bannerView != null) {
                        getBinding().bannerContainer.removeView(bannerView);
                        getBinding().bannerContainer.removeViewInLayout(bannerView);
                    }
                    if (pageBgImageView != null) {
                        getBinding().bannerContainer.removeView(pageBgImageView);
                        getBinding().bannerContainer.removeViewInLayout(pageBgImageView);
                    }
                }
                rebuildComponents();
                loadHotKeywords();
            }

            @Override
            public void onFail(ApiError errResult) {
                structure = null;
                searchBarInfo = null;
                pageInfo = null;
                halfCardParentIndex = 0;
                if (getBinding() == null) return;
                getBinding().rootLayout.setBackgroundColor(DrawableUtils.getColor(context, ColorRes2.defaultPageBg));
                getBinding().topSearchBar.bindData(null, null, getStatusBarHeight());
                getBinding().topSearchBar.setAlpha(0);
                getBinding().topSearchBar.setVisibility(View.GONE);
                if (bannerType == 4) {
                    if (bannerView != null) {
                        getBinding().bannerContainer.removeView(bannerView);
                        getBinding().bannerContainer.removeViewInLayout(bannerView);
                    }
                    if (pageBgImageView != null) {
                        getBinding().bannerContainer.removeView(pageBgImageView);
                        getBinding().bannerContainer.removeViewInLayout(pageBgImageView);
                    }
                }
                rebuildComponents();
                loadHotKeywords();
            }
        });
    }

    /**
     * One step over a label's top-level tabs, dispatching on the tab's type value. Type 1 turns
     * the tab's own list config into a page; type 2 walks its child tabs through loadTabChildPage;
     * type 3 adds the tab entry without a page. Each branch advances tabIndex and then either
     * recurses or, after the last tab, reports the holders. A null tab entry, or any other type
     * value, returns without calling back.
     */
    private void loadTabPagesRecursive(CHomePageTabView pageTabView, int componentIndex, boolean finalTabView, AtomicInteger tabIndex, List<CustomHomeTabInfoResp> customTabList, List<CustomHomeTabInfoResp> tabs, List<FragmentHolder> holders, ResultListener<List<FragmentHolder>> onTabsComplete) {
        int loadSize = finalTabView ? 3 : 1;
        boolean shouldLoad = holders.size() < loadSize;
        CustomHomeTabInfoResp tabInfo = customTabList.get(tabIndex.get());
        if (tabInfo == null) return;
        CustomHomeListResp listDataConfigExtend = tabInfo.getListDataConfig();
        CustomHomeListDataConfigResp listDataConfig = listDataConfigExtend == null ? null : listDataConfigExtend.getDataObj();
        switch (tabInfo.getTypeValue()) {
            case 1:
                // Top-level pages pass -1 as the page index, so a selected tab stays selected, and
                // they encode the page id as component*100 + tab*10.
                loadTabFragment(tabInfo, listDataConfigExtend, listDataConfig, -1, componentIndex * 100 + tabIndex.get() * 10, finalTabView, shouldLoad, holder -> {
                    if (holder != null) {
                        if (!holder.isVisible() && pageTabView != null) pageTabView.setDefaultPageIndex(holders.size());
                        holders.add(holder);
                        tabs.add(tabInfo);
                    }
                    tabIndex.getAndAdd(1);
                    if (tabIndex.get() < customTabList.size()) {
                        loadTabPagesRecursive(pageTabView, componentIndex, finalTabView, tabIndex, customTabList, tabs, holders, onTabsComplete);
                    } else {
                        onTabsComplete.onResult(holders);
                    }
                });
                break;
            case 2:
                // Collects only the child entries that produced a page. The group tab is listed
                // only if at least one child did, and its child list is replaced by those entries.
                final List<CustomHomeTabInfoResp.ChildListResp> customChildTabList = new ArrayList<>();
                List<CustomHomeTabInfoResp.ChildListResp> childTabList = tabInfo.getChildTabList();
                if (childTabList != null && !childTabList.isEmpty()) {
                    loadTabChildPage(pageTabView, componentIndex, finalTabView, tabIndex, new AtomicInteger(), tabInfo, childTabList, customChildTabList, holders, childTabs -> {
                        if (!customChildTabList.isEmpty()) {
                            tabInfo.setChildTabList(customChildTabList);
                            tabs.add(tabInfo);
                        }
                        tabIndex.getAndAdd(1);
                        if (tabIndex.get() < customTabList.size()) {
                            loadTabPagesRecursive(pageTabView, componentIndex, finalTabView, tabIndex, customTabList, tabs, holders, onTabsComplete);
                        } else {
                            // childTabs is the same holders list that loadTabChildPage was given,
                            // so this reports every page gathered so far.
                            onTabsComplete.onResult(childTabs);
                        }
                    });
                } else {
                    // A group without child tabs adds no page; the next tab still loads.
                    tabIndex.getAndAdd(1);
                    if (tabIndex.get() < customTabList.size()) {
                        loadTabPagesRecursive(pageTabView, componentIndex, finalTabView, tabIndex, customTabList, tabs, holders, onTabsComplete);
                    } else {
                        onTabsComplete.onResult(holders);
                    }
                }
                break;
            // Type 3 entries appear in the tab bar but add no page, so tab positions and page
            // positions can differ.
            case 3:
                tabs.add(tabInfo);
                tabIndex.getAndAdd(1);
                if (tabIndex.get() < customTabList.size()) {
                    loadTabPagesRecursive(pageTabView, componentIndex, finalTabView, tabIndex, customTabList, tabs, holders, onTabsComplete);
                } else {
                    onTabsComplete.onResult(holders);
                }
                break;
        }
    }

    /**
     * Fills a roll notification card according to its message type. Types 1 and 2 fetch from the
     * repository through separate calls; type 3 fetches and may tag each item with a news type
     * name; type 4 uses the list stored in the card config without any request. A failed request
     * shows the card with a null list, and any other type loads nothing.
     */
    private void bindNotificationCard(CHomeRollNotificationCardView notificationCard, CustomeHomeNotificationCardResp card) {
        if (card == null) return;
        switch (card.getMsgType()) {
            case 1:
                dataRepository.loadManualNotifications(card, new ResultCallback<List<CustomeHomeNotificationCardResp.RollNotification>, ApiError>() {
                    @Override
                    public void onSuccess(List<CustomeHomeNotificationCardResp.RollNotification> notifications) {
                        if (notificationCard != null) {
                            notificationCard.showNotifications(card, notifications);
                        }
                    }

                    @Override
                    public void onFail(ApiError errResult) {
                        if (notificationCard != null) {
                            notificationCard.showNotifications(card, null);
                        }
                    }
                });
                break;
            case 2:
                dataRepository.loadArticleNotifications(card, new ResultCallback<List<CustomeHomeNotificationCardResp.RollNotification>, ApiError>() {
                    @Override
                    public void onSuccess(List<CustomeHomeNotificationCardResp.RollNotification> articleNotifications) {
                        if (notificationCard != null) {
                            notificationCard.showNotifications(card, articleNotifications);
                        }
                    }

                    @Override
                    public void onFail(ApiError errResult) {
                        if (notificationCard != null) {
                            notificationCard.showNotifications(card, null);
                        }
                    }
                });
                break;
            case 3:
                dataRepository.loadTaggedNotifications(card, new ResultCallback<List<CustomeHomeNotificationCardResp.RollNotification>, ApiError>() {
                    @Override
                    public void onSuccess(List<CustomeHomeNotificationCardResp.RollNotification> notifications) {
                        // When tags are on, the news type tree is resolved first. A null type
                        // shows the items untagged; otherwise every item gets the type's name.
                        if (card.isShowTag()) {
                            loadNewsTypeTree(card, type -> {
                                if (type == null) {
                                    if (notificationCard != null) {
                                        notificationCard.showNotifications(card, notifications);
                                    }
                                    return;
                                }
                                if (notifications != null && !notifications.isEmpty()) {
                                    for (CustomeHomeNotificationCardResp.RollNotification notification : notifications) {
                                        notification.setTag(type.getTypename());
                                    }
                                }
                                if (notificationCard != null) {
                                    notificationCard.showNotifications(card, notifications);
                                }
                            });
                        } else {
                            if (notificationCard != null) {
                                notificationCard.showNotifications(card, notifications);
                            }
                        }
                    }

                    @Override
                    public void onFail(ApiError errResult) {
                        if (notificationCard != null) {
                            notificationCard.showNotifications(card, null);
                        }
                    }
                });
                break;
            case 4:
                if (notificationCard != null) {
                    notificationCard.showNotifications(card, card.getManualAddNotificationList());
                }
                break;
        }
    }

    /**
     * Decides whether a popup may show. The show-count limit is checked first; then, if login is
     * required, the current user id must be non-empty; then the user type is checked. Any failed
     * step answers false.
     */
    private void checkPopupWindow(@NonNull CustomHomePopupWindowResp popupWindowInfo, @NonNull ResultListener<Boolean> callback) {
        boolean isCheckLogin = popupWindowInfo.isNeedLogin();
        int userTypeValue = popupWindowInfo.getUserOrientedType();
        checkPopupLimit(popupWindowInfo, isEnable -> {
            if (isEnable) {
                String currentUserId = UserSessionCache.getCurrentUserId(context);
                if (isCheckLogin) {
                    if (TextUtils.isEmpty(currentUserId)) {
                        callback.onResult(false);
                    } else {
                        checkUserType(userTypeValue, currentUserId, callback);
                    }
                } else {
                    checkUserType(userTypeValue, currentUserId, callback);
                }
            } else {
                callback.onResult(false);
            }
        });
    }

    /**
     * Shows the configured popup image at most once per fragment instance. Outside preview mode,
     * counters saved from an earlier popup carry over when AppPreferences reports the same show
     * flag, and start from zero otherwise, so a changed popup gets its own limits. The eligibility
     * check then decides, and showPopupDialog displays the popup and saves the counters.
     */
    private void showPopupWindow(CustomHomePopupWindowResp popupWindowInfo) {
        String imageSrc = popupWindowInfo == null ? "" : popupWindowInfo.getPopupWindowImage();
        if (getActivity() == null || TextUtils.isEmpty(imageSrc)) return;
        if (popupShown) return;
        popupShown = true;
        if (!isPreviewMode) {
            CustomHomePopupWindowResp oldPopupWindowInfo = AppPreferences.getHomePopupConfig(context);
            boolean isSameShowFlag = AppPreferences.hasSameShowFlag(oldPopupWindowInfo, popupWindowInfo);
            popupWindowInfo = popupWindowInfo == null ? oldPopupWindowInfo : popupWindowInfo;
            if (popupWindowInfo == null) return;
            if (isSameShowFlag) {
                popupWindowInfo.setHasShowTotalCount(oldPopupWindowInfo == null ? 0 : oldPopupWindowInfo.getHasShowTotalCount());
                popupWindowInfo.setHasShowCountPerDay(oldPopupWindowInfo == null ? 0 : oldPopupWindowInfo.getHasShowCountPerDay());
                popupWindowInfo.setLastDate(oldPopupWindowInfo == null ? null : oldPopupWindowInfo.getLastDate());
            } else {
                popupWindowInfo.setHasShowTotalCount(0);
                popupWindowInfo.setHasShowCountPerDay(0);
                popupWindowInfo.setLastDate(null);
            }
        }
        final CustomHomePopupWindowResp finalPopupWindowInfo = popupWindowInfo;
        checkPopupWindow(popupWindowInfo, showPopup -> showPopupDialog(finalPopupWindowInfo, showPopup));
    }

    /**
     * User types 1, 2 and 3 need a logged-in user and fetch that user's info, answering with
     * isPersonalUser, isEnterpriseUser or isVipUser respectively. A missing user id, null info or
     * a failed call answers false. Any other type admits every user.
     */
    private void checkUserType(int userType, String userId, @NonNull ResultListener<Boolean> callback) {
        switch (userType) {
            case 1:
            case 2:
            case 3:
                if (TextUtils.isEmpty(userId)) {
                    callback.onResult(false);
                    return;
                }
                serviceRepository.getHNUserInfo(userId, new ResultCallback<HNUserInfoResp, ApiError>() {
                    @Override
                    public void onSuccess(HNUserInfoResp userInfo) {
                        if (userInfo == null) {
                            callback.onResult(false);
                        } else {
                            switch (userType) {
                                case 1:
                                    callback.onResult(userInfo.isPersonalUser());
                                    break;
                                case 2:
                                    callback.onResult(userInfo.isEnterpriseUser());
                                    break;
                                case 3:
                                    callback.onResult(userInfo.isVipUser());
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onFail(ApiError errResult) {
                        callback.onResult(false);
                    }
                });
                break;
            default:
                callback.onResult(true);
                break;
        }
    }

    /**
     * Replaces the floating buttons on the host activity's content container, which works only
     * when the host is HomeActivity or CustomHomePreviewActivity. The corner offsets, the
     * scroll-to-top reference and the toggle list are reset first, so the new set stacks from the
     * corners again. A null or empty list returns before anything is removed, which leaves earlier
     * buttons in place.
     */
    private void bindFloatingBtns(List<CustomHomeFloatingBtnInfoResp> floatingInfoList) {
        if (getActivity() == null) return;
        if (floatingInfoList == null || floatingInfoList.isEmpty()) return;
        bottomLeftOffset = 0;
        bottomRightOffset = 0;
        topLeftOffset = 0;
        topRightOffset = 0;
        scrollTopClickNavToTop = false;
        scrollTopBtn = null;
        scrollToggleBtns.clear();
        ViewGroup inConstraint = null;
        if (getActivity() instanceof HomeActivity) {
            inConstraint = ((HomeActivity) getActivity()).getContentContainer();
        } else if (getActivity() instanceof CustomHomePreviewActivity) {
            inConstraint = ((CustomHomePreviewActivity) getActivity()).getContentContainer();
        }
        if (inConstraint != null) {
            // Walks the children backwards, so removing one doesn't shift the indexes still to be
            // visited.
            for (int i = inConstraint.getChildCount() - 1; i >= 0; --i) {
                View childView = inConstraint.getChildAt(i);
                if (childView == null) continue;
                if (!(childView instanceof CHomeFloatingBtnView)) continue;
                inConstraint.removeView(childView);
            }
        }
        if (getActivity() == null) return;
        for (int i = 0; i < floatingInfoList.size(); ++i) {
            CustomHomeFloatingBtnInfoResp info = floatingInfoList.get(i);
            if (info == null) continue;
            if (getActivity() instanceof HomeActivity) {
                addFloatingBtn(((HomeActivity) getActivity()).getContentContainer(), info);
            } else if (getActivity() instanceof CustomHomePreviewActivity) {
                addFloatingBtn(((CustomHomePreviewActivity) getActivity()).getContentContainer(), info);
            }
        }
    }

    /**
     * Count limit for the popup, which always passes in preview mode. With a daily limit, the day
     * counter restarts when the last show was on another calendar day, and the popup passes while
     * fewer than showCountPerDay shows have happened today. Without a daily limit, it passes while
     * fewer than showTotalCount shows have happened in total. A null last date is treated as now,
     * so the counter keeps its value.
     */
    private void checkPopupLimit(@NonNull CustomHomePopupWindowResp popupWindowInfo, @NonNull ResultListener<Boolean> callback) {
        if (isPreviewMode) {
            callback.onResult(true);
            return;
        }
        boolean isDayLimit = popupWindowInfo.isShowWithDayCount();
        int showTotalCount = popupWindowInfo.getShowTotalCount();
        int showCountPerDay = popupWindowInfo.getShowCountPerDay();
        if (isDayLimit) {
            Calendar calLast = Calendar.getInstance(Locale.CHINA);
            calLast.setTime(popupWindowInfo.getLastDate() == null ? new Date() : popupWindowInfo.getLastDate());
            Calendar calCurr = Calendar.getInstance(Locale.CHINA);
            calCurr.setTimeInMillis(System.currentTimeMillis());
            // E.g. last shown yesterday with 2 of 2 daily shows used: the day differs, the counter
            // drops to 0 and 0 < 2 passes. The reset is saved only if the popup is then shown.
            if (calLast.get(Calendar.YEAR) != calCurr.get(Calendar.YEAR)
                    || calLast.get(Calendar.DAY_OF_YEAR) != calCurr.get(Calendar.DAY_OF_YEAR)) {
                popupWindowInfo.setHasShowCountPerDay(0);
            }
            if (popupWindowInfo.getHasShowCountPerDay() < showCountPerDay) {
                callback.onResult(true);
            } else {
                callback.onResult(false);
            }
        } else {
            if (popupWindowInfo.getHasShowTotalCount() < showTotalCount) {
                callback.onResult(true);
            } else {
                callback.onResult(false);
            }
        }
    }

    /**
     * Creates one floating button in the corner its position selects: 1 is top-start, 2
     * bottom-start, 3 top-end and 4 bottom-end. Scroll-to-top buttons start hidden, scroll the
     * page up when clicked and become scrollTopBtn, so the last such button wins. Other buttons
     * show at once unless the fragment is hidden, open their link when clicked, and join
     * scrollToggleBtns if they are set to hide while scrolling.
     */
    private void addFloatingBtn(ViewGroup contentView, CustomHomeFloatingBtnInfoResp info) {
        if (contentView == null || info == null) return;
        CHomeFloatingBtnView floatingBtnView = new CHomeFloatingBtnView(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Scroll-to-top buttons with style 3 or 4 reserve 30dp more: their margin is pulled up by
        // 30dp and the stack height grows by 30dp.
        boolean increase = info.canScrollTop() && (3 == info.getScrollTopBtnStyle() || 4 == info.getScrollTopBtnStyle());
        switch (info.getPosition()) {
            case 1:
                lp.addRule(RelativeLayout.ALIGN_PARENT_START, -1);
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
                // E.g. a first top-start button with margin 20, size 44 and no extra space gets a
                // topMargin of 20dp and leaves a stack of 64dp, so a second button with margin 10
                // gets a topMargin of 74dp. With the extra space, the offset uses the margin minus
                // 30dp, and the stack still grows by 30dp plus the size.
                int offset = topLeftOffset;
                offset += DensityUtil.dpToPx(context, info.getVerticalMargin() - (increase ? 30 : 0));
                topLeftOffset = offset + (increase ? DensityUtil.dpToPx(context, 30) : 0) + DensityUtil.dpToPx(context, info.getBtnSize());
                lp.topMargin = offset;
                break;
            case 2:
                lp.addRule(RelativeLayout.ALIGN_PARENT_START, -1);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
                offset = bottomLeftOffset;
                offset += DensityUtil.dpToPx(context, info.getVerticalMargin() - (increase ? 30 : 0));
                bottomLeftOffset = offset + (increase ? DensityUtil.dpToPx(context, 30) : 0) + DensityUtil.dpToPx(context, info.getBtnSize());
                lp.bottomMargin = offset;
                break;
            case 3:
                lp.addRule(RelativeLayout.ALIGN_PARENT_END, -1);
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
                offset = topRightOffset;
                offset += DensityUtil.dpToPx(context, info.getVerticalMargin() - (increase ? 30 : 0));
                topRightOffset = offset + (increase ? DensityUtil.dpToPx(context, 30) : 0) + DensityUtil.dpToPx(context, info.getBtnSize());
                lp.topMargin = offset;
                break;
            case 4:
                lp.addRule(RelativeLayout.ALIGN_PARENT_END, -1);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
                offset = bottomRightOffset;
                offset += DensityUtil.dpToPx(context, info.getVerticalMargin() - (increase ? 30 : 0));
                bottomRightOffset = offset + (increase ? DensityUtil.dpToPx(context, 30) : 0) + DensityUtil.dpToPx(context, info.getBtnSize());
                lp.bottomMargin = offset;
                break;
        }
        floatingBtnView.setLayoutParams(lp);
        contentView.addView(floatingBtnView);
        floatingBtnView.bindInfo(info);
        // Scroll-to-top buttons start animated out; onScrollChanged brings them back once the page
        // is past floatingBtnScrollThreshold.
        if (info.canScrollTop()) {
            hideFloatingBtn(floatingBtnView);
            floatingBtnView.setOnClickListener(v -> scrollToTopOnClick(floatingBtnView, v));
            scrollTopBtn = floatingBtnView;
            if (info.canScrollTopClickNavItemToTop()) {
                scrollTopClickNavToTop = true;
            }
        } else {
            // When the fragment is hidden, the button is animated out instead and has no pending
            // show.
            if (isHidden()) {
                floatingBtnView.setWaitingShow(false);
                hideFloatingBtn(floatingBtnView);
            } else {
                floatingBtnView.setVisibility(View.VISIBLE);
            }
            floatingBtnView.setOnClickListener(v -> onFloatingBtnNavClicked(info, v));
            if (info.isWithScrollToggle()) scrollToggleBtns.add(floatingBtnView);
        }
    }

    /**
     * Resolves the card's article type ids against the news type tree, one level per id, for up to
     * three levels. The result is the deepest match, or the last matched ancestor when a deeper id
     * isn't found, or null when the first id isn't a top-level type. E.g. with ids [a, b, c], a is
     * found at the top and b among a's lower types, but c is not found among b's lower types, so b
     * is returned. Ids after the third are ignored.
     */
    private void loadNewsTypeTree(CustomeHomeNotificationCardResp card, ResultListener<NewsTypeResp> onTypeComplete) {
        dataRepository.loadNewsTypes(new ResultCallback<List<NewsTypeResp>, ApiError>() {
            @Override
            public void onSuccess(List<NewsTypeResp> typeList) {
                // Without types or article types there is no tag; the card still shows its items.
                if (typeList == null || typeList.isEmpty()) {
                    // An empty tree or an empty id list reports null through onFail, so the card
                    // still shows its items untagged.
                    onFail(null);
                    return;
                }
                NewsTypeResp cardNewsType = null;
                List<String> articleTypeList = card == null ? null : card.getArticleTypeList();
                if (articleTypeList == null || articleTypeList.isEmpty()) {
                    onFail(null);
                    return;
                }
                int size = articleTypeList.size();
                NewsTypeResp newsTypeTarget = findNewsType(articleTypeList.get(0), typeList);
                if (newsTypeTarget == null) {
                    if (onTypeComplete != null) {
                        onTypeComplete.onResult(null);
                    }
                    return;
                }
                // The second id is looked up only among the first match's lower types; if it isn't
                // there, the first match is returned.
                if (size > 1) {
                    cardNewsType = newsTypeTarget;
                    newsTypeTarget = findNewsType(articleTypeList.get(1), newsTypeTarget.getLowerNewsTypeList());
                    if (newsTypeTarget == null) {
                        if (onTypeComplete != null) {
                            onTypeComplete.onResult(cardNewsType);
                        }
                        return;
                    }
                } else {
                    if (onTypeComplete != null) {
                        onTypeComplete.onResult(newsTypeTarget);
                    }
                    return;
                }
                if (size > 2) {
                    cardNewsType = newsTypeTarget;
                    newsTypeTarget = findNewsType(articleTypeList.get(2), newsTypeTarget.getLowerNewsTypeList());
                    if (newsTypeTarget == null) {
                        if (onTypeComplete != null) {
                            onTypeComplete.onResult(cardNewsType);
                        }
                    } else {
                        if (onTypeComplete != null) {
                            onTypeComplete.onResult(newsTypeTarget);
                        }
                    }
                } else {
                    if (onTypeComplete != null) {
                        onTypeComplete.onResult(newsTypeTarget);
                    }
                }
            }

            @Override
            public void onFail(ApiError errResult) {
                if (onTypeComplete != null) {
                    onTypeComplete.onResult(null);
                }
            }
        });
    }

    /**
     * Plays the enter animation that isLeftAligned selects, and does nothing while the fragment is
     * hidden. The visible flag is set before the animation, so scroll callbacks don't queue
     * another show, and inAnim covers the time the animation runs.
     */
    private void showFloatingBtn(CHomeFloatingBtnView floatingBtnView) {
        if (floatingBtnView == null || isHidden()) return;
        floatingBtnView.setVisible(true);
        Animation appearAnimation = AnimationUtils.loadAnimation(context, floatingBtnView.isLeftAligned() ? AnimRes.enterFromLeft : AnimRes.enterFromRight);
        appearAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                floatingBtnView.setInAnim(true);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                floatingBtnView.setInAnim(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        floatingBtnView.startAnimation(appearAnimation);
    }

    /**
     * Turns one tab's list config into a page. The config's service name picks the fragment class,
     * whose static check finds out asynchronously whether the list has data; the matching create
     * method then yields a holder, or null for an empty list. An empty service name, an unknown
     * service, a house config without an action, an unknown job action or an unknown shop type
     * reports null at once.
     */
    private void loadTabFragment(CustomHomeTabInfoResp tabInfo, CustomHomeListResp listDataConfigExtend, CustomHomeListDataConfigResp listDataConfig, int pageIndex, int tabIndex, boolean finalTabView, boolean shouldLoad, @NonNull ResultListener<FragmentHolder> onTabComplete) {
        String typeEn = listDataConfig == null ? "" : listDataConfig.getInterfaceService();
        String actionEn = listDataConfig == null ? "" : listDataConfig.getInterfaceAction();
        String typeValue = listDataConfig == null ? "" : listDataConfig.getInterfacePageType();
        String pageType = listDataConfig == null ? "" : listDataConfig.getInterfaceModuleType();
        // The tab's type value is passed to the fragment as its empty-content mode; it is 1 when
        // there is no tab info.
        int showemptyContent = tabInfo == null ? 1 : tabInfo.getTypeValue();
        // Only top-level tabs (page index -1) or a group's first child (page index 0) can start as
        // selected.
        boolean isSelected = tabInfo != null && tabInfo.isSelected() && pageIndex <= 0;
        if (TextUtils.isEmpty(typeEn)) {
            onTabComplete.onResult(null);
            return;
        }
        if (typeEn.equals("tieba")) {
            CustomHomeListPostTabFragment.checkPostsEmpty(dataRepository, listDataConfig, shouldLoad, isPostsEmpty -> createPostTab(onTabComplete, listDataConfigExtend, listDataConfig, showemptyContent, isSelected, pageIndex, tabIndex, finalTabView, isPostsEmpty));
        } else if (typeEn.equals("house") && !TextUtils.isEmpty(actionEn)) {
            CustomHomeListHouseTabFragment.checkHasHouses(dataRepository, listDataConfig, shouldLoad, isHousesEmpty -> createHouseTab(onTabComplete, actionEn, listDataConfigExtend, listDataConfig, showemptyContent, isSelected, pageIndex, tabIndex, finalTabView, isHousesEmpty));
        } else if (typeEn.equals("article")) {
            CustomHomeListNewsTabFragment.checkEmptyList(dataRepository, listDataConfig, shouldLoad, isNewsEmpty -> createNewsTab(onTabComplete, listDataConfigExtend, listDataConfig, showemptyContent, isSelected, pageIndex, tabIndex, finalTabView, isNewsEmpty));
        } else if (typeEn.equals("sfcar")) {
            CustomHomeListSFCarTabFragment.checkEmptyList(dataRepository, listDataConfig, shouldLoad, isSfcarEmpty -> createSfcarTab(onTabComplete, listDataConfigExtend, listDataConfig, showemptyContent, isSelected, pageIndex, tabIndex, finalTabView, isSfcarEmpty));
        } else if (typeEn.equals("business")) {
            CustomHomeListBusinessTabFragment.checkBusinessEmpty(context, dataRepository, listDataConfig, shouldLoad, isBusinessEmpty -> createBusinessTab(onTabComplete, listDataConfigExtend, listDataConfig, showemptyContent, isSelected, pageIndex, tabIndex, finalTabView, isBusinessEmpty));
        } else if (typeEn.equals("job") && !TextUtils.isEmpty(actionEn)) {
            if (actionEn.equals("qzList")) {
                CustomHomeListGeneralLaborTabFragment.checkHasData(dataRepository, listDataConfig, false, shouldLoad, isQZEmpty -> createGeneralLaborTab(onTabComplete, listDataConfigExtend, listDataConfig, showemptyContent, isSelected, pageIndex, tabIndex, finalTabView, isQZEmpty));
            } else if (actionEn.equals("pgList")) {
                CustomHomeListGeneralLaborTabFragment.checkHasData(dataRepository, listDataConfig, true, shouldLoad, isPGEmpty -> createPayLaborTab(onTabComplete, listDataConfigExtend, listDataConfig, showemptyContent, isSelected, pageIndex, tabIndex, finalTabView, isPGEmpty));
            } else if (actionEn.equals("postList")) {
                CustomHomeListRecruitTabFragment.checkHasRecruitPositions(dataRepository, listDataConfig, shouldLoad, isRecruitEmpty -> createRecruitTab(onTabComplete, listDataConfigExtend, listDataConfig, showemptyContent, isSelected, pageIndex, tabIndex, finalTabView, isRecruitEmpty));
            } else {
                onTabComplete.onResult(null);
            }
        } else if (typeEn.equals("circle")) {
            CustomHomeListCircleTabFragment.checkCircleListEmpty(dataRepository, listDataConfig, shouldLoad, isCircleEmpty -> createCircleTab(onTabComplete, listDataConfigExtend, listDataConfig, showemptyContent, isSelected, pageIndex, tabIndex, finalTabView, isCircleEmpty));
        } else if (typeEn.equals("info")) {
            CustomHomeListInfoTabFragment.queryHasData(context, dataRepository, listDataConfig, shouldLoad, isInfoTabEmpty -> createInfoTab(onTabComplete, listDataConfigExtend, listDataConfig, showemptyContent, isSelected, pageIndex, tabIndex, finalTabView, isInfoTabEmpty));
        } else if (typeEn.equals("shop")) {
            // Shop lists are chosen by module type when one is set (3 or 4), and by page type
            // otherwise (0 or 1). Any other value yields no page.
            if (TextUtils.isEmpty(pageType)) {
                if (typeValue.equals("0")) {
                    CustomHomeListShopCommodityTabFragment.queryEmptyState(dataRepository, listDataConfig, shouldLoad, isCommodityListEmpty -> createShopTab(onTabComplete, listDataConfigExtend, listDataConfig, showemptyContent, isSelected, pageIndex, tabIndex, finalTabView, isCommodityListEmpty));
                } else if (typeValue.equals("1")) {
                    CustomHomeListTuanCommodityTabFragment.checkCommodityEmpty(dataRepository, listDataConfig, shouldLoad, isCommodityListEmpty -> createTuanTab(onTabComplete, listDataConfigExtend, listDataConfig, showemptyContent, isSelected, pageIndex, tabIndex, finalTabView, isCommodityListEmpty));
                } else {
                    onTabComplete.onResult(null);
                }
            } else if (pageType.equals("3")) {
                CustomHomeListTuanCommodityTabFragment.checkCommodityEmpty(dataRepository, listDataConfig, shouldLoad, isCommodityListEmpty -> createGroupBuyTab(onTabComplete, listDataConfigExtend, listDataConfig, showemptyContent, isSelected, pageIndex, tabIndex, finalTabView, isCommodityListEmpty));
            } else if (pageType.equals("4")) {
                CustomHomeListShopCommodityTabFragment.queryEmptyState(dataRepository, listDataConfig, shouldLoad, isCommodityListEmpty -> createCommodityTab(onTabComplete, listDataConfigExtend, listDataConfig, showemptyContent, isSelected, pageIndex, tabIndex, finalTabView, isCommodityListEmpty));
            } else {
                onTabComplete.onResult(null);
            }
        } else {
            onTabComplete.onResult(null);
        }
    }

    /**
     * Plays the exit animation that isLeftAligned selects and clears the visible flag when the
     * animation ends, so the flag stays true while the button is leaving.
     */
    private void hideFloatingBtn(CHomeFloatingBtnView floatingBtnView) {
        if (floatingBtnView == null) return;
        Animation disappearAnimation = AnimationUtils.loadAnimation(context, floatingBtnView.isLeftAligned() ? AnimRes.exitToLeft : AnimRes.exitToRight);
        disappearAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                floatingBtnView.setInAnim(true);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                floatingBtnView.setInAnim(false);
                floatingBtnView.setVisible(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        floatingBtnView.startAnimation(disappearAnimation);
    }

    /**
     * Linear search for the entry whose id equals the given string. Null entries are skipped, and
     * a null or empty list gives null.
     */
    private NewsTypeResp findNewsType(String pageType, List<NewsTypeResp> lowerNewsTypeList) {
        if (lowerNewsTypeList == null || lowerNewsTypeList.isEmpty()) return null;
        for (NewsTypeResp lowerNewsType : lowerNewsTypeList) {
            if (lowerNewsType == null) continue;
            if (lowerNewsType.getId().equals(pageType)) {
                return lowerNewsType;
            }
        }
        return null;
    }

    /**
     * Rebuilds every view from the stored structure. The scroller is cleared, the search bar
     * layers are blanked, and a new contentLayout holding the inline search bar goes in first.
     * Each component is then built in list order according to its type name and added to the
     * scroller, or to contentLayout for topBtns, and cards that need auto-play control are
     * registered. A 30dp spacer closes a non-empty component list, and with no structure only the
     * search bar remains.
     */
    private void rebuildComponents() {
        if (getBinding() == null) return;
        getBinding().scrollerLayout.removeAllViews();
        getBinding().searchBarBg.setImageDrawable(null);
        getBinding().searchBarBg.setBackground(null);
        getBinding().searchBarBgCover.setImageDrawable(null);
        getBinding().searchBarBgCover.setBackground(null);
        getBinding().searchBarBgMask.setBackground(null);
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        getBinding().scrollerLayout.addView(contentLayout, new ConsecutiveScrollerLayout.LayoutParams(-1, -2));
        bindSearchBar();
        if (structure == null) return;
        List<CustomHomeStructureResp.HomeComponentInfo> components = structure.getComponentList();
        if (components == null || components.isEmpty()) return;
        CustomHomeStructureResp.HomeComponentInfo component;
        for (int i = 0; i < components.size(); ++i) {
            component = components.get(i);
            if (component == null) continue;
            // Type names not listed here are skipped.
            switch (component.getTypename()) {
                case "swiper":
                    CustomHomeBannerCardResp banner = component.getCustomHomeBannerCardResp();
                    if (banner == null) break;
                    bannerView = new CHomeBannerView(context);
                    bannerView.setId(bannerViewId);
                    bannerView.setPossessActivity((BaseActivity) getActivity());
                    boolean isShadow = banner.isShowShadow();
                    int cornerRadiusPx = DensityUtil.dpToPx(context, banner.getCornerRadius());
                    bannerType = banner.getType();
                    float padding = 15;
                    // Horizontal padding in dp by banner type: 22.5 for type 2, 0 for type 4, and
                    // 15 for type 3 and for any type not listed.
                    switch (bannerType) {
                        case 2:
                            padding = 22.5f;
                            break;
                        case 3:
                            padding = 15;
                            break;
                        case 4:
                            padding = 0;
                            break;
                    }
                    // radio is the banner's width-to-height ratio on a 750-wide design, after
                    // padding on both sides counted at twice its dp value. E.g. type 1 with
                    // bannerHeight 150 gives (750 - 60) / 300 = 2.3. On a 1080px screen at density
                    // 3 the height is then (1080 - 90) / 2.3, about 430px, before shadow and
                    // margin are added.
                    float radio = 750 - (padding * 2f * 2f);
                    radio = radio / (banner.getBannerHeight() * 2f);
                    // Top margin in px. It is 4dp smaller, but not below 0, when a shadow is
                    // drawn, and the shadow itself adds 16dp to the height. Type 4 uses neither.
                    int margin = bannerType == 4 ? 0 : DensityUtil.dpToPx(context, isShadow ? Math.max(banner.getMarginTop() - 4, 0) : banner.getMarginTop());
                    float bannerHeightPx = ((BaseActivity.screenWidth - (DensityUtil.dpToPx(context, padding) * 2f)) / radio) + (bannerType == 4 ? 0 : (DensityUtil.dpToPx(context, isShadow ? 16 : 0) + margin));
                    // Type 4 draws the banner behind the scroller in bannerContainer, spanning the
                    // status bar too, and hides the search bar layers it would cover.
                    if (bannerType == 4) {
                        getBinding().searchBarBg.setVisibility(View.GONE);
                        getBinding().searchBarBgCover.setVisibility(View.GONE);
                        getBinding().searchBarBgMask.setVisibility(View.GONE);
                        // The banner is taller than its computed height by the corner radius, so
                        // the page-background strip placed at its bottom edge overlaps the banner
                        // instead of leaving a gap.
                        int top = (int) (getStatusBarHeight() + bannerHeightPx + cornerRadiusPx);
                        getBinding().bannerContainer.addView(bannerView, new FrameLayout.LayoutParams(-1, top));
                        String pageBgImage = pageInfo == null ? null : pageInfo.getPageBgImage();
                        final float pageBgCornerRadius = banner.getCornerRadius();
                        // Without a page background image, a strip as tall as the corner radius
                        // sits at the banner's bottom edge. It uses the page colour, white when
                        // unset, with corners rounded by the banner's corner radius.
                        if (TextUtils.isEmpty(pageBgImage)) {
                            pageBgImageView = new ImageView(context);
                            int height = cornerRadiusPx;
                            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
                            lp.topMargin = (int) (getStatusBarHeight() + bannerHeightPx);
                            getBinding().bannerContainer.addView(pageBgImageView, lp);
                            String color = pageInfo == null || TextUtils.isEmpty(pageInfo.getPageBgColor()) ? "#FFFFFF" : pageInfo.getPageBgColor();
                            pageBgImageView.setBackground(DrawableUtils.createGradientDrawableWithCornerRadii(context, Color.parseColor(color), 0, 0, pageBgCornerRadius, pageBgCornerRadius, 0, 0));
                            pageBgImageView.setImageDrawable(null);
                        } else {
                            final String imageUrl = pageBgImage;
                            // With a page background image, the image is first preloaded only to
                            // learn its size. The view is then created at screen width times the
                            // image's height-to-width ratio, and the image is loaded into it with
                            // rounded top corners.
                            Glide.with(context)
                                    .load(pageBgImage)
                                    .addListener(new RequestListener<Drawable>() {
                                        @Override
                                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                            // E.g. a 750x1000 image gives ra 0.75, so on a 1080px
                                            // screen the view is 1440px tall.
                                            float resourceHeight = resource.getIntrinsicHeight();
                                            float ra = resource.getIntrinsicWidth() / resourceHeight;
                                            float imageHeightPx = BaseActivity.screenWidth / ra;
                                            pageBgImageView = new ImageView(context);
                                            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) imageHeightPx);
                                            lp.topMargin = (int) (bannerHeightPx + getStatusBarHeight());
                                            getBinding().bannerContainer.addView(pageBgImageView, lp);
                                            pageBgImageView.setBackground(null);
                                            // The second load is posted to the handler rather than
                                            // started inside Glide's listener callback.
                                            handler.post(() -> {
                                                RequestOptions options = new RequestOptions()
                                                        .transform(new FitTopTransformation(),
                                                                new RoundedCornersTransformation(cornerRadiusPx, 0, RoundedCornersTransformation.CornerType.TOP));
                                                Glide.with(context)
                                                        .load(imageUrl)
                                                        .apply(options)
                                                        .into(pageBgImageView);
                                            });
                                            return false;
                                        }
                                    })
                                    .preload();
                        }
                        // contentLayout, the scroller's first child, is stretched over the banner
                        // area, so the following components start below the banner while the
                        // banner moves with bannerContainer's translation.
                        if (contentLayout != null) {
                            ConsecutiveScrollerLayout.LayoutParams lp = (ConsecutiveScrollerLayout.LayoutParams) contentLayout.getLayoutParams();
                            lp.height = (int) (bannerHeightPx + getStatusBarHeight());
                            contentLayout.setLayoutParams(lp);
                        }
                    } else {
                        // Other banner types scroll with the content, inside the scroller, at the
                        // computed height.
                        getBinding().scrollerLayout.addView(bannerView, new ConsecutiveScrollerLayout.LayoutParams(-1, (int) bannerHeightPx));
                    }
                    bannerView.bindData(component.getCustomHomeBannerCardResp(), pageInfo);
                    break;
                case "msg":
                    CHomeRollNotificationCardView rollNotificationCard = new CHomeRollNotificationCardView(context);
                    rollNotificationCard.setPossessFragment(this);
                    getBinding().scrollerLayout.addView(rollNotificationCard, new ConsecutiveScrollerLayout.LayoutParams(-1, -2));
                    CustomeHomeNotificationCardResp notificationCard = component.getCustomHomeNotificationResp();
                    rollNotificationCard.bindCard(notificationCard);
                    bindNotificationCard(rollNotificationCard, notificationCard);
                    rollNotificationCards.add(rollNotificationCard);
                    break;
                // All of these type names go to the popup path, and showPopupWindow shows at most
                // one popup.
                case "nav":
                case "pop":
                case "data":
                case "totop":
                case "ordertip":
                    showPopupWindow(component.getCustomHomePopupWindowResp());
                    break;
                // All of these type names carry floating button lists, and each non-empty list
                // replaces the buttons an earlier one added.
                case "invite":
                case "hotzone":
                case "hoverBtns":
                case "newgift":
                    CustomHomeFloatingBtnsResp floatingBtns = component.getCustomHomeFloatingActionBtnResp();
                    List<CustomHomeFloatingBtnInfoResp> floatingInfoList = floatingBtns == null ? null : floatingBtns.getFloatingBtnList();
                    bindFloatingBtns(floatingInfoList);
                    break;
                case "wechat":
                    publicAccountView = new CHomePublicAccountCardView(context);
                    publicAccountView.setPossessActivity((BaseActivity) getActivity());
                    getBinding().scrollerLayout.addView(publicAccountView, new ConsecutiveScrollerLayout.LayoutParams(-1, -2));
                    publicAccountView.bindCard(component.getCustomHomePublicAccountResp());
                    break;
                case "advLinks":
                    CHomeShowLinkCardView linkCard = new CHomeShowLinkCardView(context);
                    linkCard.setPossessFragment(this);
                    getBinding().scrollerLayout.addView(linkCard, new ConsecutiveScrollerLayout.LayoutParams(-1, -2));
                    linkCard.bindData(component.getCustomHomeShowLinkCardResp());
                    break;
                case "btns":
                    CHomeNormalGroupBtnView groupBtnView = new CHomeNormalGroupBtnView(context);
                    groupBtnView.setPossessFragment(this);
                    getBinding().scrollerLayout.addView(groupBtnView, new ConsecutiveScrollerLayout.LayoutParams(-1, -2));
                    groupBtnView.bindData(component.getCustomHomeNormalBtnNavCardResp());
                    break;
                case "pros":
                    CHomeCommodityGroupCardView cpView = new CHomeCommodityGroupCardView(context);
                    cpView.setPossessActivity((BaseActivity) getActivity());
                    getBinding().scrollerLayout.addView(cpView, new ConsecutiveScrollerLayout.LayoutParams(-1, -2));
                    cpView.bindData(component.getCustomHomeCommodityGroupResp());
                    commodityGroupCards.add(cpView);
                    break;
                case "quan":
                    CHomeCouponCardView couponView = new CHomeCouponCardView(context);
                    couponView.setPossessActivity((BaseActivity) getActivity());
                    getBinding().scrollerLayout.addView(couponView, new ConsecutiveScrollerLayout.LayoutParams(-1, -2));
                    couponView.bindCard(component.getCustomHomeCouponResp());
                    break;
                case "adv":
                    CHomeAdvCardView advView = new CHomeAdvCardView(context);
                    advView.setPossessActivity((BaseActivity) getActivity());
                    getBinding().scrollerLayout.addView(advView, new ConsecutiveScrollerLayout.LayoutParams(-1, -2));
                    advView.bindData(component.getCustomHomeAdvCardResp());
                    advCards.add(advView);
                    break;
                // The grid items come from a separate function list request, not from the
                // component config.
                case "sNav":
                    groupNavView = new CHomeGroupNavView(context);
                    groupNavView.setPossessFragment(this);
                    getBinding().scrollerLayout.addView(groupNavView, new ConsecutiveScrollerLayout.LayoutParams(-1, -2));
                    groupNavView.bindCard(component.getCustomHomeNavCardResp());
                    loadNavFuncs();
                    break;
                // Goes into contentLayout next to the search bar rather than into the scroller.
                case "topBtns":
                    topGroupIcons = new CHomeTopGroupIconsView(context);
                    topGroupIcons.setPossessFragment(this);
                    contentLayout.addView(topGroupIcons, new ConsecutiveScrollerLayout.LayoutParams(-1, -2));
                    topGroupIcons.bindGroup(component.getCustomHomeTopBtnGroupResp());
                    break;
                // Adds a tab bar and a non-sliding pager below it, then loads the pages
                // asynchronously. bindPageTabs fills both views once every tab has been checked,
                // so the pager stays empty until then.
                case "label":
                    CustomHomePageTabResp pageTab = component.getCustomHomePageTabResp();
                    CHomePageTabView tabView = new CHomePageTabView(context);
                    tabView.setPossessFragment(this);
                    ConsecutiveScrollerLayout.LayoutParams lp = new ConsecutiveScrollerLayout.LayoutParams(-1, -2);
                    // Only a label that is the very last component becomes the load-more target
                    // and passes shouldLoad as true for up to three pages.
                    final boolean finalTabView = i == components.size() - 1;
                    if (finalTabView) {
                        lastPageTabView = tabView;
                        pageTabView = tabView;
                    } else {
                        lastPageTabView = null;
                        pageTabView = null;
                    }
                    getBinding().scrollerLayout.addView(tabView, lp);
                    List<CustomHomeTabInfoResp> customTabList = pageTab.getTabList();
                    int index = getBinding().scrollerLayout.getChildCount();
                    NoSlideAutoFitHeightConsecutivePager pager = new NoSlideAutoFitHeightConsecutivePager(context);
                    pager.setSlideEnabled(false);
                    pager.setOverScrollMode(View.OVER_SCROLL_NEVER);
                    ConsecutiveScrollerLayout.LayoutParams lpPager = new ConsecutiveScrollerLayout.LayoutParams(-1, -2);
                    pager.setLayoutParams(lpPager);
                    getBinding().scrollerLayout.addView(pager, lpPager);
                    List<CustomHomeTabInfoResp> tabList = new ArrayList<>();
                    // Component indexes are passed one-based, so the first component's page ids
                    // start at 100.
                    loadTabPages(tabView, i + 1, finalTabView, customTabList, tabList, holders -> bindPageTabs(tabView, pager, index, pageTab, tabList, holders));
                    break;
                // Half-width configs go through pairing in placeHalfCardInGroup and report data
                // changes back, while full-width ones are added to the scroller directly. The same
                // split repeats for pintuan, kanjia and qianggou.
                case "miaosha":
                    CustomHomeFlashResp flash = component.getCustomHomeFlashResp();
                    if (flash.isHalfWidget()) {
                        CHomeMarketingHalfCardView card = new CHomeMarketingHalfCardView(context);
                        card.setPossessActivity((BaseActivity) getActivity());
                        card.setDataChangeListener((isNeedHideParent, parentIndex) -> applyMiaoShaHalfCardState(card, isNeedHideParent, parentIndex));
                        placeHalfCardInGroup(i, flash, card);
                        card.bindFlash(flash, dataRepository);
                    } else {
                        CHomeMarketingFullCardView card = new CHomeMarketingFullCardView(context);
                        card.setPossessActivity((BaseActivity) getActivity());
                        fullMarketingCards.add(card);
                        getBinding().scrollerLayout.addView(card, new ConsecutiveScrollerLayout.LayoutParams(-1, -2));
                        card.bindFlash(flash, dataRepository);
                    }
                    break;
                case "pintuan":
                    CustomHomePinTuanResp pinTuan = component.getCustomHomePinTuanResp();
                    if (pinTuan.isHalfWidget()) {
                        CHomeMarketingHalfCardView card = new CHomeMarketingHalfCardView(context);
                        card.setPossessActivity((BaseActivity) getActivity());
                        card.setDataChangeListener((isNeedHideParent, parentIndex) -> applyPinTuanHalfCardState(card, isNeedHideParent, parentIndex));
                        placeHalfCardInGroup(i, pinTuan, card);
                        card.bindPinTuan(pinTuan, dataRepository);
                    } else {
                        CHomeMarketingFullCardView card = new CHomeMarketingFullCardView(context);
                        card.setPossessActivity((BaseActivity) getActivity());
                        fullMarketingCards.add(card);
                        getBinding().scrollerLayout.addView(card, new ConsecutiveScrollerLayout.LayoutParams(-1, -2));
                        card.bindPinTuan(pinTuan, dataRepository);
                    }
                    break;
                case "kanjia":
                    CustomHomeBargainResp bargain = component.getCustomHomeBargainResp();
                    if (bargain.isHalfWidget()) {
                        CHomeMarketingHalfCardView card = new CHomeMarketingHalfCardView(context);
                        card.setPossessActivity((BaseActivity) getActivity());
                        card.setDataChangeListener((isNeedHideParent, parentIndex) -> applyKanjiaHalfCardState(card, isNeedHideParent, parentIndex));
                        placeHalfCardInGroup(i, bargain, card);
                        card.bindBargain(bargain, dataRepository);
                    } else {
                        CHomeMarketingFullCardView card = new CHomeMarketingFullCardView(context);
                        card.setPossessActivity((BaseActivity) getActivity());
                        fullMarketingCards.add(card);
                        getBinding().scrollerLayout.addView(card, new ConsecutiveScrollerLayout.LayoutParams(-1, -2));
                        card.bindBargain(bargain, dataRepository);
                    }
                    break;
                case "busis":
                    CHomeBusinessGroupCardView businessCard = new CHomeBusinessGroupCardView(context);
                    businessCard.setPossessActivity((BaseActivity) getActivity());
                    getBinding().scrollerLayout.addView(businessCard, new ConsecutiveScrollerLayout.LayoutParams(-1, -2));
                    businessCard.bindGroupResp(component.getCustomHomeBusinessGroupResp());
                    businessGroupCards.add(businessCard);
                    break;
                case "qianggou":
                    CustomHomeQiangGouResp qiangGou = component.getCustomHomeQiangGouResp();
                    if (qiangGou.isHalfWidget()) {
                        CHomeMarketingHalfCardView card = new CHomeMarketingHalfCardView(context);
                        card.setPossessActivity((BaseActivity) getActivity());
                        card.setDataChangeListener((isNeedHideParent, parentIndex) -> applyQiangGouHalfCardState(card, isNeedHideParent, parentIndex));
                        placeHalfCardInGroup(i, qiangGou, card);
                        card.bindQiangGou(qiangGou, dataRepository);
                    } else {
                        CHomeMarketingFullCardView card = new CHomeMarketingFullCardView(context);
                        card.setPossessActivity((BaseActivity) getActivity());
                        fullMarketingCards.add(card);
                        getBinding().scrollerLayout.addView(card, new ConsecutiveScrollerLayout.LayoutParams(-1, -2));
                        card.bindQiangGou(qiangGou, dataRepository);
                    }
                    break;
                case "title":
                    CHomeSeparateTitleCardView titleCard = new CHomeSeparateTitleCardView(context);
                    titleCard.setPossessActivity((BaseActivity) getActivity());
                    getBinding().scrollerLayout.addView(titleCard, new ConsecutiveScrollerLayout.LayoutParams(-1, -2));
                    titleCard.bindData(component.getCustomHomeSeparateTitleCardResp());
                    break;
                default:
                    break;
            }
        }
        getBinding().scrollerLayout.addView(new Space(context), new ConsecutiveScrollerLayout.LayoutParams(-1, DensityUtil.dpToPx(context, 30)));
    }

    /**
     * One-time view wiring from onViewCreated: the exit-preview button in preview mode, the scroll
     * listener, the pinned search bar, the dropdown popup, and pull-to-refresh with load-more.
     */
    private void initViews() {
        if (isPreviewMode) {
            getBinding().exitPreviewBtn.setVisibility(View.VISIBLE);
            getBinding().exitPreviewBtn.setBackground(DrawableUtils.createGradientDrawableFromColorString(context, "", 0, "", 15));
            getBinding().exitPreviewBtn.setOnClickListener(this::onTopBarClicked);
        } else {
            getBinding().exitPreviewBtn.setVisibility(View.GONE);
        }
        getBinding().scrollerLayout.setOnVerticalScrollChangeListener((view, scrollY, oldScrollY, scrollState) -> onScrollChanged(view, scrollY, oldScrollY, scrollState));
        getBinding().topSearchBar.setAlpha(0);
        getBinding().topSearchBar.setVisibility(View.GONE);
        getBinding().topSearchBar.setPossessFragment(this);
        getBinding().topSearchBar.setOnClickDropDownMenuListener((dropDownMenuInfo, x, y) -> {
            onDropDownMenuChanged(dropDownMenuInfo, x, y);
        });
        if (!isCityFixed && !TextUtils.isEmpty(cityName)) {
            getBinding().topSearchBar.setCityName(cityName);
        }
        dropDownMenuHelper = new DropdownMenuPopup(context);
        dropDownMenuHelper.setFragment(this);
        getBinding().refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more goes only to the selected page of a trailing label; without one, or
                // before its pages are bound, nothing loads.
                if (lastPageTabView == null) return;
                List<FragmentHolder> holders = lastPageTabView.getPagerFragmentList();
                if (holders == null || holders.isEmpty()) return;
                FragmentHolder selectedFragment = holders.get(currentPageIndex);
                if (selectedFragment == null || selectedFragment.getFragment() == null) return;
                LoadMoreHandler currentFragment = (LoadMoreHandler) selectedFragment.getFragment();
                currentFragment.onLoadMore();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh rebuilds the page and finishes the spinner at once, without waiting
                // for the new structure.
                resetPageState();
                refreshLayout.setNoMoreData(false);
                refreshLayout.finishRefresh();
            }
        });
    }

    @Override
    protected void refreshView() {
        super.refreshView();
    }

    /**
     * Reads the preview flag and copies it into AppPreferences, creates the repositories and the
     * handler, computes the scroll thresholds and loads the saved city. If no city is saved and
     * none has been requested yet, city selection opens when location permission is not granted or
     * no activity is attached. Otherwise the activity looks up the site city and applySiteCity
     * stores it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        Bundle args = getArguments();
        isPreviewMode = args != null && args.getBoolean(KEY_PREVIEW_MODE, false);
        AppPreferences.setPreviewMode(context, isPreviewMode);
        dataRepository = new CustomHomeRepository(context);
        serviceRepository = new HomeApi(context);
        uploadRepository = new UploadManager(context);
        handler = new CustomHomeHandler(Looper.getMainLooper(), this);
        scrollThreshold = DensityUtil.dpToPx(context, 44) + getStatusBarHeight();
        floatingBtnScrollThreshold = DensityUtil.dpToPx(context, 100);
        isCityFixed = CityPrefs.isSingleSiteCity(context);
        cityName = CityPrefs.getCityName(context);
        cityDomain = CityPrefs.getDomain(context);
        if (TextUtils.isEmpty(cityName) && !cityRequested) {
            if (!PermissionUtils.hasSelfPermissions(context, "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")
                    || getActivity() == null) {
                cityRequested = true;
                CitySelectActivity.startForResult(this, false);
            } else {
                ((BaseActivity) getActivity()).fetchSiteCity(siteCityResp -> {
                    applySiteCity(siteCityResp);
                });
            }
        }
    }

    /**
     * Clears the stored preview flag when this fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AppPreferences.setPreviewMode(context, false);
    }

    /**
     * When a scroll-to-top button allows it, showing the fragment again smooth-scrolls to the
     * first child.
     */
    @Override
    public void onShow() {
        super.onShow();
        if (scrollTopClickNavToTop) {
            if (getBinding() != null) {
                if (getBinding().scrollerLayout.getChildCount() > 0 && !getBinding().scrollerLayout.isScrollTop()) {
                    getBinding().scrollerLayout.smoothScrollToChild(getBinding().scrollerLayout.getChildAt(0));
                }
            }
        }
    }

    /**
     * Jumps back to the first child without animation whenever the fragment is hidden.
     * onSelectCity calls this as well.
     */
    @Override
    public void onHide() {
        super.onHide();
        if (getBinding() != null) {
            if (!getBinding().scrollerLayout.isScrollTop()) {
                if (getBinding().scrollerLayout.getChildCount() > 0) {
                    getBinding().scrollerLayout.scrollToChild(getBinding().scrollerLayout.getChildAt(0));
                }
            }
        }
    }

    /**
     * On hide, stops any ongoing scroll, then updates the floating buttons, but only under
     * HomeActivity. When hidden, every button is animated out and loses any pending show. When
     * shown, scroll-to-top buttons return only past floatingBtnScrollThreshold, and the other
     * buttons return at once.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (getBinding() != null) {
            if (hidden) {
                getBinding().scrollerLayout.stopScroll();
            }
        }
        if (getActivity() instanceof HomeActivity) {
            ViewGroup inConstraint = ((HomeActivity) getActivity()).getContentContainer();
            if (inConstraint == null) return;
            for (int i = inConstraint.getChildCount() - 1; i >= 0; --i) {
                View childView = inConstraint.getChildAt(i);
                if (childView == null) continue;
                if (!(childView instanceof CHomeFloatingBtnView)) continue;
                CHomeFloatingBtnView floatingBtnView = (CHomeFloatingBtnView) childView;
                if (hidden) {
                    floatingBtnView.setWaitingShow(false);
                    hideFloatingBtn(floatingBtnView);
                } else {
                    if (floatingBtnView.isScrollTopEnabled()) {
                        if (getBinding().scrollerLayout.getScrollY() > floatingBtnScrollThreshold) {
                            floatingBtnView.setWaitingShow(false);
                            showFloatingBtn(floatingBtnView);
                        } else {
                            floatingBtnView.setWaitingShow(false);
                            hideFloatingBtn(floatingBtnView);
                        }
                    } else {
                        floatingBtnView.setWaitingShow(false);
                        showFloatingBtn(floatingBtnView);
                    }
                }
            }
        }
    }

    /**
     * Stops the search bar flippers, the banner playback and the auto-play of most tracked cards
     * while the fragment is paused; onResume starts them again through initData.
     */
    @Override
    public void onPause() {
        super.onPause();
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    /**
     * Order matters here: the views are wired before refreshData starts the load that fills them.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        refreshView();
        refreshData();
    }

    /**
     * Walks the same views and card lists as initData; most get stop or pause calls. The lists may
     * be empty before the first build finishes.
     */
    @Override
    public void initView() {
        if (getBinding() != null) {
            getBinding().topSearchBar.stopFlipper();
        }
        if (searchBar != null) {
            searchBar.stopFlipper();
        }
        if (bannerView != null) {
            bannerView.pausePlay();
        }
        if (rollNotificationCards != null && !rollNotificationCards.isEmpty()) {
            for (CHomeRollNotificationCardView view : rollNotificationCards) {
                if (view == null) continue;
                view.stopRolling();
            }
        }
        if (advCards != null && !advCards.isEmpty()) {
            for (CHomeAdvCardView view : advCards) {
                if (view == null) continue;
                view.stopBannerAutoPlay();
            }
        }
        if (fullMarketingCards != null && !fullMarketingCards.isEmpty()) {
            for (CHomeMarketingFullCardView view : fullMarketingCards) {
                if (view == null) continue;
                view.pauseItemFlipping();
                view.pauseSubTitleFlipping();
            }
        }
        if (halfMarketingCards != null && !halfMarketingCards.isEmpty()) {
            for (CHomeMarketingHalfCardView view : halfMarketingCards) {
                if (view == null) continue;
                view.stopSubTitleFlipping();
                view.stopItemFlipping();
            }
        }
        if (commodityGroupCards != null && !commodityGroupCards.isEmpty()) {
            for (CHomeCommodityGroupCardView view : commodityGroupCards) {
                if (view == null) continue;
                view.pauseAll();
            }
        }
        if (businessGroupCards != null && !businessGroupCards.isEmpty()) {
            for (CHomeBusinessGroupCardView view : businessGroupCards) {
                if (view == null) continue;
                view.resumeAll();
            }
        }
    }

    /**
     * Full reload triggered by an event: scrolls to the top, hides the pinned bar, creates fresh
     * repositories and then reloads the structure.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageReload(EventOnForcePageReload event) {
        if (getBinding() != null) {
            getBinding().scrollerLayout.scrollTo(0, 0);
            getBinding().topSearchBar.setAlpha(0);
            getBinding().topSearchBar.setVisibility(View.GONE);
        }
        serviceRepository = new HomeApi(context);
        dataRepository = new CustomHomeRepository(context);
        resetPageState();
        refreshView();
    }

    /**
     * Exit-preview button: clears the preview flag and closes the host activity. Taps that
     * CommonUtil.isFastClick rejects are ignored.
     */
    private void onTopBarClicked(View view) {
        if (getBinding() != null && !CommonUtil.isFastClick(getBinding().exitPreviewBtn)) {
            AppPreferences.setPreviewMode(context, false);
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    /**
     * Runs 300ms after the page settles past the threshold. It clears the pending flag and shows
     * the button only if the button isn't animating, isn't already visible, and the scroller is
     * still in state 0.
     */
    private void showScrollTopBtnIfIdle() {
        scrollTopBtn.setWaitingShow(false);
        if (scrollTopBtn.isInAnim()) return;
        if (scrollTopBtn.isVisible()) return;
        if (getBinding() == null) return;
        if (getBinding().scrollerLayout.getScrollState() != 0) return;
        showFloatingBtn(scrollTopBtn);
    }

    /**
     * Posted 2s after scrolling stops in preview mode. It shows the exit button again with an
     * enter animation, but only if the button is hidden, no animation is running and the scroller
     * is still in state 0.
     */
    private void showTopBarAnimated() {
        scrollHintPending = false;
        if (!isPreviewMode || topBarAnimating || getBinding() == null) return;
        if (getBinding().exitPreviewBtn.getVisibility() != View.GONE) return;
        if (getBinding().scrollerLayout.getScrollState() != 0) return;
        getBinding().exitPreviewBtn.setVisibility(View.VISIBLE);
        Animation appearAnimation = AnimationUtils.loadAnimation(context, AnimRes.enterFromLeft);
        appearAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                topBarAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                topBarAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        getBinding().exitPreviewBtn.startAnimation(appearAnimation);
    }

    /**
     * Reacts to every vertical scroll change: it moves the type-4 banner, toggles the pinned
     * search bar, restarts the flippers, and applies the show and hide rules for the
     * scroll-to-top, scroll-toggle and exit-preview buttons.
     */
    private void onScrollChanged(View view, int scrollY, int oldScrollY, int scrollState) {
        if (getBinding() == null) return;
        // Moves bannerContainer up by the scroll amount, so a banner drawn outside the scroller
        // follows the content.
        getBinding().bannerContainer.setTranslationY(-scrollY);
        // E.g. 44dp at density 3 plus a 72px status bar gives 204px. At scrollY 205 the pinned bar
        // shows fully, and at 204 or less it is hidden, with no fade in between.
        if (scrollY > scrollThreshold) {
            getBinding().topSearchBar.setVisibility(View.VISIBLE);
            getBinding().topSearchBar.setAlpha(1f);
        } else {
            getBinding().topSearchBar.setAlpha(0);
            getBinding().topSearchBar.setVisibility(View.GONE);
        }
        // Scroll state 1 restarts both flippers, which initView may have stopped.
        if (1 == scrollState) {
            getBinding().topSearchBar.startFlipperIfNeeded();
            if (searchBar != null) {
                searchBar.startFlipperIfNeeded();
            }
        }
        if (scrollTopBtn != null) {
            if (scrollY > floatingBtnScrollThreshold) {
                // A scroll-to-top button that also toggles with scrolling follows the shared rule.
                // A plain one only schedules a delayed show once the scroll reaches state 0.
                if (scrollTopBtn.isWithScrollToggle()) {
                    updateFloatingBtnVisibility(scrollState, scrollTopBtn);
                } else {
                    if (scrollState == 0 && !scrollTopBtn.isWaitingShow()) {
                        scrollTopBtn.setWaitingShow(true);
                        // Cancels any show still pending on this button before posting the new
                        // one.
                        scrollTopBtn.getWeakHandler().removeCallbacksAndMessages(null);
                        scrollTopBtn.getWeakHandler().postDelayed(this::showScrollTopBtnIfIdle, 300);
                    }
                }
            } else {
                // At or below the threshold, a visible button leaves. If it is mid-animation it is
                // only marked hidden with its flags cleared; otherwise it is animated out.
                if (scrollTopBtn.isVisible()) {
                    if (scrollTopBtn.isInAnim()) {
                        scrollTopBtn.setVisible(false);
                        scrollTopBtn.setInAnim(false);
                        scrollTopBtn.setWaitingShow(false);
                    } else {
                        hideFloatingBtn(scrollTopBtn);
                    }
                }
            }
        }
        if (scrollToggleBtns != null && !scrollToggleBtns.isEmpty()) {
            for (CHomeFloatingBtnView btn : scrollToggleBtns) {
                if (btn == null) continue;
                updateFloatingBtnVisibility(scrollState, btn);
            }
        }
        // In preview mode the exit button hides while the page moves and comes back 2s after it
        // stops. A hide that starts while the enter animation runs removes the button at once
        // instead of animating it.
        if (isPreviewMode) {
            if (scrollState == 0 && !scrollHintPending) {
                scrollHintPending = true;
                handler.postDelayed(this::showTopBarAnimated, 2000);
            } else {
                if (getBinding().exitPreviewBtn.getVisibility() == View.VISIBLE) {
                    if (topBarAnimating) {
                        getBinding().exitPreviewBtn.setVisibility(View.GONE);
                    } else {
                        Animation disappearAnimation = AnimationUtils.loadAnimation(context, AnimRes.exitToLeft);
                        disappearAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                topBarAnimating = true;
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                topBarAnimating = false;
                                if (getBinding() != null) {
                                    getBinding().exitPreviewBtn.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        getBinding().exitPreviewBtn.startAnimation(disappearAnimation);
                    }
                }
            }
        }
    }

    /**
     * Shows the dropdown menu anchored to the pinned top search bar; onDropDownMenuSelected does
     * the same for the inline bar.
     */
    private void onDropDownMenuChanged(CustomHomeDropdownMenuResp dropDownMenuInfo, int x, int y) {
        dropDownMenuHelper.setMenuData(dropDownMenuInfo);
        dropDownMenuHelper.showAt(getBinding().topSearchBar, x, y);
    }

    /**
     * Checks that the saved city domain is still valid, unless the city is fixed or no domain is
     * saved. Any state other than 100 clears the saved city name, id and domain and opens city
     * selection once; a failed request is only logged.
     */
    @Override
    public void bindListeners() {
        if (isCityFixed) return;
        if (cityDomain == null || TextUtils.isEmpty(cityDomain)) return;
        serviceRepository.verifyCityDomain(cityDomain, new ResultCallback<JsonObject, ApiError>() {
            @Override
            public void onSuccess(JsonObject resp) {
                if (resp.get("state").getAsInt() == 100) return;
                cityName = "";
                cityDomain = "";
                CityPrefs.saveCityName(context, "");
                CityPrefs.saveCityId(context, "");
                CityPrefs.saveDomain(context, "");
                if (!cityRequested) {
                    cityRequested = true;
                    if (getActivity() != null) {
                        CitySelectActivity.startForResult(CustomHomeFragment.this, false);
                    }
                }
            }

            @Override
            public void onFail(ApiError errResult) {
                Logger.i("verify current city domain failed, errCode:" + errResult.getErrCode() + "  errMsg:" + errResult.getErrMsg());
            }
        });
    }

    /**
     * Starts the flippers, the banner playback and the auto-play of most tracked cards again. It
     * is called from onResume, so it also runs before the first build has filled the lists.
     */
    @Override
    public void initData() {
        if (getBinding() != null) {
            getBinding().topSearchBar.startFlipperIfNeeded();
        }
        if (searchBar != null) {
            searchBar.startFlipperIfNeeded();
        }
        if (bannerView != null) {
            bannerView.resumePlay();
        }
        if (rollNotificationCards != null && !rollNotificationCards.isEmpty()) {
            for (CHomeRollNotificationCardView view : rollNotificationCards) {
                if (view == null) continue;
                view.startRolling();
            }
        }
        if (advCards != null && !advCards.isEmpty()) {
            for (CHomeAdvCardView view : advCards) {
                if (view == null) continue;
                view.startBannerAutoPlay();
            }
        }
        if (fullMarketingCards != null && !fullMarketingCards.isEmpty()) {
            for (CHomeMarketingFullCardView view : fullMarketingCards) {
                if (view == null) continue;
                view.resumeItemFlipping();
                view.resumeSubTitleFlipping();
            }
        }
        if (halfMarketingCards != null && !halfMarketingCards.isEmpty()) {
            for (CHomeMarketingHalfCardView view : halfMarketingCards) {
                if (view == null) continue;
                view.startSubTitleFlipping();
                view.startItemFlipping();
            }
        }
        if (commodityGroupCards != null && !commodityGroupCards.isEmpty()) {
            for (CHomeCommodityGroupCardView view : commodityGroupCards) {
                if (view == null) continue;
                view.resumeAll();
            }
        }
        if (businessGroupCards != null && !businessGroupCards.isEmpty()) {
            for (CHomeBusinessGroupCardView view : businessGroupCards) {
                if (view == null) continue;
                view.pauseAll();
            }
        }
    }

    /**
     * Smooth-scrolls to the first child unless the page is already at the top. Taps that
     * CommonUtil.isFastClick rejects are ignored.
     */
    private void scrollToTopOnClick(CHomeFloatingBtnView floatingBtnView, View v) {
        if (getBinding() == null) return;
        if (CommonUtil.isFastClick(floatingBtnView)) return;
        if (getBinding().scrollerLayout.getChildCount() > 0) {
            if (!getBinding().scrollerLayout.isScrollTop()) {
                getBinding().scrollerLayout.smoothScrollToChild(getBinding().scrollerLayout.getChildAt(0));
            }
        }
    }

    /**
     * Opens the button's link through CustomLinkHandler; in preview mode the host shows a hint
     * instead.
     */
    private void onFloatingBtnNavClicked(CustomHomeFloatingBtnInfoResp info, View v) {
        if (getBinding() == null) return;
        if (CommonUtil.isFastClick(getBinding().rootLayout)) return;
        if (isPreviewMode && getActivity() != null) {
            ((BaseActivity) getActivity()).showPreviewHint();
            return;
        }
        CustomLinkHandler.handleLinkForFragment(this, info.getLinkInfo(), info.getLink());
    }

    private void onDropDownMenuSelected(CustomHomeDropdownMenuResp dropDownMenuInfo, int x, int y) {
        dropDownMenuHelper.setMenuData(dropDownMenuInfo);
        dropDownMenuHelper.showAt(searchBar, x, y);
    }

    /**
     * Keeps the looked-up city only in memory and shows its name on both search bars unless the
     * city is fixed. Unlike onSelectCity, it doesn't save to CityPrefs and doesn't reload the
     * page.
     */
    private void applySiteCity(SiteCity siteCityResp) {
        cityName = siteCityResp.getChineseName();
        cityDomain = siteCityResp.getDomain();
        if (!isCityFixed && !TextUtils.isEmpty(cityName)) {
            if (getBinding() != null) {
                getBinding().topSearchBar.setCityName(cityName);
            }
            if (searchBar != null) {
                searchBar.setCityName(cityName);
            }
        }
    }

    /**
     * Applies a city chosen in city selection. The event is ignored when the city is fixed or the
     * event is for a separate selection. Otherwise the page is scrolled to the top and the request
     * guard is cleared first. Only a different city name is saved, shown on both bars, and
     * followed by fresh repositories and a full reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectCity(EventOnSelectCity eventOnSelectCity) {
        if (getBinding() == null) return;
        if (isCityFixed) return;
        if (eventOnSelectCity.isSeparateCitySelect()) return;
        onHide();
        cityRequested = false;
        SiteCityResp city = eventOnSelectCity.getSiteCity();
        if (city == null) return;
        if (TextUtils.isEmpty(cityName) || !cityName.equals(city.getChineseName())) {
            cityName = city.getChineseName();
            cityDomain = city.getDomain();
            CityPrefs.saveCityName(context, city.getChineseName());
            CityPrefs.saveCityId(context, city.getCityId());
            CityPrefs.saveDomain(context, city.getDomain());
            if (getBinding() != null) {
                getBinding().topSearchBar.setCityName(city.getChineseName());
            }
            if (searchBar != null) {
                searchBar.setCityName(city.getChineseName());
            }
            serviceRepository = new HomeApi(context);
            dataRepository = new CustomHomeRepository(context);
            resetPageState();
        }
    }

    /**
     * Popup tap: in preview mode it shows a hint and keeps the popup open; otherwise it opens the
     * link and dismisses the dialog 500ms later.
     */
    private void onPopupClicked(CustomHomePopupWindowResp popupWindowInfo, CustomHomePopupWindowDialogFragment newInstance) {
        if (AppPreferences.isPreviewMode(context) && getActivity() != null) {
            ((BaseActivity) getActivity()).showPreviewHint();
            return;
        }
        CustomLinkHandler.handleLinkForFragment(this, popupWindowInfo.getLinkInfo(), popupWindowInfo.getLink());
        handler.postDelayed(newInstance::dismissAllowingStateLoss, 500);
    }

    /**
     * Adds the popup dialog when the check passed. Outside preview mode it then records today as
     * the last show, adds one to the daily or the total counter to match the limit type
     * checkPopupLimit uses, and saves the config for the next launch.
     */
    private void showPopupDialog(CustomHomePopupWindowResp popupWindowInfo, Boolean showPopup) {
        if (showPopup) {
            CustomHomePopupWindowDialogFragment newInstance = CustomHomePopupWindowDialogFragment.newInstance(popupWindowInfo);
            newInstance.setPopupClickListener(() -> onPopupClicked(popupWindowInfo, newInstance));
            getActivity().getSupportFragmentManager().beginTransaction().add(newInstance, "").commitAllowingStateLoss();
            if (!isPreviewMode) {
                popupWindowInfo.setLastDate(new Date());
                if (popupWindowInfo.isShowWithDayCount()) {
                    popupWindowInfo.setHasShowCountPerDay(popupWindowInfo.getHasShowCountPerDay() + 1);
                } else {
                    popupWindowInfo.setHasShowTotalCount(popupWindowInfo.getHasShowTotalCount() + 1);
                }
                AppPreferences.saveHomePopupConfig(context, popupWindowInfo);
            }
        }
    }

    /**
     * Shared show and hide rule for scroll-aware buttons. When the scroll reaches state 0 and no
     * show is pending, a show is scheduled 300ms later on the button's own handler. Any other call
     * hides the button unless it is animating, so the button stays away while the page moves.
     */
    private void updateFloatingBtnVisibility(int scrollState, CHomeFloatingBtnView floatingBtnView) {
        if (floatingBtnView == null) return;
        if (scrollState == 0 && !floatingBtnView.isWaitingShow()) {
            floatingBtnView.setWaitingShow(true);
            floatingBtnView.getWeakHandler().removeCallbacksAndMessages(null);
            floatingBtnView.getWeakHandler().postDelayed(() -> showFloatingBtnIfIdle(floatingBtnView), 300);
        } else {
            if (!floatingBtnView.isInAnim()) {
                hideFloatingBtn(floatingBtnView);
            }
        }
    }

    /**
     * Delayed show for scroll-toggle buttons, with the same checks as showScrollTopBtnIfIdle.
     */
    private void showFloatingBtnIfIdle(CHomeFloatingBtnView floatingBtnView) {
        floatingBtnView.setWaitingShow(false);
        if (floatingBtnView.isInAnim()) return;
        if (floatingBtnView.isVisible()) return;
        if (getBinding() == null) return;
        if (getBinding().scrollerLayout.getScrollState() != 0) return;
        showFloatingBtn(floatingBtnView);
    }

    /**
     * Posts list page. It yields null when the check found the list empty; otherwise it yields a
     * fragment wired to the shared refresh layout and footer. The holder is flagged when the tab
     * isn't selected, so bindPageTabs initialises it when it is first displayed.
     */
    private void createPostTab(ResultListener<FragmentHolder> onTabComplete, CustomHomeListResp listDataConfigExtend, CustomHomeListDataConfigResp listDataConfig, int showemptyContent, boolean isSelected, int pageIndex, int tabIndex, boolean finalTabView, Boolean isEmpty) {
        if (isEmpty) {
            onTabComplete.onResult(null);
        } else {
            CustomHomeListPostTabFragment fragment = CustomHomeListPostTabFragment.newInstance(listDataConfigExtend, listDataConfig, showemptyContent, isSelected, pageIndex, tabIndex, finalTabView);
            if (getBinding() != null) {
                fragment.setRefreshLayout(getBinding().refreshLayout);
                fragment.setFooter(getBinding().loadMoreFooter);
            }
            onTabComplete.onResult(new FragmentHolder(fragment, !isSelected, ""));
        }
    }

    /**
     * House list page. The action name picks the int type passed to the fragment: e.g. saleList
     * gives 2 and cfList gives 8, and names not listed keep 1.
     */
    private void createHouseTab(ResultListener<FragmentHolder> onTabComplete, String actionEn, CustomHomeListResp listDataConfigExtend, CustomHomeListDataConfigResp listDataConfig, int showemptyContent, boolean isSelected, int pageIndex, int tabIndex, boolean finalTabView, Boolean isEmpty) {
        if (isEmpty) {
            onTabComplete.onResult(null);
        } else {
            int type = 1;
            switch (actionEn) {
                case "zuList":
                    type = 4;
                    break;
                case "spList":
                    type = 6;
                    break;
                case "xzlList":
                    type = 5;
                    break;
                case "communityList":
                    type = 3;
                    break;
                case "saleList":
                    type = 2;
                    break;
                case "loupanList":
                    type = 1;
                    break;
                case "cfList":
                    type = 8;
                    break;
                case "cwList":
                    type = 7;
                    break;
                default:
                    break;
            }
            CustomHomeListHouseTabFragment fragment = CustomHomeListHouseTabFragment.newInstance(listDataConfigExtend, listDataConfig, showemptyContent, isSelected, pageIndex, tabIndex, type, finalTabView);
            if (getBinding() != null) {
                fragment.setRefreshLayout(getBinding().refreshLayout);
                fragment.setLoadingFooter(getBinding().loadMoreFooter);
            }
            onTabComplete.onResult(new FragmentHolder(fragment, !isSelected, ""));
        }
    }

    /**
     * Article list page, built the same way as createPostTab.
     */
    private void createNewsTab(ResultListener<FragmentHolder> onTabComplete, CustomHomeListResp listDataConfigExtend, CustomHomeListDataConfigResp listDataConfig, int showemptyContent, boolean isSelected, int pageIndex, int tabIndex, boolean finalTabView, Boolean isEmpty) {
        if (isEmpty) {
            onTabComplete.onResult(null);
        } else {
            CustomHomeListNewsTabFragment fragment = CustomHomeListNewsTabFragment.newInstance(listDataConfigExtend, listDataConfig, showemptyContent, isSelected, pageIndex, tabIndex, finalTabView);
            if (getBinding() != null) {
                fragment.setRefreshLayout(getBinding().refreshLayout);
                fragment.setLoadingFooter(getBinding().loadMoreFooter);
            }
            onTabComplete.onResult(new FragmentHolder(fragment, !isSelected, ""));
        }
    }

    /**
     * sfcar list page, built the same way as createPostTab.
     */
    private void createSfcarTab(ResultListener<FragmentHolder> onTabComplete, CustomHomeListResp listDataConfigExtend, CustomHomeListDataConfigResp listDataConfig, int showemptyContent, boolean isSelected, int pageIndex, int tabIndex, boolean finalTabView, Boolean isEmpty) {
        if (isEmpty) {
            onTabComplete.onResult(null);
        } else {
            CustomHomeListSFCarTabFragment fragment = CustomHomeListSFCarTabFragment.newInstance(listDataConfigExtend, listDataConfig, showemptyContent, isSelected, pageIndex, tabIndex, finalTabView);
            if (getBinding() != null) {
                fragment.setRefreshLayout(getBinding().refreshLayout);
                fragment.setLoadingFooter(getBinding().loadMoreFooter);
            }
            onTabComplete.onResult(new FragmentHolder(fragment, !isSelected, ""));
        }
    }

    /**
     * Business list page, built the same way as createPostTab.
     */
    private void createBusinessTab(ResultListener<FragmentHolder> onTabComplete, CustomHomeListResp listDataConfigExtend, CustomHomeListDataConfigResp listDataConfig, int showemptyContent, boolean isSelected, int pageIndex, int tabIndex, boolean finalTabView, Boolean isEmpty) {
        if (isEmpty) {
            onTabComplete.onResult(null);
        } else {
            CustomHomeListBusinessTabFragment fragment = CustomHomeListBusinessTabFragment.newInstance(listDataConfigExtend, listDataConfig, showemptyContent, isSelected, pageIndex, tabIndex, finalTabView);
            if (getBinding() != null) {
                fragment.setRefreshLayout(getBinding().refreshLayout);
                fragment.setLoadingFooter(getBinding().loadMoreFooter);
            }
            onTabComplete.onResult(new FragmentHolder(fragment, !isSelected, ""));
        }
    }

    /**
     * qzList page: the labor fragment with its flag set to false.
     */
    private void createGeneralLaborTab(ResultListener<FragmentHolder> onTabComplete, CustomHomeListResp listDataConfigExtend, CustomHomeListDataConfigResp listDataConfig, int showemptyContent, boolean isSelected, int pageIndex, int tabIndex, boolean finalTabView, Boolean isEmpty) {
        if (isEmpty) {
            onTabComplete.onResult(null);
        } else {
            CustomHomeListGeneralLaborTabFragment fragment = CustomHomeListGeneralLaborTabFragment.newInstance(listDataConfigExtend, listDataConfig, showemptyContent, isSelected, pageIndex, tabIndex, false, finalTabView);
            if (getBinding() != null) {
                fragment.setRefreshLayout(getBinding().refreshLayout);
                fragment.setLoadingFooter(getBinding().loadMoreFooter);
            }
            onTabComplete.onResult(new FragmentHolder(fragment, !isSelected, ""));
        }
    }

    /**
     * pgList page: the same labor fragment with its flag set to true.
     */
    private void createPayLaborTab(ResultListener<FragmentHolder> onTabComplete, CustomHomeListResp listDataConfigExtend, CustomHomeListDataConfigResp listDataConfig, int showemptyContent, boolean isSelected, int pageIndex, int tabIndex, boolean finalTabView, Boolean isEmpty) {
        if (isEmpty) {
            onTabComplete.onResult(null);
        } else {
            CustomHomeListGeneralLaborTabFragment fragment = CustomHomeListGeneralLaborTabFragment.newInstance(listDataConfigExtend, listDataConfig, showemptyContent, isSelected, pageIndex, tabIndex, true, finalTabView);
            if (getBinding() != null) {
                fragment.setRefreshLayout(getBinding().refreshLayout);
                fragment.setLoadingFooter(getBinding().loadMoreFooter);
            }
            onTabComplete.onResult(new FragmentHolder(fragment, !isSelected, ""));
        }
    }

    /**
     * postList recruit page, built the same way as createPostTab.
     */
    private void createRecruitTab(ResultListener<FragmentHolder> onTabComplete, CustomHomeListResp listDataConfigExtend, CustomHomeListDataConfigResp listDataConfig, int showemptyContent, boolean isSelected, int pageIndex, int tabIndex, boolean finalTabView, Boolean isEmpty) {
        if (isEmpty) {
            onTabComplete.onResult(null);
        } else {
            CustomHomeListRecruitTabFragment fragment = CustomHomeListRecruitTabFragment.newInstance(listDataConfigExtend, listDataConfig, showemptyContent, isSelected, pageIndex, tabIndex, finalTabView);
            if (getBinding() != null) {
                fragment.setRefreshLayout(getBinding().refreshLayout);
                fragment.setFooter(getBinding().loadMoreFooter);
            }
            onTabComplete.onResult(new FragmentHolder(fragment, !isSelected, ""));
        }
    }

    /**
     * Circle list page, built the same way as createPostTab.
     */
    private void createCircleTab(ResultListener<FragmentHolder> onTabComplete, CustomHomeListResp listDataConfigExtend, CustomHomeListDataConfigResp listDataConfig, int showemptyContent, boolean isSelected, int pageIndex, int tabIndex, boolean finalTabView, Boolean isEmpty) {
        if (isEmpty) {
            onTabComplete.onResult(null);
        } else {
            CustomHomeListCircleTabFragment fragment = CustomHomeListCircleTabFragment.newInstance(listDataConfigExtend, listDataConfig, showemptyContent, isSelected, pageIndex, tabIndex, finalTabView);
            if (getBinding() != null) {
                fragment.setRefreshLayout(getBinding().refreshLayout);
                fragment.setLoadingFooter(getBinding().loadMoreFooter);
            }
            onTabComplete.onResult(new FragmentHolder(fragment, !isSelected, ""));
        }
    }

    /**
     * Info list page, built the same way as createPostTab.
     */
    private void createInfoTab(ResultListener<FragmentHolder> onTabComplete, CustomHomeListResp listDataConfigExtend, CustomHomeListDataConfigResp listDataConfig, int showemptyContent, boolean isSelected, int pageIndex, int tabIndex, boolean finalTabView, Boolean isEmpty) {
        if (isEmpty) {
            onTabComplete.onResult(null);
        } else {
            CustomHomeListInfoTabFragment fragment = CustomHomeListInfoTabFragment.newInstance(listDataConfigExtend, listDataConfig, showemptyContent, isSelected, pageIndex, tabIndex, finalTabView);
            if (getBinding() != null) {
                fragment.setRefreshLayout(getBinding().refreshLayout);
                fragment.setLoadingFooter(getBinding().loadMoreFooter);
            }
            onTabComplete.onResult(new FragmentHolder(fragment, !isSelected, ""));
        }
    }

    /**
     * Shop commodity page for page type 0; createCommodityTab builds the same fragment for module
     * type 4.
     */
    private void createShopTab(ResultListener<FragmentHolder> onTabComplete, CustomHomeListResp listDataConfigExtend, CustomHomeListDataConfigResp listDataConfig, int showemptyContent, boolean isSelected, int pageIndex, int tabIndex, boolean finalTabView, Boolean isCommodityListEmpty) {
        if (isCommodityListEmpty) {
            onTabComplete.onResult(null);
        } else {
            CustomHomeListShopCommodityTabFragment fragment = CustomHomeListShopCommodityTabFragment.newInstance(listDataConfigExtend, listDataConfig, showemptyContent, isSelected, pageIndex, tabIndex, finalTabView);
            if (getBinding() != null) {
                fragment.setRefreshLayout(getBinding().refreshLayout);
                fragment.setLoadingFooter(getBinding().loadMoreFooter);
            }
            onTabComplete.onResult(new FragmentHolder(fragment, !isSelected, ""));
        }
    }

    /**
     * Tuan commodity page for page type 1; createGroupBuyTab builds the same fragment for module
     * type 3.
     */
    private void createTuanTab(ResultListener<FragmentHolder> onTabComplete, CustomHomeListResp listDataConfigExtend, CustomHomeListDataConfigResp listDataConfig, int showemptyContent, boolean isSelected, int pageIndex, int tabIndex, boolean finalTabView, Boolean isCommodityListEmpty) {
        if (isCommodityListEmpty) {
            onTabComplete.onResult(null);
        } else {
            CustomHomeListTuanCommodityTabFragment fragment = CustomHomeListTuanCommodityTabFragment.newInstance(listDataConfigExtend, listDataConfig, showemptyContent, isSelected, pageIndex, tabIndex, finalTabView);
            if (getBinding() != null) {
                fragment.setRefreshLayout(getBinding().refreshLayout);
                fragment.setFooter(getBinding().loadMoreFooter);
            }
            onTabComplete.onResult(new FragmentHolder(fragment, !isSelected, ""));
        }
    }

    private void createGroupBuyTab(ResultListener<FragmentHolder> onTabComplete, CustomHomeListResp listDataConfigExtend, CustomHomeListDataConfigResp listDataConfig, int showemptyContent, boolean isSelected, int pageIndex, int tabIndex, boolean finalTabView, Boolean isCommodityListEmpty) {
        if (isCommodityListEmpty) {
            onTabComplete.onResult(null);
        } else {
            CustomHomeListTuanCommodityTabFragment fragment = CustomHomeListTuanCommodityTabFragment.newInstance(listDataConfigExtend, listDataConfig, showemptyContent, isSelected, pageIndex, tabIndex, finalTabView);
            if (getBinding() != null) {
                fragment.setRefreshLayout(getBinding().refreshLayout);
                fragment.setFooter(getBinding().loadMoreFooter);
            }
            onTabComplete.onResult(new FragmentHolder(fragment, !isSelected, ""));
        }
    }

    private void createCommodityTab(ResultListener<FragmentHolder> onTabComplete, CustomHomeListResp listDataConfigExtend, CustomHomeListDataConfigResp listDataConfig, int showemptyContent, boolean isSelected, int pageIndex, int tabIndex, boolean finalTabView, Boolean isCommodityListEmpty) {
        if (isCommodityListEmpty) {
            onTabComplete.onResult(null);
        } else {
            CustomHomeListShopCommodityTabFragment fragment = CustomHomeListShopCommodityTabFragment.newInstance(listDataConfigExtend, listDataConfig, showemptyContent, isSelected, pageIndex, tabIndex, finalTabView);
            if (getBinding() != null) {
                fragment.setRefreshLayout(getBinding().refreshLayout);
                fragment.setLoadingFooter(getBinding().loadMoreFooter);
            }
            onTabComplete.onResult(new FragmentHolder(fragment, !isSelected, ""));
        }
    }

    /**
     * Handles two request codes. For 997, the result string is read: a barcode result becomes a
     * barcode search URL on the base host, and any other result is opened only if it is an http or
     * https URL. For 995, the result must be RESULT_OK with data; the loading view is shown and
     * the chosen image path goes to QrCodeRecognizer before the upload for image search.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 997:
                if (data == null) return;
                if (data.getExtras() == null) return;
                String url = data.getStringExtra("result");
                if (TextUtils.isEmpty(url)) return;
                if (data.getBooleanExtra("isBarCode", false)) {
                    // The code is URL-encoded, so all its characters arrive as one query value.
                    url = HostConfig.getInstance().getBaseUrl() + "/include/ajax.php?service=shop&action=barcodeSearch&type=redirect&code=" + Uri.encode(url);
                    loadUrl(url);
                } else {
                    if (isWebUrl(url)) {
                        loadUrl(url);
                    }
                }
                break;
            case 995:
                if (Activity.RESULT_OK != resultCode) return;
                if (data == null) return;
                if (getBinding() != null) {
                    getBinding().uploadLoadingView.setVisibility(View.VISIBLE);
                }
                final String textSearchPath = data.getStringExtra(CustomHomeCaptureChooseActivity.EXTRA_RESULT);
                QrCodeRecognizer.recognize(context, textSearchPath, imageFilePath -> {
                    uploadSearchImage(textSearchPath, imageFilePath);
                });
                break;
        }
    }

    /**
     * Case-insensitive scheme test after trimming. A string without a scheme gives false.
     */
    private static boolean isWebUrl(String url) {
        String scheme = Uri.parse(url.trim()).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    static {
        // The key is built from the class's simple name, which gives
        // CustomHomeFragment.isPreviewMode.
        KEY_PREVIEW_MODE = CustomHomeFragment.class.getSimpleName() + ".isPreviewMode";
    }
}
