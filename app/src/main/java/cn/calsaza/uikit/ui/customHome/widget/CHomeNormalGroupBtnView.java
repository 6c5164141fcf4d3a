/*
 * Renders a configurable home-page card of navigation buttons, with an optional title row and
 * "more" link, in one of two layouts: a horizontally scrolling grid with a thumb indicator, or a
 * ViewPager of fixed-size pages with dot tabs. bindData is the entry point. It applies margins and
 * the title row, then setAttrs reads the card settings, computes pageSize and creates whichever
 * adapter the mode needs, and only then does bindBtnList fill that adapter. The page size, mode
 * flags and adapters are fields shared between these steps, so setAttrs must run before any button
 * binding. Every button or "more" click first checks preview mode and otherwise hands the link to
 * CustomLinkHandler.
 */
package cn.calsaza.uikit.ui.customHome.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.viewpager.widget.PagerAdapter;

import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.CustomHomeNormalBtnNavCardResp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.base.BaseBindingView;
import cn.calsaza.uikit.databinding.ViewCustomHomeGroupNavBinding;
import cn.calsaza.uikit.databinding.ViewCustomHomeGroupNavTabBinding;
import cn.calsaza.uikit.ui.customHome.CustomHomeFragment;
import cn.calsaza.uikit.ui.customHome.adapter.CHomeSlideNormalGroupBtnAdapter;
import cn.calsaza.uikit.ui.home.adapter.FuncPagerAdapter;
import cn.calsaza.uikit.ui.widget.layoutManager.ScrollGridLayoutManager;

import com.google.android.material.tabs.TabLayout;

import app.common.AppPreferences;
import app.common.DensityUtil;
import app.common.DrawableUtils;
import app.core.CustomLinkHandler;
import app.customhome.NormalNavGroupCard;
import res.IdRes;
import tab.util.TabIndicatorUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用按钮框-分组
 */
public class CHomeNormalGroupBtnView extends BaseBindingView<ViewCustomHomeGroupNavBinding> {
    /**
     * Card last passed to bindData, kept even when null; addTagView reads its horizontal margin
     * later, from a layout callback.
     */
    private CustomHomeNormalBtnNavCardResp mNavCard;
    /**
     * Fragment that link clicks are routed through; set by setPossessFragment.
     */
    private CustomHomeFragment mFragment;
    /**
     * Host activity derived from mFragment, used for the preview hint and for "more" links; stays
     * null until setPossessFragment gets a non-null fragment.
     */
    private BaseActivity mActivity;

    /**
     * Scrollable width of the horizontal scroll view minus its visible width, recomputed on every
     * scroll event.
     */
    private float scrollRange;
    private float scrollX;

    private boolean showCardStyle;
    private int layoutLineCount;
    private int columnCount;
    private boolean slide;
    private String tabSelectedColor;

    /**
     * Buttons per page, equal to rows times columns (for example 2 × 4 = 8); it is set in setAttrs
     * and stays 0 until then.
     */
    private int pageSize = 0;
    /**
     * Window y of the first grid child, so tag offsets are measured from the top of the grid
     * rather than from the window.
     */
    private int baseY = 0;
    /**
     * Distance in px the indicator thumb travels at full scroll; both widths are set to 10dp in
     * initData.
     */
    private float mIndicatorW;
    private float mIndicatorMinW;
    /**
     * Real button count in slide mode, taken before any null padding, and used to decide whether
     * the indicator shows.
     */
    private int btnCount = 0;


    /**
     * Page adapter for the paged mode; it exists only after setAttrs has run with slide false.
     */
    private FuncPagerAdapter funcPagerAdapter;
    /**
     * Grid adapter for the slide mode; it exists only after setAttrs has run with slide true.
     */
    private CHomeSlideNormalGroupBtnAdapter slideAdapter;
    /**
     * Copy of the buttons shown in paged mode, so the pages do not depend on the caller's list.
     */
    private final List<CustomHomeNormalBtnNavCardResp.NormalNavBtn> mNormalBtns = new ArrayList<>();

