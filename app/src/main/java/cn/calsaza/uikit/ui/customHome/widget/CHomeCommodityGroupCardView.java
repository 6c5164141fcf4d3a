/*
 * Shows one commodity group on the custom home page: bindData picks one of four style views by the
 * card's type and adds it as the only child. It applies the card to that view, then asks the
 * repository for items and hands the result to the view through an ItemsReady callback. A bind
 * counter shared by bindData and loadItems discards responses from earlier binds. The style fields
 * double as the "current view" that pauseAll and resumeAll act on. The view hides itself for a
 * null card, an unknown type, a type 1 card without its style-1 config, a failed load or an empty
 * result.
 */
package cn.calsaza.uikit.ui.customHome.widget;

import net.ApiError;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import api.CustomHomeRepository;
import callback.ResultCallback;
import cn.calsaza.nativeui.server.resp.CustomHomeCommodityGroupCardResp;
import cn.calsaza.nativeui.server.resp.CustomHomeCommodityGroupItemResp;
import cn.calsaza.nativeui.server.resp.CustomHomeCommodityStyle1Resp;
import cn.calsaza.uikit.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义首页商品组（pros）的容器：按卡片类型放入样式 1~4 的商品组视图，再加载商品交给它。
 * <p>
 * 样式 1 的三栏（两行轮播、单行轮播、底部轮播）依次分到三等份商品；加载失败或没有商品时隐藏。
 */
public class CHomeCommodityGroupCardView extends FrameLayout {

    /**
     * After a bind at most one of the four style fields is non-null, so pauseAll, resumeAll and
     * late callbacks reach only the current view.
     */
    private CHomeCommodityGroupStyle1View style1View;
    private CHomeCommodityGroupStyle2View style2View;
    private CHomeCommodityGroupStyle3View style3View;
    private CHomeCommodityGroupStyle4View style4View;
    private CustomHomeRepository repository;
    private BaseActivity activity;
    // 每次绑定加一，用来识别已过期的商品加载结果
    private int bindGeneration;

    public CHomeCommodityGroupCardView(@NonNull Context context) {
        this(context, null);
    }

