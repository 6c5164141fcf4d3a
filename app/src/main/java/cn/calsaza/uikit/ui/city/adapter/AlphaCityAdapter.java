/*
 * Lists cities by Chinese name, sorted with CityOrderComparator, and hands each tap to an
 * OnItemClickListener with the city and its position.
 */
package cn.calsaza.uikit.ui.city.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.nativeui.server.resp.SiteCityResp;

import comparator.CityOrderComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import callback.OnItemClickListener;

import res.IdRes;
import res.LayoutRes2;

///> 适配城市列表
public class AlphaCityAdapter extends RecyclerView.Adapter<AlphaCityAdapter.AlphaCityViewHolder> {

    private final Context context;
    private final List<SiteCityResp> cities = new ArrayList<>();

    private OnItemClickListener itemClickListener;

    public AlphaCityAdapter(Context context) {
        // Only the application context is kept, and it is used to inflate rows.
        this.context = context.getApplicationContext();
    }

    public void setCities(List<SiteCityResp> cities) {
        this.cities.clear();
        // The caller's list is sorted in place before being copied, so the caller sees the new
        // order too.
        Collections.sort(cities, new CityOrderComparator());
        this.cities.addAll(cities);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<SiteCityResp> listener) {
        itemClickListener = listener;
    }

    private void onItemClick(int index, SiteCityResp item, View view) {
        if (itemClickListener == null) {
            return;
        }

        // The type argument is always 0 for this adapter.
        itemClickListener.onClick(index, 0, item);
    }

    @Override
    public void onBindViewHolder(@NonNull AlphaCityViewHolder holder, int position) {
        // position is captured at bind time; notifyDataSetChanged binds rows again, so it stays in
        // step with cities.
        final SiteCityResp city = cities.get(position);
        holder.textView.setText(city.getChineseName());
        ///> 设置项点击事件
        holder.itemView.setOnClickListener(v -> onItemClick(position, city, v));
    }

    @NonNull
    @Override
    public AlphaCityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(context).inflate(LayoutRes2.listitem_alpha_city_m2, parent, false);
        return new AlphaCityViewHolder(contentView);
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    static class AlphaCityViewHolder extends RecyclerView.ViewHolder {

        /**
         * The row view itself, the same object the base class holds as itemView.
         */
        private final View itemView;
        private final TextView textView;

        AlphaCityViewHolder(View contentView) {
            super(contentView);
            itemView = contentView;
            textView = itemView.findViewById(IdRes.alphaCityText);
        }

    }
}
