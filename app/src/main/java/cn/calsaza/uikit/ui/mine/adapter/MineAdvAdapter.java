/*
 * Shows a list of ads, each drawn by an AdvCard with a fixed corner radius inside a plain
 * FrameLayout cell, and passes a tapped ad with its position to one listener. setData replaces the
 * list with a full rebind, while addItems appends and announces only the inserted range. Cells
 * have no layout of their own: every bind builds a new card and swaps its view into the container.
 */
package cn.calsaza.uikit.ui.mine.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.customhome.AdvCard;
import callback.OnItemClickListener;
import cn.calsaza.nativeui.server.resp.MineAdvCardResp;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告卡片多列时的广告图列表：每项是一个 {@link AdvCard}（圆角广告图）。点击时把位置与广告交给监听器。
 */
public class MineAdvAdapter extends RecyclerView.Adapter<MineAdvAdapter.AdvHolder> {

    private final Context context;
    /**
     * 广告图圆角（dp）
     */
    private final float cornerRadius;
    /**
     * Copy of the ads given to setData and addItems, in display order.
     */
    private final List<MineAdvCardResp.AdvResp> items = new ArrayList<>();
    /**
     * Both setter methods write this one field, so whichever is called last wins.
     */
    private OnItemClickListener<MineAdvCardResp.AdvResp> listener;

    public MineAdvAdapter(Context context, float cornerRadius) {
        this.context = context;
        this.cornerRadius = cornerRadius;
    }

    /**
     * 用 list 替换全部广告
     */
    public void setData(List<MineAdvCardResp.AdvResp> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * 在末尾追加广告
     */
    public void addItems(List<MineAdvCardResp.AdvResp> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // Example: with 4 ads and 3 appended, start is 4 and rows 4 to 6 are announced as
        // inserted. Null or empty input returns before any notify.
        int start = items.size();
        items.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public void setOnAdvClickListener(OnItemClickListener<MineAdvCardResp.AdvResp> listener) {
        this.listener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener<MineAdvCardResp.AdvResp> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public AdvHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Container built in code, full width and wrapping its content; the card's view is added
        // on bind.
        FrameLayout container = new FrameLayout(context);
        container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new AdvHolder(container);
    }

    @Override
    public void onBindViewHolder(@NonNull AdvHolder holder, int position) {
        MineAdvCardResp.AdvResp adv = items.get(position);
        // A new card per bind, so its listener captures this ad and this holder.
        AdvCard card = new AdvCard(context, adv, cornerRadius);
        card.setListener(linkInfo -> {
            if (listener != null) {
                // The position is read when tapped, not at bind; the card's link info is not
                // passed on, and the action is always 0.
                listener.onItemClick(holder.getAdapterPosition(), 0, adv);
            }
        });
        // Clearing first keeps a reused container from holding the previous card's view beside the
        // new one.
        holder.container.removeAllViews();
        holder.container.addView(card.createView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class AdvHolder extends RecyclerView.ViewHolder {
        final FrameLayout container;

        AdvHolder(FrameLayout container) {
            super(container);
            this.container = container;
        }
    }
}
