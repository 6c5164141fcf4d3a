/*
 * Renders a configurable search bar for the custom home page from a server response and routes its
 * taps. bindData resets cached state and picks a one-line or two-line layout. It shows or hides
 * the logo, city, hot-keyword list, search icon and search button according to a widget-id string.
 * It then fills the rotating placeholder keywords, styles the search box and loads the right-hand
 * buttons. Click handlers share layoutLineCount, the keyword list and the owning fragment and
 * activity, so setPossessFragment should run before bindData, and initViews must already have
 * created the two adapters; startFlipperIfNeeded and stopFlipper toggle keyword rotation through
 * the flipping flag.
 */
package cn.calsaza.uikit.ui.customHome.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.CustomHomeDropdownMenuResp;
import cn.calsaza.nativeui.server.resp.CustomHomeLinkInfoResp;
import cn.calsaza.nativeui.server.resp.CustomHomePageInfoResp;
import cn.calsaza.nativeui.server.resp.CustomHomeSearchBarResp;
import cn.calsaza.nativeui.server.resp.CustomHomeSearchRightBtnInfo;
import cn.calsaza.nativeui.server.resp.CustomHomeTitleBarSearchKeywordResp;
import cn.calsaza.nativeui.server.resp.HotSearchResp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.base.BaseBindingView;
import cn.calsaza.uikit.databinding.ViewCustomHomeSearchBarBinding;
import cn.calsaza.uikit.ui.city.CitySelectActivity;
import cn.calsaza.uikit.ui.customHome.CustomHomeCaptureChooseActivity;
import cn.calsaza.uikit.ui.customHome.CustomHomeFragment;
import cn.calsaza.uikit.ui.customHome.adapter.CHomeHotSearchAdapter;
import cn.calsaza.uikit.ui.customHome.adapter.CHomeSearchBarRightBtnInfoAdapter;
import cn.calsaza.uikit.ui.home.SearchActivity;
import cn.calsaza.uikit.ui.scan.CaptureActivity;
import cn.calsaza.uikit.ui.widget.divider.VerticalDividerItemDecoration;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import app.customhome.TitleBarSearchPresenter;

import app.common.AppPreferences;
import app.common.CityPrefs;
import app.common.DensityUtil;
import app.common.DrawableUtils;
import app.common.PaintFactory;

import app.res.dimens.ColorRes2;
import app.res.dimens.DrawableRes2;

import tab.util.KeyboardUtil;

import config.HostConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Views are reached through the generated binding, and many methods return early when getBinding()
 * is null.
 */
public class CHomeSearchBar extends BaseBindingView<ViewCustomHomeSearchBarBinding> {
    /**
     * Taken from the fragment in setPossessFragment; while it is null, keyword setup and search
     * jumps do nothing.
     */
    private BaseActivity activity;
    /**
     * A value of 1 selects the single-line layout and 2 the two-line one. Other values show the
     * two-line container, but leave the flipper, button text and edit field unselected in branches
     * that test for exactly 1 or 2.
     */
    private int layoutLineCount = 1;
    /**
     * Window x of the tapped drop-down button, cached after the first measurement so later taps
     * skip the layout pass. bindData resets it to 0, so a rebind measures again.
     */
    private int dropDownOffsetX = 0;
    private DropDownMenuListener dropDownMenuListener;
    /**
     * Keywords currently fed to the active flipper. Each setupHotKeywords call replaces the list
     * rather than appending, and after that call it is never empty.
     */
    private final List<CustomHomeTitleBarSearchKeywordResp> searchKeywords = new ArrayList<>();
    /**
     * True while the flipper is rotating; it stops startFlipperIfNeeded and stopFlipper from
     * acting twice.
     */
    private boolean flipping = false;
    /**
     * Set from searchKeywords.size() > 1, since a single keyword has nothing to rotate.
     */
    private boolean hasMultipleKeywords = false;
    private CustomHomeFragment fragment;
    private CHomeSearchBarRightBtnInfoAdapter rightBtnAdapter;
    private CHomeHotSearchAdapter hotSearchAdapter;

    /**
     * Implemented by the host to show a drop-down menu at the given offsets. onRightBtnClick
     * computes those offsets relative to the screen's right edge and the top of the button list.
     */
    public interface DropDownMenuListener {
        void showDropDownMenu(CustomHomeDropdownMenuResp infoResp, int offsetX, int offsetY);
    }

    /**
     * Delegates to the adapter created in initViews, so it must not be called before initViews has
     * run.
     */
    public void setHotSearchList(List<HotSearchResp> list) {
        hotSearchAdapter.setHotSearchList(list);
    }

    public CHomeSearchBar(@NonNull Context context) {
        super(context);
    }

