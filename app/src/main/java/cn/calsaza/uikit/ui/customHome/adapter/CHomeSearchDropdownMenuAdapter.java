package cn.calsaza.uikit.ui.customHome.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.common.DensityUtil;
import callback.OnItemClickListener;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.CustomHomeDropdownMenuResp;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索栏下拉菜单的菜单项：白底时文字为深色，黑底时为白色。菜单项只带有链接，行中显示该链接。
 * 点击时把位置与菜单项交给监听器（type 0）。
 */
public class CHomeSearchDropdownMenuAdapter extends RecyclerView.Adapter<CHomeSearchDropdownMenuAdapter.MenuHolder> {

    private final Context context;
    private final List<CustomHomeDropdownMenuResp.MenuItem> items = new ArrayList<>();
    private boolean bgWhite = true;
    private OnItemClickListener<CustomHomeDropdownMenuResp.MenuItem> itemClickListener;

    public CHomeSearchDropdownMenuAdapter(Context context) {
        this.context = context;
    }

    public void setBgWhite(boolean bgWhite) {
        this.bgWhite = bgWhite;
        notifyDataSetChanged();
    }

    public void setData(List<CustomHomeDropdownMenuResp.MenuItem> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<CustomHomeDropdownMenuResp.MenuItem> listener) {
        this.itemClickListener = listener;
    }

    @NonNull
    @Override
    public MenuHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER_VERTICAL);
        text.setSingleLine(true);
        text.setEllipsize(TextUtils.TruncateAt.END);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int padding = DensityUtil.dp2px(context, 15);
        text.setPadding(padding, 0, padding, 0);
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 44)));
        return new MenuHolder(text);
    }

    @Override
    public void onBindViewHolder(@NonNull MenuHolder holder, int position) {
        CustomHomeDropdownMenuResp.MenuItem item = items.get(position);
        holder.text.setTextColor(bgWhite ? 0xFF333333 : 0xFFFFFFFF);
        holder.text.setText(item == null ? "" : item.getLink());
        holder.text.setOnClickListener(v -> {
            if (CommonUtil.isFastClick(v)) {
                return;
            }
            if (itemClickListener != null) {
                itemClickListener.onItemClick(holder.getAdapterPosition(), 0, item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class MenuHolder extends RecyclerView.ViewHolder {
        final TextView text;

        MenuHolder(TextView text) {
            super(text);
            this.text = text;
        }
    }
}
