/*
 * Base fragment that ties a view binding to the fragment's view lifecycle. onCreateView builds the
 * binding through the subclass's createBinding and returns its root, and onDestroyView drops it,
 * so getBinding is non-null only between the two.
 */
package cn.calsaza.uikit.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

public abstract class BaseBindingFragment<T extends ViewBinding> extends BaseFragment {

    private T binding;
    private int boundViewHash;

    public T getBinding() {
        return binding;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // createBinding must return a non-null binding; its hash is stored for the check in
        // onDestroyView.
        binding = createBinding(inflater, container);
        boundViewHash = binding.hashCode();
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (binding != null) {
            // The reference is cleared only if it still has the recorded hash, which releases the
            // destroyed view tree from the fragment.
            if (boundViewHash == binding.hashCode()) {
                binding = null;
            }
        }
    }

    protected abstract T createBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container);
}
