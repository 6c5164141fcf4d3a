/*
 * Wraps the loading row's view. There is nothing to bind, so the adapter only needs its type.
 */
package cn.calsaza.uikit.base.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表的“加载中”行：只显示加载布局，没有数据要绑定。
 */
public class LoadingHolder extends RecyclerView.ViewHolder {

    public LoadingHolder(@NonNull View itemView) {
        super(itemView);
    }
}