    public CHomeSearchBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CHomeSearchBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * paddingTop is added on top of this view's own top padding and applied to the inner
     * container, e.g. own padding 8px plus 60px gives 68px. A null searchBarInfo hides the whole
     * bar and stops there, leaving the rest of the state untouched.
     */
    public void bindData(CustomHomeSearchBarResp searchBarInfo, CustomHomePageInfoResp customHomePageInfoResp, int paddingTop) {
        // Forgets the cached drop-down anchor because the right buttons may sit elsewhere after
        // this rebind.
        dropDownOffsetX = 0;

        if (getBinding() == null) {
            return;
        }

        if (searchBarInfo == null) {
            getBinding().getRoot().setVisibility(GONE);
            return;
        }
        getBinding().getRoot().setVisibility(VISIBLE);

        getBinding().layoutContainer.setPaddingRelative(
                getPaddingStart(),
                getPaddingTop() + paddingTop,
                getPaddingEnd(),
                getPaddingBottom()
        );

        // The same dp margin is applied to the top bar, the two-line search box and the hot-search
        // divider margin, e.g. 12dp becomes 36px at density 3.
        float layoutHorizontalMargin = searchBarInfo.getLayoutHorizontalMargin();

        // 顶部布局的左右外边距
        ViewGroup.MarginLayoutParams singleLineLayoutParams = (ViewGroup.MarginLayoutParams) getBinding().layoutTopBar.getLayoutParams();
        singleLineLayoutParams.leftMargin = DensityUtil.dp2px(context, layoutHorizontalMargin);
        singleLineLayoutParams.rightMargin = DensityUtil.dp2px(context, layoutHorizontalMargin);
        getBinding().layoutTopBar.setLayoutParams(singleLineLayoutParams);
        // 两行布局搜索框的左右外边距
        ViewGroup.MarginLayoutParams doubleLineLayoutParams = (ViewGroup.MarginLayoutParams) getBinding().layoutSearchBoxDouble.getLayoutParams();
        doubleLineLayoutParams.leftMargin = DensityUtil.dp2px(context, layoutHorizontalMargin);
        doubleLineLayoutParams.rightMargin = DensityUtil.dp2px(context, layoutHorizontalMargin);
        getBinding().layoutSearchBoxDouble.setLayoutParams(doubleLineLayoutParams);

        // Removing the old decorations first keeps repeated bindData calls from stacking extra
        // dividers on the hot-search list.
        clearItemDecorations();
        // 设置热门搜索关键词的间距
        getBinding().rvHotSearch.addItemDecoration(
                new VerticalDividerItemDecoration.Builder(context)
                        .paint(PaintFactory.createColorResPaint(context, ColorRes2.hot_search_divider, 5))
                        .marginPaint(PaintFactory.createColorResPaint(context, ColorRes2.hot_search_divider, layoutHorizontalMargin))
                        .showLastDivider(true)
                        .build()
        );

        // 搜索栏布局行数
        layoutLineCount = searchBarInfo.getLayoutLineCountValue();
        // 设置搜索栏布局
        if (layoutLineCount == 1) {
            // Any count other than 1 falls through to the two-line layout here.
            getBinding().layoutSearchBox.setVisibility(VISIBLE);
            getBinding().layoutSearchBoxDouble.setVisibility(GONE);
        } else {
            getBinding().layoutSearchBox.setVisibility(GONE);
            getBinding().layoutSearchBoxDouble.setVisibility(VISIBLE);
        }

        // 搜索按钮
        TextView searchBtnTv = null;
        // The button and the edit field are picked only for 1 or 2; for any other count they stay
        // null, and the later null checks skip them.
        if (layoutLineCount == 1) {
            searchBtnTv = getBinding().tvSearchBtn;
        } else if (layoutLineCount == 2) {
            searchBtnTv = getBinding().tvSearchBtnDouble;
        }

        EditText searchBoxEt = null;
        if (layoutLineCount == 1) {
            searchBoxEt = getBinding().etSearchBox;
        } else if (layoutLineCount == 2) {
            searchBoxEt = getBinding().etSearchBoxDouble;
        }

        if (searchBoxEt != null) {
            // Keeps the search field from raising the soft keyboard, since searching is reached
            // through the click handlers instead.
            KeyboardUtil.disableSoftInput(searchBoxEt);
        }

        // Ids are matched by substring: 1 logo, 2 search icon, 3 hot keywords, 4 search button, 5
        // city. For example, "1,3,4" shows the logo, hot keywords and button. An empty string
        // hides the logos, hot keywords, search icons and search buttons but leaves the city views
        // as they were. When 1 is absent the logo views keep their previous visibility.
        String showWidgetIds = searchBarInfo.getShowWidgetIds();
        if (TextUtils.isEmpty(showWidgetIds)) {
            getBinding().ivLogo.setVisibility(GONE); // 搜索栏LOGO图标
            getBinding().ivLogoRight.setVisibility(GONE); // 搜索栏右侧LOGO图标

            getBinding().rvHotSearch.setVisibility(GONE); // 热门搜索关键词
            getBinding().ivSearchImage.setVisibility(GONE); // 搜索图标
            getBinding().ivSearchImageDouble.setVisibility(GONE); // 搜索图标

            getBinding().layoutSearchBtn.setVisibility(GONE); // 搜索按钮
            getBinding().layoutSearchBtnDouble.setVisibility(GONE); // 搜索按钮
        } else {
            // 设置搜索栏LOGO
            if (showWidgetIds.contains(String.valueOf(1))) {
                setupLogo(searchBarInfo);
            }
            // 设置城市选择
            if (showWidgetIds.contains(String.valueOf(5))) {
                setupCity(searchBarInfo);
            } else {
                getBinding().ivCityStyleOne.setVisibility(GONE);
                getBinding().ivCityStyleTwo.setVisibility(GONE);
                getBinding().tvCity.setVisibility(GONE);
            }
            // 设置热门搜索关键词
            if (showWidgetIds.contains(String.valueOf(3)) && searchBarInfo.isShowHotKeywords()) {
                getBinding().rvHotSearch.setVisibility(VISIBLE);
                hotSearchAdapter.setSearchBarInfo(searchBarInfo);
            } else {
                getBinding().rvHotSearch.setVisibility(GONE);
            }
            // 设置搜索图标
            if (showWidgetIds.contains(String.valueOf(2))) {
                setupSearchIcon(searchBarInfo, layoutLineCount);
            } else {
                // Without id 2, only the icon of the current layout is hidden.
                ImageView iconImg = null;
                if (layoutLineCount == 1) {
                    iconImg = getBinding().ivSearchImage;
                } else if (layoutLineCount == 2) {
                    iconImg = getBinding().ivSearchImageDouble;
                }
                if (iconImg != null) {
                    iconImg.setVisibility(GONE);
                }
            }
            // 设置搜索按钮
            if (showWidgetIds.contains(String.valueOf(4))) {
                setupSearchButton(searchBarInfo, layoutLineCount);

                if (searchBtnTv != null) {
                    // The listener captures the chosen TextView so the click handler can throttle
                    // on that same view.
                    TextView clickedBtnTv = searchBtnTv;
                    searchBtnTv.setOnClickListener(v -> onSearchButtonClick(clickedBtnTv, v));
                }
            } else {
                // Hides the divider and button text of both layouts, whatever the line count.
                getBinding().vSearchBtnDivider.setVisibility(GONE);
                getBinding().tvSearchBtn.setVisibility(GONE);

                getBinding().vSearchBtnDividerDouble.setVisibility(GONE);
                getBinding().tvSearchBtnDouble.setVisibility(GONE);
            }
        }

        // 设置搜索栏 搜索框提示词
        setupHotKeywords(searchBarInfo.getSearchBoxKeywordList(), searchBarInfo.getSearchBoxTextColor());
        // 设置搜索栏 搜索框
        setupSearchBox(searchBarInfo, layoutLineCount);
        // 设置右侧按钮
        setupRightButtons(searchBarInfo);
    }

