/*
 * Shows a list of locations in a RecyclerView with a check mark on the chosen one. Each location
 * is a key of an ArrayMap, and its Boolean value says whether it is selected. A tap clears every
 * flag, sets the tapped index, redraws all rows and then calls the listener with that location.
 * setLocations preselects the first entry, while setLocationsUnselected leaves every row
 * unchecked.
 */
package cn.calsaza.uikit.ui.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.RecyclerView;

import res.IdRes;
import res.LayoutRes2;

import callback.OnItemClickListener;

import cn.calsaza.uikit.model.Location;

import java.util.List;
import java.util.Map;

public class SendLocationAdapter extends RecyclerView.Adapter<SendLocationAdapter.LocationViewHolder> {

    private OnItemClickListener onItemClickListener;

    /**
     * Map index is the row position, so rows follow the ArrayMap's key order rather than the given
     * list, and equal locations become one row.
     */
    private final ArrayMap<Location, Boolean> selectionMap = new ArrayMap<>();

    private final Context context;

    public SendLocationAdapter(Context context) {
        // The application context keeps the adapter from holding on to the caller's context; it is
        // only used to inflate rows.
        this.context = context.getApplicationContext();
    }

    /**
     * Selection and redraw happen before the listener runs, and 0 is always passed as the
     * listener's second argument.
     */
    private void handleItemClick(int index, Location location, View view){
        markSelected(index);
        notifyDataSetChanged();
        if (onItemClickListener != null){
            onItemClickListener.onItemClick(index, 0, location);
        }
    }

    /**
     * Single selection: every set flag is cleared, then only the tapped index is marked.
     */
    private void markSelected(int index){
        for (Map.Entry<Location, Boolean> entry : selectionMap.entrySet()) {
            if (entry.getValue()) {
                entry.setValue(false);
            }
        }
        selectionMap.setValueAt(index, true);
    }

    @Override
    public void onBindViewHolder(@NonNull LocationViewHolder holder, int position) {
        Location location = selectionMap.keyAt(position);
        if (location == null) return;
        holder.titleText.setText(location.getLocationName());
        holder.addressText.setText(location.getAddress());
        if (selectionMap.get(location)){
            holder.checkIcon.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the icon's space, so checked and unchecked rows
            // line up.
            holder.checkIcon.setVisibility(View.INVISIBLE);
        }
        // The captured position stays right because each click redraws every row.
        holder.rootView.setOnClickListener(v -> handleItemClick(position, location, v));
    }

    @NonNull
    @Override
    public LocationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(LayoutRes2.R4, parent, false);
        return new LocationViewHolder(view);
    }

    /**
     * The list must not be null; the preselected entry is map index 0, which may not be the list's
     * first item.
     */
    public void setLocations(List<Location> locations) {
        selectionMap.clear();
        for (Location location : locations) {
            selectionMap.put(location, false);
        }
        if (!selectionMap.isEmpty()) {
            selectionMap.setValueAt(0, true);
        }
        notifyDataSetChanged();
    }

    public void setLocationsUnselected(List<Location> locationList){
        selectionMap.clear();
        for (Location location : locationList) {
            selectionMap.put(location, false);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // There is no placeholder row here, so an empty map shows nothing.
        return selectionMap.size();
    }

    public void setOnItemClickListener(OnItemClickListener<Location> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    static class LocationViewHolder extends RecyclerView.ViewHolder{

        private final View rootView;
        private final TextView titleText;
        private final TextView addressText;
        private final ImageView checkIcon;

        LocationViewHolder(View view) {
            super(view);
            this.rootView = view;
            titleText = view.findViewById(IdRes.sf);
            addressText = view.findViewById(IdRes.ib);
            checkIcon = view.findViewById(IdRes.G3);
        }
    }
}
