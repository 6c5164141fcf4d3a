/*
 * Builds the "mine" page from a server-supplied page structure and then fills it with member and
 * order data. loadPageStructure fetches the structure; both of its outcomes call buildPageContent
 * to rebuild the scroller's cards and then loadPageData, which starts the member-info and order
 * requests whose callbacks push results into the cards just built. The fields hold the structure,
 * the latest responses and the current card references, which those callbacks and the resume and
 * pause hooks read. onCreate must set the context, repository and scroll threshold, and setupViews
 * must create the reused cards, before any reload runs. Pull-to-refresh, refreshData and the
 * force-reload event all go through reloadPage.
 */
package cn.calsaza.uikit.ui.mine;

import net.ApiError;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import api.MineRepository;

import cn.calsaza.business.model.AppConfigModel;
import cn.calsaza.nativeui.common.event.EventOnForcePageReload;
import cn.calsaza.nativeui.server.resp.MemberBasicInfoResp;
import cn.calsaza.nativeui.server.resp.MineFinanceOption;
import cn.calsaza.nativeui.server.resp.MineMemberCenterCardResp;
import cn.calsaza.nativeui.server.resp.MineNumberOption;
import cn.calsaza.nativeui.server.resp.MinePageScrollInfoResp;
import cn.calsaza.nativeui.server.resp.MinePageStructureResp;
import cn.calsaza.nativeui.server.resp.MyOrderInfoResp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.base.BaseBindingFragment;
import cn.calsaza.uikit.databinding.FragmentMineBinding;
import cn.calsaza.uikit.ui.mine.widget.MineAdvCardView;
import cn.calsaza.uikit.ui.mine.widget.MineFinanceCardView;
import cn.calsaza.uikit.ui.mine.widget.MineIconsCardView;
import cn.calsaza.uikit.ui.mine.widget.MineListNavCardView;
import cn.calsaza.uikit.ui.mine.widget.MineMemberCardStyle1View;
import cn.calsaza.uikit.ui.mine.widget.MineMemberCardStyle3View;
import cn.calsaza.uikit.ui.mine.widget.MineMemberCardStyle4View;
import cn.calsaza.uikit.ui.mine.widget.MineOrderCardView;
import cn.calsaza.uikit.ui.mine.widget.MinePublicAccountCardView;
import cn.calsaza.uikit.ui.mine.widget.MineSeparateTitleCardView;
import cn.calsaza.uikit.ui.widget.HomeNestedScrollView;

import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import config.HostConfig;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.common.AppPreferences;
import app.common.DensityUtil;
import app.common.ImageLoader;
import app.common.UserSessionCache;

import callback.ResultCallback;

/**
 * Every asynchronous callback checks getBinding() before touching views, because a result can
 * arrive when no binding is present; the fields are still updated in that case.
 */
public class MineFragment extends BaseBindingFragment<FragmentMineBinding> {
    // 上下文
    private Context context;
    // 仓库
    private MineRepository repository;
    // 页面结构数据
    private MinePageStructureResp pageStructure;
    // 订单信息
    private MyOrderInfoResp orderInfo;
    // 会员基础信息
    private MemberBasicInfoResp memberInfo;
    // 会员样式1卡片
    private MineMemberCardStyle1View memberCardStyle1;
    // 会员样式3卡片
    private MineMemberCardStyle3View memberCardStyle3;
    // 会员样式4卡片
    private MineMemberCardStyle4View memberCardStyle4;
    // 我的订单卡片
    private MineOrderCardView orderCard;
    // 资金卡片
    private MineFinanceCardView financeCard;
    // 公众号卡片
    private MinePublicAccountCardView publicAccountCard;
    // 列表导航卡片集合
    private List<MineListNavCardView> listNavCards = new ArrayList<>();
    // 图标卡片集合
    private List<MineIconsCardView> iconsCards = new ArrayList<>();
    // 广告卡片集合
    private List<MineAdvCardView> advCards = new ArrayList<>();
    // 未登录时已展示的资金、列表、图标、订单卡片数量
    private int navItemCount = 0;
    // 标题栏切换阈值
    private int scrollThreshold;

