/*
 * Shows FuncResp entries in a RecyclerView as an icon loaded through ImageLoader plus the entry
 * name, using layout H4. Entries that are null or not flagged to show still take up a row, but
 * that row is left blank, with no icon, text or click handler. Data arrives through setItems,
 * which clears and then appends, or through addItems, which appends with either a full refresh or
 * a range insert. Tapping a filled row passes its entry to clickListener after a fast-click check.
 */
package cn.calsaza.uikit.ui.home.adapter.navPublish;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.FuncResp;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import app.res.dimens.DrawableRes2;
import res.IdRes;
import res.LayoutRes2;

import callback.OnItemClickListener;

import app.common.ImageLoader;

/**
 * 模块发布导航适配器
 */
public class PublishModuleNavAdapter extends RecyclerView.Adapter<PublishModuleNavAdapter.ModuleNavViewHolder> {

    /** 数据源 */
    private List<FuncResp> items = new ArrayList<>();
    private Context context;
    public OnItemClickListener<FuncResp> clickListener;

    public PublishModuleNavAdapter(Context context){
        this.context = context;
    }

    public void addItems(List<FuncResp> items){
        if(items == null || items.isEmpty())return;
        // Starting from an empty list, a full refresh is posted. Otherwise the appended range is
        // inserted; for example, 5 old entries plus 3 new ones insert at index 5 with a count of
        // 3.
        if(this.items.isEmpty()){
            this.items.addAll(items);
            notifyDataSetChanged();
        }else{
            this.items.addAll(items);
            notifyItemRangeInserted(this.items.size() - items.size() , items.size());
        }
    }
    @Override
    public void onBindViewHolder(@NonNull ModuleNavViewHolder holder, int position) {
        final FuncResp item = items.get(position);
        // Items that are null or not marked as shown are skipped. The recycled holder has its
        // previous icon, text and click listener cleared.
        if( item != null && item.isShowFunc()){
            // Passes 28 and 28 where PublishConfigNavAdapter passes 50 and 50; the other arguments
            // are the same.
            ImageLoader.load(context , item.getIconUrl() , 28 , 28, 0f , RoundedCornersTransformation.CornerType.ALL,20 , DrawableRes2.w2 , holder.iconView);
            holder.nameText.setText(item.getName());
            // The lambda keeps the position and entry from this bind.
            holder.rootView.setOnClickListener(v->{
                onItemClick(holder , position , item , v);
            });
        }else{
            holder.iconView.setImageDrawable(null);
            holder.nameText.setText(null);
            holder.rootView.setOnClickListener(null);
        }
    }

    private void onItemClick(ModuleNavViewHolder holder, int position, FuncResp item, View v) {
        // Rapid repeat taps on the same row are dropped before the listener is reached.
        if(CommonUtil.isFastClick(holder.rootView))return;
        // Reports the bind-time position, a fixed 0 and the whole FuncResp entry.
        if(clickListener != null) clickListener.onItemClick(position , 0 , item);
    }

    @NonNull
    @Override
    public ModuleNavViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(LayoutRes2.H4,parent,false);
        return new ModuleNavViewHolder(view);
    }

    public void setItems(List<FuncResp> items){
        // Clearing and notifying first makes addItems take its full-refresh branch; a null or
        // empty argument leaves the list empty.
        if(!this.items.isEmpty()){
            this.items.clear();
            notifyDataSetChanged();
        }
        addItems(items);
    }

    @Override
    public int getItemCount() {
        // Blank rows are counted too, because entries are never filtered out of the list.
        return items.size();
    }

    /**
     * UI界面
     */
    static class ModuleNavViewHolder extends RecyclerView.ViewHolder {

        private final View rootView;
        private final ImageView iconView;
        private final TextView nameText;

        ModuleNavViewHolder(@NonNull View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.nameText = itemView.findViewById(IdRes.Pd);
            this.iconView = itemView.findViewById(IdRes.l2);
        }
    }

    public void setClickListener(OnItemClickListener<FuncResp> listener) {
        this.clickListener = listener;}
}
