/*
 * Lists the search bar's right-side buttons as icon-only rows, loading each icon with Glide into a
 * 22dp square and tinting it after it loads when a bar-wide icon color is set. The row data lives
 * in an internal list: setItems replaces it and appendItems adds to it. applyBarStyle stores
 * bar-wide style values that every bind reads, then rebinds all rows so the new values take
 * effect. A tap on a row passes a fast-click guard and then reaches one listener, with a type code
 * that says whether the payload is the button object or its link.
 */
package cn.calsaza.uikit.ui.customHome.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.common.DensityUtil;
import app.common.DrawableUtils;
import app.common.ImageLoader;
import app.res.dimens.DrawableRes2;

import callback.OnItemClickListener;

import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.CustomHomeSearchBarResp;
import cn.calsaza.nativeui.server.resp.CustomHomeSearchRightBtnInfo;
import cn.calsaza.uikit.databinding.RecyclerItemCustomHomeStickyRightBtnBinding;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * 顶部搜索栏右侧按钮列表适配器
 */
public class CHomeStickyRightBtnInfoAdapter extends RecyclerView.Adapter<CHomeStickyRightBtnInfoAdapter.StickyRightBtnViewHolder> {
    /**
     * Owned by the adapter and changed only through setItems and appendItems; entries may be null,
     * which onBindViewHolder allows for.
     */
    private final List<CustomHomeSearchRightBtnInfo> items = new ArrayList<>();
    private final Context context;
    private OnItemClickListener<Object> itemClickListener;
    private int textStyle;
    /**
     * An empty string means no tint; set by applyBarStyle and read inside the Glide callback, so
     * it takes effect on the next load of each icon.
     */
    private String iconColor;//图标颜色
    private String textColor;//文字颜色

    public CHomeStickyRightBtnInfoAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public StickyRightBtnViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the adapter's own context rather than the parent's, and not attached, so
        // the RecyclerView adds the row itself.
        return new StickyRightBtnViewHolder(RecyclerItemCustomHomeStickyRightBtnBinding.inflate(LayoutInflater.from(context), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull StickyRightBtnViewHolder holder, int position) {
        CustomHomeSearchRightBtnInfo btn = items.get(position);

        // Items that are null or not flagged to show have the icon and click listener cleared, so
        // a recycled holder keeps nothing from its previous button.
        if (btn == null || !btn.isShow()) {
            Glide.with(context).clear(holder.binding.icon);
            holder.binding.container.setOnClickListener(null);
            return;
        }

        // The 22dp override and fitCenter fix the decoded size; the placeholder is shown as a
        // thumbnail until the real icon arrives, and loading into the same ImageView replaces any
        // earlier request on a recycled holder.
        Glide.with(context)
                .load(btn.getIcon())
                .override(DensityUtil.dp2px(context, 22.0F), DensityUtil.dp2px(context, 22.0F))
                .fitCenter()
                .thumbnail(ImageLoader.createRoundedThumbnail(context, RoundedCornersTransformation.CornerType.ALL, 0.0F, DrawableRes2.uikit_custom_home_placeholder))
                .addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false leaves failure handling to Glide's default behavior for
                        // the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // The tint is applied only after a successful load; returning false still
                        // lets Glide set the drawable on the view.
                        if (!TextUtils.isEmpty(iconColor)) {
                            DrawableUtils.setImageViewTintFromString(holder.binding.icon, iconColor);
                        }
                        return false;
                    }
                })
                .into(holder.binding.icon);

        // The bound position and button are captured in the lambda, so the click reports the
        // values from this bind.
        holder.binding.container.setOnClickListener(v -> handleItemClick(holder, btn, position, v));
    }

    /**
     * 处理item点击事件
     *
     * @param holder   holder对象
     * @param btn      btn对象
     * @param position position in adapter
     * @param v        view
     */
    private void handleItemClick(StickyRightBtnViewHolder holder, CustomHomeSearchRightBtnInfo btn, int position, View v) {
        // The guard is keyed on the row's container view, so a second tap within its window is
        // dropped.
        if (CommonUtil.isFastClick(holder.binding.container)) {
            return;
        }
        if (itemClickListener != null) {
            // Without link info the listener gets code 2 and the link string; otherwise code 1 and
            // the whole button. The listener is typed as Object, so the receiver must check the
            // code before casting.
            if (btn.getLinkInfo() == null) {
                itemClickListener.onItemClick(position, 2, btn.getLink());
            } else {
                itemClickListener.onItemClick(position, 1, btn);
            }
        }
    }

    /**
     * 追加数据
     *
     * @param btns btn list
     */
    public void appendItems(List<CustomHomeSearchRightBtnInfo> btns) {
        // Null or empty input changes nothing and sends no notification.
        if (btns == null || btns.isEmpty()) {
            return;
        }

        // The first fill uses a full refresh; later appends announce only the new range. Example:
        // 3 existing items plus 2 new gives size 5, an insert at 5 - 2 = 3 with count 2.
        if (items.isEmpty()) {
            items.addAll(btns);
            notifyDataSetChanged();
        } else {
            items.addAll(btns);
            notifyItemRangeInserted(items.size() - btns.size(), btns.size());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * 覆写列表数据
     *
     * @param btns btn list
     */
    public void setItems(List<CustomHomeSearchRightBtnInfo> btns) {
        // Old rows are cleared and announced before appending, so passing null or an empty list
        // leaves the adapter empty.
        if (!items.isEmpty()) {
            items.clear();
            notifyDataSetChanged();
        }
        appendItems(btns);
    }

    /**
     * bind item click listener
     *
     * @param itemClickListener {@link OnItemClickListener}
     */
    public void setOnItemClickListener(OnItemClickListener<Object> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 更新bar样式
     *
     * @param searchBar {@link CustomHomeSearchBarResp}
     */
    public void applyBarStyle(CustomHomeSearchBarResp searchBar) {
        // A null bar or missing right-button info resets the style: text style 0 and empty color
        // strings.
        CustomHomeSearchBarResp.RightBtnsInfo rightBtnsInfo = searchBar == null ? null : searchBar.getRightBtnsInfo();
        textStyle = rightBtnsInfo == null ? 0 : rightBtnsInfo.getBtnTextStyle();
        iconColor = rightBtnsInfo == null ? "" : rightBtnsInfo.getIconColor();
        textColor = rightBtnsInfo == null ? "" : rightBtnsInfo.getTextColor();

        // Full rebind so rows already on screen reload their icons with the new icon color.
        notifyDataSetChanged();
    }

    /**
     * Holds the generated row binding; binds use its icon and container views.
     */
    static class StickyRightBtnViewHolder extends RecyclerView.ViewHolder {
        private final RecyclerItemCustomHomeStickyRightBtnBinding binding;

        public StickyRightBtnViewHolder(@NonNull RecyclerItemCustomHomeStickyRightBtnBinding binding) {
            super(binding.getRoot());

            this.binding = binding;
        }
    }
}
