/*
 * Holds the empty-list row and finds its text view once at construction, so binding can set the
 * message without searching again.
 */
package cn.calsaza.uikit.base.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import res.R;

/**
 * 列表的“暂无数据”行。提示文字在 {@link #noDataTextView} 中：布局本身是 TextView 时就是它，
 * 否则是布局中 id 为 tv_no_data 的 TextView（可能为 null）。
 */
public class NoDataHolder extends RecyclerView.ViewHolder {

    public final TextView noDataTextView;

    public NoDataHolder(@NonNull View itemView) {
        super(itemView);
        // Null when the layout is not a TextView and has no tv_no_data child; bindStateHolder
        // checks for this.
        noDataTextView = itemView instanceof TextView ? (TextView) itemView : itemView.findViewById(R.id.tv_no_data);
    }
}
