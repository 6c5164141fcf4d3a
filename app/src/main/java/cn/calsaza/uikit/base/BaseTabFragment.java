/*
 * Base for tab fragments without ViewBinding that build and load their content once. This happens
 * either through a direct call to lazyLoad(View) or automatically when the fragment first changes
 * from hidden to shown. The loaded flag is private and never cleared in this class, so the
 * automatic path fires at most once per instance.
 */
package cn.calsaza.uikit.base;

import android.view.View;

/**
 * 页签中的碎片基类（不用 ViewBinding）。
 * <p>{@link #lazyLoad(View)} 建立视图并加载数据（默认 {@link #setupView(View)}：{@link #initPage()}、
 * {@link #loadData()}）。开启懒加载（默认开启，{@link #setLazyLoad(boolean)}）时，碎片第一次由隐藏变为
 * 显示时自动懒加载一次；关闭时由子类或父页面自行调用。</p>
 */
public abstract class BaseTabFragment extends BaseFragment {

    private boolean lazyLoad = true;
    private boolean loaded = false;

    /**
     * 是否在第一次显示时自动懒加载
     */
    public void setLazyLoad(boolean lazyLoad) {
        this.lazyLoad = lazyLoad;
    }

    public boolean isLazyLoad() {
        return lazyLoad;
    }

    /**
     * 建立视图并加载数据
     */
    public void lazyLoad(View view) {
        // Set before the null check, so a call with a null view still blocks the automatic load
        // later.
        loaded = true;
        if (view != null) {
            setupView(view);
        }
    }

    /**
     * 建立视图；默认 {@link #initPage()} 后 {@link #loadData()}
     */
    public void setupView(View view) {
        initPage();
        loadData();
    }

    /**
     * 页面的初始状态
     */
    protected void initPage() {
    }

    /**
     * 加载数据
     */
    protected void loadData() {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only a hidden-to-shown change triggers the automatic load. A tab that is never hidden
        // waits for an explicit lazyLoad call.
        if (!hidden && lazyLoad && !loaded && getView() != null) {
            lazyLoad(getView());
        }
    }
}
