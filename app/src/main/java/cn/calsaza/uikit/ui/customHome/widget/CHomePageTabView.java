/*
 * Builds a header strip for a designer-driven home page from server data, in one of two modes.
 * bindPageTabs shows a first-level tab row, an optional second-level tab row and a more button.
 * bindTitleMore hides that tab area and shows a title bar with an optional more link. bindPageTabs
 * numbers each tab with the index of its first page: a switch tab takes one page, and a category
 * tab takes one page per child. onTabClick and onChildTabClick turn clicks back into those page
 * indexes and report them through OnPageTabSelectListener. Links and preview hints need the
 * activity, which only setPossessFragment sets.
 */
package cn.calsaza.uikit.ui.customHome.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.CustomHomePageInfoResp;
import cn.calsaza.nativeui.server.resp.CustomHomePageTabResp;
import cn.calsaza.nativeui.server.resp.CustomHomeTabInfoResp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.base.BaseBindingView;
import cn.calsaza.uikit.databinding.ViewCustomHomePageTabBinding;
import cn.calsaza.uikit.ui.customHome.CustomHomeFragment;
import cn.calsaza.uikit.ui.customHome.adapter.CHomePageChildTabAdapter;
import cn.calsaza.uikit.ui.customHome.adapter.CHomePageTabAdapter;
import cn.calsaza.uikit.ui.widget.divider.VerticalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import app.core.CustomLinkHandler;
import app.common.AppPreferences;
import app.common.DensityUtil;
import app.common.DrawableUtils;
import app.common.ImageLoader;
import app.common.PaintFactory;
import app.fragment.lifecycle.FragmentHolder;
import app.res.dimens.ColorRes2;
import app.res.dimens.DrawableRes2;

/**
 * 描述：设计器 页头-分类tab-二级tab-更多按钮
 */
public class CHomePageTabView extends BaseBindingView<ViewCustomHomePageTabBinding> {

    /**
     * Last data passed to either bind method; it is stored even when the binding is missing or the
     * data is null.
     */
    private CustomHomePageTabResp tabResp;
    /**
     * Taken from the fragment in setPossessFragment; the more-click handlers return early while it
     * is null.
     */
    private BaseActivity activity;
    private CustomHomeFragment fragment;
    private CHomePageTabAdapter pageTabAdapter;//一级tab栏
    private CHomePageChildTabAdapter childTabAdapter;//二级tab栏
    private OnPageTabSelectListener pageTabListener;//一级tab栏切换事件
    /**
     * After bindPageTabs this holds the total page count. For example, a switch tab, a category
     * with three children and another switch tab give 1 + 3 + 1 = 5.
     */
    private int pageTabIndex = 0;//一级页签序号
    /**
     * Starts at -1 and is only stored and returned by this class.
     */
    private int defaultPageIndex = -1;//默认显示页签
    /**
     * Final list whose contents setPagerFragmentList replaces; the getter hands out this same
     * list, not a copy.
     */
    private final List<FragmentHolder> pagerFragmentList = new ArrayList<>();

    public CHomePageTabView(@NonNull Context context) {
        super(context);
    }

    public CHomePageTabView(@NonNull Context context, @Nullable AttributeSet set) {
        super(context, set);
    }

    public CHomePageTabView(@NonNull Context context, @Nullable AttributeSet set, int defStyleAttr) {
        super(context, set, defStyleAttr);
    }

    private void clearItemDecorations(RecyclerView rv) {
        if (rv == null) return;
        //删除所有分隔线
        int decorationCount = rv.getItemDecorationCount();
        if (decorationCount <= 0) return;
        for (int i = 0; i < decorationCount; i++) {
            rv.removeItemDecorationAt(i);
        }
    }