    public CHomeNormalGroupBtnView(@NonNull Context context) {
        super(context);
    }

    public CHomeNormalGroupBtnView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CHomeNormalGroupBtnView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected ViewCustomHomeGroupNavBinding createBinding() {
        // Inflates the layout attached to this view, so the binding root is already a child when
        // the constructor returns.
        return ViewCustomHomeGroupNavBinding.inflate(LayoutInflater.from(mContext), this, true);
    }

    @Override
    public void initData() {
        // Both values are converted from dp once here; onHorizontalScroll later divides by
        // mIndicatorMinW only as a fallback range.
        mIndicatorW = DensityUtil.dp2px(mContext, 10);
        mIndicatorMinW = DensityUtil.dp2px(mContext, 10);
    }

    @Override
    public void initView() {
        super.initView();
    }

    /**
     * Must be called before any click can open a link, since mActivity and mFragment stay null
     * until then and "more" clicks then do nothing.
     */
    public void setPossessFragment(CustomHomeFragment fragment){
        mFragment = fragment;
        if (fragment!= null){
            // The cast assumes the hosting activity extends BaseActivity; any other activity type
            // throws ClassCastException here.
            mActivity = (BaseActivity) fragment.getActivity();
        }
    }

    /**
     * 绑定按钮数据
     */
    private void bindBtnList(List<CustomHomeNormalBtnNavCardResp.NormalNavBtn> btnList){
        // Returns without doing anything when there is no binding yet.
        if (getBinding() == null){
            return;
        }

        // Treats a null or empty list as nothing to show and hides the whole card, title included.
        if (btnList == null || btnList.isEmpty()){
            getBinding().layoutCard.setVisibility(View.GONE);
            return;
        }

        // The mode flag was set by setAttrs, which also created the adapter that the chosen branch
        // fills.
        if (slide){
            getBinding().layoutPager.setVisibility(View.GONE);
            getBinding().layoutSlide.setVisibility(View.VISIBLE);

            bindSlideBtns(btnList);

        }else{
            getBinding().layoutPager.setVisibility(View.VISIBLE);
            getBinding().layoutSlide.setVisibility(View.GONE);
            bindPagedBtns(btnList);
        }
    }