    /**
     * Hides every city view for a single-site city. Otherwise it shows the name, tints it when a
     * color is given, and shows icon style one for cityStyle 1 and style two for any other value.
     */
    private void setupCity(@NonNull CustomHomeSearchBarResp searchBarInfo) {
        if (getBinding() == null) {
            return;
        }

        if (CityPrefs.isSingleSiteCity(context)) {
            getBinding().ivCityStyleOne.setVisibility(GONE);
            getBinding().ivCityStyleTwo.setVisibility(GONE);
            getBinding().tvCity.setVisibility(GONE);
            return;
        }

        // Color strings go through Color.parseColor, which throws IllegalArgumentException on a
        // malformed value.
        String cityIconColor = searchBarInfo.getCityIconColor();
        String cityTextColor = searchBarInfo.getCityTextColor();

        getBinding().tvCity.setVisibility(VISIBLE);
        if (!TextUtils.isEmpty(cityTextColor)) {
            getBinding().tvCity.setTextColor(Color.parseColor(cityTextColor));
        }

        if (1 == searchBarInfo.getCityStyle()) {
            getBinding().ivCityStyleOne.setVisibility(VISIBLE);
            getBinding().ivCityStyleTwo.setVisibility(GONE);
            DrawableUtils.setImageViewTintFromString(getBinding().ivCityStyleOne, cityIconColor);
        } else {
            getBinding().ivCityStyleOne.setVisibility(GONE);
            getBinding().ivCityStyleTwo.setVisibility(VISIBLE);
            DrawableUtils.setImageViewTintFromString(getBinding().ivCityStyleTwo, cityIconColor);
        }
    }

