/*
 * Shows a listing's images as rounded 82x82 tiles inside the grid of a HomeCResoldAdapter row. The
 * owning row calls setImages on each bind, which replaces the list and redraws all tiles. Each
 * tile gets a click handler but is then disabled and made unclickable, so the tile does not take
 * the tap.
 */
package cn.calsaza.uikit.ui.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.ResoldInfoResp;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import app.common.ImageLoader;
import app.res.dimens.DrawableRes2;
import res.IdRes;
import res.LayoutRes2;
import callback.OnItemClickListener;

/**
 * @ClassName HomeCResoldImageAdapter
 * @Description 二手闲置图片Adapter
 */
public class HomeCResoldImageAdapter extends RecyclerView.Adapter<HomeCResoldImageAdapter.ResoldImageViewHolder> {

    /**
     * 数据源
     */
    private final List<ResoldInfoResp.ResoldImage> images = new ArrayList<>();
    /**
     * 上下文对象
     */
    private final Context context;
    /**
     * Item点击事件
     */
    private OnItemClickListener<ResoldInfoResp.ResoldImage> listener;

    HomeCResoldImageAdapter(Context context) {
        this.context = context;
    }

    /**
     * Item点击事件处理
     * @param holder Holder
     * @param position Item下标
     */
    private void handleItemClick(ResoldImageViewHolder holder, int position, View view) {
        // A fast repeated tap is ignored; otherwise the listener receives the position, 0 and a
        // null item.
        if (CommonUtil.isFastClick(holder.imageView)) {
            return;
        }
        if (null != listener) {
            listener.onItemClick(position, 0, null);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ResoldImageViewHolder holder, int position) {
        // A null entry returns before loading, so nothing is bound for that tile.
        ResoldInfoResp.ResoldImage item = images.get(position);
        if (null == item) {
            return;
        }
        ImageLoader.loadRoundedImage(context, item.getImage(), 82, 82, 0f, RoundedCornersTransformation.CornerType.ALL, 22, DrawableRes2.image_placeholder, holder.imageView);

        // setOnClickListener makes a view clickable again, so disabling must come after it for the
        // tile to stay unclickable.
        holder.imageView.setOnClickListener(v -> handleItemClick(holder, position, v));
        holder.imageView.setEnabled(false);
        holder.imageView.setClickable(false);
    }

    @NonNull
    @Override
    public ResoldImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(LayoutRes2.item_home_c_resold_image, parent, false);
        return new ResoldImageViewHolder(itemView);
    }

    /**
     * 数据全量替换
     * @param list 数据源
     */
    public void setImages(List<ResoldInfoResp.ResoldImage> list) {
        // HomeCResoldAdapter calls this only for listings with two or more images, so the list it
        // passes is non-null.
        images.clear();
        images.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // There is no placeholder row here, so an empty list shows nothing.
        return images.size();
    }

    static class ResoldImageViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;

        ResoldImageViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(IdRes.iv_resold_image);
        }
    }
}
