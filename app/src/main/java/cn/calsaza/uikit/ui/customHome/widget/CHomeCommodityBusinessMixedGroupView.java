/*
 * Lays out a horizontally scrolling row of group cards that mixes commodity groups and business
 * groups. setStyle stores the corner radius, side margin and gap that cardWidth and marginsOf
 * read, so it is meant to run before the bind methods; until then those values are 0. Each bind
 * call appends one card in call order, sized to half the usable screen width plus its own margins.
 * Every card is also recorded in a list, so startPlay and stopPlay can start or stop all the
 * subtitles together.
 */
package cn.calsaza.uikit.ui.customHome.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.common.DensityUtil;
import cn.calsaza.nativeui.server.resp.CustomHomeBusinessGroupItemResp;
import cn.calsaza.nativeui.server.resp.CustomHomeBusinessStyleResp;
import cn.calsaza.nativeui.server.resp.CustomHomeCommodityGroupItemResp;
import cn.calsaza.nativeui.server.resp.CustomHomeCommodityStyle2Resp;
import cn.calsaza.uikit.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品、商家混合分组（商圈样式 5）：各组卡片按加载顺序横向排成一行，可左右滑动。商品组用
 * {@link CHomeCommodityGroupStyle5ItemView}，商家组用 {@link CHomeBusinessGroupStyle3ItemView}；
 * 每张卡片宽度为去掉两侧边距与间距后屏幕宽度的一半。
 */
public class CHomeCommodityBusinessMixedGroupView extends HorizontalScrollView {

    private final LinearLayout row;
    private final List<CHomeCommodityGroupStyle5ItemView> commodityViews = new ArrayList<>();
    private final List<CHomeBusinessGroupStyle3ItemView> businessViews = new ArrayList<>();
    private BaseActivity activity;
    /**
     * Style values are kept in dp as given to setStyle and converted to pixels only where they are
     * used.
     */
    private float borderRadius;
    private float horizontalMargin;
    private float dividerWidth;

    public CHomeCommodityBusinessMixedGroupView(@NonNull Context context) {
        this(context, null);
    }

    public CHomeCommodityBusinessMixedGroupView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setPossessActivity(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * @param borderRadius     卡片圆角（dp）
     * @param horizontalMargin 两侧边距（dp）
     * @param marginTop        上边距（dp）
     * @param dividerWidth     卡片间距（dp）
     */
    public void setStyle(float borderRadius, float horizontalMargin, float marginTop, float dividerWidth) {
        this.borderRadius = borderRadius;
        this.horizontalMargin = horizontalMargin;
        this.dividerWidth = dividerWidth;
        // Only the top margin becomes padding here; the side margins are built into each card's
        // slot width.
        setPadding(0, DensityUtil.dpToPx(getContext(), marginTop), 0, 0);
    }

    private int cardWidth() {
        // For example, on a 1080 px screen at density 3 with a 12dp margin and an 8dp gap, 32dp is
        // 96 px, so each card is (1080 - 96) / 2 = 492 px; a negative result becomes 0.
        int available = BaseActivity.screenWidth - DensityUtil.dpToPx(getContext(), horizontalMargin * 2 + dividerWidth);
        return Math.max(0, available / 2);
    }

    /**
     * 第 index 组为商品组；items 为 null 时（加载失败）卡片中没有商品
     */
    public void bindCommodityGroup(int index, boolean isLast, CustomHomeCommodityStyle2Resp style,
                                   List<CustomHomeCommodityGroupItemResp> items) {
        CHomeCommodityGroupStyle5ItemView view = new CHomeCommodityGroupStyle5ItemView(getContext());
        view.setPossessActivity(activity);
        // The slot width is the card width plus the margins for this position; the card view also
        // receives the raw style values through bindData.
        row.addView(view, new LinearLayout.LayoutParams(cardWidth() + marginsOf(index, isLast), ViewGroup.LayoutParams.WRAP_CONTENT));
        view.bindData(index, isLast, borderRadius, horizontalMargin, dividerWidth, style);
        // Copies the items; null, as after a failed load, becomes an empty list.
        view.setItems(items == null ? new ArrayList<>() : new ArrayList<>(items));
        commodityViews.add(view);
    }

    /**
     * 第 index 组为商家组；items 为 null 时（加载失败）卡片中没有商家
     */
    public void bindBusinessGroup(int index, boolean isLast, CustomHomeBusinessStyleResp style,
                                  List<CustomHomeBusinessGroupItemResp> items) {
        CHomeBusinessGroupStyle3ItemView view = new CHomeBusinessGroupStyle3ItemView(getContext());
        view.setPossessActivity(activity);
        row.addView(view, new LinearLayout.LayoutParams(cardWidth() + marginsOf(index, isLast), ViewGroup.LayoutParams.WRAP_CONTENT));
        view.bind(index, isLast, borderRadius, horizontalMargin, dividerWidth, style);
        // Same copy rule as for commodity groups: null gives an empty list.
        view.setGroupItems(items == null ? new ArrayList<>() : new ArrayList<>(items));
        businessViews.add(view);
    }

    /**
     * 卡片视图自己的左右外边距：第一张左侧为两侧边距、右侧为间距，最后一张右侧为两侧边距，其他右侧为间距
     */
    private int marginsOf(int index, boolean isLast) {
        // Result is in pixels. The first card adds the side margin plus the gap, or the side
        // margin twice when it is also the only card; later cards add the gap, and the last adds
        // the side margin. With a 12dp margin and an 8dp gap, two cards get 20dp (60 px) and 12dp
        // (36 px), so 552 + 528 px fill the 1080 px screen exactly.
        float margins;
        if (index == 0) {
            margins = horizontalMargin + (isLast ? horizontalMargin : dividerWidth);
        } else {
            margins = isLast ? horizontalMargin : dividerWidth;
        }
        return DensityUtil.dpToPx(getContext(), margins);
    }

    /**
     * 开始各组副标题的轮播
     */
    public void startPlay() {
        // Each recorded card starts its own subtitles, commodity cards first and then business
        // cards.
        for (CHomeCommodityGroupStyle5ItemView view : commodityViews) {
            view.startSubtitleFlipping();
        }
        for (CHomeBusinessGroupStyle3ItemView view : businessViews) {
            view.startFlipping();
        }
    }

    /**
     * 停止各组副标题的轮播
     */
    public void stopPlay() {
        for (CHomeCommodityGroupStyle5ItemView view : commodityViews) {
            view.stopSubtitleFlipping();
        }
        for (CHomeBusinessGroupStyle3ItemView view : businessViews) {
            view.stopFlipping();
        }
    }
}