    /**
     * 绑定横向滑动列表数据
     */
    private void bindSlideBtns(List<CustomHomeNormalBtnNavCardResp.NormalNavBtn> btnList){
        // Builds the adapter order for two-row mode: a horizontal grid with layoutLineCount rows
        // fills each column top to bottom, so items are interleaved to make the first half of a
        // page the top row.
        List<CustomHomeNormalBtnNavCardResp.NormalNavBtn> result = new ArrayList<>();
        btnCount = btnList == null ? 0 : btnList.size();

        //两行时数据处理
        if (layoutLineCount == 1) {
            slideAdapter.replaceItems(btnList);
        }else {
            // Example: 11 buttons with pageSize 8 give ceil(11 / 8.0) = 2 pages.
            int pageNumber = (int) Math.ceil(btnCount / (float) pageSize);

            // A single page is padded with nulls up to pageSize so the two rows line up. This adds
            // to the caller's list. Example: 5 buttons with pageSize 8 get 3 nulls, and the order
            // becomes 0,4,1,5,2,6,3,7.
            if (pageNumber == 1){
                int addCount = pageSize - btnCount;
                for (int i = 0; i < addCount; i++) {
                    btnList.add(null);
                }

                for (int j = 0; j < Math.ceil((double) btnList.size() / 2); j++) {
                    result.add(btnList.get(j));

                    int index = (int) (j + Math.ceil((double) btnList.size() / 2));
                    if (index < btnList.size()) result.add(btnList.get(index));
                }

            }else{

                // Each page is interleaved on its own. Example: 11 buttons with pageSize 8 give
                // 0,4,1,5,2,6,3,7 for page 0. Page 1 holds items 8–10, which become 8,10,9 with no
                // null padding.
                for (int i = 0; i < pageNumber; i++) {
                    // Zero means fewer than a full page remains, so only the remainder is taken
                    // for this page.
                    int lineCount = (btnCount - pageSize * i) / pageSize;
                    int remainder = (btnCount - pageSize * i) % pageSize;
                    List<CustomHomeNormalBtnNavCardResp.NormalNavBtn> subList;

                    if (lineCount == 0) {
                        subList = btnList.subList(pageSize * i, pageSize * i + remainder);
                    } else {
                        subList = btnList.subList(i * pageSize, pageSize * (i + 1));
                    }

                    for (int j = 0; j < Math.ceil((double) subList.size() / 2); j++) {
                        result.add(subList.get(j));

                        int index = (int) (j + Math.ceil((double) subList.size() / 2));
                        if (index < subList.size()) result.add(subList.get(index));
                    }
                }
            }

            slideAdapter.replaceItems(result);
        }

        if (getBinding() != null) {
            // The indicator is useful only when the buttons overflow one page; the count excludes
            // the padding nulls.
            getBinding().layoutIndicator.setVisibility(btnCount <= pageSize ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 绑定横向分页列表数据
     */
    private void bindPagedBtns(List<CustomHomeNormalBtnNavCardResp.NormalNavBtn> btnList){
        //结构：ViewPager+dotIndicator
        mNormalBtns.clear();
        // The page views are built from this copy, and the tabs are built later from the adapter's
        // page count.
        mNormalBtns.addAll(btnList);
        if (getBinding() != null){
            // Old tabs are removed first, so a rebind does not leave dot tabs from the previous
            // data.
            getBinding().tabLayout.removeAllTabs();
        }
        bindPagerBtns(mNormalBtns);

        // With a single page there is nothing to page between, so the dot tabs are hidden.
        if (btnList.size() <= pageSize) {
            if (getBinding() != null) getBinding().tabLayout.setVisibility(View.GONE);
        }else{
            if (getBinding() != null) {
                setupTabs(getBinding().tabLayout, funcPagerAdapter);
                TabIndicatorUtil.setTabEndSpacing(mContext,getBinding().tabLayout,4);
            }
        }
    }

    /**
     * Splits the list into pages of pageSize and wraps each one in a NormalNavGroupCard view.
     * Example: 11 buttons with pageSize 8 give pages of 8 and 3 items.
     */
    private void bindPagerBtns(List<CustomHomeNormalBtnNavCardResp.NormalNavBtn> dataList) {
        List<View> pageViews = new ArrayList<>();

        // This local count shadows the btnCount field, which only the slide mode uses.
        int btnCount = dataList.size();
        //页数
        int pageGateCount = (int) Math.ceil((float) btnCount / pageSize);

        for (int i = 0; i < pageGateCount; i++) {
            //剩余的整页数
            int lineCount = (btnCount - pageSize * i) / pageSize;
            //余数 最后一页的按钮数量
            int remainder = (btnCount - pageSize * i) % pageSize;
            List<CustomHomeNormalBtnNavCardResp.NormalNavBtn> subList;
            NormalNavGroupCard navGroupCard;
            if (lineCount == 0) {
                subList = dataList.subList(pageSize * i, pageSize * i + remainder);
                navGroupCard = new NormalNavGroupCard(mContext,i,columnCount,subList, mNavCard);
                View view = navGroupCard.getView();
                pageViews.add(view);
            } else {
                subList = dataList.subList(i * pageSize, pageSize * (i + 1));
                navGroupCard = new NormalNavGroupCard(mContext,i,columnCount,subList, mNavCard);
                View view = navGroupCard.getView();
                pageViews.add(view);
            }
            // Every page forwards its clicks to the same handler.
            navGroupCard.setListener(((position, btn) -> onBtnClick(position,btn)));
        }
        // Replaces all pages at once; the tab count later read in setupTabs comes from this
        // adapter.
        funcPagerAdapter.setViews(pageViews);
    }

    /**
     * 按钮点击
     */
    private void onBtnClick(int position,CustomHomeNormalBtnNavCardResp.NormalNavBtn btnData){
        // In preview mode the link is not opened; a hint is shown instead. Without an activity the
        // preview check is skipped entirely.
        if (mActivity != null && AppPreferences.isPreviewMode(mContext)){
            mActivity.showPreviewHint();
            return;
        }

        CustomLinkHandler.handleLinkForFragment(mFragment, btnData.getLinkInfo(), btnData.getLink());
    }

    /**
     * 对view属性进行赋值并处理
     */
    private void setAttrs(@NonNull CustomHomeNormalBtnNavCardResp navCard){
        // Copies the card settings into fields that the bind methods and callbacks read later.
        showCardStyle = navCard.isShowCardStyle();
        layoutLineCount = navCard.getLayoutLineCountValue();
        columnCount = navCard.getColumnCountValue();
        slide = navCard.isSlide();
        tabSelectedColor = navCard.getTabSelectedColor();

        pageSize = layoutLineCount * columnCount;

        if (getBinding() != null){
            // The background is taken from the card's color and radius only when card style is on
            // and a color is given; otherwise it is cleared to transparent.
            if (showCardStyle && !TextUtils.isEmpty(navCard.getCardBgColor())) {
                getBinding().layoutCard.setBackground(DrawableUtils.createGradientDrawableFromColorString(mContext, navCard.getCardBgColor(), 0, "", navCard.getCardRadius()));
            } else {
                getBinding().layoutCard.setBackgroundColor(0);
            }

            if (slide) {
                getBinding().layoutSlide.setVisibility(View.VISIBLE);
                getBinding().layoutPager.setVisibility(View.GONE);

                String selectedColor = tabSelectedColor;
                // Falls back to a fixed color string when no tab color is configured.
                selectedColor = TextUtils.isEmpty(selectedColor) ? "#FFFB3527" : selectedColor;
                getBinding().viewIndicatorThumb.setBackground(DrawableUtils.createGradientDrawableFromColorString(mContext, selectedColor, 0, "", 2));
                getBinding().viewIndicatorTrack.setBackground(DrawableUtils.createGradientDrawableFromColorString(mContext, "#FFE6E6E6", 0, "", 2));

                // Grid scrolling is turned off, so the enclosing horizontal scroll view does the
                // scrolling, and its scroll events drive the thumb.
                ScrollGridLayoutManager layoutManager = new ScrollGridLayoutManager(mContext,layoutLineCount,GridLayoutManager.HORIZONTAL,false);
                layoutManager.setScrollEnabled(false);
                getBinding().rvBtns.setLayoutManager(layoutManager);
                getBinding().rvBtns.setNestedScrollingEnabled(false);

                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getBinding().rvBtns.getLayoutParams();
                params.topMargin = DensityUtil.dp2px(mContext,7);
                params.bottomMargin = DensityUtil.dp2px(mContext,7);
                getBinding().rvBtns.setLayoutParams(params);

                int margin = DensityUtil.dp2px(mContext,navCard.getHorizontalMargin());
                // Item width splits the screen minus both side margins across the columns.
                // Example: (1080 − 2 × 36) / 4 = 252 px.
                float itemWidth = (BaseActivity.screenWidth - (margin * 2f)) / columnCount;
                slideAdapter = new CHomeSlideNormalGroupBtnAdapter(mContext, (int) itemWidth, navCard);

                getBinding().rvBtns.setAdapter(slideAdapter);
                slideAdapter.setOnItemClickListener(this::onSlideBtnClick);

                getBinding().horizontalScrollView.setOnHorizontalScrollChangeListener(this::onHorizontalScroll);
                // Corner tags need real child positions, so they are placed only after layout has
                // happened.
                getBinding().rvBtns.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (getBinding() == null){
                            return;
                        }

                        // Waits for a measured height above 10 px, then removes itself, so the
                        // tags are built once per listener; earlier passes are ignored.
                        if (getBinding().rvBtns.getMeasuredHeight() > 10){
                            getBinding().rvBtns.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            getBinding().layoutTag.removeAllViews();

                            // getChildAt returns only laid-out children, so positions without a
                            // view are skipped.
                            for (int j = 0; j < slideAdapter.getItemCount(); j++) {
                                View childAt = getBinding().rvBtns.getChildAt(j);
                                if (childAt == null) continue;
                                int[] location = new int[2];
                                childAt.getLocationInWindow(location);
                                ImageView icon = childAt.findViewById(IdRes.iv_icon);
                                int[] iconLocation = new int[2];
                                icon.getLocationInWindow(iconLocation);
                                if (j == 0) {
                                    baseY = location[1];
                                }
                                //添加角标
                                addTagView(j,
                                        (int) (iconLocation[0] - DensityUtil.dp2px(mContext,navCard.getHorizontalMargin()) + (DensityUtil.dp2px(mContext,navCard.getBtnSize()) / 2f)),
                                        iconLocation[1] - baseY);
                            }
                        }
                    }
                });

            } else {
                getBinding().layoutPager.setVisibility(View.VISIBLE);
                getBinding().layoutSlide.setVisibility(View.GONE);

                // A new adapter on each bind; setupWithViewPager then creates one tab per adapter
                // page.
                funcPagerAdapter = new FuncPagerAdapter();
                getBinding().viewPager.setAdapter(funcPagerAdapter);
                //tablayout指示点设置
                getBinding().tabLayout.setupWithViewPager(getBinding().viewPager);
                getBinding().viewPager.setScrollDuration((int) (300 * 2f));
            }
        }
    }

