/*
 * Builds one tappable tag view for a hot-search response, showing its keyword and reporting it to
 * an optional listener.
 */
package cn.calsaza.uikit.ui.widget.flow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import callback.OnItemClickListener;
import cn.calsaza.nativeui.server.resp.HotSearchResp;
import cn.calsaza.uikit.databinding.ViewHotSearchTagBinding;

/**
 * A hot keyword tag for a flow layout (marked as hot); a tap reports the keyword.
 */
public final class HotSearchTag {

    private HotSearchTag() {
    }

    public static View create(Context context, HotSearchResp hotSearch, OnItemClickListener<String> listener) {
        // A null response yields a tag with empty text. The keyword is read once here, so later
        // changes to the response do not reach the tag.
        String keyword = hotSearch == null ? "" : hotSearch.getKeyword();
        ViewHotSearchTagBinding binding = ViewHotSearchTagBinding.inflate(LayoutInflater.from(context));
        View view = binding.getRoot();
        binding.tvSearchTag.setText(keyword);
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(1, 0, keyword);
            }
        });
        return view;
    }
}
