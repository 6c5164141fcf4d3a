/*
 * Home-tab fragment base that holds a view binding for its view's lifetime. onCreateView builds
 * the binding through the subclass's createBinding and returns its root, and onDestroyView clears
 * it, so getBinding is null outside that span.
 */
package cn.calsaza.uikit.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

public abstract class BaseHomeBindingFragment<T extends ViewBinding> extends BaseHomeFragment {

    private T binding;
    private int boundViewHash;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = createBinding(inflater, container);
        // The hash is recorded for the identity check in onDestroyView; createBinding must not
        // return null.
        boundViewHash = binding.hashCode();
        return binding.getRoot();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (binding != null) {
            // The reference is dropped only when it still has the recorded hash, which releases
            // the destroyed view tree.
            if (boundViewHash == binding.hashCode()) {
                binding = null;
            }
        }
    }

    public T getBinding() {
        return binding;
    }

    protected abstract T createBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container);
}