    // 加载用户订单信息
    private void loadOrderInfo(String orderNeedData) {
        // The result is stored in orderInfo first, so the latest counts are kept even without a
        // binding. orderCard comes from setupViews, so this must not run before setupViews.
        repository.getMyOrders(orderNeedData, new ResultCallback<MyOrderInfoResp, ApiError>() {
            @Override
            public void onSuccess(MyOrderInfoResp info) {
                orderInfo = info;
                if (getBinding() == null) return;
                orderCard.bindOrderCounts(orderInfo);
            }

            @Override
            public void onFail(ApiError error) {
                // Failure drops any earlier counts, so the card never shows stale numbers from a
                // previous success.
                orderInfo = null;
                if (getBinding() == null) return;
                // 加载失败，清空订单卡片
                orderCard.bindOrderCounts(null);
            }
        });
    }

    // 初始化页面视图
    private void setupViews() {
        getBinding().refreshLayout.setOnRefreshListener(this::onRefreshRequested);
        getBinding().nestedScrollView.setScrollChangedListener(new HomeNestedScrollView.ScrollChangedListener() {
            @Override
            public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (getBinding() == null) return;
                // The title bar switches between fully transparent and fully opaque with no fade.
                // For example, at a scrollThreshold of 204 px, a scrollY of 203 gives alpha 0 and
                // a scrollY of 204 gives alpha 1.
                getBinding().titleBar.setViewAlpha(scrollY >= scrollThreshold ? 1f : 0f);
            }

            @Override
            public void onScrollToTop() {

            }

            @Override
            public void onScrollToBottom() {

            }
        });
        // 标题栏
        getBinding().titleBar.setPossessActivity((BaseActivity) getActivity());
        // 我的订单卡片
        orderCard = new MineOrderCardView(context);
        orderCard.setPossessActivity((BaseActivity) getActivity());
        // 资金卡片
        financeCard = new MineFinanceCardView(context);
        financeCard.setPossessActivity((BaseActivity) getActivity());
        // 公众号卡片
        publicAccountCard = new MinePublicAccountCardView(context);
        publicAccountCard.setPossessActivity((BaseActivity) getActivity());
    }

    // 下拉刷新回调
    private void onRefreshRequested(RefreshLayout refreshLayout) {
        // reloadPage only starts asynchronous requests, so finishRefresh stops the refresh
        // indicator before the new data has arrived.
        reloadPage();
        if (getBinding() != null) {
            getBinding().refreshLayout.finishRefresh();
        }
    }

    /**
     * The arguments bundle is empty; the fragment reads nothing from it.
     */
    public static MineFragment newInstance() {
        Bundle args = new Bundle();
        MineFragment fragment = new MineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // 应用会员基础信息
    private void applyMemberInfo(MemberBasicInfoResp resp) {
        // The response is stored before the binding check, so the latest member info is kept even
        // when no view exists. A null resp is passed to every card as well.
        memberInfo = resp;
        if (getBinding() == null) return;
        getBinding().titleBar.bindUserInfo(resp);
        // Only member-style cards that have been created receive the info.
        applyMemberInfoToCards(resp);
        financeCard.updateMemberInfo(resp);
        publicAccountCard.bindFollowState(resp);
        // Only the icon and list cards of the most recent build are updated, because each build
        // clears both lists.
        if (!iconsCards.isEmpty()) {
            for (MineIconsCardView iconsCard : iconsCards) {
                iconsCard.updateMemberInfo(resp);
            }
        }
        if (!listNavCards.isEmpty()) {
            for (MineListNavCardView listNavCard : listNavCards) {
                listNavCard.updateMemberInfo(resp);
            }
        }
    }

    // 将会员基础信息同步到已展示的各会员样式卡片
    private void applyMemberInfoToCards(MemberBasicInfoResp resp) {
        // Each style field keeps the last card created for that theme. A build replaces a field
        // only when it builds that theme, so every non-null field is updated here.
        if (memberCardStyle1 != null) {
            memberCardStyle1.bindMemberInfo(resp);
        }
        if (memberCardStyle3 != null) {
            memberCardStyle3.bindUserInfo(resp);
        }
        if (memberCardStyle4 != null) {
            memberCardStyle4.bindMemberInfo(resp);
        }
    }

    // 加载页面结构
    private void loadPageStructure() {
        // Both outcomes rebuild the page and then request member and order data. The page
        // therefore always ends up rebuilt, even when the structure request fails.
        repository.getMinePageStructure(new ResultCallback<MinePageStructureResp, ApiError>() {
            @Override
            public void onSuccess(MinePageStructureResp resp) {
                pageStructure = resp;
                if (getBinding() == null) return;
                getBinding().titleBar.bindData(resp.getMineMemberCenterCard(), resp.getMinePageInfo());
                buildPageContent();
                loadPageData();
            }

            @Override
            public void onFail(ApiError error) {
                // With a null pageStructure, buildPageContent clears the scroller and returns
                // early. loadPageData then sends empty need-data strings.
                pageStructure = null;
                if (getBinding() == null) return;
                // 结构加载失败，清空标题栏后继续
                getBinding().titleBar.bindData(null, null);
                buildPageContent();
                loadPageData();
            }
        });
    }

    // 根据页面结构构建页面内容
    private void buildPageContent() {
        // The reused order, finance and public-account cards must be detached here.
        // ViewGroup.addView throws IllegalStateException for a child that already has a parent.
        if (getBinding() != null) {
            // 清空之前的内容
            getBinding().scrollerLayout.removeAllViews();
            getBinding().scrollerLayout.removeAllViewsInLayout();
        }
        // The cards of the previous build are dropped, and their adverts stop scrolling.
        for (MineAdvCardView card : advCards) {
            card.stopAutoScroll();
        }
        advCards.clear();
        listNavCards.clear();
        iconsCards.clear();
        // The logged-out card cap counts from zero again in every build, so two builds after
        // overlapping reloads each show the same cards.
        navItemCount = 0;
        // A missing structure or member card leaves the scroller empty, with no spacer added.
        if (pageStructure == null) return;
        MineMemberCenterCardResp memberCardResp = pageStructure.getMineMemberCenterCard();
        if (memberCardResp == null) return;
        // Theme 3 and theme 4 get their own views. Every other value, including unknown ones,
        // falls to the default style 1 card.
        int theme = memberCardResp.getTheme();
        // 应用配置信息
        AppConfigModel model = AppPreferences.getAppConfig(context);
        // userIndex comes from the saved app config, or else from the current host followed by
        // "/u". It feeds both option builders below.
        String userIndex;
        if (model == null) {
            userIndex = HostConfig.getInstance().getHost() + "/u";
        } else {
            userIndex = model.getUserIndex();
        }
        // 资金数据
        List<MineFinanceOption> financeOptionList = pageStructure.getAllFinanceOptionList(context,userIndex);
        // Number options are built with the session's current user id, which is empty when nobody
        // is logged in.
        List<MineNumberOption> numberOptionList = pageStructure.getAllNumberOptionList(context, UserSessionCache.getCurrentUserId(context), userIndex);
        switch (theme) {
            // 样式1（默认）
            default:
                memberCardStyle1 = new MineMemberCardStyle1View(context);
                memberCardStyle1.setPossessActivity((BaseActivity) getActivity());
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so each card spans the full width
                // and takes its own height.
                getBinding().scrollerLayout.addView(memberCardStyle1, new ConsecutiveScrollerLayout.LayoutParams(-1, -2));
                memberCardStyle1.bindCard(memberCardResp, pageStructure.getAllFinanceOptionList(context,userIndex));
                memberCardStyle1.bindNumberOptions(numberOptionList);
                break;
            case 3: // 样式3
                memberCardStyle3 = new MineMemberCardStyle3View(context);
                memberCardStyle3.setPossessActivity((BaseActivity) getActivity());
                getBinding().scrollerLayout.addView(memberCardStyle3, new ConsecutiveScrollerLayout.LayoutParams(-1, -2));
                memberCardStyle3.bindCard(memberCardResp, pageStructure.getAllFinanceOptionList(context,userIndex));
                break;
            case 4: // 样式4
                memberCardStyle4 = new MineMemberCardStyle4View(context);
                memberCardStyle4.setPossessActivity((BaseActivity) getActivity());
                getBinding().scrollerLayout.addView(memberCardStyle4, new ConsecutiveScrollerLayout.LayoutParams(-1, -2));
                memberCardStyle4.bindCard(memberCardResp, pageStructure.getAllFinanceOptionList(context,userIndex));
                break;
        }
        // A background image takes precedence over a colour. An empty colour leaves ivBg's
        // background unchanged, and Color.parseColor throws IllegalArgumentException for a string
        // it cannot parse.
        if (memberCardResp.isBgImage()) {
            ImageLoader.loadRoundedImage(context, memberCardResp.getBgImage(), 0.0F, RoundedCornersTransformation.CornerType.ALL, 22, 0xffffffff, getBinding().ivBg);
        } else {
            String bgColor = memberCardResp.getBgColor();
            if (!TextUtils.isEmpty(bgColor)) {
                getBinding().ivBg.setBackgroundColor(Color.parseColor(bgColor));
            }
        }
        // 页面组件部分
        List<MinePageStructureResp.MineComponentInfo> componentInfoList = pageStructure.getMineComponentList();
        // Without components the method returns here, so the bottom spacer is not added either.
        if (componentInfoList == null || componentInfoList.isEmpty()) return;
        // 是否登录
        boolean isLogin = !TextUtils.isEmpty(UserSessionCache.getCurrentUserId(context));
        for (MinePageStructureResp.MineComponentInfo componentInfo : componentInfoList) {
            // Null entries are skipped. Type names that match no case are ignored.
            if (componentInfo == null) continue;
            String typename = componentInfo.getTypename();
            switch (typename) {
                case "order": // 我的订单
                    // Logged-out visitors see at most three cards from order, list, icons and
                    // finance combined. A logged-in user sees every one of them. The counter only
                    // goes up when logged out, and each build starts it again from zero.
                    if (isLogin || navItemCount < 3) {
                        getBinding().scrollerLayout.addView(orderCard, new ConsecutiveScrollerLayout.LayoutParams(-1, -2));
                        orderCard.bindData(componentInfo.getMineOrderCardResp());
                        if (!isLogin) {
                            navItemCount++;
                        }
                    }
                    break;
                // The public-account and adv cards appear only when logged in, and they never
                // count toward the logged-out cap.
                case "wechat": // 公众号
                    if (isLogin) {
                        getBinding().scrollerLayout.addView(publicAccountCard, new ConsecutiveScrollerLayout.LayoutParams(-1, -2));
                        publicAccountCard.bindData(componentInfo.getMinePublicAccountCardResp());
                    }
                    break;
                // Separate titles are shown whether or not the user is logged in, and they are not
                // counted toward the cap.
                case "title": // 单独标题
                    MineSeparateTitleCardView separateTitleCard = new MineSeparateTitleCardView(context);
                    separateTitleCard.setPossessActivity((BaseActivity) getActivity());
                    getBinding().scrollerLayout.addView(separateTitleCard, new ConsecutiveScrollerLayout.LayoutParams(-1, -2));
                    separateTitleCard.bindData(componentInfo.getMineSeparateTitleCardResp());
                    break;
                case "adv": // 广告
                    if (isLogin) {
                        MineAdvCardView advCard = new MineAdvCardView(context);
                        advCard.setPossessActivity((BaseActivity) getActivity());
                        getBinding().scrollerLayout.addView(advCard, new ConsecutiveScrollerLayout.LayoutParams(-1, -2));
                        advCard.setCardData(componentInfo.getMineAdvCardResp());
                        // Auto-scroll starts at build time. The card is kept in advCards so that
                        // pause, resume and the next build can stop or restart it.
                        advCard.startAutoScroll();
                        advCards.add(advCard);
                    }
                    break;
                case "list": // 列表
                    // A logged-out example with components title, order, adv, list, icons and
                    // finance: title is shown, order raises the count to 1, adv is skipped, list
                    // raises it to 2 and icons to 3. Finance is then skipped because the count is
                    // no longer below 3.
                    if (isLogin || navItemCount < 3) {
                        MineListNavCardView listNavCard = new MineListNavCardView(context);
                        listNavCard.setPossessActivity((BaseActivity) getActivity());
                        getBinding().scrollerLayout.addView(listNavCard, new ConsecutiveScrollerLayout.LayoutParams(-1, -2));
                        listNavCard.bindCard(componentInfo.getMineListNavCardResp());
                        listNavCards.add(listNavCard);
                        if (!isLogin) navItemCount++;
                    }
                    break;
                case "icons": // 图标
                    if (isLogin || navItemCount < 3) {
                        MineIconsCardView iconsCard = new MineIconsCardView(context);
                        iconsCard.setPossessActivity((BaseActivity) getActivity());
                        getBinding().scrollerLayout.addView(iconsCard, new ConsecutiveScrollerLayout.LayoutParams(-1, -2));
                        iconsCard.bindCard(componentInfo.getMineIconsCardResp());
                        iconsCards.add(iconsCard);
                        if (!isLogin) navItemCount++;
                    }
                    break;
                case "finance": // 资金卡片
                    if (isLogin || navItemCount < 3) {
                        // The reused finance card is bound with the financeOptionList computed
                        // once near the top of this build.
                        getBinding().scrollerLayout.addView(financeCard, new ConsecutiveScrollerLayout.LayoutParams(-1, -2));
                        financeCard.bindCard(componentInfo.getMineFinanceCardResp(), financeOptionList);
                        if (!isLogin) {
                            navItemCount++;
                        }
                    }
                    break;
            }
        }
        //最下方的占位布局
        getBinding().scrollerLayout.addView(new Space(context), new ConsecutiveScrollerLayout.LayoutParams(-1, DensityUtil.dp2px(context, 30.0F)));
    }

    // 页面恢复时通知各卡片
    private void resumeCards() {
        // Resuming restarts every tracked advert and notifies each member-style card that exists.
        // That can include a card from an earlier build with another theme.
        if (advCards != null && !advCards.isEmpty()) {
            for (MineAdvCardView card : advCards) {
                if (card == null) continue;
                card.startAutoScroll();
            }
        }
        if (memberCardStyle1 != null) {
            memberCardStyle1.refreshVipStyle1();
        }
        if (memberCardStyle3 != null) {
            memberCardStyle3.resumeVipCard();
        }
        if (memberCardStyle4 != null) {
            memberCardStyle4.refreshStyle1Card();
        }
    }

    // 页面暂停时通知各卡片
    private void pauseCards() {
        // Pausing mirrors resumeCards: adverts stop scrolling and each existing member-style card
        // is notified.
        if (advCards != null && !advCards.isEmpty()) {
            for (MineAdvCardView card : advCards) {
                if (card == null) continue;
                card.stopAutoScroll();
            }
        }
        if (memberCardStyle1 != null) {
            memberCardStyle1.reloadVipStyle1();
        }
        if (memberCardStyle3 != null) {
            memberCardStyle3.pauseVipCard();
        }
        if (memberCardStyle4 != null) {
            memberCardStyle4.reloadStyle1Card();
        }
    }

    // 重新加载页面数据
    private void reloadPage() {
        // Only the structure is requested here; member and order data follow from that request's
        // callback.
        loadPageStructure();
    }

    // 加载页面数据
    private void loadPageData() {
        // The need-data strings come from the structure's page info, and they fall back to empty
        // strings when the structure or page info is missing.
        MinePageScrollInfoResp minePageInfo = pageStructure == null ? null : pageStructure.getMinePageInfo();
        // The member and order requests are independent. Each one applies its result to the
        // current cards whenever it returns.
        loadMemberInfo(UserSessionCache.getCurrentUserId(context), minePageInfo == null ? "" : minePageInfo.getInfoNeedData());
        loadOrderInfo(minePageInfo != null ? minePageInfo.getOrderNeedData() : "");
    }

    // 加载会员基础信息
    private void loadMemberInfo(String memberId, String needData) {
        // Both outcomes go through applyMemberInfo; a failure passes null, so the title bar and
        // every card are bound with null.
        repository.getMemberBasicInfo(memberId, needData, new ResultCallback<MemberBasicInfoResp, ApiError>() {
            @Override
            public void onSuccess(MemberBasicInfoResp resp) {
                applyMemberInfo(resp);
            }

            @Override
            public void onFail(ApiError error) {
                // 加载失败，清空会员基础信息
                applyMemberInfo(null);
            }
        });
    }

    @Override
    protected FragmentMineBinding createBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        // attachToRoot is false because the fragment's view is attached by the fragment framework.
        return FragmentMineBinding.inflate(inflater, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupViews must come before refreshData, because the reload callbacks add and bind
        // orderCard, financeCard and publicAccountCard.
        setupViews();
        refreshView();
        refreshData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Adverts restart scrolling whenever the fragment resumes, including the first time after
        // onViewCreated has built them.
        resumeCards();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing stops the adverts' auto-scroll, and resumeCards restarts it when the fragment
        // returns.
        pauseCards();
    }

    @Override
    protected void refreshData() {
        super.refreshData();
        // Each call starts a full reload, from the structure through member and order data.
        reloadPage();
    }

    @Override
    protected void refreshView() {
        super.refreshView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context captured here is used to create every card and the repository, so later code
        // relies on onCreate having run.
        context = getContext();
        repository = new MineRepository(context);
        // The threshold is 44 dp plus the status bar height. For example, 132 px from 44 dp at
        // density 3 plus a 72 px status bar gives 204 px.
        scrollThreshold = DensityUtil.dp2px(context, 44.0F) + getStatusBarHeight();
    }

    /**
     * Events are delivered on the main thread, so the handler can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageReload(EventOnForcePageReload event) {
        if (getBinding() != null) {
            // 将页面滚到顶端，并隐藏标题栏背景
            getBinding().scrollerLayout.scrollTo(0, 0);
            getBinding().titleBar.setViewAlpha(0);
        }
        // A new repository is created before reloading, so this reload and all later requests use
        // the new instance.
        repository = new MineRepository(context);
        reloadPage();
        refreshView();
    }
}
