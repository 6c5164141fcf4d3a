/*
 * Shows a group of top buttons as icon-and-label cells. All rows use a horizontal layout when the
 * list holds three or fewer entries and a vertical layout otherwise. Icon size, text color and
 * text size come from the group config passed to the constructor and apply to every cell, while
 * icon and label come from each item. setItems and appendItems fill the list. Taps pass a
 * fast-click guard and then reach the listener, and getTagText lets callers read an item's tag
 * text by index without risking an out-of-range access.
 */
package cn.calsaza.uikit.ui.customHome.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.common.DensityUtil;
import app.common.ImageLoader;
import app.res.dimens.DrawableRes2;

import callback.OnItemClickListener;

import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.CustomHomeTopBtnGroupResp;
import cn.calsaza.uikit.databinding.RecyclerItemCustomHomeTopGroupIconHorizontalBinding;
import cn.calsaza.uikit.databinding.RecyclerItemCustomHomeTopGroupIconVerticalBinding;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * 顶部按钮组图标列表适配器
 */
public class CHomeTopGroupIconAdapter extends RecyclerView.Adapter<CHomeTopGroupIconAdapter.TopGroupIconViewHolder> {
    /**
     * Returned by getItemViewType and compared in onCreateViewHolder and onBindViewHolder to
     * decide which binding a holder carries.
     */
    private final int verticalViewType = 0;
    private final int horizontalViewType = 1;
    private final List<CustomHomeTopBtnGroupResp.BtnInfo> items = new ArrayList<>();
    private final Context context;
    private final int columnCount;
    /**
     * Group-wide style config shared by every cell; marked non-null in the constructor and read on
     * each bind.
     */
    private final CustomHomeTopBtnGroupResp groupResp;
    private OnItemClickListener<CustomHomeTopBtnGroupResp.BtnInfo> itemClickListener;

    public CHomeTopGroupIconAdapter(Context context, int columnCount, @NonNull CustomHomeTopBtnGroupResp groupResp) {
        this.context = context;
        this.columnCount = columnCount;
        this.groupResp = groupResp;
    }