    /**
     * 横向滑动按钮点击
     * @param position 当前按钮索引
     */
    private void onSlideBtnClick(int position, int index,CustomHomeNormalBtnNavCardResp.NormalNavBtn btnData){
        if (mActivity != null && AppPreferences.isPreviewMode(mContext)){
            mActivity.showPreviewHint();
            return;
        }

        CustomLinkHandler.handleLinkForFragment(mFragment,btnData.getLinkInfo(), btnData.getLink());
    }

    /**
     * 横向滑动列表滚动
     */
    private void onHorizontalScroll(int l, int t, int oldl, int oldt){
        // Scrollable distance: total content width minus visible width, in px.
        scrollRange = getBinding().horizontalScrollView.getHorizontalScrollRange() - getBinding().horizontalScrollView.getMeasuredWidth();

        scrollX = getBinding().horizontalScrollView.getScrollX();
        // A zero range, where the content fits, is replaced to avoid dividing by zero; scrollX is
        // then 0, so the thumb stays put.
        scrollRange = scrollRange == 0 ? mIndicatorMinW : scrollRange;
        // The thumb moves in proportion to the scroll. Example: scrollX 300 of range 600 moves it
        // half of mIndicatorW.
        float translationX = (mIndicatorW  * scrollX / scrollRange);

        getBinding().viewIndicatorThumb.setTranslationX(translationX);
    }

