/*
 * Binds a card's plain navigation buttons into fixed-width icon-and-name rows in a RecyclerView,
 * using the slide group nav row layout. Icon size, radius and text styling are read once from the
 * card response and applied on every bind. getItem and getTagText give range-checked access to
 * entries. appendItems, replaceItems and a click path guarded against fast repeat taps manage the
 * list and user input.
 */
package cn.calsaza.uikit.ui.customHome.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.CustomHomeNormalBtnNavCardResp;
import cn.calsaza.uikit.databinding.RecyclerItemCustomHomeSlideGroupNavBinding;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import app.res.dimens.DrawableRes2;

import callback.OnItemClickListener;

import app.common.DensityUtil;
import app.common.ImageLoader;

public class CHomeSlideNormalGroupBtnAdapter extends RecyclerView.Adapter<CHomeSlideNormalGroupBtnAdapter.NormalGroupBtnViewHolder> {

    private final List<CustomHomeNormalBtnNavCardResp.NormalNavBtn> items = new ArrayList<>();
    private final Context context;
    private OnItemClickListener<CustomHomeNormalBtnNavCardResp.NormalNavBtn> onItemClickListener;
    private final float btnSize;
    private final float btnRadius;
    private final int itemWidth;
    private final String textColor;
    private final float textSize;
    private final boolean showBtnRadius;

    /**
     * A null response leaves icon size, radius and text size at 0 and the text color null, so
     * icons get 0px sides and names keep the layout's styling. itemWidth is in pixels and is set
     * on every row.
     */
    public CHomeSlideNormalGroupBtnAdapter(Context context,
                                           int itemWidth,
                                           CustomHomeNormalBtnNavCardResp resp) {
        this.context = context;
        this.itemWidth = itemWidth;
        this.btnSize = resp == null ? 0 : resp.getBtnSize();
        this.btnRadius = resp == null ? 0 : resp.getBtnRadius();
        this.textColor = resp == null ? null : resp.getTextColor();
        this.textSize = resp == null ? 0 : resp.getTextSize();
        this.showBtnRadius = resp != null && resp.isShowBtnRadius();
    }

    /**
     * Drops taps that CommonUtil.isFastClick flags on the root view, then passes the bound
     * position and button with 0 as the second argument; with no listener set nothing happens.
     */
    private void dispatchItemClick(NormalGroupBtnViewHolder holder, int position, CustomHomeNormalBtnNavCardResp.NormalNavBtn normalNavBtn, View view) {
        if (CommonUtil.isFastClick(holder.binding.getRoot())) {
            return;
        }
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(position, 0, normalNavBtn);
        }
    }

    /**
     * Returns null for an index outside 0 to size - 1, which includes every index on an empty
     * list; a null entry stored at a valid index also comes back as null.
     */
    public CustomHomeNormalBtnNavCardResp.NormalNavBtn getItem(int position) {
        if (items.isEmpty() || position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    /**
     * Returns null when the index is out of range, the entry is null or its tag is switched off;
     * otherwise it returns the entry's tag text.
     */
    public String getTagText(int position) {
        if (items.isEmpty() || position < 0 || position >= items.size()) {
            return null;
        }
        CustomHomeNormalBtnNavCardResp.NormalNavBtn item = items.get(position);
        boolean isShowTag = item != null && item.isShowTag();
        return item != null && isShowTag ? item.getTagText() : null;
    }

    public void appendItems(List<CustomHomeNormalBtnNavCardResp.NormalNavBtn> appendData) {
        if (appendData == null || appendData.isEmpty()) {
            return;
        }
        // The first fill triggers a full refresh; later appends report only the new range.
        // Example: 3 items plus 2 gives size 5, so the insertion is reported at 3 with count 2.
        if (items.isEmpty()) {
            items.addAll(appendData);
            notifyDataSetChanged();
        } else {
            items.addAll(appendData);
            notifyItemRangeInserted(this.items.size() - appendData.size(), appendData.size());
        }
    }

    @NonNull
    @Override
    public NormalGroupBtnViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NormalGroupBtnViewHolder(RecyclerItemCustomHomeSlideGroupNavBinding.inflate(LayoutInflater.from(context), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull NormalGroupBtnViewHolder holder, int position) {
        CustomHomeNormalBtnNavCardResp.NormalNavBtn item = items.get(position);
        // A null entry returns early, leaving a recycled holder showing its previous button.
        if (item == null) {
            return;
        }

        ViewGroup.LayoutParams params = holder.binding.layoutItem.getLayoutParams();
        params.width = itemWidth;
        holder.binding.layoutItem.setLayoutParams(params);

        ViewGroup.LayoutParams params2 = holder.binding.ivIcon.getLayoutParams();
        // btnSize is in dp and is used for both sides, keeping the icon square.
        params2.height = DensityUtil.dpToPx(context, btnSize);
        params2.width = DensityUtil.dpToPx(context, btnSize);
        holder.binding.ivIcon.setLayoutParams(params2);

        // The radius is applied only when the card enables rounded buttons; otherwise 0 is passed.
        ImageLoader.loadImage(
                context,
                item.getIcon(),
                showBtnRadius ? btnRadius : 0,
                RoundedCornersTransformation.CornerType.ALL, 20, DrawableRes2.placeholder, holder.binding.ivIcon);
        if (!TextUtils.isEmpty(textColor)) {
            holder.binding.tvName.setTextColor(Color.parseColor(textColor));
        }
        // Only a positive size overrides the layout's text size, and it is read as sp.
        if (textSize > 0) {
            holder.binding.tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
        // An empty label shows a placeholder ending in the 1-based position, so position 2 shows
        // suffix 3.
        holder.binding.tvName.setText(TextUtils.isEmpty(item.getText()) ? "按钮" + (position + 1) : item.getText());
        // The lambda keeps the position and button from bind time and hands them to
        // dispatchItemClick.
        holder.binding.getRoot().setOnClickListener(v -> dispatchItemClick(holder, position, item, v));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Clears the list with a full refresh when it is non-empty, then appends; null or empty input
     * leaves the adapter empty.
     */
    public void replaceItems(List<CustomHomeNormalBtnNavCardResp.NormalNavBtn> appendData) {
        if (!this.items.isEmpty()) {
            this.items.clear();
            notifyDataSetChanged();
        }
        appendItems(appendData);
    }

    public void setOnItemClickListener(OnItemClickListener<CustomHomeNormalBtnNavCardResp.NormalNavBtn> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Wraps the row binding inflated from the slide group nav item layout.
     */
    static class NormalGroupBtnViewHolder extends RecyclerView.ViewHolder {

        private final RecyclerItemCustomHomeSlideGroupNavBinding binding;

        public NormalGroupBtnViewHolder(@NonNull RecyclerItemCustomHomeSlideGroupNavBinding itemView) {
            super(itemView.getRoot());
            this.binding = itemView;
        }
    }
}
