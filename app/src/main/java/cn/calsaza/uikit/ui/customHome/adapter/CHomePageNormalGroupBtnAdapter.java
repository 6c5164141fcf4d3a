/*
 * Shows one page of a button group card as icon-and-text cells. Icon size and text style are taken
 * from the card when cells are created, and the corner radius is applied on bind. Besides the
 * usual replace-all setData and click listener, it lets callers read a button and its tag text by
 * position. Both lookups are bounds-checked, so callers can query tags without touching the list.
 * Clicks report the adapter position, type 0 and the button.
 */
package cn.calsaza.uikit.ui.customHome.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import callback.OnItemClickListener;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.CustomHomeNormalBtnNavCardResp;

import java.util.ArrayList;
import java.util.List;

/**
 * 按钮组（btns）一页的按钮：图标与文字，图标大小、圆角与文字样式来自卡片设置。
 * 点击时把位置与按钮交给监听器（type 0）。
 */
public class CHomePageNormalGroupBtnAdapter extends RecyclerView.Adapter<CHomePageNormalGroupBtnAdapter.BtnHolder> {

    private final Context context;
    private final CustomHomeNormalBtnNavCardResp cardResp;
    /**
     * Replaced as a whole by setData; getItem and getTagText read from it.
     */
    private final List<CustomHomeNormalBtnNavCardResp.NormalNavBtn> items = new ArrayList<>();
    private OnItemClickListener<CustomHomeNormalBtnNavCardResp.NormalNavBtn> itemClickListener;

    public CHomePageNormalGroupBtnAdapter(Context context, CustomHomeNormalBtnNavCardResp cardResp) {
        this.context = context;
        this.cardResp = cardResp;
    }

    public void setData(List<CustomHomeNormalBtnNavCardResp.NormalNavBtn> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<CustomHomeNormalBtnNavCardResp.NormalNavBtn> listener) {
        this.itemClickListener = listener;
    }

    /**
     * @return 该位置的按钮，位置超出范围时为 null
     */
    public CustomHomeNormalBtnNavCardResp.NormalNavBtn getItem(int position) {
        // Out-of-range positions, including -1 and the item count itself, return null instead of
        // throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /**
     * 按钮的角标文字：按钮开启角标时为角标文字，否则（以及位置超出范围时）为空
     */
    public String getTagText(int position) {
        CustomHomeNormalBtnNavCardResp.NormalNavBtn btn = getItem(position);
        // Returns the tag only when the button exists, has showTag on and a non-null tag. Every
        // other case gives an empty string, never null. For example, showTag on with a null tag
        // gives "".
        return btn != null && btn.isShowTag() && btn.getTagText() != null ? btn.getTagText() : "";
    }

    @NonNull
    @Override
    public BtnHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A missing card passes 0, null and 0 to NavCell.create for size, colour and text size.
        return new BtnHolder(NavCell.create(context,
                cardResp == null ? 0 : cardResp.getBtnSize(),
                cardResp == null ? null : cardResp.getTextColor(),
                cardResp == null ? 0 : cardResp.getTextSize()));
    }

    @Override
    public void onBindViewHolder(@NonNull BtnHolder holder, int position) {
        CustomHomeNormalBtnNavCardResp.NormalNavBtn btn = items.get(position);
        // A null button is skipped, so the recycled cell keeps its earlier content and listener.
        if (btn == null) {
            return;
        }
        // The radius is 0 unless the card turns rounded buttons on, and then it is the card's
        // btnRadius.
        float radius = cardResp != null && cardResp.isShowBtnRadius() ? cardResp.getBtnRadius() : 0;
        holder.cell.bind(context, btn.getIcon(), radius, btn.getText());
        holder.cell.root.setOnClickListener(v -> {
            if (CommonUtil.isFastClick(v)) {
                return;
            }
            if (itemClickListener != null) {
                // The position is read at click time and is -1 if the holder is detached. The
                // button is the one bound to this row.
                itemClickListener.onItemClick(holder.getAdapterPosition(), 0, btn);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class BtnHolder extends RecyclerView.ViewHolder {
        final NavCell cell;

        BtnHolder(NavCell cell) {
            super(cell.root);
            this.cell = cell;
        }
    }
}
