/*
 * Base for compound views that build their children in code. Every constructor stores the context
 * in both public fields and then runs prepare, createViews and initView in that order, so children
 * exist before they are set up. When the view leaves the window while its Activity is finishing,
 * release runs.
 */
package cn.calsaza.uikit.base;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 自行创建子视图的组合控件基类（不用 ViewBinding）。
 * <p>构造时依次调用 {@link #prepare()}（准备数据、文案）、{@link #createViews()}（加载布局、查找子视图）、
 * {@link #initView()}；所在页面结束后从窗口移除时调用 {@link #release()}。</p>
 */
public abstract class BaseView extends FrameLayout {

    /** 所在的上下文（页面）；同一对象有两个名称，列表中的监听等也经控件读取它 */
    public Context context;
    public Context mContext;

    public BaseView(@NonNull Context context) {
        super(context);
        setup(context);
    }

    public BaseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public BaseView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context);
    }

    /**
     * Called from within the superclass constructor. The hooks therefore run before a subclass's
     * own field initializers, and fields assigned in their declarations are still at default
     * values inside prepare, createViews and initView.
     */
    private void setup(Context context) {
        this.context = context;
        this.mContext = context;
        prepare();
        createViews();
        initView();
    }

    /**
     * 创建子视图前准备数据
     */
    public void prepare() {
    }

    /**
     * 加载布局并查找子视图
     */
    public void createViews() {
    }

    /**
     * 子视图创建后的设置
     */
    public void initView() {
    }

    /**
     * 释放资源（定时器、动画等）
     */
    public void release() {
    }

    /**
     * Throws on a null parent instead of returning null. The result is cast to whatever type the
     * caller expects without a check.
     */
    protected final <E extends View> E findView(View parent, int id) {
        if (parent == null) {
            throw new NullPointerException("view 不可为空");
        }
        return parent.findViewById(id);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 页面结束后不再显示，释放资源；页面仍在时（列表回收、切换）可能再次显示，不释放
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            release();
        }
    }
}
