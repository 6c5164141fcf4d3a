/*
 * Rotates the search-box keywords every three seconds, with one child view per keyword, and maps
 * the displayed child back to its keyword by index. setData rebuilds both the keyword list and the
 * children, and rotation begins through startFlip rather than on its own.
 */
package cn.calsaza.uikit.ui.customHome.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewFlipper;

import cn.calsaza.nativeui.server.resp.CustomHomeTitleBarSearchKeywordResp;
import cn.calsaza.uikit.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索框中轮流显示的搜索词：每个搜索词一个视图，当前显示的视图对应的搜索词由
 * {@link #getCurrentSearchKeyword()} 给出。
 */
public class CHomeHotSearchFlipper extends ViewFlipper {

    private static final int FLIP_INTERVAL = 3000;

    /**
     * 与子视图一一对应的搜索词（列表中的 null 项没有视图，不在这里）
     */
    private final List<CustomHomeTitleBarSearchKeywordResp> keywords = new ArrayList<>();
    private BaseActivity activity;

    public CHomeHotSearchFlipper(Context context) {
        this(context, null);
    }

    public CHomeHotSearchFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(FLIP_INTERVAL);
        // Auto start is off, so rotation waits for startFlip after setData has supplied the views.
        setAutoStart(false);
    }

    /**
     * @param keywordList 搜索词列表（null 项跳过）
     * @param views       搜索词的视图，按 keywordList 中非 null 项的顺序
     */
    public void setData(BaseActivity activity, List<CustomHomeTitleBarSearchKeywordResp> keywordList, List<View> views) {
        this.activity = activity;
        // Rotation is stopped before the children are replaced. Callers must pass views in the
        // same order as the non-null keywords, or the index lookup pairs a view with the wrong
        // keyword.
        stopFlipping();
        removeAllViews();
        keywords.clear();
        if (keywordList != null) {
            for (CustomHomeTitleBarSearchKeywordResp keyword : keywordList) {
                if (keyword != null) {
                    keywords.add(keyword);
                }
            }
        }
        if (views != null) {
            for (View view : views) {
                if (view != null) {
                    addView(view);
                }
            }
        }
    }

    /**
     * @return 当前显示的搜索词，没有时为 null
     */
    public CustomHomeTitleBarSearchKeywordResp getCurrentSearchKeyword() {
        int index = getDisplayedChild();
        // When there are more views than keywords, the extra indexes give null instead of
        // throwing.
        return index >= 0 && index < keywords.size() ? keywords.get(index) : null;
    }

    /**
     * 有两个以上搜索词时开始轮流显示
     */
    public void startFlip() {
        if (getChildCount() > 1) {
            startFlipping();
        }
    }

    public void stopFlip() {
        stopFlipping();
    }
}
