/*
 * Shows search results by Chinese name in the order given and passes a tapped city with its
 * position to an OnItemClickListener. Unlike AlphaCityAdapter it does not sort, and it drops a tap
 * that CommonUtil.isFastClick reports for the row.
 */
package cn.calsaza.uikit.ui.city.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.SiteCityResp;

import java.util.ArrayList;
import java.util.List;

import callback.OnItemClickListener;

import res.IdRes;
import res.LayoutRes2;

///> 搜索列表
public class CitySearchResultAdapter extends RecyclerView.Adapter<CitySearchResultAdapter.CitySearchResultViewHolder> {

    private final Context context;
    private final List<SiteCityResp> cities = new ArrayList<>();

    private OnItemClickListener cityClickListener;

    public CitySearchResultAdapter(Context context) {
        // Only the application context is kept, and it is used to inflate rows.
        this.context = context.getApplicationContext();
    }

    public void setCities(List<SiteCityResp> cities) {
        this.cities.clear();
        // Copied without sorting, so results keep the order of the list passed in, such as the
        // order filterCities produces.
        this.cities.addAll(cities);
        notifyDataSetChanged();
    }

    public void setOnCityClickListener(OnItemClickListener<SiteCityResp> listener) {
        cityClickListener = listener;
    }

    private void onCityClick(CitySearchResultViewHolder holder, int index, SiteCityResp item, View view) {

        // A tap is dropped with no callback whenever isFastClick returns true for this row's view.
        if (CommonUtil.isFastClick(holder.itemView)) {
            return;
        }

        if (cityClickListener != null) {
            // The type argument is always 0 for this adapter.
            cityClickListener.onClick(index, 0, item);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull CitySearchResultViewHolder holder, int position) {
        final SiteCityResp city = cities.get(position);

        holder.textView.setText(city.getChineseName());
        // The holder is passed along so the click check can use this row's view.
        holder.itemView.setOnClickListener(v -> onCityClick(holder, position, city, v));
    }

    @NonNull
    @Override
    public CitySearchResultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(context).inflate(LayoutRes2.listitem_search_result_city_m2, parent, false);
        return new CitySearchResultViewHolder(contentView);
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    static class CitySearchResultViewHolder extends RecyclerView.ViewHolder {

        /**
         * The row view itself, the same object the base class holds as itemView.
         */
        private final View itemView;
        private final TextView textView;

        CitySearchResultViewHolder(View contentView) {
            super(contentView);
            itemView = contentView;
            textView = itemView.findViewById(IdRes.searchCityText);
        }

    }

}
