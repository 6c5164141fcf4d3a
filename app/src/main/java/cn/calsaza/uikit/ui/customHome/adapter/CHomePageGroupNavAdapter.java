/*
 * Shows one page of function buttons in a category nav card as icon-and-name cells. The icon size,
 * text colour and text size are read from the card once when each cell is created. The icon corner
 * radius and the content are set on bind. setData replaces the whole page, and clicks pass the
 * adapter position, type 0 and the function to the listener.
 */
package cn.calsaza.uikit.ui.customHome.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import callback.OnItemClickListener;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.CustomHomeNavCardResp;
import cn.calsaza.nativeui.server.resp.FuncResp;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类导航（sNav）一页的功能按钮：图标与名称，图标大小、圆角与文字样式来自导航卡片设置。
 * 点击时把位置与功能交给监听器（type 0）。
 */
public class CHomePageGroupNavAdapter extends RecyclerView.Adapter<CHomePageGroupNavAdapter.NavHolder> {

    private final Context context;
    private final CustomHomeNavCardResp cardResp;
    /**
     * Replaced as a whole by setData and never appended to.
     */
    private final List<FuncResp> items = new ArrayList<>();
    private OnItemClickListener<FuncResp> itemClickListener;

    public CHomePageGroupNavAdapter(Context context, CustomHomeNavCardResp cardResp) {
        this.context = context;
        this.cardResp = cardResp;
    }

    /**
     * A null list empties the page.
     */
    public void setData(List<FuncResp> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<FuncResp> listener) {
        this.itemClickListener = listener;
    }

    /**
     * 功能按钮的角标文字；功能没有角标，位置超出范围时也为空
     */
    public String getTagText(int position) {
        return "";
    }

    @NonNull
    @Override
    public NavHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A missing card passes 0, null and 0 to NavCell.create for size, colour and text size.
        return new NavHolder(NavCell.create(context,
                cardResp == null ? 0 : cardResp.getBtnSize(),
                cardResp == null ? null : cardResp.getTextColor(),
                cardResp == null ? 0 : cardResp.getTextSize()));
    }

    @Override
    public void onBindViewHolder(@NonNull NavHolder holder, int position) {
        FuncResp func = items.get(position);
        // A null entry is skipped, leaving the recycled cell's earlier content and click listener
        // in place.
        if (func == null) {
            return;
        }
        // Corners are rounded only when the card turns the radius on. For example, showBtnRadius
        // false with btnRadius 8 gives 0.
        float radius = cardResp != null && cardResp.isShowBtnRadius() ? cardResp.getBtnRadius() : 0;
        holder.cell.bind(context, func.getIconUrl(), radius, func.getName());
        holder.cell.root.setOnClickListener(v -> {
            if (CommonUtil.isFastClick(v)) {
                return;
            }
            if (itemClickListener != null) {
                // The position is read at click time and is -1 if the holder is detached. The
                // function is the one bound to this row.
                itemClickListener.onItemClick(holder.getAdapterPosition(), 0, func);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class NavHolder extends RecyclerView.ViewHolder {
        final NavCell cell;

        NavHolder(NavCell cell) {
            super(cell.root);
            this.cell = cell;
        }
    }
}
