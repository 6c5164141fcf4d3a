/*
 * Drives a row of selectable subcategory tabs, one selected at a time. The selected tab is bold
 * with the selected colors, and the rest use the default colors. The constructor resolves both
 * color sets once from the tab response. A tap goes through selectPosition, which records the old
 * and new index and asks RecyclerView to rebind just those two rows with a Bundle payload. The
 * payload branch of onBindViewHolder only restyles, and the click listener runs after the
 * selection has changed.
 */
package cn.calsaza.uikit.ui.customHome.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.common.DrawableUtils;
import callback.OnItemClickListener;

import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.CustomHomePageTabResp;
import cn.calsaza.nativeui.server.resp.CustomHomeTabInfoResp;
import cn.calsaza.uikit.databinding.RecyclerItemCustomHomeTabLowerCategoryBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * 子分类
 */
public class CHomePageChildTabAdapter extends RecyclerView.Adapter<CHomePageChildTabAdapter.ChildTabHolder> {
    private final List<CustomHomeTabInfoResp.ChildListResp> items = new ArrayList<>();
    private final Context context;

    /**
     * Title colors stay as strings and are parsed at bind time, while each background color is
     * combined with its alpha once here. With no data the alpha passed is 1.
     */
    private final String defaultTitleColor;
    private final int defaultBgColor;
    private final String selectedTitleColor;
    private final int selectedBgColor;

    /**
     * Set and read by callers through setTabPosition and getTabPosition; binding never uses it.
     */
    private int tabPosition;
    /**
     * Starts at 0, so the first item shows as selected before any tap. A previousIndex of -1 means
     * nothing was selected before.
     */
    private int selectedIndex;
    private int previousIndex;
    private OnItemClickListener<CustomHomeTabInfoResp.ChildListResp> itemClickListener;

    public CHomePageChildTabAdapter(Context context, CustomHomePageTabResp data) {
        this.context = context;
        // 默认状态颜色
        this.defaultTitleColor = data == null ? null : data.getDefaultSubTitleColor();
        this.defaultBgColor = DrawableUtils.getAlphaColor(
                data == null ? 1f : data.getDefaultSubBgAlpha(),
                data == null ? null : data.getDefaultSubBgColor()
        );
        // 选中状态颜色
        this.selectedTitleColor = data == null ? null : data.getSelectedSubTitleColor();
        this.selectedBgColor = DrawableUtils.getAlphaColor(
                data == null ? 1f : data.getSelectedSubBgAlpha(),
                data == null ? null : data.getSelectedSubBgColor()
        );
        // 选中状态
        this.selectedIndex = 0;
        this.previousIndex = -1;
    }

    public int getTabPosition() {
        return tabPosition;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ChildTabHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChildTabHolder(RecyclerItemCustomHomeTabLowerCategoryBinding.inflate(
                LayoutInflater.from(context), parent, false
        ));
    }

