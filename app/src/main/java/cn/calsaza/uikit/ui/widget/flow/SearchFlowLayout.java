/*
 * A flow layout of history tags built from SearchKeywords, which either replaces or appends to the
 * current tags. A tap reports the whole SearchKeywords object to one listener.
 */
package cn.calsaza.uikit.ui.widget.flow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.calsaza.uikit.model.SearchKeywords;

import java.util.List;

/**
 * The search screen's keyword tags: one history tag per keyword, wrapped onto lines; a tap
 * reports the tag's keyword.
 */
public class SearchFlowLayout extends MultiLineFlowLayout {

    private OnClickSearchTagListener tagListener;

    public interface OnClickSearchTagListener {
        void onClickTag(SearchKeywords keywords);
    }

    public SearchFlowLayout(@NonNull Context context) {
        super(context);
    }

    public SearchFlowLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchFlowLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnClickSearchTagListener(OnClickSearchTagListener tagListener) {
        this.tagListener = tagListener;
    }

    /**
     * @param list   关键词
     * @param append true 时追加在已有标签后，false 时替换
     */
    public void setTags(List<SearchKeywords> list, boolean append) {
        if (!append) {
            // Clearing comes before the null check, so setTags(null, false) empties the layout.
            clearTags();
        }
        if (list == null) {
            return;
        }
        for (SearchKeywords keywords : list) {
            if (keywords == null) {
                continue;
            }
            // Each callback captures its own SearchKeywords and reads tagListener at tap time, so
            // a listener set after the tags still receives taps. The keyword string the tag passes
            // is ignored.
            View tag = HistorySearchTag.create(getContext(), keywords.getKeyword(), (position, type, keyword) -> {
                if (tagListener != null) {
                    tagListener.onClickTag(keywords);
                }
            });
            addView(tag);
        }
    }

    public void clearTags() {
        // Removes every child, including views added by other means.
        removeAllViews();
    }
}
