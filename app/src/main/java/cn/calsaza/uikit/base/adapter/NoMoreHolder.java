/*
 * Holds the binding for the no-more row at a list's end. The field is package-private so adapters
 * in this package can reach its views.
 */
package cn.calsaza.uikit.base.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.uikit.databinding.ViewNoMoreBinding;

/**
 * 列表末尾的“没有更多了”行。
 */
public class NoMoreHolder extends RecyclerView.ViewHolder {

    final ViewNoMoreBinding binding;

    public NoMoreHolder(@NonNull ViewNoMoreBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }
}
