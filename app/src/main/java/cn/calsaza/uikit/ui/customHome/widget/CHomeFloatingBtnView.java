/*
 * Binds a floating-button config onto an icon inside a shadow layout, and keeps flags that other
 * code reads back through the getters. bindInfo sets the icon, shadow, size and side margin from
 * the config, and records the scroll-toggle, scroll-to-top and alignment flags. The animation and
 * waiting flags are plain state that callers set and read. setVisible also shows or hides the
 * shadow layout. init builds a handler on the main looper, which callers can reach through
 * getWeakHandler.
 */
package cn.calsaza.uikit.ui.customHome.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.calsaza.nativeui.server.resp.CustomHomeFloatingBtnInfoResp;
import cn.calsaza.uikit.base.BaseBindingView;
import cn.calsaza.uikit.databinding.ViewCustomHomeFloatingBtnBinding;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import app.common.DensityUtil;
import app.common.ImageLoader;
import handler.WeakHandler;

/**
 * 自定义首页 - 悬浮按钮
 */
public class CHomeFloatingBtnView extends BaseBindingView<ViewCustomHomeFloatingBtnBinding> {

    private boolean inAnim;// 动画中
    private boolean visible;
    private boolean withScrollToggle = false;
    private boolean waitingShow;
    private boolean leftAligned;// 左对齐按钮组件
    private boolean scrollTopEnabled;
    private FloatingBtnHandler weakHandler;

    public CHomeFloatingBtnView(@NonNull Context context) {
        super(context);
    }

    public CHomeFloatingBtnView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CHomeFloatingBtnView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init() {
        // The handler is tied to the main looper, so anything posted through it runs on the UI
        // thread.
        weakHandler = new FloatingBtnHandler(Looper.getMainLooper(), this);
    }

    @Override
    public void initView() {
        super.initView();
    }

    public boolean isInAnim() {
        return inAnim;
    }

    public FloatingBtnHandler getWeakHandler() {
        return weakHandler;
    }

    public boolean isLeftAligned() {
        return leftAligned;
    }

    public boolean isScrollTopEnabled() {
        return scrollTopEnabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isWaitingShow() {
        return waitingShow;
    }

    public boolean isWithScrollToggle() {
        return withScrollToggle;
    }

    @Override
    protected ViewCustomHomeFloatingBtnBinding createBinding() {
        // attachToParent is true, so the inflated layout is added as a child of this view.
        return ViewCustomHomeFloatingBtnBinding.inflate(LayoutInflater.from(context), this, true);
    }

    public void bindInfo(CustomHomeFloatingBtnInfoResp btnVo) {
        // A null config only hides the layout and returns early, so the flags and layout params
        // keep the values from the previous bind.
        if (btnVo == null) {
            getBinding().shadowLayout.setVisibility(GONE);
            return;
        } else {
            getBinding().shadowLayout.setVisibility(VISIBLE);
        }

        withScrollToggle = btnVo.isWithScrollToggle();
        scrollTopEnabled = btnVo.canScrollTop();
        // Corners are rounded on all sides using the config's borderRadius, the same radius the
        // shadow uses below.
        ImageLoader.loadRoundedImage(context, btnVo.getIcon(), btnVo.getBorderRadius(), RoundedCornersTransformation.CornerType.ALL, 20, -1, getBinding().ivFloatingBtn);
        // 是否有置顶样式，true 带阴影；false 普通样式
        boolean hasScrollTopStyle = btnVo.canScrollTop() && (3 == btnVo.getScrollTopBtnStyle() || 4 == btnVo.getScrollTopBtnStyle());
        // Only scroll-to-top styles 3 and 4 count, and only when canScrollTop is true. For
        // example, style 3 with canScrollTop false gets the plain shadow.
        if (hasScrollTopStyle) {
            getBinding().shadowLayout.setShadow(2, Color.parseColor("#08030B33"), 0, 0.0F, DensityUtil.dp2px(context, 20), DensityUtil.dp2px(context, 10), DensityUtil.dp2px(context, btnVo.getBorderRadius()));
        } else {
            // A zero colour and zero sizes draw no visible shadow, but the corner radius still
            // matches the icon.
            getBinding().shadowLayout.setShadow(2, 0, 0, 0.0F, 0.0F, 0.0F, DensityUtil.dp2px(context, btnVo.getBorderRadius()));
        }

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getBinding().ivFloatingBtn.getLayoutParams();
        // The button is always square, with btnSize dp on both sides.
        layoutParams.height = DensityUtil.dp2px(context, btnVo.getBtnSize());
        layoutParams.width = DensityUtil.dp2px(context, btnVo.getBtnSize());
        // Positions 1 and 2 align left and positions 3 and 4 align right. Any other value leaves
        // the margins and leftAligned as they were. With the shadow style, 10 is subtracted before
        // the dp conversion: horizontalMargin 16 gives dp2px(6), and a margin below 10 gives a
        // negative margin.
        switch (btnVo.getPosition()) {
            case 1:
            case 2:
                layoutParams.leftMargin = DensityUtil.dp2px(context, btnVo.getHorizontalMargin() - (hasScrollTopStyle ? 10 : 0));
                layoutParams.rightMargin = 0;
                leftAligned = true;// 左对齐
                break;
            case 3:
            case 4:
                layoutParams.leftMargin = 0;
                layoutParams.rightMargin = DensityUtil.dp2px(context, btnVo.getHorizontalMargin() - (hasScrollTopStyle ? 10 : 0));
                leftAligned = false;// 右对齐
                break;
        }
        // Setting the params again applies the new size and margins.
        getBinding().ivFloatingBtn.setLayoutParams(layoutParams);
    }

    public void setInAnim(boolean inAnim) {
        this.inAnim = inAnim;
    }

    public void setVisible(boolean visible) {
        // Before the binding exists, the call does nothing at all, and the visible flag is not
        // updated either.
        if (getBinding() != null) {
            this.visible = visible;
            getBinding().shadowLayout.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setWaitingShow(boolean waitingShow) {
        this.waitingShow = waitingShow;
    }

    public static class FloatingBtnHandler extends WeakHandler<CHomeFloatingBtnView> {
        public FloatingBtnHandler(Looper looper, CHomeFloatingBtnView owner) {
            super(looper, owner);
        }

        @Override
        protected void onHandleMessage(CHomeFloatingBtnView owner, Message msg) {

        }
    }
}
