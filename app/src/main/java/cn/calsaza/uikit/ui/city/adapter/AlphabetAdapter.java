/*
 * Shows a list of index letters and tells a listener which letter was tapped and at what position;
 * setLetters replaces the whole list and redraws it.
 */
package cn.calsaza.uikit.ui.city.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import res.IdRes;
import res.LayoutRes2;

import app.common.DensityUtil;

public class AlphabetAdapter extends RecyclerView.Adapter<AlphabetAdapter.AlphabetViewHolder> {

    private final Context context;
    private final List<String> letters = new ArrayList<>();

    private OnLetterClickListener letterClickListener;

    public AlphabetAdapter(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLetters(List<String> letters) {
        this.letters.clear();
        // The letters are copied, so later changes to the caller's list do not reach the adapter.
        this.letters.addAll(letters);
        notifyDataSetChanged();
    }

    public void setOnLetterClickListener(OnLetterClickListener listener) {
        letterClickListener = listener;
    }

    private void onLetterClick(int position, String letter, View itemView) {
        if (letterClickListener != null) {
            // The listener is optional; without one a tap does nothing.
            letterClickListener.onLetterSelected(position, letter);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull AlphabetViewHolder holder, int position) {
        // The first row gets 20 dp of top padding and the last row 20 dp of bottom padding, other
        // sides keeping their current values; with a single letter only the top padding is set
        // because the first branch wins.
        if (position == 0) {
            holder.textView.setPaddingRelative(holder.textView.getPaddingStart(), DensityUtil.dp2px(context, 20),
                    holder.textView.getPaddingEnd(), holder.textView.getPaddingBottom());
        } else if (position == letters.size() - 1) {
            holder.textView.setPaddingRelative(holder.textView.getPaddingStart(), holder.textView.getPaddingTop(),
                    holder.textView.getPaddingEnd(), DensityUtil.dp2px(context, 20));
        }
        
        final String letter = letters.get(position);
        holder.textView.setText(letter);
        // The position passed on is the index into letters, e.g. 0 for the first entry.
        holder.itemView.setOnClickListener(itemView -> onLetterClick(position, letter, itemView));
    }

    @NonNull
    @Override
    public AlphabetViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(context).inflate(LayoutRes2.listitem_alpha_index_m2, parent, false);
        return new AlphabetViewHolder(contentView);
    }

    @Override
    public int getItemCount() {
        return letters.size();
    }

    static class AlphabetViewHolder extends RecyclerView.ViewHolder {

        private final View itemView;
        private final TextView textView;

        AlphabetViewHolder(View contentView) {
            super(contentView);
            itemView = contentView;
            textView = itemView.findViewById(IdRes.alphabetText);
        }

    }

    /**
     * index is the letter's position in the adapter and letter its text.
     */
    public interface OnLetterClickListener {
        /**
         * 选择字母
         *
         * @param index  -- 索引
         * @param letter -- 字母
         */
        void onLetterSelected(int index, String letter);
    }

}
