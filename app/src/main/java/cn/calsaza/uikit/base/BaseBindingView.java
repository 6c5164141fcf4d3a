/*
 * Base for compound views that inflate a ViewBinding layout into themselves and then run a fixed
 * chain of empty hooks. Construction stores the context, builds the binding and calls every init
 * hook in order, and subclasses override only the ones they need. Attaching to and detaching from
 * the window drive the later hooks. The release group runs only when the hosting Activity is
 * finishing.
 */
package cn.calsaza.uikit.base;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

/**
 * 使用 ViewBinding 的组合控件基类。
 * <p>构造时先由 {@link #createBinding()}（或 {@link #inflateBinding()}）把布局加载到本控件中，
 * 再依次调用初始化钩子：{@link #init()}、{@link #onInit()}、{@link #initHandler()}、
 * {@link #initDimensions()}、{@link #initView()}、{@link #initViews()}、{@link #onInitView()}、
 * {@link #setupViews()}、{@link #setupRecyclerViews()}、{@link #setupSubtitleFlipper()}、
 * {@link #onViewBound()}、{@link #initListeners()}、{@link #initData()}、{@link #loadBusinessSwitch()}。
 * 子类按需覆盖其中的几个。</p>
 * <p>加入窗口时 {@link #onAttach()}；离开窗口时 {@link #onDetach()}、{@link #onRecycle()}、
 * {@link #reset()}；所在页面结束后离开窗口时再 {@link #onRelease()}、{@link #release()}、
 * {@link #onDestroy()}。</p>
 *
 * @param <T> 布局的 ViewBinding
 */
public abstract class BaseBindingView<T extends ViewBinding> extends FrameLayout {

    /** 所在的上下文（页面）；同一对象有两个名称，列表中的监听等也经控件读取它 */
    public Context context;
    /**
     * Holds the same value as context; setup assigns both together, and neither changes afterward
     * here.
     */
    public Context mContext;
    private T binding;

    public BaseBindingView(@NonNull Context context) {
        super(context);
        // All three constructors lead into setup, so the hook chain runs exactly once whatever
        // path inflates the view.
        setup(context);
    }

    public BaseBindingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public BaseBindingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context);
    }

    private void setup(Context context) {
        this.context = context;
        this.mContext = context;
        // The binding is created before any hook, so every hook can call getBinding. The hooks run
        // from the superclass constructor, before subclass field initializers, so subclass fields
        // set in their declarations still hold default values inside the hooks.
        binding = createBinding();
        init();
        onInit();
        initHandler();
        initDimensions();
        initView();
        initViews();
        onInitView();
        setupViews();
        setupRecyclerViews();
        setupSubtitleFlipper();
        onViewBound();
        initListeners();
        initData();
        loadBusinessSwitch();
    }

    public T getBinding() {
        return binding;
    }

    /**
     * 加载布局（附加到本控件）；默认交给 {@link #inflateBinding()}
     */
    protected T createBinding() {
        return inflateBinding();
    }

    /**
     * 加载布局（附加到本控件）；子类覆盖它或 {@link #createBinding()} 之一
     */
    protected T inflateBinding() {
        // Thrown during construction when a subclass overrides neither method; it names the
        // concrete class so the failure points straight at it.
        throw new IllegalStateException(getClass().getName() + " must override createBinding() or inflateBinding()");
    }

    // ──────────── 初始化钩子 ────────────

    public void init() {
    }

    public void onInit() {
    }

    public void initHandler() {
    }

    public void initDimensions() {
    }

    public void initView() {
    }

    public void initViews() {
    }

    public void onInitView() {
    }

    public void setupViews() {
    }

    public void setupRecyclerViews() {
    }

    public void setupSubtitleFlipper() {
    }

    public void onViewBound() {
    }

    public void initListeners() {
    }

    public void initData() {
    }

    public void loadBusinessSwitch() {
    }

    // ──────────── 窗口与释放钩子 ────────────

    public void onAttach() {
    }

    public void onDetach() {
    }

    public void onRecycle() {
    }

    /**
     * 离开窗口时复位状态；默认交给 {@link #onReset()}
     */
    public void reset() {
        // A subclass that overrides reset without calling super skips onReset.
        onReset();
    }

    public void onReset() {
    }

    public void onRelease() {
    }

    public void release() {
    }

    public void onDestroy() {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        onAttach();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onDetach();
        onRecycle();
        // reset runs on every detach, including when a list recycles the view, so it must leave
        // the view ready to show again.
        reset();
        // 页面结束后不再显示，释放资源；页面仍在时（列表回收、切换）可能再次显示，不释放
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            onRelease();
            release();
            onDestroy();
        }
    }
}
