package cn.calsaza.uikit.ui.city.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.common.DrawableUtils;
import app.res.dimens.ColorRes2;
import callback.OnItemClickListener;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.SiteCityResp;
import cn.calsaza.uikit.databinding.ListitemLowerCityBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the sub-cities of an upper city. The picked row is highlighted (white on the grey
 * page background, grey on the white one); taps are ignored while the adapter is paused, as while
 * its page slides.
 */
public class LowerCityAdapter extends RecyclerView.Adapter<LowerCityAdapter.LowerCityViewHolder> {

    private final Context context;
    private final List<SiteCityResp> cities = new ArrayList<>();
    private OnItemClickListener<SiteCityResp> itemClickListener;
    private int selectedPosition = -1;
    private boolean whiteBackground = true;
    private boolean paused;

    public LowerCityAdapter(Context context) {
        this.context = context;
    }

    public void setCities(List<SiteCityResp> cities) {
        this.cities.clear();
        if (cities != null) {
            this.cities.addAll(cities);
        }
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    public boolean hasCities() {
        return !cities.isEmpty();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public void setWhiteBackground(boolean whiteBackground) {
        this.whiteBackground = whiteBackground;
        notifyDataSetChanged();
    }

    /**
     * 清除选中
     */
    public void reset() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void setOnItemClickListener(OnItemClickListener<SiteCityResp> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public LowerCityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LowerCityViewHolder(ListitemLowerCityBinding.inflate(LayoutInflater.from(context), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull LowerCityViewHolder holder, int position) {
        SiteCityResp city = cities.get(position);
        holder.binding.tvLowerCity.setText(city == null ? "" : city.getChineseName());
        boolean selected = position == selectedPosition;
        int pageColor = DrawableUtils.getColor(context, ColorRes2.default_page_bg);
        int rowColor = whiteBackground ? (selected ? pageColor : Color.WHITE) : (selected ? Color.WHITE : pageColor);
        holder.binding.getRoot().setBackgroundColor(rowColor);
        holder.binding.getRoot().setOnClickListener(v -> onItemClick(holder, city));
    }

    private void onItemClick(LowerCityViewHolder holder, SiteCityResp city) {
        if (paused || city == null || CommonUtil.isFastClick(holder.binding.getRoot())) {
            return;
        }
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        setSelectedPosition(position);
        if (itemClickListener != null) {
            itemClickListener.onClick(position, 0, city);
        }
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    static class LowerCityViewHolder extends RecyclerView.ViewHolder {
        private final ListitemLowerCityBinding binding;

        LowerCityViewHolder(ListitemLowerCityBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
