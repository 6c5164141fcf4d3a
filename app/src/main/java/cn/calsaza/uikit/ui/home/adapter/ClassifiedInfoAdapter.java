/*
 * Lists classified info, one row per item, reusing CityResold as its item type. Title colour and
 * price text come from CityResoldAdapter's static helpers, so the rules for colour fallback and
 * negotiable price match the resold cards. Both labels start from string resources and setLabels
 * replaces only the non-empty ones. The image and picture-count badge appear only when an image
 * URL exists. Taps pass the whole item on after the fast-click check.
 */
package cn.calsaza.uikit.ui.home.adapter;

import android.content.Context;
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
import java.util.Locale;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import app.common.ImageLoader;
import callback.OnItemClickListener;
import res.R;

/**
 * Classified info of the home template B, one per row: title (in the item's colour), price (the
 * negotiable label when there is none), address and date, and the image with its picture count.
 * A tap hands the item to the listener.
 */
public class ClassifiedInfoAdapter extends RecyclerView.Adapter<ClassifiedInfoAdapter.InfoHolder> {

    private final Context context;
    private final List<CityResold> infos = new ArrayList<>();
    /**
     * Either a format containing "%" or a suffix placed after the picture count.
     */
    private String imageCountLabel;
    /**
     * Passed to CityResoldAdapter.formatPrice for items without a usable price.
     */
    private String priceNegotiate;
    private OnItemClickListener<CityResold> listener;

    public ClassifiedInfoAdapter(Context context) {
        this.context = context;
        imageCountLabel = context.getString(R.string.home_image_count);
        priceNegotiate = context.getString(R.string.price_negotiate);
    }

    public void setData(List<CityResold> list) {
        infos.clear();
        if (list != null) infos.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * The picture count text (a format for the count, or put after it) and the text shown for an
     * item without a price.
     */
    public void setLabels(String imageCount, String negotiate) {
        // Null or empty arguments keep the current texts.
        if (!TextUtils.isEmpty(imageCount)) imageCountLabel = imageCount;
        if (!TextUtils.isEmpty(negotiate)) priceNegotiate = negotiate;
        // Refreshes every row, because both labels are used in each bind.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<CityResold> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public InfoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new InfoHolder(LayoutInflater.from(context).inflate(R.layout.item_classified_info, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull InfoHolder holder, int position) {
        CityResold info = infos.get(position);
        holder.title.setText(info.getTitle());
        // Same rule as the resold cards: the item's colour, or the fallback when it is missing or
        // invalid.
        holder.title.setTextColor(CityResoldAdapter.parseColor(info.getColor()));
        // Empty, zero or negative prices show priceNegotiate; non-numeric text passes through
        // unchanged.
        holder.price.setText(CityResoldAdapter.formatPrice(info.getPrice(), priceNegotiate));
        holder.address.setText(info.getAddress());
        holder.date.setText(info.getPublishDate());
        // With no image URL, both the image and its count badge are hidden.
        if (TextUtils.isEmpty(info.getImageUrl())) {
            holder.image.setVisibility(View.GONE);
            holder.imageCount.setVisibility(View.GONE);
        } else {
            // Visibility is reset on every bind, because a recycled row may still be hidden by an
            // earlier item without an image.
            holder.image.setVisibility(View.VISIBLE);
            ImageLoader.loadRoundedImage(context, info.getImageUrl(), 4f, RoundedCornersTransformation.CornerType.ALL,
                    ImageLoader.SCALE_CENTER_CROP, R.drawable.image_placeholder, holder.image);
            // The badge shows only for more than one picture: a count of 3 shows it, a count of 1
            // hides it, though its text is still set.
            holder.imageCount.setVisibility(info.getPicCount() > 1 ? View.VISIBLE : View.GONE);
            // A label with "%" is a format, so "%s pics" with 3 gives "3 pics". Otherwise the
            // count goes first, so " pics" gives "3 pics".
            holder.imageCount.setText(imageCountLabel.contains("%")
                    ? String.format(Locale.getDefault(), imageCountLabel, info.getPicCount())
                    : info.getPicCount() + imageCountLabel);
        }
        // Taps flagged by CommonUtil.isFastClick are dropped, and a null listener ignores the tap.
        holder.itemView.setOnClickListener(v -> {
            if (CommonUtil.isFastClick(holder.itemView)) return;
            if (listener != null) listener.onItemClick(position, 0, info);
        });
    }

    @Override
    public int getItemCount() {
        return infos.size();
    }

    static class InfoHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView price;
        final TextView address;
        final TextView date;
        final ImageView image;
        final TextView imageCount;

        InfoHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_info_title);
            price = itemView.findViewById(R.id.tv_info_price);
            address = itemView.findViewById(R.id.tv_info_address);
            date = itemView.findViewById(R.id.tv_info_date);
            image = itemView.findViewById(R.id.iv_info_image);
            imageCount = itemView.findViewById(R.id.tv_info_image_count);
        }
    }
}
