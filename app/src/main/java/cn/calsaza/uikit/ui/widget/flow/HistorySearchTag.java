/*
 * Builds one tappable history-keyword tag view that shows the given keyword and reports it to an
 * optional listener.
 */
package cn.calsaza.uikit.ui.widget.flow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import callback.OnItemClickListener;
import cn.calsaza.uikit.databinding.ViewHistorySearchTagBinding;

/**
 * A history keyword tag for a flow layout; a tap reports the keyword.
 */
public final class HistorySearchTag {

    private HistorySearchTag() {
    }

    public static View create(Context context, String keyword, OnItemClickListener<String> listener) {
        ViewHistorySearchTagBinding binding = ViewHistorySearchTagBinding.inflate(LayoutInflater.from(context));
        View view = binding.getRoot();
        binding.tvSearchTag.setText(keyword);
        view.setOnClickListener(v -> {
            if (listener != null) {
                // Passes the fixed values 0 and 0 ahead of the keyword; HotSearchTag passes 1
                // instead of the first 0.
                listener.onClick(0, 0, keyword);
            }
        });
        return view;
    }
}
