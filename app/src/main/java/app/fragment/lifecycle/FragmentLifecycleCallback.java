/*
 * Callback pair invoked when a fragment is shown or hidden.
 */
package app.fragment.lifecycle;

public interface FragmentLifecycleCallback {

    /**
     * Fragment显示回调
     */
    void onFragmentShow();

    /**
     * Fragment隐藏回调
     */
    void onFragmentHide();
}