    /**
     * Ignores rapid repeat taps via the fast-click check on layoutMore. In preview mode it shows a
     * hint; otherwise it opens the designer link through the activity. moreInfo is the object
     * captured when bindPageTabs set the listener.
     */
    private void onMoreClick(CustomHomePageTabResp.MoreInfo moreInfo, View view) {
        if (getBinding() == null) return;
        if (CommonUtil.isFastClick(getBinding().layoutMore)) return;
        if (activity == null) return;
        if (AppPreferences.isPreviewMode(context)) {
            activity.showPreviewHint();
        } else {
            CustomLinkHandler.handleLinkForActivity(activity, moreInfo.getLinkInfo(), moreInfo.getLink());
        }
    }

    /**
     * The adapter's tab position is the first page index of the open category, so the child
     * position is added to it. For a category starting at page 1, tapping the child at position 2
     * reports page 3.
     */
    private void onChildTabClick(int position, int type, CustomHomeTabInfoResp.ChildListResp childListResp) {
        if (pageTabListener == null) return;
        int pageIndex = childTabAdapter.getTabPosition() + position;
        pageTabListener.onPageTabSelected(pageIndex);
    }

    /**
     * Dispatches on the tab's type: 1 switches page, 2 opens a category with child tabs, 3 follows
     * a link. Other values do nothing.
     */
    private void onTabClick(int position, int type, CustomHomeTabInfoResp tabInfoResp) {
        int typeValue = tabInfoResp.getTypeValue();
        // This local shadows the field. It is the first page index given to this tab in
        // bindPageTabs, not the page count.
        int pageTabIndex = tabInfoResp.getPageTabIndex();
        switch (typeValue) {
            // A plain switch tab has no children, so the child row is emptied before the page is
            // reported.
            case 1://切换页签
                childTabAdapter.setTabPosition(tabInfoResp.getPageTabIndex());
                childTabAdapter.setItems(null);
                if (pageTabListener != null) {
                    pageTabListener.onPageTabSelected(pageTabIndex);
                }
                break;
            case 2://二级分类
                // Loads this category's children and selects the first one. The reported page is
                // therefore the category's first page, the same value onChildTabClick gives for
                // child position 0.
                childTabAdapter.setTabPosition(tabInfoResp.getPageTabIndex());
                childTabAdapter.setItems(tabInfoResp.getChildTabList());
                childTabAdapter.selectPosition(0);
                if (pageTabListener != null) {
                    pageTabListener.onPageTabSelected(pageTabIndex);
                }
                break;
            case 3://跳转
                // The preview check only runs when the activity is set; when it is null, control
                // falls through to the link handler.
                if (activity != null && AppPreferences.isPreviewMode(context)) {
                    activity.showPreviewHint();
                    return;
                }
                // Link tabs change no page and do not notify the listener.
                CustomLinkHandler.handleLinkForFragment(fragment, tabInfoResp.getLinkInfo(), tabInfoResp.getLink());
                break;
            default:
                break;
        }
    }