    /**
     * A right-placed logo appears only when an image URL exists. A left-placed logo is always
     * shown: it falls back to a bundled drawable without a URL, and otherwise loads scaled into a
     * 24dp square. Tint is applied in onResourceReady, and returning false there lets Glide still
     * place the image in the view.
     */
    private void setupLogo(@NonNull CustomHomeSearchBarResp searchBarInfo) {
        if (searchBarInfo.isLogoLocateRight()) {
            if (!TextUtils.isEmpty(searchBarInfo.getLogoImage())) {
                getBinding().ivLogo.setVisibility(GONE);
                getBinding().ivLogoRight.setVisibility(VISIBLE);

                Glide.with(context).load(searchBarInfo.getLogoImage())
                        .fitCenter()
                        .addListener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                if (!TextUtils.isEmpty(searchBarInfo.getLogoColor())) {
                                    DrawableUtils.setImageViewTintFromString(getBinding().ivLogoRight, searchBarInfo.getLogoColor());
                                }
                                return false;
                            }
                        })
                        .into(getBinding().ivLogoRight);
            } else {
                getBinding().ivLogo.setVisibility(GONE);
                getBinding().ivLogoRight.setVisibility(GONE);
            }
        } else {
            getBinding().ivLogo.setVisibility(VISIBLE);
            getBinding().ivLogoRight.setVisibility(GONE);

            if (!TextUtils.isEmpty(searchBarInfo.getLogoImage())) {
                Glide.with(context).load(searchBarInfo.getLogoImage())
                        .override(DensityUtil.dp2px(context, 24), DensityUtil.dp2px(context, 24))
                        .fitCenter()
                        .addListener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                if (!TextUtils.isEmpty(searchBarInfo.getLogoColor())) {
                                    DrawableUtils.setImageViewTintFromString(getBinding().ivLogo, searchBarInfo.getLogoColor());
                                }
                                return false;
                            }
                        })
                        .into(getBinding().ivLogo);
            } else {
                getBinding().ivLogo.setImageResource(DrawableRes2.default_logo);
            }
        }
    }

    private void setupRightButtons(@NonNull CustomHomeSearchBarResp searchBarInfo) {
        // The adapter always receives the style info first, then either the button list or null.
        rightBtnAdapter.setSearchBarInfo(searchBarInfo);

        CustomHomeSearchBarResp.RightBtnsInfo rightBtnsInfo = searchBarInfo.getRightBtnsInfo();
        List<CustomHomeSearchRightBtnInfo> rightBtnList = rightBtnsInfo == null ? null : rightBtnsInfo.getRightBtnList();
        if (rightBtnList == null || rightBtnList.isEmpty()) {
            if (getBinding() != null) {
                getBinding().rvRightBtns.setVisibility(GONE);
            }
            rightBtnAdapter.setData(null);
            // With no buttons, the top-bar content gets 12dp start padding only when the right
            // logo is visible. This relies on setupLogo having already run earlier in bindData.
            getBinding().layoutTopBarContent.setPaddingRelative(getBinding().ivLogoRight.getVisibility() == VISIBLE ? DensityUtil.dp2px(context, 12f) : 0, 0, 0, 0);
        } else {
            if (getBinding() != null) {
                getBinding().rvRightBtns.setVisibility(VISIBLE);
            }
            rightBtnAdapter.setData(rightBtnList);
        }
    }

    /**
     * The background is the configured color at its alpha, or opaque white when no color string is
     * given, drawn as a rounded shape without a border. Height is overridden only for a positive
     * value, e.g. 36 gives 108px at density 3; otherwise the layout height stays.
     */
    private void setupSearchBox(@NonNull CustomHomeSearchBarResp searchBarInfo, int layoutLineCount) {
        if (getBinding() == null) {
            return;
        }

        String bgColorStr = searchBarInfo.getSearchBoxBgColor();
        float bgAlphaValue = searchBarInfo.getSearchBoxBgAlpha();
        int searchBoxBgColor = TextUtils.isEmpty(bgColorStr) ? Color.WHITE : DrawableUtils.getAlphaColor(bgAlphaValue, bgColorStr);
        View searchBoxLayoutV = layoutLineCount == 1 ? getBinding().layoutSearchBox : getBinding().layoutSearchBoxDouble;
        TextView searchBoxEt = layoutLineCount == 1 ? getBinding().etSearchBox : getBinding().etSearchBoxDouble;
        if (searchBarInfo.getSearchBoxHeight() > 0) {
            searchBoxLayoutV.getLayoutParams().height = DensityUtil.dp2px(context, searchBarInfo.getSearchBoxHeight());
        }
        searchBoxLayoutV.setBackground(DrawableUtils.createGradientDrawable(
                context, searchBoxBgColor, 0, Color.TRANSPARENT,
                searchBarInfo.getSearchBoxBorderRadius()
        ));

        if (!TextUtils.isEmpty(searchBarInfo.getSearchBoxTextColor())) {
            searchBoxEt.setTextColor(Color.parseColor(searchBarInfo.getSearchBoxTextColor()));
        }

        // The inner icons of both layouts are reset to the bundled drawable and tinted, even
        // though only one layout is visible.
        getBinding().ivSearchBoxIcon.setImageResource(DrawableRes2.search_box_icon);
        getBinding().ivSearchBoxIconDouble.setImageResource(DrawableRes2.search_box_icon);

        DrawableUtils.setImageViewTintFromString(getBinding().ivSearchBoxIcon, searchBarInfo.getSearchBoxIconColor());
        DrawableUtils.setImageViewTintFromString(getBinding().ivSearchBoxIconDouble, searchBarInfo.getSearchBoxIconColor());
    }

    /**
     * There are two styles. The divider style shows a vertical divider and a transparent,
     * full-height text colored with the button background color, with 12dp between the icon and
     * the button. The pill style hides the divider, fills the button with the configured color or
     * a fixed two-color gradient, and uses a 6dp icon gap.
     */
    private void setupSearchButton(@NonNull CustomHomeSearchBarResp searchBarInfo, int layoutLineCount) {
        if (getBinding() == null) {
            return;
        }

        View searchBtnV = layoutLineCount == 1 ? getBinding().layoutSearchBtn : getBinding().layoutSearchBtnDouble;
        TextView searchBtnTv = layoutLineCount == 1 ? getBinding().tvSearchBtn : getBinding().tvSearchBtnDouble;
        View dividerV = layoutLineCount == 1 ? getBinding().vSearchBtnDivider : getBinding().vSearchBtnDividerDouble;
        ViewGroup.MarginLayoutParams tvLayoutParams = (ViewGroup.MarginLayoutParams) searchBtnTv.getLayoutParams();

        View searchIconIv = null;
        if (layoutLineCount == 1) {
            searchIconIv = getBinding().ivSearchImage;
        } else if (layoutLineCount == 2) {
            searchIconIv = getBinding().ivSearchImageDouble;
        }
        ViewGroup.MarginLayoutParams ivLayoutParams = null;
        if (searchIconIv != null) {
            ivLayoutParams = (ViewGroup.MarginLayoutParams) searchIconIv.getLayoutParams();
        }

        searchBtnV.setVisibility(VISIBLE);
        searchBtnTv.setVisibility(VISIBLE);

        if (searchBarInfo.isBtnDividerStyle()) {
            dividerV.setVisibility(VISIBLE);
            searchBtnTv.setBackgroundColor(Color.TRANSPARENT);
            tvLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            tvLayoutParams.rightMargin = 0;
            if (!TextUtils.isEmpty(searchBarInfo.getSearchBtnBgColor())) {
                searchBtnTv.setTextColor(Color.parseColor(searchBarInfo.getSearchBtnBgColor()));
                dividerV.setBackgroundColor(Color.parseColor(searchBarInfo.getSearchBtnBgColor()));
            }

            if (searchIconIv != null) {
                ivLayoutParams.setMarginEnd(DensityUtil.dp2px(context, 12));
                searchIconIv.setLayoutParams(ivLayoutParams);
            }
        } else {
            dividerV.setVisibility(GONE);
            if (!TextUtils.isEmpty(searchBarInfo.getSearchBtnTextColor())) {
                searchBtnTv.setTextColor(Color.parseColor(searchBarInfo.getSearchBtnTextColor()));
            }
            String colorStr = TextUtils.isEmpty(searchBarInfo.getSearchBtnBgColor()) ? "" : searchBarInfo.getSearchBtnBgColor();
            // The radius is half the button height, which is 6dp shorter than the box. A box
            // height of 36 gives (36 - 6) / 2 = 15dp, and any height up to 6 gives 0.
            float radius = Math.max(0f, (searchBarInfo.getSearchBoxHeight() - 6f) / 2f);

            if (TextUtils.isEmpty(colorStr)) {
                searchBtnTv.setBackground(DrawableUtils.createOrientedGradientDrawable(
                        context,
                        new int[]{Color.parseColor("#FFFF4621"), Color.parseColor("#FFF6252F")},
                        GradientDrawable.Orientation.LEFT_RIGHT,
                        0f,
                        Color.TRANSPARENT,
                        radius, radius, radius, radius
                ));
            } else {
                searchBtnTv.setBackground(DrawableUtils.createGradientDrawableFromColorString(
                        context, colorStr, 0f, "",
                        radius
                ));
            }
            // The button height follows the box only above 6dp, e.g. 36 gives 30dp; otherwise the
            // layout height is kept.
            if (searchBarInfo.getSearchBoxHeight() > 6f) {
                tvLayoutParams.height = DensityUtil.dp2px(context, searchBarInfo.getSearchBoxHeight() - 6f);
            }
            // A 3dp right margin insets the pill from the box's right edge.
            tvLayoutParams.rightMargin = DensityUtil.dp2px(context, 3f);

            if (searchIconIv != null) {
                ivLayoutParams.setMarginEnd(DensityUtil.dp2px(context, 6f));
                searchIconIv.setLayoutParams(ivLayoutParams);
            }
        }

        // Applied once at the end so the height and margin changes from either branch take effect
        // together.
        searchBtnTv.setLayoutParams(tvLayoutParams);
    }

    /**
     * Loads a remote icon with an optional tint, or tints the bundled icon when only a color is
     * given. With neither, the view keeps whatever image it already had. Tapping the icon opens
     * the capture chooser.
     */
    private void setupSearchIcon(@NonNull CustomHomeSearchBarResp searchBarInfo, int layoutLineCount) {
        ImageView searchIcon = layoutLineCount == 1 ? getBinding().ivSearchImage : getBinding().ivSearchImageDouble;
        searchIcon.setVisibility(VISIBLE);
        if (!TextUtils.isEmpty(searchBarInfo.getSearchImageIcon())) {
            Glide.with(context).load(searchBarInfo.getSearchImageIcon())
                    .fitCenter()
                    .addListener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            if (!TextUtils.isEmpty(searchBarInfo.getSearchImageIconColor())) {
                                DrawableUtils.setImageViewTintFromString(searchIcon, searchBarInfo.getSearchImageIconColor());
                            }
                            return false;
                        }
                    })
                    .into(searchIcon);
        } else if (!TextUtils.isEmpty(searchBarInfo.getSearchImageIconColor())) {
            searchIcon.setImageResource(DrawableRes2.search_image_icon);
            DrawableUtils.setImageViewTintFromString(searchIcon, searchBarInfo.getSearchImageIconColor());
        }

        searchIcon.setOnClickListener(v -> onSearchIconClick(searchIcon, v));
    }

    /**
     * Needs activity, since TitleBarSearchPresenter builds each keyword view from it. A null or
     * empty list becomes one default placeholder keyword of type "0". Null entries are kept in
     * searchKeywords but get no view, so the two lists can differ in length.
     */
    private void setupHotKeywords(List<CustomHomeTitleBarSearchKeywordResp> keywordRespList, String textColor) {
        if (activity == null) return;

        List<View> viewList = new ArrayList<>();
        if (keywordRespList == null || keywordRespList.isEmpty()) {
            // 添加默认关键词
            CustomHomeTitleBarSearchKeywordResp defKeywordResp = new CustomHomeTitleBarSearchKeywordResp();
            defKeywordResp.setKeyword("请输入关键词");
            defKeywordResp.setType("0");
            searchKeywords.clear();
            searchKeywords.add(defKeywordResp);
            viewList.add(new TitleBarSearchPresenter(activity, defKeywordResp, textColor).createView());
        } else {
            searchKeywords.clear();
            searchKeywords.addAll(keywordRespList);
            for (CustomHomeTitleBarSearchKeywordResp searchKeywordResp : keywordRespList) {
                if (searchKeywordResp == null) continue;

                viewList.add(new TitleBarSearchPresenter(activity, searchKeywordResp, textColor).createView());
            }
        }

        if (getBinding() != null) {
            CHomeHotSearchFlipper flipper = null;
            // Only the flipper for the current line count is fed; for a count other than 1 or 2,
            // neither is.
            if (layoutLineCount == 1) {
                flipper = getBinding().flipperHotSearch;
            } else if (layoutLineCount == 2) {
                flipper = getBinding().flipperHotSearchDouble;
            }
            if (flipper != null) {
                flipper.setData(activity, searchKeywords, viewList);

                CHomeHotSearchFlipper clickedFlipper = flipper;
                flipper.setOnClickListener(v -> onFlipperClick(clickedFlipper, v));
            }
        }
        // For example, three keywords set the flag and start rotation, while one keyword leaves
        // the placeholder static.
        hasMultipleKeywords = !(searchKeywords.size() <= 1);
        startFlipperIfNeeded();
    }

    private void clearItemDecorations() {
        if (getBinding() == null) return;

        // Removes the hot-search list's decorations by index, up to the count read before the
        // loop.
        int itemDecorationCount = getBinding().rvHotSearch.getItemDecorationCount();
        if (itemDecorationCount <= 0) return;
        for (int i = 0; i < itemDecorationCount; i++) {
            getBinding().rvHotSearch.removeItemDecorationAt(i);
        }
    }

    /**
     * In preview mode only a hint is shown. From the search button (inputBox true), a link wins;
     * otherwise an empty keyword opens the native search screen, and any other keyword opens the
     * site search page with it as the keywords query parameter. From the flipper (inputBox false),
     * a link wins; otherwise the native search screen opens prefilled with the keyword, even when
     * it is null.
     */
    private void jumpToSearch(String placeholder, String jumpUrl, boolean inputBox) {
        if (activity == null) return;

        if (AppPreferences.isPreviewMode(context)) {
            activity.showPreviewHint();
            return;
        }

        if (inputBox) {
            if (!TextUtils.isEmpty(jumpUrl)) {
                activity.openLoadPage(jumpUrl);
            } else if (TextUtils.isEmpty(placeholder)) {
                SearchActivity.launch(activity);
            } else {
                activity.openLoadPage(HostConfig.getInstance().getBaseUrl() + "/siteSearch.html?appFullScreen&currentPageOpen=1&keywords=" + placeholder);
            }
        } else {
            if (!TextUtils.isEmpty(jumpUrl)) {
                activity.openLoadPage(jumpUrl);
            } else {
                SearchActivity.launchWithKeyword(activity, placeholder);
            }
        }
    }

    @Override
    public void initViews() {
        super.initViews();

        KeyboardUtil.disableSoftInput(getBinding().etSearchBox);
        KeyboardUtil.disableSoftInput(getBinding().etSearchBoxDouble);

        getBinding().layoutCity.setOnClickListener(v -> onCityClick(v));

        getBinding().rvRightBtns.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        rightBtnAdapter = new CHomeSearchBarRightBtnInfoAdapter(context);
        getBinding().rvRightBtns.setAdapter(rightBtnAdapter);
        rightBtnAdapter.setOnItemClickListener(this::onRightBtnClick);

        getBinding().rvHotSearch.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        hotSearchAdapter = new CHomeHotSearchAdapter(context);
        getBinding().rvHotSearch.setAdapter(hotSearchAdapter);
        hotSearchAdapter.setOnItemClickListener(this::onHotKeywordClick);
    }

    /**
     * Throttled by isFastClick on the city layout, then passes the owning fragment to launch the
     * city picker.
     */
    private void onCityClick(View v) {
        if (getBinding() != null && CommonUtil.isFastClick(getBinding().layoutCity)) {
            return;
        }

        CitySelectActivity.launch(fragment, false);
    }

    /**
     * Only items of view type 1 act. An enabled native module with a non-empty code is navigated
     * to directly and skips link handling. Otherwise the link type decides: 2 scans, 3 opens the
     * drop-down, 4 uses CommonUtil.openLink, and anything else opens the link in a load page.
     * Preview mode shows a hint for every type except the drop-down.
     */
    private void onRightBtnClick(int pos, int viewType, Object bean) {
        if (viewType == 1) {
            CustomHomeSearchRightBtnInfo areaItem = (CustomHomeSearchRightBtnInfo) bean;
            CustomHomeLinkInfoResp linkInfo = areaItem.getLinkInfo();
            String moduleCode = linkInfo.getCode();

            if (activity != null && !TextUtils.isEmpty(moduleCode) && AppPreferences.isNativeModuleEnabled(context, moduleCode)) {
                activity.navigate(moduleCode, "");
                return;
            }

            // default is listed first, but as in any Java switch it is taken only when no case
            // matches.
            switch (linkInfo.getTypeValue()) {
                default:
                    if (activity != null) {
                        if (AppPreferences.isPreviewMode(context)) {
                            activity.showPreviewHint();
                            break;
                        }
                        activity.openLoadPage(areaItem.getLink());
                    }
                    break;
                case 2: // 扫一扫
                    if (activity != null && AppPreferences.isPreviewMode(context)) {
                        activity.showPreviewHint();
                        break;
                    }
                    CaptureActivity.launch(fragment);
                    break;
                case 3: // 下拉菜单
                    // After the first measurement, the cached x is reused directly.
                    if (dropDownOffsetX > 0) {
                        View clickView = getBinding().rvRightBtns.getChildAt(pos);
                        if (dropDownMenuListener != null) {
                            // The x offset is the negated distance from the button's centre to the
                            // screen's right edge, plus 30dp. A screen 1080 wide with a button at
                            // x 960 and width 96 gives -(1080 - 960 - 48) + 90 = 18 at density 3.
                            // The y offset moves up by the list's top.
                            dropDownMenuListener.showDropDownMenu(areaItem.getDropdownMenu(), -((int) (BaseActivity.screenWidth - dropDownOffsetX - clickView.getWidth() / 2f)) + DensityUtil.dp2px(context, 30), -getBinding().rvRightBtns.getTop());
                        }
                    } else {
                        // On the first tap this waits for a layout pass with a non-zero height,
                        // then reads the tapped child's window x, caches it and shows the menu.
                        // The listener removes itself, so it fires only once.
                        getBinding().rvRightBtns.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                if (getBinding() == null) return;

                                if (getBinding().rvRightBtns.getMeasuredHeight() > 0) {
                                    getBinding().rvRightBtns.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                                    View clickView = getBinding().rvRightBtns.getChildAt(pos);
                                    if (clickView == null) return;

                                    int[] location = new int[2];
                                    clickView.getLocationInWindow(location);
                                    dropDownOffsetX = location[0];
                                    if (dropDownMenuListener != null) {
                                        dropDownMenuListener.showDropDownMenu(areaItem.getDropdownMenu(), -((int) (BaseActivity.screenWidth - dropDownOffsetX - clickView.getWidth() / 2f)) + DensityUtil.dp2px(context, 30), -getBinding().rvRightBtns.getTop());
                                    }
                                }
                            }
                        });
                        // Forces a layout pass so the listener above is triggered.
                        getBinding().rvRightBtns.requestLayout();
                    }
                    break;
                case 4:
                    if (activity != null && AppPreferences.isPreviewMode(context)) {
                        activity.showPreviewHint();
                        break;
                    }
                    CommonUtil.openLink(activity, areaItem.getLink());
                    break;
            }
        }
    }

    /**
     * Opens the keyword's URL in a load page, or only shows a hint in preview mode; nothing
     * happens while activity is null.
     */
    private void onHotKeywordClick(int pos, int viewType, String clickUrl) {
        if (activity != null) {
            if (AppPreferences.isPreviewMode(context)) {
                activity.showPreviewHint();
                return;
            }
            activity.openLoadPage(clickUrl);
        }
    }

    /**
     * Throttled, then opens the capture chooser for the owning fragment with an empty argument.
     */
    private void onSearchIconClick(ImageView searchIcon, View v) {
        if (CommonUtil.isFastClick(searchIcon)) {
            return;
        }

        if (fragment != null) {
            CustomHomeCaptureChooseActivity.launch(fragment, "");
        }
    }

    /**
     * Reads the keyword currently on screen and jumps with inputBox false: its link wins,
     * otherwise native search opens with that keyword. A null current keyword passes nulls.
     */
    private void onFlipperClick(CHomeHotSearchFlipper flipper, View v) {
        if (CommonUtil.isFastClick(flipper)) {
            return;
        }

        CustomHomeTitleBarSearchKeywordResp currentSearchKeyword = flipper.getCurrentSearchKeyword();
        if (currentSearchKeyword != null && currentSearchKeyword.isDefaultHint()) {
            jumpToSearch(currentSearchKeyword.getKeyword(), currentSearchKeyword.getLink(), false);
        } else {
            jumpToSearch(
                    currentSearchKeyword == null ? null : currentSearchKeyword.getKeyword(),
                    currentSearchKeyword == null ? null : currentSearchKeyword.getLink(),
                    false
            );
        }
    }

    /**
     * Searches with whatever keyword the active flipper shows, using the inputBox rules. For
     * example, a keyword without a link opens the site search page for it, and no keyword at all
     * opens the native search screen.
     */
    private void onSearchButtonClick(TextView searchBtnTv, View v) {
        if (CommonUtil.isFastClick(searchBtnTv)) {
            return;
        }
        CHomeHotSearchFlipper flipper = null;
        if (layoutLineCount == 1) {
            flipper = getBinding().flipperHotSearch;
        } else if (layoutLineCount == 2) {
            flipper = getBinding().flipperHotSearchDouble;
        }
        CustomHomeTitleBarSearchKeywordResp searchKeywordResp = flipper == null ? null : flipper.getCurrentSearchKeyword();
        jumpToSearch(searchKeywordResp == null ? null : searchKeywordResp.getKeyword(), searchKeywordResp == null ? null : searchKeywordResp.getLink(), true);
    }

    /**
     * Swaps the edit field for the current layout's flipper and starts rotation. It does nothing
     * with one keyword or when rotation is already on, so repeated calls are harmless until
     * stopFlipper clears the flag.
     */
    public void startFlipperIfNeeded() {
        if (flipping || !hasMultipleKeywords || getBinding() == null) {
            return;
        }

        if (layoutLineCount == 1) {
            KeyboardUtil.disableSoftInput(getBinding().etSearchBox);
            getBinding().etSearchBox.setVisibility(GONE);
            getBinding().flipperHotSearch.setVisibility(VISIBLE);
        } else if (layoutLineCount == 2) {
            KeyboardUtil.disableSoftInput(getBinding().etSearchBoxDouble);
            getBinding().etSearchBoxDouble.setVisibility(GONE);
            getBinding().flipperHotSearchDouble.setVisibility(VISIBLE);
        }

        if (searchKeywords == null || searchKeywords.size() <= 1) {
            return;
        }

        flipping = true;
        if (layoutLineCount == 1) {
            getBinding().flipperHotSearch.startFlip();
        } else if (layoutLineCount == 2) {
            getBinding().flipperHotSearchDouble.startFlip();
        }
    }

    /**
     * Stops the active layout's flipper and clears the flag so startFlipperIfNeeded can start it
     * again. The edit field stays hidden and the flipper stays visible.
     */
    public void stopFlipper() {
        if (!flipping || !hasMultipleKeywords || getBinding() == null) {
            return;
        }

        flipping = false;
        if (layoutLineCount == 1) {
            getBinding().flipperHotSearch.stopFlip();
        } else if (layoutLineCount == 2) {
            getBinding().flipperHotSearchDouble.stopFlip();
        }
    }

    /**
     * Without a listener, drop-down taps still measure and cache the anchor but show nothing.
     */
    public void setOnClickDropDownMenuListener(DropDownMenuListener dropDownMenuListener) {
        this.dropDownMenuListener = dropDownMenuListener;
    }

    /**
     * Also takes activity from the fragment, casting it to BaseActivity; passing null keeps the
     * previous activity.
     */
    public void setPossessFragment(CustomHomeFragment fragment) {
        this.fragment = fragment;
        if (fragment != null) {
            activity = (BaseActivity) fragment.getActivity();
        }
    }

    @Override
    protected ViewCustomHomeSearchBarBinding createBinding() {
        // Inflates with attachToParent true, so the layout's views become children of this view.
        return ViewCustomHomeSearchBarBinding.inflate(
                LayoutInflater.from(context), this, true
        );
    }

    @Override
    public void release() {

    }

    /**
     * Only updates the text; setupCity decides the city views' visibility during bindData.
     */
    public void setCityName(String cityName) {
        if (getBinding() == null) {
            return;
        }

        getBinding().tvCity.setText(cityName);
    }
}