    public CHomeCommodityGroupCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        repository = new CustomHomeRepository(context);
    }

    public void setPossessActivity(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * 按卡片类型建立商品组视图并加载商品；类型不是 1~4 时什么也不显示
     */
    public void bindData(CustomHomeCommodityGroupCardResp cardResp) {
        // Increment before anything else so a load still in flight from the previous bind sees a
        // different number and drops its result; for example, a response for bind 4 that arrives
        // after bind 5 has started is ignored.
        bindGeneration++;
        // Clearing children and fields first makes a rebind with another type start empty, so two
        // style views are never stacked.
        removeAllViews();
        style1View = null;
        style2View = null;
        style3View = null;
        style4View = null;
        if (cardResp == null) {
            setVisibility(GONE);
            return;
        }
        Context context = getContext();
        switch (cardResp.getType()) {
            case 1:
                CustomHomeCommodityStyle1Resp style1 = cardResp.getCommodityStyle1();
                if (style1 == null) {
                    setVisibility(GONE);
                    return;
                }
                style1View = new CHomeCommodityGroupStyle1View(context);
                style1View.setPossessActivity(activity);
                addGroupView(style1View);
                style1View.applyCardStyle(cardResp);
                loadItems(cardResp, items -> {
                    if (style1View == null) {
                        return;
                    }
                    // 三栏依次各取三分之一（向上取整）
                    int part = (items.size() + 2) / 3;
                    style1View.bindTwoRowCards(cardResp, style1, slice(items, 0, part));
                    style1View.bindSingleRowCards(cardResp, style1, slice(items, part, part * 2));
                    style1View.bindFooterRowCards(cardResp, style1, slice(items, part * 2, items.size()));
                });
                break;
            case 2:
                style2View = new CHomeCommodityGroupStyle2View(context);
                style2View.setPossessActivity(activity);
                addGroupView(style2View);
                style2View.bindCard(cardResp);
                loadItems(cardResp, items -> {
                    if (style2View != null) {
                        style2View.setCommodityData(items);
                    }
                });
                break;
            case 3:
                style3View = new CHomeCommodityGroupStyle3View(context);
                style3View.setPossessActivity(activity);
                addGroupView(style3View);
                style3View.setCard(cardResp);
                loadItems(cardResp, items -> {
                    if (style3View != null) {
                        style3View.setItems(items);
                    }
                });
                break;
            case 4:
                style4View = new CHomeCommodityGroupStyle4View(context);
                style4View.setPossessActivity(activity);
                addGroupView(style4View);
                style4View.bindCard(cardResp);
                loadItems(cardResp, items -> {
                    if (style4View != null) {
                        style4View.setCommodityItems(items);
                    }
                });
                break;
            default:
                setVisibility(GONE);
                break;
        }
    }

    private void addGroupView(ViewGroup view) {
        // Visibility is reset here because a previous bind or failed load may have left the
        // container GONE.
        setVisibility(VISIBLE);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private static List<CustomHomeCommodityGroupItemResp> slice(List<CustomHomeCommodityGroupItemResp> items, int from, int to) {
        // Clamping both bounds to the size turns a range past the end into an empty list instead
        // of an IndexOutOfBoundsException; for example, size 1 with from 2 and to 2 becomes 1..1.
        from = Math.min(from, items.size());
        to = Math.min(to, items.size());
        // 复制一份：样式 1 只有一个商品时会在列表中再加一份
        return new ArrayList<>(items.subList(from, to));
    }

    private interface ItemsReady {
        void onItems(@NonNull List<CustomHomeCommodityGroupItemResp> items);
    }

    private void loadItems(CustomHomeCommodityGroupCardResp cardResp, ItemsReady ready) {
        // The bind number is captured now, and the callbacks compare it with the field when they
        // run.
        final int generation = bindGeneration;
        repository.loadCommodityGroupItems(cardResp.getCommodityStyle2(), true,
                new ResultCallback<List<CustomHomeCommodityGroupItemResp>, ApiError>() {
                    @Override
                    public void onSuccess(List<CustomHomeCommodityGroupItemResp> data) {
                        if (generation != bindGeneration) {
                            return;
                        }
                        // A null or empty result hides the whole container and never calls the
                        // ready callback, so the style view keeps only its card styling.
                        if (data == null || data.isEmpty()) {
                            setVisibility(GONE);
                            return;
                        }
                        // The callback gets a fresh ArrayList, so the style view can change its
                        // list without touching the one the repository passed in.
                        ready.onItems(new ArrayList<>(data));
                    }

                    @Override
                    public void onFail(ApiError error) {
                        if (generation != bindGeneration) {
                            return;
                        }
                        // A failure for the current bind hides the container; a failure from an
                        // older bind is ignored, just like its success.
                        setVisibility(GONE);
                    }
                });
    }

    /**
     * 暂停轮播与翻转
     */
    public void pauseAll() {
        // Before any bind all fields are null and both pauseAll and resumeAll do nothing.
        if (style1View != null) {
            style1View.stopAllFlipping();
        }
        if (style2View != null) {
            style2View.stopAutoSlide();
            style2View.stopSubtitleFlipping();
        }
        if (style3View != null) {
            style3View.stopAutoPlay();
            style3View.stopFlipping();
        }
        if (style4View != null) {
            style4View.stopSubtitleFlip();
        }
    }

    /**
     * 继续轮播与翻转
     */
    public void resumeAll() {
        if (style1View != null) {
            style1View.startAllFlipping();
        }
        if (style2View != null) {
            style2View.startAutoSlide();
            style2View.startSubtitleFlipping();
        }
        if (style3View != null) {
            style3View.startAutoPlay();
            style3View.startFlipping();
        }
        if (style4View != null) {
            style4View.startSubtitleFlip();
        }
    }
}
