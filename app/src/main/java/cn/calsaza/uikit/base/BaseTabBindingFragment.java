/*
 * Base for tab fragments that build their content through a ViewBinding and load data at most once
 * per view. Inflation goes from createBinding to inflateBinding, and a subclass must override one
 * of them. Two paths lead to the single load. The parent page can call initView, which falls
 * through the initViews … initData(View) chain. With lazy loading on, onResume calls onVisibleLoad
 * on the first visible resume. Both paths check and set the shared loaded flag, and onDestroyView
 * clears it so a recreated view loads again. Each hook passes to the next, so a subclass can
 * override whichever one it needs.
 */
package cn.calsaza.uikit.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

/**
 * 页签中使用 ViewBinding 的列表碎片基类（自定义首页的各列表页签）。
 * <p>父页面选中页签时调用 {@link #initView(View)} 建立内容；子类覆盖的入口可为 initView、
 * {@link #initViews(View)}、{@link #initContent(View)}、{@link #loadContent(View)} 或
 * {@link #initData(View)}，前者默认依次交给后者。</p>
 * <p>开启懒加载（默认开启；{@link #setLazyLoad(boolean)} 及同义的 setLazyLoadEnabled、
 * setAutoInitView、setDeferLoad、setAdaptiveLazyLoad）时，视图创建后先 {@link #applySiteConfig()}
 * 套用文案配置，碎片第一次可见（onResume 且未隐藏）时 {@link #onVisibleLoad()} 加载一次；
 * 这两个入口也依次交给同义的钩子（见各方法）。关闭懒加载时由子类自行决定何时建立与加载。</p>
 * <p>加载更多由父页面的刷新布局驱动：{@link #canLoadMore()}、{@link #onLoadMore()}。</p>
 *
 * @param <T> 布局的 ViewBinding
 */
public abstract class BaseTabBindingFragment<T extends ViewBinding> extends BaseBindingFragment<T> {

    /**
     * Read only in onViewCreated and onResume. Changing it after the view exists affects only
     * later resumes and views created later.
     */
    private boolean lazyLoad = true;
    /**
     * Guards the one-time load shared by initData(View) and onResume; onDestroyView resets it.
     */
    private boolean loaded = false;

    @Override
    protected T createBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        // Delegating here lets a subclass override the narrower inflateBinding instead. If a
        // subclass overrides neither method, inflation reaches the exception below.
        return inflateBinding(inflater, container);
    }

    /**
     * 加载布局；子类覆盖它或 {@link #createBinding(LayoutInflater, ViewGroup)} 之一
     */
    protected T inflateBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        throw new IllegalStateException(getClass().getName() + " must override createBinding() or inflateBinding()");
    }

    // ──────────── 懒加载开关 ────────────

    public void setLazyLoad(boolean lazyLoad) {
        this.lazyLoad = lazyLoad;
    }

    /**
     * This and the three setters below all write the same flag as setLazyLoad, so the last call
     * wins.
     */
    public void setLazyLoadEnabled(boolean enabled) {
        setLazyLoad(enabled);
    }

    public void setAutoInitView(boolean autoInitView) {
        setLazyLoad(autoInitView);
    }

    public void setDeferLoad(boolean deferLoad) {
        setLazyLoad(deferLoad);
    }

    public void setAdaptiveLazyLoad(boolean adaptiveLazyLoad) {
        setLazyLoad(adaptiveLazyLoad);
    }

    public boolean isLazyLoad() {
        return lazyLoad;
    }

    // ──────────── 建立内容 ────────────

    /**
     * 建立页签内容（父页面选中页签时调用）；默认交给 {@link #initViews(View)}
     */
    public void initView(View view) {
        // Runs whether or not lazy loading is on. If onResume has already loaded, the chain ends
        // at initData(View) without loading again.
        initViews(view);
    }

    /** 默认交给 {@link #initContent(View)} */
    public void initViews(View view) {
        initContent(view);
    }

    /** 默认交给 {@link #loadContent(View)} */
    public void initContent(View view) {
        loadContent(view);
    }

    /** 默认交给 {@link #initData(View)} */
    public void loadContent(View view) {
        initData(view);
    }

    /** 默认加载数据（{@link #onVisibleLoad()}） */
    public void initData(View view) {
        // The flag is set before the call so that a later onResume, or a nested call, does not
        // load a second time.
        if (!loaded) {
            loaded = true;
            onVisibleLoad();
        }
    }

    // ──────────── 文案配置 ────────────

    /** 套用站点文案配置；默认交给 {@link #updateTextSiteConfig()} */
    protected void applySiteConfig() {
        // The chain ends at bindSiteConfig, which is empty by default. An override anywhere along
        // it cuts off the later steps unless it calls super.
        updateTextSiteConfig();
    }

    /** 默认交给 {@link #initPageState()} */
    protected void updateTextSiteConfig() {
        initPageState();
    }

    /** 默认交给 {@link #applyTextSite()} */
    protected void initPageState() {
        applyTextSite();
    }

    /** 默认交给 {@link #applyTextConfig()} */
    protected void applyTextSite() {
        applyTextConfig();
    }

    /** 默认交给 {@link #applyTextSiteConfig()} */
    protected void applyTextConfig() {
        applyTextSiteConfig();
    }

    /** 默认交给 {@link #bindSiteConfig()} */
    protected void applyTextSiteConfig() {
        bindSiteConfig();
    }

    protected void bindSiteConfig() {
    }

    // ──────────── 第一次加载 ────────────

    /** 第一次可见时加载；默认交给 {@link #lazyLoad()} */
    protected void onVisibleLoad() {
        // The chain ends at initData(), which is empty by default. Overriding any step skips the
        // steps after it unless the override calls super.
        lazyLoad();
    }

    /** 默认交给 {@link #onFirstLoad()} */
    protected void lazyLoad() {
        onFirstLoad();
    }

    /** 默认交给 {@link #loadData()} */
    protected void onFirstLoad() {
        loadData();
    }

    /** 默认交给 {@link #reload()} */
    protected void loadData() {
        reload();
    }

    /** 默认交给 {@link #initData()} */
    protected void reload() {
        initData();
    }

    protected void initData() {
    }

    // ──────────── 加载更多 ────────────

    /**
     * 是否还有更多数据
     */
    public abstract boolean canLoadMore();

    /**
     * 加载下一页
     */
    public abstract void onLoadMore();

    // ──────────── 链接 ────────────

    /**
     * 打开链接（网页）
     */
    public void openUrl(String url) {
        // No empty check here, unlike openLink, so the value is passed to loadUrl as given.
        loadUrl(url);
    }

    /**
     * 打开链接；同 {@link #openUrl(String)}
     */
    public void openLink(String link) {
        // Null or empty links are dropped without any message.
        if (!TextUtils.isEmpty(link)) {
            openUrl(link);
        }
    }

    // ──────────── 生命周期 ────────────

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Site config is applied here only in lazy mode. When lazy loading is off, subclasses
        // apply their text configuration themselves.
        if (lazyLoad) {
            applySiteConfig();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Needs a created view and a fragment that is not hidden. This class has no
        // onHiddenChanged, so a hidden tab that is later shown waits for its next resume. The
        // loaded flag stops a second load on every return to the tab.
        if (lazyLoad && !loaded && !isHidden() && getView() != null) {
            loaded = true;
            onVisibleLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after super so the next view created for this same instance loads once again.
        loaded = false;
    }
}