    @NonNull
    @Override
    public TopGroupIconViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The holder is built with only the binding that matches the view type, so the other
        // binding field stays null.
        if (horizontalViewType == viewType) {
            return new TopGroupIconViewHolder(RecyclerItemCustomHomeTopGroupIconHorizontalBinding.inflate(LayoutInflater.from(context), parent, false));
        } else {
            return new TopGroupIconViewHolder(RecyclerItemCustomHomeTopGroupIconVerticalBinding.inflate(LayoutInflater.from(context), parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull TopGroupIconViewHolder holder, int position) {
        CustomHomeTopBtnGroupResp.BtnInfo item = this.items.get(position);

        if (item == null) {
            return;
        }

        // The view type picks the populated binding; reading the other one's views would hit the
        // null binding.
        int viewType = getItemViewType(position);
        ViewGroup contentContainer = horizontalViewType == viewType ? holder.horizontalBinding.container : holder.verticalBinding.container;
        ImageView icon = horizontalViewType == viewType ? holder.horizontalBinding.ivIcon : holder.verticalBinding.ivIcon;
        TextView text = horizontalViewType == viewType ? holder.horizontalBinding.text : holder.verticalBinding.text;

        // The configured height is used for both sides, so the icon is square. Example: 40 becomes
        // dp2px(40) for width and height. Values of 0 or less keep the layout's own size.
        if (groupResp.getIconHeight() > 0) {
            ViewGroup.LayoutParams iconParams = icon.getLayoutParams();
            iconParams.width = DensityUtil.dp2px(context, groupResp.getIconHeight());
            iconParams.height = DensityUtil.dp2px(context, groupResp.getIconHeight());
            icon.setLayoutParams(iconParams);
        }
        // Only null or empty is skipped; Color.parseColor throws IllegalArgumentException on a
        // string it cannot parse.
        if (!TextUtils.isEmpty(groupResp.getTextColor())) {
            text.setTextColor(Color.parseColor(groupResp.getTextColor()));
        }
        if (groupResp.getTextSize() > 0) {
            // The configured size is read as sp, so it follows the user's font scale.
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, groupResp.getTextSize());
        }

        // Loads the item icon with all corners rounded (radius argument 20) and the shared
        // placeholder.
        ImageLoader.loadRoundedIcon(context, item.getIcon(), 0, RoundedCornersTransformation.CornerType.ALL, 20, DrawableRes2.uikit_custom_home_placeholder, icon);
        // An empty label falls back to a fixed prefix plus the 1-based position. For example,
        // position 0 shows the prefix followed by "1".
        text.setText(TextUtils.isEmpty(item.getText()) ? "\u6309\u94ae" + (position + 1) : item.getText());

        contentContainer.setOnClickListener(v -> handleItemClick(contentContainer, position, item, v));
    }

    /**
     * 处理item点击事件
     *
     * @param contentContainer container
     * @param position         position in adapter
     * @param item             item object
     * @param v                current view
     */
    private void handleItemClick(ViewGroup contentContainer, int position, CustomHomeTopBtnGroupResp.BtnInfo item, View v) {
        // The guard is keyed on the cell's container, so rapid repeat taps on the same cell are
        // dropped.
        if (CommonUtil.isFastClick(contentContainer)) {
            return;
        }
        if (itemClickListener != null) {
            // This adapter always reports type code 0 along with the item.
            itemClickListener.onItemClick(position, 0, item);
        }
    }

    /**
     * 获取item数据
     *
     * @param index data index
     * @return {@link CustomHomeTopBtnGroupResp.BtnInfo}
     */
    public CustomHomeTopBtnGroupResp.BtnInfo getItem(int index) {
        // Unlike getTagText, there is no bounds check here; an invalid index throws
        // IndexOutOfBoundsException from the list.
        return items.get(index);
    }

    /**
     * 获取按钮tag文字
     *
     * @param index data index
     * @return tag text
     */
    public String getTagText(int index) {
        // Returns null for an empty list, an out-of-range index, a null item, or an item whose tag
        // is not set to show. Otherwise it returns the item's tag text, which may itself be null.
        if (items.isEmpty() || index < 0 || index >= items.size()) {
            return null;
        }
        CustomHomeTopBtnGroupResp.BtnInfo item = items.get(index);
        boolean isShowTag = item != null && item.isShowTag();

        return item == null || !isShowTag ? null : item.getTagText();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The choice depends on the total item count, so every row gets the same type. Example: 3
     * items gives horizontal and 4 gives vertical.
     */
    @Override
    public int getItemViewType(int position) {
        //配置数量小于等于3时，使用水平排列布局；反之，则使用垂直排列布局
        return items.size() <= 3 ? horizontalViewType : verticalViewType;
    }

    /**
     * 覆写列表数据
     *
     * @param topGroup group list
     */
    public void setItems(List<CustomHomeTopBtnGroupResp.BtnInfo> topGroup) {
        // Clearing and notifying first means a null or empty argument leaves the adapter empty.
        if (!items.isEmpty()) {
            items.clear();
            notifyDataSetChanged();
        }
        appendItems(topGroup);
    }

    /**
     * 追加数据
     *
     * @param topGroup group list
     */
    public void appendItems(List<CustomHomeTopBtnGroupResp.BtnInfo> topGroup) {
        // Null or empty input is ignored without any notification.
        if (topGroup == null || topGroup.isEmpty()) {
            return;
        }
        // The first fill refreshes everything; later appends announce only the inserted range that
        // starts at the old size.
        if (items.isEmpty()) {
            items.addAll(topGroup);
            notifyDataSetChanged();
        } else {
            items.addAll(topGroup);
            notifyItemRangeInserted(items.size() - topGroup.size(), topGroup.size());
        }
    }

    /**
     * set item click listener
     *
     * @param itemClickListener {@link OnItemClickListener}
     */
    public void setOnItemClickListener(OnItemClickListener<CustomHomeTopBtnGroupResp.BtnInfo> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * One constructor per layout, so each holder has exactly one non-null binding, matching its
     * view type.
     */
    static class TopGroupIconViewHolder extends RecyclerView.ViewHolder {
        private RecyclerItemCustomHomeTopGroupIconHorizontalBinding horizontalBinding;
        private RecyclerItemCustomHomeTopGroupIconVerticalBinding verticalBinding;

        public TopGroupIconViewHolder(@NonNull RecyclerItemCustomHomeTopGroupIconVerticalBinding binding) {
            super(binding.getRoot());

            this.verticalBinding = binding;
        }

        public TopGroupIconViewHolder(@NonNull RecyclerItemCustomHomeTopGroupIconHorizontalBinding binding) {
            super(binding.getRoot());

            this.horizontalBinding = binding;
        }
    }
}
