/*
 * Shows resold items as cards: setData copies the list, and onBindViewHolder fills image, title,
 * price and date. The price text and title colour come from two static helpers that
 * ClassifiedInfoAdapter also calls, so changing them changes both lists. The negotiable text
 * starts from a string resource and setLabel can replace it. Taps pass the whole item to the
 * listener after the fast-click check.
 */
package cn.calsaza.uikit.ui.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.uikit.model.CityResold;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import app.common.ImageLoader;
import callback.OnItemClickListener;
import res.R;

/**
 * Resold items of the home template A, two to a row: image, title (in the item's colour), price
 * (the negotiable label when there is none) and publish date. A tap hands the item to the
 * listener.
 */
public class CityResoldAdapter extends RecyclerView.Adapter<CityResoldAdapter.ResoldHolder> {

    private final Context context;
    private final List<CityResold> resolds = new ArrayList<>();
    /**
     * Used by formatPrice whenever an item has no usable price.
     */
    private String priceNegotiate;
    private OnItemClickListener<CityResold> listener;

    public CityResoldAdapter(Context context) {
        this.context = context;
        priceNegotiate = context.getString(R.string.price_negotiate);
    }

    public void setData(List<CityResold> list) {
        resolds.clear();
        if (list != null) resolds.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * The text shown for an item without a price.
     */
    public void setLabel(String label) {
        // An empty label is ignored, but the list still refreshes.
        if (!TextUtils.isEmpty(label)) priceNegotiate = label;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<CityResold> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ResoldHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ResoldHolder(LayoutInflater.from(context).inflate(R.layout.item_city_resold, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ResoldHolder holder, int position) {
        CityResold resold = resolds.get(position);
        ImageLoader.loadRoundedImage(context, resold.getImageUrl(), 4f, RoundedCornersTransformation.CornerType.ALL,
                ImageLoader.SCALE_CENTER_CROP, R.drawable.image_placeholder, holder.image);
        holder.title.setText(resold.getTitle());
        // Set on every bind, because a recycled row would otherwise keep the colour of its
        // previous item.
        holder.title.setTextColor(parseColor(resold.getColor()));
        holder.price.setText(formatPrice(resold.getPrice(), priceNegotiate));
        holder.date.setText(resold.getPublishDate());
        // Taps that CommonUtil.isFastClick flags are dropped before the listener is consulted.
        holder.itemView.setOnClickListener(v -> {
            if (CommonUtil.isFastClick(holder.itemView)) return;
            if (listener != null) listener.onItemClick(position, 0, resold);
        });
    }

    /**
     * The price, or the negotiable text when it is empty or zero.
     */
    static String formatPrice(String price, String negotiate) {
        // A null or empty price shows the negotiable text.
        if (TextUtils.isEmpty(price)) return negotiate;
        try {
            // Any number at or below zero also counts as no price, so "0", "0.00" and "-5" all
            // show the negotiable text.
            if (Float.parseFloat(price) <= 0) return negotiate;
        } catch (NumberFormatException e) {
            // Text that is not a number, such as a word typed in place of a price, is shown
            // unchanged.
            return price;
        }
        // A positive price is returned exactly as given, so "99.50" keeps its formatting and no
        // currency sign is added.
        return price;
    }

    /**
     * The item's title colour, or the default text colour when it has none or it is not a colour.
     */
    static int parseColor(String color) {
        if (!TextUtils.isEmpty(color)) {
            try {
                // Color.parseColor accepts forms like "#RRGGBB" and "#AARRGGBB" and throws
                // IllegalArgumentException for anything it does not recognise.
                return Color.parseColor(color);
            } catch (IllegalArgumentException ignored) {
                // falls back to the default colour
            }
        }
        // Fallback for a null, empty or unparseable colour, given with full alpha.
        return 0xFF333333;
    }

    @Override
    public int getItemCount() {
        return resolds.size();
    }

    static class ResoldHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;
        final TextView price;
        final TextView date;

        ResoldHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_city_resold_image);
            title = itemView.findViewById(R.id.tv_city_resold_title);
            price = itemView.findViewById(R.id.tv_city_resold_price);
            date = itemView.findViewById(R.id.tv_city_resold_date);
        }
    }
}
