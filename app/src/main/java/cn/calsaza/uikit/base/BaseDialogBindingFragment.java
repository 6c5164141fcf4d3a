/*
 * Dialog fragment base whose binding is created on demand. A subclass calls initBinding with its
 * dialog, which inflates the binding into the dialog window's decor view and registers the root
 * with the keyboard tracking in BaseDialogFragment.
 */
package cn.calsaza.uikit.base;

import android.app.Dialog;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

public abstract class BaseDialogBindingFragment<T extends ViewBinding> extends BaseDialogFragment {

    private T binding;
    private int boundViewHash;

    public T getBinding() {
        return binding;
    }

    public void initBinding(Dialog dialog) {
        // The dialog must already have a window. initBinding has to run before onResume, which
        // uses the root set by bindRootView.
        binding = createBinding((ViewGroup) dialog.getWindow().getDecorView());
        boundViewHash = binding.hashCode();
        super.bindRootView(binding.getRoot());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (binding != null) {
            if (boundViewHash == binding.hashCode()) {
                // The binding is dropped in onDestroy, not when the view is torn down.
                binding = null;
            }
        }
    }

    protected abstract T createBinding(ViewGroup root);
}
