/*
 * Draws a strip of tab titles and keeps one of them selected in the adapter's own field. A tap
 * moves the selection, rebinds only the old row and the new row, and reports the new position to
 * the listener. setTabTitles replaces the titles but leaves the selected index as it is, so the
 * selection keeps pointing at the same position in the new list.
 */
package cn.calsaza.uikit.ui.home.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

import callback.OnItemClickListener;
import res.R;

/**
 * The group-buy tabs of the home template E: the selected tab is bold with a bar under it. A tap
 * selects the tab and hands its position, its group-buy type (position + 1) and its title to the
 * listener.
 */
public class HomeETuanTabAdapter extends RecyclerView.Adapter<HomeETuanTabAdapter.TabHolder> {

    private final Context context;
    private final List<String> titles = new ArrayList<>();
    /**
     * The position of the selected tab. It is 0 when the adapter is created and is changed only by
     * taps.
     */
    private int selected = 0;
    private OnItemClickListener<String> listener;

    public HomeETuanTabAdapter(Context context) {
        this.context = context;
    }

    public void setTabTitles(List<String> list) {
        titles.clear();
        if (list != null) titles.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnTabClickListener(OnItemClickListener<String> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public TabHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TabHolder(LayoutInflater.from(context).inflate(R.layout.item_home_e_tuan_tab, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TabHolder holder, int position) {
        // Typeface, colour and indicator are set for both states because a recycled row carries
        // the look of the tab it showed before.
        boolean isSelected = position == selected;
        holder.title.setText(titles.get(position));
        holder.title.setTypeface(isSelected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        holder.title.setTextColor(isSelected ? 0xFF333333 : 0xFF999999);
        // INVISIBLE rather than GONE keeps the bar's space, so the row's height does not change
        // when the selection moves.
        holder.indicator.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(v -> {
            if (CommonUtil.isFastClick(holder.itemView)) return;
            int old = selected;
            // Reads the holder's current position instead of the position captured at bind time,
            // so the index stays correct after rows shift.
            selected = holder.getAdapterPosition();
            // Both rows are rebound: the old one loses its bold text and bar, and the new one
            // gains them. Tapping the tab that is already selected rebinds it and still calls the
            // listener.
            notifyItemChanged(old);
            notifyItemChanged(selected);
            // The type is the position plus one, so the first tab reports type 1.
            if (listener != null) listener.onItemClick(selected, selected + 1, titles.get(selected));
        });
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    static class TabHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final View indicator;

        TabHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_tuan_tab_title);
            indicator = itemView.findViewById(R.id.v_tuan_tab_indicator);
        }
    }
}