    @Override
    public void initView() {

    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    protected ViewCustomHomePageTabBinding createBinding() {
        // The inflated layout is attached to this view as its child.
        return ViewCustomHomePageTabBinding.inflate(LayoutInflater.from(context), this, true);
    }

    //绑定tab
    public void bindPageTabs(CustomHomePageTabResp tabInfo, List<CustomHomeTabInfoResp> tabList, CustomHomePageInfoResp homeInfo) {
        tabResp = tabInfo;
        final ViewCustomHomePageTabBinding binding = getBinding();
        if (binding == null) return;
        // Null data hides the whole header; a later non-null bind makes it visible again.
        if (tabInfo == null) {
            binding.layoutContainer.setVisibility(GONE);
            return;
        }
        // Tab mode, so the title bar that bindTitleMore may have shown is hidden.
        binding.layoutContainer.setVisibility(VISIBLE);
        binding.layoutTab.setVisibility(VISIBLE);
        binding.layoutTitle.setVisibility(GONE);
        //设计数据
        float horizontalMargin = tabInfo.getHorizontalMargin();//盒子左右边距
        float marginTop = tabInfo.getMarginTop();//盒子顶部边距
        float marginBottom = tabInfo.getMarginBottom();//盒子底部边距
        float dividerWidth = tabInfo.getDividerWidth();//分割线宽度（列间隙）
        final float CORNER_RADIUS_SIZE = tabInfo.getBorderRadius();//圆角尺寸
        //顶部间距、底部间距
        ViewGroup.MarginLayoutParams topMarginParams = (ViewGroup.MarginLayoutParams) binding.layoutContainer.getLayoutParams();
        // Design values are in dp and are converted to pixels. The top margin goes on the
        // container, while the bottom gap becomes bottom padding of the tab area.
        topMarginParams.topMargin = DensityUtil.dpToPx(context, marginTop);
        binding.layoutContainer.setLayoutParams(topMarginParams);
        binding.layoutTab.setPaddingRelative(binding.layoutTab.getPaddingStart()
                , binding.layoutTab.getPaddingTop(), binding.layoutTab.getPaddingEnd()
                , DensityUtil.dpToPx(context, marginBottom));
        //设置圆角，间隙颜色
        if (!TextUtils.isEmpty(tabInfo.getBgColor())) {
            GradientDrawable shape = DrawableUtils.createGradientDrawableFromColorStringWithCorners(context
                    , tabInfo.getBgColor(), 0, "", CORNER_RADIUS_SIZE
                    , CORNER_RADIUS_SIZE, 0, 0);
            binding.layoutContainer.setBackground(shape);
        }
        //右侧更多
        CustomHomePageTabResp.MoreInfo moreInfo = tabInfo.getMore();
        if (moreInfo != null && moreInfo.isShow()) {
            binding.layoutMore.setVisibility(VISIBLE);
            binding.tvMore.setText(moreInfo.getText());
            binding.ivMoreArrow.setImageResource(DrawableRes2.moreArrow);//更多箭头
            String textColor = moreInfo.getColor();
            if (!TextUtils.isEmpty(textColor)) {
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
                // The arrow is tinted with the same color as the text.
                binding.tvMore.setTextColor(Color.parseColor(textColor));
                DrawableUtils.setImageViewTintFromString(binding.ivMoreArrow, textColor);
            }
            binding.ivMoreArrow.setVisibility(moreInfo.isShowArrow() ? VISIBLE : GONE);
            binding.layoutMore.setOnClickListener(v -> onMoreClick(moreInfo, v));
            binding.viewMoreShadow.setVisibility(VISIBLE);
            // Left-to-right gradient from color int 0 (fully transparent) to the page background
            // color. It falls back to white when homeInfo or its color is missing.
            GradientDrawable gradientDrawable = DrawableUtils.createOrientedGradientDrawable(context, new int[]{0, TextUtils.isEmpty(homeInfo == null ? null : homeInfo.getPageBgColor())
                            ? Color.WHITE : Color.parseColor(homeInfo.getPageBgColor())}, GradientDrawable.Orientation.LEFT_RIGHT
                    , 0, 0, 0, 0, 0, 0);
            binding.viewMoreShadow.setBackground(gradientDrawable);
        } else {
            binding.viewMoreShadow.setVisibility(GONE);
            binding.layoutMore.setVisibility(GONE);
        }
        //二级tab
        binding.rvChildTab.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        // Cleared first so that repeated binds do not stack another divider on the same
        // RecyclerView.
        clearItemDecorations(binding.rvChildTab);
        binding.rvChildTab.addItemDecoration(new VerticalDividerItemDecoration.Builder(context)
                .paint(PaintFactory.createColorResPaint(context, ColorRes2.tabDivider, 6f))
                .marginPaint(PaintFactory.createColorResPaint(context, ColorRes2.tabDivider, horizontalMargin))
                .showLastDivider(true)
                .build());
        childTabAdapter = new CHomePageChildTabAdapter(context, tabInfo);
        childTabAdapter.setItemClickListener((position, type, childListResp) -> CHomePageTabView.this.onChildTabClick(position, type, childListResp));
        binding.rvChildTab.setAdapter(childTabAdapter);
        //为页签
        String gravity = tabInfo.getGravity();
        // Null and empty lists both count as zero tabs.
        int dataSize = tabList == null || tabList.isEmpty() ? 0 : tabList.size();
        clearItemDecorations(binding.rvPageTab);
        // Only centered gravity with at most four tabs sets an even split. Otherwise the adapter
        // gets false, and for left or unknown gravity a column width of 0.
        boolean isEvenColumnSplit = false;
        float columnWidth = 0;
        // A null gravity is switched on as an empty string. Any value other
        // than "left" or "center" leaves the page tab row with no layout manager or divider set in
        // this method.
        switch (gravity == null ? "" : gravity) {
            case "left":
                binding.rvPageTab.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
                clearItemDecorations(binding.rvPageTab);
                binding.rvPageTab.addItemDecoration(new VerticalDividerItemDecoration.Builder(context)
                        .paint(PaintFactory.createColorResPaint(context, ColorRes2.tabDivider, dividerWidth))
                        .marginPaint(PaintFactory.createColorResPaint(context, ColorRes2.tabDivider, horizontalMargin))
                        .showLastDivider(true)
                        .build());
                break;
            case "center":
                if (dataSize <= 4) {
                    binding.rvPageTab.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
                    binding.rvPageTab.addItemDecoration(new VerticalDividerItemDecoration.Builder(context)
                            .paint(PaintFactory.createColorResPaint(context, ColorRes2.tabDivider, 0))
                            .marginPaint(PaintFactory.createColorResPaint(context, ColorRes2.tabDivider, horizontalMargin))
                            .showLastDivider(true)
                            .build());
                    isEvenColumnSplit = true;
                    //屏幕减去间距，除以页签数量
                    columnWidth = (BaseActivity.screenWidth - DensityUtil.dpToPx(context, horizontalMargin) * 2) / (float) dataSize;
                } else {
                    binding.rvPageTab.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
                    binding.rvPageTab.addItemDecoration(new VerticalDividerItemDecoration.Builder(context)
                            .paint(PaintFactory.createColorResPaint(context, ColorRes2.tabDivider, 0))
                            .marginPaint(PaintFactory.createColorResPaint(context, ColorRes2.tabDivider, horizontalMargin))
                            .showLastDivider(true)
                            .build());
                    //四个以上屏幕宽度的1/4
                    columnWidth = (BaseActivity.screenWidth - DensityUtil.dpToPx(context, horizontalMargin)) / 4f;
                }
                break;
            default:
                break;
        }
        // Reset so that each bind numbers pages from zero.
        pageTabIndex = 0;
        //默认选中一个
        int defaultSelected = 0;
        if (dataSize > 0) {
            //先设置构建分类页签序号
            for (int i = 0; i < dataSize; i++) {
                CustomHomeTabInfoResp info = tabList.get(i);
                // Null entries get no page index but keep their list position, so defaultSelected
                // stays a list position.
                if (info == null) continue;
                info.setPageTabIndex(pageTabIndex);
                // When several tabs are marked selected, the last one wins.
                if (info.isSelected()) {
                    defaultSelected = i;
                }
                int typeValue = info.getTypeValue();
                switch (typeValue) {
                    case 1://切换页签
                        pageTabIndex++;
                        break;
                    case 2://二级分类
                        List<CustomHomeTabInfoResp.ChildListResp> childList = info.getChildTabList();
                        if (info.isSelected()) {
                            // For the initially selected category, the child row is filled now
                            // together with its first page index, which onChildTabClick adds to.
                            childTabAdapter.setTabPosition(pageTabIndex);
                            childTabAdapter.setItems(childList);
                        }
                        // A category with no children still takes one page; otherwise it takes one
                        // per child. Other types, such as link tabs, take no page.
                        if (childList == null || childList.isEmpty()) {
                            pageTabIndex++;
                        } else {
                            pageTabIndex += childList.size();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        //绑定数据
        pageTabAdapter = new CHomePageTabAdapter(context, tabInfo, defaultSelected, isEvenColumnSplit, columnWidth);
        binding.rvPageTab.setAdapter(pageTabAdapter);
        pageTabAdapter.setItems(tabList);
        // The listener is set after the items; every first-level tap is routed to onTabClick.
        pageTabAdapter.setOnTabClickListener((position, type, tabInfoResp) -> CHomePageTabView.this.onTabClick(position, type, tabInfoResp));
    }

    //绑定标题-更多
    public void bindTitleMore(CustomHomePageTabResp tabInfo) {
        // Stored before the binding check, as in bindPageTabs.
        this.tabResp = tabInfo;
        final ViewCustomHomePageTabBinding binding = getBinding();
        if (binding == null) return;
        if (tabInfo == null) {
            binding.layoutContainer.setVisibility(GONE);
            return;
        }
        binding.layoutContainer.setVisibility(VISIBLE);
        //隐藏分类页签
        binding.layoutTab.setVisibility(GONE);
        CustomHomePageTabResp.TitleInfo titleInfo = tabInfo.getTitleMore();
        // With no title info, or with show off, the container stays visible while both inner areas
        // are hidden.
        if (titleInfo == null || !titleInfo.isShow()) {
            binding.layoutTitle.setVisibility(GONE);
            return;
        }
        //显示标题/更多布局
        binding.layoutTitle.setVisibility(VISIBLE);
        ViewGroup.MarginLayoutParams titleLayoutParams = (ViewGroup.MarginLayoutParams) binding.layoutTitle.getLayoutParams();
        //标题布局高度
        if (titleInfo.getHeight() > 0) {
            titleLayoutParams.height = DensityUtil.dpToPx(context, titleInfo.getHeight());
        }
        if (titleInfo.getMarginLeft() > 0) {
            titleLayoutParams.leftMargin = DensityUtil.dpToPx(context, titleInfo.getMarginLeft());
            titleLayoutParams.rightMargin = DensityUtil.dpToPx(context, titleInfo.getMarginLeft());
        }
        binding.layoutTitle.setLayoutParams(titleLayoutParams);
        //标题文字样式
        if (!TextUtils.isEmpty(titleInfo.getTitleTextColor())) {
            binding.tvTitle.setTextColor(Color.parseColor(titleInfo.getTitleTextColor()));
        }
        if (titleInfo.getTitleTextSize() > 0) {
            binding.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleInfo.getTitleTextSize());
        }
        String title = titleInfo.getTitleText();
        binding.tvTitle.setText(title);
        String align = titleInfo.getLayoutGravity();
        RelativeLayout.LayoutParams titleTextLayoutParams = (RelativeLayout.LayoutParams) binding.layoutTitleContent.getLayoutParams();
        // Each branch removes the other branch's rule, so rebinding with a different alignment
        // cannot leave both rules on the params. Any value other than center, including null,
        // aligns to the start.
        if ("center".equals(align)) {
            titleTextLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_START);
            titleTextLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        } else {
            titleTextLayoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            titleTextLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        }
        binding.layoutTitleContent.setLayoutParams(titleTextLayoutParams);
        //标题左图标类型 0--无 1-指示器  2--图标
        int titleType = titleInfo.getTitleType();
        // Other titleType values leave the icon and indicator visibility as they were.
        switch (titleType) {
            case 0://无
                binding.ivTitleIcon.setVisibility(GONE);
                binding.viewTitleIndicator.setVisibility(GONE);
                break;
            case 1://指示器
                binding.ivTitleIcon.setVisibility(GONE);
                binding.viewTitleIndicator.setVisibility(VISIBLE);
                GradientDrawable bgGd = DrawableUtils.createGradientDrawableFromColorString(context
                        , titleInfo.getTitleIndicatorColor(), 0, "", 0);
                binding.viewTitleIndicator.setBackground(bgGd);
                //根据标题长度设置指示器长度
                float width = TextUtils.isEmpty(title) ? DensityUtil.dpToPx(context, 36) : binding.tvTitle.getPaint().measureText(title);
                ViewGroup.LayoutParams layoutParams = binding.viewTitleIndicator.getLayoutParams();
                layoutParams.width = (int) width;
                binding.viewTitleIndicator.setLayoutParams(layoutParams);
                break;
            case 2://图标
                binding.ivTitleIcon.setVisibility(VISIBLE);
                binding.viewTitleIndicator.setVisibility(GONE);
                ImageLoader.loadRoundedImage(context, titleInfo.getTitleIcon()
                        , 0, RoundedCornersTransformation.CornerType.ALL
                        , 20, -1, binding.ivTitleIcon);
                break;

        }
        if (titleInfo.isShowMore()) {
            binding.layoutTitleMore.setVisibility(VISIBLE);
            binding.tvTitleMore.setText(titleInfo.getMoreText());
            //箭头图标
            binding.ivTitleMoreArrow.setImageResource(DrawableRes2.moreArrow);
            String moreTextColor = titleInfo.getMoreTextColor();
            if (!TextUtils.isEmpty(moreTextColor)) {
                binding.tvTitleMore.setTextColor(Color.parseColor(moreTextColor));
                DrawableUtils.setImageViewTintFromString(binding.ivTitleMoreArrow, moreTextColor);
            }
            binding.ivTitleMoreArrow.setVisibility(titleInfo.isShowMoreArrow() ? VISIBLE : GONE);
            // The click handler captures this titleInfo, which each bind replaces.
            binding.layoutTitleMore.setOnClickListener(v -> onTitleMoreClick(titleInfo, v));
        } else {
            binding.layoutTitleMore.setVisibility(GONE);
        }
    }

    /**
     * Same guard order as onMoreClick, but it opens the title bar's more link.
     */
    private void onTitleMoreClick(CustomHomePageTabResp.TitleInfo titleInfo, View v) {
        if (getBinding() == null) return;
        if (CommonUtil.isFastClick(getBinding().layoutTitleMore)) return;
        if (activity == null) return;
        if (AppPreferences.isPreviewMode(context)) {
            activity.showPreviewHint();
        } else {
            CustomLinkHandler.handleLinkForActivity(activity, titleInfo.getMoreLinkInfo(), titleInfo.getMoreLink());
        }
    }

    /**
     * Fragment.getActivity() returns null when the fragment is not attached, which leaves activity
     * null so the click handlers return early. A null fragment keeps the previous activity. The
     * cast expects the host to be a BaseActivity.
     */
    public void setPossessFragment(CustomHomeFragment fragment) {
        this.fragment = fragment;
        if (fragment != null) {
            this.activity = (BaseActivity) fragment.getActivity();
        }
    }

    public List<FragmentHolder> getPagerFragmentList() {
        return pagerFragmentList;
    }

    public int getDefaultPageIndex() {
        return defaultPageIndex;
    }

    public void setDefaultPageIndex(int defaultPageIndex) {
        this.defaultPageIndex = defaultPageIndex;
    }

    /**
     * Copies the entries into the internal list; a null argument makes addAll throw
     * NullPointerException.
     */
    public void setPagerFragmentList(List<FragmentHolder> pagerFragmentList) {
        this.pagerFragmentList.clear();
        this.pagerFragmentList.addAll(pagerFragmentList);
    }

    public void setOnPageTabSelectListener(OnPageTabSelectListener listener) {
        this.pageTabListener = listener;
    }

    /**
     * Receives page indexes as numbered in bindPageTabs.
     */
    public interface OnPageTabSelectListener {
        /**
         * @param pageIndex 页码
         */
        void onPageTabSelected(int pageIndex);
    }
}
