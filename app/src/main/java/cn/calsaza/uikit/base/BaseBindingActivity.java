/*
 * Base activity that owns a view binding. onRelease creates the binding through the subclass's
 * createBinding, installs its root as the content view and then applies the page style; onDestroy
 * drops the reference.
 */
package cn.calsaza.uikit.base;

import android.content.Context;

import androidx.viewbinding.ViewBinding;

public abstract class BaseBindingActivity<T extends ViewBinding> extends BaseActivity {

    private T binding;
    private int boundViewHash;

    public T getBinding() {
        return binding;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (binding != null) {
            // The binding is cleared only when its hash matches the one recorded at creation;
            // getBinding returns null before onRelease and after this point.
            if (boundViewHash == binding.hashCode()) {
                binding = null;
            }
        }
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        binding = createBinding(this);
        boundViewHash = binding.hashCode();
        // The binding must exist before its root can become the content view, and the page style
        // is applied only after that.
        setContentView(binding.getRoot());
        applyPageStyle();
    }

    protected abstract T createBinding(Context context);
}
