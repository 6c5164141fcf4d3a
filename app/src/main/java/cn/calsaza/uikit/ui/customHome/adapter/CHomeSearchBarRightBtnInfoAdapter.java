/*
 * Shows the icon buttons on the right of the search bar, keeping only entries that are non-null
 * and switched on. The search bar settings can arrive before or after the buttons, through
 * setSearchBarInfo. Both setters refresh every row, so the icon tint always reflects the latest
 * settings. Each row is a fixed 24dp icon with a 10dp left margin. Clicks give the listener the
 * adapter position, type 1 and the button info.
 */
package cn.calsaza.uikit.ui.customHome.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.common.DensityUtil;
import app.common.DrawableUtils;
import app.common.ImageLoader;
import callback.OnItemClickListener;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.CustomHomeSearchBarResp;
import cn.calsaza.nativeui.server.resp.CustomHomeSearchRightBtnInfo;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索栏右侧的按钮（扫一扫、下拉菜单、链接等）：只显示开启的按钮，图标按搜索栏设置的图标颜色着色。
 * 点击时把位置与按钮交给监听器（type 1）。
 */
public class CHomeSearchBarRightBtnInfoAdapter extends RecyclerView.Adapter<CHomeSearchBarRightBtnInfoAdapter.BtnHolder> {

    private final Context context;
    /**
     * Holds only the buttons that passed the filter in setData, so positions count shown buttons
     * alone.
     */
    private final List<CustomHomeSearchRightBtnInfo> buttons = new ArrayList<>();
    /**
     * Optional. When it is null, or has no button info or icon colour, no tint is applied on bind.
     */
    private CustomHomeSearchBarResp searchBarInfo;
    private OnItemClickListener<Object> itemClickListener;

    public CHomeSearchBarRightBtnInfoAdapter(Context context) {
        this.context = context;
    }

    /**
     * @param list 按钮列表，为 null 时清空；未开启（isShow 为 false）的按钮不显示
     */
    public void setData(List<CustomHomeSearchRightBtnInfo> list) {
        buttons.clear();
        if (list != null) {
            for (CustomHomeSearchRightBtnInfo info : list) {
                // Filtering here shifts positions. For example, three entries with the middle one
                // hidden give positions 0 and 1 for the first and third.
                if (info != null && info.isShow()) {
                    buttons.add(info);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setSearchBarInfo(CustomHomeSearchBarResp searchBarInfo) {
        this.searchBarInfo = searchBarInfo;
        // A full refresh lets every visible icon pick up the new tint.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<Object> listener) {
        this.itemClickListener = listener;
    }

    @NonNull
    @Override
    public BtnHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView icon = new ImageView(context);
        // The size is converted from 24dp to pixels for this device, and the same conversion is
        // used for the margin below.
        int size = DensityUtil.dp2px(context, 24);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.leftMargin = DensityUtil.dp2px(context, 10);
        icon.setLayoutParams(params);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new BtnHolder(icon);
    }

    @Override
    public void onBindViewHolder(@NonNull BtnHolder holder, int position) {
        CustomHomeSearchRightBtnInfo info = buttons.get(position);
        // The image loads with a corner radius of 0 on all corners and fit-center scaling.
        ImageLoader.loadRoundedImage(context, info.getIcon(), 0, RoundedCornersTransformation.CornerType.ALL,
                ImageLoader.SCALE_FIT_CENTER, -1, holder.icon);
        CustomHomeSearchBarResp.RightBtnsInfo btnsInfo = searchBarInfo == null ? null : searchBarInfo.getRightBtnsInfo();
        String iconColor = btnsInfo == null ? null : btnsInfo.getIconColor();
        // A tint is applied only when a colour string is set. An empty or missing colour leaves
        // the view as the image load left it.
        if (!TextUtils.isEmpty(iconColor)) {
            DrawableUtils.setImageViewTintFromString(holder.icon, iconColor);
        }
        holder.icon.setOnClickListener(v -> {
            if (CommonUtil.isFastClick(v)) {
                return;
            }
            if (itemClickListener != null) {
                // Passes type 1 with the button info bound to this row; the position is read at
                // click time and is -1 if detached.
                itemClickListener.onItemClick(holder.getAdapterPosition(), 1, info);
            }
        });
    }

    @Override
    public int getItemCount() {
        return buttons.size();
    }

    static class BtnHolder extends RecyclerView.ViewHolder {
        final ImageView icon;

        BtnHolder(ImageView icon) {
            super(icon);
            this.icon = icon;
        }
    }
}