    /**
     * 更多点击
     */
    private void onMoreClick(CustomHomeNormalBtnNavCardResp navCard, View view){
        if (getBinding() == null) return;

        // Repeated taps within the fast-click window are ignored.
        if (CommonUtil.isFastClick(getBinding().layoutMore)){
            return;
        }

        if (mActivity != null){
            if (AppPreferences.isPreviewMode(mContext)) {
                mActivity.showPreviewHint();
                return;
            }

            // The "more" link goes through the activity, whereas button links go through the
            // fragment.
            CustomLinkHandler.handleLinkForActivity(mActivity, navCard.getMoreLinkInfo(), navCard.getMoreLink());
        }
    }


    /**
     * 按钮卡点击数据初始化绑定
     */
    public void bindData(CustomHomeNormalBtnNavCardResp navCard){
        // Stored before the null checks, so later layout callbacks see the latest card, even a
        // null one.
        mNavCard = navCard;
        if (getBinding() == null) return;
        if (navCard == null) {
            getBinding().layoutCard.setVisibility(View.GONE);
            return;
        }
        getBinding().layoutCard.setVisibility(View.VISIBLE);

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getBinding().layoutCard.getLayoutParams();
        layoutParams.topMargin = DensityUtil.dp2px(mContext, navCard.getMarginTop());
        layoutParams.leftMargin = DensityUtil.dp2px(mContext, navCard.getHorizontalMargin());
        layoutParams.rightMargin = DensityUtil.dp2px(mContext, navCard.getHorizontalMargin());
        getBinding().layoutCard.setLayoutParams(layoutParams);

        boolean showTitle = navCard.isShowTitle();
        boolean showMore = navCard.isShowMore();

        if (showTitle) {
            getBinding().layoutTitle.setVisibility(VISIBLE);
            // An empty title falls back to a placeholder text.
            getBinding().tvTitle.setText(TextUtils.isEmpty(navCard.getTitle()) ? "标题" : navCard.getTitle());

            String titleColor = navCard.getTitleColor();
            if (!TextUtils.isEmpty(titleColor)) {
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // and this applies to every parsed color in this class.
                getBinding().tvTitle.setTextColor(Color.parseColor(titleColor));
            }
            getBinding().layoutMore.setVisibility(showMore ? View.VISIBLE : View.GONE);
            getBinding().ivMoreArrow.setVisibility(navCard.isShowMoreArrow() ? View.VISIBLE : View.GONE);
            getBinding().tvMore.setText(navCard.getMoreText());

            String moreTextColor = navCard.getMoreTextColor();
            if (!TextUtils.isEmpty(moreTextColor)) {
                getBinding().tvMore.setTextColor(Color.parseColor(moreTextColor));
            }

            DrawableUtils.setImageViewTint(getBinding().ivMoreArrow, DrawableUtils.getAlphaColor(0.15f, moreTextColor));

            //标题更多点击
            getBinding().layoutMore.setOnClickListener(view -> onMoreClick(navCard, view));

        } else {
            getBinding().layoutTitle.setVisibility(View.GONE);
        }

        // setAttrs must come before bindBtnList: it sets pageSize and the mode, and creates the
        // adapter that bindBtnList fills.
        setAttrs(navCard);
        //btn数据
        bindBtnList(navCard.getBtnList());
    }

