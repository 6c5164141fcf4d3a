/*
 * Backs a RecyclerView list whose first row is a header title and whose other rows show the titles
 * of ImageAdResp items. Adapter positions are offset by one from the items list, so row n binds
 * items[n-1], and getItemCount adds one for the header. Every row uses the same layout, and
 * Home6ViewHolder switches between the header look and the item look. Tapping an item row passes
 * that item's link to clickListener after a fast-click check; the header row has no click handler.
 */
package cn.calsaza.uikit.ui.home.adapter.home6;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.ImageAdResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;

import java.util.ArrayList;
import java.util.List;

import res.IdRes;
import res.LayoutRes2;
import app.res.dimens.StringRes2;

import callback.OnItemClickListener;

/**
 * 首页6分类列表适配器
 */
public class Home6TypeAdapter extends RecyclerView.Adapter<Home6TypeAdapter.Home6ViewHolder> {
    /** 数据源 (列表首位显示标题, 不在此列表中) */
    private List<ImageAdResp> items = new ArrayList<>();
    /** 插入头部的标题文本 */
    private String headerTitle;
    private Context context;
    public OnItemClickListener<String> clickListener;

    public Home6TypeAdapter(Context context){
        this.context = context;
        // The header starts as a string resource and can later be replaced by setRecommendText.
        headerTitle = context.getString(StringRes2.s2);
    }

    private void onItemClick(Home6ViewHolder holder, int position, ImageAdResp item, View v) {
        // Repeated taps on the same row inside CommonUtil's fast-click window are dropped.
        if(CommonUtil.isFastClick(holder.rootView)) return;
        // The listener gets the header-inclusive position captured at bind time, so the first item
        // reports 1, plus a fixed 0 as the second argument.
        if(clickListener != null) clickListener.onItemClick(position, 0, item.getLink());
    }

    public void addItems(List<ImageAdResp> items){
        if (items == null || items.isEmpty()) return;
        // Starting from an empty list, a full refresh is posted instead of a range insert.
        if (this.items.isEmpty()) {
            this.items.addAll(items);
            notifyDataSetChanged();
        } else {
            this.items.addAll(items);
            // The start index is the item count before the append, plus one for the header. For
            // example, 4 existing items plus 2 new ones gives a start of 5 and a count of 2.
            notifyItemRangeInserted(this.items.size() - items.size() + 1, items.size());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull Home6ViewHolder holder, int position) {
        if(position == 0){
            holder.bindTitle(0, headerTitle);
            // A recycled holder may still carry an item's click listener, so the header row clears
            // it.
            holder.rootView.setOnClickListener(null);
        } else if(position >= 1){
            // Shift by one because row 0 is the header; for example, row 3 binds items[2].
            final ImageAdResp item = items.get(position - 1);
            if(item == null)return;
            holder.bindTitle(position, item.getTitle());
            holder.rootView.setOnClickListener(v -> {
                onItemClick(holder , position , item , v);
            });
        }
    }

    @NonNull
    @Override
    public Home6ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(LayoutRes2.A3, parent,false);
        return new Home6ViewHolder(view);
    }

    public void setItems(List<ImageAdResp> items){
        // Clearing and notifying first means addItems then sees an empty list and takes its
        // full-refresh branch; a null or empty argument leaves only the header.
        if(!this.items.isEmpty()){
            this.items.clear();
            notifyDataSetChanged();
        }
        addItems(items);
    }

    /**
     * 返回列表长度 (首位为标题)
     */
    @Override
    public int getItemCount() {
        // The count is always one more than the items, so the header shows even with no data.
        return items.size() + 1;
    }

    /**
     * 设置推荐文字
     */
    public void setRecommendText(@NonNull TextSiteConfigResp data) {
        // The new header text only reaches the screen through the full refresh, which rebinds
        // every row.
        headerTitle = data.getTextRecommend();
        notifyDataSetChanged();
    }

    public void setClickListener(OnItemClickListener<String> listener) {
        this.clickListener = listener;
    }

    /**
     * UI界面
     */
    static class Home6ViewHolder extends RecyclerView.ViewHolder {
        /**
         * 首项标题文本
         */
        private final TextView headerText;
        /**
         * 仅首项显示的视图
         */
        private final View headerDivider;
        /** item最外层的父布局 */
        private final View rootView;
        /** item文本 */
        private final TextView titleText;

        Home6ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.rootView =itemView;
            titleText = itemView.findViewById(IdRes.Xj);
            headerText = itemView.findViewById(IdRes.ak);
            headerDivider = itemView.findViewById(IdRes.Dl);

        }

        /**
         * 绑定标题文本 (position为0表示标题)
         */
        void bindTitle(int position, String title) {
            // Both texts stay in the layout, and alpha 0 hides the unused one without changing the
            // row's size; the divider is shown only on the header row.
            headerText.setAlpha(position == 0 ? 1f : 0f);
            titleText.setAlpha(position == 0 ? 0f : 1f);
            headerDivider.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            // Both views receive the same text, but only the one with alpha 1 is visible.
            headerText.setText(title);
            titleText.setText(title);
        }
    }
}
