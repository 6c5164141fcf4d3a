/*
 * Builds the business-circle block in style 1: a header row with a text or image title, a
 * ViewFlipper of subtitles and a "more" link, above a ScrollViewPager of business pages. Callers
 * run bindGroup first, which stores the response and styles the header. bindItems then reads the
 * per-row count from that stored response, splits the items into pages of that size and sizes the
 * pager to the first page. A main-thread handler turns the pages every 4 s while there is more
 * than one, and the subtitle flipper has its own start and stop methods.
 */
package cn.calsaza.uikit.ui.customHome.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.common.AppPreferences;
import app.common.DensityUtil;
import app.common.DrawableUtils;
import app.common.ImageLoader;
import app.core.CustomLinkHandler;
import app.customhome.BusinessGroupPresenter;
import app.customhome.MarketingTextHolder;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.CustomHomeBusinessGroupItemResp;
import cn.calsaza.nativeui.server.resp.CustomHomeBusinessGroupResp;
import cn.calsaza.nativeui.server.resp.CustomHomeBusinessStyleResp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.ui.home.adapter.FuncPagerAdapter;
import cn.calsaza.uikit.ui.widget.pager.ScrollViewPager;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import java.util.ArrayList;
import java.util.List;

/**
 * 商圈样式 1：标题（文字或图片）、副标题轮播与“查看更多”，下面是商家分页轮播，每页是一个
 * {@link BusinessGroupPresenter}（每页个数为单行个数），多于一页时每 4 秒自动翻页。
 */
public class CHomeBusinessGroupStyle1View extends LinearLayout {

    private static final long AUTO_PLAY_INTERVAL = 4000;