    /**
     * 设置横向滑动按钮增加角标
     * @param position 索引位置
     */
    private void addTagView(int position,int x,int y){
        // position is the index in the adapter's order, which in two-row mode is the interleaved
        // order, and the item may be a padding null.
        CustomHomeNormalBtnNavCardResp.NormalNavBtn btnData = slideAdapter.getItem(position);
        if (btnData == null) return;
        String tagText = btnData.getTagText();
        boolean showTag = btnData.isShowTag();
        // A tag is added only when its text is non-empty and it is switched on.
        if (TextUtils.isEmpty(tagText) || !showTag){
            return;
        }

        //角标
        String tagColor = btnData.getTagTextColor();
        String tagBgColor = btnData.getTagBgColor();

        //根据列数设置文本显示字符数 控制不换行
        int maxEms = columnCount == 4 ? 5 : 4;

        TextView tagView = new TextView(mContext);
        tagView.setMaxLines(1);
        tagView.setMaxEms(maxEms);
        tagView.setEllipsize(TextUtils.TruncateAt.END);

        tagView.setText(tagText);
        tagView.setGravity(Gravity.CENTER);
        tagView.setTextColor(TextUtils.isEmpty(tagColor) ? Color.WHITE : Color.parseColor(tagColor));
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tagView.setPadding(DensityUtil.dp2px(mContext, 6), 0, DensityUtil.dp2px(mContext, 5), 0);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                DensityUtil.dp2px(mContext, 17));
        // The top offset is clamped to at least 0 and then moved 3dp down.
        lp.topMargin = DensityUtil.dp2px(mContext, 3) + Math.max(0,y);