    @Override
    public void onBindViewHolder(@NonNull ChildTabHolder holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        // Without payloads this becomes a normal full bind.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
            return;
        }
        // Only the first payload Bundle is read. Its key marks a selection refresh, and the state
        // is recomputed from selectedIndex rather than from the stored int.
        for (String key : ((Bundle) payloads.get(0)).keySet()) {
            switch (key) {
                case "refreshSelectStatus":
                    boolean isSelected = selectedIndex == position;
                    holder.bindState(context, isSelected, defaultTitleColor, selectedTitleColor, defaultBgColor, selectedBgColor);
                    break;
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ChildTabHolder holder, int position) {
        CustomHomeTabInfoResp.ChildListResp item = items.get(position);
        if (item == null) {
            return;
        }
        // 分类名称
        holder.binding.tabTitle.setText(item.getTitle());
        // 状态
        boolean isSelected = selectedIndex == position;
        holder.bindState(context, isSelected, defaultTitleColor, selectedTitleColor, defaultBgColor, selectedBgColor);
        // 处理点击事件
        holder.binding.tabTitle.setOnClickListener(view -> onItemClick(holder, position, item, view));
    }

    private void onItemClick(ChildTabHolder holder, int position, CustomHomeTabInfoResp.ChildListResp item, View view) {
        // When CommonUtil.isFastClick reports true the tap is ignored. Otherwise the selection is
        // updated before the listener runs, so a listener reading the adapter sees the new state.
        if (CommonUtil.isFastClick(holder.binding.tabTitle)) {
            return;
        }
        selectPosition(position);
        if (null != itemClickListener) {
            itemClickListener.onItemClick(position, 0, item);
        }
    }

    public void setItems(List<CustomHomeTabInfoResp.ChildListResp> items) {
        // Old rows are cleared and announced before appending, so an empty or null new list leaves
        // the adapter empty.
        if (!this.items.isEmpty()) {
            this.items.clear();
            notifyDataSetChanged();
        }
        this.appendItems(items);
    }

    public void appendItems(List<CustomHomeTabInfoResp.ChildListResp> items) {
        if (null == items || items.isEmpty()) {
            return;
        }
        // The first fill uses a full refresh. Later batches insert at the old end, so 3 existing
        // items plus 2 new ones notifies positions 3 and 4.
        if (this.items.isEmpty()) {
            this.items.addAll(items);
            notifyDataSetChanged();
        } else {
            this.items.addAll(items);
            notifyItemRangeInserted(this.items.size() - items.size(), items.size());
        }
    }

    /**
     * Ignores negative positions and re-taps of the current item. Example: with 0 selected, a tap
     * on 3 sets previousIndex to 0 and selectedIndex to 3, then rows 0 and 3 get a payload rebind
     * that swaps their styles.
     */
    public void selectPosition(int position) {
        if (position < 0 || position == selectedIndex) {
            return;
        }
        previousIndex = selectedIndex;
        selectedIndex = position;
        // The old row is notified only while its index is still inside the list, for example after
        // setItems has shrunk it.
        if (previousIndex >= 0 && previousIndex < items.size()) {
            Bundle refreshPreviousSelectBundle = new Bundle();
            refreshPreviousSelectBundle.putInt("refreshSelectStatus", previousIndex);
            notifyItemChanged(previousIndex, refreshPreviousSelectBundle);
        }
        Bundle refreshCurrentSelectBundle = new Bundle();
        refreshCurrentSelectBundle.putInt("refreshSelectStatus", position);
        notifyItemChanged(position, refreshCurrentSelectBundle);
    }

    //--------------------------------------------------
    // 设置事件回调
    //--------------------------------------------------

    public void setItemClickListener(OnItemClickListener<CustomHomeTabInfoResp.ChildListResp> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setTabPosition(int tabPosition) {
        this.tabPosition = tabPosition;
    }

    //--------------------------------------------------
    // 默认的 Item 布局展示
    //--------------------------------------------------

    static class ChildTabHolder extends RecyclerView.ViewHolder {
        private final RecyclerItemCustomHomeTabLowerCategoryBinding binding;

        public ChildTabHolder(@NonNull RecyclerItemCustomHomeTabLowerCategoryBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * Text color changes only when a color string is given, so a missing color keeps whatever
         * the view already had. The background is always replaced with a rounded fill of that
         * state's color, with 12 passed as the corner value.
         */
        public void bindState(Context context, boolean isSelected, String defaultTitleColor, String selectedTitleColor, int defaultBgColor, int selectedBgColor) {
            if (isSelected) {
                binding.tabTitle.setTypeface(Typeface.DEFAULT_BOLD);
                if (!TextUtils.isEmpty(selectedTitleColor)) {
                    binding.tabTitle.setTextColor(Color.parseColor(selectedTitleColor));
                }
                binding.tabTitle.setBackground(DrawableUtils.createGradientDrawable(
                        context, selectedBgColor, 0, Color.TRANSPARENT, 12
                ));
            } else {
                binding.tabTitle.setTypeface(Typeface.DEFAULT);
                if (!TextUtils.isEmpty(defaultTitleColor)) {
                    binding.tabTitle.setTextColor(Color.parseColor(defaultTitleColor));
                }
                binding.tabTitle.setBackground(DrawableUtils.createGradientDrawable(
                        context, defaultBgColor, 0, Color.TRANSPARENT, 12
                ));
            }
        }
    }
}