    private final TextView titleText;
    private final ImageView titleImage;
    private final ViewFlipper subtitleFlipper;
    private final TextView moreText;
    private final ScrollViewPager pager;
    /**
     * A single adapter is kept for every bindItems call; only the views handed to it change.
     */
    private final FuncPagerAdapter pagerAdapter = new FuncPagerAdapter();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CustomHomeBusinessGroupResp groupResp;
    private BaseActivity activity;
    /**
     * Number of pages from the last bindItems, or 0 after an empty bind, which keeps startPlay
     * from posting.
     */
    private int pageCount;

    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            // Checked on every tick, so once pageCount drops to 1 or 0 the chain ends at its next
            // run.
            if (pageCount > 1) {
                // With 3 pages the sequence is 1, 2, 0, and only the jump back to 0 is made
                // without animation.
                int next = (pager.getCurrentItem() + 1) % pageCount;
                pager.setCurrentItem(next, next != 0);
                handler.postDelayed(this, AUTO_PLAY_INTERVAL);
            }
        }
    };

    public CHomeBusinessGroupStyle1View(@NonNull Context context) {
        this(context, null);
    }

    public CHomeBusinessGroupStyle1View(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        int padding = DensityUtil.dp2px(context, 10);
        header.setPadding(padding, padding, padding, 0);
        titleText = new TextView(context);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleText.setTextColor(0xFF333333);
        titleText.getPaint().setFakeBoldText(true);
        header.addView(titleText);
        titleImage = new ImageView(context);
        titleImage.setScaleType(ImageView.ScaleType.FIT_START);
        titleImage.setVisibility(GONE);
        header.addView(titleImage, new LayoutParams(DensityUtil.dp2px(context, 80), DensityUtil.dp2px(context, 20)));
        subtitleFlipper = new ViewFlipper(context);
        subtitleFlipper.setAutoStart(false);
        // Subtitles flip every 3 seconds once startFlipping starts them; auto start is off, so
        // flipping only begins through that method.
        subtitleFlipper.setFlipInterval(3000);
        // Zero width with weight 1 lets the subtitles take whatever space is left between the
        // title and "more".
        LayoutParams subtitleParams = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        subtitleParams.leftMargin = DensityUtil.dp2px(context, 8);
        header.addView(subtitleFlipper, subtitleParams);
        moreText = new TextView(context);
        moreText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        moreText.setTextColor(0xFF999999);
        moreText.setVisibility(GONE);
        moreText.setOnClickListener(this::onMoreClick);
        header.addView(moreText);
        addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        pager = new ScrollViewPager(context);
        pager.setId(View.generateViewId());
        pager.setAdapter(pagerAdapter);
        // The pager starts 0 px tall; bindItems sets its height from the first page.
        addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    public void setPossessActivity(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * 显示商圈的边距、背景、标题、副标题与“查看更多”
     */
    public void bindGroup(CustomHomeBusinessGroupResp resp) {
        // Stored even when it is null, so bindItems and onMoreClick always read the same response.
        this.groupResp = resp;
        CustomHomeBusinessStyleResp style = resp == null ? null : resp.getDefaultBusinessGroupInfo();
        if (style == null) {
            setVisibility(GONE);
            return;
        }
        Context context = getContext();
        int horizontal = DensityUtil.dpToPx(context, resp.getHorizontalMargin());
        // Side padding is the response's horizontal margin and top padding its top margin, both in
        // dp.
        setPadding(horizontal, DensityUtil.dpToPx(context, resp.getMarginTop()), horizontal, 0);
        // Falls back to white when no background colour is set; the corners use the response's
        // border radius.
        setBackground(DrawableUtils.createGradientDrawableFromColorString(context,
                TextUtils.isEmpty(style.getBgColor()) ? "#ffffff" : style.getBgColor(), 0, "", resp.getBorderRadius()));
        if (style.isTitleImage()) {
            titleText.setVisibility(GONE);
            titleImage.setVisibility(VISIBLE);
            ImageLoader.loadRoundedImage(context, style.getTitleImage(), 0, RoundedCornersTransformation.CornerType.ALL,
                    ImageLoader.SCALE_FIT_CENTER, -1, titleImage);
        } else {
            titleImage.setVisibility(GONE);
            titleText.setVisibility(VISIBLE);
            // Falls back to a fixed placeholder title when none is configured.
            titleText.setText(TextUtils.isEmpty(style.getTitleText()) ? "标题" : style.getTitleText());
            // An empty colour keeps whatever colour the text already had, including one from an
            // earlier bind; an unparseable colour makes Color.parseColor throw.
            if (!TextUtils.isEmpty(style.getTitleTextColor())) {
                titleText.setTextColor(Color.parseColor(style.getTitleTextColor()));
            }
        }
        // Stops and clears the old subtitles before rebuilding, so a rebind never keeps flipping
        // views that were removed.
        subtitleFlipper.stopFlipping();
        subtitleFlipper.removeAllViews();
        List<String> subtitles = style.getSubtitleInfoList();
        if (subtitles != null) {
            for (String subtitle : subtitles) {
                subtitleFlipper.addView(new MarketingTextHolder(context, subtitle, style.getSubtitleTextColor()).createView());
            }
        }
        // Flipping only starts if at least two subtitles were added.
        startFlipping();
        if (style.isShowMore()) {
            moreText.setVisibility(VISIBLE);
            moreText.setText(style.getMoreText());
            if (!TextUtils.isEmpty(style.getMoreTextColor())) {
                moreText.setTextColor(Color.parseColor(style.getMoreTextColor()));
            }
        } else {
            moreText.setVisibility(GONE);
        }
    }

    /**
     * 把商家按单行个数分页放入轮播；没有商家时隐藏轮播
     */
    public void bindItems(List<CustomHomeBusinessGroupItemResp> items) {
        // Stops the page loop before the pages are replaced.
        stopPlay();
        if (items == null || items.isEmpty()) {
            pager.setVisibility(GONE);
            pageCount = 0;
            // Passes null to the adapter and zeroes pageCount, so a later startPlay posts nothing.
            pagerAdapter.setViews(null);
            return;
        }
        pager.setVisibility(VISIBLE);
        CustomHomeBusinessStyleResp style = groupResp == null ? null : groupResp.getDefaultBusinessGroupInfo();
        // Items per page is 2 when no style is stored (bindGroup not yet called, or no style);
        // otherwise it is the single-line count, at least 1.
        int perPage = style == null ? 2 : Math.max(1, style.getSingleLineCountValue());
        List<View> pages = new ArrayList<>();
        // For example, 5 items at 2 per page make the pages [0,1], [2,3] and [4] with index 0, 1
        // and 2; the last page may be short.
        for (int start = 0, index = 0; start < items.size(); start += perPage, index++) {
            BusinessGroupPresenter presenter = new BusinessGroupPresenter(getContext(), index, groupResp,
                    new ArrayList<>(items.subList(start, Math.min(items.size(), start + perPage))));
            presenter.setActivity(activity);
            pages.add(presenter.createView());
        }
        pageCount = pages.size();
        // ViewPager 不按内容决定高度：用第一页的测量高度
        View first = pages.get(0);
        // Measures at the screen width, or at the display width when screenWidth is not yet set,
        // with the height left unconstrained; the pager then uses that one height for all pages.
        int width = BaseActivity.screenWidth > 0 ? BaseActivity.screenWidth : getResources().getDisplayMetrics().widthPixels;
        first.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        ViewGroup.LayoutParams params = pager.getLayoutParams();
        params.height = first.getMeasuredHeight();
        pager.setLayoutParams(params);
        pagerAdapter.setViews(pages);
        // Goes back to the first page without animation before play restarts.
        pager.setCurrentItem(0, false);
        startPlay();
    }

    /**
     * Ignores fast repeated taps and any tap that comes before an activity and a response are
     * known. In preview mode it shows the hint; otherwise it passes the more-link together with
     * its link info to CustomLinkHandler.
     */
    private void onMoreClick(View view) {
        if (CommonUtil.isFastClick(view) || activity == null || groupResp == null) {
            return;
        }
        CustomHomeBusinessStyleResp style = groupResp.getDefaultBusinessGroupInfo();
        if (style == null) {
            return;
        }
        if (AppPreferences.isPreviewMode(getContext())) {
            activity.showPreviewHint();
            return;
        }
        CustomLinkHandler.handleLinkForActivity(activity, style.getMoreLinkInfo(), style.getMoreLink());
    }

    /**
     * 开始商家分页的自动翻页
     */
    public void startPlay() {
        // Removes any pending task first, so calling startPlay twice never queues two loops.
        handler.removeCallbacks(autoPlayTask);
        if (pageCount > 1) {
            handler.postDelayed(autoPlayTask, AUTO_PLAY_INTERVAL);
        }
    }

    public void stopPlay() {
        handler.removeCallbacks(autoPlayTask);
    }

    /**
     * 开始副标题轮播（两条以上时）
     */
    public void startFlipping() {
        // A single subtitle stays still.
        if (subtitleFlipper.getChildCount() > 1) {
            subtitleFlipper.startFlipping();
        }
    }

    public void stopFlipping() {
        subtitleFlipper.stopFlipping();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the pending page turn on detach; the subtitle flipper is left to the caller's
        // stopFlipping.
        handler.removeCallbacks(autoPlayTask);
    }
}