        // Only items whose (position + 1) is a multiple of columnCount are checked for running
        // past the screen's right edge.
        if ((position + 1) % columnCount == 0){
            //判断最后一个Tag是否超出屏幕
            String tagText2 = slideAdapter.getTagText(position - 1);
            // The shift is applied only when the previous item has no tag, presumably so it cannot
            // overlap a neighbouring tag.
            if (TextUtils.isEmpty(tagText2)){
                tagView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        tagView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        float margin = (mNavCard == null ? 0f : mNavCard.getHorizontalMargin());
                        //当前屏幕宽 - 水平边距 - 图标位置
                        float screenLeft = BaseActivity.screenWidth - DensityUtil.dp2px(mContext,margin) - x;
                        float tagSize = tagView.getMeasuredWidth() + DensityUtil.dp2px(mContext,11);
                        if (screenLeft < tagSize){
                            //需要向左进行偏移
                            float diff = tagSize - screenLeft;
                            lp.setMarginStart((int) (x - diff));
                        }else{
                            lp.setMarginStart(x);
                        }
                        tagView.setLayoutParams(lp);
                    }
                });
                // Applied before measurement so the tag can be laid out once; the listener then
                // corrects its start margin.
                tagView.setLayoutParams(lp);

            }else{
                lp.setMarginStart(x);
                tagView.setLayoutParams(lp);
            }
        }else{
            lp.setMarginStart(x);
            tagView.setLayoutParams(lp);
        }

        // Rounded background using the tag's color, or a fixed fallback color string.
        tagView.setBackground(
                DrawableUtils.createGradientDrawable(mContext,
                        Color.parseColor(TextUtils.isEmpty(tagBgColor) ? "#FFFB3823" : tagBgColor),
                        0, 0, 8.5f));

        // Tags are added to a separate overlay layout, not to the grid items.
        getBinding().layoutTag.addView(tagView);
    }

    /**
     * Draws a tab's dot: selected tabs get an 8×4dp pill in the selected color, other tabs a 4×4dp
     * grey dot. It keeps no state beyond the looked-up view, so creating one per update is
     * harmless.
     */
    static class DotIndicator {
        private final ImageView dotView;
        private final Context context;

        DotIndicator(@NonNull Context context, @NonNull View tabView) {
            this.context = context;
            this.dotView = tabView.findViewById(IdRes.iv_dot);
        }

        public void updateState(String selectedColor, boolean isSelected) {
            if (isSelected) {
                GradientDrawable selectedDrawable = DrawableUtils.createGradientDrawable(context, Color.parseColor(TextUtils.isEmpty(selectedColor) ? "#FFFB3527" : selectedColor), 0, 0, 2);
                selectedDrawable.setSize(DensityUtil.dp2px(context, 8), DensityUtil.dp2px(context, 4)); // 设置圆点大小
                dotView.setImageDrawable(selectedDrawable);
            } else {
                GradientDrawable normalDrawable = DrawableUtils.createGradientDrawable(context, Color.parseColor("#FFE6E6E6"), 0, 0, 2); // 灰色圆点
                normalDrawable.setSize(DensityUtil.dp2px(context, 4), DensityUtil.dp2px(context, 4)); // 设置圆点大小
                dotView.setImageDrawable(normalDrawable);
            }
        }
    }

    /**
     * Runs after setupWithViewPager has created the tabs. It gives each tab a dot view, selects
     * the first tab and keeps the dots in step with the selection.
     */
    private void setupTabs(TabLayout tabLayout, PagerAdapter pagerAdapter) {
        int tabCount = pagerAdapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            // Inflated without a parent, because setCustomView attaches it to the tab.
            ViewCustomHomeGroupNavTabBinding tabBinding = ViewCustomHomeGroupNavTabBinding.inflate(LayoutInflater.from(mContext), null, false);
            DotIndicator dotIndicator = new DotIndicator(mContext,tabBinding.getRoot());
            // Each dot starts unselected; only tab 0 is then marked selected.
            dotIndicator.updateState(tabSelectedColor, false);
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(tabBinding.getRoot());
                if (i == 0) {
                    tab.select();
                    dotIndicator.updateState(tabSelectedColor, true);
                }
            }
        }

        // Selection changes re-color the dots by wrapping the tab's existing custom view.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                if (customView != null) {
                    DotIndicator dotIndicator = new DotIndicator(mContext, customView);
                    dotIndicator.updateState(tabSelectedColor,true);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                if (customView != null) {
                    DotIndicator dotIndicator = new DotIndicator(mContext, customView);
                    dotIndicator.updateState(tabSelectedColor,false);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

}
