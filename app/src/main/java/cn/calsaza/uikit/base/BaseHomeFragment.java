/*
 * Declares the setup hooks every home-tab fragment must implement, plus empty onShow and onHide
 * callbacks that subclasses may override.
 */
package cn.calsaza.uikit.base;

public abstract class BaseHomeFragment extends BaseFragment {

    public abstract void initView();

    public abstract void initData();

    public abstract void bindListeners();

    public void onShow() {

    }

    public void onHide() {

    }

    public BaseHomeFragment setTabIndex(int index) {
        return this;
    }

}
