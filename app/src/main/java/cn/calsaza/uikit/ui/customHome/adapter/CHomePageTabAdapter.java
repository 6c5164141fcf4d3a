/*
 * Shows the first-level tabs of a list tab component and tracks which one is selected.
 * selectedIndex is the only mutable state: onBindViewHolder styles a tab as selected when its
 * position equals it. A click moves the index, redraws the old and new rows, then tells the
 * listener. Tab width is set when row views are created, so evenColumnSplit and columnWidth hold
 * for the adapter's life.
 */
package cn.calsaza.uikit.ui.customHome.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.common.DensityUtil;
import callback.OnItemClickListener;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.CustomHomePageTabResp;
import cn.calsaza.nativeui.server.resp.CustomHomeTabInfoResp;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表页签组件的一级页签：选中的页签加粗放大。evenColumnSplit 或 columnWidth 大于 0 时每个页签宽度为
 * columnWidth，否则按文字宽度排列。点击页签时先选中它，再把位置与页签交给监听器（type 0）。
 */
public class CHomePageTabAdapter extends RecyclerView.Adapter<CHomePageTabAdapter.TabHolder> {

    /**
     * The colour of the selected tab; unselected tabs use COLOR_NORMAL.
     */
    private static final int COLOR_SELECTED = 0xFF333333;
    private static final int COLOR_NORMAL = 0xFF666666;

    private final Context context;
    private final CustomHomePageTabResp tabResp;
    private final boolean evenColumnSplit;
    private final float columnWidth;
    private final List<CustomHomeTabInfoResp> items = new ArrayList<>();
    /**
     * Starts at defaultSelected, clamped to 0 or more. It is not checked against the item count,
     * so an index past the end leaves every tab unselected until a click.
     */
    private int selectedIndex;
    private OnItemClickListener<CustomHomeTabInfoResp> tabClickListener;

    public CHomePageTabAdapter(Context context, CustomHomePageTabResp tabResp, int defaultSelected,
                               boolean evenColumnSplit, float columnWidth) {
        this.context = context;
        this.tabResp = tabResp;
        // A negative default such as -1 becomes 0, so the first tab starts selected.
        this.selectedIndex = Math.max(0, defaultSelected);
        this.evenColumnSplit = evenColumnSplit;
        this.columnWidth = columnWidth;
    }

    /**
     * Replacing the tabs does not reset selectedIndex, so the same position stays selected in the
     * new list.
     */
    public void setItems(List<CustomHomeTabInfoResp> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setOnTabClickListener(OnItemClickListener<CustomHomeTabInfoResp> listener) {
        this.tabClickListener = listener;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @NonNull
    @Override
    public TabHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setSingleLine(true);
        title.setEllipsize(TextUtils.TruncateAt.END);
        int padding = DensityUtil.dp2px(context, 6);
        title.setPadding(padding, padding, padding, padding);
        // Any fixed width is columnWidth cut to whole pixels, so 120.6 becomes 120. With both
        // options off, each tab wraps its text.
        int width = evenColumnSplit || columnWidth > 0 ? (int) columnWidth : ViewGroup.LayoutParams.WRAP_CONTENT;
        title.setLayoutParams(new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new TabHolder(title);
    }

    @Override
    public void onBindViewHolder(@NonNull TabHolder holder, int position) {
        CustomHomeTabInfoResp tab = items.get(position);
        // A null tab is skipped, so the recycled view keeps its earlier text, style and listener.
        if (tab == null) {
            return;
        }
        // The selected tab is drawn bold at 16sp in COLOR_SELECTED, and the others are drawn
        // regular at 14sp in COLOR_NORMAL.
        boolean selected = position == selectedIndex;
        holder.title.setText(tab.getTitle());
        holder.title.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? 16 : 14);
        holder.title.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
        holder.title.setOnClickListener(v -> {
            if (CommonUtil.isFastClick(v)) {
                return;
            }
            int clicked = holder.getAdapterPosition();
            // A click while the holder is detached gives -1. It is ignored so selectedIndex never
            // goes negative.
            if (clicked < 0) {
                return;
            }
            int previous = selectedIndex;
            selectedIndex = clicked;
            // Both rows are redrawn so the old tab loses the selected style and the new one gains
            // it. Clicking the already selected tab redraws that row twice, and the listener still
            // fires.
            notifyItemChanged(previous);
            notifyItemChanged(clicked);
            if (tabClickListener != null) {
                // The listener receives the freshly read position and the tab object captured when
                // this row was bound.
                tabClickListener.onItemClick(clicked, 0, tab);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class TabHolder extends RecyclerView.ViewHolder {
        final TextView title;

        TabHolder(TextView title) {
            super(title);
            this.title = title;
        }
    }
}
